/*
 * Runs the app by hand inside Robolectric rather than checking anything. Each screen reached is
 * built, given a second on the main looper, printed and drawn to a PNG, and the clicks list
 * decides which screen comes next. Only a click that starts an activity moves on; otherwise the
 * same screen takes the next click.
 */
package com.ralnolia.negombo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import council.CouncilServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the council server stand-in on 127.0.0.1:8080, launches
 * the app's launcher activity as Android's launcher would, prints the texts on each screen and
 * saves it as target/screen-N.png. -Dclicks="Login,..." taps those words one after another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Serves the data in stubs/council-data.txt on port 8080; the finally below stops the
        // server even when a click fails.
        CouncilServer server = new CouncilServer("stubs/council-data.txt", 8080);
        server.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = show(launch, 0);
            // Without the property, split yields one empty entry, which the loop skips, so only
            // the launch screen is shown.
            String[] clicks = System.getProperty("clicks", "").split(",");
            for (int i = 0; i < clicks.length; i++) {
                if (clicks[i].trim().isEmpty()) {
                    continue;
                }
                ArrayList<View> found = new ArrayList<>();
                // findViewsWithText matches texts that contain the word, ignoring case, and the
                // first match is clicked; if nothing matches, get(0) throws.
                screen.getWindow().getDecorView().findViewsWithText(found, clicks[i].trim(), View.FIND_VIEWS_WITH_TEXT);
                found.get(0).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Intent next = AppTestCase.started(screen);
                // The screen number follows the click's index, so skipped blanks leave gaps. For
                // example, with clicks=Login the launch screen is screen-0 and the screen after it
                // is screen-1.
                screen = next == null ? screen : show(next, i + 1);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity show(Intent intent, int number) throws Exception {
        // The started component names the class, which must be an Activity or asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName());
        printTexts(root);

        // Measuring and laying out at exactly 480 by 800 gives the views a size before they are
        // drawn into a bitmap of the same size; the target directory must already exist.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/screen-" + number + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
        return screen;
    }

    private static void printTexts(View view) {
        // Hidden subtrees are skipped whole; buttons and edit fields are printed as well, because
        // they are TextViews.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
