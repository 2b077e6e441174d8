/*
 * Opens a payment page inside a WebView by POSTing the order details to the payment-confirm
 * endpoint. Six values are read from the intent extras, URL-encoded and joined into a form body
 * for postUrl. A progress dialog is shown until the first page finishes loading. The nested
 * WebViewClient keeps every navigation inside this WebView with JavaScript enabled.
 */
package com.ralnolia.negombo.municipal;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.MainClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoadBocActivity extends AppCompatActivity {
    /**
     * Filled from the extras "orderID", "amount", "type", "email", "userId" and "mytoken";
     * username holds the "userId" extra.
     */
    String orderid, amount, type, email, username, mytoken;
    ProgressDialog progress;

    WebView bocView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_boc);

        orderid = this.getIntent().getStringExtra("orderID");
        amount = this.getIntent().getStringExtra("amount");
        type = this.getIntent().getStringExtra("type");
        email = this.getIntent().getStringExtra("email");
        username = this.getIntent().getStringExtra("userId");
        mytoken = this.getIntent().getStringExtra("mytoken");
        bocView = findViewById(R.id.bocView);

        progress = new ProgressDialog(LoadBocActivity.this);
        progress.setMessage("Connecting to bank portal.Please wait until connect....");
        progress.show();

        WebSettings webSettings = bocView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String pay_url = MainClass.PaymentURL + "payment-confirm.php";

        String postData = null;
        try {
            // URLEncoder.encode throws NullPointerException for a missing extra; otherwise each
            // value is form-encoded, so an order id of "A 1&2" is sent as "A+1%262".
            postData = "orderID=" + URLEncoder.encode(orderid, "UTF-8")
                    + "&amount=" + URLEncoder.encode(amount, "UTF-8")
                    + "&type=" + URLEncoder.encode(type, "UTF-8")
                    + "&email=" + URLEncoder.encode(email, "UTF-8")
                    + "&userId=" + URLEncoder.encode(username, "UTF-8")
                    + "&mytoken=" + URLEncoder.encode(mytoken, "UTF-8")
            ;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        bocView.setWebViewClient(new LoadBocActivity.WebViewClient());
        // After encoding, the body is plain ASCII, so getBytes with the platform charset produces
        // the intended bytes.
        bocView.postUrl(pay_url, postData.getBytes());
    }


    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * Loads every link in this same view and returns true, so navigation never leaves the
         * WebView for an external browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebSettings settings = view.getSettings();
            settings.setJavaScriptEnabled(true);
            super.onPageFinished(view, url);

            // Only the first finished page closes the dialog; later pages find it already
            // dismissed.
            if(progress.isShowing()) {
                progress.dismiss();
            }
        }


    }
}
