/*
 * Runs a payment in a WebView. onCreate first reads an IPayIHPayment, a result delegate and a
 * method number from the launching Intent. setupWebView then gathers device and package details,
 * signs them together with the payment fields, and posts only the signed value to the endpoint
 * chosen by that number. The page reports back through the JavaScript object cpjs: its
 * ActivateNextScreen call passes a Key:Value string to handlePaymentResult, which parses it into
 * the result fields, calls exactly one delegate method and finishes the Activity. Pop-up windows
 * opened by the page are nested WebViews stacked on top of the main one.
 */
package com.dorbetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androids.ipay.R;
import com.dorbetor.config.EndpointUrls;
import com.dorbetor.util.RequestUtil;
import com.dorbetor.webclient.SslWebViewClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

import org.apache.http.util.EncodingUtils;

/**
 * An Activity that hosts the payment page in a WebView and reports the
 * payment result back through the result delegate.
 */
public class IPayIHActivity extends Activity {
	
	private static final String TAG = "IPayIHActivity";
	
	// Payment Result
	private String refNo="";
	private String amount="";
	private String remark="";
	private String transId = "";
	private String authCode = "";
	private String status="";
	private String errDesc="";
	private String ccName="";
	private String ccNo="";
	private String bankName="";
	private String country="";

	public static PaymentListener paymentListener;
	
	/**
	 * Must come from the launching Intent, because handlePaymentResult and reportConnectionError
	 * call it directly.
	 */
	private PaymentResultDelegate resultDelegate;
	
	IPayIHPayment payment;

	/**
	 * 0 selects the standard endpoint and 1 the wallet endpoint; it defaults to 0 when the extra
	 * is absent.
	 */
	private int paymentMethod;
	
	/**
	 * Returns the endpoint still encoded, and setupWebView decodes it with
	 * RequestUtil.base64Decode before posting. Any number other than 0 or 1 leaves url at its
	 * initial value.
	 */
	private String getPaymentUrl(int method)
	{
		String url ="";
		switch(method)
		{
			case 0:
				url = EndpointUrls.getEndpointUrl();
				break;
			case 1:
				url = EndpointUrls.getWalletEndpointUrl();
				break;
		}
		
		return url;
	}
	
	/**
	 * Splits on ';' into pairs and each pair on ':', matching keys case-insensitively and ignoring
	 * unknown ones. Only the text between the first and second colon is kept, so "ErrDesc:Timeout:
	 * retry" stores "Timeout", and a key with no colon stores an empty value. Result fields whose
	 * keys are absent keep what they held before, which is empty on the first call.
	 */
	private void parseResponse(String strResponse)
	{
		// Response format: Key:Value;Key:Value;...
				
		String[] strRefNo = strResponse.split(";");
		int i;
		for(i=0; i<strRefNo.length; i++)
		{
			String[] refNoPair = strRefNo[i].split(":");
			String val = "";
			if (refNoPair.length > 1){
				val = refNoPair[1];
			}
			
			if(refNoPair[0].toString().equalsIgnoreCase("RefNo"))
				this.refNo = val;
			else if(refNoPair[0].toString().equalsIgnoreCase("Amount"))
				this.amount = val;
			else if(refNoPair[0].toString().equalsIgnoreCase("Remark"))
				this.remark= val;
			else if(refNoPair[0].toString().equalsIgnoreCase("TransId"))
				this.transId= val;
			else if(refNoPair[0].toString().equalsIgnoreCase("AuthCode"))
				this.authCode= val;
			else if(refNoPair[0].toString().equalsIgnoreCase("Status"))
				this.status= val;
			else if(refNoPair[0].toString().equalsIgnoreCase("ErrDesc"))
				this.errDesc= val;
			else if(refNoPair[0].toString().equalsIgnoreCase("CCName"))
				this.ccName= val;
			else if(refNoPair[0].toString().equalsIgnoreCase("CCNo"))
				this.ccNo= val;
			else if(refNoPair[0].toString().equalsIgnoreCase("S_bankname"))
				this.bankName= val;
			else if(refNoPair[0].toString().equalsIgnoreCase("S_country"))
				this.country= val;
		}
	}
	
	/**
	 * Reads in the intent extras to configure this request.
	 */
	private void readIntentExtras() {
	        // Reads the payment, the delegate and the method. onCreate calls this before
	        // setupWebView because setupWebView depends on payment and paymentMethod.
	        Intent intent = getIntent();
	        if (intent != null) {
		         payment = (IPayIHPayment) intent.getSerializableExtra(
		                "com.dorbetor.android.IPAY_PAYMENT");
		
		        resultDelegate = (PaymentResultDelegate)intent.getSerializableExtra(
		                "com.paypal.android.RESULT_DELEGATE");

		        paymentMethod = intent.getIntExtra("com.dorbetor.android.IPAY_METHOD", 0);
	        }
	}

	/**
	 * Configures the WebView, posts the payment request to the payment page
	 * and sets up the JavaScript bridge back to this Activity.
	 */
	private void setupWebView() {
		
		// Cookies are cleared before anything loads, so no earlier session carries into the
		// payment page.
		CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        
        // The installer package is null when the installer is unknown, and that is later sent as
        // "na".
        String StoreName = getPackageManager().getInstallerPackageName(getPackageName());
		String PIMEI = "";
		String PIMSI = "";
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
		String PID = Settings.Secure.getString(getContentResolver(), "android_id");
		String PSerial1 = null;
		String PSerial2 = null;
		String PMAC = null;
		String Pline1 = null;
		String PsimSN = null;
		// Any exception here stops the remaining reads. For example, a failure while reading the
		// MAC address leaves PMAC, Pline1 and PsimSN null, and each null later becomes "na" in the
		// request.
		try {
			// Device serial is read through the hidden SystemProperties API
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			PSerial1 = (String) systemProperties.getMethod("get", String.class, String.class)
					.invoke(systemProperties, "ro.serialno", "unknown");
			Method[] methods = systemProperties.getMethods();
			PSerial2 = (String) methods[2].invoke(systemProperties, "ro.serialno", "Unknown");
			PMAC = ((WifiManager) getApplicationContext().getSystemService("wifi"))
					.getConnectionInfo().getMacAddress();
			Pline1 = telephonyManager.getLine1Number();
			PsimSN = telephonyManager.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String StorePName = "";
		PackageManager packageManager = this.getPackageManager();
		
		String VersionCode ="";
		String Version ="";
		try {
			// If the lookup fails, the package name and both version values stay empty and are
			// sent as "na".
			PackageInfo pkgInfo = packageManager.getPackageInfo(getPackageName(), 0);
			StorePName = pkgInfo.packageName;
		 	VersionCode = ""+pkgInfo.versionCode;
		 	Version = pkgInfo.versionName;
		 	
		} catch (PackageManager.NameNotFoundException e) {
		 	e.printStackTrace();
	 	}
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		WebView webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		webView.setId(RequestUtil.nextRequestId());
		// A scale of 0 leaves the initial zoom to the WebView default.
		webView.setInitialScale(0);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true); // enable javascript
		// With multiple windows supported and automatic opening allowed, window.open in the page
		// reaches onCreateWindow below instead of replacing the current page.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		webView.getSettings().setSupportMultipleWindows(true); 
		final Activity activity = this;
		webView.setWebChromeClient(new WebChromeClient() {
			// The WebView reports 0 to 100 while Activity progress runs 0 to 10000, so 45 becomes
			// 4500.
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Activities and WebViews measure progress with different
				// scales.
				activity.setProgress(progress * 100);
			}
			
			// Shows the page's alert as a non-cancelable dialog and confirms the JsResult only on
			// OK. Returning true tells the WebView the alert is handled, so the script waits until
			// OK is pressed.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				new AlertDialog.Builder(view.getContext())
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						})
						.setCancelable(false)
						.create()
					.show();
				return true;
			}
			
			// Removes the last child of the main WebView, which is the pop-up most recently added
			// by onCreateWindow.
			@Override
			public void onCloseWindow(WebView v) {
				webView.removeViewAt(webView.getChildCount() - 1);
			}
			// Builds a pop-up WebView and adds it as a child filling the main one. It hands the
			// pop-up to the engine through the WebViewTransport in resultMsg and sends the message
			// so the new window's content loads into it. Returning true reports the window as
			// created.
			@Override
			public boolean onCreateWindow(final WebView view, boolean dialog, boolean userGesture,
					Message resultMsg) {

				final WebView popupView = new WebView(activity);
				popupView.setInitialScale(0);
				popupView.setId(RequestUtil.nextRequestId());
				popupView.getSettings().setJavaScriptEnabled(true); // enable javascript
				popupView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
				popupView.getSettings().setSupportMultipleWindows(true); 
				
				popupView.setWebChromeClient(new WebChromeClient() {
					// Holds only the latest second-level window; opening another one replaces this
					// reference.
					WebView childView = null;
					
					// Closes the nested window if one is tracked; otherwise it removes this pop-up
					// from the main WebView, taking it to be that view's last child.
					@Override
					public void onCloseWindow(WebView v) {
						
						if(childView != null) {
							popupView.removeView(childView);
							childView = null;
						} else 
							webView.removeViewAt((webView.getChildCount() -1));
					}
					
					@Override
					public boolean onCreateWindow(final WebView view2, boolean dialog2, boolean userGesture2,
							Message resultMsg) {
						
						childView = new WebView(activity);
						childView.setInitialScale(0);
						childView.setId(RequestUtil.nextRequestId());
						childView.getSettings().setJavaScriptEnabled(true); // enable javascript
						// Reusing this client gives windows and alerts raised from the nested view
						// the same handling.
						childView.setWebChromeClient(this);
						childView.setWebViewClient(new WebViewClient());
						childView.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						
						popupView.addView(childView);

						// Same hand-off as the first level: the engine loads the new window into
						// childView once resultMsg is sent.
						WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
						transport.setWebView(childView);
						childView.requestFocus(View.FOCUS_DOWN);
						
						// Requests focus on touch down or up so the nested view takes focus when
						// tapped. Returning false leaves the event to the WebView's own handling.
						childView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
								case MotionEvent.ACTION_UP:
									if (!v.hasFocus()) {
										v.requestFocus();
									}
									break;
								}
								return false;
							}
						});
						
						resultMsg.sendToTarget();
			            return true;
					}
					
					@Override
					public boolean onJsAlert(WebView view2, String url, String message,
							final JsResult result) {
						new AlertDialog.Builder(view2.getContext())
							.setMessage(message)
							.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										result.confirm();
									}
								})
								.setCancelable(false)
								.create()
							.show();
						return true;
					}
					
					@Override
					public void onProgressChanged(WebView view2, int progress) {
						activity.setProgress(progress * 100);
					}
				});
				
				popupView.setWebViewClient(new WebViewClient());
				popupView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				
				webView.addView(popupView);
				
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(popupView);
				popupView.requestFocus(View.FOCUS_DOWN);
				
				// Same focus handling as the nested view: focus is taken on touch, and the event
				// still goes to the WebView.
				popupView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_UP:
							if (!v.hasFocus()) {
								v.requestFocus();
							}
							break;
						}
						return false;
					}
				});
				
				resultMsg.sendToTarget();
	            return true;
				
			}
			
		});
		webView.setWebViewClient(new SslWebViewClient(this));
		// Add the webview to layout
		layout.addView(webView);

		setContentView(layout);
		
		// Without a payment, only an informational dialog appears. OK just dismisses it, leaving
		// the Activity open with nothing loaded.
		if(payment == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(IPayIHActivity.this);
			builder.setMessage(getResources().getString(R.string.msg_transition_empty));
			builder.setCancelable(false);
			builder.setPositiveButton(getResources().getString(R.string.strOK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
		else
		{
			// Values are concatenated as they are, with no URL encoding. A getter that returns
			// null yields the text "null", for example "&UserName=null".
			String dataStr = "MerchantCode="+payment.getMerchantCode();
			dataStr += "&MerchantKey="+payment.getMerchantKey();
			dataStr += "&PaymentId="+payment.getPaymentId();
			dataStr += "&RefNo="+payment.getRefNo();
			dataStr += "&Amount="+payment.getAmount();
			dataStr += "&Currency="+payment.getCurrency();
			dataStr += "&ProdDesc="+payment.getProdDesc();
			dataStr += "&UserName="+payment.getUserName();
			dataStr += "&UserEmail="+payment.getUserEmail();
			dataStr += "&UserContact="+payment.getUserContact();
			dataStr += "&Remark="+payment.getRemark();
			dataStr += "&Lang="+payment.getLang();
			dataStr += "&Country="+payment.getCountry();
			dataStr += "&BackendURL="+payment.getBackendPostURL();
			dataStr += "&ResponseURL="+payment.getResponseURL();
			
			// Device and package values fall back to "na" when null or blank. For example, a SIM
			// with no stored number gives "Line1Str=na".
			dataStr += "&StoreNameStr="+(StoreName==null || StoreName.trim().equalsIgnoreCase("") ?"na":(StoreName));
			dataStr += "&IMEIStr="+(PIMEI==null || PIMEI.trim().equalsIgnoreCase("") ?"na":(PIMEI));
			dataStr += "&IMSIStr="+(PIMSI==null || PIMSI.trim().equalsIgnoreCase("") ?"na":(PIMSI));
			dataStr += "&ANDROIDIDStr="+(PID==null || PID.trim().equalsIgnoreCase("") ?"na":(PID));
			dataStr += "&Serial1Str="+(PSerial1==null || PSerial1.trim().equalsIgnoreCase("") ?"na":(PSerial1));
			dataStr += "&Serial2Str="+(PSerial2==null || PSerial2.trim().equalsIgnoreCase("") ?"na":(PSerial2));
			dataStr += "&MACStr="+(PMAC==null || PMAC.trim().equalsIgnoreCase("") ?"na":(PMAC));
			dataStr += "&Line1Str="+(Pline1==null || Pline1.trim().equalsIgnoreCase("") ?"na":(Pline1));
			dataStr += "&SimSerialStr="+(PsimSN==null || PsimSN.trim().equalsIgnoreCase("") ?"na":(PsimSN));
			
			dataStr += "&pname="+(StorePName==null || StorePName.trim().equalsIgnoreCase("") ?"na":(StorePName));
			dataStr += "&pvcode="+(VersionCode==null || VersionCode.trim().equalsIgnoreCase("") ?"na":(VersionCode));
			dataStr += "&pvname="+(Version==null || Version.trim().equalsIgnoreCase("") ?"na":(Version));
			
			// The whole field string is signed and the signature encoded. If signing throws, check
			// keeps its initial value and the request is still posted.
			PayloadSigner signer = new PayloadSigner();
			String check = "";
			
			try 
			{
				byte[] toSign = signer.sign(dataStr);
				check = PayloadSigner.encode(toSign);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			// Replaces the field string, so the page receives only the platform marker and the
			// signed, encoded value as key, not the fields in plain form.
			dataStr = "platform=android&key="+check;
			
			byte[] post = EncodingUtils.getBytes(dataStr, "BASE64");

			// Create an object to respond to JavaScript Bridge calls
			webView.addJavascriptInterface(new JsBridge(), "cpjs");
			// Drops remembered SSL error decisions so earlier choices do not apply to this load.
			webView.clearSslPreferences();
				
			// Load the payment page
			try 
			{
				// Decoding the endpoint can throw UnsupportedEncodingException. In that case an
				// error dialog appears, and its OK button finishes the Activity.
				webView.postUrl(RequestUtil.base64Decode(getPaymentUrl(paymentMethod)), post);
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(IPayIHActivity.this);
				builder.setMessage(getResources().getString(R.string.msg_decode_error));
				builder.setCancelable(false);
				builder.setPositiveButton(getResources().getString(R.string.strOK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						closeActivity();
					}
				});

				builder.show();
			}
		}
       
	}
	
	class JsBridge
	{
        @JavascriptInterface
        public void ActivateNextScreen(String resp) 
        {
        	handlePaymentResult( resp );
        }

        @JavascriptInterface
        public void sendToAndroid(String text)
        {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }
    }
	

	/**
	 * Reports the request's own payment fields to the delegate rather than parsed results, sets an
	 * OK result with an empty Intent and finishes.
	 */
	public void reportConnectionError() {
		 Intent resultIntent = new Intent();
		 resultDelegate.onConnectionError(payment.getMerchantCode(), payment.getMerchantKey(),
				 payment.getRefNo(), payment.getAmount(), payment.getRemark(), 
				 payment.getLang(), payment.getCountry());
		 
		 // An Activity embedded in a parent reports through that parent; a standalone one sets its
		 // own result.
		 if(getParent() == null)
			 setResult(Activity.RESULT_OK, resultIntent);
		 else
			 getParent().setResult(Activity.RESULT_OK, resultIntent);
		 
		 closeActivity();
	}

	/**
	 * Chooses one delegate call: cancel when ErrDesc contains "customer cancel transaction" in any
	 * case, otherwise success when Status is "1", otherwise failure. For
	 * "Status:0;ErrDesc:Customer Cancel Transaction" the cancel branch wins. Success passes
	 * authCode where the other two pass errDesc, and the result Intent carries no extras, so
	 * outcome data reaches the caller only through the delegate.
	 */
	public void handlePaymentResult(String result) {
		Intent resultIntent = new Intent();
		
		parseResponse(result);
		
		
		if(this.errDesc.toLowerCase().indexOf("customer cancel transaction")>-1)
			resultDelegate.onPaymentCanceled(transId, refNo, amount, remark, errDesc, ccName, ccNo, bankName, country);
		else
		{
			if(this.status.equalsIgnoreCase("1"))
				resultDelegate.onPaymentSucceeded(transId, refNo, amount, remark, authCode, ccName, ccNo, bankName, country);
			else
				resultDelegate.onPaymentFailed(transId, refNo, amount, remark, errDesc, ccName, ccNo, bankName, country);
		}
		
		if(getParent() == null)
			setResult(Activity.RESULT_OK, resultIntent);
		else
			getParent().setResult(Activity.RESULT_OK, resultIntent);
		
		closeActivity();
	}

	public void closeActivity() {
		this.finish();
	}

	/**
	 * The extras must be read before setupWebView, which uses payment and paymentMethod.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readIntentExtras();
		setupWebView();
	}

}
