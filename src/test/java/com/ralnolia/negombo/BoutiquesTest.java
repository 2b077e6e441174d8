/*
 * Drives the boutique screens of both the municipal and municipal1 packages against the test
 * server, using the shared helpers of AppTestCase. Most tests sign up and log in, open the list
 * from Home, and add BQ-12 with addBoutique before they list, delete or pay it; others open a
 * screen directly with extras built by hand or by confirmBq12. Dialogs are answered with answer,
 * which also checks whether a new dialog followed. server.stop() is called partway through a test
 * so that the next request fails and the screen's reaction to that failure can be checked.
 */
package com.ralnolia.negombo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnolia.negombo.municipal.BoutiqueDetailsActivity;
import com.ralnolia.negombo.municipal.BoutiqueInfo;
import com.ralnolia.negombo.municipal.BoutiqueListActivity;
import com.ralnolia.negombo.municipal.BoutiquePaymentActivity;
import com.ralnolia.negombo.municipal.BoutiquePaymentConfirmActivity;
import com.ralnolia.negombo.municipal.Home;
import com.ralnolia.negombo.municipal.LoadBocActivity;
import com.ralnolia.negombo.municipal1.AddNewBoutique;
import com.ralnolia.negombo.municipal1.MainClass;
import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.myDbAdapter;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Boutiques: listed, added, shown, paid (order and payment page) and removed. */
public class BoutiquesTest extends AppTestCase {

    /** Adds Negombo Main Office / Fish Market / BQ-12 from the list's add button. */
    private static com.ralnolia.negombo.municipal1.BoutiqueListActivity addBoutique(Activity list) {
        // The spinners are chosen in order, branch, then division, then boutique number, because a
        // later spinner's values depend on the earlier choice.
        click(list, R.id.add_new1);
        AddNewBoutique add = next(list, AddNewBoutique.class);
        choose(add, R.id.SpinBranch, "Negombo Main Office");
        choose(add, R.id.SpinDivision, "Fish Market");
        choose(add, R.id.spinStreetName, "BQ-12");
        // The add button turns visible only after the chosen boutique's details have loaded, so
        // the owner and annual value are read after this wait.
        waitFor(() -> add.findViewById(R.id.btnAddProp).getVisibility() == View.VISIBLE);
        assertEquals("B. Silva", text(add, R.id.lblValueOwnerName));
        assertEquals("2500.00", text(add, R.id.lblValueAnuValue));
        click(add, R.id.btnAddProp);
        // Adding returns to municipal1's list, not to the municipal list the test started from, so
        // that is the activity callers get back.
        return next(add, com.ralnolia.negombo.municipal1.BoutiqueListActivity.class);
    }

    /**
     * Returns the list once its adapter is set and exactly count rows are laid out, so callers can
     * reach a row through getChildAt.
     */
    private static ListView rows(Activity list, int count) {
        ListView rows = list.findViewById(R.id.boutiqueList);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == count);
        return rows;
    }

    /** Answers the latest dialog; a task started by the answer would show its progress dialog. */
    private static void answer(int button) {
        // The latest dialog may be the platform AlertDialog or the AppCompat one, depending on the
        // screen, so both kinds are handled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View b = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(button);
        b.performClick();
        // Idling the main looper runs the click's handlers, including showing any dialog that a
        // started task opens.
        shadowOf(Looper.getMainLooper()).idle();
        // After NO, the same dialog must still be the latest. After YES, a new dialog must follow,
        // such as the progress dialog of the delete or order task, so a YES that starts nothing
        // fails here.
        assertEquals(button == DialogInterface.BUTTON_NEGATIVE, dialog == ShadowDialog.getLatestDialog());
    }

    @Test
    public void addedBoutiqueIsListedShownAndPaid() {
        Home home = signUpAndLogIn();
        clickText(home, "Boutiques");
        BoutiqueListActivity list = next(home, BoutiqueListActivity.class);
        // A new user has no boutiques, so the list first shows its empty message.
        waitFor(() -> text(list, R.id.txtMsg).equals("No boutiques added yet"));

        Activity added = addBoutique(list);
        ListView rows = rows(added, 1);
        View row = rows.getChildAt(0);
        assertEquals("BQ-12", ((TextView) row.findViewById(R.id.customNo)).getText().toString());
        rows.performItemClick(row, 0, 0);
        BoutiqueDetailsActivity details = next(added, BoutiqueDetailsActivity.class);
        assertEquals("B. Silva", text(details, R.id.txtOwner));
        assertEquals("Fish Market", text(details, R.id.txtDivision));
        assertEquals("Negombo Main Office", text(details, R.id.txtOffice));
        assertEquals("Total Due = 7600.0", text(details, R.id.txtDue));

        clickText(details, "Pay");
        BoutiquePaymentActivity pay = next(details, BoutiquePaymentActivity.class);
        assertEquals("Total Due = 7600.0", text(pay, R.id.txtDue));
        // An amount of 0 puts an error on the field, and the payment screen stays open.
        type(pay, R.id.txtAmount, "0");
        clickText(pay, "Pay");
        assertNotNull(((EditText) pay.findViewById(R.id.txtAmount)).getError());
        assertFalse(pay.isFinishing());
        type(pay, R.id.txtAmount, "7600");
        clickText(pay, "Pay");
        BoutiquePaymentConfirmActivity confirm = next(pay, BoutiquePaymentConfirmActivity.class);
        // The total is fetched, so the test waits for it. The fee of 152.00 is 2% of the 7600.00
        // paid, and 7600.00 + 152.00 gives the 7752.00 total.
        waitFor(() -> text(confirm, R.id.txtTot).equals("7752.00"));
        assertEquals("7600.00", text(confirm, R.id.txtAmt));
        assertEquals("152.00", text(confirm, R.id.txtFee));

        // NO places no order; YES does, and the payment page is posted with it.
        clickText(confirm, "Pay");
        answer(DialogInterface.BUTTON_NEGATIVE);
        clickText(confirm, "Pay");
        answer(DialogInterface.BUTTON_POSITIVE);
        LoadBocActivity boc = next(confirm, LoadBocActivity.class);
        // The web view's shadow records what it was asked to post, so the URL and the form body
        // can be checked without a network.
        PostingWebView web = Shadow.extract(boc.findViewById(R.id.bocView));
        assertEquals(MainClass.PaymentURL + "payment-confirm.php", web.postedUrl);
        // The order ID is the first one issued, BQ-000001. The amount is the 7752.00 total
        // including the fee, the email is empty, and the user ID is the signed-up mobile number.
        assertEquals("orderID=BQ-000001&amount=7752.00&type=Boutique&email=&userId=" + MOBILE
                + "&mytoken=" + MainClass.token, web.postedData);
    }

    @Test
    public void removeAsksFirstAndDeletesOnOk() {
        Home home = signUpAndLogIn();
        clickText(home, "Boutiques");
        addBoutique(next(home, BoutiqueListActivity.class));
        // Boutiques is clicked again so that a fresh municipal list loads the stored row.
        clickText(home, "Boutiques");
        BoutiqueListActivity list = next(home, BoutiqueListActivity.class);
        View remove = rows(list, 1).getChildAt(0).findViewById(R.id.imgRemove);

        remove.performClick();
        // NO leaves the row in place, so the same remove view can be clicked a second time.
        answer(DialogInterface.BUTTON_NEGATIVE);
        remove.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting restarts the list as a new activity rather than updating the one that is open.
        BoutiqueListActivity reloaded = next(list, BoutiqueListActivity.class);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(reloaded, R.id.txtMsg).equals("No boutiques added yet"));
    }

    @Test
    public void deleteReloadsTheListOfTheUserItWasOpenedFor() {
        Home home = signUpAndLogIn();
        clickText(home, "Boutiques");
        addBoutique(next(home, BoutiqueListActivity.class));
        // The stored user's ID is read before the stored record is removed, so the list below gets
        // its user only from the intent extras.
        myDbAdapter stored = new myDbAdapter(RuntimeEnvironment.getApplication());
        assertTrue(stored.getUserDetails());
        String userID = stored.GetUserID();
        stored.deleteTelNo("");     // no user stored on the device

        // The reload after the delete must reach this same user's list, now empty, through these
        // extras.
        BoutiqueListActivity list = open(BoutiqueListActivity.class,
                new Intent().putExtra("username", MOBILE).putExtra("userID", userID));
        rows(list, 1).getChildAt(0).findViewById(R.id.imgRemove).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        BoutiqueListActivity reloaded = next(list, BoutiqueListActivity.class);
        waitFor(() -> text(reloaded, R.id.txtMsg).equals("No boutiques added yet"));
    }

    @Test
    public void payNeedsTheCalculatedTotalAndAFailedOrderIsReported() {
        Intent intent = confirmBq12();
        BoutiquePaymentConfirmActivity confirm = open(BoutiquePaymentConfirmActivity.class, intent);
        waitFor(() -> text(confirm, R.id.txtTot).equals("7752.00"));

        // The server is stopped after the total has loaded, so the order request fails, its error
        // is shown as a toast, and no bank page is started.
        server.stop();
        clickText(confirm, "Pay");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        assertNull(started(confirm));

        // the calculation fails: Pay is refused rather than asked
        BoutiquePaymentConfirmActivity failed = open(BoutiquePaymentConfirmActivity.class, intent);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Dialog lookup = ShadowDialog.getLatestDialog();
        clickText(failed, "Pay");
        assertEquals("Payment amount is not calculated", ShadowToast.getTextOfLatestToast());
        assertEquals(lookup, ShadowDialog.getLatestDialog());
    }

    /** municipal1's boutique payment confirmation for BQ-12, as its municipal twin is opened. */
    private static Intent confirmBq12() {
        // Only the ID, customer number and pay amount are set. With a pay amount of 7600, the
        // screen shows the same 7752.00 total as in the full flow.
        BoutiqueInfo info = new BoutiqueInfo();
        info.setID(77);
        info.setCustomNo("BQ-12");
        info.setPayAmount(7600);
        return new Intent().putExtra("boutiqueInfo", info).putExtra("username", MOBILE);
    }

    /** Waits for the task whose progress dialog is the latest one to end. */
    private static void waitForTask() {
        // The dialog is captured when this is called, so it must be called after the task has
        // shown its progress dialog; called earlier, it would wait on an older dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void addShowsItsButtonOnlyForLoadedDetailsAndShowsARefusal() {
        Home home = signUpAndLogIn();
        clickText(home, "Boutiques");
        Activity list = addBoutique(next(home, BoutiqueListActivity.class));
        click(list, R.id.add_new1);
        AddNewBoutique add = next(list, AddNewBoutique.class);
        View addButton = add.findViewById(R.id.btnAddProp);
        choose(add, R.id.SpinBranch, "Negombo Main Office");
        choose(add, R.id.SpinDivision, "Fish Market");
        choose(add, R.id.spinStreetName, "BQ-12");
        waitFor(() -> addButton.getVisibility() == View.VISIBLE);
        click(add, R.id.btnAddProp);
        // Adding BQ-12 a second time is refused, and the refusal appears in the message field.
        waitFor(() -> text(add, R.id.txtMsg).equals("Boutique already added"));
        choose(add, R.id.spinStreetName, "BQ-13");
        // The BQ-13 reply is the earlier reply, and the failed loads below must not leave an add
        // button for it.
        waitFor(() -> text(add, R.id.lblValueOwnerName).equals("T. Croos"));

        // details or boutique numbers that fail to load leave no add button for the old reply
        server.stop();
        choose(add, R.id.spinStreetName, "BQ-12");
        waitForTask();
        // After the failed details load, the add button is hidden.
        assertEquals(View.INVISIBLE, addButton.getVisibility());
        // Changing the division reloads the boutique numbers, and that failure must hide the
        // button as well.
        choose(add, R.id.SpinDivision, "Main Bus Stand Complex");
        waitForTask();
        assertEquals(View.INVISIBLE, addButton.getVisibility());
    }

    @Test
    public void listKeepsTheUserOfItsExtrasAfterAddAndDelete() {
        signUpAndLogIn();
        myDbAdapter stored = new myDbAdapter(RuntimeEnvironment.getApplication());
        stored.getUserDetails();
        Intent user = new Intent().putExtra("username", MOBILE).putExtra("userID", stored.GetUserID());
        // The stored telephone number is removed, so the list must get its user from the intent
        // extras alone.
        stored.deleteTelNo(MOBILE);
        Activity list = open(com.ralnolia.negombo.municipal1.BoutiqueListActivity.class, user);
        waitFor(() -> text(list, R.id.txtMsg).equals("No boutiques added yet"));

        Activity added = addBoutique(list);
        rows(added, 1).getChildAt(0).findViewById(R.id.imgRemove).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the delete, the reloaded list must still belong to the user in the extras and show
        // the empty message.
        Activity reloaded = next(added, com.ralnolia.negombo.municipal1.BoutiqueListActivity.class);
        waitFor(() -> text(reloaded, R.id.txtMsg).equals("No boutiques added yet"));
    }

    @Test
    public void failedRequestAfterAGoodReplyReportsItsOwnFailure() {
        Home home = signUpAndLogIn();
        clickText(home, "Boutiques");
        Activity list = addBoutique(next(home, BoutiqueListActivity.class));
        View remove = rows(list, 1).getChildAt(0).findViewById(R.id.imgRemove);
        // This confirmation screen loads its total while the server is up, so it has a good reply
        // before the failures below.
        Activity confirm = open(com.ralnolia.negombo.municipal1.BoutiquePaymentConfirmActivity.class, confirmBq12());
        waitFor(() -> text(confirm, R.id.txtTot).equals("7752.00"));
        server.stop();

        remove.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForTask();
        String refused = ShadowToast.getTextOfLatestToast();
        assertTrue(refused, refused.contains("refused"));

        clickText(confirm, "Pay");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForTask();
        // Pay must report the failure of its own order with the same refusal, not carry on from
        // its earlier good reply, and it must start nothing.
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertNull(started(confirm));
    }

    @Test
    public void paymentConfirmDoesNotGoOnWithoutTheCalculatedAmount() {
        // The server is stopped from the start, so the total lookup fails as soon as the screen
        // opens.
        server.stop();
        Activity confirm = open(com.ralnolia.negombo.municipal1.BoutiquePaymentConfirmActivity.class, confirmBq12());
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForTask();
        clickText(confirm, "Pay");
        assertEquals("Payment amount is not calculated", ShadowToast.getTextOfLatestToast());
        // Pay only shows a toast; the lookup's progress dialog stays the latest, so no
        // confirmation dialog was shown.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }
}
