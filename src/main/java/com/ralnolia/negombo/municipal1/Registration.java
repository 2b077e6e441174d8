/*
 * Reads a nine-digit mobile number, adds the +94 country code and asks Firebase phone auth to
 * verify it, reporting each stage of verification with a toast. StartFirebaseLogin runs in
 * onCreate, before any click, because the callbacks object it builds is passed into the
 * verification options. The nested RegClass runs RegistrationClass's network call off the UI
 * thread and opens Home when the reply counts as success. SigninWithPhone signs in with a
 * credential and reports only failure.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;
import com.ralnolia.negombo.municipal.Home;

public class Registration extends AppCompatActivity implements View.OnClickListener {
    EditText etMobile, etOtp;
    Button btnReg, btnVerify;
    String mobile;

    //verification
    private String verificationCode;
    private String mVerificationId;
    FirebaseAuth auth;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        etMobile =findViewById(R.id.etMobile);
        // Moves the cursor to the end of any text already in the field.
        etMobile.setSelection(etMobile.getText().length());
        btnReg = findViewById(R.id.btnReg);
        etOtp = findViewById(R.id.etOtp);
        btnVerify = findViewById(R.id.btnVerify);


        btnReg.setOnClickListener(this);
        btnVerify.setOnClickListener(this);

        auth = FirebaseAuth.getInstance();

        StartFirebaseLogin();

    }

    @Override
    public void onClick(View v) {
        // The field is read again on every click and must be exactly nine characters; e.g.
        // "123456789" becomes "+94123456789".
        mobile = etMobile.getText().toString();
        if(mobile.length() > 0){
            if(mobile.length() == 9) {
                mobile = "+94" + mobile;
                // Only the verify button has a case here, so any other click that passes
                // validation does nothing more.
                switch (v.getId()) {
                    case R.id.btnVerify:
                        // The 60-second timeout bounds SMS auto-retrieval, and setActivity ties
                        // the callbacks to this activity's lifecycle.
                        PhoneAuthOptions options =
                                PhoneAuthOptions.newBuilder(auth)
                                        .setPhoneNumber(mobile)       // Phone number to verify
                                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                                        .setActivity(this)                 // Activity (for callback binding)
                                        .setCallbacks(mCallback)          // OnVerificationStateChangedCallbacks
                                        .build();
                        PhoneAuthProvider.verifyPhoneNumber(options);
                        break;
                }

            } else {
                Toast.makeText(getApplicationContext(), "Invalid Format.", Toast.LENGTH_SHORT).show();
                etMobile.setError("Invalid.");
            }
        } else {
            Toast.makeText(getApplicationContext(), "You have to enter mobile number.", Toast.LENGTH_SHORT).show();
            etMobile.setError("Required.");
        }
    }
    private void SigninWithPhone(PhoneAuthCredential credential){
        auth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if(!task.isSuccessful()){
                    Toast.makeText(Registration.this, "Incorrect OTP",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void StartFirebaseLogin() {
        mCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                // Puts the code Firebase retrieved into the OTP field and shows a toast; no
                // sign-in is started from this callback.
                String code = phoneAuthCredential.getSmsCode();
                etOtp.setText(code);
                Toast.makeText(Registration.this, "verification completed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Toast.makeText(Registration.this, "verification failed", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(s, forceResendingToken);
                // Stores the verification ID that comes with the sent code; the resend token
                // passed here is not stored.
                verificationCode = s;
                Toast.makeText(Registration.this, "Code sent", Toast.LENGTH_SHORT).show();
            }
        };
    }

    //Register Class

    public class RegClass extends AsyncTask<String, Void, String> {

        RegistrationClass regClass;
        ProgressDialog progress;
        Context context;
        String telNo = "";

        /**
         * Shows the progress dialog at construction, so the task must be created on the UI thread.
         */
        public RegClass(Context context, String telNo) {
            this.context = context;
            this.telNo = telNo;
            regClass = new RegistrationClass();
            progress = new ProgressDialog(this.context);
            progress.setMessage("Uploading ....");
            progress.show();

        }


        @Override
        protected String doInBackground(String... param) {
            // Delegates to RegistrationClass, which expects the params in the order phone, user
            // name, address, email, password.
            return regClass.doInBackground(param);
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing()){
                progress.dismiss();
            }
            // jsonVal[0] holds the server status, or "false" after any exception, and the
            // comparison with the constant first cannot throw on null.
            if("true".equals(regClass.jsonVal[0]))
            {
                // show a toast
                Toast.makeText(context, regClass.jsonVal[1], Toast.LENGTH_LONG).show();

                 //Go to dashboard
                Intent intent = new Intent(context, Home.class);
                startActivity(intent);
                finish();

            }
            else
            {
                // The result is the status string returned by doInBackground; in this branch a
                // status that is exactly nine characters after trimming still opens Home, while
                // any other value only shows the message.
                String id = result.trim();

                if(id.length() == 9)
                {
                    Toast.makeText(context, regClass.jsonVal[1], Toast.LENGTH_LONG).show();

                    //Go to dashboard
                    Intent intent = new Intent(context, Home.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Toast.makeText(context, regClass.jsonVal[1], Toast.LENGTH_LONG).show();
                }

            }
        }
    }

}
