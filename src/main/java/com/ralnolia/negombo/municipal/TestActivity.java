/*
 * Shows the activity_test layout and nothing else; it has no fields, listeners or requests.
 */
package com.ralnolia.negombo.municipal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnolia.negombo.municipal1.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
