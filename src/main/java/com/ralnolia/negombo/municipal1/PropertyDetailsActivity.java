/*
 * Shows one property's details, passed in through the intent, and lets the user go back to the
 * list or on to payment. onCreate reads the serialized PropertyInfo and the "username" extra,
 * binds the thirteen text views, and fills them. Both button handlers forward the same username,
 * start the next screen, and finish this one.
 */
package com.ralnolia.negombo.municipal1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PropertyDetailsActivity extends AppCompatActivity {
    PropertyInfo propertyInfo;
    TextView txtCusNo,txtDiv,txtOwner,txtStreet,txtDesc,txtAV,txtPropertyNo,txtArrears,txtWarrent,txtRate,txtFuture,txtDiscount,txtOffice;
    String tp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_details);
        // tp holds the "username" extra unchanged and is passed on to whichever screen a button
        // opens.
        tp= getIntent().getStringExtra("username");
        // There is no null check here. If the extra is absent, the first setText below throws
        // NullPointerException.
        propertyInfo = (PropertyInfo)getIntent().getSerializableExtra("propertyInfo");

        txtCusNo=findViewById(R.id.txtCusNo);
        txtDiv=findViewById(R.id.txtDivision);
        txtOwner=findViewById(R.id.txtOwner);
        txtStreet=findViewById(R.id.txtStreet);
        txtPropertyNo=findViewById(R.id.txtPropertyNo);
        txtDesc=findViewById(R.id.txtDes);
        txtOffice=findViewById(R.id.txtOffice);
        txtAV=findViewById(R.id.txtAV);
        txtArrears=findViewById(R.id.txtArrears);
        txtWarrent=findViewById(R.id.txtWarrent);
        txtRate=findViewById(R.id.txtRate);
        txtFuture=findViewById(R.id.txtFuture);
        txtDiscount=findViewById(R.id.txtDiscount);

        txtCusNo.setText(propertyInfo.getCustomNo());
        txtDiv.setText(propertyInfo.getDivision());
        txtOwner.setText(propertyInfo.getOwner());
        txtStreet.setText(propertyInfo.getStreet());
        txtPropertyNo.setText(propertyInfo.getPropertyNo());
        txtDesc.setText(propertyInfo.getPropertyDescription());
        // Numeric fields are doubles shown through String.valueOf, so an annual value of 1500
        // appears as "1500.0".
        txtAV.setText(String.valueOf(propertyInfo.getAnualValue()));
        txtArrears.setText(String.valueOf(propertyInfo.getArrears()));
        txtWarrent.setText(String.valueOf(propertyInfo.getWarrent()));
        txtRate.setText(String.valueOf(propertyInfo.getRate()));
        txtFuture.setText(String.valueOf(propertyInfo.getFuture()));
        txtDiscount.setText(String.valueOf(propertyInfo.getDiscount()));
        txtOffice.setText(propertyInfo.getOffice());

    }
    /**
     * Opens a new list screen rather than returning to an earlier one. finish() removes this
     * screen from the back stack.
     */
    public void btnBackClick(View view){
        Intent intent =new Intent(this,PropertyListActivity.class);
        intent.putExtra("username",tp);
        startActivity(intent);
        finish();
    }
    /**
     * The payment screen receives the same PropertyInfo under "propertyInfo", plus the username.
     * Because of finish(), pressing back from payment does not come here.
     */
    public void btnPaymentClick(View view){
        Intent intent =new Intent(this,PropertyPaymentActivity.class);
        intent.putExtra("propertyInfo",propertyInfo);
        intent.putExtra("username",tp);
        startActivity(intent);
        finish();
    }
}
