/*
 * Shows one boutique's number and total amount due, reads the amount the user wants to pay, and
 * forwards the record with that amount to BoutiquePaymentConfirmActivity. The BoutiqueInfo and
 * username arrive as intent extras and are passed on unchanged to whichever screen is opened next.
 */
package com.ralnolia.negombo.municipal1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.ralnolia.negombo.municipal.BoutiqueInfo;
import com.ralnolia.negombo.municipal.BoutiqueDetailsActivity;

public class BoutiquePaymentActivity extends AppCompatActivity {
    BoutiqueInfo objInfo;
    String tp;

    TextView txtCusNo,txtDue;
    EditText txtAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_payment);

        tp = getIntent().getStringExtra("username");
        // A missing extra makes this null, and the lines below then throw NullPointerException.
        objInfo = (BoutiqueInfo) getIntent().getSerializableExtra("boutiqueInfo");

        txtCusNo = findViewById(R.id.txtCusNo);
        txtDue = findViewById(R.id.txtDue);
        txtAmt = findViewById(R.id.txtAmount);

        txtCusNo.setText(objInfo.getCustomNo());
        // Due is arrears plus warrant plus the monthly rate minus the future amount, e.g. 1000 +
        // 200 + 500 - 300 gives 1400.0.
        double itemAmt = objInfo.getArrears() + objInfo.getWarrent() + objInfo.getMonthly() - objInfo.getFuture();
        txtDue.setText("Total Due = " + String.valueOf(itemAmt) );

    }

    /**
     * Returns to the details screen with the same record and finishes this one.
     */
    public void btnBackClick(View v){

        Intent viewForm = new Intent(BoutiquePaymentActivity.this,BoutiqueDetailsActivity.class);
        viewForm.putExtra("boutiqueInfo",objInfo);
        viewForm.putExtra("username", tp);
        startActivity(viewForm);
        finish();
    }

    public void btnPaymentClick(View v){


        try{
            // Empty or non-numeric text throws NumberFormatException and is reported as Invalid
            // Amount; the text NaN parses, but it fails the check below.
            double userSubm = Double.parseDouble(txtAmt.getText().toString());

            if (userSubm > 0 ){

                // The amount is only checked to be positive, not compared with the total due,
                // before it is stored on the record that goes to the confirmation screen.
                objInfo.setPayAmount(userSubm);

                Intent viewForm = new Intent(BoutiquePaymentActivity.this,BoutiquePaymentConfirmActivity.class);
                viewForm.putExtra("boutiqueInfo",objInfo);
                viewForm.putExtra("username", tp);
                startActivity(viewForm);
                finish();

            }else{

                Toast.makeText(getApplicationContext(), "Amount must greater than 0." , Toast.LENGTH_SHORT).show();
                txtAmt.setError("Amount must greater than 0.");
            }

        }
        catch (Exception  e)
        {
            Toast.makeText(getApplicationContext(), "Invalid Amount" , Toast.LENGTH_SHORT).show();
            txtAmt.setError("Invalid Amount");
        }

    }
}
