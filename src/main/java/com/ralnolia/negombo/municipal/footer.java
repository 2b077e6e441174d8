/*
 * Only inflates the activity_footer layout; onCreate binds no views and sets no listeners.
 */
package com.ralnolia.negombo.municipal;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnolia.negombo.municipal1.R;

public class footer extends AppCompatActivity {
    TextView tvSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footer);
    }
}
