/*
 * Login screen and its two requests: a button handler checks the typed fields, saves the mobile
 * and password in fields, then starts a task that posts to the user server through PostToServer.
 * The task reads those fields on its worker thread and acts on the reply back on the UI thread,
 * either opening the next screen or showing the server's message. The login reply carries
 * ReturnValue inside ReturnMsgInfo, while the ResendCode reply carries it at the top level, so
 * each task reads its own shape.
 */
package com.ralnolia.negombo.municipal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnolia.negombo.municipal1.MainClass;
import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.forgot_pass_verification_code;
import com.ralnolia.negombo.municipal1.myDbAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Login screen: checks the mobile number and password with the server, stores the user locally
 * and opens Home. Also leads to sign-up and to the forgot-password code.
 */
public class Login extends AppCompatActivity {
    EditText txtMobile;
    EditText txtPassword;
    TextView txtLoginMsg;
    /**
     * The trimmed mobile, written by the click handlers before a task starts and read by both
     * tasks; Pass is kept untrimmed, so spaces typed in a password are sent as typed.
     */
    String tp;
    String Pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        txtMobile = findViewById(R.id.txtMobile);
        txtPassword = findViewById(R.id.txtPassword);
        txtLoginMsg = findViewById(R.id.txtLoginMsg);
    }

    public void btnLoginClick(View view) {
        boolean Check = true;
        tp = txtMobile.getText().toString().trim();
        Pass = txtPassword.getText().toString();
        // Both fields are checked before returning so that an empty mobile and an empty password
        // each get their own error; a request starts only when neither is empty.
        if (tp.length() <= 0) {
            txtMobile.setError("Mobile number is required !");
            Check = false;
        }
        if (Pass.length() <= 0) {
            txtPassword.setError("Password is required !");
            Check = false;
        }
        if (Check) {
            new UserLogin(this).execute();
        }
    }

    public void SignUpClick(View view) {
        startActivity(new Intent(Login.this, SignUp.class));
        // Finishing here means the back button from SignUp does not return to this screen.
        Login.this.finish();
    }

    public void ForgotPassClick(View view) {
        // The mobile is read again here, since the user may have edited it after a failed login.
        tp = txtMobile.getText().toString().trim();
        if (tp.length() <= 0) {
            txtMobile.setError("Mobile number is required !");
        } else {
            new ForgotPassCode(this).execute();
        }
    }

    /**
     * Posts the body to the user endpoint and returns the reply, with the headers of the other
     * requests. OTPSubmit posts its code through it too.
     */
    static JSONObject PostToServer(String method, String body) throws Exception {
        // The method name is appended to UserURL, which ends in "/", so "login" becomes the path
        // "/login".
        URL url = new URL(MainClass.UserURL + method);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            // A redirect reply is not followed, so its body goes straight to the JSON parse.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            conn.setUseCaches(false);

            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.flush();
            os.close();

            String result = "";
            String line;
            // For an HTTP error status (400 and above) getInputStream throws, and the exception
            // goes to the calling task's catch.
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            reader.close();
            is.close();
            // The reply lines are joined without separators, so the whole body must be one JSON
            // object or the constructor throws.
            return new JSONObject(result);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Sends the mobile and password to the login endpoint; on "OK" the reply's id and token are
     * stored and Home opens.
     */
    public class UserLogin extends AsyncTask<String, Void, String> {
        Context context;
        ProgressDialog progress;
        JSONObject JSONobj;
        String error;

        public UserLogin(Context context) {
            this.context = context;
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The typed mobile and password go through JSONObject.quote, which adds the quotes
                // and escapes quote and backslash characters, so they cannot end the string early;
                // for example, pass"1 is sent as "pass\"1".
                String jSonInput = "{\"LocationId\": \"" + MainClass.APIKEY + "\","
                        + "\"userName\": " + JSONObject.quote(tp) + ","
                        + "\"Type\": \"tel\","
                        + "\"password\": " + JSONObject.quote(Pass) + "}";
                JSONobj = PostToServer("login", jSonInput);
            } catch (Exception e) {
                error = e.getMessage();
            }
            // The return value is unused; the result travels in JSONobj and error.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // JSONobj is null only when PostToServer threw, so error holds that exception's
            // message.
            if (JSONobj == null) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject msgInfo = JSONobj.getJSONObject("ReturnMsgInfo");
                if (msgInfo.getString("ReturnValue").equals("OK")) {
                    JSONObject userInfo = JSONobj.getJSONObject("UserInfo");
                    String id = userInfo.getString("id");
                    String token = userInfo.getString("token");

                    // deleteTelNo runs before SaveOnDB stores the mobile, token and id; the token
                    // also goes into MainClass.token so that later requests in this run can use
                    // it.
                    new myDbAdapter(context).deleteTelNo(tp);
                    new RegistrationClass().SaveOnDB(context, tp, token, id);
                    MainClass.token = token;

                    Intent home = new Intent(Login.this, Home.class);
                    home.putExtra("username", tp);
                    home.putExtra("id", id);
                    startActivity(home);
                    Login.this.finish();
                } else {
                    txtLoginMsg.setText(msgInfo.getString("ReturnMessage"));
                }
            } catch (Exception e) {
                // A reply without ReturnMsgInfo, UserInfo or one of their keys throws
                // JSONException, which ends up in this toast.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the server to send a forgot-password code to the typed mobile, as the code screen's
     * resend does; on "OK" that screen opens.
     */
    public class ForgotPassCode extends AsyncTask<String, Void, String> {
        Context context;
        ProgressDialog progress;
        JSONObject JSONobj;
        String error;

        public ForgotPassCode(Context context) {
            this.context = context;
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject PostJson = new JSONObject();
                PostJson.put("LocationId", String.valueOf(MainClass.APIKEY));
                PostJson.put("UserName", tp);
                PostJson.put("NeedToSendSms", "1");
                PostJson.put("NeedToSendEmail", "0");
                // The mobile is URL-encoded for the query string: 0771234567 is unchanged, while
                // +94771234567 becomes %2B94771234567.
                JSONobj = PostToServer("ResendCode?userId=" + URLEncoder.encode(tp, "UTF-8"), PostJson.toString());
            } catch (Exception e) {
                error = e.getMessage();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (JSONobj == null) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                if (JSONobj.getString("ReturnValue").equals("OK")) {
                    Intent verify = new Intent(Login.this, forgot_pass_verification_code.class);
                    verify.putExtra("phone", tp);
                    // Login is not finished here, so back from the code screen returns to it.
                    startActivity(verify);
                } else {
                    txtLoginMsg.setText(JSONobj.getString("ReturnMessage"));
                }
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
