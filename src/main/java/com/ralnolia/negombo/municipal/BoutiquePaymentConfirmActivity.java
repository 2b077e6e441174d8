/*
 * Shows the amount, bank fee and total for one boutique payment and, once the user confirms,
 * registers the payment and hands off to LoadBocActivity. onCreate reads the boutique and user
 * from the intent and refreshes the user and token from the local database. It then starts a
 * background task that posts the amount to the PayInfo endpoint and fills the three amount fields.
 * btnPaymentClick asks for confirmation and starts a second task that posts the order to
 * BankPayInfo; on an OK reply that task opens LoadBocActivity with the returned order ID and the
 * displayed total. Both tasks pass their parsed reply through the shared JSONobj field.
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

public class BoutiquePaymentConfirmActivity extends AppCompatActivity {
    /**
     * tp is the user identifier sent as the userId query parameter and as Mobile and UserName;
     * token mirrors the stored token that is copied into MainClass.token.
     */
    String tp, token;

    BoutiqueInfo objInfo;
    TextView txtCusNo;
    TextView txtAmt;
    TextView txtFee;
    TextView txtTot;

    /**
     * Holds the parsed reply of whichever task ran last; each task's onPostExecute reads it on the
     * UI thread after doInBackground has written it.
     */
    JSONObject JSONobj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_payment_confirm);

        // This is only a starting value: getMyPhoneNO replaces tp when the local database has user
        // details.
        tp = getIntent().getStringExtra("username");
        // The starting intent must carry a boutiqueInfo extra, because objInfo is dereferenced in
        // the next lines and in both tasks.
        objInfo = (BoutiqueInfo) getIntent().getSerializableExtra("boutiqueInfo");
        txtCusNo = findViewById(R.id.txtCusNo);
        txtAmt = findViewById(R.id.txtAmt);
        txtFee = findViewById(R.id.txtFee);
        txtTot = findViewById(R.id.txtTot);

        txtCusNo.setText(objInfo.getCustomNo());

        // This must run before the task starts: it sets MainClass.token, which both tasks send as
        // the Bearer token, and it may replace tp, which goes into the request URL.
        getMyPhoneNO();

        //// Calculate Payment
        BoutiquePayConfirmSupportClass task = new BoutiquePayConfirmSupportClass(this);
        // Runs asynchronously; the amount, fee and total fields stay at their layout defaults
        // until onPostExecute fills them, and payment is refused until then.
        task.execute();
    }

    /**
     * Passes the same boutique and user to BoutiquePaymentActivity; this activity is not finished
     * and stays on the back stack.
     */
    public void btnBackClick(View v)
    {
        Intent ii = new Intent(BoutiquePaymentConfirmActivity.this, BoutiquePaymentActivity.class);
        ii.putExtra("boutiqueInfo", objInfo);
        ii.putExtra("username", tp);
        startActivity(ii);
    } // End btnBackClick method

    /**
     * Does the same hand-off as btnBackClick, but to BoutiqueListActivity.
     */
    public void btnListClick(View v)
    {
        Intent ii = new Intent(BoutiquePaymentConfirmActivity.this, BoutiqueListActivity.class);
        ii.putExtra("boutiqueInfo", objInfo);
        ii.putExtra("username", tp);
        startActivity(ii);
    } // End btnListClick method

    public void btnPaymentClick(View v)
    {
        // The total is filled only by an OK calculation reply; without it there is no amount to pay.
        if (txtTot.getText().length() == 0) {
            Toast.makeText(getApplicationContext(), "Payment amount is not calculated", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Setting Dialog Message
        builder.setMessage("Do you want to continue payment ?")
        // Setting Dialog Title
                .setTitle("Confirm");

        // Each YES tap starts a new insert task, and each task shows its own progress dialog.
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ////// Go for pay
                BoutiquePayInsertSupportClass task = new BoutiquePayInsertSupportClass(BoutiquePaymentConfirmActivity.this);
                task.execute();

            } // End onclick method
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    } // End btnPaymentClick method

    /**
     * Posts the boutique's pay amount and, on an OK reply, writes the returned amount, bank fee
     * and total into the three TextViews.
     */
    public class BoutiquePayConfirmSupportClass extends AsyncTask<String, Void, String> {

        String result = "";
        Context context;
        ProgressDialog progress;

        /**
         * The constructor runs on the UI thread, so the progress dialog is showing before
         * doInBackground starts. Clearing JSONobj here keeps an earlier reply from being read if
         * this request fails.
         */
        public BoutiquePayConfirmSupportClass(Context c)
        {
            context = c;
            JSONobj = null;
            progress = new ProgressDialog(context);
            progress.setMessage("Calculating Payment Amount ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection con = null;
            try {

                String url = MainClass.BoutiqueRelatedURL + "api/PayInfo" + "?userId=" + tp;
                URL object=new URL(url);

                con = (HttpURLConnection) object.openConnection();
                con.setDoOutput(true);
                con.setInstanceFollowRedirects(false);

                con.setRequestMethod("POST");

                con.setRequestProperty("Content-Type"  , "application/json");
                con.setRequestProperty("Accept"        , "application/json");
                con.setRequestProperty("charset"       , "utf-8");
                con.setRequestProperty("Authorization" , "Bearer " + MainClass.token);
                con.setUseCaches(false);


                // The JSON body is built by string concatenation with both values quoted; for
                // example, if getPayAmount yields 250, the body ends with "Amount": "250"}.
                String query = "{\"LocationID\": \"" + MainClass.APIKEY + "\",";
                query = query + "\"Amount\": \"" + objInfo.getPayAmount() + "\"}";

                OutputStream os = con.getOutputStream();
                os.write(query.getBytes("UTF-8"));
                os.flush();
                os.close();

                // getInputStream throws for an HTTP error status, so a rejected request goes to
                // the catch and JSONobj stays null.
                InputStream responseStream=con.getInputStream();
                BufferedReader br=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));

                //The following part copies response into JSONObject
                String u;
                result="";
                // readLine strips line breaks, so a multi-line reply is joined into one string
                // before parsing.
                while((u=br.readLine())!=null)
                {
                    result+=u;
                }
                br.close();
                responseStream.close();
                // JSONobj is shared with BoutiquePayInsertSupportClass. Each task clears it when
                // created, so a failed request leaves it null.
                JSONobj = new JSONObject(result);

                return "";
            }
            catch (Exception ex) {
                // Toasts must be shown on the UI thread
                final String error = ex.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (con != null) con.disconnect();
            }
            // Both paths return an empty string; onPostExecute decides by whether JSONobj was set,
            // not by this value.
            return "";
        }

        @Override
        protected void onPostExecute(String msg) {

            JSONObject pay = null;
            JSONObject ret = null;
            String res = "";

            // The dialog is dismissed first, so it closes whether or not the reply parses.
            if (progress.isShowing()) {
                progress.dismiss();
            }

            // If the request failed, JSONobj stays null and the total keeps its layout value, so
            // btnPaymentClick refuses to pay.
            if (JSONobj != null) {
                try {

                    // The reply is expected to hold ReturnMsgInfo.ReturnValue and, on OK, a
                    // PayInfo object whose Amount, BankFee and TotAmount are read as strings and
                    // shown unchanged.
                    ret = JSONobj.getJSONObject("ReturnMsgInfo");
                    res = ret.getString("ReturnValue");
                    if (res.equals("OK")){
                        pay = JSONobj.getJSONObject("PayInfo");
                        txtAmt.setText(pay.getString("Amount"));
                        txtFee.setText(pay.getString("BankFee"));
                        txtTot.setText(pay.getString("TotAmount"));
                    } else{
                        // Any other ReturnValue shows the returned ReturnMessage and leaves the
                        // total text as it was.
                        Toast.makeText(getApplicationContext(), ret.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Parsing stops at the first missing key, so fields after that key keep their
                    // previous text.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        } //// End Post Method
    } // End BoutiquePayConfirmSupportClass class


    /**
     * Registers the payment with the BankPayInfo endpoint and, on an OK reply, opens
     * LoadBocActivity to continue with the returned order.
     */
    public class BoutiquePayInsertSupportClass extends AsyncTask<String, Void, String> {

        String result = "";
        Context context;
        ProgressDialog progress;

        public BoutiquePayInsertSupportClass(Context c)
        {
            context = c;
            // Clearing the calculation reply means a failed insert leaves null here, so the
            // earlier PayInfo reply is never read as an order reply.
            JSONobj = null;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting to bank portal ....");
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection con = null;
            try {

                String url = MainClass.BoutiqueRelatedURL + "api/BankPayInfo" + "?userId=" + tp;
                URL object=new URL(url);

                con = (HttpURLConnection) object.openConnection();
                con.setDoOutput(true);
                con.setInstanceFollowRedirects(false);

                con.setRequestMethod("POST");

                con.setRequestProperty("Content-Type"  , "application/json");
                con.setRequestProperty("Accept"        , "application/json");
                con.setRequestProperty("charset"       , "utf-8");
                con.setRequestProperty("Authorization" , "Bearer " + MainClass.token);
                con.setUseCaches(false);


                // LocationID and BranchID both carry MainClass.APIKEY, Mobile and UserName both
                // carry tp, and Email is sent empty; the boutique number and ID come from objInfo.
                String bulk = "{\"LocationID\": \"" + MainClass.APIKEY + "\",";
                           bulk = bulk + "\"BoutiqueNo\": \"" + objInfo.getCustomNo() + "\",";
                           bulk = bulk + "\"BoutiqueID\": \"" + objInfo.getID() + "\",";
                           bulk = bulk + "\"Email\": \"\",";
                           bulk = bulk + "\"BranchID\": \"" + MainClass.APIKEY + "\",";
                           bulk = bulk + "\"Mobile\": \"" + tp + "\",";
                           bulk = bulk + "\"UserName\": \"" + tp + "\",";
                           bulk = bulk + "\"Amount\": \"" + objInfo.getPayAmount() + "\"}";


                OutputStream os = con.getOutputStream();
                os.write(bulk.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream responseStream=con.getInputStream();
                BufferedReader br=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));

                //The following part copies response into JSONObject
                String u;
                result="";
                while((u=br.readLine())!=null)
                {
                    result+=u;
                }
                br.close();
                responseStream.close();
                JSONobj = new JSONObject(result);

                return "";
            }
            catch (Exception ex) {
                // Toasts must be shown on the UI thread
                final String error = ex.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (con != null) con.disconnect();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String msg) {

            JSONObject ret = null;
            JSONObject ord = null;
            String res = "";

            if (progress.isShowing()) {
                progress.dismiss();
            }

            // A failed request leaves JSONobj null, so nothing happens here beyond closing the
            // dialog; the error toast came from doInBackground.
            if (JSONobj != null) {
                try {

                    ret = JSONobj.getJSONObject("ReturnMsgInfo");
                    res = ret.getString("ReturnValue");

                    if (res.equals("OK")){
                        // The order object is read under the key ReteurnOderInfo exactly as
                        // spelled, and its OrderID is what LoadBocActivity receives.
                        ord = JSONobj.getJSONObject("ReteurnOderInfo");

                        Intent ii = new Intent(BoutiquePaymentConfirmActivity.this, LoadBocActivity.class);
                        ii.putExtra("orderID", ord.getString("OrderID"));
                        // The amount handed on is the TotAmount text shown from the calculation
                        // reply, not objInfo's pay amount.
                        ii.putExtra("amount", txtTot.getText().toString());
                        ii.putExtra("type", "Boutique");
                        ii.putExtra("email", "");

                        ii.putExtra("userId", tp);
                        // The token travels as an extra as well as in the static MainClass.token.
                        ii.putExtra("mytoken", MainClass.token);

                        // This activity is not finished, so going back from LoadBocActivity
                        // returns to this confirmation screen.
                        startActivity(ii);

                    } else{
                        Toast.makeText(getApplicationContext(), ret.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        } //// End Post Method
    } // End BoutiquePayInsertSupportClass class


    /**
     * Reads the stored user through myDbAdapter. When getUserDetails reports a stored user, tp and
     * token are replaced by the stored telephone number and token; otherwise tp keeps the intent
     * value. Returns that same flag.
     */
    private Boolean getMyPhoneNO() {
        Boolean hasMobile = false;

        //// Get Telephone no from local database
        myDbAdapter helper = new myDbAdapter(this);
        hasMobile = helper.getUserDetails();
        if (hasMobile) {
            tp = helper.GetUserTelephoneNo();
            token = helper.GetUserToken();

            // MainClass.token is static, and both tasks read it for the Authorization header.
            MainClass.token = token;

        }
        return hasMobile;
    } // End getMyPhoneNO method

} // End main class
