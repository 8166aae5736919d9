/*
 * Shows the privacy policy in a WebView, choosing the online page when ConnectivityChecker reports
 * a network and the copy bundled in the app's assets otherwise. A progress dialog covers the load
 * until the WebViewClient reports the page finished, load errors appear as short toasts, and a
 * back arrow in the layout acts like the system back key.
 */
package fortune.lovediary.mylovediary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class PrivacyPolicyActivity extends Activity {

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        final Activity activity = this;
        // The dialog is shown before either page loads and is dismissed when the WebView reports
        // the page finished, or when the screen goes before that.
        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Please wait...");

        final WebView webView = (WebView) findViewById(R.id.webView1);
        findViewById(R.id.fback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // JavaScript is enabled for whichever page is loaded, online or bundled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // An error only shows the WebView's description text; the dialog stays up until
                // onPageFinished or onDestroy dismisses it.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }
        });


        ConnectivityChecker conchecker = ConnectivityChecker.getInstance(getApplicationContext());

        // Online policy page when connected, bundled copy otherwise
        if (conchecker.isNetworkAvailable(getApplicationContext())) {
            progressDialog.show();
            webView.loadUrl("https://policy.example/home");

        } else {
            progressDialog.show();

            webView.loadUrl("file:///android_asset/Privacypolicy.html");
            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }
}
