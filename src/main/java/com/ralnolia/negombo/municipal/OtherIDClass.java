/*
 * Sends one inquiry to the server as a JSON POST in the background and returns the reply's status.
 * doInBackground takes seven positional strings (inquiry type, mobile number, description, receive
 * type, latitude, longitude, image data), JSON-quotes each into a body and posts it in UTF-8 to
 * addInquiry.php under MainClass.RateURL. It reads the whole reply, takes its "status" and
 * "message" into jsonVal, and returns the status. Any exception in that path yields "false"
 * instead. The pre- and post-execute hooks do nothing, so callers see only the returned string.
 */
package com.ralnolia.negombo.municipal;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import com.ralnolia.negombo.municipal1.MainClass;

public class OtherIDClass extends AsyncTask<String, Void, String> {

    public OtherIDClass() {}
    @Override
    protected void onPreExecute() {
    }

    /**
     * Slot 0 holds the status that doInBackground returns and slot 1 the message or exception
     * text; here the message is only logged.
     */
    String jsonVal[] = new String[2];
    public static final String Tag = "OtherIDClass";
    @Override
    protected String doInBackground(String... values) {

        // At least seven values are needed; a shorter array throws ArrayIndexOutOfBoundsException
        // before the try block, so it is not turned into "false".
        String InquiryType = values[0];
        String UserMobiNo = values[1];
        String inquDescri = values[2];
        String receiveTy = values[3];
        String Lat = values[4];
        String Lng = values[5];
        String image_data = values[6];

        HttpURLConnection conn = null;
        try {
            String data = "";

            String address=MainClass.RateURL+"api/controllers/addInquiry.php";

            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            conn.setUseCaches(false);

            // values are quoted and escaped so user text cannot break the JSON body
            data = data + "{\"inquiryType\": "+JSONObject.quote(InquiryType.trim())+",";

            // Only the inquiry type is trimmed; the other values are sent as given.
            data = data + "\"userMobileNo\": "+JSONObject.quote(UserMobiNo)+",";
            data = data + "\"description\": "+JSONObject.quote(inquDescri)+",";
            data = data + "\"receiveType\": "+JSONObject.quote(receiveTy)+",";
            data = data + "\"Lat\": "+JSONObject.quote(Lat)+",";
            data = data + "\"Long\": "+JSONObject.quote(Lng)+",";
            data = data + "\"imageData\": "+JSONObject.quote(image_data)+"}";


            // Opening the output stream starts the request, so every header must be set and the
            // body fully built before this point.
            OutputStream os = conn.getOutputStream();
            os.write(data.getBytes("UTF-8"));
            os.flush();
            os.close();

            // For an HTTP error status this throws, and the catch block returns "false" with the
            // exception message.
            InputStream input = conn.getInputStream();
            // The response is decoded as UTF-8, like the request body.
            BufferedReader in = new BufferedReader( new InputStreamReader(input,"UTF-8"));
            // Lines are joined without separators, which JSON tolerates because line breaks
            // between tokens are only whitespace.
            String decodedString, response= "";
            while ((decodedString = in.readLine()) != null) {
                response = response + decodedString;
            }
            in.close();
            input.close();


            // Both keys are required; a missing key or a body that is not a JSON object throws
            // JSONException and lands in the catch block.
            JSONObject jobject = new JSONObject(response);
            String status = jobject.getString("status");
            String message = jobject.getString("message");
            jsonVal[0] = status;
            jsonVal[1]  = message;
            Log.d(Tag,"Values" + jsonVal[1]);

        } catch (Exception e) {
            // The message can be null if the exception carries none.
            jsonVal[0] = "false";
            jsonVal[1] = e.getMessage();
        } finally {
            if (conn != null) conn.disconnect();
        }

        // Returns the server's status text as sent, for example "true", or "false" after a
        // failure.
        return jsonVal[0];

    }

    @Override
    protected void onPostExecute(String  ret) {
    }
}
