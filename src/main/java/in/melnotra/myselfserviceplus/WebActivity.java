package in.melnotra.myselfserviceplus;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens a web app inside the app: the title comes from the "TITLE" extra, the address from "URL".
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("TITLE"));

        WebView webView = new WebView(this);
        // Scripts on the loaded pages do not run without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a client, a tapped link would leave for the browser.
        webView.setWebViewClient(new WebViewClient());
        // The WebView is the whole content view, so it is the first child of android.R.id.content.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
