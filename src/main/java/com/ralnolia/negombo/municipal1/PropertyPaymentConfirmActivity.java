/*
 * On start, a background task posts the pay amount to the rate pay-info endpoint and fills the
 * amount, bank fee and total from the reply. Once a total is shown and the user confirms, a second
 * task registers the payment and opens LoadBocActivity with the returned order ID and that total.
 * Both tasks build their requests from tp and MainClass.token and hand their parsed reply to
 * onPostExecute through the shared JSONobj field. getMyPhoneNO runs on the UI thread right after
 * the first task is started, and it overwrites tp and the shared token with stored values.
 */
package com.ralnolia.negombo.municipal1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import com.ralnolia.negombo.municipal.LoadBocActivity;

public class PropertyPaymentConfirmActivity extends AppCompatActivity {
    /**
     * Comes from the intent and must already hold the pay amount set on the previous screen.
     */
    PropertyInfo objInfo;
    /**
     * Starts as the intent's "username" and is replaced by the stored telephone number when
     * getMyPhoneNO finds user details; requests send it as userId, UserName and Mobile.
     */
    String tp;
    TextView txtCusNo, txtAmt, txtFee, txtTot;
    /**
     * Copied into the static MainClass.token, which both requests send as the Bearer header.
     */
    String token;
    //for back end Json
    JSONObject JSONobj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_payment_confirm);

        tp = getIntent().getStringExtra("username");
        objInfo = (PropertyInfo) getIntent().getSerializableExtra("propertyInfo");

        txtCusNo = findViewById(R.id.txtCusNo);
        txtAmt = findViewById(R.id.txtAmt);
        txtFee = findViewById(R.id.txtFee);
        txtTot = findViewById(R.id.txtTot);


        txtCusNo.setText(objInfo.getCustomNo());


        PropertyPayConfirmSupportClass ppcs = new PropertyPayConfirmSupportClass(PropertyPaymentConfirmActivity.this);
        // The task's constructor has already shown its progress dialog, and onPostExecute
        // dismisses it whether or not the request worked.
        ppcs.execute();
        getMyPhoneNO();
    }

    /**
     * Only when getUserDetails returns true are tp and the token replaced; otherwise the intent's
     * username stays in tp.
     */
    private Boolean getMyPhoneNO(){
        myDbAdapter helper = new myDbAdapter(PropertyPaymentConfirmActivity.this);
        Boolean ret = helper.getUserDetails();
        if(ret)
        {
            tp = helper.GetUserTelephoneNo();
            token = helper.GetUserToken();
            MainClass.token = token;
        }
        return ret;
    }


    public void btnBackClick(View view){
        Intent intent = new Intent(PropertyPaymentConfirmActivity.this, PropertyPaymentActivity.class);
        intent.putExtra("propertyInfo", objInfo);
        intent.putExtra("username", tp);
        startActivity(intent);
        finish();
    }

    public void btnListClick(View view){
        // Returns to the property list with only the username, without a propertyInfo extra.
        Intent intent = new Intent(PropertyPaymentConfirmActivity.this, PropertyListActivity.class);
        intent.putExtra("username", tp);
        startActivity(intent);
        finish();
    }

    public void btnPaymentClick(View view){
        // The bank portal gets the total on screen, so paying waits for the fee request's total.
        if (txtTot.getText().length() == 0) {
            Toast.makeText(getApplicationContext(), "Payment amount is not calculated", Toast.LENGTH_SHORT).show();
            return;
        }
        // YES starts the insert task, and NO only closes the dialog, so nothing is sent until the
        // user confirms.
        AlertDialog.Builder builder = new AlertDialog.Builder(PropertyPaymentConfirmActivity.this);
        builder.setMessage("Do you want to continue payment ?")
                .setTitle("Confirm");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                PropertyPayInsertSupportClass ppisc = new PropertyPayInsertSupportClass(PropertyPaymentConfirmActivity.this);
                ppisc.execute();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //Fetches the payment amount and bank fee
    public class PropertyPayConfirmSupportClass extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        Context context;
        String result = "";

        public PropertyPayConfirmSupportClass(Context context) {
            this.context = context;
            // ProgressDialog needs an Activity context, which is why the caller passes this
            // activity rather than the application context.
            progress = new ProgressDialog(this.context);
            progress.setMessage("Calculating Payment Amount ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection con = null;
            try{
                // The user id goes in the query string; the body carries only the location key and
                // the amount.
                String urlAddress = MainClass.RateRelatedURL + "api/ratepayinfo?userId=" + tp;
                URL url = new URL(urlAddress);
                con =(HttpURLConnection) url.openConnection();

                con.setDoOutput(true);
                // Redirects are not followed, so the reply read below comes from this URL itself.
                con.setInstanceFollowRedirects(false);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept", "application/json");
                con.setRequestProperty("charset", "utf-8");
                con.setRequestProperty("Authorization","Bearer "+ MainClass.token);
                con.setUseCaches(false);

                String data = "{\"LocationID\": \"" + MainClass.APIKEY + "\",";
                // The amount is concatenated inside quotes, so the server receives it as a JSON
                // string, not a number.
                data += "\"Amount\": \"" + objInfo.getPayAmount() + "\"}";


                OutputStream os = con.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                // HttpURLConnection.getInputStream throws for error statuses (400 and above), so a
                // rejected request ends in the catch below.
                InputStream in = con.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                // Lines are joined without separators, which JSON tolerates because line breaks
                // between tokens are only whitespace.
                while ((data = bf.readLine()) != null){
                    result += data;
                }
                bf.close();
                in.close();
                JSONobj = new JSONObject(result);

            }catch (Exception e){
                // This runs on the background thread, so the Toast is shown on the UI thread, and
                // JSONobj stays as it was.
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            }finally {
                if (con != null) con.disconnect();
            }

            // onPostExecute ignores this value and reads the parsed reply from JSONobj instead.
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // JSONobj is null here when the request or parsing failed, and the error toast has
            // already been shown from doInBackground.
            if(JSONobj != null) {
                try {
                    // Both objects must be present; a reply missing either one throws
                    // JSONException even if it carries an error status.
                    JSONObject payInfo = JSONobj.getJSONObject("PayInfo");
                    JSONObject retRes = JSONobj.getJSONObject("ReturnMsgInfo");
                    // Only "OK" fills the three fields; any other ReturnValue shows ReturnMessage
                    // and leaves txtTot empty, which keeps btnPaymentClick from going on.
                    if(retRes.getString("ReturnValue").equals("OK")){
                        txtAmt.setText(payInfo.getString("Amount"));
                        txtFee.setText(payInfo.getString("BankFee"));
                        txtTot.setText(payInfo.getString("TotAmount"));
                    }  else {
                        Toast.makeText(getApplicationContext(), retRes.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    Toast.makeText(getApplicationContext(), jsonException.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //Registers the payment and opens the bank portal
    public class PropertyPayInsertSupportClass extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        Context context;
        String result = "";

        public PropertyPayInsertSupportClass(Context context) {
            this.context = context;
            // Clears the fee reply left by the first task, so a failed insert request finds null
            // in onPostExecute and does not act on that old reply.
            JSONobj = null;
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting to bank portal ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection con = null;
            try{
                String urlAddress = MainClass.RateRelatedURL + "api/RateBankPayInfo?userId=" + tp;
                URL url = new URL(urlAddress);
                con =(HttpURLConnection) url.openConnection();

                con.setDoOutput(true);
                con.setInstanceFollowRedirects(false);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept", "application/json");
                con.setRequestProperty("charset", "utf-8");
                con.setRequestProperty("Authorization","Bearer "+ MainClass.token);
                con.setUseCaches(false);

                // tp fills both UserName and Mobile, Email is sent empty, and the amount is
                // objInfo's pay amount rather than the displayed total.
                String data = "{\"LocationID\": \"" + MainClass.APIKEY + "\",";
                data += "\"PropertyID\": \"" + objInfo.getID() + "\",";
                data += "\"UserName\": \"" + tp + "\",";
                data += "\"BranchID\": \"" + objInfo.getofficeID() + "\",";
                data += "\"Mobile\": \"" + tp + "\",";
                data += "\"Email\": \"" + "" + "\",";
                data += "\"Amount\": \"" + objInfo.getPayAmount() + "\"}";


                OutputStream os = con.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in = con.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                while ((data = bf.readLine()) != null){
                    result += data;
                }
                bf.close();
                in.close();
                JSONobj = new JSONObject(result);

            }catch (Exception e){
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            }finally {
                if (con != null) con.disconnect();
            }

            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if(JSONobj != null) {
                try {
                    JSONObject retRes = JSONobj.getJSONObject("ReturnMsgInfo");
                    if(retRes.getString("ReturnValue").equals("OK")){
                        // Read only after an "OK" status; a reply without this key throws
                        // JSONException, which the catch reports as a toast.
                        JSONObject retOrder = JSONobj.getJSONObject("ReteurnOderInfo");

                        Intent intent = new Intent(PropertyPaymentConfirmActivity.this, LoadBocActivity.class);
                        intent.putExtra("orderID", retOrder.getString("OrderID"));
                        intent.putExtra("amount", txtTot.getText().toString());
                        intent.putExtra("type", "Rate");
                        intent.putExtra("email", "");
                        intent.putExtra("userId", tp);
                        // The token is handed on explicitly so the bank screen can authorise its
                        // own calls with the same value.
                        intent.putExtra("mytoken", MainClass.token);
                        startActivity(intent);
                        // Finishing here means Back from the bank screen does not return to this
                        // confirmation.
                        finish();
                    }  else {
                        Toast.makeText(getApplicationContext(), retRes.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    Toast.makeText(getApplicationContext(), jsonException.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
