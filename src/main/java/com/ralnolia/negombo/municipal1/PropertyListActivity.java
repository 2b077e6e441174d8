/*
 * Lists the signed-in user's properties fetched from the server and lets the user open one, add
 * one, or delete one. onCreate loads the phone number, user ID and token from the local database
 * (also copying the token into MainClass.token), then starts PropertyListSupportClass. That task
 * POSTs in the background and, back on the UI thread, parses the reply into propertyInfoList and a
 * PropertyArrayAdapter. Each row's remove icon carries the property ID as its tag. Confirming the
 * dialog runs RemoveItems, which POSTs the delete and, on "OK", restarts this activity to reload
 * the list. Both tasks share the activity's JSONobj and user fields.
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

public class PropertyListActivity extends AppCompatActivity{
    /**
     * tp starts as the "username" extra but is replaced by the stored telephone number when the
     * database has user details. It is then sent as the userId query parameter.
     */
    String tp,id,userID,token;
    /**
     * Both tasks write their parsed reply here, and their onPostExecute methods read it. It stays
     * null until a request succeeds.
     */
    JSONObject JSONobj;
    JSONArray array;
    ArrayList<PropertyInfo> propertyInfoList;
    ListView propertyList;
    TextView txtMsg;
    static AlertDialog.Builder builder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_list);
        tp = getIntent().getStringExtra("username");
        id = getIntent().getStringExtra("id");
        propertyList = findViewById(R.id.propertyList);
        txtMsg=findViewById(R.id.txtMsg);
        // Must run before the task starts, because doInBackground reads tp and MainClass.token,
        // which this call sets.
        getMyPhoneNO();
        // The task's constructor shows the progress dialog immediately, on the UI thread.
        PropertyListSupportClass prs=new PropertyListSupportClass(PropertyListActivity.this);
        prs.execute();
        propertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // propertyInfoList is null until a successful fetch, but the list has no rows
                // before then, so clicks only arrive afterwards.
                PropertyInfo propertyInfo=propertyInfoList.get(position);
                Intent intent=new Intent(PropertyListActivity.this,PropertyDetailsActivity.class);
                intent.putExtra("propertyInfo",propertyInfo);
                intent.putExtra("username",tp);
                startActivity(intent);
            }

        });

        Button btn=findViewById(R.id.add_new);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(PropertyListActivity.this,AddNewProperty.class);
                intent.putExtra("username",tp);
                // userID is null here when the database had no user details.
                intent.putExtra("userID",userID);
                startActivity(intent);
            }
        });
    }

   /**
    * Returns whether the database had user details. When it had none, tp keeps the intent value
    * and userID and token stay null. onCreate ignores the return value.
    */
   private Boolean getMyPhoneNO(){
        myDbAdapter db = new myDbAdapter(this);
        Boolean userDetails = db.getUserDetails();
        if(userDetails){
            tp = db.GetUserTelephoneNo();
          userID= db.GetUserID();
            token=db.GetUserToken();
            // The list request reads MainClass.token, while RemoveItems reads this activity's
            // token field. After this line both hold the same value.
            MainClass.token=token;
        }
        return userDetails;
    }

   private void btnRemoveClick(View view){
        String tag=(String) view.getTag();
    }

   /**
    * Fetches the property list. The constructor shows a progress dialog, doInBackground stores the
    * parsed reply in JSONobj, and onPostExecute dismisses the dialog and builds the list.
    */
   public class PropertyListSupportClass extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        Context context;
        /**
         * Reply lines are appended here. readLine drops the line breaks, so the reply ends up as
         * one joined string, which is enough for JSON parsing.
         */
        String result="";
        public PropertyListSupportClass(Context ctx){
            context=ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection con=null;
            try{
                String link="";
                // tp goes both into the query string as userId and into the body as UserName.
                link= MainClass.RateRelatedURL + "api/MyProperty?userId="+tp;
                URL url=new URL(link);
                con=(HttpURLConnection)url.openConnection();

                con.setDoOutput(true);
                con.setInstanceFollowRedirects( false );
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept","application/json");
                con.setRequestProperty("charset", "utf-8");
                String bearer1="Bearer "+MainClass.token;
                con.setRequestProperty("Authorization",bearer1);

                con.setUseCaches( false );

                String strData="";
                // The body is {"LocationID": APIKEY, "UserName": tp}, built by string
                // concatenation.
                strData=strData+"{"+"\""+"LocationID"+"\""+": "+"\""+MainClass.APIKEY+"\""+",";
                strData=strData+"\""+"UserName"+"\""+": "+"\""+tp+"\""+"}";
                OutputStream os=con.getOutputStream();
                os.write(strData.getBytes( "UTF-8" ));
                os.flush();
                os.close();
                InputStream is=con.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                String line="";
                while ((line=r.readLine()) != null) {
                    result +=line;

                }
                r.close();
                is.close();
                // JSONobj is set only when the whole request and parse succeed. A malformed reply
                // throws JSONException into the catch.
                JSONobj=new JSONObject(result);
            }
            catch (Exception ex){
                // Toasts must be shown on the UI thread
                final String error=ex.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
                    }
                });

            }
            finally {
                if (con != null) con.disconnect();
            }
            // The return value carries nothing. onPostExecute works from JSONobj instead.
            return "";

        }
        @Override
        protected void onPostExecute(String msg) {
            // The dialog is dismissed first, so it closes even when the request failed and JSONobj
            // is null.
            if (progress.isShowing()){
                progress.dismiss();
            }
            if(JSONobj!=null) {
                try {
                    // The array is read before the status check. A reply without ListPropertyInfo
                    // therefore throws JSONException, and the catch below reports it as a toast,
                    // whatever ReturnValue says.
                    array = JSONobj.getJSONArray("ListPropertyInfo");
                    JSONObject msgInfo=JSONobj.getJSONObject("ReturnMsgInfo");
                    // Only an exact "OK" builds the list. Any other value shows ReturnMessage in
                    // txtMsg and leaves the ListView without an adapter.
                    if (msgInfo.getString("ReturnValue").equals("OK")) {
                        // A new list is built on each successful fetch. The click listener indexes
                        // this same list, and the adapter wraps it, so positions match.
                        propertyInfoList = new ArrayList<PropertyInfo>();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            PropertyInfo pro = new PropertyInfo();

                            // Keys are used exactly as spelled here. A missing key makes getString
                            // throw, which abandons the whole list, not just that row.
                            pro.setPropertyNo(object.getString("PropertyNO"));
                            pro.setCustomNo(object.getString("CustomNO"));
                            pro.setPropertyType(object.getString("PropertyTypeID"));
                            pro.setPropertyDescription(object.getString("PropertyDescription"));
                            pro.setOwner(object.getString("FullName"));
                            // Numbers arrive as strings; a non-numeric value throws
                            // NumberFormatException, which the catch below reports.
                            pro.setAnualValue(Double.parseDouble(object.getString("AnualValue")));
                            pro.setStreet(object.getString("StreerName"));
                            pro.setDivision(object.getString("Division"));
                            pro.setArrears(Double.parseDouble(object.getString("Arrears")));
                            pro.setWarrent(Double.parseDouble(object.getString("Warrant")));
                            pro.setRate(Double.parseDouble(object.getString("Rate")));
                            pro.setFuture(Double.parseDouble(object.getString("Future")));
                            pro.setDiscount(Double.parseDouble(object.getString("Discount")));
                            pro.setOffice(object.getString("BranchName"));
                            pro.setofficeID(object.getString("BranchID"));
                            // The ID string is parsed as an int, for example "42" becomes 42, and
                            // it later returns to text as the remove button's tag "42".
                            pro.setID(Integer.parseInt(object.getString("ID")));
                            // i always equals the current size, so add(i, pro) appends and the
                            // rows keep the server's order.
                            propertyInfoList.add(i, pro);
                        }
                        PropertyArrayAdapter adapter = null;
                        adapter = new PropertyArrayAdapter(context, propertyInfoList);
                        propertyList.setAdapter(adapter);
                    }
                    else {

                        txtMsg.setText(msgInfo.getString("ReturnMessage"));
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                }


            }
        }
    }

   private class PropertyArrayAdapter extends ArrayAdapter<PropertyInfo> {
        private LayoutInflater inflater;
        Context context;

        public PropertyArrayAdapter(Context context, ArrayList<PropertyInfo> propertyInfoList) {
            // The adapter is given propertyInfoList itself, the same list the click listener reads
            // from.
            super(context, R.layout.property_view, propertyInfoList);
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Inflates a row only when none is offered for reuse, caching its child views in a
         * PropertyViewHolder tag. Every call then rewrites the texts and the remove icon's tag for
         * the current position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Property to display
            PropertyInfo propertyInfo = this.getItem(position);
            TextView propertyNO;
            TextView customNO;
            TextView description;
            TextView owner;
            TextView anualValue;
            ImageView btnRemove;


            // Create a new view
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.property_view ,
                        null);
                // The click listener is attached only when a row is inflated. It reads the icon's
                // tag at click time, and the tag is reset on every bind below, so a reused row
                // deletes the property it currently shows.
                btnRemove = convertView.findViewById(R.id.imgRemove);

                btnRemove.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        buttonShowDialog_onClick(v);

                    }
                });

                // Find the child views.
                propertyNO = convertView
                        .findViewById(R.id.propertyNo);

                customNO = convertView
                        .findViewById(R.id.customNo);

                description = convertView
                        .findViewById(R.id.description);

                owner = convertView
                        .findViewById(R.id.owner);

                anualValue = convertView.findViewById(R.id.anualvalue);

                btnRemove = convertView.findViewById(R.id.imgRemove);

                // Optimization: Tag the row with it's child views, so we don't
                // have to
                // call findViewById() later when we reuse the row.
                convertView.setTag(new PropertyViewHolder(propertyNO,customNO, description,
                        owner,anualValue,btnRemove));
            }
            // Reuse existing row view
            else {
                // Because we use a ViewHolder, we avoid having to call
                // findViewById().
                PropertyViewHolder viewHolder = (PropertyViewHolder) convertView
                        .getTag();
                propertyNO = viewHolder.getTextView();
                customNO = viewHolder.getCustomeNoView();
                description=viewHolder.getDescriptionView();
                owner =viewHolder.getOwnerView();
                anualValue=viewHolder.getAVView();
                btnRemove=viewHolder.getID();
            }


            // For example, division "North", street "Main" and number "12" show as "North / Main /
            // 12".
            propertyNO.setText(propertyInfo.getDivision() + " / " + propertyInfo.getStreet() + " / " + propertyInfo.getPropertyNo());
            customNO.setText(propertyInfo.getCustomNo());
            // Type and description are joined with "/" and no spaces, for example "3/House".
            description.setText(propertyInfo.getPropertyType() + "/" + propertyInfo.getPropertyDescription());
            anualValue.setText(String.valueOf(propertyInfo.getAnualValue()));
            owner.setText(propertyInfo.getOwner());
            // The remove button carries the property ID for deletion
            btnRemove.setTag(Integer.toString(propertyInfo.getID()));
            return convertView;
        }

        /**
         * Asks for confirmation before deleting. setCancelable(false) means only OK or Cancel
         * closes the dialog.
         */
        private void buttonShowDialog_onClick(final View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to delete this records?");
            builder.setCancelable(false);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The tag is read when OK is pressed, so it is the ID of the property this
                    // icon is bound to at that moment.
                    String tag= (String) v.getTag();
                    // context is the activity passed down through the list task. RemoveItems needs
                    // it to show its ProgressDialog.
                    RemoveItems removeItems=new RemoveItems(context, tag);
                    removeItems.execute();
                    dialog.dismiss();

                }

            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            builder.show();
        }
    }

    /**
     * Keeps a row's five text views and its remove icon so that reused rows skip findViewById.
     * getID returns the remove ImageView, not a number.
     */
    private static class PropertyViewHolder {
    private TextView propertyNoView;
    private TextView customNoView;
    private TextView txtDesc;
    private TextView txtOwner;
    private TextView txtAV;
    private ImageView PropID;


    public PropertyViewHolder() {
        super();
    }

    public PropertyViewHolder(TextView propertyNoView,TextView customNoView, TextView txtDesc,
                          TextView txtOwner,TextView txtAV,ImageView PropID) {
        super();
        this.propertyNoView = propertyNoView;
        this.customNoView = customNoView;
        this.txtDesc= txtDesc;
        this.txtOwner=txtOwner;
        this.txtAV=txtAV;
        this.PropID=PropID;

    }

    public TextView getTextView() {
        return propertyNoView;
    }

    public void setTextView(TextView propertyNoView) {
        this.propertyNoView = propertyNoView;
    }

    public TextView getCustomeNoView() {
        return customNoView;
    }

    public void setCustomeNoView(TextView customNoView) {
        this.customNoView = customNoView;
    }

    public TextView getDescriptionView() {
        return txtDesc;
    }

    public void setDescriptionView(TextView txtDesc) {
        this.txtDesc = txtDesc;
    }

    public TextView getOwnerView() {
        return txtOwner;
    }

    public void setOwnerView(TextView txtOwner) {
        this.txtOwner = txtOwner;
    }

    public TextView getAVView() {
        return txtAV;
    }

    public void setAVView(TextView txtAV) {
        this.txtAV = txtAV;
    }

    public ImageView getID() {
        return PropID;
    }

    public void setID(ImageView ProPId) {
        this.PropID = ProPId;
    }


}

    /**
     * Deletes one property on the server. The constructor shows a progress dialog and stores the
     * property ID taken from the icon's tag. doInBackground POSTs the delete and stores the reply
     * in JSONobj, and onPostExecute acts on its status.
     */
    public class RemoveItems extends AsyncTask<String, Void, String> {
    ProgressDialog progress;
    Context context;
    String result="";
    String tagProID="";

    public RemoveItems(Context ctx, String proID){
        context=ctx;
        progress = new ProgressDialog(context);
        progress.setMessage("Connecting ....");
        progress.show();
        tagProID=proID;
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpURLConnection con=null;
        try{
            String link="";
            // The user goes in the query string as tp and again in the body as userID. The
            // property comes from tagProID.
            link= MainClass.RateRelatedURL + "api/deletemyproperty?userId="+tp;
            URL url=new URL(link);
            con=(HttpURLConnection)url.openConnection();

            con.setDoOutput(true);
            con.setInstanceFollowRedirects( false );
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept","application/json");
            con.setRequestProperty("charset", "utf-8");
            con.setUseCaches( false );

            // Uses this activity's token field, not MainClass.token.
            String bearer1="Bearer "+token;
            con.setRequestProperty("Authorization",bearer1);


            String strData="";
            strData=strData+"{"+"\""+"LocationID"+"\""+": "+"\""+MainClass.APIKEY+"\""+",";

            strData=strData+"\""+"userID"+"\""+": "+"\""+userID+"\""+",";
            strData=strData+"\""+"PropertyID"+"\""+": "+"\""+tagProID+"\""+"}";

            OutputStream os=con.getOutputStream();
            os.write(strData.getBytes( "UTF-8" ));
            os.flush();
            os.close();
            InputStream is=con.getInputStream();
            BufferedReader r = new BufferedReader(new InputStreamReader(is,"UTF-8"));
            String line="";
            while ((line=r.readLine()) != null) {
                result +=line;

            }
            r.close();
            is.close();
            // Overwrites the JSONobj shared with the list task.
            JSONobj=new JSONObject(result);
        }
        catch (Exception ex){
            // Toasts must be shown on the UI thread
            final String error=ex.getMessage();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
                }
            });

        }
        finally {
            if (con != null) con.disconnect();
        }
        return "";

    }
    @Override
    protected void onPostExecute(String msg) {
        if (progress.isShowing()){
            progress.dismiss();
        }
        if(JSONobj!=null) {
            try {
                // Unlike the list reply, here ReturnValue and ReturnMessage are read from the top
                // level of the reply object.
                String retrunvalue = JSONobj.getString("ReturnValue");
                String retrunMsg = JSONobj.getString("ReturnMessage");
                if (retrunvalue.equals("OK")) {
                    // Starting a fresh instance and finishing this one reloads the list. The new
                    // instance gets no "username" extra, so its tp comes only from the database.
                    Intent intent = new Intent(PropertyListActivity.this, PropertyListActivity.class);
                    Toast.makeText(context, "Deleted", Toast.LENGTH_LONG).show();
                    startActivity(intent);
                    finish();
                } else {
                    // On any status other than "OK", the list stays as it was and the server's
                    // message appears in txtMsg.
                    txtMsg.setText(retrunMsg);
                }


            }
            catch (Exception e){
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }
}

}
