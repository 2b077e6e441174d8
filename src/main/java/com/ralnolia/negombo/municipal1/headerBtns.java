/*
 * Activity showing the back and home button layout; a click listener is attached to each button
 * when the screen is created.
 */
package com.ralnolia.negombo.municipal1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import com.ralnolia.negombo.municipal.Home;

/**
 * Back and home buttons; home opens Home and finishes this screen.
 */
public class headerBtns extends AppCompatActivity {

    Button backbtn,homebtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header_btns);

        // Both lookups must find their views before setOnClickListener is called, or the calls
        // below throw a NullPointerException.
        backbtn = findViewById(R.id.back_btn);
        homebtn = findViewById(R.id.home_btn2);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home is started first and this screen is finished afterwards, so pressing Back
                // on Home does not return here.
                Intent i = new Intent(headerBtns.this,Home.class);
                startActivity(i);
                finish();
            }
        });
    }


}
