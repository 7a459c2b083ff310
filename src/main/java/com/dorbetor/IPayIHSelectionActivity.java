/*
 * Shows a payment-method chooser built entirely in code and reads the payment and result delegate
 * from the launching intent. On Proceed it starts an intent from PaymentIntentFactory for a
 * result, and whatever that screen returns is copied onto this activity before it finishes. An
 * inner AsyncTask can post merchant id, order number and amount as a form to the gateway over
 * HTTPS, disabling Proceed and showing a progress dialog while it runs. buildLayout must run
 * before any click handling or task callback, because those use the views it assigns.
 */
package com.dorbetor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androids.ipay.R;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class IPayIHSelectionActivity extends Activity implements
		View.OnClickListener {

	/**
	 * onClick picks out the proceed button by this class-prefixed tag, since no view built here
	 * has an id set in code.
	 */
	private final String rhbTag = IPayIHSelectionActivity.class.getName() + ".RHB_RBTN";
	private final String creditCardTag = IPayIHSelectionActivity.class.getName() + ".CC_RBTN";
	private final String onlineBankingTag = IPayIHSelectionActivity.class.getName()
			+ ".OB_RBTN";
	private final String proceedTag = IPayIHSelectionActivity.class.getName() + ".PROCEED_BTN";
	private final String cancelTag = IPayIHSelectionActivity.class.getName() + ".CANCEL_BTN";

	private final String rhbLabel = "RHB Now";
	private final String creditCardLabel = "Credit Card";
	private final String onlineBankingLabel = "Online Banking";
	private final String proceedLabel = "Proceed";
	private final String cancelLabel = "Cancel";

	// resources are only available once the activity is attached
	private String selectMethodMessage;

	private RadioGroup radioGroup;

	private RadioButton creditCardButton;
	private RadioButton onlineBankingButton;


	private Button proceedButton;
	private Button cancelButton;

	/**
	 * Registered as the default port of the https scheme in sendRequest, and gatewayUrl names the
	 * same port explicitly.
	 */
	private final int gatewayPort = 8243;
	private final String gatewayUrl = "https://gateway.example:8243/PaymentGateway/RHX";

	private final int logPort = 8080;
	private final String logUrl = "http://10.0.2.2:8080/logserver/log";

	/**
	 * Holds the latest task: startPaymentTask cancels any earlier one before replacing it, and
	 * finish cancels it if it is still running.
	 */
	private PaymentTask paymentTask;
	/**
	 * Both are read from the launching intent in onCreate and are null if the extras are absent;
	 * payment feeds handleResult and the intent factory.
	 */
	private IPayIHPayment payment;
	private PaymentResultDelegate resultDelegate;

	/**
	 * Builds a vertical column holding the prompt, a white rule 1 pixel high, the radio group and
	 * then Proceed above Cancel. It also loads the prompt string, so it can only run once the
	 * activity is attached.
	 */
	private void buildLayout() {
		selectMethodMessage = this.getResources().getString(
				R.string.msg_select_method);

		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerLayoutParams.setMargins(20, 50, 20, 20);

		TextView selectMethodLabel = new TextView(this);
		selectMethodLabel.setText(selectMethodMessage);
		selectMethodLabel.setTextSize(20);
		selectMethodLabel.setLayoutParams(headerLayoutParams);

		ImageView separator = new ImageView(this);
		separator.setBackgroundColor(Color.WHITE);
		separator.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1));

		radioGroup = new RadioGroup(this);

		creditCardButton = new RadioButton(this);
		onlineBankingButton = new RadioButton(this);

		// Height 0 with weight 1 makes the radio group take all height left between the header and
		// the button block, which has weight 0 and keeps its wrapped height.
		LinearLayout.LayoutParams radioLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1);
		 radioLayoutParams.setMargins(10, 30, 0, 0);
		radioGroup.setLayoutParams(radioLayoutParams);


		creditCardButton.setText(creditCardLabel);
		creditCardButton.setTag(creditCardTag);
		creditCardButton.setPadding(10, 20, 10, 20);

		onlineBankingButton.setText(onlineBankingLabel);
		onlineBankingButton.setTag(onlineBankingTag);
		onlineBankingButton.setPadding(10, 20, 10, 20);

		radioGroup.addView(creditCardButton);
		radioGroup.addView(onlineBankingButton);

		LinearLayout buttonsLayout = new LinearLayout(this);
		buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
		buttonsLayout.setOrientation(LinearLayout.VERTICAL);
		buttonsLayout.setPadding(0, 0, 0, 20);

		proceedButton = new Button(this);
		proceedButton.setText(proceedLabel);
		proceedButton.setHeight(10);
		// The activity handles clicks on both buttons itself, and onClick tells them apart by tag.
		proceedButton.setOnClickListener(this);
		proceedButton.setTag(proceedTag);

		cancelButton = new Button(this);
		cancelButton.setText(cancelLabel);
		cancelButton.setHeight(10);
		cancelButton.setOnClickListener(this);
		cancelButton.setTag(cancelTag);

		buttonsLayout.addView(proceedButton);
		buttonsLayout.addView(cancelButton);

		mainLayout.addView(selectMethodLabel);
		mainLayout.addView(separator);
		mainLayout.addView(radioGroup);
		mainLayout.addView(buttonsLayout);

		setContentView(mainLayout);
	}

	/**
	 * Hands HttpClient sockets made by its own TLS SSLContext instead of the superclass's context.
	 * The truststore given to super is therefore not what these two overrides use to check
	 * connections.
	 */
	public class TlsSocketFactory extends SSLSocketFactory {
		/**
		 * Built as the factory is constructed; getInstance can throw NoSuchAlgorithmException,
		 * which is why the constructor declares it.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public TlsSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// default trust managers validate the server certificate chain
			sslContext.init(null, null, null);
		}

		/**
		 * Layers TLS over an already connected plain socket for the given host and port; autoClose
		 * decides whether closing the TLS socket also closes the socket underneath.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		/**
		 * Returns an unconnected socket, which the connection manager then connects itself.
		 */
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * The request runs off the UI thread and handleResult runs on it. onPreExecute and
	 * handleResult bracket the request by disabling then re-enabling Proceed and by showing then
	 * dismissing the progress dialog.
	 */
	private class PaymentTask extends AsyncTask<String, Void, String> {

		public PaymentTask(IPayIHSelectionActivity a) {
			activity = a;
		}

		private ProgressDialog progressDialog;

		private IPayIHSelectionActivity activity;

		/**
		 * Expects params in the order merchant code, order number, amount; with fewer than three
		 * an ArrayIndexOutOfBoundsException is thrown before the try. Returns the trimmed body on
		 * HTTP 200 with an entity and null otherwise, since every failure inside the try is caught
		 * and logged.
		 */
		protected String sendRequest(String... params) {
			String result = null;
			String merchantCode = params[0];

			String orderNo = params[1];
			String amount = params[2];

			Log.i("com.dorbetor", "merchantCode="+merchantCode);
			Log.i("com.dorbetor", "orderNo="+orderNo);
			Log.i("com.dorbetor", "amount="+amount);
			try {


				// Sent URL-encoded, for example merchantId=M1&orderNo=PG42&amount=10.50.
				List<NameValuePair> passValuesRHX = new ArrayList<NameValuePair>();
				passValuesRHX.add(new BasicNameValuePair("merchantId", merchantCode));
				passValuesRHX.add(new BasicNameValuePair("orderNo", orderNo));
				passValuesRHX.add(new BasicNameValuePair("amount", amount));

				  HttpPost request = new HttpPost(gatewayUrl);
				request.setEntity(new UrlEncodedFormEntity(passValuesRHX));

				// Set timeout for connection & socket
				final HttpParams httpParams = new BasicHttpParams();
				// Both limits are 10000 ms: one for opening the connection, one for waiting on
				// data from the socket.
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);

				// Setup the connection to make secure connection
				HttpClient client = new DefaultHttpClient(httpParams);
				KeyStore trustStore = KeyStore.getInstance(KeyStore
						.getDefaultType());

				// Loading from a null stream gives an empty keystore, and that is what goes to the
				// factory's superclass.
				trustStore.load(null, null);
				TlsSocketFactory sf = new TlsSocketFactory(trustStore);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				// Replaces the client's https scheme so its https requests get their sockets from
				// TlsSocketFactory; this must happen before execute.
				Scheme httpsScheme = new Scheme("https", sf, gatewayPort);
				client.getConnectionManager().getSchemeRegistry()
						.register(httpsScheme);

				HttpResponse response = client.execute(request);

				// A non-200 status closes the body stream to free the connection, then throws with
				// the reason phrase, which the catch below turns into a null result.
				if (response.getStatusLine().getStatusCode() != 200) {
					response.getEntity().getContent().close();
					throw new IOException(response.getStatusLine()
							.getReasonPhrase());
				}

				if (response.getEntity() != null) {
					result = EntityUtils.toString(response.getEntity());
					if (result != null) {
						result = result.trim();
					}
				} else {
					throw new NullPointerException("response entity is null");
				}
			} catch (Exception e) {
				// Also catches the NullPointerException thrown above, so the caller only ever sees
				// null on failure.
				Log.e("com.dorbetor", e.getMessage(), e);
			}
			return result;
		}

		/**
		 * Re-enables proceed and dismisses the dialog that onPreExecute showed. A null result
		 * finishes with RESULT_CANCELED and a blank result with RESULT_OK.
		 */
		protected void handleResult(String result) {
			// The base onPostExecute does nothing by default.
			super.onPostExecute(result);

			Log.d("com.dorbetor", "post execute");
			proceedButton.setEnabled(true);
			progressDialog.dismiss();

			// For a non-blank result the order number gets a PG prefix, so reference 42 gives
			// PG42. An amount such as 10.50 parses to 10.5, while text that is not a number throws
			// NumberFormatException.
			if (result != null && !result.trim().isEmpty()) {

				String merchantCode = payment.getUserName();
				String orderNo = "PG" + payment.getRefNo();

				double amount = Double.parseDouble(payment.getAmount());



			}

			else {
				setResult(result == null ? RESULT_CANCELED : RESULT_OK);
				finish();
			}

		}

		/**
		 * Runs on the background thread, so sendRequest must not touch views.
		 */
		@Override
		protected String doInBackground(String... params) {
			return sendRequest(params);
		}

		/**
		 * Runs on the UI thread, which lets handleResult update the buttons and the dialog.
		 */
		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("com.dorbetor", "pre execute");
			proceedButton.setEnabled(false);
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait");
			progressDialog.show();
		}
	}

	/**
	 * Cancels any earlier task, allowing it to be interrupted, before making a new one, because an
	 * AsyncTask instance can only be executed once.
	 */
	private void startPaymentTask() {
		if (paymentTask != null) {
			paymentTask.cancel(true);
			paymentTask = null;
		}

		paymentTask = new PaymentTask(IPayIHSelectionActivity.this);

	}

	/**
	 * The normal finish runs first, and then only a task still in RUNNING state is cancelled; a
	 * pending or finished task is left alone. Any exception from cancel is ignored.
	 */
	@Override
	public void finish() {
		super.finish();

		if (paymentTask != null) {
			if (paymentTask.getStatus() == AsyncTask.Status.RUNNING) {
				try {
					paymentTask.cancel(true);
					paymentTask = null;
				} catch (Exception e) {

				}
			}
		}

	}

	/**
	 * The layout comes first because the handlers use its views. The extra keys must match the
	 * ones the launching code put in the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildLayout();
		payment = (IPayIHPayment) getIntent().getSerializableExtra(
				"com.dorbetor.android.IPAY_PAYMENT");
		resultDelegate = (PaymentResultDelegate) getIntent()
				.getSerializableExtra("com.paypal.android.RESULT_DELEGATE");

		startPaymentTask();

	}



	/**
	 * Passes any result from the launched payment screen, whatever its request code, unchanged to
	 * this activity's caller, then closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}

	/**
	 * Proceed with nothing chosen (id -1) shows the prompt as a toast and keeps the screen open,
	 * while either radio choice starts the same intent with request code 1. Any other tag, which
	 * here means Cancel, finishes with whatever result was last set, RESULT_CANCELED by default.
	 */
	@Override
	public void onClick(View v) {

		if (proceedTag.equals(v.getTag())) {
			final int method = radioGroup.getCheckedRadioButtonId();
			if (method == -1) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.msg_select_method),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (method == creditCardButton.getId()
					|| method == onlineBankingButton.getId()) {
				 startActivityForResult(PaymentIntentFactory.getInstance().createIntent(payment,
							IPayIHSelectionActivity.this,
							resultDelegate, 0), 1);
			}
		} else {
			finish();
		}

	}



}
