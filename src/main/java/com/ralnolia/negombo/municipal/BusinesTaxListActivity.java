/*
 * Lists the user's business tax records and opens the details screen for the row tapped. onCreate
 * takes the user from the intent, refreshes the user and token from the local database, starts one
 * background task and attaches the row click handler. The task makes two POST requests in order,
 * validateuser and then getaallbusinesstax, and stores the replies in JSONobj1 and JSONobj.
 * onPostExecute sets MainClass.CusID from the first reply and builds businessTaxInfoList and its
 * adapter from the second. Row positions index directly into businessTaxInfoList, which the
 * adapter shares.
 */
package com.ralnolia.negombo.municipal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.myDbAdapter;
import com.ralnolia.negombo.municipal1.BusinessTaxDetailsActivity;
import com.ralnolia.negombo.municipal1.MainClass;
import com.ralnolia.negombo.municipal1.BusinessTaxInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinesTaxListActivity extends AppCompatActivity {

    /**
     * This scratch array is reused by both parses in onPostExecute; when both succeed, it ends up
     * holding the tax records.
     */
    JSONArray array;
    ListView taxList;
    TextView txtMsg;
    String tp, token;
    /**
     * Holds the parsed tax-list reply and stays null if the second request fails.
     */
    JSONObject JSONobj;
    /**
     * Holds the parsed validateuser reply and stays null if the first request fails.
     */
    JSONObject JSONobj1;
    /**
     * Built in onPostExecute in reply order, so index i is row i of taxList.
     */
    ArrayList<BusinessTaxInfo> businessTaxInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busines_tax_list);

        // This is only a starting value: getMyPhoneNO may replace it with the stored telephone
        // number.
        tp = getIntent().getStringExtra("username");
        taxList = findViewById(R.id.taxList);
        txtMsg = findViewById(R.id.txtMsg);

        // Called before the task so that MainClass.token, sent as the Bearer token on both
        // requests, is already set.
        getMyPhoneNO();

        //// Load business tax list
        BusinessTaxSupportClass task = new BusinessTaxSupportClass(this);
        task.execute();

        // businessTaxInfoList stays null until the tax list loads, but no rows exist to click
        // before the adapter is set.
        taxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes businessTaxInfoList directly because the adapter was built from
                // that same list.
                BusinessTaxInfo objBtax = businessTaxInfoList.get(position);
                Intent i = new Intent(BusinesTaxListActivity.this, BusinessTaxDetailsActivity.class);
                i.putExtra("username", tp);
                i.putExtra("businessTaxInfo", objBtax);

                BusinesTaxListActivity.this.startActivity(i);
                // Finishing removes this list from the back stack, so leaving the details screen
                // does not return here.
                BusinesTaxListActivity.this.finish();

            } // end onItemClick listener
        });

    }


    /**
     * Validates the user and then fetches that user's business tax list, both on one background
     * thread; the UI is updated only in onPostExecute.
     */
    public class BusinessTaxSupportClass extends AsyncTask<String, Void, String> {

        String result = "";
        Context context;
        ProgressDialog progress;

        public BusinessTaxSupportClass(Context c)
        {
            context = c;
            // The dialog stays up across both requests and is dismissed at the end of
            // onPostExecute.
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection con = null;
            try {

                //// For validate user
                String url = MainClass.UserURL + "validateuser";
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

                // Identifies the user by telephone: Type is tel and userName is tp.
                String query = "{\"LocationId\": \"" + MainClass.APIKEY + "\",";
                query = query + "\"Type\": \"tel\",";
                query = query + "\"userName\": \"" + tp + "\"}";

                OutputStream os = con.getOutputStream();
                os.write(query.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream responseStream=con.getInputStream();
                BufferedReader br=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));

                //The following part copies response into JSONObject
                String u;
                // result starts empty from its field initializer for this first reply.
                while((u=br.readLine())!=null)
                {
                    result+=u;
                }
                br.close();
                responseStream.close();
                JSONobj1 = new JSONObject(result);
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
                // con is disconnected here before it is reassigned for the second request.
                if (con != null) con.disconnect();
            }

            // Resetting result keeps the tax-list reply from being appended to the validateuser
            // reply, which would make the second parse fail.
            result = "";
            try {

                String url = MainClass.BusinessTaxRelatedURL + "api/getaallbusinesstax";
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

                // ClientID carries the same MainClass.APIKEY that the first request sends as
                // LocationId.
                String query = "{\"ClientID\": \"" + MainClass.APIKEY + "\",";
                query = query + "\"UserName\": \"" + tp + "\",";
                query = query + "\"Type\": \"BUSINESS TAX \"}";

                OutputStream os = con.getOutputStream();
                os.write(query.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream responseStream=con.getInputStream();
                BufferedReader br=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));

                //The following part copies response into JSONObject
                String u;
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
            // onPostExecute does not read this value; it decides by which of JSONobj1 and JSONobj
            // were set.
            return "";
        }

        @Override
        protected void onPostExecute(String msg) {

            // The two replies are handled in separate blocks, so a failed or malformed first reply
            // does not stop the list from loading.
            if (JSONobj1 != null) {
                try {

                    //// Set ID for usage
                    JSONObject jo = JSONobj1.getJSONObject("arr");
                    String rmsg =  jo.getString("msg");
                    String rmsgdesc =  jo.getString("msgdesc");

                    // msg must equal exitsUser exactly as spelled for the user to count as found.
                    if (rmsg.equals("exitsUser")) {
                        array = jo.getJSONArray("res");
                        // Each entry overwrites MainClass.CusID, so the last one wins: for res
                        // entries with ids "7" and "9", CusID ends as "9".
                        for (int q = 0; q < array.length(); q++) {
                            JSONObject arrayInfo = array.getJSONObject(q);
                            MainClass.CusID = arrayInfo.getString("id");
                        }

                    } else {
                        // For any other msg, the description is shown as an error marker on txtMsg
                        // rather than as its text.
                        txtMsg.setError(rmsgdesc);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            if (JSONobj != null) {
                try {

                    JSONObject jo = JSONobj.getJSONObject("arr");
                    String rmsg = jo.getString("msg");

                    // Only an OK msg builds the list; otherwise msgdesc becomes the message text
                    // and no adapter is set.
                    if (rmsg.equals("OK")){
                        array = jo.getJSONArray("res");

                        // A fresh list is made per reply; the click handler reads this field, so
                        // it must be the same list passed to the adapter.
                        businessTaxInfoList = new ArrayList<BusinessTaxInfo>();

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject arrayInfo = array.getJSONObject(i);
                            BusinessTaxInfo objTax = new BusinessTaxInfo();

                            objTax.setCustomNo(arrayInfo.getString("RefNO"));
                            // Owner is Title and Name joined by one space, so a Title of A and a
                            // Name of B give "A B".
                            objTax.setOwner(arrayInfo.getString("Title") + " " + arrayInfo.getString("Name"));
                            objTax.setAddress(arrayInfo.getString("Address"));
                            objTax.setCategory(arrayInfo.getString("Category"));
                            // CurrentAmt arrives as a string and is parsed to a double, for
                            // example "1500" becomes 1500.0; a non-numeric value lands in the catch.
                            objTax.setBalance(Double.parseDouble(arrayInfo.getString("CurrentAmt")));
                            objTax.setMobile(arrayInfo.getString("TelephoneNO"));
                            objTax.setID(arrayInfo.getString("ID"));
                            objTax.setType(arrayInfo.getString("IncomeType"));

                            // Inserting at index i while the list holds i entries appends, which
                            // keeps the list in reply order.
                            businessTaxInfoList.add(i, objTax);

                        }

                        // The adapter is given the same list object that the click handler reads.
                        ArrayAdapter<BusinessTaxInfo> adapter = new BusinessTaxArrayAdapter(context, businessTaxInfoList);
                        taxList.setAdapter(adapter);

                    } else {
                        txtMsg.setText(jo.getString("msgdesc"));
                    }



                } catch (JSONException | NumberFormatException e) {
                    // A bad record ends the loop before the adapter is set, so no rows appear.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            // The dialog is dismissed only after both replies are processed; parse errors are
            // caught in the blocks above so they do not skip this step.
            if (progress.isShowing()) {
                progress.dismiss();
            }

        } //// End Post Method
    } // End BusinessTaxSupportClass class


    /**
     * Caches the four TextViews of one row, stored as the row view's tag, so a recycled row view
     * does not repeat findViewById.
     */
    private static class BusinesstaxViewHolder {

        private TextView typeView;
        private TextView customeNoView;
        private TextView txtOwner;
        private TextView txtDue;

        public BusinesstaxViewHolder(){}

        public BusinesstaxViewHolder(TextView typeView, TextView customeNoView, TextView txtOwner, TextView due) {
            this.typeView = typeView;
            this.customeNoView = customeNoView;
            this.txtOwner = txtOwner;
            this.txtDue = due;
        }

        public TextView getTextView() {
            return typeView;
        }

        public void setTextView(TextView typeView) {
            this.typeView = typeView;
        }

        public TextView getCustomeNoView() {
            return customeNoView;
        }

        public void setCustomeNoView(TextView customeNoView) {
            this.customeNoView = customeNoView;
        }

        public TextView getOwnerView() {
            return txtOwner;
        }

        public void setOwnerView(TextView txtOwner) {
            this.txtOwner = txtOwner;
        }

        public TextView getDueView() {
            return txtDue;
        }

        public void setDueView(TextView txtDue) {
            this.txtDue = txtDue;
        }

    } // End BusinesstaxViewHolder inner class


    /**
     * Binds each BusinessTaxInfo to a business_tax_view row showing its category, number, owner
     * and balance.
     */
    private static class BusinessTaxArrayAdapter extends ArrayAdapter<BusinessTaxInfo> {

        private LayoutInflater inflater;

        public BusinessTaxArrayAdapter(Context context, ArrayList<BusinessTaxInfo> businessTaxInfoList) {

            super(context, R.layout.business_tax_view, businessTaxInfoList);
            inflater = LayoutInflater.from(context);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BusinessTaxInfo businessTaxInfo = getItem(position);
            TextView typeView;
            TextView customeNoView;
            TextView ownerView;
            TextView dueView;

            // A null convertView means there is no row to recycle, so one is inflated and given a
            // new holder; otherwise the holder set earlier on that view supplies its TextViews.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.business_tax_view, null);

                typeView = convertView.findViewById(R.id.type);
                customeNoView = convertView.findViewById(R.id.customNo);
                ownerView = convertView.findViewById(R.id.owner);
                dueView = convertView.findViewById(R.id.due);

                convertView.setTag(new BusinesstaxViewHolder(typeView, customeNoView, ownerView, dueView));

            } else {
                BusinesstaxViewHolder mainViewholder = (BusinesstaxViewHolder) convertView.getTag();
                typeView = mainViewholder.getTextView();
                customeNoView = mainViewholder.getCustomeNoView();
                ownerView = mainViewholder.getOwnerView();
                dueView = mainViewholder.getDueView();
            }

            // Every field is rewritten on each call, because a recycled row still shows the
            // previous record.
            typeView.setText(businessTaxInfo.getCategorye());
            customeNoView.setText(businessTaxInfo.getCustomNo());
            // The double balance is shown through String.valueOf, so a balance of 1500 displays as
            // 1500.0.
            dueView.setText(String.valueOf(businessTaxInfo.getBalance()));
            ownerView.setText(businessTaxInfo.getOwner());

            return convertView;
        }

    } // End BusinessTaxArrayAdapter class

    /**
     * Reads the stored user through myDbAdapter. When getUserDetails reports one, tp and token are
     * replaced by the stored telephone number and token, and the token is published to
     * MainClass.token. Returns that flag.
     */
    private Boolean getMyPhoneNO() {
        Boolean hasMobile = false;

        //// Get Telephone no from local database
        myDbAdapter helper = new myDbAdapter(this);
        hasMobile = helper.getUserDetails();
        if (hasMobile) {
            tp = helper.GetUserTelephoneNo();
            token = helper.GetUserToken();

            MainClass.token = token;

        }
        return hasMobile;
    } // End getMyPhoneNO method
}
