/*
 * Lists the user's business tax accounts and opens the details screen for the one tapped. onCreate
 * loads the stored login, then runs one background task that makes two POSTs in turn. The first is
 * a user check whose reply sets MainClass.CusID; the second is a business tax query whose rows
 * become BusinessTaxInfo objects. onPostExecute handles both replies on the UI thread, shows an
 * error text when either is not successful, and binds the rows through a view-holder adapter. The
 * task is kept in a field so onDestroy can close its progress dialog.
 */
package com.ralnolia.negombo.municipal1;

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
     * tp is the username extra, replaced by the stored telephone number when a login exists; both
     * requests send it.
     */
    String token,tp;
    /**
     * Holds the tax list reply, while JSONobj1 holds the user check reply; each stays null if its
     * request failed.
     */
    JSONObject JSONobj;
    JSONObject JSONobj1;
    /**
     * Reused: it is set from the user check reply, then overwritten by the tax rows when the list
     * reply is OK.
     */
    JSONArray array;
    TextView txtMsg;
    ListView taxList;
    ArrayList<BusinessTaxInfo> businessTaxInfoList;
    /**
     * Kept in a field so onDestroy can reach its progress dialog; it is set in onCreate.
     */
    BusinessTaxSupportClass task;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busines_tax_list);
        tp= getIntent().getStringExtra("username");
        taxList=findViewById(R.id.taxList);
        txtMsg =findViewById(R.id.txtMsg);
        // Runs before the task so that tp and MainClass.token hold the stored login when the
        // requests are built.
        getMyPhoneNO();
        task= new BusinessTaxSupportClass(BusinesTaxListActivity.this);
        task.execute();

        taxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // businessTaxInfoList is only set when the list reply says "OK". Rows exist only in
                // that case, so any click has a list to read from.
                BusinessTaxInfo businessTaxInfo=businessTaxInfoList.get(position);
                Intent ii= new Intent(BusinesTaxListActivity.this,BusinessTaxDetailsActivity.class);
                ii.putExtra("username",tp);
                ii.putExtra("businessTaxInfo",businessTaxInfo);
                startActivity(ii);
                // This list screen is closed, so going back from the details screen does not
                // return here.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A progress dialog still shown when the screen goes would leak its window.
        if (task.progress.isShowing()) {
            task.progress.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Loads the stored login; when found, tp, token and MainClass.token take its telephone number
     * and token, otherwise they keep their values.
     */
    private Boolean getMyPhoneNO() {
        Boolean isLoged = false;
        myDbAdapter helper = new myDbAdapter(this);
        isLoged = helper.getUserDetails();
        if (isLoged){
            tp=helper.GetUserTelephoneNo();
            token=helper.GetUserToken();
            MainClass.token=this.token;
        }
        return isLoged;
    }

    /**
     * Runs both requests one after the other on a single background thread, then fills the list on
     * the UI thread.
     */
    public class BusinessTaxSupportClass extends AsyncTask<String,Void, String>
    {
        String result="";
        Context context;
        ProgressDialog progress;
        public BusinessTaxSupportClass(Context context){
            this.context=context;
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection conn = null;
            try{
                // First request: checks the user by telephone number with Type "tel"; its reply
                // goes to JSONobj1.
                String http_url = MainClass.UserURL+"validateuser";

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

                String jsonBody="{\"LocationId\": \"" + MainClass.APIKEY+"\",";
                jsonBody= jsonBody+ "\"Type\": \"" + "tel" +"\",";
                jsonBody= jsonBody+ "\"userName\": " + JSONObject.quote(String.valueOf(tp)) +"}";


                OutputStream os= conn.getOutputStream();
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
                JSONobj1= new JSONObject(result);
            }catch (Exception ex){
                // Posted to the UI thread because doInBackground runs off it; JSONobj1 stays null.
                runOnUiThread(() -> Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }
            // Cleared so the list reply is not appended to the user check reply. The two requests
            // have separate try blocks, so a failed check does not stop the list request.
            result="";
            try{

                // Second request: every business tax account for tp; its reply goes to JSONobj.
                String http_url = MainClass.BusinessTaxRelatedURL +"api/getaallbusinesstax";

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

                String jsonBody="{\"ClientID\": \"" + MainClass.APIKEY+"\",";
                jsonBody= jsonBody+ "\"UserName\": " + JSONObject.quote(String.valueOf(tp)) +",";
                // The Type value is sent with its trailing space, as written.
                jsonBody= jsonBody+ "\"Type\": \"" + "BUSINESS TAX " +"\"}";


                OutputStream os= conn.getOutputStream();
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


            JSONObject objC=null;
            if (JSONobj1!= null){
                try{
                    // res and msgdesc are read before msg is checked, so a reply lacking any of
                    // them ends in the catch.
                    objC=JSONobj1.getJSONObject("arr");
                    array=objC.getJSONArray("res");
                    String msg=objC.getString("msg");
                    String msgdesc=objC.getString("msgdesc");
                    if (msg.equals("exitsUser")){
                        // Each entry overwrites MainClass.CusID, so with several entries the last
                        // one's id is kept; with none, CusID keeps its old value.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject usr = array.getJSONObject(i);
                            MainClass.CusID=usr.getString("id");
                        }
                    }else {
                        // setError marks the message view with an error icon and text instead of
                        // changing its shown text.
                        txtMsg.setError(msgdesc);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            JSONObject objC1=null;
            if (JSONobj!= null){
                try{
                    objC1=JSONobj.getJSONObject("arr");
                    String msg=objC1.getString("msg");
                    if (msg.equals("OK")){

                        // The click list is built only here, so rows and businessTaxInfoList
                        // always come from the same reply.
                        array=objC1.getJSONArray("res");
                        businessTaxInfoList= new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo_inside = array.getJSONObject(i);
                            BusinessTaxInfo oBj = new BusinessTaxInfo();
                            oBj.setCustomNo(jo_inside.getString("RefNO"));
                            // Owner joins Title and Name with one space, for example Title "Mr"
                            // and Name "X" give "Mr X".
                            oBj.setOwner(jo_inside.getString("Title") +" "+ jo_inside.getString("Name"));
                            oBj.setAddress(jo_inside.getString("Address"));
                            oBj.setCategory(jo_inside.getString("Category"));
                            // CurrentAmt arrives as a string. A value that is not numeric throws
                            // NumberFormatException, which is reported like a JSONException.
                            oBj.setBalance(Double.parseDouble(jo_inside.getString("CurrentAmt")));
                            oBj.setMobile(jo_inside.getString("TelephoneNO"));
                            oBj.setID(jo_inside.getString("ID"));
                            oBj.setType(jo_inside.getString("IncomeType"));
                            // Index i equals the list size at each step, so add(i, ...) appends in
                            // reply order and list positions match row positions.
                            businessTaxInfoList.add(i,oBj);
                        }
                        // this.context is the activity passed to the task, so the adapter inflates
                        // with the activity's theme.
                        BusinesTaxListActivity.BusinessTaxArrayAdapter adapter = new BusinesTaxListActivity.BusinessTaxArrayAdapter(this.context,businessTaxInfoList);
                        taxList.setAdapter(adapter);
                    }else{
                        txtMsg.setText(objC1.getString("msgdesc"));
                    }

                } catch (JSONException | NumberFormatException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // Dismissed only after both replies are handled, including when either one failed.
            if(progress.isShowing()){
                progress.dismiss();
            }

        }
    }

    /**
     * Binds each BusinessTaxInfo to a business_tax_view row.
     */
    private static class BusinessTaxArrayAdapter extends ArrayAdapter<BusinessTaxInfo> {
        private LayoutInflater inflater;

        public BusinessTaxArrayAdapter(Context context, ArrayList<BusinessTaxInfo> businessTaxInfoList) {
            super(context, R.layout.business_tax_view, businessTaxInfoList);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BusinesstaxViewHolder holder;
            BusinessTaxInfo businessTaxInfo = getItem(position);
            // Rows are inflated once and then recycled; the holder stored as the tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                // Inflating with a null parent means the row root's layout parameters are not
                // applied against the ListView.
                convertView = inflater.inflate(R.layout.business_tax_view, null);

                // Locate the TextViews in business_tax_view.xml
                TextView txtType = convertView.findViewById(R.id.type);
                TextView txtCustom = convertView.findViewById(R.id.customNo);
                TextView txtOwn= convertView.findViewById(R.id.owner);
                TextView txtBal = convertView.findViewById(R.id.due);
                holder = new BusinesTaxListActivity.BusinesstaxViewHolder(txtType, txtCustom,txtOwn, txtBal);
                convertView.setTag(holder);


            } else {
                holder = (BusinesTaxListActivity.BusinesstaxViewHolder) convertView.getTag();
            }
            // The type view shows the category, not the income type.
            holder.getTextView().setText(businessTaxInfo.getCategorye());
            TextView txtCus= holder.getCustomeNoView();
            txtCus.setText(businessTaxInfo.getCustomNo());
            // The balance is shown as String.valueOf renders it, with no currency or decimal
            // formatting.
            holder.getDueView().setText(String.valueOf(businessTaxInfo.getBalance()));
            holder.getOwnerView().setText(businessTaxInfo.getOwner());

            return convertView;

        }
    }

    /**
     * Holds the four row views of a recycled row; the no-argument constructor leaves them null
     * until the setters fill them.
     */
    private static class BusinesstaxViewHolder {
        public BusinesstaxViewHolder() {
        }

        private TextView typeView;
        private TextView customeNoView;
        private TextView txtOwner;

        private TextView txtDue;

        public BusinesstaxViewHolder(TextView txtType, TextView txtCustom, TextView txtOwn, TextView txtBal) {
            this.typeView = txtType;
            this.customeNoView=txtCustom;
            this.txtOwner=txtOwn;
            this.txtDue=txtBal;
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

        public TextView getOwnerView(){
            return txtOwner;
        }
        public void setOwnerView(TextView txtOwner){this.txtOwner=txtOwner;}
        public TextView getDueView(){
            return txtDue;
        }
        public void setDueView(TextView txtDue){this.txtDue=txtDue;}



    }
}
