/*
 * Collects the where and when of a booking. setType switches between the two kinds, showing the
 * arrival block for type 0 and the hours field for type 1. Date and time come from pickers that
 * write formatted text into two TextViews. attemptReservation checks the required fields for the
 * current type, packs them under LimoJetAPI keys and replaces the container with FragmentInfos,
 * adding a back-stack entry so back returns to this form.
 */
package bai.bestweb.limoapps.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;

import java.util.Calendar;
import java.util.Locale;

/**
 * Booking form, first step of the booking flow: a transfer (type 0) or an hourly hire (type 1),
 * where and when. It opens FragmentInfos with the booking in its arguments.
 */
public class FragmentReservation extends Fragment implements View.OnClickListener {

	View rootView;
	Button btn_transfert, btn_dispo, btn_suivant;
	EditText dep_adresse, dep_zip, dep_city, dep_country;
	EditText arr_adresse, arr_zip, arr_city, arr_country;
	EditText et_nbr_heure;
	TextView tv_date, tv_heure;
	View layout_arrivee;

	/**
	 * 0 for a transfer, 1 for an hourly hire, as FragmentScreenSlidePage numbers them.
	 */
	int type = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_reservation, null);

		btn_transfert = (Button) rootView.findViewById(R.id.type_transfert);
		btn_dispo = (Button) rootView.findViewById(R.id.type_dispo);
		dep_adresse = (EditText) rootView.findViewById(R.id.dep_adresse);
		dep_zip = (EditText) rootView.findViewById(R.id.dep_zip_code);
		dep_city = (EditText) rootView.findViewById(R.id.dep_city);
		dep_country = (EditText) rootView.findViewById(R.id.dep_country);
		layout_arrivee = rootView.findViewById(R.id.layout_arrivee);
		arr_adresse = (EditText) rootView.findViewById(R.id.arr_adresse);
		arr_zip = (EditText) rootView.findViewById(R.id.arr_zip_code);
		arr_city = (EditText) rootView.findViewById(R.id.arr_city);
		arr_country = (EditText) rootView.findViewById(R.id.arr_country);
		et_nbr_heure = (EditText) rootView.findViewById(R.id.nbr_heure);
		tv_date = (TextView) rootView.findViewById(R.id.date);
		tv_heure = (TextView) rootView.findViewById(R.id.heure);
		btn_suivant = (Button) rootView.findViewById(R.id.btn_suivant);

		btn_transfert.setOnClickListener(this);
		btn_dispo.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		tv_heure.setOnClickListener(this);
		btn_suivant.setOnClickListener(this);
		// Every new view starts as a transfer, with the button backgrounds and visibility set to
		// match.
		setType(0);

		return rootView;
	}

	/**
	 * Type 0 highlights the transfer button and shows the arrival block; type 1 highlights the
	 * other button and shows the hours field instead.
	 */
	private void setType(int type) {
		this.type = type;
		btn_transfert.setBackgroundResource(type == 0 ? R.drawable.btn_btn_1_pressed : R.drawable.btn_btn_1_normal);
		btn_dispo.setBackgroundResource(type == 1 ? R.drawable.btn_btn_1_pressed : R.drawable.btn_btn_1_normal);
		layout_arrivee.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		et_nbr_heure.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The current date and time seed both pickers.
		Calendar c = Calendar.getInstance();
		switch (v.getId()) {
		case R.id.type_transfert:
			setType(0);
			break;
		case R.id.type_dispo:
			setType(1);
			break;
		case R.id.date:
			new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear counts from 0, hence the +1: January 7 prints as -01-07.
					// Locale.US keeps ASCII digits in the text.
					tv_date.setText(String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.heure:
			new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// 24-hour text, as the true argument asks: 9 h 5 min becomes 09:05.
					tv_heure.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			break;
		case R.id.btn_suivant:
			attemptReservation();
			break;
		default:
			break;
		}
	}

	/**
	 * Marks each required field left empty; with none, the booking goes on to FragmentInfos.
	 */
	public void attemptReservation() {
		// Type 0 needs departure, arrival, date and time; type 1 swaps the arrival fields for the
		// hours field.
		TextView[] required = type == 0
				? new TextView[] { dep_adresse, dep_zip, dep_city, dep_country, arr_adresse, arr_zip, arr_city, arr_country, tv_date, tv_heure }
				: new TextView[] { dep_adresse, dep_zip, dep_city, dep_country, et_nbr_heure, tv_date, tv_heure };
		View focusView = null;
		// Walking from the end clears and rechecks every field, and the last assignment wins, so
		// focus goes to the first empty field in array order.
		for (int i = required.length - 1; i >= 0; i--) {
			required[i].setError(null);
			if (TextUtils.isEmpty(required[i].getText())) {
				required[i].setError(getString(R.string.error_field_required));
				focusView = required[i];
			}
		}
		if (focusView != null) {
			focusView.requestFocus();
			return;
		}

		// Every value is a String except TYPE and, for hourly hire, NBR_HEURE, which are ints.
		// Zip, city and country also travel as separate keys next to the joined address.
		Bundle sac = new Bundle();
		sac.putInt(LimoJetAPI.TYPE, type);
		sac.putString(LimoJetAPI.DEPART, address(dep_adresse, dep_zip, dep_city, dep_country));
		sac.putString(LimoJetAPI.DATE, tv_date.getText().toString());
		sac.putString(LimoJetAPI.HEURE, tv_heure.getText().toString());
		sac.putString(LimoJetAPI.DEP_ZIP_CODE, dep_zip.getText().toString());
		sac.putString(LimoJetAPI.DEP_CITY, dep_city.getText().toString());
		sac.putString(LimoJetAPI.DEP_COUNTRY, dep_country.getText().toString());
		if (type == 0) {
			sac.putString(LimoJetAPI.ARRIVE, address(arr_adresse, arr_zip, arr_city, arr_country));
			sac.putString(LimoJetAPI.ARR_ZIP_CODE, arr_zip.getText().toString());
			sac.putString(LimoJetAPI.ARR_CITY, arr_city.getText().toString());
			sac.putString(LimoJetAPI.ARR_COUNTRY, arr_country.getText().toString());
		} else {
			// An hourly hire has no destination, so ARRIVE is an empty string; hours text "3"
			// becomes 3.
			sac.putString(LimoJetAPI.ARRIVE, "");
			sac.putInt(LimoJetAPI.NBR_HEURE, Integer.parseInt(et_nbr_heure.getText().toString()));
		}

		Fragment fragment = new FragmentInfos();
		fragment.setArguments(sac);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Same back-stack name as MainActivity uses; back pops FragmentInfos and shows this form
		// again.
		ft.addToBackStack("bai.bestweb.limoapps.MainActivity");
		ft.replace(R.id.container, fragment);
		ft.commit();
	}

	private static String address(EditText adresse, EditText zip, EditText city, EditText country) {
		// Joins the parts as street, then zip and city, then country: A, Z, C and P give "A, Z C,
		// P".
		return adresse.getText() + ", " + zip.getText() + " " + city.getText() + ", " + country.getText();
	}
}
