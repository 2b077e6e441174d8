/*
 * Shows the signed-in user's profile and offers password change and logout. onCreate reads the
 * stored phone number and token from the local database, then starts the userdetails task. That
 * task posts to the user service off the main thread and keeps the parsed reply in the activity's
 * JSONobj field. onPostExecute, back on the main thread, reads that field. It fills the four text
 * views when ReturnValue is OK, and otherwise shows the returned message. The views are looked up
 * before the task starts, since onPostExecute writes to them.
 */
package com.ralnolia.negombo.municipal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class user_profile_details extends AppCompatActivity {

    String tp,token;
    JSONObject JSONobj;
    JSONArray array;
    TextView txtUName,txtAdd1,txtMob,txtEmail,txtUserError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_details);

        // The intent's username is only a starting value. getMyPhoneNO replaces tp with the stored
        // telephone number whenever getUserDetails reports true.
        tp = getIntent().getStringExtra("username");
        getMyPhoneNO();

        txtUName = findViewById(R.id.txtUName);
        txtAdd1 = findViewById(R.id.txtAdd1);
        txtMob = findViewById(R.id.txtMob);
        txtEmail = findViewById(R.id.txtEmail);
        txtUserError = findViewById(R.id.txtUserError);

                new user_profile_details.userdetails(this).execute();

    }


    /** @noinspection UnusedReturnValue*/
    private Boolean getMyPhoneNO(){
        myDbAdapter helper = new myDbAdapter(this);
        // When getUserDetails returns false, tp keeps the intent value and MainClass.token is left
        // unchanged.
        Boolean rtnVal = helper.getUserDetails();

        if(rtnVal){
            tp = helper.GetUserTelephoneNo();
            token= helper.GetUserToken();
            // Copies the token into the shared static field, which the request's Authorization
            // header is built from.
            MainClass.token=token;
        }
        return rtnVal;
    }

    public void btnClickPassReset(View v){

        // Reads the username from the intent again, so the next screen receives the value this
        // activity was started with rather than the phone number getMyPhoneNO may have put in tp.
        tp = getIntent().getStringExtra("username");

        Intent itnt_reset_password = new Intent(this, change_pass_after_login.class);
        itnt_reset_password.putExtra("username",tp);
        startActivity(itnt_reset_password);
        finish();
    }

    public void btnClickLogOut(View v){
        // remove from db
        myDbAdapter dbHelper = new myDbAdapter(this);
        dbHelper.deleteTelNo("");
        Toast.makeText(this,"Successfully Logout.",Toast.LENGTH_SHORT).show();

        Intent itnt_splash = new Intent(this,Splash_screen.class);
        // The clear-task flags remove this activity and everything beneath it from the back stack,
        // so Back from the splash screen cannot return to the profile.
        itnt_splash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(itnt_splash);
        finish();
    }

    /**
     * Inner (non-static) class, so it can write the activity's JSONobj field and call
     * runOnUiThread. Its constructor shows the progress dialog at once, on the thread that creates
     * it, which here is onCreate's.
     */
    public class userdetails extends AsyncTask<String, Void, String> {
        String result = "";
        Context context;
        ProgressDialog progress;

        public userdetails(Context context) {
            this.context = context;
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                // The user id travels both in the query string (encoded) and as userName in the body.
                String url = MainClass.UserURL + "viewuserdetails?userId=" + URLEncoder.encode(String.valueOf(tp), "UTF-8");
                URL object = new URL(url);
                urlConnection = (HttpURLConnection) object.openConnection();

                urlConnection.setDoOutput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                urlConnection.setUseCaches(false);

                // The body repeats the user id as userName and fixes Type to tel.
                String data ="{\"LocationId\": \""+MainClass.APIKEY+"\",";
                data +="\"userName\": \""+tp+"\",";
                data +="\"Type\": \"tel\",";
                data +="\"password\": \"\"}";


                OutputStream os = urlConnection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.flush();
                os.close();

                // getInputStream throws for an HTTP error status, which sends control to the catch
                // block and leaves JSONobj unassigned.
                InputStream in = urlConnection.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line="";
                // reading input server response
                while ((line = reader.readLine()) != null) {
                    result += line;
                }

                reader.close();
                in.close();
                // The parsed reply is stored on the activity rather than returned. The method
                // always returns an empty string, and onPostExecute does not use its argument.
                JSONobj = new JSONObject(result);
            } catch (final Exception e) {
                // toasts must be shown on the UI thread
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            //after finish task
            if (progress.isShowing()) {
                progress.dismiss();
            }

            // A null JSONobj means the request or parsing failed and was already reported by a
            // toast, so only the dialog is dismissed.
            if(JSONobj != null){
                try{

                        // getJSONObject and getString throw when a key is absent. That lands in
                        // the catch below, which toasts the exception message and leaves the
                        // fields unfilled.
                        JSONObject objReturnMsgInfo = JSONobj.getJSONObject("ReturnMsgInfo");
                        JSONObject objUserInfo = JSONobj.getJSONObject("UserInfo");

                        String RV = objReturnMsgInfo.getString("ReturnValue");

                        if(RV.equals("OK")){
                            txtUName.setText(objUserInfo.getString("name"));
                            txtAdd1.setText(objUserInfo.getString("address"));
                            txtMob.setText(objUserInfo.getString("tel"));
                            txtEmail.setText(objUserInfo.getString("email"));

                        }else{
                            Toast.makeText(getApplicationContext(), objReturnMsgInfo.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                        }


                }catch(Exception e){
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    }
