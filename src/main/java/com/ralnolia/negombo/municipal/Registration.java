/*
 * Verifies a mobile number with Firebase phone authentication. The user types a nine-character
 * local number, which gets the +94 prefix. The verify button asks Firebase for a code through
 * callbacks set up in StartFirebaseLogin. onCodeSent keeps the verification id, and the register
 * button combines it with the typed code to sign in. Automatic verification fills in the code and
 * signs in without a button press. RegClass runs a RegistrationClass upload in the background and
 * goes to the home screen on success.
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
import com.ralnolia.negombo.municipal1.R;

import java.util.concurrent.TimeUnit;

public class Registration extends AppCompatActivity implements View.OnClickListener {
    Button btnReg,btnVerify;
    EditText etMobile,etOtp;
    String mobile;
    FirebaseAuth auth;
    /**
     * Verification id from onCodeSent; it stays null until a code has been sent, which keeps the
     * register button from signing in too early.
     */
    private String verificationCode;

    //callback to detect phone verification status
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback;
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        etMobile = findViewById(R.id.etMobile);
        // Places the cursor after any text already in the field.
        etMobile.setSelection(etMobile.getText().length());
        btnReg = findViewById(R.id.btnReg);
        etOtp = findViewById(R.id.etOtp);
        btnVerify = findViewById(R.id.btnVerify);
        btnReg.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        auth = FirebaseAuth.getInstance();

        // Must run before any click, because verifyPhoneNumber passes mCallback, which is null
        // until this sets it.
        StartFirebaseLogin();
    }

    @Override
    public void onClick(View view) {
        //check the fields whether its empty.
        mobile =etMobile.getText().toString();
        if(mobile.length()>0){
            // Only the length is checked, not whether the characters are digits; nine typed
            // characters become "+94" followed by those characters.
            if(mobile.length()==9){
                mobile="+94"+mobile;
                // The verify button starts verification; the register button signs in with the
                // typed code once a code has been sent.
                if(view.getId() == R.id.btnVerify){
                    //start phone verification
                    PhoneAuthProvider.verifyPhoneNumber(
                            PhoneAuthOptions.newBuilder(auth)
                                    .setPhoneNumber(mobile)
                                    .setTimeout(60L, TimeUnit.SECONDS)
                                    .setActivity(this)
                                    .setCallbacks(mCallback)
                                    .build()
                    );
                }else if(verificationCode != null){
                    // When no code has been sent yet, pressing register does nothing.
                    SigninWithPhone(PhoneAuthProvider.getCredential(verificationCode, etOtp.getText().toString()));
                }
            }else{
                Toast.makeText(getApplicationContext(),"Invalid Format.",Toast.LENGTH_SHORT).show();
                etMobile.setError("Invalid.");
            }
        }else{
            Toast.makeText(getApplicationContext(),"You have to enter mobile number.",Toast.LENGTH_SHORT).show();
            etMobile.setError("Required.");
        }
    }

    //sign in with the phone credential
    private void SigninWithPhone(PhoneAuthCredential credential) {
        // Only failure is reported; a successful sign-in shows nothing and stays on this screen.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if(!task.isSuccessful())
                        {
                            Toast.makeText(Registration.this,"Incorrect OTP", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void StartFirebaseLogin() {
        mCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                // Fires when Firebase confirms the number without the user typing a code; the code
                // is shown and sign-in goes ahead at once.
                etOtp.setText(phoneAuthCredential.getSmsCode());
                Toast.makeText(Registration.this,"verification completed",Toast.LENGTH_SHORT).show();
                SigninWithPhone(phoneAuthCredential);
            }
            @Override
            public void onVerificationFailed(FirebaseException e) {
                Toast.makeText(Registration.this,"verification failed",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(s, forceResendingToken);
                // s is the verification id, not the SMS code; the user types the code into etOtp.
                verificationCode=s;
                Toast.makeText(Registration.this,"Code sent",Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Runs RegistrationClass.doInBackground off the UI thread. The execute parameters must be
     * mobile, name, address, email and password, in that order.
     */
    public class RegClass extends AsyncTask<String, Void, String> {
        Context context;
        ProgressDialog progress;
        String telNo = "";
        RegistrationClass regClass;
        public RegClass(Context context, String telNo) {
            this.context = context;
            this.telNo = telNo;
            //setup progress dialog
            regClass = new RegistrationClass();
            progress = new ProgressDialog(this.context);
            progress.setMessage("Uploading ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... param) {
            return regClass.doInBackground(param);
        }

        @Override
        protected void onPostExecute(String result) {
            if(progress.isShowing()){
                progress.dismiss();
            }
            // The status string "true" counts as success: the server message is shown, Home opens
            // and this screen closes.
            if("true".equals(regClass.jsonVal[0])){
                    Toast.makeText(context,regClass.jsonVal[1],Toast.LENGTH_LONG).show();
                    Intent iReg = new Intent(context, Home.class);
                    startActivity(iReg);
                    finish();
                }else if(result.trim().length()==9){
                     Toast.makeText(context,regClass.jsonVal[1],Toast.LENGTH_LONG).show();
                     Intent iReg = new Intent(context, Home.class);
                     startActivity(iReg);
                     finish();
                }else{
                    // Any other status shows the server message or the exception text, and the
                    // user stays on this screen.
                    Toast.makeText(context,regClass.jsonVal[1],Toast.LENGTH_LONG).show();
                }
        }
    }
}
