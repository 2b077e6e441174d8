/*
 * Presents the main menu screen, where each click handler opens another screen, the municipal
 * website, a phone call or the map. Handlers that open the inquiry, profile and listing screens
 * read the "username" extra, and some also the "id" extra, from the intent that started this
 * activity and pass them on unchanged. The CALL_PHONE permission is requested when the screen is
 * created and checked again before each call. The map opens only when AppStatus reports a
 * connection, and logout returns to the splash screen.
 */
package com.ralnolia.negombo.municipal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.myDbAdapter;

public class Home extends AppCompatActivity {
    Button btnWeb;
    /**
     * Holds the result of myDbAdapter.getUserDetails(), set only when the profile button is
     * pressed.
     */
    Boolean regUserDetails;
    /**
     * tp and id are re-read from the starting intent's extras at the start of each forwarding
     * handler, so each forwarded value is the one Home was started with.
     */
    String tp;
    String id;

    /**
     * The activity itself, used as the context for AppStatus and the Toast in btnMapClick.
     */
    Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        btnWeb= findViewById(R.id.btnWeb);

        // Request code 3 is the same code btnCall uses when it asks for this permission again.
        String callPermission = Manifest.permission.CALL_PHONE;
        if (ContextCompat.checkSelfPermission(Home.this, callPermission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Home.this, new String[]{callPermission}, 3);
        } else {
            ActivityCompat.requestPermissions(Home.this, new String[]{callPermission}, 3);
        }

    }

    /**
     * Opens the municipal website through gotoUrl.
     */
    public void btnclickweb(View view) {
        String url = "https://www.negombo.mc.gov.lk/";
        gotoUrl(url);
    }

    /**
     * ACTION_VIEW hands the parsed URI to whichever installed app handles it; startActivity throws
     * ActivityNotFoundException if no app can.
     */
    private void gotoUrl(String s) {
        Uri uri = Uri.parse(s);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * ACTION_CALL dials straight away without a dialer step, so it needs the CALL_PHONE permission;
     * without it startActivity throws a SecurityException, so it is asked for again instead.
     */
    public void btnCall(View view) {
        if (ContextCompat.checkSelfPermission(Home.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Home.this, new String[]{Manifest.permission.CALL_PHONE}, 3);
            return;
        }
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:+94312222275"));
        startActivity(callIntent);


    }





    /**
     * Forwards the "username" extra to the profile screen; the database lookup result is kept in
     * regUserDetails but does not change what is sent.
     */
    public void UserProDetails(View view) {
        myDbAdapter regDB = new myDbAdapter(Home.this);
        regUserDetails = regDB.getUserDetails();
        tp= this.getIntent().getStringExtra("username");
        Intent userprofile = new Intent(Home.this, user_profile_details.class);
        userprofile.putExtra("username", tp);
        startActivity(userprofile);
    }


    public void btnInquiryClick(View view) {
        tp= this.getIntent().getStringExtra("username");
        Intent Inq = new Intent(Home.this, Inquiry.class);
        Inq.putExtra("username", tp);
        startActivity(Inq);
    }

    /**
     * Forwards both "username" and "id", which the property list screen receives under the same
     * keys.
     */
    public void btnRateClick(View view) {
        tp= this.getIntent().getStringExtra("username");
        id= this.getIntent().getStringExtra("id");
        Intent propertyList = new Intent(Home.this, PropertyListActivity.class);
        propertyList.putExtra("username", tp);
        propertyList.putExtra("id", id);
        startActivity(propertyList);
    }

    /**
     * finish() removes Home from the back stack, so pressing Back on the splash screen does not
     * return to the menu.
     */
    public void btnLogout(View view) {
        Intent logout = new Intent(Home.this, Splash_screen.class);
        startActivity(logout);
        finish();
    }

    public void btnBoutiqueClick(View view) {
        tp= this.getIntent().getStringExtra("username");
        id= this.getIntent().getStringExtra("id");
        Intent intent = new Intent(Home.this, BoutiqueListActivity.class);
        intent.putExtra("username", tp);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    public void btnBusinessTaxClick(View view) {
        tp= this.getIntent().getStringExtra("username");
        id= this.getIntent().getStringExtra("id");
        Intent intent = new Intent(Home.this, BusinesTaxListActivity.class);
        intent.putExtra("username", tp);
        intent.putExtra("id", id);
        startActivity(intent);
    }


    public void btnMapClick(View view) {
        // The map screen is started only when AppStatus reports a connection; otherwise a short
        // Toast asks the user to connect.
        if (AppStatus.getInstance(context).isOnline()) {
            Intent intent = new Intent(Home.this, Rootmap.class);
            startActivity(intent);
        } else {
            Toast.makeText(context, "Please make sure you are connected to the internet", Toast.LENGTH_SHORT).show();
        }

    }

    public void btnEserviceClick(View v) {

    }
}
