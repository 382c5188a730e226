/*
 * Loads priced vehicle offers for the trip described in the fragment's arguments and shows one
 * pager page per returned car. onCreateView reads the Bundle and shows a progress dialog. When a
 * connection exists it starts getCarsPrice with this fragment as the Retrofit callback; otherwise
 * it closes the dialog and shows an alert. On success, the result, discount, localized message and
 * car list go into static fields and into a new ScreenSlidePagerAdapter set on mPager.
 */
package bai.bestweb.limoapps.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.data.Cars;
import bai.bestweb.limoapps.data.ResponseCars;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentVehicule extends Fragment implements
		Callback<ResponseCars> {

	public static ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	View rootView;
	/**
	 * Static, so the latest arguments outlive this instance and any class in the package can read
	 * them.
	 */
	static Bundle sac;

	TransparentProgressDialog pDialog;
	String type = "", dep_zip = "", dep_country = "", arr_zip = "",
			arr_country = "", nbr_hours = "", date = "";
	static String result, discount, message;
	static List<Cars> data = new ArrayList<Cars>();

	int NUM_PAGES = 0;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_vehicule, container,
				false);

		mPager = (ViewPager) rootView.findViewById(R.id.pager);

		// getArguments() must not be null here, because every read below dereferences sac.
		sac = getArguments();

		pDialog = new TransparentProgressDialog(this.getActivity(),
				R.drawable.ic_launcher);
		pDialog.show();
		// Bundle.getInt yields 0 for a missing key, so a missing type or nbr_heure is sent as "0"
		// rather than left empty.
		type = sac.getInt("type") + "";

		// getString yields null for a missing key; these checks keep the empty-string defaults, so
		// the request always carries a value for these four fields.
		if (sac.getString("dep_zip_code") != null)
			dep_zip = sac.getString("dep_zip_code");
		if (sac.getString("dep_country") != null)
			dep_country = sac.getString("dep_country");
		if (sac.getString("arr_zip_code") != null)
			arr_zip = sac.getString("arr_zip_code");
		if (sac.getString("arr_country") != null)
			arr_country = sac.getString("arr_country");
		nbr_hours = sac.getInt("nbr_heure") + "";
		date = sac.getString("date");
		Log.e("type", type);
		Log.e("dep_zip", dep_zip);
		Log.e("dep_city", dep_country);
		Log.e("arr_zip", arr_zip);
		Log.e("arr_city", arr_country);
		Log.e("nbr_hours", nbr_hours);
		if (ConnectivityHelper.isConnected()) {
			LimoJetAPI restApi = RestApiFacade.getRestApi();
			// The call returns at once, so the view is returned while the dialog stays up until
			// success or failure runs.
			restApi.getCarsPrice(type, dep_zip, dep_country, arr_zip,
					arr_country, nbr_hours, date, this);
		} else {
			pDialog.dismiss();
			SimpleAlertDialog.build(getActivity(),
					getString(R.string.network_issue_content),
					getString(android.R.string.ok), null, null).show();
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The pager goes with its view, so it keeps no activity alive.
		mPager = null;
	}

	@Override
	public void failure(RetrofitError error) {
		// The dialog is dismissed before the isAdded check, so it closes even when the fragment
		// has already left its activity, where getString would throw.
		pDialog.dismiss();
		if (!isAdded()) return;
		Log.e("failure", error.toString());

		SimpleAlertDialog.build(getActivity(),
				getString(R.string.network_issue_content) + "  ****  "
						+ error.toString(), getString(android.R.string.ok),
				null, null).show();
	}

	@Override
	public void success(ResponseCars aSearchSuggestion, Response response) {
		pDialog.dismiss();
		if (!isAdded()) return;
		if (aSearchSuggestion != null) {
			Log.e("success", aSearchSuggestion.getResult());
			result = aSearchSuggestion.getResult();
			discount = aSearchSuggestion.getDiscount();

			message = "";
			Resources res = getResources();
			Configuration conf = res.getConfiguration();
			Locale locale = conf.locale;
			String langue = locale.getLanguage();
			// For example, a device language of "fr" picks getMessage_fr(); "en", "de" or any
			// other code picks getMessage_en().
			if ((langue.equals("FR")) || (langue.equals("fr")))
				message = aSearchSuggestion.getMessage_fr();
			else
				message = aSearchSuggestion.getMessage_en();

			data = aSearchSuggestion.getCars();
			Log.d("List cars : ", data.toString());

			// There is one page per car: three cars give NUM_PAGES 3 and positions 0 to 2, and an
			// empty list gives an empty pager.
			NUM_PAGES = data.size();
			mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager(),
					sac, result, discount, message, NUM_PAGES);
			mPager.setAdapter(mPagerAdapter);

		}
	}
}
