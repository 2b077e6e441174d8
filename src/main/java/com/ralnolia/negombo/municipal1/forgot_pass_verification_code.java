/*
 * Second step of a password reset: the screen takes the phone number from the "phone" extra, runs
 * a five-minute countdown and checks a six-character code with the server. onClick validates the
 * field and starts VerfyOTPCode. That task posts the code and, on an OK reply, opens
 * reset_password with the phone number and code; any other reply shows the server's message. When
 * the countdown ends, the resend link appears, and its handler starts ResendFPassVerifyCode to ask
 * for a new code. Both tasks share the JSONobj field: each constructor clears it, the worker
 * thread fills it and onPostExecute reads it.
 */
package com.ralnolia.negombo.municipal1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class forgot_pass_verification_code extends AppCompatActivity {

    EditText txtVerifyCode;
    TextView Timer,ResendCode,txtVCodeErr;
    /**
     * PhoneNo comes from the launching intent and VerfyCode from the last onClick; the background
     * tasks read both when they build their requests.
     */
    String PhoneNo,VerfyCode;
    /**
     * Set to true at the start of each onClick and cleared by any failed input check.
     */
    Boolean Check;

    /**
     * Parsed reply of the most recent request, shared by both tasks; null means there is no usable
     * reply.
     */
    JSONObject JSONobj;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass_verification_code);

        PhoneNo = getIntent().getStringExtra("phone");
        txtVerifyCode = findViewById(R.id.txtVerifyCode);
        Timer = findViewById(R.id.txtTimerCount);
        ResendCode = findViewById(R.id.txtResendCode);
        txtVCodeErr =findViewById(R.id.txtVCodeErr);

        // Five minutes, 300000 ms, counted down in one-second ticks.
        long millis = TimeUnit.MINUTES.toMillis(5);
// Set Timer
        CountDownTimer countDownTimer =  new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into whole minutes and leftover seconds: for 185000
                // ms, minutes is 3 and seconds is 185 - 180 = 5, shown as "03 : 05".
                // Locale.ENGLISH keeps ASCII digits whatever the device locale.
                String text = String.format(Locale.ENGLISH, "%02d : %02d",

                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                Timer.setText(text);
            }
            public void onFinish() {
                Timer.setVisibility(View.GONE);
                ResendCode.setVisibility(View.VISIBLE);
            }
        }.start();

    }

    /**
     * Posts the entered code for PhoneNo and acts on the server's ReturnValue. A new instance is
     * needed for every attempt, because an AsyncTask can be executed only once.
     */
    public class VerfyOTPCode extends AsyncTask<String ,Void ,String>{

        String result = "";
        ProgressDialog progress;
        Context context;

        public VerfyOTPCode(Context ctx){
            this.context = ctx;
            // A failed request leaves no earlier reply (e.g. the resend task's OK) to act on.
            JSONobj = null;
            // The dialog is shown from the constructor, so the task must be created on the UI
            // thread; onPostExecute dismisses it.
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            HttpURLConnection sendreq = null;
            try {
                // The phone number goes both into the userId query parameter and into the UserName
                // body field.
                URL ResAPI = new URL(MainClass.UserURL +"VerifyCode?userId=" + PhoneNo);
                sendreq = (HttpURLConnection) ResAPI.openConnection();
                sendreq.setDoOutput(true);
                // A redirect is not followed: its body is read as the reply, and if that body is
                // not JSON the parse fails and the catch reports it.
                sendreq.setInstanceFollowRedirects(false);
                sendreq.setRequestMethod("POST");
                sendreq.setRequestProperty("Content-Type", "application/json");
                sendreq.setRequestProperty("Accept", "application/json");
                sendreq.setRequestProperty("charset", "utf-8");
                sendreq.setRequestProperty("Authorization", MainClass.token);
                sendreq.setUseCaches(false);


                // Every body field is sent as a string; String.valueOf turns a null value into the
                // text "null" rather than failing.
                JSONObject PostJson = new JSONObject();
                PostJson.put("LocationId", String.valueOf(MainClass.APIKEY));
                PostJson.put("UserName", String.valueOf(PhoneNo));
                PostJson.put("VerificationCode", String.valueOf(VerfyCode));
                String PostData = PostJson.toString();

                OutputStream os = sendreq.getOutputStream();
                os.write(PostData.getBytes("UTF-8"));
                os.flush();
                os.close();

                // getInputStream throws for an HTTP error status, so error replies end in the
                // catch and leave JSONobj null.
                InputStream sin = sendreq.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(sin, "UTF-8"));
                String line;
                while((line = reader.readLine()) != null)
                {
                    result = result + line;
                }
                reader.close();
                sin.close();

                // A body that is not a JSON object throws here, and JSONobj stays null.
                JSONobj = new JSONObject(result);

                return "";

            }
            catch (Exception e){
                // This runs on a worker thread, so the Toast is shown on the UI thread.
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

            // The dialog is dismissed before anything else, so it also closes when the request
            // failed.
            if(progress.isShowing()){
                progress.dismiss();
            }

            // A failed request leaves JSONobj null, so nothing is acted on.
            if(JSONobj != null){
                try{
                    // getString throws if either key is missing, and the catch below turns that
                    // into a Toast.
                    String ReturnValue = JSONobj.getString("ReturnValue");
                    String ReturnMessage = JSONobj.getString("ReturnMessage");

                    // Only the exact text OK counts as success; any other value shows
                    // ReturnMessage under the code field.
                    if (ReturnValue.equals("OK")){
                        PhoneNo = getIntent().getStringExtra("phone");
                        // The code is passed on so the next screen can send it with the new
                        // password. Calling finish keeps this screen off the back stack.
                        Intent ResetNewPass = new Intent(forgot_pass_verification_code.this,reset_password.class);
                        ResetNewPass.putExtra("phone",PhoneNo);
                        ResetNewPass.putExtra("VerificationCode",VerfyCode);
                        startActivity(ResetNewPass);
                        finish();
                    }
                    else {
                        txtVCodeErr.setText(ReturnMessage);
                    }
                }
                catch (Exception ex){
                    Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * A length of 0 gives the required error, and any other length except 6 gives the length
     * error, so "12345" and "1234567" both stop here. Only six characters start the request; the
     * characters themselves are not checked.
     */
    public void onClick(View v) {
        Check = true;

        VerfyCode = txtVerifyCode.getText().toString();
        if (VerfyCode.length() != 6){
            if (VerfyCode.length() > 0){
                txtVerifyCode.setError("please check the verify code length");
                Check = false;
            }
            else if (VerfyCode.length() < 6){
                txtVerifyCode.setError("verify code is required !");
                Check = false;
            }
        }

        if (Check){
            new VerfyOTPCode(forgot_pass_verification_code.this).execute();

        }
    }

    /**
     * Asks the server to send a new code for PhoneNo. The NeedToSendSms and NeedToSendEmail flags
     * request SMS only.
     */
    public class ResendFPassVerifyCode extends AsyncTask<String ,Void ,String>{

        String result = "";
        ProgressDialog progress;
        Context context;

        public ResendFPassVerifyCode(Context ctx){
            this.context = ctx;
            JSONobj = null;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            HttpURLConnection sendreq = null;
            try {
                URL ResAPI = new URL(MainClass.UserURL +"ResendCode?userId=" + PhoneNo );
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
                PostJson.put("NeedToSendSms", "1");
                PostJson.put("NeedToSendEmail", "0");
                String PostData = PostJson.toString();

                OutputStream os = sendreq.getOutputStream();
                os.write(PostData.getBytes("UTF-8"));
                os.flush();
                os.close();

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

            if(progress.isShowing()){
                progress.dismiss();
            }

            if(JSONobj != null){
                try{
                    String ReturnValue = JSONobj.getString("ReturnValue");
                    String ReturnMessage = JSONobj.getString("ReturnMessage");

                    // A successful resend shows nothing; only a refusal writes ReturnMessage to
                    // the error text.
                    if (!ReturnValue.equals("OK")){
                        txtVCodeErr.setText(ReturnMessage);
                    }
                }
                catch (Exception ex){
                    Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Each tap creates and runs a new task, so repeated taps send repeated resend requests.
     */
    public void resendForgotPassVCode(View v) {
        new ResendFPassVerifyCode((forgot_pass_verification_code.this)).execute();
    }
}
