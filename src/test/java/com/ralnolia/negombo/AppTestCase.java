package com.ralnolia.negombo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnolia.negombo.municipal.Home;
import com.ralnolia.negombo.municipal.Login;
import com.ralnolia.negombo.municipal.SignUp;
import com.ralnolia.negombo.municipal1.MainClass;
import com.ralnolia.negombo.municipal1.R;

import council.CouncilServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs the council server stand-in in-process on a free port and points the app at it; helpers
 * drive screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.PostingWebView.class)
public abstract class AppTestCase {
    /**
     * In the 07XXXXXXXX form the sign-up screen accepts.
     */
    protected static final String MOBILE = "0771234567";
    protected static final String PASSWORD = "pass#123";
    protected CouncilServer server;

    /** Keeps what LoadBocActivity posts to the payment page: Robolectric's WebView drops postUrl. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Kept on the shadow so tests can read what the payment page was sent.
            postedUrl = url;
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, read back below with getPort.
        server = new CouncilServer("stubs/council-data.txt", 0);
        server.start();
        // Ends in "/" because the app appends each endpoint path to these roots.
        String root = "http://127.0.0.1:" + server.getPort() + "/";
        MainClass.UserURL = root;
        MainClass.RateURL = root;
        MainClass.RateRelatedURL = root;
        MainClass.BoutiqueRelatedURL = root;
        MainClass.BusinessTaxRelatedURL = root;
        MainClass.PaymentURL = root;
        // These are statics, so a previous test's login or customer id could otherwise carry over.
        MainClass.token = null;
        MainClass.CusID = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the app's tasks talk to the server. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 15 second real-time limit, because the server and the background tasks run on real
        // threads while the looper is simulated.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Advances the looper clock by 10 ms each turn, so delayed posts such as timers run
            // too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives the background threads and the server real time to progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** What the app started next, passing over the system's permission requests; or null. */
    protected static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Permission requests the app starts are skipped so they are not mistaken for the next
        // screen.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Waits for the screen that the activity starts next, and opens it with its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // An array so the lambda can hand back the intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = started(from)) != null);
        // Fails the test when the app opened a screen other than the expected one.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return open(expected, started[0]);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs what the click posted; task replies come later, so callers use waitFor for
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view that shows this text, as a user taps a button by its word. */
    protected static void clickText(Activity screen, String word) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may show the word, otherwise the tap would be ambiguous.
        assertEquals(word, 1, found.size());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the spinner entry with this text once the server's list has filled the spinner. */
    protected static void choose(Activity screen, int spinnerId, String entry) {
        Spinner spinner = screen.findViewById(spinnerId);
        // A selection can fire its listener twice; the screen has settled when its tasks are done.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (entry.equals(spinner.getAdapter().getItem(i))) {
                    at[0] = i;
                    // Ready only when the entry is listed, the spinner is on screen and no
                    // AsyncTask is running or queued.
                    return spinner.isShown() && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
                }
            }
            return false;
        });
        // As a user does, lets the screen settle (layout and selection callbacks) before picking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        spinner.setSelection(at[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Signs up with the code the server "sent", then logs in: returns Home. */
    protected Home signUpAndLogIn() {
        SignUp signUp = open(SignUp.class, new Intent());
        type(signUp, R.id.txtVerfiCode, "A. Perera");
        type(signUp, R.id.txtAddress, "1 Main Street");
        type(signUp, R.id.txtPNum, MOBILE);
        type(signUp, R.id.txtEmail, "perera@example.lk");
        type(signUp, R.id.txtPass, PASSWORD);
        click(signUp, R.id.btnVerify);
        Activity otp = next(signUp, com.ralnolia.negombo.municipal.OTPSubmit.class);
        // The code the server produced for this mobile, as a user would read it from the SMS.
        type(otp, R.id.txtOTPCode, server.lastCode(MOBILE));
        click(otp, R.id.btnSubmit);
        Login login = next(otp, Login.class);
        return logIn(login, MOBILE, PASSWORD);
    }

    protected static Home logIn(Login login, String mobile, String password) {
        type(login, R.id.txtMobile, mobile);
        type(login, R.id.txtPassword, password);
        click(login, R.id.btnLogin);
        return next(login, Home.class);
    }
}
