/*
 * Final step of a password reset: the phone number and verification code arrive as intent extras,
 * and the user types the new password twice. onClick checks the input before starting
 * ResetPassword, and problems are reported through setError on the fields, so nothing is sent
 * until every check passes. ResetPassword posts the phone number, code and new password to the
 * server. An OK reply opens Login and closes this screen; any other reply shows the server's
 * message.
 */
package com.ralnolia.negombo.municipal1;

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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import org.json.JSONObject;
import com.ralnolia.negombo.municipal.Login;

public class reset_password extends AppCompatActivity {

    EditText txtNewPass,txtNewPassConfir;
    TextView txtResetPassError;
    Button btnResetNewPass;
    /**
     * PhoneNo and VerfyCode come from the intent. NewPass and NewPassConfirm are copied from the
     * fields in onClick and read by the task on its background thread.
     */
    String PhoneNo,VerfyCode,NewPass,NewPassConfirm;
    Boolean Check;

    /**
     * Set by ResetPassword when the reply parses as JSON, and read in its onPostExecute.
     */
    JSONObject JSONobj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        PhoneNo = getIntent().getStringExtra("phone");
        VerfyCode = getIntent().getStringExtra("VerificationCode");
        txtNewPass = findViewById(R.id.txtNewPass);
        txtNewPassConfir = findViewById(R.id.txtNewPassConfir);
        txtResetPassError = findViewById(R.id.txtRPassError);
        btnResetNewPass = findViewById(R.id.btnResetNewPass);

    }

    /**
     * Examples: "ab@1" passes; "abcd" fails for lack of a character from @#$%^&+=; "a@ b" fails on
     * the space; "a@1" fails for having only three characters.
     */
    private static final Pattern PASSWORD_PATTERN =
            Pattern.compile("^" +
                    "(?=.*[@#$%^&+=])" +    //at least one special character
                    "(?=\\S+$)"+            //no white space
                    ".{4,}" +               //at least 4 characters
                    "$");

    private boolean validatePassword()
    {
        // Both values are trimmed before testing, so leading and trailing spaces are ignored here.
        // onClick, however, compares and sends the untrimmed text.
        String password = txtNewPass.getText().toString().trim();
        String passwordConfirm =txtNewPassConfir.getText().toString().trim();

        // Both fields get the empty-field error only when both are blank. A single blank field
        // fails the pattern below instead and gets the weak-password error.
        if (password.isEmpty() && passwordConfirm.isEmpty()){
            txtNewPass.setError("Field can not be empty");
            txtNewPassConfir.setError("Field can not be empty");
            return false;
        }
        else if(!PASSWORD_PATTERN.matcher(password).matches() || !PASSWORD_PATTERN.matcher(passwordConfirm).matches())
        {
            txtNewPass.setError("Password is too weak");
            txtNewPassConfir.setError("Password is too weak");
            return false;
        }
        else
        {
            // Clears any earlier error marks once both values pass.
            txtNewPass.setError(null);
            txtNewPassConfir.setError(null);
            return true;
        }
    }

    /**
     * Posts the new password with the phone number and code. Create a new instance for each
     * attempt, since an AsyncTask can run only once.
     */
    public class ResetPassword extends AsyncTask<String ,Void ,String> {

        String result = "";
        ProgressDialog progress;
        Context context;

        public ResetPassword(Context ctx){
            this.context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            HttpURLConnection sendreq = null;
            try {
                // Same request shape as the verification screen: a POST of a JSON body carrying
                // the stored Authorization token, with redirects not followed.
                URL ResAPI = new URL( MainClass.UserURL +"ResetPassword?userId=" + PhoneNo);
                sendreq = (HttpURLConnection) ResAPI.openConnection();
                sendreq.setDoOutput(true);
                sendreq.setInstanceFollowRedirects(false);
                sendreq.setRequestMethod("POST");
                sendreq.setRequestProperty("Content-Type", "application/json");
                sendreq.setRequestProperty("Accept", "application/json");
                sendreq.setRequestProperty("charset", "utf-8");
                sendreq.setRequestProperty("Authorization", MainClass.token);
                sendreq.setUseCaches(false);



                JSONObject PostJson = new JSONObject();
                PostJson.put("LocationId", String.valueOf(MainClass.APIKEY));
                PostJson.put("UserName", String.valueOf(PhoneNo));
                // The code is sent under the key verifyCode, and the password is sent exactly as
                // typed, untrimmed.
                PostJson.put("verifyCode", String.valueOf(VerfyCode));
                PostJson.put("Password", String.valueOf(NewPass));
                String PostData = PostJson.toString();


                OutputStream os = sendreq.getOutputStream();
                os.write(PostData.getBytes("UTF-8"));
                os.flush();
                os.close();

                // An HTTP error status makes this call throw, and the catch shows the exception
                // message as a Toast.
                InputStream sin = sendreq.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(sin, "UTF-8"));
                String line;
                while((line = reader.readLine()) != null)
                {
                    result = result + line;
                }
                reader.close();
                sin.close();

                JSONobj = new JSONObject(result);

                return "";

            }
            catch (Exception e){
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            }
            finally {
                //close connection
                if (sendreq != null) sendreq.disconnect();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {

            // The dialog is dismissed first, so it closes whatever the outcome.
            if(progress.isShowing()){
                progress.dismiss();
            }

            if(JSONobj != null){
                try{
                    String ReturnValue = JSONobj.getString("ReturnValue");
                    String ReturnMessage = JSONobj.getString("ReturnMessage");

                    // Only an exact OK leads back to Login; finishing this screen keeps it off the
                    // back stack.
                    if (ReturnValue.equals("OK")){
                        // open login
                        Intent backToLogin = new Intent(reset_password.this,Login.class);
                        startActivity(backToLogin);
                        finish();
                    }
                    else {
                        txtResetPassError.setText(ReturnMessage);
                    }
                }
                catch (Exception ex){
                    Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Checks the password rules first, then makes sure both fields are non-empty and the same
     * before sending.
     */
    public void onClick(View v) {
        Check = true;

        // This is the raw field text, not trimmed: "ab@1 " and "ab@1" pass validatePassword as the
        // same value but fail the equality check below.
        NewPass = txtNewPass.getText().toString();
        NewPassConfirm =txtNewPassConfir.getText().toString();

        if (!validatePassword()){
            return;
        }
        if (NewPass.length() <= 0 || NewPassConfirm.length() <=0 ){
            Check = false;
        }
        if (!NewPass.equals(NewPassConfirm)){
            txtNewPassConfir.setError("Password did not match.");
            Check = false;
        }

        // Any failed check leaves Check false, and nothing is sent.
        if (Check){
            new ResetPassword(reset_password.this).execute();
        }
    }

}
