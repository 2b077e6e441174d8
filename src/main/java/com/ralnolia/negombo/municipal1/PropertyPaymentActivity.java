/*
 * Shows a property's customer number and total due, reads the amount the user wants to pay, and
 * sends the PropertyInfo, with that amount set on it, to the confirmation screen. Both the back
 * and pay handlers pass the "propertyInfo" and "username" extras on, then finish this activity
 * after starting the next, so the screens do not stack.
 */
package com.ralnolia.negombo.municipal1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

public class PropertyPaymentActivity extends AppCompatActivity {

    TextView txtDue,txtCusNo;
    EditText txtAmt;
    PropertyInfo objInfo;
    /**
     * Fixes two decimals, e.g. 1125.5 shows as "1125.50".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");
    String tp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_payment);

        tp = getIntent().getStringExtra("username");
        // The launching intent must carry a "propertyInfo" extra, because objInfo is used below
        // without a null check.
        objInfo = (PropertyInfo) getIntent().getSerializableExtra("propertyInfo");

        txtCusNo = findViewById(R.id.txtCusNo);
        txtDue = findViewById(R.id.txtDue);
        txtAmt = findViewById(R.id.txtAmount);
        txtCusNo.setText(objInfo.getCustomNo());


        // Adds arrears, warrant and rate, then subtracts the future and discount values; e.g. 1000
        // + 50 + 200 - 100 - 25 = 1125, shown as "Total Due = 1125.00".
        double totDue = objInfo.getArrears() + objInfo.getWarrent() + objInfo.getRate() - objInfo.getFuture() - objInfo.getDiscount();

        txtDue.setText("Total Due = " + df.format(totDue));


    }

    public void btnBackClick(View view){
        Intent intent = new Intent(PropertyPaymentActivity.this, PropertyDetailsActivity.class);
        intent.putExtra("propertyInfo", objInfo);
        intent.putExtra("username", tp);
        startActivity(intent);
        finish();
    }

    public void btnPaymentClick(View view){
        try{
            // An empty or non-numeric field makes parseDouble throw, which the catch reports as
            // "Invalid Amount"; "0" and negative values reach the else branch instead.
            double tempAmt = Double.parseDouble(txtAmt.getText().toString());
            if(tempAmt > 0)
            {
                // The amount travels inside the serialized PropertyInfo, and the confirm screen
                // reads it back with getPayAmount for its requests.
                objInfo.setPayAmount(tempAmt);
                Intent intent = new Intent(PropertyPaymentActivity.this, PropertyPaymentConfirmActivity.class);
                intent.putExtra("propertyInfo", objInfo);
                intent.putExtra("username", tp);
                startActivity(intent);
                finish();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Amount must greater than 0.", Toast.LENGTH_SHORT).show();
                txtAmt.setError("Amount must greater than 0.");
            }
        } catch (Exception e){
            Toast.makeText(getApplicationContext(), "Invalid Amount", Toast.LENGTH_SHORT).show();
            txtAmt.setError("Invalid Amount");

        }

    }



}
