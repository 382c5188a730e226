/*
 * Last step of a booking: it lists the client's saved cards and sends the booking through the REST
 * addCourse call, using the trip details carried in the arguments bundle. A booking starts in one
 * of three ways: the validate button with the selected card, automatically when the arguments hold
 * action "res_add", or after a PayPal payment returns. The card list comes from the
 * SearchSuggestionCarte singleton, which this fragment listens to between onResume and onPause. If
 * that list is empty, the card entry screen is opened once. Every booking reports to success or
 * failure, and an "OK" answer leads on to the course screen.
 */
package bai.bestweb.limoapps.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.adapter.CustomListAdapterCarte2;
import bai.bestweb.limoapps.data.Carte;
import bai.bestweb.limoapps.data.ResponseOK;
import bai.bestweb.limoapps.data.SearchSuggestionCarte;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;
import bai.bestweb.limoapps.utils.DatabaseHandler;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentListPayement2 extends Fragment
		implements
		SearchSuggestionCarte.OnSuggestionChangeListenerCarte,
		Callback<ResponseOK> {
	View rootView;
	ListView list;
	Button btn_suivant;

	/**
	 * Static, and replaced by a new adapter each time a non-empty card list arrives.
	 */
	public static CustomListAdapterCarte2 adapter;
	Bundle sac;

	TransparentProgressDialog pDialog;

	String id_client;
	/**
	 * "-1" means no card is selected, and the validate button refuses to book while it holds this
	 * value. This file only reads it.
	 */
	public static String id_carte="-1";
	ImageView mPaypalImageView;
	// The card entry screen opens by itself once, so Back from it stays here.
	boolean cardAsked;
	/**
	 * One configuration is shared by the service start intent and the payment intent, so both use
	 * the same environment and client id.
	 */
	private static  PayPalConfiguration config = new PayPalConfiguration()
	.environment(PayPalConfiguration.ENVIRONMENT_LIVE)
	.clientId("YOUR_PAYPAL_CLIENT_ID");


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_list_payement_2, null);
		
		// The PayPal service started here is stopped in onDestroy.
		Intent intent = new Intent(getActivity(), PayPalService.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		getActivity().startService(intent);

		list = (ListView) rootView.findViewById(R.id.list);

		// This is the fragment's own arguments bundle, not a copy, so the puts and removes below
		// change what the fragment keeps and what it hands on.
		sac = getArguments();

		pDialog = new TransparentProgressDialog(getActivity(),
				R.drawable.ic_launcher);

		

		DatabaseHandler db = new DatabaseHandler(getActivity());
		HashMap<String, String> user = db.getUserDetails();
		id_client = user.get(DatabaseHandler.KEY_ID);

		TextView btn_add = (TextView) rootView
				.findViewById(R.id.add_carte);

		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment fragment = new FragmentPayement();
				// The same bundle, still holding every trip field, goes to the card entry screen,
				// with action set to "reservation".
				sac.putString("action", "reservation");
				fragment.setArguments(sac);

				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();

				ft.replace(R.id.container, fragment);
				ft.commit();

			}
		});
		TextView btn_valider = (TextView) rootView
				.findViewById(R.id.btn_valider);

		btn_valider.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check is a string comparison against the "-1" sentinel, so any other id,
				// even an empty one, counts as selected.
				if (!id_carte.equals("-1")) {
					if (ConnectivityHelper.isConnected()) {

						pDialog.show();

						LimoJetAPI restApi = RestApiFacade.getRestApi();
						// Numeric fields become strings by concatenation: a prix_total of 45.0 is
						// sent as "45.0". The second-to-last argument is "1" when the total is
						// above zero and "0" otherwise, and the last one is empty because there is
						// no payment id on this path.
						restApi.addCourse(id_client,
								sac.getString("id_car"), id_carte,
								
								sac.getInt("type") + "",
								sac.getString("depart"),
								sac.getString("arrive"),
								sac.getString("date"),
								sac.getString("heure"),
								sac.getDouble("prix_total") + "",
								sac.getString("num"),
								sac.getString("pancarte"),
								sac.getString("message"),
								sac.getString("titre"),
								sac.getString("classe"),
								sac.getDouble("prix") + "",

								sac.getString("nbr_per"),
								sac.getString("nbr_pag"),
								sac.getDouble("prix_total")>0?"1":"0","",
								

								FragmentListPayement2.this);

					} else {
						SimpleAlertDialog
								.build(getActivity(),
										getString(R.string.network_issue_content),
										getString(android.R.string.ok),
										null, null).show();
					}
				}
				else
				{
					  SimpleAlertDialog
						.build(getActivity(),
								getString(R.string.carte_obligatoire),
								getString(android.R.string.ok),
								null, null).show();
				}

			}
		});
		// The "" default keeps this from throwing when the arguments have no action. This path
		// takes the card id from the bundle's "id_carte" key, not from the static selection.
		if (sac.getString("action", "").equals("res_add")) {
			if (ConnectivityHelper.isConnected()) {

				pDialog.show();

				LimoJetAPI restApi = RestApiFacade.getRestApi();
				restApi.addCourse(id_client,
						sac.getString("id_car"), sac
						.getString("id_carte"),
						sac.getInt("type") + "",
						sac.getString("depart"),
						sac.getString("arrive"),
						sac.getString("date"),
						sac.getString("heure"),
						sac.getDouble("prix_total") + "",
						sac.getString("num"),
						sac.getString("pancarte"),
						sac.getString("message"),
						sac.getString("titre"),
						sac.getString("classe"),
						sac.getDouble("prix") + "",

						sac.getString("nbr_per"),
						sac.getString("nbr_pag"),
						sac.getDouble("prix_total")>0?"1":"0","",

						FragmentListPayement2.this);
				// Sent once: a view rebuilt from these arguments books nothing again.
				sac.remove("action");

			} else {
				SimpleAlertDialog.build(getActivity(),
						getString(R.string.network_issue_content),
						getString(android.R.string.ok), null,
						null).show();
			}
		}
		
		
		mPaypalImageView = (ImageView) rootView.findViewById(R.id.iv_paypal);

		mPaypalImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// PayPal is always charged the full prix_total, not the separate "prix" value.
				getPayment(sac.getDouble("prix_total"));
			}
		});

		return rootView;
	}
	
	private void getPayment(double paymentAmount) {
		// Going through a String keeps the decimal as written: 0.1 becomes exactly 0.1, while new
		// BigDecimal(0.1) would give 0.1000000000000000055….
		String paymentAmountString = String.valueOf(paymentAmount);
		PayPalPayment payment = new PayPalPayment(new BigDecimal(
				paymentAmountString), "EUR", "LimoApps", PayPalPayment.PAYMENT_INTENT_SALE);

		Intent intent = new Intent(getActivity(), PaymentActivity.class);

		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

		// The fragment's startActivityForResult sends the result to this fragment's
		// onActivityResult, which acts only on this same 123 code.
		startActivityForResult(intent, 123);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is registered before the download so the result reaches it. Because this
		// runs on every resume, the list is reloaded after coming back from the card entry screen.
		SearchSuggestionCarte.getInstance().registerListener(this);
		SearchSuggestionCarte.getInstance().downloadSuggestion(id_client);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the listener means no list change can touch this fragment's views while it is
		// paused.
		SearchSuggestionCarte.getInstance().removeListener(this);
	}


	@Override
	public void onDestroy() {

		// The service is stopped before super.onDestroy, while getActivity() can still be used to
		// build the intent.
		getActivity().stopService(new Intent(getActivity(), PayPalService.class));
		super.onDestroy();
	}

	@Override
	public void onSuggestionChange(List<Carte> aSearchSuggestion) {
		if (!aSearchSuggestion.isEmpty()) {

			// A non-empty list replaces the adapter, and the selection is left to that adapter.
			adapter = new CustomListAdapterCarte2(
					FragmentListPayement2.this.getActivity(), FragmentListPayement2.this.getFragmentManager(), aSearchSuggestion);
			list.setAdapter(adapter);

		} else if (!cardAsked) {
			// No saved card yet: go straight to the card entry screen
			cardAsked = true;
			Fragment fragment = new FragmentPayement();
			sac.putString("action", "reservation");
			fragment.setArguments(sac);

			FragmentTransaction ft = FragmentListPayement2.this
					.getFragmentManager().beginTransaction();
			// Unlike the add button, this transaction goes on the back stack, so Back returns to
			// this fragment.
			ft.addToBackStack("bai.bestweb.limoapps.MainActivity");

			ft.replace(R.id.container, fragment);
			ft.commit();

		}

	}

	@Override
	public void failure(RetrofitError error) {

		pDialog.dismiss();
		// The dialog is closed first so the spinner goes away even when the fragment is detached.
		// getActivity and getString need an attached fragment, so the method stops there.
		if (!isAdded()) return;

		SimpleAlertDialog.build(getActivity(),
				getString(R.string.network_issue_content),
				getString(android.R.string.ok), null, null).show();

	}

	@Override
	public void success(ResponseOK result, Response response) {
		pDialog.dismiss();
		if (!isAdded()) return;

		// Only the exact string "OK" counts as booked; any other answer shows the network alert.
		if (result.getResult().equals("OK")) {
			showAlertDialog(getActivity(),
					getString(R.string.add_res_succes));
		} else {
			SimpleAlertDialog.build(
					getActivity(),
					getString(R.string.network_issue_content),
					getString(android.R.string.ok), null, null).show();
		}
	}

	public void showAlertDialog(Context context, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(message);
		alertDialog.setButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						// The course screen replaces this one without a back-stack entry.
						Fragment fragment = new FragmentCourse();

						FragmentTransaction ft = FragmentListPayement2.this
								.getFragmentManager().beginTransaction();

						ft.replace(R.id.container, fragment);
						ft.commit();

					}
				});

		alertDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the PayPal request code from getPayment is handled; other results are ignored.
		if (requestCode == 123) {
			if (resultCode == Activity.RESULT_OK) {
				PaymentConfirmation confirm = data
						.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT_CONFIRMATION);
				if (confirm != null) {
					Log.e("paymentExample ", "confirm : " + confirm.toString());
					try {
						// The confirmation is turned into JSON text and parsed again, so the id
						// and state can be read from its "response" object.
						String paymentDetails = confirm.toJSONObject()
								.toString(4);
						Log.e("paymentExample", paymentDetails);
						// using JSON
						try {
							JSONObject jsonObj = new JSONObject(paymentDetails)
									.getJSONObject("response");
							String id = jsonObj.getString("id");
							String state = jsonObj.getString("state");
							
							Toast.makeText(getActivity(), state,
									Toast.LENGTH_SHORT).show();

							// The booking is sent with method "2" and the PayPal payment id, where
							// the card paths send "1" or "0" and an empty id.
							addCourse("2", id);

						} catch (JSONException e) {

							// If "response", "id" or "state" is missing, only a toast is shown and
							// no booking is sent.
							Toast.makeText(getActivity(), e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						Log.e("paymentExample",
								"an extremely unlikely failure occurred: ", e);
					}

				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancel or an invalid payment is only logged: no booking is sent and nothing is
				// shown to the user.
				Log.i("paymentExample", "The user canceled.");
			} else if (resultCode == PaymentActivity.RESULT_PAYMENT_INVALID) {
				Log.i("paymentExample",
						"An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
			}
		}
	}
	
	/**
	 * Sends the same trip fields as the card paths, with the card id taken from the bundle's
	 * "id_carte" key. Only the method code and payment id come from the caller.
	 */
	public void addCourse(String method,String id) {
		if (ConnectivityHelper.isConnected()) {
			

			pDialog.show();

			LimoJetAPI restApi = RestApiFacade.getRestApi();
			restApi.addCourse(id_client, sac.getString("id_car"),
					sac.getString("id_carte"), sac.getInt("type") + "",
					sac.getString("depart"), sac.getString("arrive"),
					sac.getString("date"), sac.getString("heure"),
					sac.getDouble("prix_total") + "", sac.getString("num"),
					
					sac.getString("pancarte"),
					sac.getString("message"),
					sac.getString("titre"),
					sac.getString("classe"),
					sac.getDouble("prix") + "",
					sac.getString("nbr_per"), 
					sac.getString("nbr_pag"),
					method,id,

					FragmentListPayement2.this);
		} else {
			// When offline, the alert is the only result: a payment that has already been
			// confirmed is not sent again later.
			SimpleAlertDialog
					.build(getActivity(),
							getString(R.string.network_issue_content),
							getString(android.R.string.ok), null, null)
					.show();
		}
	}
}
