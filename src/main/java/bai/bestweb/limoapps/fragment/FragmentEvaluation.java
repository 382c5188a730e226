/*
 * Lets the client rate a finished ride with stars and a comment, and sends both to the REST
 * service. The ride and client ids come from static fields of MainActivity, which also supplies
 * the text shown above the stars. attemptEvaluation() converts the stars into a note and sends it,
 * and this fragment receives the Retrofit reply. An "OK" result opens a dialog whose button
 * replaces the screen with FragmentReservation.
 */
package bai.bestweb.limoapps.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import bai.bestweb.limoapps.MainActivity;
import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.data.ResponseOK;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentEvaluation extends Fragment implements Callback<ResponseOK> {

	View rootView;
	Button btn_suivant;
	private TextView mNoteView;
	private RatingBar mRatingView;
	private EditText mCommentaireView;
	/**
	 * Note sent to the server, derived from rating; null when no star is set.
	 */
	String note;
	double rating;
	String commentaire;
	TransparentProgressDialog pdialog;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_evaluation, null);

		btn_suivant = (Button) rootView.findViewById(R.id.btn_valider);
		pdialog = new TransparentProgressDialog(getActivity(),
				R.drawable.ic_launcher);

		mNoteView = (TextView) rootView.findViewById(R.id.tv_note);
		mRatingView = (RatingBar) rootView.findViewById(R.id.ratingBar1);
		mCommentaireView = (EditText) rootView.findViewById(R.id.et_commentaire);

		// The displayed text is read once from the static MainActivity.message when the view is
		// built.
		mNoteView.setText(MainActivity.message);
		btn_suivant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				attemptEvaluation();
			}
		});

		// The listener only logs the new value; the rating is read again from the bar when the
		// user submits.
		mRatingView.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar mRatingView, float rating,
					boolean fromUser) {
					Log.e("mRatingView", String.valueOf(rating));
			}
		});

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
	 * Reads the rating and comment and sends them.
	 */
	public void attemptEvaluation() {

		// Store values at the time of the attempt.
		rating = mRatingView.getRating();
		
		// half-star rating mapped to a note out of 10; none without stars
		note = null;
		// Each half star adds one point, so the note is twice the rating: 3.5 stars gives "7" and
		// 5.0 gives "10". The exact comparisons match only these ten half-star values; any other
		// rating leaves note null.
		if(rating==0.5){
			note="1";
		}else if(rating== 1.0){
			note="2";
		}else if(rating== 1.5){
			note="3";
		}else if(rating== 2.0){
			note="4";
		}else if(rating== 2.5){
			note="5";
		}else if(rating== 3.0){
			note="6";
		}else if(rating== 3.5){
			note="7";
		}else if(rating== 4.0){
			note="8";
		}else if(rating== 4.5){
			note="9";
		}else if(rating== 5.0){
			note="10";
		}
		commentaire = mCommentaireView.getText().toString();
		
		// The comment is sent as typed, possibly empty; only the network check stands before the
		// request.
		if (ConnectivityHelper.isConnected()) {
			pdialog.show();
			LimoJetAPI restApi = RestApiFacade.getRestApi();
			restApi.setEvaluation(MainActivity.id_client, MainActivity.id_order, note, commentaire,
					this);
		} else {
			 SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
		}

	}

	@Override
	public void failure(RetrofitError error) {
		pdialog.dismiss();
		SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
	}

	@Override
	public void success(ResponseOK aResponse, Response response) {
		pdialog.dismiss();
		// Success is a result of "OK" in any letter case; any other result shows the network
		// message.
		if (aResponse.getResult().equalsIgnoreCase("OK")) {

			// succes, inform the user
			
			showAlertDialog(getActivity(), getString(R.string.password_succes));
		} else {
			// error inform the user
			SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
		}

	}

	/**
	 * The dialog's OK button replaces the container content with a new FragmentReservation and
	 * puts the transaction on the back stack, so back returns to this screen.
	 */
	public void showAlertDialog(Context context, String message) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Fragment fragment = new FragmentReservation();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.addToBackStack("bai.bestweb.limoapps.MainActivity");
				ft.replace(R.id.container, fragment);
				ft.commit();

			}
		});

		alertDialog.show();
	}
}
