/*
 * Checks the business tax flow from Home's list, through the details screen and the payment
 * screen, to the bank page, against the test server. A user signs up, opens the municipal list,
 * picks a tax, and pays either by council visit or by post. Paying posts an order, and its ID,
 * amount, type, mobile number and stored token are checked against what the web view recorded. The
 * failure tests stop the server partway through, and one holds the server's lock to keep a request
 * pending while its list is destroyed.
 */
package com.ralnolia.negombo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnolia.negombo.municipal.BusinesTaxListActivity;
import com.ralnolia.negombo.municipal.Home;
import com.ralnolia.negombo.municipal.LoadBocActivity;
import com.ralnolia.negombo.municipal1.BusinessTaxDetailsActivity;
import com.ralnolia.negombo.municipal1.BusinessTaxPaymentActivity;
import com.ralnolia.negombo.municipal1.MainClass;
import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.myDbAdapter;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BusinessTaxTest extends AppTestCase {

    @Test
    public void paysByCouncilVisitAfterGoingBackToTheList() {
        Home home = signUpAndLogIn();
        clickText(home, "Business tax");
        BusinesTaxListActivity list = next(home, BusinesTaxListActivity.class);
        assertListed(list);
        // Row 1 is the second tax. Its details are opened first so that Back can be followed to
        // the other list.
        clickRow(list, 1);
        BusinessTaxDetailsActivity details = next(list, BusinessTaxDetailsActivity.class);
        assertEquals("BT/2024/0002", text(details, R.id.txtCusNo));

        // Back goes through municipal1's list, which lists the same taxes
        clickText(details, "Back");
        com.ralnolia.negombo.municipal1.BusinesTaxListActivity list1 =
                next(details, com.ralnolia.negombo.municipal1.BusinesTaxListActivity.class);
        assertListed(list1);
        clickRow(list1, 0);
        details = next(list1, BusinessTaxDetailsActivity.class);
        assertEquals("BT/2024/0001", text(details, R.id.txtCusNo));
        assertEquals("Mr Perera", text(details, R.id.txtOwner));
        assertEquals("1 Main Street, Negombo", text(details, R.id.txtAdd));
        assertEquals("Grocery", text(details, R.id.txtCategory));
        // The verification code field shows the user's mobile number.
        assertEquals(MOBILE, text(details, R.id.txtVerfiCode));
        assertEquals("Total Due = 1500.0", text(details, R.id.txtDue));

        clickText(details, "Pay");
        BusinessTaxPaymentActivity pay = next(details, BusinessTaxPaymentActivity.class);
        // The total loads after the screen opens, hence the wait. For payment at the council, fee
        // 1500.0 + post fee 0.00 + service 50.0 = 1550.0.
        waitFor(() -> text(pay, R.id.txtTot).equals("1550.0"));
        assertEquals("1500.0", text(pay, R.id.txtFee));
        assertEquals("0.00", text(pay, R.id.txtPostFee));
        assertEquals("50.0", text(pay, R.id.txtService));
        // The address field stays hidden unless By post is chosen.
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.txtAdd).getVisibility());

        clickText(pay, "Pay");
        confirm();
        // The first order is BT-000001, and the amount posted is the 1550.0 total.
        assertPosted(next(pay, LoadBocActivity.class), "BT-000001", "1550.0");
    }

    @Test
    public void paysByPostOnlyWithReceiverAddress() {
        BusinessTaxDetailsActivity details = details();
        clickText(details, "Pay");
        BusinessTaxPaymentActivity pay = next(details, BusinessTaxPaymentActivity.class);
        waitFor(() -> text(pay, R.id.txtTot).equals("1550.0"));

        clickText(pay, "By post");
        // By post adds a 100.0 post fee and raises the service charge from 50.0 to 75.0, so 1500.0
        // + 100.0 + 75.0 = 1675.0. This total updates at once, with no wait.
        assertEquals("1675.0", text(pay, R.id.txtTot));
        assertEquals("100.0", text(pay, R.id.txtPostFee));
        assertEquals("75.0", text(pay, R.id.txtService));
        assertTrue(pay.findViewById(R.id.txtAdd).isShown());
        assertTrue(pay.findViewById(R.id.txtAdd1).isShown());

        // the council refuses a post order without an address; the screen stays
        clickText(pay, "Pay");
        confirm();
        // The refusal arrives in the server's reply, so the test waits for the toast instead of
        // checking it at once.
        waitFor(() -> "Receiver address is required for post".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        // txtAdd1 takes the receiver's name and txtAdd takes the address.
        type(pay, R.id.txtAdd1, "A. Perera");
        type(pay, R.id.txtAdd, "1 Main Street, Negombo");
        clickText(pay, "Pay");
        confirm();
        assertPosted(next(pay, LoadBocActivity.class), "BT-000001", "1675.0");
    }

    /** Waits for the list: the user's two business taxes, not the trade licence. */
    private static void assertListed(Activity list) {
        // The count and the rows are read from the adapter rather than from laid-out child views,
        // so the check does not depend on layout.
        ListView rows = list.findViewById(R.id.taxList);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("BT/2024/0001", ((TextView) row.findViewById(R.id.customNo)).getText().toString());
        assertEquals("1500.0", ((TextView) row.findViewById(R.id.due)).getText().toString());
        row = rows.getAdapter().getView(1, null, rows);
        assertEquals("BT/2024/0002", ((TextView) row.findViewById(R.id.customNo)).getText().toString());
        // The second owner's non-Latin text must come through exactly as given.
        assertEquals("Mr පෙරේරා", ((TextView) row.findViewById(R.id.owner)).getText().toString());
    }

    private static void clickRow(Activity list, int position) {
        ListView rows = list.findViewById(R.id.taxList);
        // A fresh row view from the adapter is clicked, with the position also passed as the row
        // ID.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    /** YES in the payment screen's confirmation dialog. */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the YES handler and the main looper's pending work, so the next screen or
        // toast is ready when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPosted(LoadBocActivity boc, String orderId, String amount) {
        PostingWebView web = Shadow.extract(boc.findViewById(R.id.bocView));
        myDbAdapter stored = new myDbAdapter(RuntimeEnvironment.getApplication());
        assertTrue(stored.getUserDetails());
        String token = stored.GetUserToken();
        // The token is read from the stored user and must be non-empty, so the posted-data check
        // cannot pass on an empty token.
        assertTrue(token.length() > 0);
        assertEquals(MainClass.PaymentURL + "payment-confirm.php", web.postedUrl);
        assertEquals("orderID=" + orderId + "&amount=" + amount + "&type=BUSINESSTAX&email=&userId=" + MOBILE
                + "&mytoken=" + token, web.postedData);
    }

    /** Home, the list, the first tax's details. */
    private BusinessTaxDetailsActivity details() {
        Home home = signUpAndLogIn();
        clickText(home, "Business tax");
        BusinesTaxListActivity list = next(home, BusinesTaxListActivity.class);
        assertListed(list);
        clickRow(list, 0);
        return next(list, BusinessTaxDetailsActivity.class);
    }

    @Test
    public void failedPaymentRequestReportsItsOwnFailure() {
        BusinessTaxDetailsActivity details = details();
        clickText(details, "Pay");
        BusinessTaxPaymentActivity pay = next(details, BusinessTaxPaymentActivity.class);
        waitFor(() -> text(pay, R.id.txtTot).equals("1550.0"));
        server.stop();

        clickText(pay, "Pay");
        confirm();
        // After YES, the latest dialog is the order task's progress dialog, and its closing marks
        // the end of the failed request.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        String refused = ShadowToast.getTextOfLatestToast();
        assertTrue(refused, refused.contains("refused"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void listLeftWhileLoadingClosesItsProgressDialog() {
        BusinessTaxDetailsActivity details = details();
        clickText(details, "Back");
        // The intent that Back produced is replayed so the test can build the list under its own
        // control.
        Intent back = started(details);
        // Holding the server's lock keeps the list's request unanswered, so the progress dialog is
        // still showing when the list is destroyed.
        synchronized (server) { // the council server answers only once the list has gone
            ActivityController<com.ralnolia.negombo.municipal1.BusinesTaxListActivity> list =
                    Robolectric.buildActivity(com.ralnolia.negombo.municipal1.BusinesTaxListActivity.class, back).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Destroying the activity must dismiss its progress dialog.
            list.destroy();
            assertFalse(progress.isShowing());
        }
        // Once the lock is released, the pending request finishes. Waiting until the AsyncTask
        // pool has no active or queued task keeps that request from running on into another test.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
    }
}
