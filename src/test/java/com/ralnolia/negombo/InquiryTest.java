/*
 * Drives the inquiry screen end to end through the shared test helpers. Each test reaches Inquiry,
 * after sign-up and login or by opening it directly, and waits for the five inquiry types to load
 * into the spinner. It then answers the image chooser as if the camera or gallery had returned a
 * picture. pickImage grants the runtime permissions, taps the chooser and hands back the started
 * intent, so the test can reply to it with receiveResult. Saving needs an image first and a note
 * second, and a stopped server shows how a failed request for the types is reported.
 */
package com.ralnolia.negombo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.ralnolia.negombo.municipal.Home;
import com.ralnolia.negombo.municipal.Inquiry;
import com.ralnolia.negombo.municipal1.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InquiryTest extends AppTestCase {

    @Test
    public void savesInquiryWithCameraPhoto() {
        Home home = signUpAndLogIn();
        clickText(home, "Inquiry");
        Inquiry inquiry = next(home, Inquiry.class);
        Spinner types = inquiry.findViewById(R.id.listInqType);
        // The types arrive asynchronously, so nothing reads the spinner until all five entries are
        // in; index 0 and index 4 are then the first and last types.
        waitFor(() -> types.getAdapter().getCount() == 5);
        assertEquals("Garbage collection", types.getAdapter().getItem(0));
        assertEquals("Other / වෙනත්", types.getAdapter().getItem(4));
        types.setSelection(2);

        IntentForResult camera = pickImage(inquiry, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // ACTION_IMAGE_CAPTURE with no output URI returns a small bitmap in the "data" extra, so
        // the result is built that way with a 40 by 30 bitmap.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(inquiry).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        // The preview becomes visible only once a picture has been accepted.
        assertEquals(View.VISIBLE, inquiry.findViewById(R.id.viewImage).getVisibility());

        type(inquiry, R.id.text_data, "Blocked drain near the bus stand");
        clickText(inquiry, "Save");
        waitFor(() -> "Inquiry saved".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful save the note is cleared and the preview hidden again, leaving the
        // form ready for the next inquiry.
        assertEquals("", text(inquiry, R.id.text_data));
        assertEquals(View.INVISIBLE, inquiry.findViewById(R.id.viewImage).getVisibility());
    }

    @Test
    public void refusesMissingImageThenMissingNote() {
        Home home = signUpAndLogIn();
        clickText(home, "Inquiry");
        Inquiry inquiry = next(home, Inquiry.class);
        Spinner types = inquiry.findViewById(R.id.listInqType);
        waitFor(() -> types.getAdapter().getCount() == 5);

        type(inquiry, R.id.text_data, "Street lamp out");
        clickText(inquiry, "Save");
        // The image is checked before the note: with text typed but no picture, the refusal names
        // the image.
        assertEquals("upload any image", ShadowToast.getTextOfLatestToast());

        // an image from the gallery, then no note
        IntentForResult gallery = pickImage(inquiry, 1);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The picture is registered both as a MediaStore row and as a PNG stream for its URI, so a
        // query on the URI and opening it as a stream each give the screen something to read.
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "lamp.png");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(inquiry).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, inquiry.findViewById(R.id.viewImage).getVisibility());

        // Emptying the note after an image is picked reaches the second check, which both shows a
        // toast and sets an error on the field.
        type(inquiry, R.id.text_data, "");
        clickText(inquiry, "Save");
        assertEquals("Add Note Please", ShadowToast.getTextOfLatestToast());
        assertEquals("Add note.", ((EditText) inquiry.findViewById(R.id.text_data)).getError().toString());
    }

    @Test
    public void takesAGalleryImageWithoutAFilePath() {
        Inquiry inquiry = open(Inquiry.class, new Intent());
        Spinner types = inquiry.findViewById(R.id.listInqType);
        waitFor(() -> types.getAdapter().getCount() == 5);

        // a picture from another app's provider, which has no legacy file path
        IntentForResult gallery = pickImage(inquiry, 1);
        Uri picked = Uri.parse("content://com.example.photos/picture/1");
        // Every column lookup returns -1 while moveToFirst claims a row, so the screen finds a row
        // but no path column and must decode the picture from the registered stream; the visible
        // preview shows that it did.
        BaseCursor entry = new BaseCursor() {
            @Override
            public int getColumnIndex(String column) {
                return -1;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }
        };
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, entry);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(inquiry).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, inquiry.findViewById(R.id.viewImage).getVisibility());
    }

    @Test
    public void reportsAFailedConnectionForTheTypes() {
        // The server is stopped before the screen opens, so its request for the types fails.
        // String.valueOf turns a missing toast into "null" instead of throwing, and the wait also
        // requires the progress dialog to be gone.
        server.stop();
        open(Inquiry.class, new Intent());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("refused")
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Camera button, then item 0 ("Take Photo") or 1 ("Choose From Gallery") of the chooser. */
    private static IntentForResult pickImage(Inquiry inquiry, int item) {
        // Granting all three permissions up front lets the chooser be reached without any
        // permission prompt getting in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickText(inquiry, "Choose image");
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(null, item, item);
        // Runs whatever the item click posted to the main looper, so the started activity is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult started = shadowOf(inquiry).getNextStartedActivityForResult();
        // A null here means the chosen item started nothing for a result.
        assertNotNull(started);
        return started;
    }
}
