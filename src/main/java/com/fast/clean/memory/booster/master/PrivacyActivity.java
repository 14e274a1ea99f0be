/*
 * Shows the privacy page for this package in a WebView, with a progress bar that hides at 100
 * percent and a back control that closes the screen. The hardware back key steps back through web
 * history before leaving the activity.
 */
package com.fast.clean.memory.booster.master;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fast.clean.memory.booster.master.bitmaps.retention.HttpFetcher;

public class PrivacyActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		// The URL joins the server base, "/privacy_", the package name and ".html"; for a package
		// named a.b the path ends in "/privacy_a.b.html".
		String url = HttpFetcher.serverBase() + "/privacy_"
				+ getPackageName()
				+ ".html";
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.webview);
		findViewById(R.id.privacy_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress below 100 re-shows the bar if it was hidden, so a new page load after a
				// finished one shows progress again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				String webTitle = view.getTitle();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates within the WebView while it has history; only with no history does the
		// default handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
