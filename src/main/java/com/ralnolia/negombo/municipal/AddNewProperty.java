/*
 * Lets a signed-in user add a property to their list by one of two routes, then sends the choice
 * to the addmyproperty endpoint. The cascade route chains four spinners: a branch selection
 * fetches divisions, a division fetches streets, a street fetches properties, and a property
 * fetches its details. The custom-number route pairs a branch with a typed number to look up a
 * single property. Every request is an AsyncTask inner class that POSTs JSON with a Bearer token
 * in the background and parses the reply into the shared JSONobj; onPostExecute then fills
 * spinners or text views. Each spinner list starts with a placeholder at index 0, so a parsed list
 * index is always the spinner position minus one. A successful add on either route opens
 * PropertyListActivity and finishes this screen.
 */
package com.ralnolia.negombo.municipal;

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

import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.MainClass;
import com.ralnolia.negombo.municipal1.BranchInfo;
import com.ralnolia.negombo.municipal1.StreetInfo;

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
 * Keeps the selections of both routes in fields that the background tasks read when they build
 * request bodies, so each selection must be stored before its task is created.
 */
public class AddNewProperty extends AppCompatActivity {

    /**
     * spin chooses the branch for the cascade route and is followed in order by spinDivi,
     * spinSName and spinPropNo; spinByCustomNo chooses the branch for the custom-number route.
     */
    Spinner spin,spinSName,spinPropNo,spinByCustomNo,spinDivi;
    /**
     * Label and value pairs that appear as lookups succeed. txtMsg carries the server's
     * ReturnMessage for the cascade and branch-list requests, and txtError carries it for the
     * custom-number search.
     */
    TextView txtDivision,txtStreetName,txtPropNo,txtTopProDesc,txtProDesc,txtTopOwnerName,txtOwnerName,
    txtAVal,txtAnnualVal,txtTopAnnualVal,txtWrong,txtCustomerNo,
            txtPropertyDes,txtTopPropertyDes,txtOwner,txtTopOwner,txtTopAVal,txtError,txtMsg;
    /**
     * Holds the custom number the user types; onClick copies its text into CustomNumber.
     */
    EditText CutomNo;
    /**
     * Container for the custom-number route, shown by btnCustomerNoClick and hidden again by
     * btnStreetClick.
     */
    LinearLayout linearLayout;
    /**
     * btnAddProperty ends the cascade route, while search and btnConfiAndAdd serve the
     * custom-number route; each is made visible only once the step before it has produced a value.
     */
    Button btnAddProperty,search,btnConfiAndAdd;

    /**
     * Shared by every task below, each of which clears it when created and then stores its own
     * response. onPostExecute reads whatever response was stored last.
     */
    JSONObject JSONobj;
    /**
     * Last list read from a reply; each list task overwrites it before building its spinner
     * entries from it.
     */
    JSONArray array;

    /**
     * Parsed items sit one place behind their spinner entries: spinner entry n is list item n-1,
     * because entry 0 is the placeholder text.
     */
    ArrayList<BranchInfo> branchList;
    /**
     * Filled by LoadStreetName; the street listener reads the street id from it and passes it to
     * LoadPropertyName.
     */
    ArrayList<StreetInfo> streetList;
    /**
     * Filled by LoadPropertyName; each item keeps the property's ID through setBranchId, which the
     * property listener reads back as PropID.
     */
    ArrayList<PropertyInfo> proInfoList;

    /**
     * BRANCHKEY serves the cascade route and ByCustomNoBranchKey the custom-number route, so one
     * route's selection does not overwrite the other's.
     */
    String tp,Token,userID,BRANCHKEY,ByCustomNoBranchKey,DivisionSelect,streetID,PropID,ByCustomNoPropID,CustomNumber;

    /**
     * Set by onClick: false when the custom number field is empty, true otherwise.
     */
    Boolean Check;

    /**
     * Binds the views, starts the branch-list request and wires every spinner listener; LoadData
     * fills spin, and each later selection starts the next request in the chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_property);

        // tp is sent as the userId query parameter of every request, while userID goes inside the
        // two add-property bodies.
        tp = getIntent().getStringExtra("username");
        userID = getIntent().getStringExtra("userID");
        // The token is copied once here and sent by every task as a Bearer Authorization header,
        // so a token that MainClass receives later is not used by this screen.
        Token = MainClass.token;

        // Get controls
        spin=findViewById(R.id.SpinBranch);
        spinDivi = findViewById(R.id.SpinDivision);
        spinSName =findViewById(R.id.spinStreetName);
        spinPropNo = findViewById(R.id.spinPropNo);
        spinByCustomNo = findViewById(R.id.spinByCustomNoBranch);
        txtDivision = findViewById(R.id.lblDivision);
        txtStreetName = findViewById(R.id.lblStreetName);
        txtPropNo = findViewById(R.id.lblProNo);
        txtTopProDesc = findViewById(R.id.lblPropDescription);
        txtProDesc = findViewById(R.id.lblValueProDescription);
        txtTopOwnerName = findViewById(R.id.lblOwnerName);
        txtOwnerName = findViewById(R.id.lblValueOwnerName);
        txtTopAnnualVal = findViewById(R.id.lblAnuValue);
        txtAnnualVal = findViewById(R.id.lblValueAnuValue);
        txtCustomerNo = findViewById(R.id.CusNo);
        txtTopPropertyDes = findViewById(R.id.lblTopProDescription);
        txtPropertyDes = findViewById(R.id.lblProDes);
        txtTopOwner = findViewById(R.id.lblTopOwnerName);
        txtOwner = findViewById(R.id.lblOwner);
        txtTopAVal = findViewById(R.id.lblTopAnnualValue);
        txtAVal = findViewById(R.id.lblAValue);
        txtError = findViewById(R.id.lblError);
        txtWrong = findViewById(R.id.lblErrorRateNewPropList);
        txtMsg = findViewById(R.id.txtMsg);
        btnAddProperty =findViewById(R.id.btnAddProp);
        search=findViewById(R.id.search);
        btnConfiAndAdd = findViewById(R.id.btnConfirmAndAdd);
        CutomNo = findViewById(R.id.EditTxtCustomNo);
        linearLayout = findViewById(R.id.LinearCustomNo);

        // The task shows its progress dialog from its constructor, so the screen is covered from
        // the start until the branch list arrives or fails.
        new LoadData(this).execute();

        //********************************spin branches**************************************************************
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner item is compared with the exact placeholder text that LoadData puts
                // at index 0; if the two texts differed, the placeholder would be taken as a
                // branch and i-1 would be -1.
                if(adapterView.getItemAtPosition(i).equals("- Select Branch/Sub office -")){

                    txtDivision.setVisibility(View.INVISIBLE);
                    spinDivi.setVisibility(View.INVISIBLE);
                }
                else{
                    // Position i maps to branchList index i-1: with three branches, picking
                    // position 2 reads branchList.get(1), the second branch. BRANCHKEY is stored
                    // before LoadDivision is created because that task's request body reads the
                    // field.
                    BRANCHKEY = branchList.get(i-1).getBranchKey();
                    new LoadDivision(AddNewProperty.this).execute();

                    txtDivision.setVisibility(View.VISIBLE);
                    spinDivi.setVisibility(View.VISIBLE);
                }
                // Any branch change, placeholder or not, hides every row from the street down,
                // since streets and properties listed for the old branch no longer apply.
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //****************************************Spin Divi*******************************************************************
        spinDivi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A placeholder division hides everything from the street row to the add button.
                if(adapterView.getItemAtPosition(i).equals("- Select Division -")){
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
                else {
                    // The division spinner holds raw div_Id strings, so the selected text itself
                    // becomes DivisionSelect; no list lookup is needed here, unlike the other
                    // spinners.
                    DivisionSelect = spinDivi.getSelectedItem().toString();
                    new LoadStreetName(AddNewProperty.this).execute();

                    // The street row is shown at once; its entries arrive only when LoadStreetName
                    // gets an OK reply.
                    txtStreetName.setVisibility(View.VISIBLE);
                    spinSName.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //****************************************Street Name*****************************************************************
        spinSName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A placeholder street hides the property row, the detail rows and the add button.
                if(adapterView.getItemAtPosition(i).equals("- Select Street -")){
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
                else {
                    // The selected position equals i here; picking position 3 reads
                    // streetList.get(2), the third street.
                    int SelectLoc = spinSName.getSelectedItemPosition();
                    streetID = streetList.get(SelectLoc-1).getStreetId();
                    // streetID is stored first because LoadPropertyName reads it when it builds
                    // its body in the background.
                    new LoadPropertyName(AddNewProperty.this).execute();

                    txtPropNo.setVisibility(View.VISIBLE);
                    spinPropNo.setVisibility(View.VISIBLE);
                }
                // These two lines run after either branch, so after a street change the property
                // row stays hidden until LoadPropertyName's OK reply shows it again.
                txtPropNo.setVisibility(View.INVISIBLE);
                spinPropNo.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //**************************************Property Nos******************************************************************
        spinPropNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A placeholder property hides the detail rows and the add button, so the add
                // button is only reachable while a listed property is selected.
                if(adapterView.getItemAtPosition(i).equals("- Select Property -")){
                    txtTopProDesc.setVisibility(View.INVISIBLE);
                    txtProDesc.setVisibility(View.INVISIBLE);
                    txtTopOwnerName.setVisibility(View.INVISIBLE);
                    txtOwnerName.setVisibility(View.INVISIBLE);
                    txtTopAnnualVal.setVisibility(View.INVISIBLE);
                    txtAnnualVal.setVisibility(View.INVISIBLE);
                    btnAddProperty.setVisibility(View.INVISIBLE);
                }
                else {
                    int SelectLoc = spinPropNo.getSelectedItemPosition();
                    // Position 2 reads proInfoList.get(1); its ID, stored via setBranchId, becomes
                    // PropID, which both LoadStreetFinalValues and LoadAddProperty send.
                    PropID = proInfoList.get(SelectLoc-1).getBranchId();
                    new LoadStreetFinalValues(AddNewProperty.this).execute();

                    // The detail rows and add button appear before the details arrive;
                    // LoadStreetFinalValues fills their text only when its reply is OK.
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    //***************************************SpinByCustomNo**********************************************************************
        spinByCustomNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the same placeholder text that LoadByCustomNoData puts at index 0 of this
                // spinner.
                if(adapterView.getItemAtPosition(i).equals("- Select Branch/Sub office -")){
                    CutomNo.setVisibility(View.INVISIBLE);
                    txtCustomerNo.setVisibility(View.INVISIBLE);
                    search.setVisibility(View.INVISIBLE);
                }
                else {
                    // Reads branchList, which LoadByCustomNoData rebuilds in the same order as
                    // this spinner's entries; the key goes into ByCustomNoBranchKey so the cascade
                    // route's BRANCHKEY is left untouched.
                    ByCustomNoBranchKey = branchList.get(i-1).getBranchKey();

                    // The number field and search button are shown only after ByCustomNoBranchKey
                    // has been set just above.
                    CutomNo.setVisibility(View.VISIBLE);
                    txtCustomerNo.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Validates the typed custom number and starts the lookup; its public void (View) form is the
     * form that click handlers named in a layout need.
     */
    public void onClick(View v){
        Check = true;
        CustomNumber = CutomNo.getText().toString();
        // An empty field has length 0, so the field shows an error and no request is sent; a
        // single space has length 1 and is sent as is.
        if(CustomNumber.length() <= 0)
        {
            CutomNo.setError("Please enter custom number here");
            Check = false;
        }

        if(Check)
        {
            // CustomNumber is stored in the field before the task is created because its
            // background step reads it.
            new LoadByCustomNoSearchValues(AddNewProperty.this).execute();
        }
    }

    /**
     * Sends the cascade selection; it relies on BRANCHKEY and PropID having been set by the branch
     * and property listeners.
     */
    public void btnAddPropertyClick(View v){

        new LoadAddProperty(AddNewProperty.this).execute();

    }

    /**
     * Sends the custom-number selection; ByCustomNoPropID is set by an OK search reply, which is
     * also when the confirm button becomes visible.
     */
    public void btnByCustomNoAddPropertyClick(View v){
        new LoadByCustomNoAddProperty(AddNewProperty.this).execute();
    }

    /**
     * Switches to the custom-number route: starts loading that route's branch list, shows
     * linearLayout and hides every cascade spinner, label and the cascade add button.
     */
    public void btnCustomerNoClick(View v){
        new LoadByCustomNoData(AddNewProperty.this).execute();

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
     * Switches back to the cascade route without reloading, so the cascade spinners keep their
     * last entries and selections.
     */
    public void btnStreetClick(View v){
        linearLayout.setVisibility(View.INVISIBLE);
        spin.setVisibility(View.VISIBLE);
        txtDivision.setVisibility(View.VISIBLE);
        spinDivi.setVisibility(View.VISIBLE);
    }

    //************************************************Load data*****************************************************************
    public class LoadData extends AsyncTask<String, Void, String>
    {
        /**
         * Posts MainClass.APIKEY as LocationID to the subbranchlist path of the BoutiqueRelatedURL
         * base, then fills the cascade branch spinner from BranchList.
         */
        Context context;
        /**
         * Collects the response body; each AsyncTask instance can be executed only once, so the
         * field starts empty for every request.
         */
        String result = "";
        ProgressDialog progress;

        /**
         * Runs on the calling UI thread: clears JSONobj so a failed request leaves it null for
         * onPostExecute, then shows the progress dialog before the request starts.
         */
        public LoadData (Context context) {
            this.context = context;
            JSONobj = null;
            this.progress = new ProgressDialog(this.context);
            this.progress.setMessage("Connecting ....");
            this.progress.show();
        }

        /**
         * Runs off the UI thread and returns "" on every path; the parsed reply reaches
         * onPostExecute only through JSONobj, not through the return value.
         */
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {

                String urlString = MainClass.BoutiqueRelatedURL +"api/subbranchlist?userId=" + tp;
                URL url = null;
                url = new URL(urlString);

                connection = (HttpURLConnection) url.openConnection();
                // setDoOutput allows the POST body to be written; with instance redirects off, a
                // redirect reply is not followed to another address.
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("charset", "utf-8");
                connection.setRequestProperty("Authorization", "Bearer " + Token);
                connection.setUseCaches (false);
                // The body is built by string concatenation, with the key value placed between
                // quotes as it is.
                String data = "{\"LocationID\": \"" + MainClass.APIKEY + "\"}";

                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                // For an error status such as 401 or 500, HttpURLConnection throws here, which
                // goes to the catch and skips parsing.
                InputStream in = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in, "UTF-8");
                String line;
                BufferedReader rd = new BufferedReader(isw);
                // readLine drops line breaks, so a body sent as three lines "{", "\"a\":1" and "}"
                // becomes {"a":1}, which still parses.
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                in.close();

                // A body that is not a JSON object throws here, so JSONobj stays null.
                JSONobj = new JSONObject(result);
                return "";
            } catch (Exception e) {
                // A toast must be shown on the UI thread, hence runOnUiThread from this background
                // method; JSONobj stays null, so onPostExecute only dismisses the dialog.
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                // Disconnecting in finally releases the connection after success and failure
                // alike.
                if (connection != null) connection.disconnect();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first so that it disappears even when parsing below fails.
            if (this.progress.isShowing()) {
                this.progress.dismiss();
            }

            // JSONobj is null if this request failed.
            if (null != JSONobj)
            {
                try {

                    // The status sits in a nested ReturnMsgInfo object; a missing key throws
                    // JSONException, which is reported as a toast.
                    JSONObject JSONResponse = JSONobj.getJSONObject("ReturnMsgInfo");// replyvalue obj
                    String ReturnValue = JSONResponse.getString("ReturnValue");

                    if(ReturnValue.equals("OK")) //if result is good , describe it according to json
                    {
                        // The list key is read only on OK, so a non-OK reply without
                        // "BranchList" still shows its message in txtMsg.
                        array = JSONobj.getJSONArray("BranchList");
                        txtMsg.setVisibility(View.INVISIBLE);
                        // A fresh list replaces any earlier one so that its indices line up with
                        // the adapter built below.
                        branchList = new ArrayList<BranchInfo>();

                        List<String> spinnerArray =  new ArrayList<String>();
                        // Index 0 is the placeholder text the branch listener tests for; real
                        // branches follow from index 1.
                        spinnerArray.add(0,"- Select Branch/Sub office -");

                        // x runs from 1 to the array length, so JSON item x-1 goes to list index
                        // x-1 and spinner index x; with two branches the spinner holds
                        // placeholder, first, second and the list holds first, second.
                        for(int x= 1; x < array.length()+1; x++)
                        {
                            JSONObject JSOBranch= array.getJSONObject(x-1);

                            BranchInfo obj = new BranchInfo();
                            obj .setBranchKey(JSOBranch.getString("BranchKey"));
                            obj .setBranchName(JSOBranch.getString("BranchName"));


                            branchList .add(x-1,obj);
                            spinnerArray .add(x, JSOBranch.getString("BranchName"));
                        }
                        ArrayAdapter<String> spin_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item , spinnerArray);
                        // The branch listener maps the chosen position back into branchList, which
                        // was rebuilt alongside these entries.
                        spin .setAdapter(spin_adapter);

                    }
                    else{
                        // On a non-OK status the branch spinner keeps its earlier adapter and only
                        // the server's message is shown.
                        txtMsg.setText(JSONResponse.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // onPostExecute runs on the UI thread, so this toast is shown directly.
                    Toast.makeText(getApplicationContext(), e.getMessage(),
                            Toast.LENGTH_SHORT).show();

                }
            }
        }

    }

    //*********************************************Load Street Name********************************************************
    public class LoadStreetName extends AsyncTask<String, Void, String> {
        /**
         * Posts BRANCHKEY and DivisionSelect to the streetlist path of RateRelatedURL and fills
         * the street spinner from StreetList.
         */
        Context context;
        String result = "";
        ProgressDialog progress;

        public LoadStreetName(Context context) {
            this.context = context;
            // Clearing the shared JSONobj on construction is what lets onPostExecute tell a failed
            // request, left null, from a parsed reply.
            JSONobj = null;
            this.progress = new ProgressDialog(this.context);
            this.progress.setMessage("Connecting ....");
            this.progress.show();
        }

        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {

                String urlString = MainClass.RateRelatedURL + "api/streetlist?userId=" + tp;
                URL url = null;
                url = new URL(urlString);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("charset", "utf-8");
                connection.setRequestProperty("Authorization", "Bearer " + Token);
                connection.setUseCaches (false);
                // Both BRANCHKEY and DivisionSelect must already be set; the division listener
                // stores DivisionSelect just before creating this task.
                String data = "{\"BranchID\": \"" + BRANCHKEY + "\","
                            + "\"Division\": \"" + DivisionSelect + "\"}";

                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in, "UTF-8");
                String line;
                BufferedReader rd = new BufferedReader(isw);
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                in.close();

                // Parsing happens in the background so onPostExecute only reads keys from the
                // finished object.
                JSONobj = new JSONObject(result);
                return "";
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (connection != null) connection.disconnect();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (this.progress.isShowing()) {
                this.progress.dismiss();
            }

            if (null != JSONobj)
            {
                try {

                    JSONObject JSONResponse = JSONobj.getJSONObject("ReturnMsgInfo");// replyvalue obj
                    String ReturnValue = JSONResponse.getString("ReturnValue");

                    if(ReturnValue.equals("OK")) //if result is good , describe it according to json
                    {
                        array = JSONobj.getJSONArray("StreetList");
                        txtMsg.setVisibility(View.INVISIBLE);
                        // Rebuilt together with the spinner entries, so spinner position n matches
                        // streetList index n-1.
                        streetList = new ArrayList<StreetInfo>();

                        List<String> spinnerArray =  new ArrayList<String>();
                        spinnerArray.add(0,"- Select Street -");

                        for(int x= 1; x < array.length()+1; x++)
                        {
                            JSONObject JSOBranch= array.getJSONObject(x-1);

                            StreetInfo obj = new StreetInfo();
                            // Each street keeps its division id and name beside street_Id; the
                            // street listener reads back only the id.
                            obj .setDivId(JSOBranch.getString("divId"));
                            obj .setStreetId(JSOBranch.getString("street_Id"));
                            obj .setStreetName(JSOBranch.getString("street_Name"));

                            streetList .add(x-1,obj);
                            spinnerArray .add(x, JSOBranch.getString("street_Name"));
                        }
                        ArrayAdapter<String> spin_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item , spinnerArray);
                        // The street listener reads the chosen position back into streetList.
                        spinSName .setAdapter(spin_adapter);
                    }
                    else{
                        // A non-OK reply leaves the street spinner's earlier entries in place and
                        // shows the message.
                        txtMsg.setText(JSONResponse.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(),
                            Toast.LENGTH_SHORT).show();

                }
            }
        }

    }

    //*****************************************Load Proper Name*****************************************************
    public class LoadPropertyName extends AsyncTask<String, Void, String> {
        /**
         * Posts branch, division and street to the propertylist path and fills the property
         * spinner from PropertyList; on OK this task also makes the property row visible.
         */
        Context context;
        String result = "";
        ProgressDialog progress;

        public LoadPropertyName(Context context) {
            this.context = context;
            JSONobj = null;
            this.progress = new ProgressDialog(this.context);
            this.progress.setMessage("Connecting ....");
            this.progress.show();
        }

        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {

                String urlString = MainClass.RateRelatedURL + "api/propertylist?userId=" + tp;
                URL url = null;
                url = new URL(urlString);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("charset", "utf-8");
                connection.setRequestProperty("Authorization", "Bearer " + Token);
                connection.setUseCaches (false);
                // DivisionSelect is sent here under the DivisionID key, while LoadStreetName sends
                // the same value as Division.
                String data = "{\"BranchID\": \"" + BRANCHKEY + "\","
                        + "\"DivisionID\": \"" + DivisionSelect + "\","
                        + "\"StreetID\": \"" + streetID + "\"}";

                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in, "UTF-8");
                String line;
                BufferedReader rd = new BufferedReader(isw);
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                in.close();

                JSONobj = new JSONObject(result);
                return "";
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (connection != null) connection.disconnect();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (this.progress.isShowing()) {
                this.progress.dismiss();
            }

            if (null != JSONobj)
            {
                try {

                    JSONObject JSONResponse = JSONobj.getJSONObject("ReturnMsgInfo");// replyvalue obj
                    String ReturnValue = JSONResponse.getString("ReturnValue");

                    if(ReturnValue.equals("OK")) //if result is good , describe it according to json
                    {
                        array = JSONobj.getJSONArray("PropertyList");
                        txtMsg.setVisibility(View.INVISIBLE);
                        proInfoList = new ArrayList<PropertyInfo>();

                        List<String> spinnerArray =  new ArrayList<String>();
                        spinnerArray.add(0,"- Select Property -");

                        for(int x= 1; x < array.length()+1; x++)
                        {
                            JSONObject JSOBranch= array.getJSONObject(x-1);

                            PropertyInfo obj = new PropertyInfo();
                            // The property's ID is stored through setBranchId and read back by the
                            // property listener as PropID; the visible spinner entry is
                            // PropertyNo.
                            obj .setBranchId(JSOBranch.getString("ID"));
                            obj .setPropertyNo(JSOBranch.getString("PropertyNo"));

                            proInfoList .add(x-1,obj);
                            spinnerArray .add(x, JSOBranch.getString("PropertyNo"));
                        }
                        ArrayAdapter<String> spin_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item , spinnerArray);
                        spinPropNo .setAdapter(spin_adapter);

                        // Showing the row here, after the adapter is set, reverses the hiding done
                        // at the end of the street listener.
                        txtPropNo.setVisibility(View.VISIBLE);
                        spinPropNo.setVisibility(View.VISIBLE);
                    }
                    else{
                        txtMsg.setText(JSONResponse.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);
                        // A non-OK reply hides the property row so a property from an earlier
                        // street cannot be picked.
                        txtPropNo.setVisibility(View.INVISIBLE);
                        spinPropNo.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(),
                            Toast.LENGTH_SHORT).show();

                }
            }
        }

    }

    //****************************************Load Street Final Details*************************************************
    public class LoadStreetFinalValues extends AsyncTask<String, Void, String> {
        /**
         * Posts BRANCHKEY and PropID to the propertyinfo path and writes description, owner name
         * and annual value into the cascade detail rows.
         */
        Context context;
        String result = "";
        ProgressDialog progress;

        public LoadStreetFinalValues(Context context) {
            this.context = context;
            JSONobj = null;
            this.progress = new ProgressDialog(this.context);
            this.progress.setMessage("Connecting ....");
            this.progress.show();
        }

        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {

                String urlString = MainClass.RateRelatedURL + "api/propertyinfo?userId=" + tp;
                URL url = null;
                url = new URL(urlString);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("charset", "utf-8");
                connection.setRequestProperty("Authorization", "Bearer " + Token);
                connection.setUseCaches (false);
                // PropID goes under the ID key; the property listener stores it just before
                // creating this task.
                String data = "{\"BranchID\": \"" + BRANCHKEY + "\","
                        + "\"ID\": \"" + PropID + "\"}";

                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in, "UTF-8");
                String line;
                BufferedReader rd = new BufferedReader(isw);
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                in.close();

                JSONobj = new JSONObject(result);
                return "";
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (connection != null) connection.disconnect();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (this.progress.isShowing()) {
                this.progress.dismiss();
            }

            if (null != JSONobj)
            {
                try {

                    JSONObject JSONResponse = JSONobj.getJSONObject("ReturnMsgInfo");// replyvalue obj
                    String ReturnValue = JSONResponse.getString("ReturnValue");

                    if(ReturnValue.equals("OK")) //if result is good , describe it according to json
                    {
                        txtMsg.setVisibility(View.INVISIBLE);
                        // The details sit in a nested PropertyInfo object; all three keys must be
                        // present, or JSONException skips every update below.
                        JSONObject JSOb = JSONobj.getJSONObject("PropertyInfo");

                        String PropertyDescription = JSOb.getString("PropertyDescription");
                        String FullName = JSOb.getString("FullName");
                        String AnualValue = JSOb.getString("AnualValue");

                        // The property listener already made these views visible; only their text
                        // changes here.
                        txtProDesc .setText(PropertyDescription);
                        txtOwnerName .setText(FullName);
                        txtAnnualVal .setText(AnualValue);

                    }
                    else{
                        // On a non-OK reply the detail rows keep their earlier text and the
                        // server's message is shown above them.
                        txtMsg.setText(JSONResponse.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(),
                            Toast.LENGTH_SHORT).show();

                }
            }
        }

    }
    //**********************************************Load Add New Property************************************************
    public class LoadAddProperty extends AsyncTask<String, Void, String> {

        /**
         * Posts BRANCHKEY as LocationID with PropID and userID to the addmyproperty path; on OK it
         * opens PropertyListActivity and closes this screen.
         */
        Context context;
        String result = "";
        ProgressDialog progress;

        public LoadAddProperty (Context context) {
            this.context = context;
            JSONobj = null;
            this.progress = new ProgressDialog(this.context);

            this.progress.setMessage("Connecting ....");
            this.progress.show();
        }

        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try{

                String urlString = MainClass.RateRelatedURL +"api/addmyproperty?userId=" + tp;
                URL url = null;
                url = new URL(urlString);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("charset", "utf-8");
                connection.setRequestProperty("Authorization", "Bearer " + Token);
                connection.setUseCaches (false);
                // LocationID carries the cascade branch key here, while LoadData sends
                // MainClass.APIKEY under that same name.
                String data = "{\"LocationID\": \"" + BRANCHKEY + "\","
                            + "\"PropertyID\": \"" + PropID + "\","
                            + "\"userID\": \"" + userID + "\"}";

                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in, "UTF-8");
                String line;
                BufferedReader rd = new BufferedReader(isw);

                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                in.close();
                JSONobj = new JSONObject(result);
                return "";
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (connection != null) connection.disconnect();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (this.progress.isShowing()) {
                this.progress.dismiss();
            }

            if (null != JSONobj)
            {
                try
                {
                    // Unlike the list replies, ReturnValue and ReturnMessage are read from the top
                    // level of this reply rather than from ReturnMsgInfo; if either key is
                    // missing, JSONException goes to the catch and a toast.
                    String reurnVal = JSONobj .getString("ReturnValue");
                    String msg = JSONobj .getString("ReturnMessage");

                    // Any status other than OK ends here with no message and no change on screen,
                    // so the add button stays available.
                    if(reurnVal.equals("OK") )
                    {
                        Intent intent = new Intent(AddNewProperty.this,PropertyListActivity.class);
                        // The toast uses the activity context and is shown before finish, so it is
                        // still visible as the next screen opens.
                        Toast.makeText(context, "Property Added Successfully" , Toast.LENGTH_LONG).show();
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the property list does
                        // not return to the filled-in form.
                        AddNewProperty.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(),
                            Toast.LENGTH_SHORT).show();

                }
            }
        }

    }

    //******************************************Load Customer No Data**********************************************

    public class LoadByCustomNoData extends AsyncTask<String, Void, String>
    {
        /**
         * Sends the same body as LoadData, but to the subbranchlist path of RateRelatedURL, and
         * fills the custom-number branch spinner instead of the cascade one.
         */
        Context context;
        String result = "";
        ProgressDialog progress;

        public LoadByCustomNoData (Context context) {
            this.context = context;
            JSONobj = null;
            this.progress = new ProgressDialog(this.context);
            this.progress.setMessage("Connecting ....");
            this.progress.show();
        }

        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {

                String urlString = MainClass.RateRelatedURL +"api/subbranchlist?userId=" + tp;
                URL url = null;
                url = new URL(urlString);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("charset", "utf-8");
                connection.setRequestProperty("Authorization", "Bearer " + Token);
                connection.setUseCaches (false);
                String data = "{\"LocationID\": \"" + MainClass.APIKEY + "\"}";

                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in, "UTF-8");
                String line;
                BufferedReader rd = new BufferedReader(isw);
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                in.close();

                JSONobj = new JSONObject(result);
                return "";
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (connection != null) connection.disconnect();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (this.progress.isShowing()) {
                this.progress.dismiss();
            }

            if (null != JSONobj)
            {
                try {

                    JSONObject JSONResponse = JSONobj.getJSONObject("ReturnMsgInfo");// replyvalue obj
                    String ReturnValue = JSONResponse.getString("ReturnValue");

                    if(ReturnValue.equals("OK")) //if result is good , describe it according to json
                    {
                        array = JSONobj.getJSONArray("BranchList");
                        txtMsg.setVisibility(View.INVISIBLE);
                        // Replaces branchList, which the cascade branch listener also indexes;
                        // after this, both branch listeners read keys in this reply's order.
                        branchList = new ArrayList<BranchInfo>();

                        List<String> spinnerArray =  new ArrayList<String>();
                        spinnerArray.add(0,"- Select Branch/Sub office -");

                        for(int x= 1; x < array.length()+1; x++)
                        {
                            JSONObject JSOBranch= array.getJSONObject(x-1);

                            BranchInfo obj = new BranchInfo();
                            obj .setBranchKey(JSOBranch.getString("BranchKey"));
                            obj .setBranchName(JSOBranch.getString("BranchName"));


                            branchList .add(x-1,obj);
                            spinnerArray .add(x, JSOBranch.getString("BranchName"));
                        }
                        ArrayAdapter<String> spin_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item , spinnerArray);
                        // Only the custom-number branch spinner receives these entries; the
                        // cascade spinner keeps its own adapter.
                        spinByCustomNo.setAdapter(spin_adapter);

                    }
                    else{
                        txtMsg.setText(JSONResponse.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(),
                            Toast.LENGTH_SHORT).show();

                }
            }
        }
    }
    //******************************************load Data Search By Custom No**********************************************
    public class LoadByCustomNoSearchValues extends AsyncTask<String, Void, String> {
        /**
         * Looks up a single property by branch key and typed number at the propertyinfo path, then
         * shows its details and the confirm button.
         */
        Context context;
        String result = "";
        ProgressDialog progress;

        public LoadByCustomNoSearchValues (Context context) {
            this.context = context;
            JSONobj = null;
            this.progress = new ProgressDialog(this.context);

            this.progress.setMessage("Connecting ....");
            this.progress.show();
        }

        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try{

                // Same path as LoadStreetFinalValues, but the body names the property by CustomNO
                // instead of by ID.
                String urlString = MainClass.RateRelatedURL +"api/propertyinfo?userId=" + tp;
                URL url = null;
                url = new URL(urlString);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("charset", "utf-8");
                connection.setRequestProperty("Authorization", "Bearer " + Token);
                connection.setUseCaches (false);
                // the custom number is typed by the user, so it is escaped as a JSON string
                String data = "{\"BranchID\": \"" + ByCustomNoBranchKey + "\","
                            + "\"CustomNO\": " + JSONObject.quote(CustomNumber) + "}";

                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in, "UTF-8");
                String line;
                BufferedReader rd = new BufferedReader(isw);

                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                in.close();
                JSONobj = new JSONObject(result);
                return "";
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (connection != null) connection.disconnect();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (this.progress.isShowing()) {
                this.progress.dismiss();
            }

            if (null != JSONobj)
            {
                try
                {

                    JSONObject JSONResponse = JSONobj.getJSONObject("ReturnMsgInfo");// replyvalue obj
                    String ReturnValue = JSONResponse.getString("ReturnValue");

                    if(ReturnValue.equals("OK")) //if result is good , describe it according to json
                    {
                        // txtError is this route's message slot, so it is hidden on a successful
                        // lookup.
                        txtError.setVisibility(View.INVISIBLE);
                        JSONObject JSOb = JSONobj.getJSONObject("PropertyInfo");

                        String PropertyDescription = JSOb.getString("PropertyDescription");
                        String FullName = JSOb.getString("FullName");
                        String AnualValue = JSOb.getString("AnualValue");
                        // The ID from this reply is kept in ByCustomNoPropID for the
                        // confirm-and-add request.
                        ByCustomNoPropID = JSOb.getString("ID");

                        txtPropertyDes .setText(PropertyDescription);
                        txtOwner.setText(FullName);
                        txtAVal.setText(AnualValue);

                        txtTopPropertyDes.setVisibility(View.VISIBLE);
                        txtPropertyDes.setVisibility(View.VISIBLE);
                        txtTopOwner.setVisibility(View.VISIBLE);
                        txtOwner.setVisibility(View.VISIBLE);
                        txtTopAVal.setVisibility(View.VISIBLE);
                        txtAVal.setVisibility(View.VISIBLE);

                        // The confirm button appears after a successful lookup, so an add on this
                        // route follows a found property.
                        btnConfiAndAdd.setVisibility(View.VISIBLE);
                    }
                    else{
                        // A failed lookup hides the previous result and the confirm button, so the
                        // earlier property is no longer offered for adding.
                        txtTopPropertyDes.setVisibility(View.INVISIBLE);
                        txtPropertyDes.setVisibility(View.INVISIBLE);
                        txtTopOwner.setVisibility(View.INVISIBLE);
                        txtOwner.setVisibility(View.INVISIBLE);
                        txtTopAVal.setVisibility(View.INVISIBLE);
                        txtAVal.setVisibility(View.INVISIBLE);

                        btnConfiAndAdd.setVisibility(View.INVISIBLE);

                        txtError.setVisibility(View.VISIBLE);
                        txtError.setText(JSONResponse.getString("ReturnMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(),
                            Toast.LENGTH_SHORT).show();

                }
            }
        }

    }
    //********************************************load Data Confirm and Add Action***************************************
    public class LoadByCustomNoAddProperty extends AsyncTask<String, Void, String> {

        /**
         * Posts the custom-number route's branch key and property ID with userID to the
         * addmyproperty path, in the same way as LoadAddProperty.
         */
        Context context;
        String result = "";
        ProgressDialog progress;

        public LoadByCustomNoAddProperty (Context context) {
            this.context = context;
            JSONobj = null;
            this.progress = new ProgressDialog(this.context);

            this.progress.setMessage("Connecting ....");
            this.progress.show();
        }

        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try{

                String urlString = MainClass.RateRelatedURL +"api/addmyproperty?userId=" + tp;
                URL url = null;
                url = new URL(urlString);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("charset", "utf-8");
                connection.setRequestProperty("Authorization", "Bearer " + Token);
                connection.setUseCaches (false);
                // Sends the ByCustomNo fields rather than BRANCHKEY and PropID, so a cascade
                // selection made earlier does not enter this request.
                String data = "{\"LocationID\": \"" + ByCustomNoBranchKey + "\","
                            + "\"PropertyID\": \"" + ByCustomNoPropID + "\","
                            + "\"UserID\": \"" + userID + "\"}";

                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in, "UTF-8");
                String line;
                BufferedReader rd = new BufferedReader(isw);

                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                in.close();
                JSONobj = new JSONObject(result);
                return "";
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (connection != null) connection.disconnect();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (this.progress.isShowing()) {
                this.progress.dismiss();
            }

            if (null != JSONobj)
            {
                try
                {
                    // ReturnValue is read from the top level, as in LoadAddProperty; a non-OK
                    // status leaves the screen unchanged.
                    String reurnVal = JSONobj .getString("ReturnValue");

                    if(reurnVal.equals("OK") )
                    {
                        Intent intent = new Intent(AddNewProperty.this,PropertyListActivity.class);
                        // On OK it opens the property list and finishes this screen, like the
                        // cascade add does.
                        Toast.makeText(context, "values Added Successfully" , Toast.LENGTH_LONG).show();
                        startActivity(intent);
                        AddNewProperty.this.finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
            }

    }

    //************************************************Load Data Division *******************************************
    class LoadDivision extends AsyncTask<String, Void, String> {
        /**
         * Posts BRANCHKEY to the divisionlist path and fills the division spinner with the div_Id
         * values themselves, keeping no parallel list.
         */
        Context context;
        String result = "";
        ProgressDialog progress;

        public LoadDivision (Context context) {
            this.context = context;
            JSONobj = null;
            this.progress = new ProgressDialog(this.context);
            this.progress.setMessage("Connecting ....");
            this.progress.show();
        }

        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {

                String urlString = MainClass.RateRelatedURL +"api/divisionlist?userId=" + tp;
                URL url = null;
                url = new URL(urlString);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("charset", "utf-8");
                connection.setRequestProperty("Authorization", "Bearer " + Token);
                connection.setUseCaches(false);
                // BRANCHKEY was set by the branch listener right before this task was created.
                String data = "{\"BranchID\": \"" + BRANCHKEY + "\"}";

                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in, "UTF-8");
                String line;
                BufferedReader rd = new BufferedReader(isw);
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                in.close();
                JSONobj = new JSONObject(result);
                return "";
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (connection != null) connection.disconnect();
            }
            return "";
        }

        protected void onPostExecute(String result) {
            if (this.progress.isShowing()) {
                this.progress.dismiss();
            }

            if (null != JSONobj)
            {
                try {
                    JSONObject JSONResponse = JSONobj.getJSONObject("ReturnMsgInfo");// replyvalue obj
                    String ReturnValue = JSONResponse.getString("ReturnValue");

                    if(ReturnValue.equals("OK")) //if result is good , describe it according to json
                    {
                        array = JSONobj.getJSONArray("DivisionList");
                        txtMsg.setVisibility(View.INVISIBLE);

                        List<String> spinnerArray =  new ArrayList<String>();
                        // The placeholder at index 0 is the text the division listener tests for.
                        spinnerArray.add(0,"- Select Division -");

                        for(int x= 1; x < array.length()+1; x++)
                        {
                            JSONObject JSOBranch= array.getJSONObject(x-1);

                            // The spinner text is the div_Id, which the division listener passes
                            // on unchanged as DivisionSelect to the street and property requests.
                            spinnerArray .add(x, JSOBranch.getString("div_Id"));
                        }
                        ArrayAdapter<String> spin_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item , spinnerArray);
                        spinDivi .setAdapter(spin_adapter);

                    }
                    else{
                        // A non-OK reply hides the division row and shows the server's message.
                        txtDivision.setVisibility(View.INVISIBLE);
                        spinDivi.setVisibility(View.INVISIBLE);
                        txtMsg.setText(JSONResponse.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(),
                            Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

}
