/*
 * Confirms a property payment in two network steps against the rate service. onCreate reads the
 * PropertyInfo and username, loads the stored phone number and token, and starts a fee lookup that
 * posts the chosen amount and fills the amount, fee and total views. After the user confirms in a
 * dialog, the payment task posts the property, branch and amount. On an OK reply it opens the bank
 * screen with the returned order id and the displayed total. Both tasks share the JSONobj field
 * and read tp, objInfo and MainClass.token from the activity.
 */
package com.ralnolia.negombo.municipal;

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

import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.myDbAdapter;
import com.ralnolia.negombo.municipal1.MainClass;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyPaymentConfirmActivity extends AppCompatActivity {
    /**
     * txtTot stays empty until the fee lookup succeeds, and btnPaymentClick treats an empty total
     * as "not ready".
     */
    TextView txtCusNo,txtAmt,txtFee,txtTot;
    PropertyInfo objInfo;
    /**
     * tp starts as the username from the Intent and is replaced by the stored telephone number
     * when user details exist; the requests send it as userId, UserName and Mobile.
     */
    String tp, token;
    /**
     * Latest parsed server reply, written by whichever task ran last and read in that task's
     * onPostExecute.
     */
    JSONObject JSONobj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_payment_confirm);
        tp=getIntent().getStringExtra("username");
        objInfo = (PropertyInfo) getIntent().getSerializableExtra("propertyInfo");

        //variables
        txtCusNo = findViewById(R.id.txtCusNo);
        txtAmt = findViewById(R.id.txtAmt);
        txtFee = findViewById(R.id.txtFee);
        txtTot = findViewById(R.id.txtTot);

        txtCusNo.setText(objInfo.getCustomNo());

        //Read userID
        // Must run before the fee lookup starts, because that request reads tp and
        // MainClass.token, which this call sets from the stored user details.
        getMyPhoneNO();

        PropertyPayConfirmSupportClass obj = new PropertyPayConfirmSupportClass(this);
        obj.execute();
    }

    /**
     * When stored details are found, copies the phone number into tp and the token into both
     * MainClass.token and the token field. When none are found, tp keeps its Intent value and the
     * token is left unchanged. Returns whether details were found.
     */
    private Boolean getMyPhoneNO(){
        myDbAdapter db = new myDbAdapter(this);
        Boolean rtnVal =db.getUserDetails();
        if (rtnVal == true){
            tp=db.GetUserTelephoneNo();
            MainClass.token =  db.GetUserToken();
            token = MainClass.token;
        }
        return rtnVal;
    }

    public void btnBackClick(View view) {
        Intent intent = new Intent(this, PropertyPaymentActivity.class);
        intent.putExtra("propertyInfo", objInfo);
        intent.putExtra("username", tp);
        startActivity(intent);
        finish();
    }
    /**
     * Goes back to the property list carrying only the username; objInfo and its chosen amount are
     * not passed on.
     */
    public void btnListClick(View view) {
        Intent intent = new Intent(this, PropertyListActivity.class);
        intent.putExtra("username", tp);
        startActivity(intent);
        finish();
    }

    public void btnPaymentClick(View view) {
        // The total is filled only by an OK fee lookup; without it there is no amount to pay.
        if (txtTot.getText().length() == 0) {
            Toast.makeText(getApplicationContext(), "Payment amount is not calculated", Toast.LENGTH_SHORT).show();
            return;
        }
        // The payment request starts only from the YES button; NO just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to continue payment ?")
                .setTitle("Confirm");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The qualified this passes the activity, not the listener, as the Context for the
                // task's progress dialog.
                PropertyPayInsertSupportClass obj = new PropertyPayInsertSupportClass(PropertyPaymentConfirmActivity.this);
                obj.execute();

            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fetches the bank fee and total for the chosen amount. Failures show the exception message as
     * a toast and leave JSONobj null.
     */
    public class PropertyPayConfirmSupportClass extends AsyncTask<String, Void, String> {
        String result = "";
        Context context;
        ProgressDialog progress;

        /**
         * The constructor runs on the calling UI thread, so the progress dialog is showing before
         * the background request begins.
         */
        public PropertyPayConfirmSupportClass(Context context) {
            this.context = context;
            JSONobj = null;
            //setup progress dialog
            progress = new ProgressDialog(this.context);
            progress.setMessage("Calculating Payment Amount ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... param) {
            HttpURLConnection client = null;
            try {
                // The user id goes in the query string, while the location key and the amount go
                // in the JSON body.
                String postUrl= MainClass.RateRelatedURL + "api/ratepayinfo?userId="+tp;
                URL url = new URL(postUrl);
                client = (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setInstanceFollowRedirects(false);
                client.setRequestMethod("POST");
                client.setRequestProperty ("Content-Type", "application/json");
                client.setRequestProperty("Accept", "application/json");
                client.setRequestProperty("charset", "utf-8");
                client.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                client.setUseCaches( false );

                // The body becomes {"LocationID": "<key>","Amount": "<amount>"}, with the amount
                // in Java's double text form, so 1500 is sent as "1500.0".
                String textToPost = "{\"LocationID\": \"" + MainClass.APIKEY + "\",";
                textToPost += "\"Amount\": \"" + objInfo.getPayAmount() + "\"}";

                //Send request
                OutputStream out = client.getOutputStream();
                out.write(textToPost.getBytes("UTF-8"));
                out.flush();
                out.close();

                //Get Response
                InputStream isr =  client.getInputStream();
                BufferedReader reader=new BufferedReader(new InputStreamReader(isr ,"UTF-8" ));
                String line="";
                // readLine drops line breaks, so a reply spread over several lines is joined into
                // one string before parsing.
                while ((line = reader.readLine()) != null) {
                    result = result + line;
                }
                isr.close();
                reader.close();

                // JSONobj is shared by both tasks; each clears it when created, so a failed
                // request leaves it null instead of the other task's reply.
                JSONobj = new JSONObject(result);
            } catch (Exception err) {
                // Toasts must be shown on the UI thread
                final String msg = err.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (client != null) client.disconnect();
            }

            // The return value is not used; the result reaches onPostExecute through JSONobj.
            return "";
        }

        @Override
        protected void onPostExecute(String unused) {
            // onPostExecute runs on the UI thread, so it can dismiss the dialog and update the
            // views directly.
            if(progress.isShowing()){
                progress.dismiss();
            }
            // A null JSONobj means the request or the parse failed and its message was already
            // shown as a toast, so nothing more is shown here.
            if(JSONobj!=null){
                try {
                    // PayInfo is read only on OK, so a non-OK reply without it still shows its
                    // message.
                    JSONObject rtnMsg = JSONobj.getJSONObject("ReturnMsgInfo");
                    if(rtnMsg.getString("ReturnValue").equals("OK")){
                        JSONObject payObj = JSONobj.getJSONObject("PayInfo");
                        // The server's strings are shown as they arrive, with no local formatting.
                        txtAmt.setText(payObj.getString("Amount"));
                        txtFee.setText(payObj.getString("BankFee"));
                        txtTot.setText(payObj.getString("TotAmount"));
                    }else{
                        Toast.makeText(getApplicationContext(), rtnMsg.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                    }
                }catch(JSONException err){
                    err.printStackTrace();
                    Toast.makeText(getApplicationContext(), err.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Posts the payment order for the confirmed amount and opens the bank screen with the returned
     * order id. On a non-OK reply or an error it shows a toast and stays on this screen.
     */
    public class PropertyPayInsertSupportClass extends AsyncTask<String, Void, String> {
        String result = "";
        Context context;
        ProgressDialog progress;

        public PropertyPayInsertSupportClass(Context context) {
            this.context = context;
            // Clearing the shared reply here means a failed order request cannot act on the
            // earlier fee lookup reply.
            JSONobj = null;
            //setup progress dialog
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting to bank portal ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... param) {
            HttpURLConnection client = null;
            try {
                // Same connection setup as the fee lookup, but with a different endpoint and a
                // fuller body.
                String postUrl= MainClass.RateRelatedURL + "api/RateBankPayInfo?userId="+tp;
                URL url = new URL(postUrl);
                client = (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setInstanceFollowRedirects(false);
                client.setRequestMethod("POST");
                client.setRequestProperty ("Content-Type", "application/json");
                client.setRequestProperty("Accept", "application/json");
                client.setRequestProperty("charset", "utf-8");
                client.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                client.setUseCaches( false );

                String textToPost = "{\"LocationID\": \"" + MainClass.APIKEY + "\",";
                textToPost += "\"PropertyID\": \"" + objInfo.getID() + "\",";
                // tp is sent as both UserName and Mobile, and Email is always an empty string.
                textToPost += "\"UserName\": \"" + tp + "\",";
                textToPost += "\"BranchID\": \"" + objInfo.getofficeID() + "\",";
                textToPost += "\"Mobile\": \"" + tp + "\",";
                textToPost += "\"Email\": \"\",";
                // The amount sent here is the stored pay amount before the fee, while the bank
                // screen is later given the total that includes the fee.
                textToPost += "\"Amount\": \"" + objInfo.getPayAmount() + "\"}";

                //Send request
                OutputStream out = client.getOutputStream();
                out.write(textToPost.getBytes("UTF-8"));
                out.flush();
                out.close();

                //Get Response
                InputStream isr =  client.getInputStream();
                BufferedReader reader=new BufferedReader(new InputStreamReader(isr ,"UTF-8" ));
                String line="";
                while ((line = reader.readLine()) != null) {
                    result = result + line;
                }
                isr.close();
                reader.close();

                JSONobj = new JSONObject(result);
            } catch (Exception err) {
                // Toasts must be shown on the UI thread
                final String msg = err.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (client != null) client.disconnect();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String unused) {
            if(progress.isShowing()){
                progress.dismiss();
            }
            if(JSONobj!=null){
                try {

                    JSONObject rtnMsg = JSONobj.getJSONObject("ReturnMsgInfo");
                    if(rtnMsg.getString("ReturnValue").equals("OK")){
                        // A reply without this exact key throws JSONException, which the catch
                        // below reports as a toast.
                        JSONObject orderObj = JSONobj.getJSONObject("ReteurnOderInfo");
                        Intent intent = new Intent(PropertyPaymentConfirmActivity.this, LoadBocActivity.class);
                        intent.putExtra("orderID",orderObj.getString("OrderID"));
                        // The amount passed on is the displayed total including the bank fee;
                        // btnPaymentClick refuses to pay until the fee lookup has filled txtTot.
                        intent.putExtra("amount",txtTot.getText().toString());
                        intent.putExtra("type","Rate");
                        intent.putExtra("email","");
                        intent.putExtra("userId", tp);
                        // The current token and user id go along with the order, so the bank
                        // screen receives them together.
                        intent.putExtra("mytoken", MainClass.token);
                        startActivity(intent);
                        // finish closes the confirm screen once the bank screen is started.
                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(), rtnMsg.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                    }

                }catch(JSONException err){
                    err.printStackTrace();
                    Toast.makeText(getApplicationContext(), err.getMessage(), Toast.LENGTH_SHORT).show();
                }catch(Exception e) {          // most generic exception for any other errors
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
