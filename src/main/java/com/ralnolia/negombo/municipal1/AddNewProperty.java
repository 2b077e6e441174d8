/*
 * Lets the user link a property to their account through one of two paths. In the street path,
 * chained spinners are filled one after another by background POST requests. The branches come
 * first, then the divisions of the chosen branch, then the streets for branch and division, then
 * the properties on the street, and then the chosen property's details; the add button then posts
 * the branch key and property ID. In the custom number path, the user picks a branch from a second
 * spinner, types a custom number and searches, and a found property's ID is kept for the
 * confirm-and-add request. Every request is an AsyncTask that clears the shared JSONobj field in
 * its constructor, stores the parsed reply in doInBackground and reads it in onPostExecute, while
 * selections made so far sit in activity fields such as BRANCHKEY, DivisionSelect and streetID
 * that later requests read.
 */
package com.ralnolia.negombo.municipal1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the widgets of both search paths and the selection state each loader reads when it builds
 * its request body. A loader should be started only after the spinner above it has set the fields
 * it reads, which is the order the listeners in onCreate keep. A successful add from either path
 * opens PropertyListActivity and finishes this screen.
 */
public class AddNewProperty extends AppCompatActivity {

    /**
     * spin and spinByCustomNo each show a branch list with a placeholder at position 0. spinDivi,
     * spinSName and spinPropNo are filled in turn, each once the level above has a real selection.
     */
    Spinner spin, spinDivi, spinSName, spinPropNo, spinByCustomNo;

    /**
     * Street path views: the txtTop* views and label views are captions, and txtProDesc,
     * txtOwnerName and txtAnnualVal hold the values LoadStreetFinalValues writes.
     */
    TextView txtDivision, txtStreetName,txtPropNo,txtTopProDesc, txtProDesc, txtTopOwnerName,
            txtOwnerName,txtTopAnnualVal, txtAnnualVal;

    /**
     * Matching caption and value views for the custom number path, filled by
     * LoadByCustomNoSearchValues; txtError carries that search's ReturnMessage when it is not OK.
     */
    TextView txtCustomerNo, txtTopPropertyDes, txtPropertyDes, txtTopOwner, txtOwner, txtTopAVal, txtAVal,txtError;

    /**
     * txtMsg shows the ReturnMessage of a list or detail request whose ReturnValue was not OK, and
     * is hidden again by the next OK reply of those loaders.
     */
    TextView txtMsg,txtWrong;

    /**
     * tp is appended to every request URL as the userId query parameter, userID goes inside the
     * body of the two add requests, and Token is sent as a Bearer Authorization header on every
     * call.
     */
    String tp,userID,Token;
    /**
     * Text of the selected division item. LoadDivision fills spinDivi with div_Id values, so this
     * text is the identifier later sent as Division and DivisionID.
     */
    String DivisionSelect;
    /**
     * Branch key of the street path, set from branchList when spin changes and read by the
     * division, street, property list, detail and add requests.
     */
    String BRANCHKEY;
    /**
     * Branch key of the custom number path, set from spinByCustomNo and read by the search request
     * and by its add request.
     */
    String ByCustomNoBranchKey;
    /**
     * Street identifier of the spinSName selection, read only by LoadPropertyName's body.
     */
    String streetID;
    /**
     * PropID is the ID of the property picked in spinPropNo. ByCustomNoPropID is the ID of the
     * last OK custom number search, so a later failed search leaves the earlier value in place.
     */
    String PropID,ByCustomNoPropID;
    /**
     * Shared by every loader: each constructor sets it to null, doInBackground replaces it with
     * the parsed reply, and onPostExecute only closes the dialog when it is still null. That null
     * is how a failed request is told apart from a parsed one.
     */
    JSONObject JSONobj;
    /**
     * Array from the latest list reply; each list loader overwrites it and walks it at once in
     * onPostExecute.
     */
    JSONArray array;

    LinearLayout linearLayout;

    /**
     * Each list is offset by one from its spinner, because spinner position 0 holds a placeholder
     * label. Spinner position n therefore maps to list index n - 1. branchList is rebuilt by both
     * branch loaders and is indexed by both branch spinners.
     */
    ArrayList<BranchInfo> branchList;
    ArrayList<PropertyInfo> proInfoList;
    ArrayList<StreetInfo> streetList;

    /**
     * btnAddProperty triggers the street path add, search the custom number lookup, and
     * btnConfiAndAdd is shown only after a lookup returned OK.
     */
    Button btnAddProperty, search,btnConfiAndAdd;
    EditText CutomNo;

    /**
     * Validation flag for onClick, set back to true at the start of each click.
     */
    Boolean Check;
    String CustomNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_property);

        Intent intent = getIntent();
        tp = intent.getStringExtra("username");
        userID = intent.getStringExtra("userID");
        // Copied once here, so a token that MainClass changes later does not reach the requests of
        // this screen.
        Token=MainClass.token;

        spin = findViewById(R.id.SpinBranch);
        spinDivi = findViewById(R.id.SpinDivision);
        spinSName = findViewById(R.id.spinStreetName);
        spinPropNo = findViewById(R.id.spinPropNo);
        spinByCustomNo = findViewById(R.id.spinByCustomNoBranch);

        txtDivision = findViewById(R.id.lblDivision);
        txtStreetName = findViewById(R.id.lblStreetName);
        txtPropNo = findViewById(R.id.lblProNo);
        txtTopProDesc=findViewById(R.id.lblPropDescription);
        txtProDesc = findViewById(R.id.lblValueProDescription);
        txtTopOwnerName = findViewById(R.id.lblOwnerName);
        txtOwnerName = findViewById(R.id.lblValueOwnerName);
        txtTopAnnualVal = findViewById(R.id.lblAnuValue);
        txtAnnualVal= findViewById(R.id.lblValueAnuValue);

        txtCustomerNo=findViewById(R.id.CusNo);
        txtTopPropertyDes=findViewById(R.id.lblTopProDescription);
        txtPropertyDes=findViewById(R.id.lblProDes);
        txtTopOwner=findViewById(R.id.lblTopOwnerName);
        txtOwner=findViewById(R.id.lblOwner);
        txtTopAVal=findViewById(R.id.lblTopAnnualValue);
        txtAVal=findViewById(R.id.lblAValue);

        txtError = findViewById(R.id.lblError);
        txtWrong = findViewById(R.id.lblErrorRateNewPropList);
        txtMsg = findViewById(R.id.txtMsg);

        btnAddProperty = findViewById(R.id.btnAddProp);
        search = findViewById(R.id.search);
        btnConfiAndAdd= findViewById(R.id.btnConfirmAndAdd);

        CutomNo = findViewById(R.id.EditTxtCustomNo);
        linearLayout = findViewById(R.id.LinearCustomNo);


        // Starts the chain: the branch list fills spin, and each lower level is requested from the
        // spinner listeners below.
        LoadData getBranchListJSON = new LoadData(this);
        getBranchListJSON.execute();


        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 holds this placeholder, put there by LoadData, so choosing it means
                // no branch is selected and no division request is sent.
                if (parent.getItemAtPosition(position).equals("- Select Branch/Sub office -")) {

                    //Hide division field
                    txtDivision.setVisibility(View.INVISIBLE);
                    spinDivi.setVisibility(View.INVISIBLE);
                } else {

                    int selectedBranchPosition=position;

                    // Example: with branches A, B and C the spinner holds the placeholder, A, B
                    // and C, so picking B gives position 2 and branchList.get(1), which is B.
                    BRANCHKEY=branchList.get(selectedBranchPosition-1).getBranchKey();

                    // LoadDivision reads BRANCHKEY in its body, so it is started only after the
                    // field is set on the line above.
                    LoadDivision loadDivision= new LoadDivision(AddNewProperty.this);
                    loadDivision.execute();

                    txtDivision.setVisibility(View.VISIBLE);

                    spinDivi.setVisibility(View.VISIBLE);

                }

                // Runs for both outcomes, so streets, properties, details and the add button left
                // over from an earlier branch stay hidden until a new division and street are
                // chosen.
                txtStreetName.setVisibility(View.INVISIBLE);
                spinSName.setVisibility(View.INVISIBLE);

                txtPropNo.setVisibility(View.INVISIBLE);
                spinPropNo.setVisibility(View.INVISIBLE);

                txtTopProDesc.setVisibility(View.INVISIBLE);
                txtProDesc.setVisibility(View.INVISIBLE);

                txtTopOwnerName.setVisibility(View.INVISIBLE);
                txtOwnerName.setVisibility(View.INVISIBLE);

                txtTopAnnualVal.setVisibility(View.INVISIBLE);
                txtAnnualVal.setVisibility(View.INVISIBLE);

                btnAddProperty.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinDivi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 holds the placeholder added by LoadDivision; choosing it hides every
                // level below the division.
                if (parent.getItemAtPosition(position).equals("- Select Division -")) {

                    //Hide street, property fields and button
                    txtStreetName.setVisibility(View.INVISIBLE);
                    spinSName.setVisibility(View.INVISIBLE);

                    txtPropNo.setVisibility(View.INVISIBLE);
                    spinPropNo.setVisibility(View.INVISIBLE);

                    txtTopProDesc.setVisibility(View.INVISIBLE);
                    txtProDesc.setVisibility(View.INVISIBLE);

                    txtTopOwnerName.setVisibility(View.INVISIBLE);
                    txtOwnerName.setVisibility(View.INVISIBLE);

                    txtTopAnnualVal.setVisibility(View.INVISIBLE);
                    txtAnnualVal.setVisibility(View.INVISIBLE);

                    btnAddProperty.setVisibility(View.INVISIBLE);
                } else {

                    // Stored before LoadStreetName starts, because that request reads
                    // DivisionSelect when it builds its body.
                    DivisionSelect=spinDivi.getSelectedItem().toString();

                    LoadStreetName getStreetName= new LoadStreetName(AddNewProperty.this);
                    getStreetName.execute();

                    //show street field
                    txtStreetName.setVisibility(View.VISIBLE);
                    spinSName.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinSName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 holds the placeholder added by LoadStreetName.
                if (parent.getItemAtPosition(position).equals("- Select Street -")) {
                    //Hide property fields and button

                    txtPropNo.setVisibility(View.INVISIBLE);
                    spinPropNo.setVisibility(View.INVISIBLE);

                    txtTopProDesc.setVisibility(View.INVISIBLE);
                    txtProDesc.setVisibility(View.INVISIBLE);

                    txtTopOwnerName.setVisibility(View.INVISIBLE);
                    txtOwnerName.setVisibility(View.INVISIBLE);

                    txtTopAnnualVal.setVisibility(View.INVISIBLE);
                    txtAnnualVal.setVisibility(View.INVISIBLE);

                    btnAddProperty.setVisibility(View.INVISIBLE);

                } else {

                    int selectedStreetPosition=spinSName.getSelectedItemPosition();

                    // Same n - 1 mapping as the branch spinner: with streets X and Y, choosing Y
                    // gives position 2 and streetList.get(1).
                    streetID=streetList.get(selectedStreetPosition-1).getStreetId();

                    LoadPropertyName getPropNo= new LoadPropertyName(AddNewProperty.this);
                    getPropNo.execute();

                    //show property number field
                    txtPropNo.setVisibility(View.VISIBLE);
                    spinPropNo.setVisibility(View.VISIBLE);

                }

                // Runs after both branches, so the property number row is hidden while the request
                // is pending. LoadPropertyName's onPostExecute shows it again only on an OK reply,
                // and a failed lookup leaves it hidden.
                txtPropNo.setVisibility(View.INVISIBLE);
                spinPropNo.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinPropNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 holds the placeholder added by LoadPropertyName.
                if (parent.getItemAtPosition(position).equals("- Select Property -")) {
                    //Hide property details and button

                    txtTopProDesc.setVisibility(View.INVISIBLE);
                    txtProDesc.setVisibility(View.INVISIBLE);

                    txtTopOwnerName.setVisibility(View.INVISIBLE);
                    txtOwnerName.setVisibility(View.INVISIBLE);

                    txtTopAnnualVal.setVisibility(View.INVISIBLE);
                    txtAnnualVal.setVisibility(View.INVISIBLE);

                    btnAddProperty.setVisibility(View.INVISIBLE);

                } else {

                    int selectedPropNoPosition=spinPropNo.getSelectedItemPosition();

                    // getBranchId returns the property's ID here, because LoadPropertyName stores
                    // each item's ID field through setBranchId.
                    PropID=proInfoList.get(selectedPropNoPosition-1).getBranchId();

                    // The detail views and add button are shown right away and get their text when
                    // LoadStreetFinalValues finishes. Until then they show whatever text they held
                    // before.
                    LoadStreetFinalValues getFinalValues = new LoadStreetFinalValues(AddNewProperty.this);
                    getFinalValues.execute();
                    //show property details and button
                    txtTopProDesc.setVisibility(View.VISIBLE);
                    txtProDesc.setVisibility(View.VISIBLE);

                    txtTopOwnerName.setVisibility(View.VISIBLE);
                    txtOwnerName.setVisibility(View.VISIBLE);

                    txtTopAnnualVal.setVisibility(View.VISIBLE);
                    txtAnnualVal.setVisibility(View.VISIBLE);

                    btnAddProperty.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinByCustomNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Placeholder check for the custom number branch spinner; choosing it hides the
                // number field and the search button, so no search can start without a branch.
                if (parent.getItemAtPosition(position).equals("- Select Branch/Sub office -")) {

                    CutomNo.setVisibility(View.INVISIBLE);
                    txtCustomerNo.setVisibility(View.INVISIBLE);
                    search.setVisibility(View.INVISIBLE);

                } else {

                    //show custom number field
                    int selectedBranchPosition=position;

                    // Same position - 1 mapping into branchList as the street path, stored in its
                    // own field so the two paths keep separate branch keys.
                    ByCustomNoBranchKey=branchList.get(selectedBranchPosition-1).getBranchKey();

                    CutomNo.setVisibility(View.VISIBLE);
                    txtCustomerNo.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Click handler of the search button. It rejects an empty custom number with an inline error
     * on the field, and otherwise starts LoadByCustomNoSearchValues, which reads CustomNumber and
     * ByCustomNoBranchKey.
     */
    public void onClick(View v) {

        Check = true;

        CustomNumber = CutomNo.getText().toString();

        // true only for an empty string; a number typed as spaces passes and is sent to the
        // server.
        if (CustomNumber.length() <= 0) {
            CutomNo.setError("Please enter custom number here");
            Check = false;
        }

        // Only starts the lookup when the check above did not clear the flag, so no request or
        // progress dialog appears for an empty field.
        if (Check == true) {
            LoadByCustomNoSearchValues loadByCustomNoSearchValues=new LoadByCustomNoSearchValues(AddNewProperty.this);
            loadByCustomNoSearchValues.execute();
        }
    }

    /**
     * Posts the street path's BRANCHKEY and PropID. The button is made visible only once a real
     * property is selected in spinPropNo.
     */
    public void btnAddPropertyClick(View view) {

        LoadAddProperty loadAddProperty=new LoadAddProperty(AddNewProperty.this);
        loadAddProperty.execute();
    }
    /**
     * Adds the property found by custom number. It uses ByCustomNoBranchKey and the
     * ByCustomNoPropID returned by the last successful search.
     */
    public void btnByCustomNoAddPropertyClick(View view){
        LoadByCustomNoAddProperty loadByCustomNoAddProperty = new LoadByCustomNoAddProperty(AddNewProperty.this);
        loadByCustomNoAddProperty.execute();
    }
    /**
     * Switches the screen to the custom number path. It requests the branch list for
     * spinByCustomNo, hides every view of the street path and shows linearLayout, which holds the
     * custom number controls.
     */
    public void btnCustomerNoClick(View view) {
        LoadByCustomNoData loadByCustomNoData = new LoadByCustomNoData(this);
        loadByCustomNoData.execute();

        txtDivision.setVisibility(View.INVISIBLE);
        txtStreetName.setVisibility(View.INVISIBLE);
        txtPropNo.setVisibility(View.INVISIBLE);
        txtTopProDesc.setVisibility(View.INVISIBLE);
        txtProDesc.setVisibility(View.INVISIBLE);
        txtTopOwnerName.setVisibility(View.INVISIBLE);
        txtOwnerName.setVisibility(View.INVISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        btnAddProperty.setVisibility(View.INVISIBLE);
        spin.setVisibility(View.INVISIBLE);
        spinDivi.setVisibility(View.INVISIBLE);
        spinSName.setVisibility(View.INVISIBLE);
        spinPropNo.setVisibility(View.INVISIBLE);

        txtTopAnnualVal.setVisibility(View.INVISIBLE);
        txtAnnualVal.setVisibility(View.INVISIBLE);

    }

    /**
     * Switches back to the street path by hiding the custom number layout and showing the branch
     * and division rows. Street, property and detail views keep their visibility until a spinner
     * listener changes it.
     */
    public void btnStreetClick(View view) {
        linearLayout.setVisibility(View.INVISIBLE);
        spin.setVisibility(View.VISIBLE);

        txtDivision.setVisibility(View.VISIBLE);
        spinDivi.setVisibility(View.VISIBLE);

    }

    //Custom Number:
    public class LoadByCustomNoAddProperty extends AsyncTask<String, Void, String> {
        /**
         * result collects the reply text and starts empty for each instance, since an AsyncTask
         * instance runs once.
         */
        String result = "";
        String inputLine;
        Context context;
        ProgressDialog progress;

        /**
         * Runs on the UI thread as the task is created, so JSONobj is cleared and the dialog is
         * showing before doInBackground starts; onPostExecute closes the dialog.
         */
        public LoadByCustomNoAddProperty(Context context) {
            this.context = context;
            JSONobj = null;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // tp is appended to the query string without encoding.
            String urlString = MainClass.RateRelatedURL + "api/addmyproperty?userId=" + tp;

            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);

                conn = (HttpURLConnection) url
                        .openConnection();

                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " +Token);
                conn.setUseCaches(false);

                // LocationID carries the custom number path's branch key, and PropertyID carries
                // the ID kept from the last OK search.
                String jsonData = "{\"LocationID\": \"" + ByCustomNoBranchKey + "\",";
                jsonData = jsonData + "\"PropertyID\": \"" + ByCustomNoPropID + "\",";
                jsonData = jsonData + "\"UserID\": \"" + userID + "\"}";

                OutputStream wr = conn.getOutputStream();

                wr.write( jsonData.getBytes("UTF-8") );
                wr.flush();
                wr.close();

                // getInputStream throws for an HTTP error status, and that ends in the catch below
                // with JSONobj still null.
                InputStream inn = conn.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inn, "UTF-8"));

                // Lines are joined without separators, which keeps a JSON reply parseable since
                // line breaks between tokens are only whitespace.
                while ((inputLine = br.readLine()) != null) {
                    result = result + inputLine;
                }

                br.close();

                //Close the input stream to free memory
                inn.close();

                //Convert a response into JSON object
                JSONobj = new JSONObject(result);

            } catch (Exception e2) {
                // doInBackground runs off the UI thread, so the toast is posted to it instead of
                // being shown directly.
                runOnUiThread(() -> Toast.makeText(context, e2.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                //Disconnect the connection
                if (conn != null) conn.disconnect();
            }

            // The returned string is not used; onPostExecute reads the shared JSONobj instead.
            return "";
        }

        protected void onPostExecute(String result) {

            //Stop a Progress Bar
            if (progress.isShowing()) {
                progress.dismiss();
            }

            // null here means the request or the parse failed, and the toast from doInBackground
            // has already been shown.
            if (JSONobj != null) {

                try {

                    // This reply carries ReturnValue at the top level rather than inside
                    // ReturnMsgInfo. Any value other than OK leaves the screen unchanged with no
                    // message.
                    String ReturnType = JSONobj.getString("ReturnValue");

                    if (ReturnType.equals("OK")) {
                        Intent intent = new Intent(AddNewProperty.this, PropertyListActivity.class);
                        Toast.makeText(context, "values Added Successfully", Toast.LENGTH_LONG).show();
                        startActivity(intent);
                        // finish() removes this screen from the back stack, so going back from the
                        // property list does not return here.
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    /**
     * Fills spinByCustomNo with branches and rebuilds branchList. It has the same shape as
     * LoadData, but posts to the RateRelatedURL base and fills the other spinner.
     */
    public class LoadByCustomNoData extends AsyncTask<String, Void, String> {
        String result = "";
        String inputLine;
        Context context;

        ProgressDialog progress;

        public LoadByCustomNoData(Context context) {
            this.context = context;
            JSONobj = null;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The branch list is requested from api/subbranchlist with tp as userId.
            String urlString = MainClass.RateRelatedURL + "api/subbranchlist?userId=" + tp;

            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);

                conn = (HttpURLConnection) url
                        .openConnection();

                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " +Token);
                conn.setUseCaches(false);

                // Asks for the branches under MainClass.APIKEY.
                String jsonData = "{\"LocationID\": \"" + MainClass.APIKEY + "\"}";

                OutputStream wr = conn.getOutputStream();

                wr.write( jsonData.getBytes("UTF-8") );
                wr.flush();
                wr.close();

                InputStream inn = conn.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inn, "UTF-8"));

                while ((inputLine = br.readLine()) != null) {
                    result = result + inputLine;
                }

                br.close();

                //Close the input stream to free memory
                inn.close();

                //Convert a response into JSON object
                JSONobj = new JSONObject(result);

            } catch (Exception e2) {
                runOnUiThread(() -> Toast.makeText(context, e2.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                //Disconnect the connection
                if (conn != null) conn.disconnect();
            }

            return "";
        }

        protected void onPostExecute(String result) {

            //Stop a Progress Bar
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (JSONobj != null) {

                try {

                    // BranchList is read before the status. A reply without that key throws, and
                    // ends in the toast instead of showing ReturnMessage.
                    array = JSONobj.getJSONArray("BranchList");

                    JSONObject ReturnMsgInfo = JSONobj.getJSONObject("ReturnMsgInfo");

                    String ReturnValue = ReturnMsgInfo.getString("ReturnValue");

                    if (ReturnValue.equals("OK")) {

                        txtMsg.setVisibility(View.INVISIBLE);

                        // Replaced only on an OK reply, so a failed reload keeps the earlier list
                        // for the position mapping.
                        branchList = new ArrayList<BranchInfo>();

                        int j = 0;
                        int p = 1;
                        List<String> list = new ArrayList<String>();
                        list.add(j, "- Select Branch/Sub office -");

                        // p runs from 1 to array.length(), putting item p - 1 at branchList index
                        // p - 1 and its name at spinner index p. With three branches the spinner
                        // ends with four entries. An empty array leaves only the placeholder.
                        while (p < array.length() + 1) {

                            JSONObject jo_inside = array.getJSONObject(p - 1);

                            BranchInfo branchInfo = new BranchInfo();

                            branchInfo.setBranchKey(jo_inside.getString("BranchKey"));
                            branchInfo.setBranchName(jo_inside.getString("BranchName"));
                            branchList.add(p - 1, branchInfo);

                            list.add(p, jo_inside.getString("BranchName"));

                            p++;
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_dropdown_item, list);

                        //Setting the ArrayAdapter data on the Spinner

                        spinByCustomNo.setAdapter(dataAdapter);

                    } else {

                        // The server's message is shown in txtMsg, and spinByCustomNo keeps
                        // whatever adapter it had before.
                        String ReturnMessage = ReturnMsgInfo.getString("ReturnMessage");

                        txtMsg.setText(ReturnMessage);
                        txtMsg.setVisibility(View.VISIBLE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        }

    }

    /**
     * Looks up one property by branch key and custom number. On OK it shows the details and the
     * confirm button and stores ByCustomNoPropID; otherwise it hides them and shows ReturnMessage
     * in txtError.
     */
    public class LoadByCustomNoSearchValues extends AsyncTask<String, Void, String> {
        String result = "";
        String inputLine;
        Context context;

        ProgressDialog progress;

        public LoadByCustomNoSearchValues(Context context) {
            this.context = context;
            JSONobj = null;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Same propertyinfo path as LoadStreetFinalValues, but keyed by custom number rather
            // than by property ID.
            String urlString = MainClass.RateRelatedURL + "api/propertyinfo?userId=" + tp;

            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);

                conn = (HttpURLConnection) url
                        .openConnection();

                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " +Token);
                conn.setUseCaches(false);

                // BranchID carries ByCustomNoBranchKey, which the spinByCustomNo listener sets
                // before the search button is visible.
                String jsonData = "{\"BranchID\": \"" + ByCustomNoBranchKey + "\",";
                // the custom number is typed by the user, so it is escaped as a JSON string
                jsonData = jsonData + "\"CustomNO\": " + JSONObject.quote(CustomNumber) + "}";

                OutputStream wr = conn.getOutputStream();

                wr.write( jsonData.getBytes("UTF-8") );
                wr.flush();
                wr.close();

                InputStream inn = conn.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inn, "UTF-8"));

                while ((inputLine = br.readLine()) != null) {
                    result = result + inputLine;
                }

                br.close();

                //Close the input stream to free memory
                inn.close();

                //Convert a response into JSON object
                JSONobj = new JSONObject(result);

            } catch (Exception e2) {
                runOnUiThread(() -> Toast.makeText(context, e2.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                //Disconnect the connection
                if (conn != null) conn.disconnect();
            }

            return "";
        }

        protected void onPostExecute(String result) {

            //Stop a Progress Bar
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (JSONobj != null) {

                try {

                    // Status sits inside ReturnMsgInfo, and property fields sit in a separate
                    // PropertyInfo object read only on OK.
                    JSONObject ReturnMsgInfo = JSONobj.getJSONObject("ReturnMsgInfo");

                    String ReturnValue = ReturnMsgInfo.getString("ReturnValue");

                    if (ReturnValue.equals("OK")) {

                        txtError.setVisibility(View.INVISIBLE);

                        JSONObject PropertyInfo = JSONobj.getJSONObject("PropertyInfo");

                        String PropertyDescription=PropertyInfo.getString("PropertyDescription");
                        String FullName=PropertyInfo.getString("FullName");
                        String AnualValue=PropertyInfo.getString("AnualValue");
                        // Kept for LoadByCustomNoAddProperty; this is the only place the field is
                        // assigned.
                        ByCustomNoPropID=PropertyInfo.getString("ID");

                        txtPropertyDes.setText(PropertyDescription);
                        txtOwner.setText(FullName);
                        txtAVal.setText(AnualValue);

                        txtTopPropertyDes.setVisibility(View.VISIBLE);
                        txtPropertyDes.setVisibility(View.VISIBLE);

                        txtTopOwner.setVisibility(View.VISIBLE);
                        txtOwner.setVisibility(View.VISIBLE);

                        txtTopAVal.setVisibility(View.VISIBLE);
                        txtAVal.setVisibility(View.VISIBLE);

                        // The confirm button appears only after the details of the found property
                        // are on screen.
                        btnConfiAndAdd.setVisibility(View.VISIBLE);

                    } else {

                        // Hides the details of any earlier search, so they do not stay on screen
                        // next to the new error message.
                        txtTopPropertyDes.setVisibility(View.INVISIBLE);
                        txtPropertyDes.setVisibility(View.INVISIBLE);

                        txtTopOwner.setVisibility(View.INVISIBLE);
                        txtOwner.setVisibility(View.INVISIBLE);

                        txtTopAVal.setVisibility(View.INVISIBLE);
                        txtAVal.setVisibility(View.INVISIBLE);

                        btnConfiAndAdd.setVisibility(View.INVISIBLE);

                        String ReturnMessage = ReturnMsgInfo.getString("ReturnMessage");

                        txtError.setVisibility(View.VISIBLE);
                        txtError.setText(ReturnMessage);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        }

    }

    //By street and property number:

    public class LoadAddProperty extends AsyncTask<String, Void, String> {
        /**
         * Posts the street path's add request with BRANCHKEY, PropID and userID. On an OK reply it
         * opens the property list and finishes.
         */
        String result = "";
        String inputLine;
        Context context;
        ProgressDialog progress;

        /**
         * Clears JSONobj and shows the progress dialog on the UI thread, before the request runs.
         */
        public LoadAddProperty(Context context) {
            this.context = context;
            JSONobj = null;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {

            // Same addmyproperty path as the custom number add, with tp as userId.
            String urlString = MainClass.RateRelatedURL + "api/addmyproperty?userId=" + tp;

            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);

                conn = (HttpURLConnection) url
                        .openConnection();

                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " +Token);
                conn.setUseCaches(false);

                // LocationID carries BRANCHKEY and PropertyID the PropID chosen in spinPropNo.
                String jsonData = "{\"LocationID\": \"" + BRANCHKEY + "\",";
                jsonData = jsonData + "\"PropertyID\": \"" + PropID + "\",";
                jsonData = jsonData + "\"userID\": \"" + userID + "\"}";

                OutputStream wr = conn.getOutputStream();

                wr.write( jsonData.getBytes("UTF-8") );
                wr.flush();
                wr.close();

                InputStream inn = conn.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inn, "UTF-8"));

                while ((inputLine = br.readLine()) != null) {
                    result = result + inputLine;
                }

                br.close();

                //Close the input stream to free memory
                inn.close();

                //Convert a response into JSON object
                JSONobj = new JSONObject(result);

            } catch (Exception e2) {
                runOnUiThread(() -> Toast.makeText(context, e2.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                //Disconnect the connection
                if (conn != null) conn.disconnect();
            }

            return "";
        }

        protected void onPostExecute(String result) {

            //Stop a Progress Bar
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (JSONobj != null) {

                try {

                    // Both keys are read before the check. A reply that lacks ReturnMessage throws
                    // and reaches the toast even when ReturnValue is OK.
                    String ReturnType = JSONobj.getString("ReturnValue");
                    String ReturnMessage = JSONobj.getString("ReturnMessage");

                    // Any value other than OK leaves the screen as it is, with no message shown.
                    if (ReturnType.equals("OK")) {
                        Intent intent = new Intent(AddNewProperty.this, PropertyListActivity.class);
                        Toast.makeText(context, "Property Added Successfully", Toast.LENGTH_LONG).show();
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * First loader, started from onCreate. It fills spin with the branch list and rebuilds
     * branchList, which both branch listeners map their positions into.
     */
    public class LoadData extends AsyncTask<String, Void, String> {
        String result = "";
        String inputLine;
        Context context;

        ProgressDialog progress;

        public LoadData(Context context) {
            this.context = context;
            JSONobj = null;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Uses MainClass.BoutiqueRelatedURL as its base, while the other loaders use
            // MainClass.RateRelatedURL.
            String urlString = MainClass.BoutiqueRelatedURL + "api/subbranchlist?userId=" + tp;

            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);

                conn = (HttpURLConnection) url
                        .openConnection();

                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " +Token);
                conn.setUseCaches(false);

                String jsonData = "{\"LocationID\": \"" + MainClass.APIKEY + "\"}";

                OutputStream wr = conn.getOutputStream();

                wr.write( jsonData.getBytes("UTF-8") );
                wr.flush();
                wr.close();

                InputStream inn = conn.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inn, "UTF-8"));

                while ((inputLine = br.readLine()) != null) {
                    result = result + inputLine;
                }

                br.close();

                //Close the input stream to free memory
                inn.close();

                //Convert a response into JSON object
                JSONobj = new JSONObject(result);

            } catch (Exception e2) {
                runOnUiThread(() -> Toast.makeText(context, e2.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                //Disconnect the connection
                if (conn != null) conn.disconnect();
            }


            return "";
        }

        protected void onPostExecute(String result) {

            //Stop a Progress Bar
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (JSONobj != null) {

                try {

                    // As in LoadByCustomNoData, BranchList is read before the status, so a reply
                    // without it goes to the toast.
                    array = JSONobj.getJSONArray("BranchList");

                    JSONObject ReturnMsgInfo = JSONobj.getJSONObject("ReturnMsgInfo");

                    String ReturnValue = ReturnMsgInfo.getString("ReturnValue");

                    if (ReturnValue.equals("OK")) {

                        txtMsg.setVisibility(View.INVISIBLE);

                        // Rebuilt only on OK, which keeps the position - 1 lookup in spin's
                        // listener aligned with the spinner just filled.
                        branchList = new ArrayList<BranchInfo>();

                        int j = 0;
                        int p = 1;
                        List<String> list = new ArrayList<String>();
                        list.add(j, "- Select Branch/Sub office -");

                        // Example: an array of two branches runs p = 1 and 2, giving branchList
                        // indices 0 and 1 and spinner indices 1 and 2 after the placeholder.
                        while (p < array.length() + 1) {

                            JSONObject jo_inside = array.getJSONObject(p - 1);

                            BranchInfo branchInfo = new BranchInfo();

                            branchInfo.setBranchKey(jo_inside.getString("BranchKey"));
                            branchInfo.setBranchName(jo_inside.getString("BranchName"));
                            branchList.add(p - 1, branchInfo);

                            list.add(p, jo_inside.getString("BranchName"));

                            p++;
                        }
                        // Position 0 of this adapter is the placeholder label that spin's listener
                        // checks for.
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_dropdown_item, list);

                        //Setting the ArrayAdapter data on the Spinner

                        spin.setAdapter(dataAdapter);

                    } else {

                        String ReturnMessage = ReturnMsgInfo.getString("ReturnMessage");

                        txtMsg.setText(ReturnMessage);
                        txtMsg.setVisibility(View.VISIBLE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        }

    }



    /**
     * Requests the divisions of BRANCHKEY and fills spinDivi. Unlike the other list loaders it
     * keeps no parallel list, because the item text is the division identifier itself.
     */
    class LoadDivision extends AsyncTask<String, Void, String> {
        String result = "";
        String inputLine;
        Context context;
        ProgressDialog progress;

        public LoadDivision(Context context) {

            this.context = context;
            JSONobj = null;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Division list path, with tp as userId like every other request.
            String urlString = MainClass.RateRelatedURL + "api/divisionlist?userId=" + tp;

            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);

                conn = (HttpURLConnection) url
                        .openConnection();

                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " +Token);
                conn.setUseCaches(false);

                // Only BranchID is sent, read from BRANCHKEY as set by spin's listener.
                String jsonData = "{\"BranchID\": \"" + BRANCHKEY + "\"}";

                OutputStream wr = conn.getOutputStream();

                wr.write( jsonData.getBytes("UTF-8") );
                wr.flush();
                wr.close();

                InputStream inn = conn.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inn, "UTF-8"));

                while ((inputLine = br.readLine()) != null) {
                    result = result + inputLine;
                }

                br.close();

                //Close the input stream to free memory
                inn.close();

                //Convert a response into JSON object
                JSONobj = new JSONObject(result);

            } catch (Exception e2) {
                runOnUiThread(() -> Toast.makeText(context, e2.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                //Disconnect the connection
                if (conn != null) conn.disconnect();
            }

            return "";
        }

        protected void onPostExecute(String result) {

            //Stop a Progress Bar
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (JSONobj != null) {

                try {

                    // DivisionList is read before the status, so a reply missing it ends in the
                    // toast.
                    array = JSONobj.getJSONArray("DivisionList");

                    JSONObject ReturnMsgInfo = JSONobj.getJSONObject("ReturnMsgInfo");

                    String ReturnValue = ReturnMsgInfo.getString("ReturnValue");

                    if (ReturnValue.equals("OK")) {

                        txtMsg.setVisibility(View.INVISIBLE);

                        int j = 0;
                        int p = 1;
                        List<String> list = new ArrayList<String>();
                        list.add(j, "- Select Division -");

                        while (p < array.length() + 1) {

                            JSONObject jo_inside = array.getJSONObject(p - 1);

                            // Only div_Id is shown, so the selected text is what DivisionSelect
                            // later sends.
                            list.add(p, jo_inside.getString("div_Id"));

                            p++;
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_dropdown_item, list);

                        //Setting the ArrayAdapter data on the Spinner

                        spinDivi.setAdapter(dataAdapter);

                    } else {

                        // On a non-OK reply the division row is hidden and txtMsg is made visible;
                        // its text is not changed here.
                        txtDivision.setVisibility(View.INVISIBLE);
                        spinDivi.setVisibility(View.INVISIBLE);

                        txtMsg.setVisibility(View.VISIBLE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    //By property number and street name:

    public class LoadStreetName extends AsyncTask<String, Void, String> {
        /**
         * LoadStreetName requests the streets for BRANCHKEY and DivisionSelect, and fills
         * spinSName and streetList, which the spinSName listener indexes with position - 1.
         */
        String result = "";
        String inputLine;
        Context context;
        ProgressDialog progress;

        /**
         * Clears JSONobj and shows the progress dialog before the street request starts.
         */
        public LoadStreetName(Context context) {

            this.context = context;
            JSONobj = null;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Street list path, with tp as userId.
            String urlString = MainClass.RateRelatedURL + "api/streetlist?userId=" + tp;

            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);

                conn = (HttpURLConnection) url
                        .openConnection();

                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " +Token);
                conn.setUseCaches(false);

                // The body is BranchID plus the division text under the key Division.
                String jsonData = "{\"BranchID\": \"" + BRANCHKEY + "\",";
                jsonData = jsonData + "\"Division\": \"" + DivisionSelect + "\"}";


                OutputStream wr = conn.getOutputStream();

                wr.write( jsonData.getBytes("UTF-8") );
                wr.flush();
                wr.close();

                InputStream inn = conn.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inn, "UTF-8"));

                while ((inputLine = br.readLine()) != null) {
                    result = result + inputLine;
                }

                br.close();

                //Close the input stream to free memory
                inn.close();

                //Convert a response into JSON object
                JSONobj = new JSONObject(result);

            } catch (Exception e2) {
                runOnUiThread(() -> Toast.makeText(context, e2.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                //Disconnect the connection
                if (conn != null) conn.disconnect();
            }

            return "";
        }

        protected void onPostExecute(String result) {

            //Stop a Progress Bar
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (JSONobj != null) {

                try {

                    // StreetList is read before the status, so a reply without it ends in the
                    // toast.
                    array = JSONobj.getJSONArray("StreetList");

                    JSONObject ReturnMsgInfo = JSONobj.getJSONObject("ReturnMsgInfo");

                    String ReturnValue = ReturnMsgInfo.getString("ReturnValue");

                    if (ReturnValue.equals("OK")) {

                        txtMsg.setVisibility(View.INVISIBLE);

                        // Replaced only on an OK reply, so a failed reload keeps the earlier
                        // streets for the position mapping.
                        streetList = new ArrayList<StreetInfo>();

                        int j = 0;
                        int p = 1;
                        List<String> list = new ArrayList<String>();
                        list.add(j, "- Select Street -");

                        while (p < array.length() + 1) {

                            JSONObject jo_inside = array.getJSONObject(p - 1);

                            StreetInfo streetInfo = new StreetInfo();

                            // divId and street_Name are stored with street_Id, but the spinSName
                            // listener reads only getStreetId.
                            streetInfo.setDivId(jo_inside.getString("divId"));
                            streetInfo.setStreetId(jo_inside.getString("street_Id"));
                            streetInfo.setStreetName(jo_inside.getString("street_Name"));

                            streetList.add(p - 1, streetInfo);

                            list.add(p, jo_inside.getString("street_Name"));

                            p++;
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_dropdown_item, list);

                        //Setting the ArrayAdapter data on the Spinner

                        spinSName.setAdapter(dataAdapter);

                    } else {

                        // The street spinner keeps its earlier adapter, and the message goes to
                        // txtMsg.
                        String ReturnMessage = ReturnMsgInfo.getString("ReturnMessage");

                        txtMsg.setText(ReturnMessage);
                        txtMsg.setVisibility(View.VISIBLE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Requests the properties on the chosen street and fills spinPropNo and proInfoList. It also
     * controls whether the property number row is visible.
     */
    public class LoadPropertyName extends AsyncTask<String, Void, String> {
        String result = "";
        String inputLine;
        Context context;
        ProgressDialog progress;

        public LoadPropertyName(Context context) {

            this.context = context;
            JSONobj = null;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Property list path, with tp as userId.
            String urlString = MainClass.RateRelatedURL + "api/propertylist?userId=" + tp;

            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);

                conn = (HttpURLConnection) url
                        .openConnection();

                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " +Token);
                conn.setUseCaches(false);

                // The division is posted under the key DivisionID here, whereas LoadStreetName
                // posts it as Division.
                String jsonData = "{\"BranchID\": \"" + BRANCHKEY + "\",";
                jsonData = jsonData + "\"DivisionID\": \"" + DivisionSelect + "\",";
                jsonData = jsonData + "\"StreetID\": \"" + streetID + "\"}";


                OutputStream wr = conn.getOutputStream();

                wr.write( jsonData.getBytes("UTF-8") );
                wr.flush();
                wr.close();

                InputStream inn = conn.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inn, "UTF-8"));

                while ((inputLine = br.readLine()) != null) {
                    result = result + inputLine;
                }

                br.close();

                //Close the input stream to free memory
                inn.close();

                //Convert a response into JSON object
                JSONobj = new JSONObject(result);

            } catch (Exception e2) {
                runOnUiThread(() -> Toast.makeText(context, e2.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                //Disconnect the connection
                if (conn != null) conn.disconnect();
            }

            return "";
        }

        protected void onPostExecute(String result) {

            //Stop a Progress Bar
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (JSONobj != null) {

                try {

                    // PropertyList is read before the status, so a reply without it ends in the
                    // toast.
                    array = JSONobj.getJSONArray("PropertyList");

                    JSONObject ReturnMsgInfo = JSONobj.getJSONObject("ReturnMsgInfo");

                    String ReturnValue = ReturnMsgInfo.getString("ReturnValue");

                    if (ReturnValue.equals("OK")) {

                        txtMsg.setVisibility(View.INVISIBLE);

                        proInfoList = new ArrayList<PropertyInfo>();

                        int j = 0;
                        int p = 1;
                        List<String> list = new ArrayList<String>();
                        list.add(j, "- Select Property -");

                        while (p < array.length() + 1) {

                            JSONObject jo_inside = array.getJSONObject(p - 1);

                            PropertyInfo propertyInfo = new PropertyInfo();

                            // The ID goes through setBranchId, which is why the spinPropNo
                            // listener reads it back with getBranchId.
                            propertyInfo.setBranchId(jo_inside.getString("ID"));
                            propertyInfo.setPropertyNo(jo_inside.getString("PropertyNo"));

                            proInfoList.add(p - 1, propertyInfo);

                            list.add(p, jo_inside.getString("PropertyNo"));

                            p++;
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_dropdown_item, list);

                        //Setting the ArrayAdapter data on the Spinner

                        spinPropNo.setAdapter(dataAdapter);
                        // The property number row becomes visible here after the spinSName
                        // listener hid it, so it appears only once the list has arrived.
                        txtPropNo.setVisibility(View.VISIBLE);
                        spinPropNo.setVisibility(View.VISIBLE);

                    } else {

                        String ReturnMessage = ReturnMsgInfo.getString("ReturnMessage");

                        txtMsg.setText(ReturnMessage);
                        txtMsg.setVisibility(View.VISIBLE);

                        // A non-OK reply keeps the row hidden, so no stale property list can be
                        // picked from.
                        txtPropNo.setVisibility(View.INVISIBLE);
                        spinPropNo.setVisibility(View.INVISIBLE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Fetches the description, owner name and annual value for PropID and writes them into the
     * detail views that the spinPropNo listener has already made visible.
     */
    public class LoadStreetFinalValues extends AsyncTask<String, Void, String> {
        String result = "";
        String inputLine;
        Context context;

        ProgressDialog progress;

        public LoadStreetFinalValues(Context context) {

            this.context = context;
            JSONobj = null;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Same propertyinfo path as the custom number search, keyed here by BRANCHKEY and
            // PropID.
            String urlString = MainClass.RateRelatedURL + "api/propertyinfo?userId=" + tp;

            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);

                conn = (HttpURLConnection) url
                        .openConnection();

                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " +Token);
                conn.setUseCaches(false);

                // ID carries PropID, which the spinPropNo listener set before starting this task.
                String jsonData = "{\"BranchID\": \"" + BRANCHKEY + "\",";
                jsonData = jsonData + "\"ID\": \"" + PropID + "\"}";


                OutputStream wr = conn.getOutputStream();

                wr.write( jsonData.getBytes("UTF-8") );
                wr.flush();
                wr.close();

                InputStream inn = conn.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inn, "UTF-8"));

                while ((inputLine = br.readLine()) != null) {
                    result = result + inputLine;
                }

                br.close();

                //Close the input stream to free memory
                inn.close();

                //Convert a response into JSON object
                JSONobj = new JSONObject(result);

            } catch (Exception e2) {
                runOnUiThread(() -> Toast.makeText(context, e2.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                //Disconnect the connection
                if (conn != null) conn.disconnect();
            }

            return "";
        }

        protected void onPostExecute(String result) {

            //Stop a Progress Bar
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (JSONobj != null) {

                try {

                    // Status sits inside ReturnMsgInfo, and the property fields are read from
                    // PropertyInfo only when it is OK.
                    JSONObject ReturnMsgInfo = JSONobj.getJSONObject("ReturnMsgInfo");

                    String ReturnValue = ReturnMsgInfo.getString("ReturnValue");

                    if (ReturnValue.equals("OK")) {

                        txtMsg.setVisibility(View.INVISIBLE);

                        JSONObject PropertyInfo = JSONobj.getJSONObject("PropertyInfo");

                        String PropertyDescription=PropertyInfo.getString("PropertyDescription");
                        String FullName=PropertyInfo.getString("FullName");
                        String AnualValue=PropertyInfo.getString("AnualValue");

                        // Values are shown as the strings the server returned, with no formatting.
                        txtProDesc.setText(PropertyDescription);
                        txtOwnerName.setText(FullName);
                        txtAnnualVal.setText(AnualValue);

                    } else {

                        // On a non-OK reply the detail views keep their earlier text, and the
                        // message is shown in txtMsg.
                        String ReturnMessage = ReturnMsgInfo.getString("ReturnMessage");

                        txtMsg.setText(ReturnMessage);
                        txtMsg.setVisibility(View.VISIBLE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
