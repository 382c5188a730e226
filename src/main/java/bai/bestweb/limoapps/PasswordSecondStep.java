/*
 * Finishes password recovery. The email, the expected code and idClient arrive as intent extras,
 * and the user types the code and a new password twice. attemptPasswordChange checks these on the
 * device and only then calls passwordThridStep with the email and the new password. The activity
 * is its own Retrofit callback, and both callbacks dismiss pdialog. On an OK result the local user
 * record is replaced by the returned Client carrying the new password, and the dashboard opens.
 */
package bai.bestweb.limoapps;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import bai.bestweb.limoapps.data.Client;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;
import bai.bestweb.limoapps.utils.DatabaseHandler;
import bai.bestweb.limoapps.utils.UserFunctions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Second step of password recovery: the code received by email and the new password.
 */
public class PasswordSecondStep extends ActionBarActivity implements Callback<Client> {

	private EditText mCodeView;
	private EditText mPasswordView;
	private EditText mPasswordConfirmView;

	/**
	 * Holds the intent values and the text from the last attempt; success reads password after the
	 * request returns.
	 */
	String email, codeintent, idClient, code, password, password_confirm;

	TransparentProgressDialog pdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_second_step);

		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// The keys read here must match the extras the launching screen puts; a missing key leaves
		// the field null.
		Bundle bundle = getIntent().getExtras();
		email = bundle.getString("email");
		codeintent = bundle.getString("code");
		idClient = bundle.getString("idClient");

		mCodeView = (EditText) findViewById(R.id.code);
		mPasswordView = (EditText) findViewById(R.id.password);
		mPasswordConfirmView = (EditText) findViewById(R.id.password_confirm);

		Button mValiderButton = (Button) findViewById(R.id.btn_valider);
		mValiderButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptPasswordChange();
			}
		});

		pdialog = new TransparentProgressDialog(this, R.drawable.ic_launcher);
	}

	public void attemptPasswordChange() {
		mCodeView.setError(null);
		mPasswordView.setError(null);
		mPasswordConfirmView.setError(null);

		code = mCodeView.getText().toString();
		password = mPasswordView.getText().toString();
		password_confirm = mPasswordConfirmView.getText().toString();

		// Checks run in this order: password, confirmation, match, code. Each failure overwrites
		// focusView, so focus lands on the last failing field in that order, which is the code
		// field whenever the code is invalid.
		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}
		if (TextUtils.isEmpty(password_confirm) || !isPasswordValid(password_confirm)) {
			mPasswordConfirmView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordConfirmView;
			cancel = true;
		}
		// Runs only when both passwords passed the length test, so the confirmation field shows
		// one error at a time.
		if (!cancel && !password_confirm.equals(password)) {
			mPasswordConfirmView.setError(getString(R.string.register_password_no_match_error));
			focusView = mPasswordConfirmView;
			cancel = true;
		}
		// A 3-character code is rejected and 4 or more pass here; its value is compared further
		// down.
		if (TextUtils.isEmpty(code) || code.length() < 4) {
			mCodeView.setError(getString(R.string.password_error_invalid_code));
			focusView = mCodeView;
			cancel = true;
		}

		// Connectivity is checked only once the form is valid. The request is sent only when the
		// typed code equals the code received in the intent; otherwise an incorrect-code alert is
		// shown.
		if (cancel) {
			focusView.requestFocus();
		} else if (!ConnectivityHelper.isConnected()) {
			SimpleAlertDialog.build(PasswordSecondStep.this, getString(R.string.network_issue_content),
					getString(android.R.string.ok), null, null).show();
		} else if (codeintent.equals(code)) {
			pdialog.show();
			LimoJetAPI restAdapter = RestApiFacade.getRestApi();
			restAdapter.passwordThridStep(email, password, this);
		} else {
			SimpleAlertDialog.build(PasswordSecondStep.this, getString(R.string.password_error_incorrect_code),
					getString(android.R.string.ok), null, null).show();
		}
	}

	private boolean isPasswordValid(String password) {
		// Length above 4: "abcd" fails and "abcde" passes.
		return password.length() > 4;
	}

	/**
	 * enregistrer le suivi de la connectivite
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ConnectivityHelper.registerDefault(this.getApplicationContext());
	}

	/**
	 * annuler le suivi de la connectivite
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ConnectivityHelper.unregister(this.getApplicationContext());
	}

	@Override
	public void failure(RetrofitError anError) {
		pdialog.dismiss();
		SimpleAlertDialog.build(PasswordSecondStep.this, getString(R.string.network_issue_content),
				getString(android.R.string.ok), null, null).show();
	}

	@Override
	public void success(Client aResponse, Response aArg1) {
		pdialog.dismiss();
		// Only an OK result, ignoring case, stores the account. logoutUser runs first; then the
		// returned Client is given the typed password and added, so MainActivity finds a stored
		// row and stays open.
		if (aResponse != null && aResponse.getResult().equalsIgnoreCase("OK")) {
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			new UserFunctions().logoutUser(getApplicationContext());
			aResponse.setPasswd(password);
			db.addUser(aResponse);

			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			// A reply other than OK keeps this form open so the user can try again.
			SimpleAlertDialog.build(PasswordSecondStep.this, getString(R.string.password_third_pass_fail),
					getString(android.R.string.ok), null, null).show();
		}
	}
}
