/*
 * Posts a user registration to the rate service and keeps the reply's status and message in
 * jsonVal. Despite its name, doInBackground is an ordinary blocking method, so callers such as
 * RegClass must run it off the UI thread. It expects five parameters: mobile, name, address, email
 * and password. SaveOnDB stores a token, phone number and reference URL through myDbAdapter.
 */
package com.ralnolia.negombo.municipal;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import com.ralnolia.negombo.municipal1.myDbAdapter;
import com.ralnolia.negombo.municipal1.MainClass;

public class RegistrationClass {
    /**
     * Index 0 holds the status and index 1 the message; any failure sets "false" and the exception
     * message. Both are null before the first call.
     */
    public String[] jsonVal=new String[2];
    RegistrationClass(){

    }
    public String doInBackground(String... param) {
        String result="";

        // These reads come before the try, so fewer than five parameters throws
        // ArrayIndexOutOfBoundsException instead of setting the status to "false".
        String mbtel = param[0];
        String name = param[1];
        String addr = param[2];
        String email = param[3];
        String pwd = param[4];

        HttpURLConnection client = null;
        try{
            String postUrl= MainClass.RateURL+"api/controllers/userRegister.php";
            URL url = new URL(postUrl);
            client = (HttpURLConnection) url.openConnection();
            client.setDoOutput(true);
            client.setInstanceFollowRedirects(false);
            client.setRequestMethod("POST");
            client.setRequestProperty ("Content-Type", "application/json");
            client.setRequestProperty("Accept", "application/json");
            client.setRequestProperty("charset", "utf-8");
            client.setUseCaches( false );

            // values are quoted and escaped so user input cannot break the JSON
            String textToPost = "{\"userMobileNo\": " + JSONObject.quote(mbtel.trim()) + ",";
            // String.valueOf turns a null into the text "null", while a null mobile throws at trim
            // and ends up in the catch.
            textToPost += "\"userName\": " + JSONObject.quote(String.valueOf(name)) + ",";
            textToPost += "\"address\": " + JSONObject.quote(String.valueOf(addr)) + ",";
            textToPost += "\"userEmail\": " + JSONObject.quote(String.valueOf(email)) + ",";
            textToPost += "\"password\": " + JSONObject.quote(String.valueOf(pwd)) + "}";

            //Send request
            OutputStream out = client.getOutputStream();
            out.write(textToPost.getBytes("UTF-8"));
            out.flush();
            out.close();

            //Get Response
            InputStream isr =  client.getInputStream();
            // The response is decoded as UTF-8, like the request.
            BufferedReader reader=new BufferedReader(new InputStreamReader(isr ,"UTF-8" ));
            String line="";
            while ((line = reader.readLine()) != null) {
                result = result + line;
            }
            isr.close();
            reader.close();

            JSONObject json=new JSONObject(result);
            // getString throws when a key is missing, so a reply without status or message ends in
            // the catch with status "false".
            jsonVal[0] = json.getString("status");
            jsonVal[1] = json.getString("message");

        }catch(Exception err){
            jsonVal[0] = "false";
            jsonVal[1] = err.getMessage();
        }finally{
            if (client != null) client.disconnect();
        }
        // Only the status is returned; callers read the message from jsonVal[1].
        return jsonVal[0];
    }

    /**
     * Opens a new adapter on the given context and returns insertData's result unchanged.
     */
    public long SaveOnDB(Context context, String token, String tp, String refUrl) {
        myDbAdapter myObj = new myDbAdapter(context);
        long isIN = myObj.insertData(token, tp, refUrl);
        return isIN;
    }
}
