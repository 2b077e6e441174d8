/*
 * Shows the total due for one boutique passed in the intent, and checks the amount typed in before
 * moving on to the confirmation screen. The due amount is arrears + warrant + monthly rate −
 * future amount; for example, 1000 + 200 + 500 − 300 gives "Total Due = 1400.0". A valid amount is
 * stored on the BoutiqueInfo, and the same object is forwarded to BoutiquePaymentConfirmActivity.
 */
package com.ralnolia.negombo.municipal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnolia.negombo.municipal1.R;

public class BoutiquePaymentActivity extends AppCompatActivity {
    BoutiqueInfo objInfo;
    TextView txtCusNo,txtDue;
    EditText txtAmt;
    String tp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_payment);

        tp=getIntent().getStringExtra("username");
        objInfo= (BoutiqueInfo) getIntent().getSerializableExtra("boutiqueInfo");

        txtCusNo=findViewById(R.id.txtCusNo);
        txtDue=findViewById(R.id.txtDue);
        txtAmt=findViewById(R.id.txtAmount);

        txtCusNo.setText(objInfo.getCustomNo());
        double tot=objInfo.getArrears()+objInfo.getWarrent()+objInfo.getMonthly()-objInfo.getFuture();
        txtDue.setText("Total Due = "+String.valueOf(tot));
    }

    /**
     * Returns to the details screen with the unchanged object and finishes this one, so Back does
     * not bring the payment screen back.
     */
    public void btnBackClick(View view){
        Intent i=new Intent(BoutiquePaymentActivity.this,BoutiqueDetailsActivity.class);
        i.putExtra("boutiqueInfo",objInfo);
        i.putExtra("username",tp);
        startActivity(i);
        finish();
    }

    public void btnPaymentClick(View view){
        try{
            // Empty or non-numeric text throws NumberFormatException here and takes the "Invalid
            // Amount" path.
            double tot=Double.parseDouble(txtAmt.getText().toString());
            // Zero and negative amounts are rejected with an error on the field; for example, 250
            // passes and becomes the pay amount.
            if(tot>0){
                objInfo.setPayAmount(tot);
                Intent i=new Intent(BoutiquePaymentActivity.this,BoutiquePaymentConfirmActivity.class);
                i.putExtra("boutiqueInfo",objInfo);
                i.putExtra("username",tp);
                startActivity(i);
                finish();
            }
            else{
                Toast.makeText(getApplicationContext(),"Amount must greater than 0.",Toast.LENGTH_SHORT).show();
                txtAmt.setError("Amount must greater than 0.");
            }
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(),"Invalid Amount",Toast.LENGTH_SHORT).show();
            txtAmt.setError("Invalid Amount");
        }

    }
}
