/*
 * Covers the Rates flow from the property list and from standalone screens. Properties are added
 * either by choosing branch, division, street and number, or by searching a custom number within a
 * branch; they are then listed, opened, deleted after a confirmation, and paid through the confirm
 * screen, which fetches a fee and posts the order to a web view. The last test repeats the failure
 * cases for the municipal1 screens. Failures are caused by stopping the server, and each is
 * expected to close the progress dialog, show "Connection refused" and start nothing.
 */
package com.ralnolia.negombo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnolia.negombo.municipal.AddNewProperty;
import com.ralnolia.negombo.municipal.Home;
import com.ralnolia.negombo.municipal.LoadBocActivity;
import com.ralnolia.negombo.municipal.PropertyDetailsActivity;
import com.ralnolia.negombo.municipal.PropertyInfo;
import com.ralnolia.negombo.municipal.PropertyListActivity;
import com.ralnolia.negombo.municipal.PropertyPaymentActivity;
import com.ralnolia.negombo.municipal.PropertyPaymentConfirmActivity;
import com.ralnolia.negombo.municipal1.MainClass;
import com.ralnolia.negombo.municipal1.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rates: the user's properties, added two ways, shown, deleted and paid. */
public class RatesTest extends AppTestCase {

    @Test
    public void addByStreetThenShowAndPay() throws Exception {
        PropertyListActivity list = rates(signUpAndLogIn());
        // A new user starts with no properties, so the list shows its empty message once loading
        // ends.
        waitFor(() -> text(list, R.id.txtMsg).equals("No properties added yet"));

        click(list, R.id.add_new);
        AddNewProperty add = next(list, AddNewProperty.class);
        // Branch, division, street and number are chosen in that order; the owner, description and
        // annual value appear only after the number, which is why the next line waits.
        choose(add, R.id.SpinBranch, "Negombo Main Office");
        choose(add, R.id.SpinDivision, "Ward 01");
        choose(add, R.id.spinStreetName, "Sea Street");
        choose(add, R.id.spinPropNo, "12/A");
        waitFor(() -> text(add, R.id.lblValueOwnerName).equals("A. Perera"));
        assertEquals("House", text(add, R.id.lblValueProDescription));
        assertEquals("12000.00", text(add, R.id.lblValueAnuValue));
        click(add, R.id.btnAddProp);

        PropertyListActivity listed = next(add, PropertyListActivity.class);
        // rows waits for exactly one adapter item and one laid-out child, since getChildAt reads
        // views that exist only after layout.
        ListView rows = rows(listed, 1);
        View row = rows.getChildAt(0);
        // The row joins division, street and number with " / ", and its description puts a
        // category before the property's own description, here Residential/House.
        assertEquals("Ward 01 / Sea Street / 12/A", rowText(row, R.id.propertyNo));
        assertEquals("C-000123", rowText(row, R.id.customNo));
        assertEquals("Residential/House", rowText(row, R.id.description));
        assertEquals("A. Perera", rowText(row, R.id.owner));

        // Tapping the row opens the details for the same property; arrears show as 1000.0,
        // unformatted, unlike the payment amounts.
        rows.performItemClick(row, 0, rows.getItemIdAtPosition(0));
        PropertyDetailsActivity details = next(listed, PropertyDetailsActivity.class);
        assertEquals("C-000123", text(details, R.id.txtCusNo));
        assertEquals("Ward 01", text(details, R.id.txtDivision));
        assertEquals("Sea Street", text(details, R.id.txtStreet));
        assertEquals("12/A", text(details, R.id.txtPropertyNo));
        assertEquals("A. Perera", text(details, R.id.txtOwner));
        assertEquals("Negombo Main Office", text(details, R.id.txtOffice));
        assertEquals("1000.0", text(details, R.id.txtArrears));

        clickText(details, "Pay");
        PropertyPaymentActivity pay = next(details, PropertyPaymentActivity.class);
        // The total due is shown with two decimals, and 1125 is the amount paid below.
        assertEquals("Total Due = 1125.00", text(pay, R.id.txtDue));
        // An amount of 0 is refused with a toast and starts nothing, so the screen stays open for
        // a new amount.
        type(pay, R.id.txtAmount, "0");
        clickText(pay, "Pay");
        assertEquals("Amount must greater than 0.", ShadowToast.getTextOfLatestToast());
        assertNull(started(pay));
        type(pay, R.id.txtAmount, "1125");
        clickText(pay, "Pay");

        PropertyPaymentConfirmActivity confirm = next(pay, PropertyPaymentConfirmActivity.class);
        // The fee arrives after the screen opens. The numbers fit a 2% fee: 1125.00 × 0.02 =
        // 22.50, and 1125.00 + 22.50 = 1147.50.
        waitFor(() -> text(confirm, R.id.txtTot).equals("1147.50"));
        assertEquals("1125.00", text(confirm, R.id.txtAmt));
        assertEquals("22.50", text(confirm, R.id.txtFee));

        clickText(confirm, "Pay");
        // The payment question is a platform AlertDialog, while the delete question later is an
        // androidx one, so each cast must match its screen.
        android.app.AlertDialog question = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to continue payment ?",
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LoadBocActivity boc = next(confirm, LoadBocActivity.class);
        // The extracted PostingWebView shadow exposes the URL and body that the screen posted, so
        // both can be compared.
        PostingWebView web = Shadow.extract(boc.findViewById(R.id.bocView));
        assertEquals(MainClass.PaymentURL + "payment-confirm.php", web.postedUrl);
        // The posted amount is the total including the fee, 1147.50, not the 1125 typed; the email
        // field is empty and userId is the mobile number.
        assertEquals("orderID=RT-000001&amount=1147.50&type=Rate&email=&userId=" + MOBILE
                + "&mytoken=" + MainClass.token, web.postedData);
    }

    @Test
    public void addByCustomNumberThenDeleteAfterConfirmation() {
        PropertyListActivity list = rates(signUpAndLogIn());
        waitFor(() -> text(list, R.id.txtMsg).equals("No properties added yet"));

        click(list, R.id.add_new);
        AddNewProperty add = next(list, AddNewProperty.class);
        // Switches to the custom-number form; searching with the field empty sets an error on the
        // field.
        click(add, R.id.btnByCNo);
        choose(add, R.id.spinByCustomNoBranch, "Negombo Main Office");
        click(add, R.id.search);
        assertEquals("Please enter custom number here", ((TextView) add.findViewById(R.id.EditTxtCustomNo)).getError());
        type(add, R.id.EditTxtCustomNo, "C-001001");       // a Kochchikade number, not in this branch
        click(add, R.id.search);
        // A number from another branch is not found in the chosen branch, and the confirm button
        // stays hidden.
        waitFor(() -> text(add, R.id.lblError).equals("Property not found"));
        assertFalse(add.findViewById(R.id.btnConfirmAndAdd).isShown());
        type(add, R.id.EditTxtCustomNo, "C-000124");
        click(add, R.id.search);
        // A matching number shows the confirm button together with the property's description,
        // owner and annual value.
        waitFor(() -> add.findViewById(R.id.btnConfirmAndAdd).isShown());
        assertEquals("Shop", text(add, R.id.lblProDes));
        assertEquals("K. Fernando", text(add, R.id.lblOwner));
        assertEquals("36000.00", text(add, R.id.lblAValue));
        click(add, R.id.btnConfirmAndAdd);

        PropertyListActivity one = next(add, PropertyListActivity.class);
        rows(one, 1);
        click(one, R.id.add_new);
        AddNewProperty again = next(one, AddNewProperty.class);
        click(again, R.id.btnByCNo);
        // The number that failed under Negombo Main Office is found under its own branch, so the
        // search is scoped by branch.
        choose(again, R.id.spinByCustomNoBranch, "Kochchikade Sub Office");
        type(again, R.id.EditTxtCustomNo, "C-001001");
        click(again, R.id.search);
        waitFor(() -> again.findViewById(R.id.btnConfirmAndAdd).isShown());
        click(again, R.id.btnConfirmAndAdd);

        PropertyListActivity two = next(again, PropertyListActivity.class);
        // Rows keep the order in which the properties were added.
        ListView rows = rows(two, 2);
        assertEquals("C-000124", rowText(rows.getChildAt(0), R.id.customNo));
        assertEquals("C-001001", rowText(rows.getChildAt(1), R.id.customNo));

        // Choosing No closes the delete question. Idling the main looper lets that run, and since
        // nothing is started the row stays.
        rows.getChildAt(0).findViewById(R.id.imgRemove).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this records?",
                ((TextView) asked.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) asked).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(two));

        // Yes deletes the first row and reopens the list, which then holds only the Kochchikade
        // property.
        rows.getChildAt(0).findViewById(R.id.imgRemove).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PropertyListActivity after = next(two, PropertyListActivity.class);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        ListView left = rows(after, 1);
        assertEquals("C-001001", rowText(left.getChildAt(0), R.id.customNo));
        assertEquals("Ward 11 / Church Road / 45", rowText(left.getChildAt(0), R.id.propertyNo));
    }

    @Test
    public void failedSearchIsReportedAsItself() {
        PropertyListActivity list = rates(signUpAndLogIn());
        click(list, R.id.add_new);
        AddNewProperty add = next(list, AddNewProperty.class);
        click(add, R.id.btnByCNo);
        choose(add, R.id.spinByCustomNoBranch, "Negombo Main Office");

        // The branch list has already loaded, so stopping the server now makes only the search
        // fail. Its own error reaches the toast after the progress dialog closes.
        server.stop();
        type(add, R.id.EditTxtCustomNo, "C-000124");
        click(add, R.id.search);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payNeedsTheCalculatedTotalAndAFailedOrderIsReported() {
        // Builds the property the confirm screen expects directly, with payAmount 1125, so the
        // screen opens without going through the list.
        PropertyInfo info = new PropertyInfo();
        info.setCustomNo("C-000123");
        info.setID(501);
        info.setofficeID("B01");
        info.setPayAmount(1125);
        Intent intent = new Intent().putExtra("propertyInfo", info).putExtra("username", MOBILE);
        PropertyPaymentConfirmActivity confirm = open(PropertyPaymentConfirmActivity.class, intent);
        waitFor(() -> text(confirm, R.id.txtTot).equals("1147.50"));

        // With the fee already fetched, stopping the server leaves only the order request to fail.
        server.stop();
        clickText(confirm, "Pay");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        assertNull(started(confirm));

        // the fee lookup fails: Pay is refused rather than asked
        PropertyPaymentConfirmActivity failed = open(PropertyPaymentConfirmActivity.class, intent);
        // The server is still stopped, so this screen's fee request fails and no total is set once
        // its dialog closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Dialog lookup = ShadowDialog.getLatestDialog();
        clickText(failed, "Pay");
        assertEquals("Payment amount is not calculated", ShadowToast.getTextOfLatestToast());
        // Pay is refused before any question, so the latest dialog is still the one from the fee
        // lookup.
        assertEquals(lookup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerRatesScreensReportAFailedConnectionAndPayOnlyACalculatedAmount() {
        // The municipal1 copies of PropertyInfo and the confirm screen are checked the same way as
        // the older ones.
        com.ralnolia.negombo.municipal1.PropertyInfo info = new com.ralnolia.negombo.municipal1.PropertyInfo();
        info.setCustomNo("C-000123");
        info.setID(501);
        info.setofficeID("B01");
        info.setPayAmount(1125);
        Intent pay = new Intent().putExtra("propertyInfo", info).putExtra("username", MOBILE);
        com.ralnolia.negombo.municipal1.PropertyPaymentConfirmActivity confirm =
                open(com.ralnolia.negombo.municipal1.PropertyPaymentConfirmActivity.class, pay);
        waitFor(() -> text(confirm, R.id.txtTot).equals("1147.50"));
        server.stop();

        // The order request fails: its error is shown and the screen stays.
        clickText(confirm, "Pay");
        // Clearing the toasts here means failedWithAToast can be satisfied only by the order
        // request's own toast.
        ShadowToast.reset();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        failedWithAToast();
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        assertNull(started(confirm));

        // The fee request fails: no total, so paying is refused before any question.
        ShadowToast.reset();
        com.ralnolia.negombo.municipal1.PropertyPaymentConfirmActivity unpriced =
                open(com.ralnolia.negombo.municipal1.PropertyPaymentConfirmActivity.class, pay);
        failedWithAToast();
        Dialog progress = ShadowDialog.getLatestDialog();
        clickText(unpriced, "Pay");
        assertEquals("Payment amount is not calculated", ShadowToast.getTextOfLatestToast());
        assertEquals(progress, ShadowDialog.getLatestDialog());

        // The branch list request fails.
        ShadowToast.reset();
        // With the server stopped, opening the add screen makes its branch list request fail.
        open(com.ralnolia.negombo.municipal1.AddNewProperty.class,
                new Intent().putExtra("username", MOBILE).putExtra("userID", "1001"));
        failedWithAToast();
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Waits for the failed request's error toast and for the screen's progress dialog to close. */
    private static void failedWithAToast() {
        // The dialog is captured before waiting, so callers must call this right after the request
        // starts, while its progress dialog is still the latest one. Old toasts must be reset
        // first, or the non-null check passes at once.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !progress.isShowing());
    }

    /**
     * Opens Rates from Home and returns the property list screen that it starts.
     */
    private static PropertyListActivity rates(Home home) {
        clickText(home, "Rates");
        return next(home, PropertyListActivity.class);
    }

    /**
     * Waits until the adapter has exactly count items and the list has laid out the same number of
     * row views, then returns the list.
     */
    private static ListView rows(Activity screen, int count) {
        ListView rows = screen.findViewById(R.id.propertyList);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count
                && rows.getChildCount() == count);
        return rows;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
