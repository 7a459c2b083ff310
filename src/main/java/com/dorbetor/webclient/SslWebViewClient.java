/*
 * Logs finished page loads, shows resource errors as a toast and reports them to the hosting
 * activity. It turns SSL certificate errors into a dialog that explains the cause. Each way out of
 * that dialog cancels the SSL handler, and only the Back key also closes the activity.
 */
package com.dorbetor.webclient;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.androids.ipay.R;
import com.dorbetor.IPayIHActivity;

/**
 * Implementation of {@link WebViewClient} that reports page and SSL errors to
 * the hosting {@link IPayIHActivity}.
 *
 */
public class SslWebViewClient extends WebViewClient {

	private static final String logTag = "a";

	IPayIHActivity activity;

	public SslWebViewClient(IPayIHActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.d(logTag, "onPageFinished(): - Url: " + url);
	}

	/**
	 * Called for the main page and for subresources alike, so reportConnectionError can run more
	 * than once for a single page.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onReceivedError(WebView view, WebResourceRequest request,
			WebResourceError error) {
		super.onReceivedError(view, request, error);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Toast.makeText(
					activity,
					"Oh no! " + error.getDescription(), Toast.LENGTH_SHORT).show();
		}// else Not required to do anything for sdk < 23

		activity.reportConnectionError();

	}

	/**
	 * Maps the primary error code to a localized message, falling back to a generic one for codes
	 * not listed; for example an expired certificate gives msg_error_ssl_expired. The handler must
	 * get a cancel or proceed answer, and the dialog only offers ways to cancel.
	 */
	@Override
	public void onReceivedSslError(WebView view,
			final SslErrorHandler handler, SslError error) {
		String errMsg;
		switch (error.getPrimaryError()) {
		case SslError.SSL_NOTYETVALID:
			errMsg = activity.getResources().getString(
					R.string.msg_error_ssl_notyet_valid);
			break;
		case SslError.SSL_EXPIRED:
			errMsg = activity.getResources().getString(
					R.string.msg_error_ssl_expired);
			break;
		case SslError.SSL_IDMISMATCH:
			errMsg = activity.getResources().getString(
					R.string.msg_error_ssl_idmismatch);
			break;
		case SslError.SSL_UNTRUSTED:
			errMsg = activity.getResources().getString(
					R.string.msg_error_ssl_untrusted);
			break;
		case SslError.SSL_DATE_INVALID:
			errMsg = activity.getResources().getString(
					R.string.msg_error_ssl_date_invalid);
			break;
		default:
			errMsg = activity.getResources().getString(
					R.string.msg_error_ssl_invalid);
			break;
		}
		Log.e(logTag, "onReceivedSslError(): " + errMsg);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		String alertTitle = "SSL Certificate verification failed";
		builder.setMessage(alertTitle + ":\n" + errMsg)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						handler.cancel();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_UP)
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							handler.cancel();
							dialog.dismiss();
							activity.closeActivity();
							return true;
						}
						return false;
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
