/*
 * Checks where the splash screen leads: with no stored user it offers Login and Sign up, and with
 * a user row stored it goes straight to Home.
 */
package com.ralnolia.negombo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralnolia.negombo.municipal.Home;
import com.ralnolia.negombo.municipal.Login;
import com.ralnolia.negombo.municipal.SignUp;
import com.ralnolia.negombo.municipal.Splash_screen;
import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.myDbAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    @Test
    public void withoutStoredUserOffersLoginAndSignUp() {
        Splash_screen splash = open(Splash_screen.class, new Intent());
        clickText(splash, "Login");
        assertTrue(next(splash, Login.class).findViewById(R.id.txtMobile).isShown());

        // A fresh splash is opened because the first one has already moved on to Login.
        Splash_screen again = open(Splash_screen.class, new Intent());
        clickText(again, "Sign up");
        next(again, SignUp.class);
    }

    @Test
    public void withStoredUserGoesHome() {
        // Storing a user row before the splash opens is what sends it to Home.
        new myDbAdapter(RuntimeEnvironment.getApplication()).insertData(MOBILE, "token", "1");
        Splash_screen splash = open(Splash_screen.class, new Intent());
        Home home = next(splash, Home.class);
        assertEquals(Home.class, home.getClass());
    }
}
