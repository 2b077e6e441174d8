/*
 * Lets a logged-in user change their password: onClick validates the three password fields, then
 * the ChangePassword task posts the current and new passwords to the server. The user id and
 * bearer token come from the local database when it holds a user. getMyPhoneNO also copies the
 * token into MainClass.token, which the request header reads, so onCreate must run it before any
 * request. The task passes the parsed reply through the JSONobj field. An OK reply sends the user
 * to a fresh Login screen, and any other reply shows the server message.
 */
package com.ralnolia.negombo.municipal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.regex.Pattern;

import org.json.JSONObject;

public class change_pass_after_login extends AppCompatActivity {
    /**
     * tp starts as the username extra and is replaced by the stored phone number when the local
     * database holds a user.
     */
    String tp, token;
    EditText CurrentPass, NewPass, ConfirmPass;
    String Cpass, NewPassword, ConfiPass;
    Button btnChangePass;
    TextView Error;
    JSONObject JSONobj;
    /**
     * Set to true on each tap and cleared when the new and confirm passwords differ.
     */
    Boolean check;

    /**
     * Same rule as sign-up: ab@1 passes, while abcd fails for lacking a special character.
     */
    private static final Pattern PASSWORD_PATTERN=
            Pattern.compile("^(?=.*[@#$%^&+=])"+ //at least 1 special characters(@#$%^&+=)
                    "(?=\\S+$)"+ //no white spaces("\\s") (\\S+ denotes at least one non-space character.)
                    ".{4,}$"); //at least 4 characters

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass_after_login);
        Intent intent = getIntent();
        tp = intent.getStringExtra("username");
        // Runs after the extra is read, so a stored phone number overrides it; if nothing is
        // stored, tp keeps the extra value and MainClass.token is left as it was.
        getMyPhoneNO();

        Error = findViewById(R.id.txtLogUserChangePassEror);
        CurrentPass = findViewById(R.id.txtCurrentPass);
        NewPass = findViewById(R.id.txtNewPassword);
        ConfirmPass = findViewById(R.id.txtConfirmPass);
        btnChangePass = findViewById(R.id.btnChangePass);
    }

    private Boolean getMyPhoneNO() {
        Boolean regUserDetails;
        myDbAdapter myAdapter;
        myAdapter = new myDbAdapter(this);

        regUserDetails = myAdapter.getUserDetails();

        if (regUserDetails) {
            tp = myAdapter.GetUserTelephoneNo();
            token = myAdapter.GetUserToken();
            MainClass.token = token;
        }
        return regUserDetails;
    }

    //password validation
    private boolean validatePassword() {
        // These assignments overwrite the values onClick read, so the comparison and the request
        // both use trimmed text; for example, " ab@1 " is sent as "ab@1".
        Cpass=CurrentPass.getText().toString().trim();
        ConfiPass=ConfirmPass.getText().toString().trim();
        NewPassword=NewPass.getText().toString().trim();

        // Flags only when all three fields are empty; one empty field among filled ones fails the
        // pattern check below.
        if (Cpass.isEmpty() && ConfiPass.isEmpty() && NewPassword.isEmpty()){
            CurrentPass.setError("Field can not be empty");
            ConfirmPass.setError("Field can not be empty");
            NewPass.setError("Field can not be empty");
            return false;
        }else if(!PASSWORD_PATTERN.matcher(Cpass).matches() || !PASSWORD_PATTERN.matcher(ConfiPass).matches() || !PASSWORD_PATTERN.matcher(NewPassword).matches()){
            CurrentPass.setError("Password is too weak");
            ConfirmPass.setError("Password is too weak");
            NewPass.setError("Password is too weak");
            return false;
        }else {
            CurrentPass.setError(null);
            ConfirmPass.setError(null);
            NewPass.setError(null);
            return true;
        }
    }

    public void onClick(View view) {
        check = true;

        // Read untrimmed here, then replaced with trimmed copies by validatePassword just below.
        Cpass = CurrentPass.getText().toString();
        ConfiPass = ConfirmPass.getText().toString();
        NewPassword = NewPass.getText().toString();
        /** Password validation. */
        if (!validatePassword()){
            return;
        } else if (Cpass.length() > 0 && ConfiPass.length() > 0 && NewPassword.length() > 0 && NewPassword.equals(ConfiPass)) {

        } else {
            ConfirmPass.setError("Password did not match.");
            check = false;
        }

        if (check) {
            new ChangePassword(this).execute();
        }
    }

    /**
     * Posts the current and new passwords with the bearer token; the user id goes in the query
     * string URL-encoded.
     */
    public class ChangePassword extends AsyncTask<String,Void,String> {
        Context context;
        ProgressDialog progress;
        String result="";

        /**
         * The dialog is shown at construction, so the task must be created on the UI thread, as
         * onClick does.
         */
        public ChangePassword(Context context) {
            this.context = context;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection conn = null;
            try {
                // tp comes straight from storage or the intent, so it is encoded for the query.
                String method = "changepassword?userId=" + URLEncoder.encode(String.valueOf(tp), "UTF-8");
                URL url = new URL(MainClass.UserURL + method);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                // Uses the token that getMyPhoneNO copied into MainClass.
                conn.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                conn.setUseCaches(false);

                OutputStream os;

                // The user name and both passwords are escaped by JSONObject.quote, so quotes or
                // backslashes in a password keep the body valid JSON.
                String jsonInputString =
                        "{\"LocationId\": \"" + MainClass.APIKEY + "\",";
                jsonInputString += "\"UserName\": " + JSONObject.quote(tp) + ",";
                jsonInputString += "\"CurrentPassword\": " + JSONObject.quote(Cpass) + ",";
                jsonInputString += "\"NewPassword\": " + JSONObject.quote(NewPassword) + "}";
                os = conn.getOutputStream();
                byte[] input = jsonInputString.getBytes("UTF-8");
                os.write(input, 0, input.length);
                os.flush();
                os.close();

                String response;
                // An error status makes HttpURLConnection throw here, so a rejected request ends
                // in the catch block with JSONobj still null.
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((response = reader.readLine()) != null) {
                    result += response;
                }
                reader.close();
                is.close();
                JSONobj = new JSONObject(result);


            } catch (Exception e) {
                // Runs on the background thread, so the Toast is shown on the UI thread.
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }

            return "";

        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed first, so the dialog closes whether or not a reply was parsed.
            if (progress.isShowing()) {
                progress.dismiss();
            }

            // A null JSONobj means the request or the parse failed and a toast was already shown,
            // so nothing more happens here.
            if(JSONobj!=null) {
                try {
                    String RetunVal = JSONobj.getString("ReturnValue");
                    String RetunMSG = JSONobj.getString("ReturnMessage");

                    // Only the exact string OK counts as success; anything else, including a
                    // different letter case, shows the server message.
                    if (RetunVal.equals("OK")) {

                        myDbAdapter adapter = new myDbAdapter(context);
                        // Calls deleteTelNo on the local database before sending the user back to
                        // Login.
                        adapter.deleteTelNo("");

                        Toast.makeText(getApplicationContext(), "Password changed successfully", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(change_pass_after_login.this, Login.class);
                        // NEW_TASK with CLEAR_TASK empties the current task, so Back from Login
                        // cannot return to the screens opened while logged in.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        change_pass_after_login.this.finish();
                    } else {
                        Error.setText(RetunMSG);
                    }

                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
}
