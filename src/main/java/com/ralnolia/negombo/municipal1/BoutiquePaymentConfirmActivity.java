/*
 * Shows the fee breakdown for paying a boutique account and, once the user confirms, registers the
 * payment and hands off to the bank portal screen. onCreate loads the stored login, which replaces
 * the telephone number tp and sets the bearer token. It then runs a pricing task that POSTs the
 * pay amount and fills the amount, fee and total fields. The payment button goes on only after the
 * total is filled; on YES it runs a second task that POSTs the order and, on an OK reply, opens
 * LoadBocActivity with the order ID and that total. Both tasks hand their parsed reply to the UI
 * thread through the shared JSONobj field.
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
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import com.ralnolia.negombo.municipal.BoutiqueInfo;
import com.ralnolia.negombo.municipal.LoadBocActivity;

public class BoutiquePaymentConfirmActivity extends AppCompatActivity {
    /**
     * tp starts as the username extra and is replaced by the stored telephone number when a login
     * is found; it is the userId query value, goes into the payment body, and is passed on when
     * navigating.
     */
    String token,tp;
    /**
     * Reply of whichever task ran last; doInBackground writes it and onPostExecute reads it, so
     * the AsyncTask return value carries nothing.
     */
    JSONObject JSONobj;
    /**
     * Account being paid, taken from the intent; onCreate reads getCustomNo from it at once, so a
     * missing extra fails there.
     */
    BoutiqueInfo objInfo;
    TextView txtAmt,txtFee,txtTot,txtCusNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_payment_confirm);
        tp= getIntent().getStringExtra("username");
        objInfo=(BoutiqueInfo)getIntent().getSerializableExtra("boutiqueInfo");
        txtCusNo=findViewById(R.id.txtCusNo);
        txtAmt=findViewById(R.id.txtAmt);
        txtFee=findViewById(R.id.txtFee);
        txtTot=findViewById(R.id.txtTot);
        txtCusNo.setText(objInfo.getCustomNo());
        // Must run before the task is created, since the request reads tp and MainClass.token,
        // which this sets.
        getMyPhoneNO();
        // The constructor shows the progress dialog at once, on the UI thread, before the request
        // starts.
        BoutiquePayConfirmSupportClass cls = new BoutiquePayConfirmSupportClass(BoutiquePaymentConfirmActivity.this);
        cls.execute();
    }

    /**
     * Starts a new payment screen with the same account and user; this screen is not finished, so
     * it stays on the back stack.
     */
    public void btnBackClick(View v){
        Intent ii= new Intent(this,BoutiquePaymentActivity.class);
        ii.putExtra("boutiqueInfo",objInfo);
        ii.putExtra("username",tp);
        startActivity(ii);
    }
    /**
     * Same hand-off as btnBackClick, but to the boutique list.
     */
    public void btnListClick(View v){
        Intent ii= new Intent(this,BoutiqueListActivity.class);
        ii.putExtra("boutiqueInfo",objInfo);
        ii.putExtra("username",tp);
        startActivity(ii);
    }


    public void btnPaymentClick(View v){
        // Without the pricing task's total there is no amount to pay.
        if (txtTot.getText().length() == 0) {
            Toast.makeText(getApplicationContext(), "Payment amount is not calculated", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the message show for the Alert time
        builder.setMessage("Do you want to continue payment ?").setTitle("Confirm");

        // Set the positive button with yes name Lambda OnClickListener method is use of DialogInterface interface.
        builder.setPositiveButton("YES", (DialogInterface.OnClickListener) (dialog, which) -> {
            // When the user clicks yes, the payment request is sent
            BoutiquePayInsertSupportClass cc = new BoutiquePayInsertSupportClass(BoutiquePaymentConfirmActivity.this);
            cc.execute();
        });

        // Set the Negative button with No name Lambda OnClickListener method is use of DialogInterface interface.
        builder.setNegativeButton("NO", (DialogInterface.OnClickListener) (dialog, which) -> {
            // If user click no then dialog box is canceled.
            dialog.cancel();
        });

        // Create the Alert dialog
        AlertDialog alertDialog = builder.create();
        // Show the Alert Dialog box
        alertDialog.show();
    }
    /**
     * Reads the logged-in user from the local database. When one exists, tp and token are replaced
     * with the stored telephone number and token, and the token is copied to MainClass.token for
     * the request headers. With no login, tp keeps the intent value and the token fields keep what
     * they held.
     */
    private Boolean getMyPhoneNO() {
        Boolean isLoged = false;
        myDbAdapter helper = new myDbAdapter(BoutiquePaymentConfirmActivity.this);
        isLoged = helper.getUserDetails();
        if (isLoged){
            tp=helper.GetUserTelephoneNo();
            token=helper.GetUserToken();
            MainClass.token=this.token;
        }
        return isLoged;
    }

    /**
     * Fetches the amount, bank fee and total for objInfo's pay amount and shows them.
     */
    public class BoutiquePayConfirmSupportClass extends AsyncTask<String,Void, String>
    {
        String result="";
        Context context;
        ProgressDialog progress;
        public BoutiquePayConfirmSupportClass(Context context){
            this.context=context;
            progress = new ProgressDialog(this.context);
            progress.setMessage("Calculating Payment Amount ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection conn = null;
            try{

                // userId is URL-encoded; String.valueOf turns a null tp into the text "null"
                // instead of failing.
                String http_url = MainClass.BoutiqueRelatedURL+"api/PayInfo?userId="+ URLEncoder.encode(String.valueOf(tp), "UTF-8");
                URL url = new URL(http_url);
                conn = (HttpURLConnection)url.openConnection();
                conn.setDoOutput(true);
                // A redirect is not followed, so the redirect reply itself is what gets read and
                // parsed.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer "+ MainClass.token);
                conn.setUseCaches(false);

                // APIKEY is placed between literal quotes as it is, while Amount goes through
                // JSONObject.quote, which adds the quotes and escapes the value; the amount is
                // therefore sent as a JSON string.
                String jsonBody="{\"LocationID\": \"" + MainClass.APIKEY +"\",";
                jsonBody= jsonBody+ "\"Amount\": " + JSONObject.quote(String.valueOf(objInfo.getPayAmount())) +"}";

                OutputStream osr=conn.getOutputStream();
                osr.write(jsonBody.getBytes("UTF-8"));
                osr.flush();
                osr.close();

                // getInputStream throws for an HTTP error status, which lands in the catch below
                // and is shown as a toast.
                InputStream inputStream = conn.getInputStream();
                // The reply is decoded as UTF-8, the charset the server sends its JSON in.
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                String line = null;
                // readLine drops line breaks, so a multi-line reply is joined into one string
                // before parsing.
                while ((line = in.readLine()) != null)
                {
                    result += line;
                }
                in.close();
                inputStream.close();
                JSONobj= new JSONObject(result);
            }catch (Exception ex){
                // doInBackground runs off the UI thread, so the toast is posted with
                // runOnUiThread; JSONobj keeps its previous value.
                runOnUiThread(() -> Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }
            // onPostExecute ignores this value; the outcome travels in JSONobj.
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            if(progress.isShowing()){
                progress.dismiss();
            }
            // A null JSONobj means the request failed, and its error was already shown by
            // doInBackground.
            if (JSONobj!= null){
                JSONObject objC=null;
                JSONObject objR=null;
                try{
                    // PayInfo is read before ReturnValue is checked, so a reply lacking either
                    // object ends in the JSONException branch instead of showing ReturnMessage.
                    objC=JSONobj.getJSONObject("PayInfo");
                    objR=JSONobj.getJSONObject("ReturnMsgInfo");
                    String mgs=objR.getString("ReturnValue");
                    if (mgs.equals("OK")){
                        txtAmt.setText(objC.getString("Amount"));
                        txtFee.setText(objC.getString("BankFee"));
                        // Filling txtTot is what lets btnPaymentClick go past its empty-total
                        // check.
                        txtTot.setText(objC.getString("TotAmount"));

                    }else{
                        Toast.makeText(getApplicationContext(), objR.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Registers the payment with the server and, on an OK reply, opens the bank portal screen with
     * the returned order.
     */
    public class BoutiquePayInsertSupportClass extends AsyncTask<String,Void, String>
    {
        String result="";
        Context context;
        ProgressDialog progress;
        public BoutiquePayInsertSupportClass(Context context){
            this.context=context;
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting to bank portal ....");
            progress.show();
            // A failed payment request leaves JSONobj null instead of the pricing reply.
            JSONobj = null;
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection conn = null;
            try{
                String http_url = MainClass.BoutiqueRelatedURL + "api/BankPayInfo?userId=" + URLEncoder.encode(String.valueOf(tp), "UTF-8");
                URL url = new URL(http_url);
                conn = (HttpURLConnection)url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer "+ MainClass.token);
                conn.setUseCaches(false);
                // BoutiqueNo and BoutiqueID come from objInfo, Mobile and UserName both carry tp,
                // Email is sent empty and BranchID repeats APIKEY.
                String jsonBody="{\"LocationID\": \"" + MainClass.APIKEY+"\",";
                jsonBody= jsonBody+ "\"BoutiqueNo\": " + JSONObject.quote(String.valueOf(objInfo.getCustomNo())) +",";
                jsonBody= jsonBody+ "\"BoutiqueID\": " + JSONObject.quote(String.valueOf(objInfo.getID())) +",";
                jsonBody= jsonBody+ "\"Email\": \"" + "" +"\",";
                jsonBody= jsonBody+ "\"BranchID\": \"" + MainClass.APIKEY +"\",";
                jsonBody= jsonBody+ "\"Mobile\": " + JSONObject.quote(String.valueOf(tp)) +",";
                jsonBody= jsonBody+ "\"UserName\": " + JSONObject.quote(String.valueOf(tp)) +",";
                jsonBody= jsonBody+ "\"Amount\": " + JSONObject.quote(String.valueOf(objInfo.getPayAmount())) +"}";


                OutputStream os=conn.getOutputStream();
                os.write(jsonBody.getBytes("UTF-8"));
                os.flush();
                os.close();
                InputStream inputStream = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                String line = null;
                while ((line = in.readLine()) != null)
                {
                    result += line;
                }
                in.close();
                inputStream.close();
                JSONobj= new JSONObject(result);
            }catch (Exception ex){
                runOnUiThread(() -> Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String s) {
            if(progress.isShowing()){
                progress.dismiss();
            }
            // JSONobj is shared with the pricing task. The constructor cleared it, so a failed
            // request leaves it null.
            if (JSONobj!= null){
                JSONObject objR=null;
                JSONObject objC=null;
                try{
                    objR=JSONobj.getJSONObject("ReturnMsgInfo");
                    String mgs=objR.getString("ReturnValue");
                    if (mgs.equals("OK")){
                        // Only an OK reply needs ReteurnOderInfo, read under that exact key; its
                        // OrderID is what LoadBocActivity receives.
                        objC=JSONobj.getJSONObject("ReteurnOderInfo");
                        Intent ii= new Intent(BoutiquePaymentConfirmActivity.this,LoadBocActivity.class);
                        ii.putExtra("orderID",objC.getString("OrderID"));
                        // The amount passed on is the total shown by the pricing task, not
                        // getPayAmount; btnPaymentClick goes on only once it is shown.
                        ii.putExtra("amount",txtTot.getText().toString());
                        ii.putExtra("type","Boutique");
                        ii.putExtra("email","");
                        ii.putExtra("userId",tp);
                        // The token passed on is the one getMyPhoneNO stored, or whatever
                        // MainClass.token already held if no login was found.
                        ii.putExtra("mytoken",MainClass.token);
                        startActivity(ii);
                    }else{
                        Toast.makeText(getApplicationContext(), objR.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
}
