/*
 * Shows the details of one property record and passes on to the list or payment screen. onCreate
 * reads a PropertyInfo from the "propertyInfo" Intent extra and a "username" extra, binds the
 * layout's text views and fills them once; the numeric amounts are shown through String.valueOf.
 * Each button starts the next screen with the username, and payment also gets the same record,
 * then finishes this activity so it is not kept on the back stack.
 */
package com.ralnolia.negombo.municipal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnolia.negombo.municipal1.R;

public class PropertyDetailsActivity extends AppCompatActivity {
    PropertyInfo propertyInfo;

    TextView txtCusNo;
    TextView txtDiv;
    TextView txtOwner;
    TextView txtStreet;
    TextView txtPropertyNo;
    TextView txtDesc;
    TextView txtOffice;
    TextView txtAV;
    TextView txtArrears;
    TextView txtWarrent;
    TextView txtRate;
    TextView txtFuture;
    TextView txtDiscount;

    /**
     * Holds the "username" extra; it is forwarded unchanged to whichever screen comes next.
     */
    String tp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_details);

        Intent intent = getIntent();
        tp = intent.getStringExtra("username");
        // If the extra is missing this is null and the setText calls below throw
        // NullPointerException.
        propertyInfo = (PropertyInfo)intent.getSerializableExtra("propertyInfo");

        txtCusNo = findViewById(R.id.txtCusNo);
        txtDiv = findViewById(R.id.txtDivision);
        txtOwner = findViewById(R.id.txtOwner);
        txtStreet = findViewById(R.id.txtStreet);
        txtPropertyNo = findViewById(R.id.txtPropertyNo);
        txtDesc = findViewById(R.id.txtDes);
        txtOffice = findViewById(R.id.txtOffice);
        txtAV = findViewById(R.id.txtAV);
        txtArrears = findViewById(R.id.txtArrears);
        txtWarrent = findViewById(R.id.txtWarrent);
        txtRate = findViewById(R.id.txtRate);
        txtFuture = findViewById(R.id.txtFuture);
        txtDiscount = findViewById(R.id.txtDiscount);

        txtCusNo.setText(propertyInfo.getCustomNo());
        txtDiv.setText(propertyInfo.getDivision());
        txtOwner.setText(propertyInfo.getOwner());
        txtStreet.setText(propertyInfo.getStreet());
        txtPropertyNo.setText(propertyInfo.getPropertyNo());
        txtDesc.setText(propertyInfo.getPropertyDescription());
        // Doubles print in Java form, so an annual value of 1500 shows as "1500.0".
        txtAV.setText(String.valueOf(propertyInfo.getAnualValue()));
        txtArrears.setText(String.valueOf(propertyInfo.getArrears()));
        txtWarrent.setText(String.valueOf(propertyInfo.getWarrent()));
        txtRate.setText(String.valueOf(propertyInfo.getRate()));
        txtFuture.setText(String.valueOf(propertyInfo.getFuture()));
        txtDiscount.setText(String.valueOf(propertyInfo.getDiscount()));
        txtOffice.setText(propertyInfo.getOffice());

    }

    /**
     * Starts a fresh list screen, which fetches the properties again, instead of returning to an
     * existing one.
     */
    public void btnBackClick(View view){
        Intent intent = new Intent(PropertyDetailsActivity.this,PropertyListActivity.class);
        intent.putExtra("username", tp);
        startActivity(intent);
        finish();
    }

    /**
     * The record is serialized into the new Intent, so the payment screen works on its own copy.
     */
    public void btnPaymentClick(View view){
        Intent intent = new Intent(PropertyDetailsActivity.this,PropertyPaymentActivity.class);
        intent.putExtra("propertyInfo", propertyInfo);
        intent.putExtra("username",tp);
        startActivity(intent);
        finish();
    }
}
