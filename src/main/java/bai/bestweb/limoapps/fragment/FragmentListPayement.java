/*
 * Lists the logged-in client's saved cards and lets the user open the card entry screen. The
 * client id is read from the local database and sent with a card request to the REST API, with
 * this fragment as the Retrofit callback, so the answer arrives in success or failure. A progress
 * dialog opens before the request and each callback closes it. When offline, no request is sent
 * and only an alert is shown.
 */
package bai.bestweb.limoapps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.adapter.CustomListAdapterCarte;
import bai.bestweb.limoapps.data.Carte;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;
import bai.bestweb.limoapps.utils.DatabaseHandler;

import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentListPayement extends Fragment implements
		Callback<List<Carte>> {
	View rootView;
	ListView list;
	Button btn_suivant;


	
	TransparentProgressDialog pDialog;

	String id_client;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_list_payement, null);

		list = (ListView) rootView.findViewById(R.id.list);
		pDialog = new TransparentProgressDialog(getActivity(),
				R.drawable.ic_launcher);

		

		DatabaseHandler db = new DatabaseHandler(getActivity());
		HashMap<String, String> user = db.getUserDetails();
		// The id comes from locally stored user details and is the only key sent with the card
		// request.
		id_client = user.get(DatabaseHandler.KEY_ID);
		if (ConnectivityHelper.isConnected()) {

			pDialog.show();

			LimoJetAPI restApi = RestApiFacade.getRestApi();
			// Passing this as the callback means the list is filled later in success, not here.
			restApi.getCartes(id_client, this);
			
		} else {
			SimpleAlertDialog.build(getActivity(),
					getString(R.string.network_issue_content), getString(android.R.string.ok),null, null).show();
		}

		
		TextView btn_add=(TextView)rootView.findViewById(R.id.add_carte);
		
		 btn_add.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 Fragment fragment = new FragmentPayement();
         		 Bundle sac = new Bundle();
				// "add" marks this entry to the card screen, unlike the booking screen, which
				// passes "reservation".
				sac.putString("action", "add");
				
				fragment.setArguments(sac);

         		 FragmentTransaction ft = getFragmentManager()
         				.beginTransaction();

         		// There is no addToBackStack here, so Back from the card screen does not come back
         		// to this list.
         		ft.replace(R.id.container, fragment);
         		ft.commit();

             }
         });
		 return rootView;
	}

	
	 
	@Override
	public void failure(RetrofitError error) {

		pDialog.dismiss();

		SimpleAlertDialog.build(getActivity(),
				getString(R.string.network_issue_content), getString(android.R.string.ok),null, null).show();

	}

	@Override
	public void success(List<Carte> listCarte, Response response) {
		pDialog.dismiss();
		
		// An empty list leaves the ListView without an adapter, so nothing is shown and no message
		// appears.
		if (!listCarte.isEmpty()) {

			CustomListAdapterCarte adapter = new CustomListAdapterCarte(
					getActivity(), getFragmentManager(), listCarte);
			list.setAdapter(adapter);

		} 

	}
}
