/*
 * Collects a new account's details, checks them on the device and sends register with them, plus
 * an empty string, "Android" and the device language. Validation marks every invalid field in one
 * pass and focuses one of them. Connectivity is checked only when all fields pass. The activity is
 * its own callback: a non-active result forwards id_client and code to ConfirmActivity, while an
 * already-exists result and any other answer show alerts. Every reply dismisses pdialog first.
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
import bai.bestweb.limoapps.utils.MailValidator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sign-up form: creates an inactive account, then hands over to ConfirmActivity.
 */
public class RegisterActivity extends ActionBarActivity implements Callback<Client> {

	private EditText mLastNameView;
	private EditText mFirstNameView;
	private EditText mAdresseView;
	private EditText mTelView;
	private EditText mEmailView;
	private EditText mPasswordView;
	private EditText mPasswordConfirmView;

	/**
	 * Text from the last attempt, read fresh on each call to attemptRegister.
	 */
	String nom, prenom, adresse, tel, email, password, password_confirm;

	TransparentProgressDialog pdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		mLastNameView = (EditText) findViewById(R.id.register_nom);
		mFirstNameView = (EditText) findViewById(R.id.register_prenom);
		mAdresseView = (EditText) findViewById(R.id.register_adresse);
		mTelView = (EditText) findViewById(R.id.register_tel);
		mEmailView = (EditText) findViewById(R.id.register_email);
		mPasswordView = (EditText) findViewById(R.id.password);
		mPasswordConfirmView = (EditText) findViewById(R.id.password_confirm);

		Button mRegisterButton = (Button) findViewById(R.id.register_btn);
		mRegisterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptRegister();
			}
		});

		pdialog = new TransparentProgressDialog(this, R.drawable.ic_launcher);
	}

	/**
	 * Checks the form as FragmentProfil and FragmentUpdatePassword do, then sends the sign-up.
	 */
	public void attemptRegister() {
		mLastNameView.setError(null);
		mFirstNameView.setError(null);
		mAdresseView.setError(null);
		mTelView.setError(null);
		mEmailView.setError(null);
		mPasswordView.setError(null);
		mPasswordConfirmView.setError(null);

		nom = mLastNameView.getText().toString();
		prenom = mFirstNameView.getText().toString();
		adresse = mAdresseView.getText().toString();
		tel = mTelView.getText().toString();
		email = mEmailView.getText().toString();
		password = mPasswordView.getText().toString();
		password_confirm = mPasswordConfirmView.getText().toString();

		// Checks run from the password fields up to the last name, and each failure overwrites
		// focusView. Focus therefore lands on the last failing check in that order; with every
		// field empty, that is the last name.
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
		// Runs only if both passwords passed the length test, so a too-short password never also
		// reports a mismatch.
		if (!cancel && !password_confirm.equals(password)) {
			mPasswordConfirmView.setError(getString(R.string.register_password_no_match_error));
			focusView = mPasswordConfirmView;
			cancel = true;
		}

		if (TextUtils.isEmpty(email)) {
			mEmailView.setError(getString(R.string.error_field_required));
			focusView = mEmailView;
			cancel = true;
		} else if (!MailValidator.isEmailValid(email)) {
			mEmailView.setError(getString(R.string.error_invalid_email));
			focusView = mEmailView;
			cancel = true;
		}

		if (TextUtils.isEmpty(tel)) {
			mTelView.setError(getString(R.string.error_field_required));
			focusView = mTelView;
			cancel = true;
		} else if (!tel.matches("^[+0][0-9]+$")) {
			mTelView.setError(getString(R.string.tel_invalid_format));
			focusView = mTelView;
			cancel = true;
		}

		if (TextUtils.isEmpty(adresse)) {
			mAdresseView.setError(getString(R.string.error_field_required));
			focusView = mAdresseView;
			cancel = true;
		}
		if (TextUtils.isEmpty(prenom)) {
			mFirstNameView.setError(getString(R.string.error_field_required));
			focusView = mFirstNameView;
			cancel = true;
		}
		if (TextUtils.isEmpty(nom)) {
			mLastNameView.setError(getString(R.string.error_field_required));
			focusView = mLastNameView;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else if (ConnectivityHelper.isConnected()) {
			pdialog.show();
			LimoJetAPI restAdapter = RestApiFacade.getRestApi();
			// The last argument is the locale's language code, for example "fr" or "en".
			restAdapter.register(nom, prenom, adresse, tel, email, password, "", "Android",
					getResources().getConfiguration().locale.getLanguage(), this);
		} else {
			SimpleAlertDialog.build(RegisterActivity.this, getString(R.string.network_issue_content),
					getString(android.R.string.ok), null, null).show();
		}
	}

	private boolean isPasswordValid(String password) {
		// At least five characters: "abcd" fails and "abcde" passes.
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
		SimpleAlertDialog.build(RegisterActivity.this, getString(R.string.network_issue_content),
				getString(android.R.string.ok), null, null).show();
	}

	@Override
	public void success(Client aResponse, Response aArg1) {
		pdialog.dismiss();
		// RESULT_NON_ACTIVE is the expected answer to a new sign-up. The id and code go to
		// ConfirmActivity, and finish drops this form.
		if (aResponse != null && aResponse.getResult().equalsIgnoreCase(LimoJetAPI.RESULT_NON_ACTIVE)) {
			Intent nextScreen = new Intent(this, ConfirmActivity.class);
			nextScreen.putExtra("id_client", aResponse.getId_client());
			nextScreen.putExtra("code", aResponse.getCode());
			startActivity(nextScreen);
			finish();
		} else if (aResponse != null && aResponse.getResult().equalsIgnoreCase(LimoJetAPI.RESULT_EXITS)) {
			SimpleAlertDialog.build(RegisterActivity.this, getString(R.string.register_email_exist),
					getString(android.R.string.ok), null, null).show();
		} else {
			SimpleAlertDialog.build(RegisterActivity.this, getString(R.string.service_error_indisponible),
					getString(android.R.string.ok), null, null).show();
		}
	}
}
