/*
 * Opens Home directly with an empty intent and checks each menu item by the intent it starts or
 * the toast it shows. Website starts a view intent, and Call starts a call intent only when
 * CALL_PHONE has been granted. Map starts Rootmap only while a network is active, and Logout goes
 * to the splash screen and finishes Home.
 */
package com.ralnolia.negombo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ralnolia.negombo.municipal.Home;
import com.ralnolia.negombo.municipal.Rootmap;
import com.ralnolia.negombo.municipal.Splash_screen;
import com.ralnolia.negombo.municipal1.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home's menu: the web page and call intents, the map, and logout. */
public class HomeTest extends AppTestCase {

    @Test
    public void menuOpensTheWebsiteCallsTheCouncilAndLogsOut() {
        Home home = open(Home.class, new Intent());
        clickText(home, "Website");
        Intent web = started(home);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.negombo.mc.gov.lk/", web.getDataString());

        // The call permission is granted first because without it Call starts nothing, as the next
        // test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        clickText(home, "Call");
        Intent call = started(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+94312222275", call.getDataString());

        clickText(home, "Logout");
        next(home, Splash_screen.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void callIsNotMadeWithoutThePermission() {
        Home home = open(Home.class, new Intent());
        clickText(home, "Call");
        assertNull(started(home));
    }

    @Test
    public void mapShowsTheCouncilsMarkerWhenOnline() {
        Home home = open(Home.class, new Intent());
        clickText(home, "Map");
        Rootmap map = next(home, Rootmap.class);
        assertNull(started(home));
        // Idling the main looper runs the map's pending callbacks, so the marker and camera have
        // been set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The map fragment's view here is a TextView that lists the marker and the camera, and
        // both must be at 7.206427, 79.851949.
        TextView shown = (TextView) map.getFragmentManager().findFragmentById(R.id.mapFragments).getView();
        assertTrue(shown.getText().toString().contains("Marker in Sydney at 7.206427, 79.851949"));
        assertTrue(shown.getText().toString().contains("Camera: 7.206427, 79.851949"));
    }

    @Test
    public void mapIsRefusedOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Home home = open(Home.class, new Intent());
        clickText(home, "Map");
        assertEquals("Please make sure you are connected to the internet", ShadowToast.getTextOfLatestToast());
        // Exactly one toast is shown, and no map is started.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(started(home));
    }
}
