/*
 * Shows the splash layout and checks the local database for a stored user. After a 300 ms delay it
 * either opens Home and closes itself or stays on the splash layout. From there, LoginClick and
 * SingUpClick open Login or SignUp and finish this activity.
 */
package com.ralnolia.negombo.municipal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.myDbAdapter;

public class Splash_screen extends AppCompatActivity {
    String tp;
    Boolean regUserDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        myDbAdapter myAdapter;
        myAdapter = new myDbAdapter(this);
        regUserDetails = myAdapter.getUserDetails();


        // The Handler is bound to the main thread's looper, so run executes on the UI thread after
        // the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (regUserDetails) {
                    Intent intent = new Intent(Splash_screen.this, Home.class);
                    startActivity(intent);
                    Splash_screen.this.finish();
                } else {
                    // Reapplies the same layout, so a user who is not registered stays on this
                    // screen.
                    Splash_screen.this.setContentView(R.layout.splash_screen);
                }
            }
        }, 300);
    }

    public void LoginClick(View view) {
        Intent loginPage = new Intent(Splash_screen.this, Login.class);
        startActivity(loginPage);
        Splash_screen.this.finish();
    }

    public void SingUpClick(View view) {
        Intent signUpPage = new Intent(Splash_screen.this, SignUp.class);
        startActivity(signUpPage);
        Splash_screen.this.finish();
    }
}
