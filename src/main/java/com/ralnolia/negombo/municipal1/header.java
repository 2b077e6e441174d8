/*
 * Activity that only displays the activity_header layout and has no behavior of its own.
 */
package com.ralnolia.negombo.municipal1;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class header extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header);
    }
}
