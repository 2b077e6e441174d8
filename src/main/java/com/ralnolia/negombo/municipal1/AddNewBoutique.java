/*
 * Runs a screen where the user picks a branch, then a location, then a boutique number, reviews
 * that boutique's details, and adds it to their account. Each pick on a spinner starts one
 * AsyncTask, which posts a JSON body to the service under MainClass.BoutiqueRelatedURL and fills
 * the next spinner or the detail labels from the reply. The tasks pass data only through activity
 * fields set in order: BRANCHKEY, then DivisionSelect, then BoutiqueID, which the later requests
 * read. Each spinner shows a prompt at position 0, so list indexes sit one below spinner
 * positions. Server rejections show in txtMsg.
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
import com.ralnolia.negombo.municipal.BoutiqueInfo;

public class AddNewBoutique extends AppCompatActivity {
    /**
     * array is shared by every task below. Each task keeps its own reply in its JSONobj field, so
     * its onPostExecute reads only that reply.
     */
    JSONArray array;
    Spinner spin,spinDivi,spinSName;
    Button btnAddProperty;
    /**
     * Filled by LoadPropertyName; entry k matches boutique spinner position k+1, and is replaced
     * by a new list on every successful load.
     */
    ArrayList<BoutiqueInfo> boutinfoList;
    /**
     * Filled once by LoadData; entry k matches branch spinner position k+1, because position 0
     * holds the prompt.
     */
    ArrayList<BranchInfo> branchList;
    /**
     * Division ids keyed by division spinner position, with "0" at index 0 for the prompt.
     * LoadDivision inserts each new load at the front, so positions 0..n match the latest list and
     * older entries are pushed behind them.
     */
    List<String> listDivID=new ArrayList<String>();
    /**
     * BRANCHKEY, DivisionSelect and BoutiqueID are set by the three spinner listeners in that
     * order, and each later request reads the ones set before it. tp is sent as the userId query
     * parameter, and userID goes in the add request's body.
     */
    String tp,Token,BRANCHKEY,DivisionSelect,BoutiqueID,userID;
    TextView txtStreetName,txtDivision,txtWrong,txtMsg;
    TextView txtTopProDesc,txtProDesc,txtTopOwnerName,txtOwnerName,txtTopAnnualVal,txtAnnualVal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_boutique);
        // Both extras are passed on again to BoutiqueListActivity after a successful add, so the
        // next screen gets the same user.
        tp = getIntent().getStringExtra("username");
        userID = getIntent().getStringExtra("userID");
        // Read once here; a token changed in MainClass later is not seen by this screen's
        // requests.
        Token = MainClass.token;
        spin=findViewById(R.id.SpinBranch);
        spinDivi=findViewById(R.id.SpinDivision);
        spinSName=findViewById(R.id.spinStreetName);
        txtStreetName=findViewById(R.id.lblStreetName);
        txtDivision=findViewById(R.id.lblDivision);
        txtWrong=findViewById(R.id.lblErrorRateNewPropList);
        txtMsg=findViewById(R.id.txtMsg);
        txtTopProDesc=findViewById(R.id.lblPropDescription);
        txtProDesc=findViewById(R.id.lblValueProDescription);
        txtTopOwnerName=findViewById(R.id.lblOwnerName);
        txtOwnerName=findViewById(R.id.lblValueOwnerName);
        txtTopAnnualVal=findViewById(R.id.lblAnuValue);
        txtAnnualVal=findViewById(R.id.lblValueAnuValue);
        btnAddProperty=findViewById(R.id.btnAddProp);
        // The branch list is fetched as soon as the screen opens. The other three loads wait for a
        // user choice.
        LoadData mt = new LoadData(AddNewBoutique.this);
        mt.execute();
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
               // The prompt is found by its text, not by position. Choosing it hides every row
               // below the branch spinner.
               if(adapter.getItemAtPosition(position).equals("- Select Branch/Sub office -")){
                   txtDivision.setVisibility(View.INVISIBLE);
                   spinDivi.setVisibility(View.INVISIBLE);
                   txtStreetName.setVisibility(View.INVISIBLE);
                   spinSName.setVisibility(View.INVISIBLE);

                   txtTopProDesc.setVisibility(View.INVISIBLE);
                   txtProDesc.setVisibility(View.INVISIBLE);
                   txtTopOwnerName.setVisibility(View.INVISIBLE);
                   txtOwnerName.setVisibility(View.INVISIBLE);
                   txtTopAnnualVal.setVisibility(View.INVISIBLE);
                   txtAnnualVal.setVisibility(View.INVISIBLE);
                   btnAddProperty.setVisibility(View.INVISIBLE);
               }else {
                   // Spinner position minus one gives the branchList index: with branches A and B,
                   // position 2 picks branchList.get(1), which is B.
                   BranchInfo bi = branchList.get(position-1);
                   BRANCHKEY = bi.getBranchKey();
                   LoadDivision ld = new LoadDivision(AddNewBoutique.this);
                   // The request runs in the background, so the division rows below are made
                   // visible before their data arrives.
                   ld.execute();
                   txtDivision.setVisibility(View.VISIBLE);
                   spinDivi.setVisibility(View.VISIBLE);
                   txtStreetName.setVisibility(View.VISIBLE);
                   spinSName.setVisibility(View.VISIBLE);
                   txtTopProDesc.setVisibility(View.VISIBLE);
                   txtProDesc.setVisibility(View.VISIBLE);
                   txtTopOwnerName.setVisibility(View.VISIBLE);
                   txtOwnerName.setVisibility(View.VISIBLE);
                   txtTopAnnualVal.setVisibility(View.VISIBLE);
                   txtAnnualVal.setVisibility(View.VISIBLE);
                   btnAddProperty.setVisibility(View.VISIBLE);
               }
                // These lines run after both branches of the if. After a branch pick, only the
                // division label and spinner stay visible until a location is chosen.
                txtStreetName.setVisibility(View.INVISIBLE);
                spinSName.setVisibility(View.INVISIBLE);
                txtTopProDesc.setVisibility(View.INVISIBLE);
                txtProDesc.setVisibility(View.INVISIBLE);
                txtTopOwnerName.setVisibility(View.INVISIBLE);
                txtOwnerName.setVisibility(View.INVISIBLE);
                txtTopAnnualVal.setVisibility(View.INVISIBLE);
                txtAnnualVal.setVisibility(View.INVISIBLE);
                btnAddProperty.setVisibility(View.INVISIBLE);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
         });

        spinDivi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // Same prompt-by-text check as the branch spinner. Choosing the prompt hides the
                // boutique row and the details.
                if(adapter.getItemAtPosition(position).equals("- Select Location -")){
                    txtStreetName.setVisibility(View.INVISIBLE);
                    spinSName.setVisibility(View.INVISIBLE);
                    txtTopProDesc.setVisibility(View.INVISIBLE);
                    txtProDesc.setVisibility(View.INVISIBLE);
                    txtTopOwnerName.setVisibility(View.INVISIBLE);
                    txtOwnerName.setVisibility(View.INVISIBLE);
                    txtTopAnnualVal.setVisibility(View.INVISIBLE);
                    txtAnnualVal.setVisibility(View.INVISIBLE);
                    btnAddProperty.setVisibility(View.INVISIBLE);
                }else {
                    // Unlike the branch list, no minus one is applied here, because listDivID
                    // keeps its own "0" entry at index 0 for the prompt.
                    DivisionSelect = listDivID.get(position);
                    LoadPropertyName lp = new LoadPropertyName(AddNewBoutique.this);
                    lp.execute();
                    txtStreetName.setVisibility(View.VISIBLE);
                    spinSName.setVisibility(View.VISIBLE);
                    txtTopProDesc.setVisibility(View.VISIBLE);
                    txtProDesc.setVisibility(View.VISIBLE);
                    txtTopOwnerName.setVisibility(View.VISIBLE);
                    txtOwnerName.setVisibility(View.VISIBLE);
                    txtTopAnnualVal.setVisibility(View.VISIBLE);
                    txtAnnualVal.setVisibility(View.VISIBLE);
                    // The labels become visible, but the add button stays hidden until
                    // LoadBoutiqueFinalValues has loaded the details.
                    btnAddProperty.setVisibility(View.INVISIBLE);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinSName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
               // Here the prompt is detected by position rather than text. Position 0 is "- Select
               // Boutique No-".
               if(position<=0){
                   txtTopProDesc.setVisibility(View.INVISIBLE);
                   txtProDesc.setVisibility(View.INVISIBLE);
                   txtTopOwnerName.setVisibility(View.INVISIBLE);
                   txtOwnerName.setVisibility(View.INVISIBLE);
                   txtTopAnnualVal.setVisibility(View.INVISIBLE);
                   txtAnnualVal.setVisibility(View.INVISIBLE);
                   btnAddProperty.setVisibility(View.INVISIBLE);
               }else {
                   // Same offset as the branch list: position 3 reads boutinfoList.get(2).
                   BoutiqueInfo bi = boutinfoList.get(position-1);
                   // The integer id is turned into text, e.g. 57 becomes "57", and is later quoted
                   // as a JSON string in both the details request and the add request.
                   BoutiqueID = Integer.toString(bi.getID());
                   LoadBoutiqueFinalValues lbf = new LoadBoutiqueFinalValues(AddNewBoutique.this);
                   lbf.execute();
                   txtTopProDesc.setVisibility(View.VISIBLE);
                   txtProDesc.setVisibility(View.VISIBLE);
                   txtTopOwnerName.setVisibility(View.VISIBLE);
                   txtOwnerName.setVisibility(View.VISIBLE);
                   txtTopAnnualVal.setVisibility(View.VISIBLE);
                   txtAnnualVal.setVisibility(View.VISIBLE);
                   btnAddProperty.setVisibility(View.INVISIBLE);
               }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fetches the branch list for the user and fills the branch spinner, adding a prompt at its
     * head. It must finish before any branch pick, because the branch listener reads branchList.
     */
    public class LoadData extends AsyncTask<String, Void, String> {
        String result = "";
        Context context;
        ProgressDialog progress;
        JSONObject JSONobj;

        public LoadData(Context ctx) {
            context = ctx;
            // The dialog is created and shown in the constructor, which runs on the UI thread when
            // the task is built. onPostExecute dismisses it whether or not the request worked.
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }
        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            try{
                String method="api/subbranchlist";
                // tp goes into the query string as it is. The request body carries
                // MainClass.APIKEY under the key LocationID.
                String urlString=MainClass.BoutiqueRelatedURL+method+"?userId="+tp;
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                // setDoOutput is needed to write a request body. Redirects are not followed, so
                // only a direct reply from this URL is read.
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept","application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + Token);
                conn.setUseCaches(false);

                // The JSON body is built by string joining, with no escaping of the inserted
                // value.
                String postData = "{"+"\"LocationID\": \""+MainClass.APIKEY+"\"}";
                OutputStream os = conn.getOutputStream();
                os.write(postData.getBytes("UTF-8"));
                os.flush();
                os.close();

                // An error HTTP status makes getInputStream throw. That skips the parse and sends
                // the message to the catch below.
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String temp="";

                // readLine drops line breaks. That has no effect on parsing, since JSON needs none
                // between tokens.
                while ((temp = reader.readLine()) != null) {
                    result = result + temp;
                }
                reader.close();
                in.close();
                // If this parse or the request throws, JSONobj stays null, and onPostExecute
                // then skips it.
                JSONobj = new JSONObject(result);

            }
            catch(Exception ex){
                // Toasts must be shown from the UI thread
                final String message = ex.getMessage();
                runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
            } finally {
                // The connection is closed on both success and failure, after the reader and
                // stream are closed on success.
                if (conn != null) conn.disconnect();
            }
            // The return value is unused. The parsed reply is passed to onPostExecute through the
            // JSONobj field.
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if(JSONobj!=null){
                try {
                    // The array is read before ReturnValue is checked. A reply with no BranchList
                    // key throws here and ends in the toast, even if it carries an error message.
                    array = JSONobj.getJSONArray("BranchList");
                    JSONObject msgObject = JSONobj.getJSONObject("ReturnMsgInfo");
                    String returnVal = msgObject.getString("ReturnValue");
                    // Only the exact text "OK" counts as success. Any other value shows
                    // ReturnMessage and leaves the branch spinner as it was.
                    if(returnVal.equals("OK")) {
                        txtMsg.setVisibility(View.INVISIBLE);
                        branchList = new ArrayList<BranchInfo>();
                        List<String> listBranch=new ArrayList<>();
                        listBranch.add(0,"- Select Branch/Sub office -");
                        // Reply element i-1 goes to spinner slot i, after the prompt. Two branches
                        // give [prompt, A, B], and branchList [A, B].
                        for (int i = 1; i < array.length() + 1; i++) {
                            JSONObject b = array.getJSONObject(i - 1);
                            BranchInfo bi = new BranchInfo();
                            bi.setBranchKey(b.getString("BranchKey"));
                            bi.setBranchName(b.getString("BranchName"));
                            branchList.add(i - 1, bi);
                            listBranch.add(i,b.getString("BranchName"));
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_dropdown_item,listBranch);
                        spin.setAdapter(dataAdapter);
                    }else {
                        txtMsg.setText(msgObject.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



    //*Division
    class LoadDivision extends AsyncTask<String, Void, String> {
        String result="";
        Context context;
        ProgressDialog progress;
        JSONObject JSONobj;

        public LoadDivision(Context ctx) {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            try{
                // Like every task here, it sends tp as userId in the query and puts the selection
                // in the POST body.
                String method="api/GetBoutiqueDivisionList";
                String urlString=MainClass.BoutiqueRelatedURL+method+"?userId="+tp;
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept","application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + Token);
                conn.setUseCaches(false);

                // BRANCHKEY is sent under the key BranchID. Here the body does not use APIKEY as
                // LocationID, unlike LoadData.
                String postData = "{"+"\"BranchID\": \""+BRANCHKEY+"\"}";
                OutputStream os = conn.getOutputStream();
                os.write(postData.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String temp="";

                while ((temp = reader.readLine()) != null) {
                    result = result + temp;
                }
                reader.close();
                in.close();
                JSONobj = new JSONObject(result);

            }
            catch(Exception ex){
                final String message = ex.getMessage();
                runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if(JSONobj!=null){
                try {
                    // Replaces the shared array with this reply's DivisionList. A reply without
                    // that key throws before ReturnValue is read.
                    array = JSONobj.getJSONArray("DivisionList");
                    JSONObject msgObject = JSONobj.getJSONObject("ReturnMsgInfo");
                    String returnVal = msgObject.getString("ReturnValue");

                    if(returnVal.equals("OK")) {
                        txtMsg.setVisibility(View.INVISIBLE);
                        List<String> list=new ArrayList<>();
                        // The prompt text must match the string the division listener compares
                        // against, or picking it would be treated as a real location.
                        list.add(0, "- Select Location -");
                        // Index 0 of the id list is paired with the prompt, so spinner position
                        // and listDivID index stay equal: the third location, at position 3, reads
                        // listDivID.get(3).
                        listDivID.add(0, "0");
                        for (int i = 1; i < array.length() + 1; i++) {
                            JSONObject b = array.getJSONObject(i - 1);
                            list.add(i, b.getString("divName"));
                            listDivID.add(i, b.getString("id"));

                       }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_dropdown_item,list);
                        spinDivi.setAdapter(dataAdapter);
                    }else {
                        txtMsg.setText(msgObject.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);
                        // On a rejected reply the division row is hidden again, even though the
                        // branch listener had just shown it.
                        txtDivision.setVisibility(View.INVISIBLE);
                        spinDivi.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }


    //******LoadCustom No List
    public class LoadPropertyName extends AsyncTask<String, Void, String> {
        String result = "";
        Context context;
        ProgressDialog progress;
        JSONObject JSONobj;

        public LoadPropertyName(Context ctx) {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            try {

                // The endpoint path is written inline here rather than kept in a method variable.
                String urlString=MainClass.BoutiqueRelatedURL+"api/boutiquenolist"+"?userId="+tp;
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept","application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + Token);
                conn.setUseCaches(false);

                // Both values are quoted as JSON strings. DivisionSelect is the id text taken from
                // listDivID, not the location name.
                String postData = "{"+"\"LocationID\": \""+BRANCHKEY+"\","+"\"DivisionID\": \""+DivisionSelect+"\"}";
                OutputStream os = conn.getOutputStream();
                os.write(postData.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String temp="";

                while ((temp = reader.readLine()) != null) {
                    result = result + temp;
                }
                reader.close();
                in.close();

                JSONobj = new JSONObject(result);
            } catch (Exception ex) {
                final String message = ex.getMessage();
                runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (JSONobj != null) {
                try {
                    // The shared array now holds boutique entries. Any earlier branch or division
                    // array it held is no longer referenced by this task.
                    array = JSONobj.getJSONArray("BoutiqueNoList");
                    JSONObject msgObject = JSONobj.getJSONObject("ReturnMsgInfo");
                    String returnVal = msgObject.getString("ReturnValue");
                    if (returnVal.equals("OK")) {
                        txtMsg.setVisibility(View.INVISIBLE);
                        boutinfoList= new ArrayList<BoutiqueInfo>();
                        List<String> listCNo=new ArrayList<>();
                        // This prompt is not matched by text anywhere; the boutique listener
                        // treats position 0 as the prompt.
                        listCNo.add(0,"- Select Boutique No-");
                        for (int i = 1; i < array.length() + 1; i++) {
                            JSONObject b = array.getJSONObject(i - 1);
                            BoutiqueInfo bi= new BoutiqueInfo();
                            // getInt throws JSONException if ID is missing or not a number. The
                            // whole list then stays unloaded and the message is toasted.
                            bi.setID(b.getInt("ID"));
                            bi.setCustomNo(b.getString("BoutiqueNo"));
                            boutinfoList.add(i - 1, bi);
                            listCNo.add(i,b.getString("BoutiqueNo"));
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_dropdown_item,listCNo);
                        spinSName.setAdapter(dataAdapter);
                    } else {
                        txtMsg.setText(msgObject.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
//******LoadBoutiqueFinalValues
public class LoadBoutiqueFinalValues extends AsyncTask<String, Void, String> {
    String result = "";
    Context context;
    ProgressDialog progress;
    JSONObject JSONobj;

    public LoadBoutiqueFinalValues(Context ctx) {
        context = ctx;
        progress = new ProgressDialog(context);
        progress.setMessage("Connecting ....");
        progress.show();
    }

    protected String doInBackground(String... params) {

        HttpURLConnection conn = null;
        try {
            String urlString=MainClass.BoutiqueRelatedURL+"api/BoutiqueInfo"+"?userId="+tp;
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept","application/json");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Authorization", "Bearer " + Token);
            conn.setUseCaches(false);

            // BRANCHKEY goes under BranchID and BoutiqueID under the lower-case key id.
            String postData = "{"+"\"BranchID\": \""+BRANCHKEY+"\","+"\"id\": \""+BoutiqueID+"\"}";
            OutputStream os = conn.getOutputStream();
            os.write(postData.getBytes("UTF-8"));
            os.flush();
            os.close();

            InputStream in = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String temp="";

            while ((temp = reader.readLine()) != null) {
                result = result + temp;
            }
            reader.close();
            in.close();

            JSONobj = new JSONObject(result);
        }catch (Exception ex) {
            final String message = ex.getMessage();
            runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        } finally {
            if (conn != null) conn.disconnect();
        }
        return "";
    }
    @Override
    protected void onPostExecute(String result) {
        if (progress.isShowing()) {
            progress.dismiss();
        }

        if(JSONobj!=null){
            try {
                // This reply has no array, so nothing is written to the shared array field.
                JSONObject msgObject = JSONobj.getJSONObject("ReturnMsgInfo");
                String returnVal = msgObject.getString("ReturnValue");
                if (returnVal.equals("OK")) {
                    txtMsg.setVisibility(View.INVISIBLE);
                    // The details sit in a nested BoutiqueInfo object. A missing key there throws
                    // and leaves the labels as they were.
                    JSONObject b = JSONobj.getJSONObject("BoutiqueInfo");

                    String no=b.getString("no");
                    String name=b.getString("name");
                    String monthly=b.getString("monthlyFee");

                    // The label fields do not match the reply keys one to one: name fills
                    // txtOwnerName, monthlyFee fills txtAnnualVal, and no fills txtProDesc.
                    txtOwnerName.setText(name);
                    txtAnnualVal.setText(monthly);
                    txtProDesc.setText(no);
                    // The add button shows only once the chosen boutique's details are loaded.
                    btnAddProperty.setVisibility(View.VISIBLE);
                } else {
                    txtMsg.setText(msgObject.getString("ReturnMessage"));
                    txtMsg.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }
    }
}

    //******AddBoutique
    public class LoadAddBoutique extends AsyncTask<String, Void, String> {
        String result = "";
        Context context;
        ProgressDialog progress;
        JSONObject JSONobj;

        public LoadAddBoutique(Context ctx) {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            try {

                String urlString=MainClass.BoutiqueRelatedURL+"api/addmyboutique"+"?userId="+tp;
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept","application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + Token);
                conn.setUseCaches(false);
                // BRANCHKEY is sent here as LocationID, while the other branch-based requests send
                // it as BranchID. userID from the intent goes in the body, and tp in the query.
                String postData = "{"+ "\"LocationID\": \""+BRANCHKEY+"\","
                        +"\"BoutiqueID\": \""+BoutiqueID+"\","
                        +"\"userID\": \""+userID+"\"}";
                OutputStream os = conn.getOutputStream();
                os.write(postData.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String temp="";

                while ((temp = reader.readLine()) != null) {
                    result = result + temp;
                }
                reader.close();
                in.close();

                JSONobj = new JSONObject(result);
            } catch (Exception ex) {
                final String message = ex.getMessage();
                runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if(JSONobj!=null){
                try {
                    // Unlike the other replies, ReturnValue and ReturnMessage are read at the top
                    // level, not under ReturnMsgInfo. Both must be present, or the JSONException
                    // path is taken even on success.
                    String RetrunValue=JSONobj.getString("ReturnValue");
                    String RetrunMessage=JSONobj.getString("ReturnMessage");
                    // A non-OK reply shows the server's ReturnMessage in txtMsg; the screen stays.
                    if(RetrunValue.equals("OK")){
                        // Both extras are passed on so the list screen gets the same user that
                        // opened this one.
                        Intent i= new Intent(AddNewBoutique.this, BoutiqueListActivity.class);
                        i.putExtra("username", tp);
                        i.putExtra("userID", userID);
                        Toast.makeText(context,"Boutique Added Successfully", Toast.LENGTH_LONG).show();
                        startActivity(i);
                        // finish removes this screen, so going back from the list does not return
                        // to a filled form.
                        finish();
                    }else {
                        txtMsg.setText(RetrunMessage);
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
     * Starts the add request with the current selection. The button calling it only becomes
     * visible after LoadBoutiqueFinalValues succeeds, so BRANCHKEY and BoutiqueID are set by then.
     */
    public void btnAddBoutiqueClick(View view) {
        LoadAddBoutique lpn = new LoadAddBoutique(AddNewBoutique.this);
        lpn.execute();

    }
}
