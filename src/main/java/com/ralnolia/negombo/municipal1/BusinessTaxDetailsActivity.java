/*
 * Shows one business-tax record handed over by the calling screen and lets the user go back to the
 * list or on to payment. onCreate reads the username and the serialized BusinessTaxInfo from the
 * intent extras and fills the labels. Both button handlers pass the username on, and the payment
 * handler also passes the same record.
 */
package com.ralnolia.negombo.municipal1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BusinessTaxDetailsActivity extends AppCompatActivity {
    BusinessTaxInfo objInfo;
    TextView txtCusNo,txtOwner,txtAdd,txtBal,txtDue,txtOffice,txtMobile,txtCategory;
    String tp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_tax_details);


        tp=getIntent().getStringExtra("username");
        // The record must be in the intent: every setText below dereferences objInfo, so a missing
        // extra fails at the first label.
        objInfo = (BusinessTaxInfo) getIntent().getSerializableExtra("businessTaxInfo");

        txtCusNo=findViewById(R.id.txtCusNo);
        txtOwner=findViewById(R.id.txtOwner);
        txtAdd=findViewById(R.id.txtAdd);
        txtBal=findViewById(R.id.txtBal);
        txtDue=findViewById(R.id.txtDue);
        txtOffice=findViewById(R.id.txtOffice);
        txtMobile=findViewById(R.id.txtVerfiCode);
        txtCategory=findViewById(R.id.txtCategory);

        txtCusNo.setText(objInfo.getCustomNo());
        txtOwner.setText(objInfo.getOwner());
        txtAdd.setText(objInfo.getAddress());
        txtBal.setText(String.valueOf(objInfo.getBalance()));
        // The due label shows the balance alone; for example, a balance of 1500.0 prints "Total
        // Due = 1500.0".
        double totalDue= objInfo.getBalance();
        txtDue.setText("Total Due = " + String.valueOf(totalDue));
        txtMobile.setText( objInfo.getMobile());
        txtOffice.setText( objInfo.getOffice());
        txtCategory.setText(objInfo.getCategorye());
    }

    /**
     * Both buttons call finish(), so this screen does not stay on the back stack behind the next
     * one.
     */
    public void btnBackClick(View v) {
        Intent in = new Intent(BusinessTaxDetailsActivity.this, BusinesTaxListActivity.class);
        in.putExtra("username",tp);
        startActivity(in);
        finish();
    }
    public void btnPaymentClick(View v) {
        Intent in = new Intent(BusinessTaxDetailsActivity.this, BusinessTaxPaymentActivity.class);
        in.putExtra("username",tp);
        in.putExtra("businessTaxInfo", objInfo);
        startActivity(in);
        finish();
    }
}
