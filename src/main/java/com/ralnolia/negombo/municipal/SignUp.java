/*
 * Collects name, address, phone, email and password for a new account, checks them in onClick, and
 * on success asks the server to send a sign-up verification code. onClick writes the entered phone
 * and email into activity fields. The UserSignUp task then reads those fields on its background
 * thread, so the task must start only after onClick has filled them. The task stores the parsed
 * reply in JSONobj, which onPostExecute reads on the UI thread. An OK reply carries all five
 * entered values to OTPSubmit, while any other reply shows the server message in txtMsgRegister.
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
import com.ralnolia.negombo.municipal1.MainClass;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SignUp extends AppCompatActivity implements View.OnClickListener {
    EditText txtFName;
    EditText txtAddress;
    EditText txtPNum;
    EditText txtEmail;
    EditText txtPass;
    Button btnRegister;
    TextView txtMsgRegister;
    String tp;
    /**
     * Any failed field check in onClick clears this flag, and the request starts only if it is
     * still true at the end.
     */
    boolean Check;
    String Email;
    String Pass;
    String name;
    String address;
    String emailPattern;
    String mobPattern;
    Integer strength;
    /**
     * Written by UserSignUp.doInBackground and read by its onPostExecute; a null value there means
     * no reply was parsed.
     */
    JSONObject JSONobj;
    /**
     * On a successful reply this list is filled in the order name, address, phone, email,
     * password, and the whole list is passed to OTPSubmit.
     */
    ArrayList<String> UDetails = new ArrayList<>();

    private static final Pattern PASSWORD_PATTERN=
            Pattern.compile("^(?=.*[@#$%^&+=])"+ //at least 1 special characters(@#$%^&+=)
                    "(?=\\S+$)"+ //no white spaces("\\s") (\\S+ denotes at least one non-space character.)
                    ".{4,}$"); //at least 4 characters




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // The name field is the view with id txtVerfiCode in this layout.
        txtFName = findViewById(R.id.txtVerfiCode);
        txtAddress = findViewById(R.id.txtAddress);
        txtPNum = findViewById(R.id.txtPNum);
        // Moves the cursor past any text already in the phone field, so typing appends to it.
        txtPNum.setSelection(txtPNum.getText().length());
        txtEmail = findViewById(R.id.txtEmail);
        txtPass = findViewById(R.id.txtPass);
        btnRegister = findViewById(R.id.btnVerify);
        // Taps on the register button are routed to onClick below.
        btnRegister.setOnClickListener(this);
        txtMsgRegister= findViewById(R.id.txtMsgRegister);
    }

    /**
     * Opens Login and finishes this activity, so Back does not return to the sign-up form.
     */
    public void BackLoginClick(View view) {
        Intent loginPage = new Intent(SignUp.this, Login.class);
        startActivity(loginPage);
        SignUp.this.finish();
    }

    //password validation
    private boolean validatePassword() {
        // The input is trimmed, so surrounding spaces neither count toward the four characters nor
        // break the no-whitespace rule.
        String passwordInput=txtPass.getText().toString().trim();

        if (passwordInput.isEmpty()){
            txtPass.setError("Field can not be empty");
            return false;
        }else if(!PASSWORD_PATTERN.matcher(passwordInput).matches()){
            txtPass.setError("Password is too weak");
            return false;
        }else {
            txtPass.setError(null);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        {
            /** Email / MOBILE NO Validation */
            Check = true;
            strength = 0;

            /** Name validation. */
            name = txtFName.getText().toString();
            // Each check sets its own field error but keeps going, so every bad field is flagged
            // in one tap.
            if (name.length() <= 0) {
                txtFName.setError("Name is required !");
                Check = false;
            }

            /** Address validation. */
            address = txtAddress.getText().toString();
            if (address.length() <= 0) {
                txtAddress.setError("Address is required !");
                Check = false;
            }

            /** Mobile validation. */
            tp = txtPNum.getText().toString();
            // Matches a dashed form such as 0-712-345-6789; a plain number such as 0712345678
            // passes the ten-digit test instead.
            mobPattern = "^\\d(?:-\\d{3}){3}\\d$";
            // A number is flagged only when it is not 10 digits and also fails mobPattern.
            if (!tp.matches("\\d{10}") && !tp.matches(mobPattern)) {
                txtPNum.setError("Correct Format: 07XXXXXXXX");
                Check = false;
            }

            /** Email validation. */
            Email = txtEmail.getText().toString();
            emailPattern = "[a-z0-9._%+-]+@[a-z0-9.-]+\\.[a-z]{2,}$";
            if (Email.length() > 0) {
                if (!Email.matches(emailPattern)) {
                    txtEmail.setError("Please Check the Email Address");
                    Check = false;
                }
            }

            Pass = txtPass.getText().toString();
            /** Password validation. */
            if (!validatePassword()){
                return;
            } else if (Pass.length() <= 0) {
                Check = false;
            }

            if (Check) {
                /** Background worker for the Sign Up. **/
                new UserSignUp(this).execute();
            }

        }
    }

    /**
     * Shows a progress dialog from the constructor and runs the code request off the UI thread.
     * The parsed reply is handed over through the outer JSONobj field, and the String result is
     * always empty.
     */
    public class UserSignUp extends AsyncTask<String,Void,String> {
        Context context;
        ProgressDialog progress;
        String result="";

        public UserSignUp(Context context) {
            this.context = context;
            // The dialog is created and shown in the constructor, so the task must be built on the
            // UI thread, as onClick does.
            progress = new ProgressDialog(this.context);
            progress.setMessage("Connecting ....");
            progress.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            //start sign up
            HttpURLConnection conn = null;
            try {
                String method = "sendverifycodeforsignup";
                URL url = new URL(MainClass.UserURL + method);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                // Redirects are not followed, so the reply is read from the first response.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setUseCaches(false);

                OutputStream os;

                // Mobile and Email go through JSONObject.quote, which adds the surrounding quotes
                // and escapes any quotes or backslashes in the typed text.
                String jsonInputString =
                        "{\"LocationId\": \"" + MainClass.APIKEY + "\",";
                jsonInputString += "\"Mobile\": " + JSONObject.quote(tp) + ",";
                jsonInputString += "\"Email\": " + JSONObject.quote(Email) + "}";
                os = conn.getOutputStream();
                byte[] input = jsonInputString.getBytes("UTF-8");
                os.write(input, 0, input.length);
                os.flush();
                os.close();

                String response;
                // HttpURLConnection throws here for an error status, so such replies end in the
                // catch block and JSONobj is not set.
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                // Lines are joined without separators before parsing, which JSON tolerates.
                while ((response = reader.readLine()) != null) {
                    result += response;
                }
                reader.close();
                is.close();
                // A reply that is not a JSON object throws here and is reported through the toast
                // below.
                JSONobj = new JSONObject(result);


            } catch (Exception e) {
                // This runs on the background thread, so the Toast is shown on the UI thread.
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }

            return "";
        }
            //end sign up

        @Override
        protected void onPostExecute(String s) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            // JSONobj stays null after a network or parse error, and the toast from
            // doInBackground is then the only feedback.
            if(JSONobj!=null) {
                try {
                    // getString throws if either key is missing, which lands in the catch block
                    // and shows a toast.
                    String RetunVal = JSONobj.getString("ReturnValue");
                    String RetunMSG = JSONobj.getString("ReturnMessage");

                    if (RetunVal.equals("OK")) {
                        // These values are read again from the views rather than taken from the
                        // fields set in onClick.
                        String name = txtFName.getText().toString();
                        String address = txtAddress.getText().toString();
                        String tp = txtPNum.getText().toString();
                        String Email = txtEmail.getText().toString();
                        String Pass = txtPass.getText().toString();

                        UDetails.add(name);
                        UDetails.add(address);
                        UDetails.add(tp);
                        UDetails.add(Email);
                        UDetails.add(Pass);

                        // Finishing right after the start keeps the sign-up form out of the back
                        // stack.
                        Intent iotpverf = new Intent(SignUp.this, OTPSubmit.class);
                        iotpverf.putExtra("full_name", name);
                        iotpverf.putExtra("address", address);
                        iotpverf.putExtra("phone_no", tp);
                        iotpverf.putExtra("email", Email);
                        iotpverf.putExtra("pass", Pass);
                        iotpverf.putExtra("UserDetails", UDetails);
                        startActivity(iotpverf);
                        SignUp.this.finish();
                    } else {
                        txtMsgRegister.setText(RetunMSG);
                    }

                } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
