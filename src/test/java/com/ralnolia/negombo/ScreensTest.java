/*
 * Opens the screens that only show a layout, the header's buttons and the web view screen, and
 * checks that each one displays.
 */
package com.ralnolia.negombo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralnolia.negombo.municipal.Home;
import com.ralnolia.negombo.municipal.TestActivity;
import com.ralnolia.negombo.municipal.boc_webview;
import com.ralnolia.negombo.municipal.footer;
import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.header;
import com.ralnolia.negombo.municipal1.headerBtns;

import org.junit.Test;

/** The screens that only show a layout, the header buttons and the web view screen. */
public class ScreensTest extends AppTestCase {

    @Test
    public void layoutScreensOpen() {
        // After opening, each screen's content view is expected to be shown.
        assertTrue(open(TestActivity.class, new Intent()).findViewById(android.R.id.content).isShown());
        assertTrue(open(footer.class, new Intent()).findViewById(android.R.id.content).isShown());
        assertTrue(open(header.class, new Intent()).findViewById(android.R.id.content).isShown());
    }

    @Test
    public void headerHomeButtonOpensHome() {
        headerBtns buttons = open(headerBtns.class, new Intent());
        // The back button starts no new screen, while the home button starts Home and finishes the
        // header screen.
        click(buttons, R.id.back_btn);
        assertEquals(null, started(buttons));
        click(buttons, R.id.home_btn2);
        next(buttons, Home.class);
        assertTrue(buttons.isFinishing());
    }

    @Test
    public void webViewScreenLoadsItsPage() {
        boc_webview screen = open(boc_webview.class, new Intent());
        WebView view = screen.findViewById(R.id.bocView);
        // The web view loads a fixed page when it is created and has JavaScript enabled.
        assertEquals("https://www.municipal-portal.example/test.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }
}
