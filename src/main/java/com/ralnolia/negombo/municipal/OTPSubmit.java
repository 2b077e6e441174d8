/*
 * Second step of sign-up: the activity keeps the details that SignUp passed as intent extras,
 * checks that the typed code has six characters, and starts VerifyAndRegister. On a worker thread
 * that task posts the code to VerifyCode, and only when the reply's ReturnValue is "OK" does it
 * register through RegistrationClass. Back on the UI thread the task's returned status decides the
 * result: "true" opens Login, and anything else shows the message on this screen.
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

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Second step of sign-up: the user types the code the server sent for the mobile that SignUp
 * passed; a correct code registers the user with the details SignUp collected, then Login opens.
 */
public class OTPSubmit extends AppCompatActivity {
    EditText txtOTPCode;
    TextView txtOTPMsg;
    String name, address, tp, Email, Pass, VerfyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpsubmit);
        // Extras that are missing come back as null; tp is later passed through String.valueOf,
        // which turns null into the text "null".
        name = getIntent().getStringExtra("full_name");
        address = getIntent().getStringExtra("address");
        tp = getIntent().getStringExtra("phone_no");
        Email = getIntent().getStringExtra("email");
        Pass = getIntent().getStringExtra("pass");
        txtOTPCode = findViewById(R.id.txtOTPCode);
        txtOTPMsg = findViewById(R.id.txtOTPMsg);
    }

    public void btnSubmitClick(View view) {
        VerfyCode = txtOTPCode.getText().toString();
        // Only the length is checked here: "12345" is refused, while "abcdef" goes to the server.
        if (VerfyCode.length() != 6) {
            txtOTPCode.setError("please check the verify code length");
        } else {
            new VerifyAndRegister(this).execute();
        }
    }

    /**
     * Posts the code to the VerifyCode endpoint, as forgot_pass_verification_code does; when it is
     * accepted, registers the user with RegistrationClass.
     */
    public class VerifyAndRegister extends AsyncTask<String, Void, String> {
        Context context;
        ProgressDialog progress;
        /**
         * This stays "false" unless registration replaces it, so a rejected code or a thrown
         * exception both end in the failure branch.
         */
        String status = "false";
        String message;

        public VerifyAndRegister(Context context) {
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
                PostJson.put("UserName", String.valueOf(tp));
                PostJson.put("VerificationCode", VerfyCode);
                JSONObject JSONobj = Login.PostToServer("VerifyCode?userId=" + URLEncoder.encode(String.valueOf(tp), "UTF-8"), PostJson.toString());
                // The verify reply's message is kept first, so a rejected code shows the server's
                // reason.
                message = JSONobj.getString("ReturnMessage");
                if (JSONobj.getString("ReturnValue").equals("OK")) {
                    RegistrationClass reg = new RegistrationClass();
                    // RegistrationClass.doInBackground is called as a plain method, so
                    // registration runs on this task's thread right after the code is accepted,
                    // and its returned status becomes the task's result.
                    status = reg.doInBackground(tp, name, address, Email, Pass);
                    // The message now comes from the registration reply instead of the verify
                    // reply.
                    message = reg.jsonVal[1];
                }
            } catch (Exception e) {
                message = e.getMessage();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String s) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // The string is compared exactly, so a status of "TRUE" or "ok" counts as a failure.
            if (s.equals("true")) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                Intent loginPage = new Intent(OTPSubmit.this, Login.class);
                startActivity(loginPage);
                OTPSubmit.this.finish();
            } else {
                txtOTPMsg.setText(message);
            }
        }
    }
}
