/*
 * Lets the logged-in client change their password: the client id is read from the local database,
 * the old, new and confirmation fields are checked, and UpdatePassword is sent with this fragment
 * as the Retrofit callback. The button and any editor action on the confirmation field both run
 * attemptUpdate. A server result of "OK" shows a toast and opens FragmentProfil; any other result
 * or a null body shows an error dialog.
 */
package bai.bestweb.limoapps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.data.Client;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;
import bai.bestweb.limoapps.utils.DatabaseHandler;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentUpdatePassword extends Fragment implements Callback<Client>{

	/**
	 * Hold the values read at the last attempt; idClient is set once when the view is created.
	 */
	String password,password_confirm ,password_ancien,idClient;

	EditText mPasswordView_ancien,mPasswordView,mPasswordView_confirm;

	TransparentProgressDialog pDialog;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_update_password, container, false);


		DatabaseHandler db = new DatabaseHandler(getActivity());
		HashMap<String, String> user = db.getUserDetails();

		idClient = user.get(DatabaseHandler.KEY_ID);

		mPasswordView_ancien = (EditText) view.findViewById(R.id.password_ancien);
		mPasswordView = (EditText) view.findViewById(R.id.password);
		mPasswordView_confirm = (EditText) view.findViewById(R.id.password_confirm);
		// The action id is not checked, so any editor action on this field submits the form and
		// consumes the event.
		mPasswordView_confirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				attemptUpdate();
				return true;
			}
		});

		Button mButton = (Button) view.findViewById(R.id.btn);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptUpdate();
			}
		});

		pDialog = new TransparentProgressDialog(getActivity(), R.drawable.ic_launcher);

		return view;
	}

	public void attemptUpdate() {
		// Reset errors.
		mPasswordView_ancien.setError(null);
		mPasswordView.setError(null);
		mPasswordView_confirm.setError(null);

		// Store values at the time of the attempt.
		password_ancien = mPasswordView_ancien.getText().toString();
		password = mPasswordView.getText().toString();
		password_confirm = mPasswordView_confirm.getText().toString();

		// Checks run in order and each failure overwrites focusView, so focus lands on the last
		// failing field in code order; e.g. new password "abc" and an empty old one both fail, and
		// focus goes to the old-password field.
		boolean cancel = false;
		View focusView = null;

		// Check for a valid password.
		if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}

		// Check for a valid password.
		if (TextUtils.isEmpty(password_confirm) || !isPasswordValid(password_confirm)) {
			mPasswordView_confirm.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView_confirm;
			cancel = true;
		} 

		// The match check runs only if both new fields passed, so a short password shows the
		// length error instead of a mismatch.
		if (!cancel && !password_confirm.equals(password)) {
			mPasswordView_confirm.setError(getString(R.string.register_password_no_match_error));
			focusView = mPasswordView_confirm;
			cancel = true;
		} 

		// Check for a valid password.
		if (TextUtils.isEmpty(password_ancien) || !isPasswordValid(password_ancien)) {
			mPasswordView_ancien.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView_ancien;
			cancel = true;
		} 
		if (cancel) {
			// There was an error; don't attempt the update and focus the
			// form field with an error.
			focusView.requestFocus();
		} else {
			// With no connection nothing is sent and the progress dialog stays hidden.
			if (ConnectivityHelper.isConnected()){
				pDialog.show();
				LimoJetAPI restApi = RestApiFacade.getRestApi();
				restApi.UpdatePassword(idClient, password_ancien, password, this);

			}else{
				SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
			}

		}
	}

	/**
	 * Needs at least 5 characters: "abcd" fails, "abcde" passes.
	 */
	private boolean isPasswordValid(String password) {
		return password.length() > 4;
	}


	@Override
	public void failure(RetrofitError error) {
		pDialog.dismiss();
		if (!isAdded()) return;
		SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
	}

	@Override
	public void success(Client aResponse, Response response) {
		pDialog.dismiss();
		// The spinner is closed first; after detachment nothing is shown, since getActivity()
		// would be null.
		if (!isAdded()) return;

		if (aResponse!=null){
			// Any result other than "OK" shows the password_no_match_error message rather than a
			// network error.
			if(aResponse.getResult().equals("OK")){
				Toast.makeText(getActivity(),R.string.password_succes , Toast.LENGTH_LONG).show();
				Fragment fragment = new FragmentProfil();
				FragmentTransaction ft= getFragmentManager().beginTransaction();
				ft.addToBackStack("bai.bestweb.limoapps.MainActivity");
				ft.replace(R.id.container, fragment);
				ft.commit();

			}else{
				SimpleAlertDialog.build(getActivity(), getString(R.string.password_no_match_error), getString(android.R.string.ok), null, null).show();
			}
		}else{
			// A null body is reported with the same network message as a failed request.
			SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
		}


	}

}
