/*
 * Shows and edits the client's billing address. On creation it reads the client id from the local
 * database and asks the REST service for the stored address. The update button validates the form
 * and sends all six fields back. Both requests report to this fragment as their Retrofit callback,
 * so the shared action field tells success() whether a reply answers the load (0) or the update
 * (1). The address id received by the load is kept and sent with every later update.
 */
package bai.bestweb.limoapps.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import bai.bestweb.limoapps.MainActivity;
import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.data.Adresse;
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

public class FragmentAdresse extends Fragment implements Callback<Adresse> {

	private EditText mSocieteView;
	private EditText mRueView;
	private EditText mVilleView;
	private EditText mCodeView;
	private EditText mPaysView;
	private EditText mTvaView;
	/**
	 * Client id read from the local user record in onCreateView; every request sends it.
	 */
	String id_client;
	/**
	 * Stays at "-1" until a load succeeds with an address, so an update sent before that carries
	 * "-1".
	 */
	String id_adresse="-1";
	View rootView;
	TransparentProgressDialog pdialog;
	/**
	 * Set just before each request, 0 for the load and 1 for the update, and read by success() to
	 * choose how to handle the reply.
	 */
	int action = 0;
	/**
	 * These hold the last values read from the form by attemptUpdate() and are passed unchanged to
	 * the update call.
	 */
	String societe;
	String rue;
	String ville;
	String code;
	String pays;
	String tva;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_adresse, null);

		pdialog = new TransparentProgressDialog(getActivity(),
				R.drawable.ic_launcher);
		mSocieteView = (EditText) rootView.findViewById(R.id.societe);
		mRueView = (EditText) rootView.findViewById(R.id.rue);
		mVilleView = (EditText) rootView.findViewById(R.id.ville);
		mCodeView = (EditText) rootView.findViewById(R.id.code_postal);
		mPaysView = (EditText) rootView.findViewById(R.id.pays);
		mTvaView = (EditText) rootView.findViewById(R.id.tva);

		Button mUpdateButton = (Button) rootView
				.findViewById(R.id.register_btn);
		mUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				attemptUpdate();
			}
		});

		// The stored user details supply only the client id. The address itself comes from the
		// server, and is requested only when a connection is present.
		DatabaseHandler db = new DatabaseHandler(getActivity());
		HashMap<String, String> user = db.getUserDetails();
		id_client = user.get(DatabaseHandler.KEY_ID);
		if (ConnectivityHelper.isConnected()) {
			pdialog.show();
			action=0;
			LimoJetAPI restApi = RestApiFacade.getRestApi();
			restApi.getAdresse(id_client, this);
		} else {
			 SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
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
	 * Validates the form and sends the update of the address.
	 */
	public void attemptUpdate() {

		// Reset errors.
		mSocieteView.setError(null);
		mRueView.setError(null);
		mVilleView.setError(null);
		mCodeView.setError(null);
		mPaysView.setError(null);
		// Store values at the time of the attempt.

		societe = mSocieteView.getText().toString();
		rue = mRueView.getText().toString();
		ville = mVilleView.getText().toString();
		code = mCodeView.getText().toString();
		pays = mPaysView.getText().toString();
		tva = mTvaView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// The checks run from the last field up to the first, and each one overwrites focusView,
		// so focus lands on the topmost empty field. For example, with rue and pays empty, both
		// show an error and rue gets focus. The VAT field is neither checked nor has its error
		// reset.
		if (TextUtils.isEmpty(pays)) {
			mPaysView.setError(getString(R.string.error_field_required));
			focusView = mPaysView;
			cancel = true;
		}
		if (TextUtils.isEmpty(code)) {
			mCodeView.setError(getString(R.string.error_field_required));
			focusView = mCodeView;
			cancel = true;
		}
		if (TextUtils.isEmpty(ville)) {
			mVilleView.setError(getString(R.string.error_field_required));
			focusView = mVilleView;
			cancel = true;
		}
		if (TextUtils.isEmpty(rue)) {
			mRueView.setError(getString(R.string.error_field_required));
			focusView = mRueView;
			cancel = true;
		}
		
		if (TextUtils.isEmpty(societe)) {
			mSocieteView.setError(getString(R.string.error_field_required));
			focusView = mSocieteView;
			cancel = true;
		}
		
		// Nothing is sent while any required field is empty. Otherwise the update goes out only
		// when connected, with action set to 1 so the reply is read as an update result.
		if (cancel) {
            focusView.requestFocus();
        } else {
        	if (ConnectivityHelper.isConnected()) {
    			pdialog.show();
    			action=1;
    			LimoJetAPI restApi = RestApiFacade.getRestApi();
    			restApi.updateAdresse(id_client, id_adresse, societe, rue, ville, code, pays, tva, this);
    		} else {
    			 SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
    		}
        }
	}

	@Override
	public void failure(RetrofitError error) {
		pdialog.dismiss();
		// The same network message serves both requests, with the Retrofit error text appended
		// after a few spaces.
		SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content) + "    "+error.toString() , getString(android.R.string.ok), null, null).show();
	}

	@Override
	public void success(Adresse aResponse, Response response) {
		pdialog.dismiss();
		// A load reply fills every field and records the address id, which later updates send
		// back.
		if(action==0){
				if (aResponse != null) {
					id_adresse = aResponse.getId_adresse();
					mSocieteView.setText(aResponse.getSociete());
					mRueView.setText(aResponse.getRue());
					mVilleView.setText(aResponse.getVille());
					mCodeView.setText(aResponse.getPostcode());
					mPaysView.setText(aResponse.getPays());
					mTvaView.setText(aResponse.getTva());
				} else {
					// no address stored for this client
					 SimpleAlertDialog.build(getActivity(), getString(R.string.aucun_info), getString(android.R.string.ok), null, null).show();
				}
		}else{
			// For an update reply only the presence of a body is checked: any non-null Adresse
			// counts as success.
			if (aResponse != null) {
				 SimpleAlertDialog.build(getActivity(), getString(R.string.profil_update_message_ok), getString(android.R.string.ok), null, null).show();
			} else {
				SimpleAlertDialog.build(getActivity(), getString(R.string.service_error_indisponible), getString(android.R.string.ok), null, null).show();
			}
		}
	}

	/**
	 * Starts MainActivity and finishes the current activity, so back does not return here.
	 */
	private void openDashBoardAndQuit() {
		Intent nextScreen = new Intent(getActivity(), MainActivity.class);
		startActivity(nextScreen);
		getActivity().finish();

	}

	/**
	 * Function to display simple Alert Dialog
	 * 
	 * @param context
	 *            - application context
	 * @param message
	 *            - alert message
	 * */
	@SuppressWarnings("deprecation")
	public void showAlertDialog(Context context, String message) {
		// Builds a dialog whose single OK button leads to openDashBoardAndQuit().
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				openDashBoardAndQuit();

			}
		});

		alertDialog.show();
	}
}
