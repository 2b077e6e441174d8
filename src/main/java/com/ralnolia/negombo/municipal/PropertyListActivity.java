/*
 * Shows the current user's properties fetched from the server and lets the user open, add or
 * delete one. onCreate loads the phone number, user id and token from the local database, then
 * starts PropertyListSupportClass, which posts to MyProperty with a bearer token, builds
 * propertyInfoList from the reply and attaches a PropertyArrayAdapter. Each row's remove icon
 * carries the record id as its tag; confirming the dialog starts RemoveItems, which posts to
 * deletemyproperty and on success restarts this activity so the list is fetched again. Both tasks
 * write the shared JSONobj field and read tp, userID and token, so getMyPhoneNO must run before
 * either task starts.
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

public class PropertyListActivity extends AppCompatActivity {
    /**
     * Stays null until a fetch returns "OK"; the adapter is built over this same list, so a row
     * position indexes it directly.
     */
    ArrayList<PropertyInfo> propertyInfoList;
    ListView propertyList;
    TextView txtMsg;

    /**
     * Holds the last reply that parsed, from either task; a request that fails leaves the previous
     * reply here, and that reply is what onPostExecute then reads.
     */
    JSONObject JSONobj;
    JSONArray array;

    /**
     * Starts as the "username" extra and is replaced by the stored phone number when local user
     * details exist.
     */
    String tp;
    String userID;
    String token;
    String id;
    static AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_list);

        Intent intent = getIntent();
        // A restart triggered by RemoveItems carries no extras, so this is null until getMyPhoneNO
        // fills it from the database.
        tp = intent.getStringExtra("username");
        id = intent.getStringExtra("id");


        propertyList = findViewById(R.id.propertyList);
        txtMsg = findViewById(R.id.txtMsg);
        // Runs before the task is created so the request uses the stored phone number and token.
        getMyPhoneNO();
        (new PropertyListSupportClass(PropertyListActivity.this)).execute();

        propertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // propertyInfoList is only assigned once a fetch returns "OK", so tapping before
                // then, or after a failed fetch, throws NullPointerException.
                PropertyInfo propertyInfo = propertyInfoList.get(position);

                // Passes the tapped record and the username to the details screen; this activity
                // stays open underneath.
                Intent i = new Intent(PropertyListActivity.this, PropertyDetailsActivity.class);
                i.putExtra("propertyInfo", propertyInfo);
                i.putExtra("username", tp);
                startActivity(i);
            }
        });
        Button add_new = findViewById(R.id.add_new);
        add_new.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // userID is null here when no user details are stored locally.
                Intent i = new Intent(PropertyListActivity.this, AddNewProperty.class);
                i.putExtra("username", tp);
                i.putExtra("userID", userID);
                startActivity(i);
            }
        });
    }

    /**
     * Returns whether local user details exist; only then are tp, userID and token overwritten and
     * MainClass.token updated for other requests.
     */
    private Boolean getMyPhoneNO() {
        myDbAdapter helper = new myDbAdapter(this);
        Boolean userDetails = helper.getUserDetails();

        if (userDetails) {
            tp = helper.GetUserTelephoneNo();
            userID = helper.GetUserID();
            token = helper.GetUserToken();
            MainClass.token = token;
        }
        return userDetails;
    }

    private void btnRemoveClick(View view)
    {
        String tagProID=(String)view.getTag();
    }

    /**
     * An inner class so it can read tp and write JSONobj, propertyInfoList and the views; the
     * constructor shows a dialog, so it must be built on the UI thread.
     */
    public class PropertyListSupportClass extends AsyncTask<String, Void, String> {
        String result = "";
        Context context;
        ProgressDialog progress;

        public PropertyListSupportClass(Context context) {
            this.context = context;
            // The dialog is shown as soon as the task is built, before execute, and is closed in
            // onPostExecute.
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            try {

                // tp goes into the query string as it is, without URL encoding, and is sent again
                // in the body.
                String address=MainClass.RateRelatedURL+"api/MyProperty?userId="+tp;

                URL url = new URL(address);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                // Uses the token published by getMyPhoneNO; without local user details it is
                // whatever MainClass.token already held.
                conn.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                conn.setUseCaches(false);




                String data = "";
                // Values go between quotes without escaping, so a quote or backslash in them would
                // make the body invalid JSON.
                data = data + "{\"LocationID\": "+"\""+MainClass.APIKEY+"\",";
                data = data + "\"UserName\": "+"\""+tp+"\"}";

                OutputStream os = conn.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                // An HTTP error status throws here, which ends in the toast below and leaves
                // JSONobj unchanged.
                InputStream input = conn.getInputStream();
                BufferedReader in = new BufferedReader( new InputStreamReader(input,"UTF-8"));

                String decodedString;
                while ((decodedString = in.readLine()) != null) {
                    result = result + decodedString;
                }
                in.close();
                input.close();


                // JSONobj is assigned only when the whole reply parses as a JSON object.
                JSONobj = new JSONObject(result);

            } catch (final Exception e) {
                // toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (conn != null) conn.disconnect();
            }
            // Every path returns "", so onPostExecute reads JSONobj rather than its argument.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed on every path, including after a failed request.
            if(progress.isShowing()) {
                progress.dismiss();;
            }

            // Null only when no request from this activity has parsed yet; the error was already
            // toasted from doInBackground.
            if (JSONobj != null) {
                try {
                    // ListPropertyInfo is read only once ReturnValue is OK, so a reply without
                    // that array still shows its error message.
                    JSONObject returnObj = JSONobj.getJSONObject("ReturnMsgInfo");
                    // The comparison with "OK" is exact and case-sensitive; any other value shows
                    // ReturnMessage instead.
                    String status = returnObj.getString("ReturnValue");
                    if (status.equals("OK")) {
                        array = JSONobj.getJSONArray("ListPropertyInfo");
                        // The list is assigned before the loop, so a bad element leaves it partly
                        // filled with no adapter set and no rows shown.
                        propertyInfoList = new ArrayList<PropertyInfo>();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            PropertyInfo information = new PropertyInfo();
                            // Each key must be present, or getString throws JSONException and no
                            // adapter is set.
                            information.setPropertyNo(object.getString("PropertyNO"));
                            information.setCustomNo(object.getString("CustomNO"));
                            information.setPropertyType(object.getString("PropertyTypeID"));
                            information.setPropertyDescription(object.getString("PropertyDescription"));
                            information.setOwner(object.getString("FullName"));
                            // The numbers arrive as strings; a non-numeric value throws
                            // NumberFormatException, which the catch below handles.
                            information.setAnualValue(Double.parseDouble(object.getString("AnualValue")));
                            // "StreerName" is the key this code reads for the street.
                            information.setStreet(object.getString("StreerName"));
                            information.setDivision(object.getString("Division"));
                            // For example "1250.50" parses to 1250.5, which the row later shows as
                            // "1250.5".
                            information.setArrears(Double.parseDouble(object.getString("Arrears")));
                            information.setWarrent(Double.parseDouble(object.getString("Warrant")));
                            information.setRate(Double.parseDouble(object.getString("Rate")));
                            information.setFuture(Double.parseDouble(object.getString("Future")));
                            information.setDiscount(Double.parseDouble(object.getString("Discount")));
                            information.setOffice(object.getString("BranchName"));
                            information.setofficeID(object.getString("BranchID"));
                            // The id must be an integer string such as "42"; a value like "42.0"
                            // throws NumberFormatException.
                            information.setID(Integer.parseInt(object.getString("ID")));
                            // Because i always equals the list's current size, add(i, ...) appends
                            // in reply order.
                            propertyInfoList.add(i, information);
                        }
                        // The adapter wraps this same list, so click positions match
                        // propertyInfoList indexes.
                        PropertyArrayAdapter adapter = new PropertyArrayAdapter(this.context, propertyInfoList);
                        propertyList.setAdapter(adapter);
                    }
                    else {
                        // The message is shown in txtMsg and the list view keeps whatever adapter
                        // it had.
                        String msg = returnObj.getString("ReturnMessage");
                        txtMsg.setText(msg);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(PropertyListActivity.this.getApplicationContext(),e.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }

        }
    }

    /**
     * Builds each row from the property_view layout and reuses recycled rows through a
     * PropertyViewHolder stored as the view's tag.
     */
    private class PropertyArrayAdapter extends ArrayAdapter<PropertyInfo> {
        private LayoutInflater inflater;
        Context context;
        public PropertyArrayAdapter(Context context, ArrayList<PropertyInfo> data ) {
            super(context, R.layout.property_view, data);
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PropertyInfo propertyInfo = getItem(position);
            View returnView = null;
            TextView txtPropertyNo;
            TextView txtCustomNo;
            TextView txtDesc;
            TextView txtOwner;
            TextView txtAV;
            ImageView PropID;

            // The remove listener is attached only when a row is first inflated; a recycled row
            // keeps it, and because it reads the tag at click time it acts on the row's current
            // record.
            if (convertView == null) {
                // Inflating with a null parent means the row root's layout parameters are not
                // applied.
                returnView = inflater.inflate(R.layout.property_view, null);

                ImageView ImageName = returnView.findViewById(R.id.imgRemove);
                ImageName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttonShowDialog_onClick(v);
                    }
                });
                txtPropertyNo = returnView.findViewById(R.id.propertyNo);
                txtCustomNo = returnView.findViewById(R.id.customNo);
                txtDesc = returnView.findViewById(R.id.description);
                txtOwner = returnView.findViewById(R.id.owner);
                txtAV = returnView.findViewById(R.id.anualvalue);
                // This is the same remove icon found above, kept in the holder so its tag can be
                // reset on reuse.
                PropID = returnView.findViewById(R.id.imgRemove);




                PropertyViewHolder viewHolder = new PropertyViewHolder(txtPropertyNo,txtCustomNo,txtDesc,txtOwner,txtAV, PropID);
                returnView.setTag(viewHolder);
            }
            else
            {
                // Views passed back here were created by this adapter and so always carry a holder
                // tag.
                PropertyViewHolder viewHolder = (PropertyViewHolder)convertView.getTag();
                returnView = convertView;
                txtPropertyNo = viewHolder.getTextView();
                txtCustomNo = viewHolder.getCustomeNoView();
                txtDesc = viewHolder.getDescriptionView();
                txtOwner = viewHolder.getOwnerView();
                txtAV = viewHolder.getAVView();
                PropID = viewHolder.getID();

            }

            // Division "North", street "Main Road" and number "12" give "North / Main Road / 12".
            txtPropertyNo.setText(propertyInfo.getDivision() + " / " + propertyInfo.getStreet()+ " / " + propertyInfo.getPropertyNo());
            txtCustomNo.setText(propertyInfo.getCustomNo());
            // Joins the PropertyTypeID value and the description with "/" and no spaces.
            txtDesc.setText(propertyInfo.getPropertyType() + "/" + propertyInfo.getPropertyDescription());
            txtAV.setText(String.valueOf(propertyInfo.getAnualValue()));
            txtOwner.setText(propertyInfo.getOwner());
            // Stored as a String because the delete dialog casts the tag to String.
            PropID.setTag( Integer.toString(propertyInfo.getID()));
            return returnView;
        }

        /**
         * The dialog is not cancelable, so only OK or Cancel closes it.
         */
        private void buttonShowDialog_onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to delete this records?");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // v is the clicked remove icon, so its tag is the id string of the row it
                    // currently shows.
                    String tagProID=(String)v.getTag();
                    (new RemoveItems(PropertyArrayAdapter.this.context,tagProID)).execute();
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
     * Static holder for one row's views, so recycled rows skip findViewById.
     */
    private static class PropertyViewHolder {
        private TextView propertyNoView;
        private TextView customNoView;
        private TextView txtDesc;
        private TextView txtOwner;
        private TextView txtAV;
        private ImageView PropID;

        public PropertyViewHolder() {
        }
        public PropertyViewHolder(TextView textView, TextView customView,TextView descView, TextView ownView, TextView av,ImageView imagView)
        {
            this.propertyNoView = textView;
            this.customNoView = customView;
            this.txtDesc = descView;
            this.txtOwner = ownView;
            this.txtAV = av;
            this.PropID = imagView;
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

        public void setDescriptionView(TextView  descView) {
            this.txtDesc = descView;
        }


        public TextView getOwnerView() {
            return txtOwner;
        }

        public void setOwnerView(TextView ownView) {
            this.txtOwner = ownView;
        }

        public TextView getAVView() {
            return txtAV;
        }

        public void setAVView(TextView av) {
            this.txtAV = av;
        }


        /**
         * Returns the row's remove ImageView, not a numeric id.
         */
        public ImageView getID() {
            return PropID;
        }

        public void setID(ImageView ID) {
            PropID = ID;
        }
    }

    /**
     * Posts a delete for one record and, when the reply says "OK", restarts this activity so the
     * list is fetched again.
     */
    public class RemoveItems extends AsyncTask<String, Void, String> {
        String result = "";
        Context context;
        ProgressDialog progress;
        String tagProID;

        public RemoveItems(Context context,String tagPro) {
            this.context = context;
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting ....");
            progress.show();
            // The id string taken from the row's tag when the dialog was confirmed.
            this.tagProID=tagPro;
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            try {

                // The same unencoded tp as the list request goes into the query string.
                String address=MainClass.RateRelatedURL+"api/deletemyproperty?userId="+tp;

                URL url = new URL(address);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setUseCaches(false);
                // Uses the activity's token field, which getMyPhoneNO set to the same value it
                // gave MainClass.token; it is null if no local user details exist.
                conn.setRequestProperty("Authorization", "Bearer " + token);

                String data = "";
                data = data + "{\"LocationID\": "+"\""+MainClass.APIKEY+"\",";
                data = data + "\"userID\": "+"\""+userID+"\",";
                // Like the list request, values are placed between quotes without escaping.
                data = data + "\"PropertyID\": "+"\""+tagProID+"\"}";

                OutputStream os = conn.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream input = conn.getInputStream();
                BufferedReader in = new BufferedReader( new InputStreamReader(input,"UTF-8"));

                String decodedString;
                while ((decodedString = in.readLine()) != null) {
                    result = result + decodedString;
                }
                in.close();
                input.close();

                // On success the list reply in JSONobj is replaced by the delete reply.
                JSONobj = new JSONObject(result);

            } catch (final Exception e) {
                // toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (conn != null) conn.disconnect();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String res) {

            if(progress.isShowing()) {
                progress.dismiss();;
            }

            if (JSONobj != null) {
                try {
                    // The delete reply is read with ReturnValue and ReturnMessage at top level,
                    // unlike the list reply where they sit inside ReturnMsgInfo.
                    String status = JSONobj.getString("ReturnValue");
                    String message = JSONobj.getString("ReturnMessage");
                    if (status.equals("OK")) {
                        // The new Intent has no extras, so the restarted screen depends on
                        // getMyPhoneNO for its phone number and token.
                        Intent p = new Intent(PropertyListActivity.this, PropertyListActivity.class);
                        Toast.makeText(context, "Deleted", Toast.LENGTH_LONG).show();
                        startActivity(p);
                        // Finishing leaves only the fresh instance, which fetches the updated
                        // list.
                        finish();
                    }
                    else
                    {
                        // The server's reason is shown in txtMsg and the list stays as it was.
                        txtMsg.setText(message);
                    }
                }
                catch(Exception e)
                {
                    // Any failure here, such as a missing key, is shown as a toast and nothing
                    // else changes.
                    Toast.makeText(context,e.getMessage() , Toast.LENGTH_LONG).show();
                }
            }

        }
    }

}
