/*
 * Fetches the fee breakdown for one business-tax record, lets the user choose between collecting
 * at the council and delivery by post, then registers the payment and hands off to the bank
 * screen. onCreate starts BusinessTaxPaymentSupportClass, whose reply fills the fee fields of
 * objInfo and calls ValuesBind. The radio buttons re-run ValuesBind, which also records the post
 * option. Confirming the dialog copies the receiver name and address into objInfo and starts
 * BusinessPayInsertSupportClass, which opens LoadBocActivity on success. Both tasks pass their
 * parsed reply back through the shared JSONobj field rather than through their return value.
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
import android.widget.EditText;
import android.widget.RadioButton;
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

public class BusinessTaxPaymentActivity extends AppCompatActivity {
    String tp;
    BusinessTaxInfo objInfo;
    /**
     * JSONobj holds the last parsed server reply and payObj the sub-object taken from it.
     * Whichever task ran last overwrites both.
     */
    JSONObject JSONobj,payObj;
    TextView txtFee,txtPostFee,txtService,txtTot;
    RadioButton byCouncil ;
    /**
     * The name and address boxes are visible only while the post option is selected.
     */
    EditText txtAdd,txtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_tax_payment);

        tp=getIntent().getStringExtra("username");
        txtFee=findViewById(R.id.txtFee);
        txtPostFee=findViewById(R.id.txtPostFee);
        txtService=findViewById(R.id.txtService);
        txtTot=findViewById(R.id.txtTot);
        byCouncil=findViewById(R.id.radio_council);
        txtAdd=findViewById(R.id.txtAdd);
        txtName=findViewById(R.id.txtAdd1);

        objInfo = (BusinessTaxInfo) getIntent().getSerializableExtra("businessTaxInfo");
        // Council-Visit is the starting option, which matches the hidden address boxes below.
        // ValuesBind keeps the option and the box visibility in step after that.
        objInfo.setpostOption("Council-Visit");
        txtName.setVisibility(View.INVISIBLE);
        txtAdd.setVisibility(View.INVISIBLE);
        // The task's constructor opens a progress dialog, so it has to be created on the UI
        // thread, as it is here.
        BusinessTaxPaymentActivity.BusinessTaxPaymentSupportClass rsp=new BusinessTaxPaymentActivity.BusinessTaxPaymentSupportClass(this);
        rsp.execute();
    }


    public void btnBackClick(View v) {
        Intent in = new Intent(BusinessTaxPaymentActivity.this, BusinessTaxDetailsActivity.class);
        in.putExtra("businessTaxInfo", objInfo);
        in.putExtra("username",tp);
        startActivity(in);
        finish();
    }

    public void btnListClick(View v) {
        Intent in = new Intent(BusinessTaxPaymentActivity.this, BusinesTaxListActivity.class);
        in.putExtra("username",tp);
        startActivity(in);
        finish();
    }

    /**
     * Nothing is sent until YES is pressed. The receiver boxes are read at that moment, so with
     * Council-Visit they carry whatever the hidden boxes last held.
     */
    public void btnPaymentClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This certificate collect by Post. Do you want to continue payment ?")
                .setTitle("Confirm");

        String positiveText = "YES";
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        objInfo.setreceiverAddress(txtAdd.getText().toString());
                        objInfo.setreceiverName(txtName.getText().toString());
                        BusinessPayInsertSupportClass rsp=new BusinessPayInsertSupportClass(BusinessTaxPaymentActivity.this);
                        rsp.execute();

                    }
                });
        String negativeText = "NO";
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The clicked view is not inspected. ValuesBind reads byCouncil's state, so any option other
     * than council is handled as post.
     */
    public void onRadioButtonClicked(View view) {

        ValuesBind();
    }

    /**
     * Does nothing when objInfo is null. Before the fee task finishes, the amounts shown come from
     * the record passed in from the previous screen.
     */
    public void ValuesBind(){
        if (objInfo!=null){
            txtFee.setText(String.valueOf(objInfo.getBalance()));
            // Totals and service fees are displayed as the server sent them; nothing is summed
            // here. The council branch shows a post fee of 0.00.
            if (byCouncil.isChecked()){
                txtPostFee.setText("0.00");
                txtService.setText(String.valueOf( objInfo.getserviceFee()));
                txtTot.setText(String.valueOf( objInfo.getPayAmount()));
                objInfo.setpostOption("Council-Visit");
                txtAdd.setVisibility(View.INVISIBLE);
                txtName.setVisibility(View.INVISIBLE);
            }
            else{
                txtPostFee.setText(String.valueOf( objInfo.getPostFee()));
                txtService.setText(String.valueOf( objInfo.getserviceFeeWithPost()) );
                txtTot.setText(String.valueOf(objInfo.getPayAmountWithPost()));
                objInfo.setpostOption("Post");
                txtAdd.setVisibility(View.VISIBLE);
                txtName.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Asks the server for the fee breakdown of objInfo's ID. The progress dialog opens when the
     * task is constructed and closes in onPostExecute.
     */
    public class BusinessTaxPaymentSupportClass extends AsyncTask<String, Void, String> {
        String result="";
        Context context;
        ProgressDialog progress;

        public BusinessTaxPaymentSupportClass(Context con) {
            this.context = con;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting to get payment information....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... arg) {
            HttpURLConnection conn = null;
            try {
                String urlStr = MainClass.BusinessTaxRelatedURL+"api/businesstaxpaymentinfo";
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setUseCaches(false);


                String jsonData ="{\"ClientID\": \"" +MainClass.APIKEY +"\",";
                jsonData=jsonData +"\"RefNO\": \"" +objInfo.getID()+"\"}";
                OutputStream os = conn.getOutputStream();
                os.write(jsonData.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream ins =conn.getInputStream();
                // The reply is decoded as UTF-8 and line breaks are dropped while joining, which is
                // harmless for JSON whitespace.
                BufferedReader in = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
                String response = "",tmpResponse;
                while ((tmpResponse = in.readLine()) != null) {
                    response = response + tmpResponse;
                }
                in.close();
                ins.close();
                result = response;
                // The parsed reply is stored in the shared JSONobj. The String returned below is
                // always empty, and onPostExecute reads JSONobj instead.
                JSONobj = new JSONObject(result);
            }
            catch(Exception e){
                // Toasts must be shown on the UI thread
                final String message = e.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                // The connection is released on both the success and the failure path.
                if (conn != null) conn.disconnect();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String response) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            try {
                // When the request threw, JSONobj is still null here, so only the progress dialog
                // closes.
                if (JSONobj!=null) {
                    JSONObject JSONmsg=JSONobj.getJSONObject("arr");
                    payObj=JSONobj.getJSONObject("pay_arr");
                    String msg = JSONmsg.getString("msg");
                    // Only msg "OK" applies the fees; any other msg shows msgdesc. The six amounts
                    // arrive as strings. A non-numeric one throws NumberFormatException, caught
                    // below, which leaves the setters before it already applied.
                    if (msg.equals("OK")){
                        // Application_fee replaces the balance, so txtFee then shows the server's
                        // fee rather than the balance passed in.
                        objInfo.setBalance(Double.parseDouble(payObj.getString("Application_fee")));
                        objInfo.setPostFee(Double.parseDouble(payObj.getString("Post_fee")));
                        objInfo.setserviceFee(Double.parseDouble(payObj.getString("Service_fee")));
                        objInfo.setserviceFeeWithPost(Double.parseDouble(payObj.getString("Service_feeWithPost")));
                        objInfo.setPayAmount(Double.parseDouble(payObj.getString("Total_amount")));
                        objInfo.setPayAmountWithPost(Double.parseDouble(payObj.getString("totWithPostFee")));
                        ValuesBind();

                    } else{
                        Toast.makeText(getApplicationContext(), JSONmsg.getString("msgdesc"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registers the payment for objInfo and, when the server accepts it, opens the bank portal
     * screen with the returned order ID.
     */
    public class BusinessPayInsertSupportClass extends AsyncTask<String, Void, String> {
        String result="";
        Context context;
        ProgressDialog progress;

        public BusinessPayInsertSupportClass(Context con) {
            this.context = con;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting to bank portal ....");
            progress.show();
            // A failed payment request leaves JSONobj null instead of the payment information.
            JSONobj = null;
        }

        @Override
        protected String doInBackground(String... arg) {
            HttpURLConnection conn = null;
            try {
                String urlStr = MainClass.BusinessTaxRelatedURL+"api/paymentdetails";
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setUseCaches(false);

                String jsonData ="{\"ClientID\": \"" +MainClass.APIKEY +"\",";
                jsonData=jsonData +"\"RefNO\": \"" +objInfo.getID()+"\",";
                jsonData=jsonData +"\"Type\": \"" +objInfo.getType()+"\",";
                if (objInfo.getpostOption()=="Post") {
                    jsonData = jsonData + "\"Amount\": \"" + objInfo.getPayAmountWithPost() + "\",";
                }else{
                    jsonData = jsonData + "\"Amount\": \"" + objInfo.getPayAmount()+ "\",";
                }
                jsonData=jsonData +"\"PostOption\": \"" +objInfo.getpostOption()+"\",";
                // UserInfo is the customer ID held in MainClass, not the username tp that is
                // passed between screens.
                jsonData=jsonData +"\"UserInfo\": \"" +MainClass.CusID+"\",";
                // user-entered values are escaped as JSON strings
                jsonData=jsonData +"\"ReceiverName\": " +JSONObject.quote(objInfo.getreceiverName())+",";
                jsonData=jsonData +"\"ReceiverAddress\": " +JSONObject.quote(objInfo.getreceiverAddress())+"}";
                OutputStream os = conn.getOutputStream();
                os.write(jsonData.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream ins =conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
                String response = "",tmpResponse;
                while ((tmpResponse = in.readLine()) != null) {
                    response = response + tmpResponse;
                }
                in.close();
                ins.close();
                result = response;
                // JSONobj was cleared in the constructor, so onPostExecute sees either this reply
                // or null.
                JSONobj = new JSONObject(result);
            }
            catch(Exception e){
                // Toasts must be shown on the UI thread
                final String message = e.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (conn != null) conn.disconnect();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String response) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            try {
                if (JSONobj!=null) {
                    JSONObject JSONmsg=JSONobj.getJSONObject("arr");
                    payObj=JSONobj.getJSONObject("Bank_Info");
                    String msg = JSONmsg.getString("msg");
                    // Only "success" moves on. Any other msg shows msgdesc, and the user stays on
                    // this screen to retry.
                    if (msg.equals("success")){
                        Intent in = new Intent(BusinessTaxPaymentActivity.this, LoadBocActivity.class);
                        in.putExtra("orderID", payObj.getString("OrderID"));
                        // The amount passed on is txtTot's text as ValuesBind last set it, not a
                        // number read from objInfo.
                        in.putExtra("amount",  txtTot.getText().toString());
                        // All whitespace is removed from the type; for example, "Trade Licence"
                        // becomes "TradeLicence".
                        in.putExtra("type",  objInfo.getType().replaceAll("\\s+",""));
                        in.putExtra("email", "");
                        in.putExtra("userId", tp);
                        in.putExtra("mytoken", MainClass.token);
                        startActivity(in);
                        // finish() removes this screen, so leaving the bank screen does not return
                        // here.
                        finish();
                    } else{
                        Toast.makeText(getApplicationContext(), JSONmsg.getString("msgdesc"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
           }
        }
    }
}
