/*
 * Shows the amount due on a property and collects the amount the user wants to pay. onCreate reads
 * the username and a serialized PropertyInfo from the launching Intent, shows the property's
 * number and works out the due total. The payment button stores a positive amount in that same
 * PropertyInfo and passes it, with the username, to the confirm screen. The back button returns
 * both to the details screen.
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

import java.text.DecimalFormat;

public class PropertyPaymentActivity extends AppCompatActivity {
    TextView txtCusNo,txtDue;
    EditText txtAmt;
    PropertyInfo objInfo;

    /**
     * Shared formatter with exactly two decimals, so 1234.5 is shown as "1234.50".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");
    String tp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_payment);
        //parameters
        tp=getIntent().getStringExtra("username");
        objInfo = (PropertyInfo) getIntent().getSerializableExtra("propertyInfo");

        //variables
        txtCusNo = findViewById(R.id.txtCusNo);
        txtDue = findViewById(R.id.txtDue);
        txtAmt = findViewById(R.id.txtAmount);

        txtCusNo.setText(objInfo.getCustomNo());

        // Charges are added and credits taken away: arrears 500 + warrant 20 + rate 300 - future
        // 100 - discount 50 gives 670.00. The result is negative when the credits are larger than
        // the charges.
        double due = objInfo.getArrears() + objInfo.getWarrent() + objInfo.getRate() - objInfo.getFuture() - objInfo.getDiscount();
        txtDue.setText("Total Due = " + df.format(due));
    }

    public void btnBackClick(View view) {
        Intent intent = new Intent(this, PropertyDetailsActivity.class);
        intent.putExtra("propertyInfo", objInfo);
        intent.putExtra("username", tp);
        startActivity(intent);
        finish();
    }

    public void btnPaymentClick(View view) {
        try{
            // parseDouble throws on empty or non-numeric text, and the catch below turns that into
            // the "Invalid Amount" error.
            double amt = Double.parseDouble(txtAmt.getText().toString());
            if(amt>0){
                //ADD AMOUNT TO PARAMETER CLASS
                objInfo.setPayAmount(amt);
                Intent intent = new Intent(this, PropertyPaymentConfirmActivity.class);
                intent.putExtra("propertyInfo", objInfo);
                intent.putExtra("username", tp);
                startActivity(intent);
                // finish closes this screen so it does not stay on the back stack under the next
                // one.
                finish();
            }else{
                Toast.makeText(getApplicationContext(),"Amount must greater than 0.",Toast.LENGTH_SHORT).show();
                txtAmt.setError("Amount must greater than 0.");
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"Invalid Amount",Toast.LENGTH_SHORT).show();
            txtAmt.setError("Invalid Amount");
        }
    }
}
