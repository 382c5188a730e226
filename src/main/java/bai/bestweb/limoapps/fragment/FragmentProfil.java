/*
 * Shows and edits the logged-in client's profile through the REST API. onCreateView binds the
 * form, links to the password and address screens, reads the client id from the local database
 * and, when online, requests the profile with action set to 0. attemptUpdate validates the form
 * and sends an update with action set to 1. Both requests report to this fragment's success and
 * failure, and success reads the shared action field to tell a profile load from an update result.
 */
package bai.bestweb.limoapps.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bai.bestweb.limoapps.MainActivity;
import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.data.Client;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;
import bai.bestweb.limoapps.utils.DatabaseHandler;
import bai.bestweb.limoapps.utils.MailValidator;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Receives both the profile load and the update result, so each reply arrives as a Client.
 */
public class FragmentProfil  extends Fragment implements Callback<Client>{

	Button btn_suivant;
	View rootView;
	private EditText mFirstNameView;
	private EditText mLastNameView;
	private EditText mAdresseView;
	private EditText mEmailView;
	private EditText mTelView;
	String PasswordConfirm;

	/**
	 * Form values copied in attemptUpdate at the moment of the attempt, then sent to update.
	 */
	String prenom;
	String nom;
	String adresse;
	String email;
	String tel;

	String id_client;

	String password;

	/**
	 * Kind of the last request sent: 0 for the profile load, 1 for the update. success branches on
	 * it.
	 */
	int action = 0;


	AlertDialog alert;

	TransparentProgressDialog pdialog;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_profil, null);
		btn_suivant = (Button) rootView.findViewById(R.id.btn_suivant);

		pdialog = new TransparentProgressDialog(getActivity(), R.drawable.ic_launcher);

		mLastNameView = (EditText) rootView.findViewById(R.id.register_nom);

		mFirstNameView = (EditText) rootView.findViewById(R.id.register_prenom);

		mAdresseView = (EditText) rootView.findViewById(R.id.register_adresse);

		mTelView = (EditText) rootView.findViewById(R.id.register_tel);

		mEmailView = (EditText) rootView.findViewById(R.id.register_email);


		TextView mMdpView = (TextView) rootView.findViewById(R.id.changer_mdp);

		TextView mAdrView = (TextView) rootView.findViewById(R.id.changer_adresse);



		// Both links replace the container and add the transaction to the back stack, so Back
		// returns to this profile screen.
		mMdpView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment fragment = new FragmentUpdatePassword();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack("bai.bestweb.limoapps.MainActivity");
				ft.replace(R.id.container, fragment );
				ft.commit();


			}
		});

		mAdrView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment fragment = new FragmentAdresse();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack("bai.bestweb.limoapps.MainActivity");
				ft.replace(R.id.container, fragment );
				ft.commit();


			}
		});


		Button mUpdateButton = (Button) rootView.findViewById(R.id.register_btn);
		mUpdateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptUpdate();
			}
		});


		DatabaseHandler db = new DatabaseHandler(getActivity());
		HashMap<String, String> user = db.getUserDetails();
		id_client = user.get(DatabaseHandler.KEY_ID);

		// The profile is loaded only when online. Offline, the form stays empty and the network
		// alert appears.
		if (ConnectivityHelper.isConnected()) {
			   pdialog.show();
				action = 0;
			    	LimoJetAPI restApi = RestApiFacade.getRestApi();
		    		restApi.getProfil(id_client,this);
		} else {
            SimpleAlertDialog.build (getActivity(), getString(R.string.network_issue_content),
                    getString(android.R.string.ok), null, null).show();
		}



		return rootView;
	}


	@Override
	public void onResume() {



		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();

	}

	/**
	 * Validates the form and submits a profile update.
	 */
	public void attemptUpdate() {



		// Reset errors.
		mLastNameView.setError(null);
		mFirstNameView.setError(null);
		mEmailView.setError(null);
		mAdresseView.setError(null);
		mTelView.setError(null);

		// Store values at the time of the attempt.
		email = mEmailView.getText().toString();
		tel = mTelView.getText().toString();
		adresse = mAdresseView.getText().toString();
		nom = mLastNameView.getText().toString();
		prenom = mFirstNameView.getText().toString();

		// Every field is checked, not just the first one that fails, so all errors show at once.
		// focusView is overwritten by each later failure, so it ends on the last failing field in
		// check order (email, tel, address, first name, last name).
		boolean cancel = false;
		View focusView = null;
		
		
		// The first character may be '+' or '0', and only digits may follow. For example,
		// "+33612" and "0612" both pass, but "33612" fails.
		String telPattern = "^[+0][0-9]+$";
		
		
		
		
		
		// An empty email gets the required error, not the format error. A non-empty one must pass
		// MailValidator.
		if (TextUtils.isEmpty(email)) {
			mEmailView.setError(getString(R.string.error_field_required));
			focusView = mEmailView;
			cancel = true;
		} else if (!isEmailValid(email)) {
			mEmailView.setError(getString(R.string.error_invalid_email));
			focusView = mEmailView;
			cancel = true;
		}
		
		
		// An empty phone number gets the required error; a non-empty one must match telPattern.
		if (TextUtils.isEmpty(tel)) {
			mTelView.setError(getString(R.string.error_field_required));
			focusView = mTelView;
			cancel = true;
		} else if (!tel.matches(telPattern)) {
			mTelView.setError(getString(R.string.tel_invalid_format));
			focusView = mTelView;
			cancel = true;
		}
		
		
		

		// Address and both names only have to be non-empty.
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
			// There was an error; send nothing and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {

			if (ConnectivityHelper.isConnected()) {
				pdialog.show();
				Log.e("nom__________", nom);
				Log.e("prenom__________", prenom);
				Log.e("adresse__________", adresse);
				Log.e("email__________", email);
					// action is set to 1 before the request, so success treats the reply as an
					// update result.
					action = 1;
				    LimoJetAPI restApi = RestApiFacade.getRestApi();
				    restApi.update(id_client, nom, prenom, adresse, tel, email,this);
			} else {
                SimpleAlertDialog.build (getActivity(), getString(R.string.network_issue_content),
                        getString(android.R.string.ok), null, null).show();

			}      
		}
	}



	private boolean isEmailValid(String email) {
		return MailValidator.isEmailValid(email);
	}










	@Override
	public void failure(RetrofitError error) {

		pdialog.dismiss();
		SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content),
                getString(android.R.string.ok), null, null).show();

	}


	@Override
	public void success(Client aResponse, Response response) {

		pdialog.dismiss();

		// With action 0, a non-null reply fills all five fields. With action 1, a result of "OK"
		// in any letter case shows the update-success alert, and anything else shows the failure
		// message. A null reply shows the network alert in either case.
		if (aResponse != null && action == 0) {

			mLastNameView.setText(aResponse.getLastname());
			mFirstNameView.setText(aResponse.getFirstname());
			mEmailView.setText(aResponse.getEmail());
			mAdresseView.setText(aResponse.getAddress());
			mTelView.setText(aResponse.getPhone());



		} else if (aResponse != null && action == 1) {

			if (aResponse.getResult().equalsIgnoreCase("OK")) {
				pdialog.dismiss();
				SimpleAlertDialog.build(getActivity(), getString(R.string.profil_update_message_ok),
		                getString(android.R.string.ok), null, null).show();
			} else {

				SimpleAlertDialog.build(getActivity(), getString(R.string.password_third_pass_fail),
		                getString(android.R.string.ok), null, null).show();
			}
		} else {
			SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content),
	                getString(android.R.string.ok), null, null).show();
		}

	}


	/**
	 * Starts MainActivity, then finishes the hosting activity, so Back does not return to it.
	 */
	private void openDashBoardAndQuit () {
		Intent nextScreen = new Intent(getActivity(), MainActivity.class);
		startActivity(nextScreen);
		getActivity().finish();
	}



	/**
	 * Shows message with an OK button that goes on to openDashBoardAndQuit.
	 */
	public void showAlertDialog(Context context, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.setMessage(message);       
		alertDialog.setButton("OK" , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {


				openDashBoardAndQuit ();

			}
		});

		alertDialog.show();
	}

}
