/*
 * Displays one boutique record passed in through the starting intent, computes a total due from
 * it, and moves on to the list or payment screen. The record arrives as a serialized BoutiqueInfo
 * under "boutiqueInfo" and the username under "username". Both are kept in fields so the two View
 * handlers can pass them on. Each handler starts the next activity and then finishes this one.
 */
package com.ralnolia.negombo.municipal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnolia.negombo.municipal1.R;

public class BoutiqueDetailsActivity extends AppCompatActivity {

    TextView txtCusNo,txtDiv,txtOwner,txtAdd,txtMonthlyFee,txtArrears,txtWarrent,txtMonthly,txtFuture,txtoffice,txtDue;
    BoutiqueInfo objInfo;
    String tp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_details);

        // Keeps the username (null if the extra is absent) so it can be forwarded to whichever
        // screen opens next.
        tp = getIntent().getStringExtra("username");

        // objInfo must be non-null here, or the first setText call below throws a
        // NullPointerException.
        objInfo = (BoutiqueInfo)getIntent().getSerializableExtra("boutiqueInfo");

        txtCusNo = findViewById(R.id.txtCusNo);
        txtDiv = findViewById(R.id.txtDivision);
        txtOwner = findViewById(R.id.txtOwner);
        txtAdd = findViewById(R.id.txtAdd);
        txtMonthlyFee = findViewById(R.id.txtMonthlyFee);
        txtArrears = findViewById(R.id.txtArrears);
        txtWarrent = findViewById(R.id.txtWarrent);
        txtMonthly = findViewById(R.id.txtMonthly);
        txtFuture = findViewById(R.id.txtFuture);
        txtoffice = findViewById(R.id.txtOffice);
        txtDue =findViewById(R.id.txtDue);

        txtCusNo.setText(objInfo.getCustomNo());
        txtDiv.setText(objInfo.getDivision());
       txtOwner.setText(objInfo.getOwner());
        txtAdd.setText(objInfo.getAddress());
        // Numeric fields go through String.valueOf, so a double such as 100 shows as "100.0".
        txtMonthlyFee.setText(String.valueOf(objInfo.getMonthlyFee()));
        txtArrears.setText(String.valueOf(objInfo.getArrears()));
        txtWarrent.setText(String.valueOf(objInfo.getWarrent()));
        txtMonthly.setText(String.valueOf(objInfo.getMonthly()));
        txtFuture.setText(String.valueOf(objInfo.getFuture()));
        txtoffice.setText(objInfo.getOffice());

        // Monthly fee is displayed but not summed; for example, arrears 100 + warrent 20 + monthly
        // 50 − future 30 gives 140.0.
        double d = objInfo.getArrears() + objInfo.getWarrent() + objInfo.getMonthly() - objInfo.getFuture();

        txtDue.setText("Total Due = " + String.valueOf(d));
    }

    public void btnBackClick(View v){
        Intent newAct = new Intent(this,BoutiqueListActivity.class);
        newAct.putExtra("username",tp);
        startActivity(newAct);

        finish();
    }

    public void btnPaymentClick(View v){
        Intent newAct = new Intent(this,BoutiquePaymentActivity.class);
        // The same record read in onCreate goes to the payment screen along with the username.
        newAct.putExtra("boutiqueInfo",objInfo);
        newAct.putExtra("username", tp);
        startActivity(newAct);
        finish();
    }
}
