package com.ralnolia.negombo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralnolia.negombo.municipal.Home;
import com.ralnolia.negombo.municipal.Login;
import com.ralnolia.negombo.municipal.OTPSubmit;
import com.ralnolia.negombo.municipal.SignUp;
import com.ralnolia.negombo.municipal.Splash_screen;
import com.ralnolia.negombo.municipal.change_pass_after_login;
import com.ralnolia.negombo.municipal.user_profile_details;
import com.ralnolia.negombo.municipal1.MainClass;
import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.forgot_pass_verification_code;
import com.ralnolia.negombo.municipal1.myDbAdapter;
import com.ralnolia.negombo.municipal1.reset_password;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up, log in, forgot password, profile and change password, each from its first screen. */
public class AccountTest extends AppTestCase {

    /**
     * Returns the adapter only when getUserDetails reports a stored user, and null otherwise, so
     * tests can assert that logout or a password change removed the user.
     */
    private static myDbAdapter storedUser() {
        myDbAdapter db = new myDbAdapter(RuntimeEnvironment.getApplication());
        return db.getUserDetails() ? db : null;
    }

    @Test
    public void signUpChecksFieldsThenTheCodeAndRegisters() {
        SignUp signUp = open(SignUp.class, new Intent());
        // A valid email does not let an empty name and address through.
        type(signUp, R.id.txtPNum, MOBILE);
        type(signUp, R.id.txtEmail, "perera@example.lk");
        type(signUp, R.id.txtPass, PASSWORD);
        click(signUp, R.id.btnVerify);
        // The name is typed into txtVerfiCode, so an empty name puts the error on that field.
        assertNotNull(((EditText) signUp.findViewById(R.id.txtVerfiCode)).getError());
        // No code was issued, which shows the screen stopped before sending any request.
        assertNull(server.lastCode(MOBILE));

        type(signUp, R.id.txtVerfiCode, "A. Perera");
        type(signUp, R.id.txtAddress, "1 Main Street");
        click(signUp, R.id.btnVerify);
        OTPSubmit otp = next(signUp, OTPSubmit.class);
        String code = server.lastCode(MOBILE);
        // The wrong code always differs from the real one: if the server issued "000000", "111111"
        // is typed, otherwise "000000".
        type(otp, R.id.txtOTPCode, code.equals("000000") ? "111111" : "000000");
        click(otp, R.id.btnSubmit);
        waitFor(() -> text(otp, R.id.txtOTPMsg).length() > 0);
        // A wrong code shows a message and starts no screen.
        assertNull(started(otp));

        type(otp, R.id.txtOTPCode, code);
        click(otp, R.id.btnSubmit);
        next(otp, Login.class);
    }

    @Test
    public void signUpTakesOnlyDigitsOrTheDashedPatternForTheMobile() {
        SignUp signUp = open(SignUp.class, new Intent());
        type(signUp, R.id.txtVerfiCode, "A. Perera");
        type(signUp, R.id.txtAddress, "1 Main Street");
        type(signUp, R.id.txtPNum, "07712345ab");
        type(signUp, R.id.txtPass, PASSWORD);
        click(signUp, R.id.btnVerify);
        // Letters are caught by the screen's own check, before any request is sent.
        assertEquals("Correct Format: 07XXXXXXXX", ((EditText) signUp.findViewById(R.id.txtPNum)).getError().toString());
        assertNull(server.lastCode("07712345ab"));

        // The dashed form passes the screen's pattern and is left to the server.
        type(signUp, R.id.txtPNum, "0-771-234-5677");
        click(signUp, R.id.btnVerify);
        // The dashed form reaches the server, which answers with this message.
        waitFor(() -> text(signUp, R.id.txtMsgRegister).startsWith("Invalid mobile number"));
    }

    @Test
    public void signUpAndChangePasswordReportAFailedConnection() {
        signUpAndLogIn();
        change_pass_after_login change = open(change_pass_after_login.class, new Intent());
        SignUp signUp = open(SignUp.class, new Intent());
        // Both screens are opened while the server is still running, and then it stops, so their
        // next requests are refused.
        server.stop();

        type(signUp, R.id.txtVerfiCode, "B. Silva");
        type(signUp, R.id.txtAddress, "2 Sea Street");
        type(signUp, R.id.txtPNum, "0777654321");
        type(signUp, R.id.txtPass, PASSWORD);
        click(signUp, R.id.btnVerify);
        waitFor(AccountTest::refusalReported);

        // Without this reset, the change-password wait could pass on the sign-up toast.
        ShadowToast.reset();
        type(change, R.id.txtCurrentPass, PASSWORD);
        type(change, R.id.txtNewPassword, "new#pass1");
        type(change, R.id.txtConfirmPass, "new#pass1");
        click(change, R.id.btnChangePass);
        waitFor(AccountTest::refusalReported);
    }

    private static boolean refusalReported() {
        String toast = ShadowToast.getTextOfLatestToast();
        // Both parts must hold: a toast containing "refused" and the latest dialog closed, meaning
        // the task has finished.
        return toast != null && toast.contains("refused") && !ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void logInStoresTheUserAndOpensHome() {
        signUpAndLogIn();
        myDbAdapter db = storedUser();
        assertEquals(MOBILE, db.GetUserTelephoneNo());
        assertEquals(MainClass.token, db.GetUserToken());
        assertNotNull(db.GetUserID());

        Login login = open(Login.class, new Intent());
        type(login, R.id.txtMobile, MOBILE);
        // A wrong password leaves a message on the login screen and opens nothing.
        type(login, R.id.txtPassword, "wrong#1");
        click(login, R.id.btnLogin);
        waitFor(() -> text(login, R.id.txtLoginMsg).length() > 0);
        assertNull(started(login));
    }

    @Test
    public void forgotPasswordSendsChecksAndResendsTheCodeThenResets() {
        signUpAndLogIn();
        Login login = open(Login.class, new Intent());
        type(login, R.id.txtMobile, MOBILE);
        clickText(login, "Forgot password");
        forgot_pass_verification_code verify = next(login, forgot_pass_verification_code.class);
        // The first code is kept so that the resend can be told apart by a new value.
        String first = server.lastCode(MOBILE);

        // "123" is too short, so the screen sets an error without asking the server.
        type(verify, R.id.txtVerifyCode, "123");
        clickText(verify, "Verify");
        assertNotNull(((EditText) verify.findViewById(R.id.txtVerifyCode)).getError());

        // The resend link shows once the five minutes for the code have run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        clickText(verify, "Resend code");
        // Waits until the server has issued a code different from the first one.
        waitFor(() -> !first.equals(server.lastCode(MOBILE)));
        type(verify, R.id.txtVerifyCode, server.lastCode(MOBILE));
        clickText(verify, "Verify");
        reset_password reset = next(verify, reset_password.class);

        type(reset, R.id.txtNewPass, "new#pass1");
        type(reset, R.id.txtNewPassConfir, "new#pass1");
        click(reset, R.id.btnResetNewPass);
        assertTrue(logIn(next(reset, Login.class), MOBILE, "new#pass1") instanceof Home);
    }

    @Test
    public void forgotPasswordScreensReportAFailedConnectionAndActOnNoEarlierReply() {
        signUpAndLogIn();
        forgot_pass_verification_code verify =
                open(forgot_pass_verification_code.class, new Intent().putExtra("phone", MOBILE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        clickText(verify, "Resend code");
        Dialog resent = ShadowDialog.getLatestDialog();
        // The resend must finish before the server stops; otherwise that request, not the later
        // ones, would be the one refused.
        waitFor(() -> !resent.isShowing());
        server.stop();

        // The resend's OK reply does not count as a verified code when verifying fails.
        type(verify, R.id.txtVerifyCode, server.lastCode(MOBILE));
        ShadowToast.reset();
        clickText(verify, "Verify");
        failedWithAToast();
        // A failed verify starts no screen.
        assertNull(started(verify));

        ShadowToast.reset();
        clickText(verify, "Resend code");
        failedWithAToast();

        // The reset screen is opened directly with the phone and code extras that the verify
        // screen passes to it.
        reset_password reset = open(reset_password.class,
                new Intent().putExtra("phone", MOBILE).putExtra("VerificationCode", server.lastCode(MOBILE)));
        type(reset, R.id.txtNewPass, "new#pass1");
        type(reset, R.id.txtNewPassConfir, "new#pass1");
        ShadowToast.reset();
        click(reset, R.id.btnResetNewPass);
        failedWithAToast();
        assertNull(started(reset));
    }

    @Test
    public void resetRefusesAWeakOrUnmatchedNewPassword() {
        reset_password reset = open(reset_password.class,
                new Intent().putExtra("phone", MOBILE).putExtra("VerificationCode", "123456"));
        type(reset, R.id.txtNewPass, "abcd");
        type(reset, R.id.txtNewPassConfir, "new#pass1");
        click(reset, R.id.btnResetNewPass);
        // "abcd" is refused as weak before the match with the confirm field is checked.
        assertEquals("Password is too weak", ((EditText) reset.findViewById(R.id.txtNewPass)).getError().toString());

        type(reset, R.id.txtNewPass, "new#pass2");
        click(reset, R.id.btnResetNewPass);
        assertEquals("Password did not match.", ((EditText) reset.findViewById(R.id.txtNewPassConfir)).getError().toString());
        // No progress dialog was ever shown, so neither attempt sent a request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Waits for the failed request's error toast and for the screen's progress dialog to close. */
    private static void failedWithAToast() {
        // The dialog is captured before waiting, so the check follows the request that just failed
        // and not a later dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !progress.isShowing());
    }

    @Test
    public void profileShowsTheServersDetailsAndLogoutClearsTheUser() {
        Home home = signUpAndLogIn();
        clickText(home, "My profile");
        user_profile_details profile = next(home, user_profile_details.class);
        waitFor(() -> text(profile, R.id.txtUName).equals("A. Perera"));
        assertEquals("1 Main Street", text(profile, R.id.txtAdd1));
        assertEquals(MOBILE, text(profile, R.id.txtMob));
        assertEquals("perera@example.lk", text(profile, R.id.txtEmail));

        clickText(profile, "Log out");
        // Logging out removes the stored user and returns to the splash screen.
        assertNull(storedUser());
        next(profile, Splash_screen.class);

        // A user the server does not know: its message comes from ReturnMsgInfo.
        new myDbAdapter(RuntimeEnvironment.getApplication()).insertData("0779999999", "token", "1");
        open(user_profile_details.class, new Intent());
        waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordRefusesAWeakNewPassword() {
        signUpAndLogIn();
        change_pass_after_login change = open(change_pass_after_login.class, new Intent());
        type(change, R.id.txtCurrentPass, PASSWORD);
        // "newpass1" is refused as weak, while "new#pass1" is accepted in the other tests.
        type(change, R.id.txtNewPassword, "newpass1");
        type(change, R.id.txtConfirmPass, "newpass1");
        click(change, R.id.btnChangePass);
        assertEquals("Password is too weak", ((EditText) change.findViewById(R.id.txtNewPassword)).getError().toString());
    }

    @Test
    public void changePasswordChangesItOnTheServerAndClearsTheUser() {
        Home home = signUpAndLogIn();
        clickText(home, "My profile");
        user_profile_details profile = next(home, user_profile_details.class);
        clickText(profile, "Change password");
        change_pass_after_login change = next(profile, change_pass_after_login.class);

        type(change, R.id.txtCurrentPass, "wrong#1");
        type(change, R.id.txtNewPassword, "new#pass1");
        type(change, R.id.txtConfirmPass, "new#pass1");
        click(change, R.id.btnChangePass);
        waitFor(() -> text(change, R.id.txtLogUserChangePassEror).length() > 0);
        // A wrong current password shows an error and keeps the stored user.
        assertNotNull(storedUser());

        type(change, R.id.txtCurrentPass, PASSWORD);
        click(change, R.id.btnChangePass);
        Login login = next(change, Login.class);
        // A successful change clears the stored user and opens Login, and the new password then
        // logs in.
        assertNull(storedUser());
        assertTrue(logIn(login, MOBILE, "new#pass1") instanceof Home);
    }
}
