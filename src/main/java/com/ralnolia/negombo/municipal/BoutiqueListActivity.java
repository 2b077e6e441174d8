/*
 * Lists the boutiques returned by a remote API for the user stored in the local database, and lets
 * the user open one, add a new one, or delete one after confirming. onCreate first loads user
 * details through getMyPhoneNO and then starts BoutiqueListSupportClass. That task's background
 * step posts a JSON request and parses the reply into the shared JSONobj field, and onPostExecute
 * turns it into BoutiqueInfo objects for BoutiqueArrayAdapter. Each row's remove icon carries the
 * boutique id in its tag. Confirming the dialog runs RemoveBoutiqueItems, which writes its reply
 * to the same JSONobj and restarts this activity on success, so the list reloads.
 */
package com.ralnolia.negombo.municipal;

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

import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.myDbAdapter;
import com.ralnolia.negombo.municipal1.AddNewBoutique;
import com.ralnolia.negombo.municipal1.MainClass;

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

public class BoutiqueListActivity extends AppCompatActivity {
    /**
     * Rebuilt from scratch by each successful list load; item clicks index into it by adapter
     * position.
     */
    ArrayList<BoutiqueInfo> boutiqueInfoList;
    /**
     * Shared by both tasks: each background step stores its parsed reply here, and the matching
     * onPostExecute reads it instead of the task's returned string.
     */
    JSONObject JSONobj;
    JSONArray array;
    ListView boutiqueList;
    TextView txtMsg;

    /**
     * Sent as the userId query value and as UserName in the list request; forwarded to the next
     * screens as the "username" extra.
     */
    String tp;
    String userID;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_list);

        // These intent values are replaced by getMyPhoneNO below whenever the local database has
        // user details.
        tp=getIntent().getStringExtra("username");
        userID=getIntent().getStringExtra("userID");
        boutiqueList=findViewById(R.id.boutiqueList);
        txtMsg=findViewById(R.id.txtMsg);

        // Must run before the task starts, because the request reads tp and MainClass.token, which
        // this call may set.
        getMyPhoneNO();
        // call async task class to get boutiquelist
        new BoutiqueListSupportClass(this).execute();

        boutiqueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // boutiqueInfoList is only assigned once a list response with ReturnValue "OK" has
                // been parsed, so positions index the same list the adapter was built from.
                BoutiqueInfo obj= boutiqueInfoList.get(position);
                // The whole BoutiqueInfo object travels as an extra, so the details screen needs
                // no further request.
                Intent i=new Intent(BoutiqueListActivity.this, BoutiqueDetailsActivity.class);
                i.putExtra("boutiqueInfo",obj);
                i.putExtra("username",tp);
                startActivity(i);
            }
        });

        Button btnAddNew=findViewById(R.id.add_new1);
        btnAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userID goes along as well as the username, unlike the details screen, which
                // receives only the username.
                Intent i=new Intent(BoutiqueListActivity.this, AddNewBoutique.class);
                i.putExtra("username",tp);
                i.putExtra("userID",userID);
                startActivity(i);
            }
        });
    }



    // loads the boutique list async task
    public class BoutiqueListSupportClass extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        Context context;
        String result = "";

        /**
         * Shows the progress dialog as soon as the task is constructed, so the task has to be
         * created on the UI thread with an activity context.
         */
        public BoutiqueListSupportClass(Context context) {
            this.context = context;
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection con = null;
            try {
                // tp is appended to the URL as it is, without URL encoding.
                String url = MainClass.BoutiqueRelatedURL + "api/BoutiqueList?userId=" + tp;
                URL obURL = new URL(url);
                con = (HttpURLConnection) obURL.openConnection();
                // Enabling output is what allows the JSON body to be written; redirects are not
                // followed, so only the first server reply is read.
                con.setDoOutput(true);
                con.setInstanceFollowRedirects(false);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept", "application/json");
                con.setRequestProperty("charset", "utf-8");
                con.setRequestProperty("Authorization", "Bearer "+ MainClass.token);
                con.setUseCaches(false);

                // send data to connection
                String jsonData="{\"LocationID\": "+ JSONObject.quote(MainClass.APIKEY) +",";
                jsonData+="\"UserName\": "+JSONObject.quote(tp)+"}";

                OutputStream os=con.getOutputStream();
                os.write(jsonData.getBytes("UTF-8"));
                os.flush();
                os.close();

                // get response
                InputStream in = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line = null;
                // readLine drops the line breaks, so a multi-line reply is joined into one string
                // before parsing, which JSON tolerates.
                while ((line = reader.readLine()) != null) {
                    result = result + line;
                }
                reader.close();
                in.close();

                // Stored in the activity field rather than returned, because onPostExecute checks
                // JSONobj and not its argument.
                JSONobj =new JSONObject(result);

            } catch (Exception e) {
                // Any failure (network, HTTP error status, or unparsable JSON) ends up here.
                // JSONobj is then not reassigned, so it stays null on the first load.
                final String msg = e.getMessage();
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (con != null) con.disconnect();
            }
            // The return value is unused; results flow through JSONobj.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing())
                progress.dismiss();
            // Nothing is shown when the request failed, beyond the toast already raised in the
            // background step.
            if(JSONobj!=null) {
                try {
                    // A list reply is expected to nest its status as
                    // ReturnMsgInfo.ReturnValue/ReturnMessage, beside a ListBoutiqueInfo array.
                    JSONObject obMsg = JSONobj.getJSONObject("ReturnMsgInfo");
                    String ret= obMsg.getString("ReturnValue");

                    if(ret.equals("OK")){
                        array = JSONobj.getJSONArray("ListBoutiqueInfo");
                        boutiqueInfoList = new ArrayList<>();

                        // looping through all boutiques
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jobj = array.getJSONObject(i);
                            BoutiqueInfo obj=new BoutiqueInfo();
                            obj.setCustomNo(jobj.getString("no"));
                            obj.setDivision(jobj.getString("otherDivName"));
                            obj.setOwner(jobj.getString("name"));
                            // Numeric fields arrive as strings; a non-numeric value throws
                            // NumberFormatException, which the catch below handles.
                            obj.setMonthlyFee(Double.parseDouble(jobj.getString("monthlyFee")));
                            obj.setArrears(Double.parseDouble(jobj.getString("arrears")));
                            obj.setWarrent(Double.parseDouble(jobj.getString("warrant")));
                            obj.setFuture(Double.parseDouble(jobj.getString("futureAmt")));
                            obj.setMonthly(Double.parseDouble(jobj.getString("rate")));
                            obj.setAddress(jobj.getString("address"));
                            obj.setOffice(jobj.getString("BarnchName"));
                            obj.setID(Integer.parseInt(jobj.getString("id")));
                            // Inserting at index i appends, because the list's size equals i on
                            // each pass.
                            boutiqueInfoList.add(i,obj);
                        }
                        // Setting a new adapter replaces any rows shown before.
                        BoutiqueArrayAdapter adapter = new BoutiqueArrayAdapter(this.context, boutiqueInfoList);
                        boutiqueList.setAdapter(adapter);

                    }
                    else{
                        // On a non-OK status the server's message is shown in txtMsg, and the list
                        // keeps whatever adapter it had.
                        txtMsg.setText(obMsg.getString("ReturnMessage"));
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    // The whole parse is abandoned on the first bad entry, so boutiqueInfoList may
                    // hold only the entries parsed before it, without an adapter for them.
                    Toast.makeText(BoutiqueListActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    // remove records
    public class RemoveBoutiqueItems extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        Context context;
        String result = "";
        /**
         * The boutique id string read from the remove icon's tag.
         */
        String tagProID="";

        public RemoveBoutiqueItems(Context context,String tagProID) {
            this.context = context;
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting ....");
            progress.show();
            this.tagProID=tagProID;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection con = null;
            try {
                // Same endpoint pattern as the list request, with tp again in the query string.
                String url = MainClass.BoutiqueRelatedURL + "api/removeboutique?userId=" + tp;
                URL obURL = new URL(url);
                con = (HttpURLConnection) obURL.openConnection();
                con.setDoOutput(true);
                con.setInstanceFollowRedirects(false);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept", "application/json");
                con.setRequestProperty("charset", "utf-8");
                con.setRequestProperty("Authorization", "Bearer "+ MainClass.token);
                con.setUseCaches(false);

                // send data to connection
                String jsonData="{\"LocationID\": "+ JSONObject.quote(MainClass.APIKEY) +",";
                jsonData+="\"userID\": "+JSONObject.quote(userID) +",";
                jsonData+="\"BoutiqueID\": "+JSONObject.quote(tagProID) +"}";


                OutputStream os=con.getOutputStream();
                os.write(jsonData.getBytes("UTF-8"));
                os.flush();
                os.close();

                // get response
                InputStream in = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    result = result + line;
                }
                reader.close();
                in.close();

                JSONobj =new JSONObject(result);

            } catch (Exception e) {
                final String msg = e.getMessage();
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (con != null) con.disconnect();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing())
                progress.dismiss();
            if(JSONobj!=null) {
                try{
                    // Unlike the list reply, the delete reply carries ReturnValue and
                    // ReturnMessage at the top level; if they are missing, the catch below shows a
                    // toast.
                    String ret=JSONobj.getString("ReturnValue");
                    String msg=JSONobj.getString("ReturnMessage");

                    if(ret.equals("OK")){
                        // Reloading happens by starting a fresh copy of this activity with the
                        // same extras and finishing this one, rather than by editing the adapter
                        // in place.
                        Intent i=new Intent(BoutiqueListActivity.this, BoutiqueListActivity.class);
                        i.putExtra("username",tp);
                        i.putExtra("userID",userID);
                        Toast.makeText(context,"Deleted",Toast.LENGTH_LONG).show();
                        startActivity(i);
                        finish();
                    }
                    else{
                        txtMsg.setText(msg);
                    }
                }
                catch(Exception ex){
                    Toast.makeText(context,ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Binds BoutiqueInfo items to boutique_view rows, reusing views through BoutiqueViewHolder.
     */
    private class BoutiqueArrayAdapter extends ArrayAdapter<BoutiqueInfo> {
        private LayoutInflater inflater;
        Context context;

        public BoutiqueArrayAdapter(Context context1, ArrayList<BoutiqueInfo> info) {
            super(context1, R.layout.boutique_view, info);
            inflater = LayoutInflater.from(context1);
            context=context1;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            BoutiqueInfo boutiqueInfo = getItem(position);
            TextView textView, customeNoView, monthFeeView, ownerView;
            ImageView imageView;

            // A null view means no row is available for reuse, so a row is inflated and its child
            // views are cached in a holder stored as the row's tag.
            if (v == null) {
                v = inflater.inflate(R.layout.boutique_view, null);

                ImageView imgPhoto=v.findViewById(R.id.imgRemove);
                // The listener is attached only when a row is first inflated. It stays valid for
                // recycled rows because the id is read from the icon's tag at click time.
                imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Showing Alert Message
                        buttonShowDialog_onClick(view);

                    }
                });

                textView = v.findViewById(R.id.boutiqueDiv);
                customeNoView = v.findViewById(R.id.customNo);
                ownerView=v.findViewById(R.id.owner);
                monthFeeView=v.findViewById(R.id.anualvalue);
                imageView=v.findViewById(R.id.imgRemove);
                v.setTag(new BoutiqueViewHolder(textView, customeNoView, ownerView, monthFeeView, imageView));
            } else {
                // On a recycled row, the cached views are reused without any findViewById lookups.
                BoutiqueViewHolder holder = (BoutiqueViewHolder) v.getTag();

                textView = holder.getTextView();
                customeNoView = holder.getCustomeNoView();
                ownerView=holder.getOwnerView();
                monthFeeView=holder.getMonthFeeView();
                imageView=holder.getID();
            }
            textView.setText(boutiqueInfo.getDivision());
            customeNoView.setText(boutiqueInfo.getCustomNo());
            // String.valueOf of a double always shows a decimal part; for example, 1500 displays
            // as 1500.0.
            monthFeeView.setText(String.valueOf(boutiqueInfo.getMonthlyFee()));
            ownerView.setText(boutiqueInfo.getOwner());
            // Refreshed on every bind, so a recycled icon points at the boutique now shown in the
            // row. For example, id 42 gives the tag "42".
            imageView.setTag(Integer.toString(boutiqueInfo.getID()));
            return v;
        }

        /**
         * Deletion only starts from the dialog's OK button; Cancel just closes it.
         */
        private void buttonShowDialog_onClick(final View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to delete this records?");
            // Not cancelable, so back or outside taps do not close it; only one of the two buttons
            // does.
            builder.setCancelable(false);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // the boutique id is stored in the remove icon's tag
                    String barcode=(String) view.getTag();
                    // Uses the context the adapter was built with, which is the activity, since
                    // the task's constructor shows a ProgressDialog.
                    new RemoveBoutiqueItems(context,barcode).execute();


                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            // Showing Alert Message
            builder.show();
        }
    }

    /**
     * Holds the five child views of one row so getView can skip repeated lookups; the ImageView
     * slot is the remove icon.
     */
    private static class BoutiqueViewHolder {
        private TextView textView;
        private TextView customNoView;
        private TextView txtOwner;
        private TextView txtAV;
        private ImageView BoutiqueID;

        public BoutiqueViewHolder() {
        }

        public BoutiqueViewHolder(TextView textView,TextView customNoView,TextView txtOwner, TextView txtAV, ImageView BoutiqueID) {
            this.textView = textView;
            this.customNoView=customNoView;
            this.txtOwner=txtOwner;
            this.txtAV=txtAV;
            this.BoutiqueID=BoutiqueID;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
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
            this.txtOwner=txtOwner;
        }

        public TextView getMonthFeeView() {
            return txtAV;
        }

        public void setMonthFeeView(TextView txtAV) {
            this.txtAV = txtAV;
        }

        public ImageView getID() {
            return BoutiqueID;
        }

        public void setID(ImageView BoutiqueID) {
            this.BoutiqueID = BoutiqueID;
        }
    }

    /**
     * Returns whether the local database holds user details. Only then are tp, userID and token
     * overwritten, and the token copied into MainClass.token for the Authorization headers.
     */
    private Boolean getMyPhoneNO() {
        myDbAdapter DB = new myDbAdapter(this);
        Boolean ckUser = DB.getUserDetails();
        if (ckUser == true) {
            tp = DB.GetUserTelephoneNo();
            userID=DB.GetUserID();
            token= DB.GetUserToken();
            MainClass.token = token;
        }
        return ckUser;
    }

    /**
     * Takes the boutique id from the clicked view's tag and starts the delete directly, without
     * the confirmation dialog.
     */
    public void btnRemoveClick(View v){
        String barcode=(String) v.getTag();
        new RemoveBoutiqueItems(this,barcode).execute();
    }
}
