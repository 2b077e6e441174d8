/*
 * Shows the boutique records that belong to the current user, fetched from a server, and lets the
 * user open a record's details, add a new one, or delete one. onCreate takes username and userID
 * from the intent, then overwrites them and the shared token from the local database when that
 * database has user details, and then starts BoutiqueListSupportClass. That task POSTs a JSON
 * body, parses the reply into the activity field JSONobj, and on the UI thread turns it into
 * BoutiqueInfo objects that BoutiqueArrayAdapter binds to rows. Each row's remove icon carries the
 * record ID as its tag; confirming the dialog runs RemoveBoutiqueItems, which reuses JSONobj and,
 * on success, restarts this activity.
 */
package com.ralnolia.negombo.municipal1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.ralnolia.negombo.municipal.BoutiqueInfo;
import com.ralnolia.negombo.municipal.BoutiqueDetailsActivity;

public class BoutiqueListActivity extends AppCompatActivity {

    /**
     * Parsed reply of whichever network task last wrote it; both onPostExecute methods decide what
     * to show from this field, not from the task's return value.
     */
    JSONObject JSONobj;
    JSONArray array;
    ListView boutiqueList;
    /**
     * tp goes out as the userId query parameter and as UserName in the list request; userID is
     * sent only in the delete request.
     */
    String tp,userID;
    /**
     * Stays null until a list reply with ReturnValue OK has been parsed.
     */
    ArrayList<BoutiqueInfo> boutiqueInfoList;
    TextView txtMsg;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_list);
        // These extras are kept only if getMyPhoneNO finds no user details in the local database;
        // otherwise they are replaced below.
        tp = getIntent().getStringExtra("username");
        userID = getIntent().getStringExtra("userID");

        boutiqueList = findViewById(R.id.boutiqueList);
        txtMsg = findViewById(R.id.txtMsg);

        // Must run before the task starts, because doInBackground reads tp and MainClass.token.
        this.getMyPhoneNO();

        BoutiqueListSupportClass test = new BoutiqueListSupportClass(this);
        test.execute();

        boutiqueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                 // boutiqueInfoList is filled only after a successful load, so the adapter and this
                 // list always share indexes.
                 BoutiqueInfo selBoutique = boutiqueInfoList.get(position);

                Intent viewForm = new Intent(BoutiqueListActivity.this,BoutiqueDetailsActivity.class);
                viewForm.putExtra("boutiqueInfo",selBoutique);
                viewForm.putExtra("username", tp);
                startActivity(viewForm);

             }
         });

        Button btnAddnew = findViewById(R.id.add_new1);
        btnAddnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent viewForm = new Intent(BoutiqueListActivity.this,AddNewBoutique.class);
                viewForm.putExtra("username", tp);
                viewForm.putExtra("userID", userID);
                startActivity(viewForm);

            }
        });

    }

    /**
     * Returns what myDbAdapter.getUserDetails reports, and only when that is true does it assign
     * tp, userID and token and copy the token into the static MainClass.token that both tasks send
     * as the bearer token.
     */
    private Boolean getMyPhoneNO(){

        myDbAdapter myDbHelper = new myDbAdapter(this);

        Boolean userDetails = myDbHelper.getUserDetails();
        if (userDetails){
            tp = myDbHelper.GetUserTelephoneNo();
            userID = myDbHelper.GetUserID();
            token = myDbHelper.GetUserToken();
            MainClass.token=token;
        }

        return userDetails;
    }

    /**
     * Loads the list: the constructor shows a progress dialog, doInBackground does the HTTP
     * exchange off the UI thread and stores the parsed reply, and onPostExecute builds the rows
     * back on the UI thread.
     */
    public class BoutiqueListSupportClass extends AsyncTask<String ,Void,String> {
        /**
         * Response lines are appended here; each task instance starts empty, and an AsyncTask can
         * be executed only once, so every reload needs a new instance.
         */
        String result = "";
        ProgressDialog progress;

        Context context;

        public BoutiqueListSupportClass(Context _context) {

            this.context = _context;
            // The dialog is created and shown in the constructor, so the task must be constructed
            // on the UI thread; onPostExecute dismisses it.
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            try {
                // tp is appended to the query as is and is also sent as UserName in the body.
                String baseUrl = MainClass.BoutiqueRelatedURL + "api/BoutiqueList?userId="+tp;
                URL url = new URL(baseUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Needed so the connection can write the request body below.
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                conn.setUseCaches(false);

                //Server Parameters
                String str = "{";
                str = str + "\"LocationID\": \"" + MainClass.APIKEY + "\",";
                str = str + "\"UserName\": \"" + tp + "\"}";


                OutputStream os = conn.getOutputStream();
                os.write(str.getBytes("UTF-8"));
                os.flush();
                os.close();

                // HttpURLConnection throws an IOException here for an HTTP error status, so such
                // replies go to the catch block instead of being parsed.
                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;

                // readLine drops line breaks, so the lines are joined with no separator; this is
                // harmless for JSON.
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                is.close();
                // JSONobj is an activity field shared with RemoveBoutiqueItems, which clears it
                // when it starts.
                JSONobj = new JSONObject(result);

            }catch (final Exception e) {
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (conn != null) conn.disconnect();
            }

            // The return value is not used; the outcome travels through JSONobj.
            return  "";
        }

        @Override
        protected void onPostExecute(String result){

            // The dialog is dismissed first so that it closes even when parsing below fails.
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if(JSONobj!=null) {
                try {
                    // ListBoutiqueInfo is read before ReturnValue is checked, so a reply without
                    // that array throws JSONException and goes to the toast rather than to txtMsg.
                    array = JSONobj.getJSONArray("ListBoutiqueInfo");
                    JSONObject c = JSONobj.getJSONObject("ReturnMsgInfo");
                    String returnValue = c.getString("ReturnValue");

                    // Only the exact string OK counts as success; any other value shows the
                    // server's ReturnMessage instead of a list.
                    if(returnValue.equals("OK")) {

                        // A new list replaces any earlier one, so positions in the adapter match
                        // this list.
                        boutiqueInfoList = new ArrayList<>();

                        // Numeric fields arrive as strings; a non-numeric value throws
                        // NumberFormatException, which is reported like a JSONException.
                        for (int i = 0; i<array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            BoutiqueInfo obj = new BoutiqueInfo();

                            obj.setCustomNo(object.getString("no"));
                            obj.setDivision(object.getString("otherDivName"));
                            obj.setOwner(object.getString("name"));
                            // Each amount is read as a string and parsed, e.g. "1500.50" becomes
                            // 1500.5; note that setMonthly gets the rate field, not monthlyFee.
                            obj.setMonthlyFee(Double.parseDouble(object.getString("monthlyFee")));
                            obj.setArrears(Double.parseDouble(object.getString("arrears")));
                            obj.setWarrent(Double.parseDouble(object.getString("warrant")));
                            obj.setFuture(Double.parseDouble(object.getString("futureAmt")));
                            obj.setMonthly(Double.parseDouble(object.getString("rate")));
                            obj.setAddress(object.getString("address"));
                            // Key names must match the reply exactly, including BarnchName.
                            obj.setOffice(object.getString("BarnchName"));

                            // The id is kept as an int here and later turned back into a string as
                            // the remove icon's tag.
                            obj.setID(Integer.parseInt(object.getString("id")));

                            // Inserting at i always appends, because i equals the list's current
                            // size.
                            boutiqueInfoList.add(i,obj);

                        }
                        BoutiqueArrayAdapter adapter = new BoutiqueArrayAdapter(context,boutiqueInfoList);
                        boutiqueList.setAdapter(adapter);

                    }
                    else{

                        txtMsg.setText(c.getString("ReturnMessage"));
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    // One bad record stops the loop before the adapter is set, so none of the
                    // records parsed before it are shown.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Binds each BoutiqueInfo to a row view and reuses recycled rows through BoutiqueViewHolder,
     * so findViewById runs only when a row is first inflated.
     */
    private class BoutiqueArrayAdapter extends ArrayAdapter<BoutiqueInfo> {
        private LayoutInflater inflater;
        Context context;

        public BoutiqueArrayAdapter(Context context, ArrayList<BoutiqueInfo> boutiqueInfoList) {
            super(context, R.layout.boutique_view, boutiqueInfoList);

            inflater = LayoutInflater.from(context);
            this.context=context;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BoutiqueInfo boutiqueInfo = getItem(position);

            TextView boutiqueDiv = null;
            TextView customNo = null;
            TextView owner = null;
            TextView annualVal = null;
            ImageView removeIcon = null;

            if (convertView == null) {

                convertView =  inflater.inflate(R.layout.boutique_view,null);
                ImageView imgRemove = convertView.findViewById(R.id.imgRemove);
                // The listener is attached only to newly inflated rows; a recycled row keeps it,
                // and because the dialog reads the icon's tag when OK is pressed, it always acts
                // on the record currently bound to that row.
                imgRemove.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        buttonShowDialog_onClick(v);
                    }
                });

                boutiqueDiv = convertView
                        .findViewById(R.id.boutiqueDiv);

                customNo = convertView
                        .findViewById(R.id.customNo);

                owner = convertView
                        .findViewById(R.id.owner);

                annualVal = convertView
                        .findViewById(R.id.anualvalue);


                removeIcon = convertView
                    .findViewById(R.id.imgRemove);

                // The holder is stored as the row's tag, while the record ID goes on the icon's
                // own tag, so the two tags do not clash.
                convertView.setTag(new BoutiqueViewHolder(boutiqueDiv,customNo,owner,annualVal,removeIcon));
            }
            else {
                final BoutiqueViewHolder viewHolder = (BoutiqueViewHolder) convertView
                        .getTag();
                boutiqueDiv = viewHolder.getTextView();

                customNo = viewHolder.getCustomeNoView();

                owner = viewHolder.getOwnerView();

                annualVal = viewHolder.getMonthFeeView();

                removeIcon = viewHolder.getID();

            }


            boutiqueDiv.setText(boutiqueInfo.getDivision());
            customNo.setText(boutiqueInfo.getCustomNo());
            // The column labelled annual value shows the monthly fee, e.g. 1500.5 is shown as
            // "1500.5".
            annualVal.setText(String.valueOf(boutiqueInfo.getMonthlyFee()));
            owner.setText(boutiqueInfo.getOwner());
            // Set on every bind, not just on inflation, so a recycled icon carries the ID of its
            // current record, e.g. id 42 becomes the tag "42".
            removeIcon.setTag(Integer.toString(boutiqueInfo.getID()));

            return convertView;
        }

        /**
         * Asks for confirmation before a delete; the dialog is not cancelable, so the user has to
         * pick OK or Cancel.
         */
        private void buttonShowDialog_onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to delete this records?");
            builder.setCancelable(false);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id) {

                    String tagProID = (String) v.getTag();

                    // context is the one given to the adapter, which the list task passes as the
                    // activity; RemoveBoutiqueItems needs it to show its progress dialog.
                    RemoveBoutiqueItems removeItems = new RemoveBoutiqueItems(context,tagProID);
                    removeItems.execute();

                    dialog.dismiss();

                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();

                }
            });

            builder.show();
        }

    }

    /**
     * Static, so it holds no reference to the activity; it caches the five views of one row.
     */
    private static class BoutiqueViewHolder {
        private TextView divisionView;
        private TextView customNoView;
        private TextView txtOwner;
        private TextView monthFeeView;
        private ImageView BoutiqueID;

        public BoutiqueViewHolder() {
        }

        public BoutiqueViewHolder(TextView divisionView, TextView customNoView,
                                  TextView txtOwner, TextView monthFeeView,ImageView ID) {

            this.divisionView = divisionView;
            this.customNoView= customNoView;
            this.txtOwner= txtOwner;
            this.monthFeeView=monthFeeView;
            this.BoutiqueID = ID;
        }

        public TextView getTextView() {
            return divisionView;
        }

        public void setTextView(TextView divisionView) {
            this.divisionView = divisionView;
        }

        public TextView getCustomeNoView() {
            return customNoView;
        }

        public void setCustomeNoView(TextView customNoView) {
            this.customNoView = customNoView;
        }

        public TextView getOwnerView() {
            return txtOwner;
        }

        public void setOwnerView(TextView txtOwner) {
            this.txtOwner = txtOwner;
        }

        public TextView getMonthFeeView() {
            return monthFeeView;
        }

        public void setMonthFeeView(TextView monthFeeView) {
            this.monthFeeView = monthFeeView;
        }


        /**
         * Returns the remove icon view, not a record ID.
         */
        public ImageView getID() {
            return BoutiqueID;
        }

        public void setID(ImageView ID) {
            this.BoutiqueID = ID;
        }
    }


    /**
     * Sends a delete request for one record ID and, on success, reloads the screen by starting
     * this activity again.
     */
    public class RemoveBoutiqueItems extends AsyncTask<String ,Void,String> {
        String result = "";
        ProgressDialog progress;

        Context context;
        String tagProID;

        /**
         * Like the list task, it must be constructed on the UI thread because it shows the
         * progress dialog.
         */
        public RemoveBoutiqueItems(Context _context,String ProID) {

            this.context = _context;
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting ....");
            progress.show();
            this.tagProID=ProID;
            // A failed delete leaves JSONobj null instead of the list reply.
            JSONobj = null;
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            try {
                String baseUrl = MainClass.BoutiqueRelatedURL + "api/removeboutique?userId="+tp;
                URL url = new URL(baseUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                // Same connection setup as the list request; only the endpoint and the body
                // differ.
                conn.setUseCaches(false);

                //Putting Details
                String str = "{";
                str = str + "\"LocationID\": \"" + MainClass.APIKEY + "\",";
                str = str + "\"userID\": \"" + userID + "\",";
                // The body carries LocationID, the userID field and the record ID taken from the
                // remove icon's tag.
                str = str + "\"BoutiqueID\": \"" + tagProID + "\"}";


                OutputStream os = conn.getOutputStream();
                os.write(str.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                String line;

                while ((line = rd.readLine()) != null) {
                    result += line;
                }

                rd.close();
                is.close();

                // The reply replaces the shared JSONobj, which the constructor cleared.
                JSONobj = new JSONObject(result);

            }catch (final Exception e) {
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (conn != null) conn.disconnect();
            }

            return  "";


        }

        @Override
        protected void onPostExecute(String result){

            if (progress.isShowing()) {
                progress.dismiss();
            }

            if(JSONobj!=null) {
                try {
                    // The delete reply keeps ReturnValue and ReturnMessage at the top level,
                    // unlike the list reply, which nests them under ReturnMsgInfo; if either key
                    // is missing, the catch block shows the JSON error instead.
                    String returnValue = JSONobj.getString("ReturnValue");
                    String returnMessage = JSONobj.getString("ReturnMessage");
                    if(returnValue.equals("OK")){

                        // The list is refreshed by starting a new instance of this activity with
                        // the same extras and finishing the current one, so its onCreate loads the
                        // list again.
                        Intent viewMsg = new Intent(BoutiqueListActivity.this,BoutiqueListActivity.class);
                        viewMsg.putExtra("username", tp);
                        viewMsg.putExtra("userID", userID);
                        Toast.makeText(context, "Deleted", Toast.LENGTH_LONG).show();
                        startActivity(viewMsg);
                        finish();
                    }else{
                         // On failure the current list stays on screen and only the server's
                         // message is shown.
                         txtMsg.setText(returnMessage);
                    }
                }
                catch(Exception e){
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Starts a delete straight away with no confirmation dialog; the clicked view's tag must be a
     * String record ID, or the cast throws ClassCastException.
     */
    public void btnRemoveClick(View v) {

        String tagProID = (String) v.getTag();

        RemoveBoutiqueItems removeItems = new RemoveBoutiqueItems(this,tagProID);
        removeItems.execute();

    }
}
