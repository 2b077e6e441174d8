/*
 * Sends one inquiry to the server as a JSON POST on a background thread and hands back the
 * server's status string. doInBackground takes seven positional string arguments, builds the
 * request body by hand, reads the whole reply, and keeps its status and message in jsonVal.
 * onPreExecute and onPostExecute are empty, so the status returned from doInBackground is the only
 * result the task passes on. The message stays in jsonVal.
 */
package com.ralnolia.negombo.municipal1;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class OtherIDClass extends AsyncTask<String, Void, String> {
    public static final String Tag="OtherIDClass";
    /**
     * Slot 0 holds the reply's status and slot 1 its message. When any exception is caught, slot 0
     * becomes "false" and slot 1 holds the exception's message.
     */
    String[] jsonVal =new String[2];

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... strings) {
        // The seven arguments must arrive in this order. With fewer than seven, these reads throw
        // ArrayIndexOutOfBoundsException before the try, so the catch below does not handle it.
        String inquiryType=strings[0];
        String phoneNo=strings[1];
        String des=strings[2];
        String recType=strings[3];
        String lat=strings[4];
        String lon=strings[5];
        String Imgstr=strings[6];

        HttpURLConnection con=null;
        try{
            String link="";
            link= MainClass.RateURL + "api/controllers/addInquiry.php";
            URL url=new URL(link);

            con=(HttpURLConnection)url.openConnection();

            con.setDoOutput(true);
            con.setInstanceFollowRedirects( false );
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept","application/json");


            con.setRequestProperty("charset", "utf-8");
            con.setUseCaches( false );

            String strData="";
            // Only description goes through JSONObject.quote. That call adds its own surrounding
            // quotes, so no extra quote marks are written around it. A null inquiryType throws
            // inside the try, and the catch turns it into status "false".
            strData=strData+"{"+"\""+"inquiryType"+"\""+": "+"\""+inquiryType.trim()+"\""+",";
            strData=strData+"\""+"userMobileNo"+"\""+": "+"\""+phoneNo+"\""+",";
            strData=strData+"\""+"description"+"\""+": "+JSONObject.quote(des)+",";
            strData=strData+"\""+"receiveType"+"\""+": "+"\""+recType+"\""+",";
            strData=strData+"\""+"Lat"+"\""+": "+"\""+lat+"\""+",";
            strData=strData+"\""+"Long"+"\""+": "+"\""+lon+"\""+",";
            strData=strData+"\""+"imageData"+"\""+": "+"\""+Imgstr+"\""+"}";

            OutputStream os=con.getOutputStream();
            os.write(strData.getBytes( "UTF-8" ));
            os.flush();
            os.close();

            // For an error HTTP status, getInputStream throws, and the catch turns that into
            // status "false" with the exception message.
            InputStream is=con.getInputStream();
            // The reply is decoded as UTF-8, as the request is sent.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String line="";
            String fullData="";
            while ((line=reader.readLine()) != null) {
                fullData +=line;

            }
            reader.close();
            is.close();
            JSONObject jcontent = new JSONObject(fullData);
            // If either key is missing, getString throws JSONException. The catch then overwrites
            // slot 0 with "false", even if status had already been read.
            jsonVal[0]=jcontent.getString("status");
            jsonVal[1]=jcontent.getString("message");

            Log.d(Tag, "Values"+ jsonVal[1]);

        }
        catch (Exception e){
            jsonVal[0]="false";
            jsonVal[1]=e.getMessage();
        }
        finally {
            if (con != null) con.disconnect();
        }
        return jsonVal[0];
    }

    @Override
    protected void onPostExecute(String msg) {
    }

}
