/*
 * Posts a registration request for phone, user name, address, email and password to the
 * user-register endpoint and records the server's status and message in jsonVal, which callers
 * read after the call. SaveOnDB stores a phone, key and word locally through myDbAdapter and
 * returns the id that insertData gives back.
 */
package com.ralnolia.negombo.municipal1;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class RegistrationClass {

    /**
     * Index 0 is the status and index 1 the message; after any failure they hold "false" and the
     * exception message.
     */
    public String[] jsonVal = new String[2];
    RegistrationClass(){ }

    /**
     * Blocks on network I/O, so it must run off the UI thread, as RegClass does. Fewer than five
     * params throw before the try block, so that error reaches the caller instead of jsonVal.
     */
    public String doInBackground(String... param){
        String ret = "";
        String regPhone = "",regUname = "",regEmail = "",regAdd = "",regpwd ="";

        regPhone = param[0];
        regUname = param[1];
        regAdd = param[2];
        regEmail = param[3];
        regpwd = param[4];

        HttpURLConnection con = null;
        try{
            String urlAddress = MainClass.RateURL +"api/controllers/userRegister.php";
            URL url = new URL(urlAddress);
            con =(HttpURLConnection) url.openConnection();

            con.setDoOutput(true);
            con.setInstanceFollowRedirects(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("charset", "utf-8");
            con.setUseCaches(false);

            // JSONObject.quote wraps each value in quotes and escapes quotes and backslashes, so a
            // name containing a quote stays inside its own string.
            String data = "{\"userMobileNo\": " + JSONObject.quote(regPhone.trim()) + ",";
            data += "\"userName\": " + JSONObject.quote(regUname) + ",";
            data += "\"address\": " + JSONObject.quote(regAdd) + ",";
            data += "\"userEmail\": " + JSONObject.quote(regEmail) + ",";
            data += "\"password\": " + JSONObject.quote(regpwd) + "}";
            OutputStream os = con.getOutputStream();
            os.write(data.getBytes("UTF-8"));
            os.flush();
            os.close();

            InputStream in = con.getInputStream();

            // The server sends UTF-8 JSON.
            BufferedReader bf = new BufferedReader(new InputStreamReader(in,"UTF-8"));
            while ((data = bf.readLine()) != null){
                ret += data;
            }

            bf.close();
            in.close();

            JSONObject jo = new JSONObject(ret);
            // getString throws when a key is missing, and the catch then sets the status to
            // "false".
            jsonVal[0] = jo.getString("status");
            jsonVal[1] = jo.getString("message");

        }catch (Exception e){
            jsonVal[0] = "false";
            jsonVal[1] =  e.getMessage();
        }finally {
            if (con != null) con.disconnect();
        }
        return jsonVal[0];

    }
    public long SaveOnDB(Context context, String regPhone, String regKey,String regWord){
        long id;
        myDbAdapter helper = new myDbAdapter(context);
        id = helper.insertData(regPhone,regKey,regWord);
        return id;

    }

}
