/*
 * Collects an inquiry from the user, made of a type, a note and a photo, and uploads it to the
 * server. On creation, InquiryTypeClass fetches the inquiry types in the background, keeps the
 * parsed array in JSONobj and refills the spinner from it. Save reads the ID of the selected type
 * from JSONobj using the spinner position. The photo comes from the camera or the gallery through
 * selectImage and onActivityResult, which set bitmap and clear default_pic. Saving is refused
 * until default_pic is 0 and the note is not empty; the bitmap is then sent as a base64 PNG data
 * URI through InquirySaveClass, which updates the form from the server's reply.
 */
package com.ralnolia.negombo.municipal;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.myDbAdapter;
import com.ralnolia.negombo.municipal1.MainClass;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inquiry extends AppCompatActivity {
    Spinner spinner;
    ImageView pic_show;

    /**
     * Starts as the "username" extra, but getMyPhoneNO replaces it with the stored telephone
     * number when the local database has user details; this value is sent with the inquiry.
     */
    private String tp;
    TextView viewImage;
    EditText dataText;
    //camara related
    private int CAMREA_CODE = 1;
    private int READ_EXTERNAL_STORAGE = 1;
    private int WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Request codes that onActivityResult uses to tell a camera result (1) from a gallery result
     * (2).
     */
    private final int PICK_IMAGE_CAMERA = 1;
    private final int PICK_IMAGE_GALLERY = 2;
    /**
     * The image that will be uploaded, set by onActivityResult from either source.
     */
    private Bitmap bitmap;
    private File destination = null;

    private String imgPath = null;


    /**
     * Starts as the placeholder drawable's resource id, which is non-zero, and is set to 0 once an
     * image has been picked; btnSaveClick treats any non-zero value as "no image yet".
     */
    int default_pic = R.drawable.picker;

    private Uri filePath;
    private InputStream inputStreamImg;

    /**
     * Inquiry types as returned by the server; null until InquiryTypeClass finishes parsing them,
     * and indexed by spinner position when saving.
     */
    JSONArray JSONobj=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);
        tp = this.getIntent().getStringExtra("username");
        getMyPhoneNO();
        spinner = findViewById(R.id.listInqType);
        // The spinner first shows the local inq_list resource; InquiryTypeClass replaces this
        // adapter with the server's types once they arrive.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.inq_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        new InquiryTypeClass(this).execute();
        dataText = findViewById(R.id.text_data);
        viewImage = findViewById(R.id.viewImage);
        viewImage.setVisibility(View.INVISIBLE);
        pic_show = findViewById(R.id.imageshow);//image come from camara or gallery
        pic_show.setImageResource(R.drawable.picker);

    }

    /**
     * Returns to Home with the original "username" extra, not tp, and finishes this screen.
     */
    public void btnCancelClick(View view) {
        tp = this.getIntent().getStringExtra("username");
        Intent home = new Intent(Inquiry.this, Home.class);
        home.putExtra("username", tp);
        startActivity(home);
        finish();
    }

    public void btnCamaraClick(View view) {
        selectImage();
    }

    public void btnSaveClick(View view) {
        try {
            String note = dataText.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date resultdate = new Date();
            // Spinner position i maps to JSONobj entry i because onPostExecute builds the spinner
            // from JSONobj in array order; if the types have not loaded yet, JSONobj is null and
            // the catch below shows the exception message.
            int selItem = spinner.getSelectedItemPosition();
            JSONObject jsonObject = JSONobj.getJSONObject(selItem);
            String inqTypeId = jsonObject.getString("ID");
            // The image check comes before the note check, so with neither given, only the image
            // Toast appears.
            if (default_pic != 0) {
                Toast.makeText(Inquiry.this, "upload any image", Toast.LENGTH_SHORT).show();
            } else if (dataText.getText().toString().equals("")) {
                Toast.makeText(Inquiry.this, "Add Note Please", Toast.LENGTH_SHORT).show();
                dataText.setError("Add note.");
            } else {
                String bitMap = "data:image/png;base64," + getStringImage(bitmap);
                InquirySaveClass mt = new InquirySaveClass(Inquiry.this);
                // Arguments in order: type ID, tp, note, the source tag "APP", two fixed strings,
                // and the image data URI; the receiving class reads them by position.
                mt.execute(inqTypeId, tp, note, "APP", "23.33", "22.22", bitMap);
            }
        } catch (Exception e) {
            String mes = e.getMessage();
            Toast.makeText(Inquiry.this, mes, Toast.LENGTH_SHORT).show();

        }
    }

    public void btnViewImageClick(View view) {
    }


    /**
     * Posts an empty JSON request to the inquiry_type endpoint on a background thread and stores
     * the parsed array in the outer JSONobj field; onPostExecute then turns each entry's "type"
     * value into a spinner item.
     */
    public class InquiryTypeClass extends AsyncTask<String, Void, String> {
        Context context;
        String result = "";
        ProgressDialog progress;

        public InquiryTypeClass(Context applicationContext) {
            this.context = applicationContext;
            // The progress dialog is shown as soon as the task is constructed, before execute(),
            // and is dismissed in onPostExecute.
            progress = new ProgressDialog(context);
            progress.setMessage("Downloading ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            HttpURLConnection urlConnection = null;
            try {
                String mainUrl = MainClass.RateURL + "api/controllers/inquiry_type.php";
                url = new URL(mainUrl);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);

                // Redirects are not followed, so a redirect response is not fetched from its new
                // location.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setUseCaches(false);

                // Opening and closing the output stream sends the POST with an empty body.
                OutputStream os = urlConnection.getOutputStream();
                os.flush();
                os.close();

                InputStream in = urlConnection.getInputStream();

                // The response is decoded as UTF-8, as the server sends it.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, "UTF-8")
                );

                // readLine drops line breaks, so result is the whole response joined into one line
                // before parsing.
                for (String line; (line = reader.readLine()) != null; ) {
                    result += line;
                }

                reader.close();
                in.close();

                // new JSONArray throws when the response is not a JSON array; JSONobj then stays
                // null and the spinner keeps the local list.
                JSONobj = new JSONArray(result);

            } catch (Exception e) {
                String mes = e.getMessage();
                // Runs on the background thread, so the Toast is shown on the UI thread.
                runOnUiThread(() -> Toast.makeText(context, mes, Toast.LENGTH_SHORT).show());
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if (JSONobj != null) {
                try {
                    // A missing "type" key makes getString throw, and the whole array is skipped,
                    // leaving the earlier adapter in place.
                    String arraySpinner[] = new String[JSONobj.length()];
                    for (int i = 0; i < JSONobj.length(); i++) {
                        JSONObject jsonObject = JSONobj.getJSONObject(i);
                        String typelist = jsonObject.getString("type");
                        arraySpinner[i] = typelist;
                    }
                    ArrayAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, arraySpinner);
                    spinner.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the inquiry by calling OtherIDClass.doInBackground directly on this task's
     * background thread, then shows its reply on the UI thread.
     */
    public class InquirySaveClass extends AsyncTask<String, Void, String> {
        Context context;
        OtherIDClass saveClass;
        String returnVal;
        ProgressDialog progress;
        String telNo = "";

        public InquirySaveClass(Context applicationContext) {
            this.context = applicationContext;
            saveClass = new OtherIDClass();
            progress = new ProgressDialog(context);
            progress.setMessage("Uploading ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... args) {

            returnVal = saveClass.doInBackground(args);

            return returnVal;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }

            // jsonVal[0] equal to "true" marks success; in both branches jsonVal[1] is the message
            // shown to the user.
            if ("true".equals(saveClass.jsonVal[0])) {
                Toast.makeText(context, saveClass.jsonVal[1], Toast.LENGTH_SHORT).show();
                // On success the note and preview are cleared, but bitmap and default_pic keep
                // their values.
                dataText.setText("");

                viewImage.setVisibility(View.INVISIBLE);
                pic_show.setImageBitmap(null);


            } else {
                Toast.makeText(context, saveClass.jsonVal[1], Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect;
     * NO_WRAP keeps the base64 text on one line so it can follow the data URI prefix.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        return encodedImage;

    }

    /**
     * Goes through the permission checks in order: camera first, then storage, then a second
     * camera check through PackageManager before the source dialog is shown. If the camera
     * permission is missing, it only requests it, and the user must press the button again.
     */
    private void selectImage() {
        if (permissionAlreadyGranted()) {
            if (read_write_permission()) {
                try {
                    PackageManager pm = getPackageManager();
                    int hasPerm = pm.checkPermission(android.Manifest.permission.CAMERA, getPackageName());
                    if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                        final CharSequence[] options = {"Take Photo", "Choose From Gallery", "Cancel"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(Inquiry.this);
                        builder.setTitle("Select Option");
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // Options are matched by their label text, so changing a label in
                                // options needs the same change in these comparisons.
                                if (options[item].equals("Take Photo")) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    startActivityForResult(intent, PICK_IMAGE_CAMERA);
                                } else if (options[item].equals("Choose From Gallery")) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(intent, PICK_IMAGE_GALLERY);

                                } else if (options[item].equals("Cancel")) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.show();

                    } else {
                        Toast.makeText(Inquiry.this, "Camera Permission error", Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
                    Toast.makeText(Inquiry.this, "Camera Permission error", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        } else {
            requestPermission();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera branch: the bitmap is the small image in the "data" extra. It is saved as a JPEG
        // at quality 50 under a folder named after the app in external storage, then shown and
        // marked as picked.
        inputStreamImg = null;

        if (requestCode == PICK_IMAGE_CAMERA && resultCode == RESULT_OK) {
            try {

                Uri selectedImage = data.getData();
                bitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                Log.e("Activity", "Pick from Camera::>>> ");
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                // destination must be set before createImageFile, which creates its parent
                // directories from it; the file is named from the current time, for example
                // IMG_20240101_120000.jpg.
                destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name), "IMG_" + timeStamp + ".jpg");
                try {
                    FileOutputStream fo = new FileOutputStream(createImageFile());
                    fo.write(byteArray);
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                }


                imgPath = destination.getAbsolutePath();
                pic_show.setImageBitmap(bitmap);
                default_pic = 0;
                viewImage.setVisibility(View.VISIBLE);

            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (requestCode == PICK_IMAGE_GALLERY) {
            try {
                filePath = data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                    byte[] byteArray = bytes.toByteArray();
                    Log.e("Activity", "Pick from Gallery::>>> ");
                    imgPath = getRealPathFromURI(filePath);
                    // A content entry without a legacy file path leaves imgPath null.
                    if (imgPath != null) destination = new File(imgPath);
                    // Both the preview and the uploaded bitmap are scaled to exactly 238 by 196
                    // without keeping the aspect ratio, so an 1000 by 800 image is stretched to
                    // 238 by 196.
                    pic_show.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 238, 196, false));
                    bitmap = Bitmap.createScaledBitmap(bitmap, 238, 196, false);
                    default_pic = 0;
                    viewImage.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Makes the folders above destination and returns its path for FileOutputStream; destination
     * must not be null here.
     */
    private String createImageFile() {
        destination.getParentFile().mkdirs();
        return destination.getAbsolutePath();
    }

    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the legacy DATA column; null when the URI has no such column or no value in it.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return column_index < 0 ? null : cursor.getString(column_index);
    }

    /**
     * Returns whether the local database has user details, and in that case sets tp to the stored
     * telephone number.
     */
    private Boolean getMyPhoneNO() {
        myDbAdapter regDb = new myDbAdapter(Inquiry.this);
        Boolean regUser;
        regUser = regDb.getUserDetails();
        if (regUser == true) {
            tp = regDb.GetUserTelephoneNo();
        }
        return regUser;
    }


    /**
     * Returns true on both paths, so selectImage goes on to the camera check even while storage
     * requests are still waiting for an answer.
     */
    private boolean read_write_permission() {
        int result;
        int result_read;
        // Each request asks for the permission whose check failed.
        String[] permissions_write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String[] permissions_read = {Manifest.permission.READ_EXTERNAL_STORAGE};
        result = ContextCompat.checkSelfPermission(Inquiry.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result_read = ContextCompat.checkSelfPermission(Inquiry.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED && result_read == PackageManager.PERMISSION_GRANTED) {
            return true;

        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions_write, WRITE_EXTERNAL_STORAGE);
        }
        if (result_read != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions_read, READ_EXTERNAL_STORAGE);
        }
        return true;

    }

    /**
     * Checks only the CAMERA permission; selectImage uses it to choose between asking for
     * permission and continuing.
     */
    private boolean permissionAlreadyGranted() {
        int result_camara = ContextCompat.checkSelfPermission(Inquiry.this, Manifest.permission.CAMERA);
        return result_camara == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(Inquiry.this, Manifest.permission.CAMERA)) {

        }
        String[] permissions_camara = {Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(this, permissions_camara, CAMREA_CODE);
    }

    private void requestPermissionReadWrite() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

        }
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, permissions, READ_EXTERNAL_STORAGE);
    }





}
