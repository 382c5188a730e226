/*
 * Collects a payment card for the logged-in client, sends it to the REST API, then moves on to a
 * card list fragment. onCreateView binds the views, reads the client id from the local database
 * and keeps the fragment arguments. The three brand rows set type through onClick, and the date
 * field opens a month/year dialog that sets date. The next button runs addCarte, which checks
 * connectivity, the CVV length and that date is set before calling restApi.addCarte with this
 * fragment as the Retrofit callback. success and failure both dismiss the progress dialog, and on
 * an OK result the button in showAlertDialog replaces the container with a list fragment chosen by
 * the "action" argument.
 */
package bai.bestweb.limoapps.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.data.ResponseOK;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;
import bai.bestweb.limoapps.utils.DatabaseHandler;
import bai.bestweb.limoapps.utils.MonthYearPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Listens for taps on the three brand rows and receives the add-card result through success and
 * failure below.
 */
public class FragmentPayement  extends Fragment implements OnClickListener, Callback<ResponseOK>{

	
	LinearLayout master ;
	LinearLayout amex ;
	LinearLayout visa ;
	ImageView select_master;
    ImageView select_amex;
    ImageView select_visa;
	
	ImageView icon_master;
	ImageView icon_amex;
	ImageView icon_visa;
	

	/**
	 * Card brand sent with the card. It starts as "master_card", so a card can be sent without
	 * tapping a brand row, and onClick replaces it with "master_card", "amex" or "visa".
	 */
	String type="master_card";
	/**
	 * Expiry as "yyyy-MM-01". It stays null until the month/year dialog is confirmed, and addCarte
	 * sends nothing until then.
	 */
	String date;
	
	Button btn_suivant;
	EditText et_num;
	TextView tv_date;
	EditText et_cvv;
	
	/**
	 * Client id read once from the stored user details in onCreateView and passed to the API on
	 * every submit.
	 */
	String id_client;
	
	/**
	 * Fragment arguments kept for showAlertDialog, which reads "action" from them and, on the
	 * non-"add" path, adds keys before passing the same bundle on.
	 */
	Bundle sac;
	

	
	 /**
	  * Set only by OnSetDate, from today's date, as the start value of the date picker.
	  */
	 private int mYear, mMonth, mDay;
	                              
	 View rootView;
	 
	 /**
	  * Month/year dialog last built by the date field. Its OK handler calls cancel on this
	  * reference, which works because it is assigned before the dialog is shown.
	  */
	 AlertDialog alert=null;
	 DatePickerDialog dpd;
	 
	 TransparentProgressDialog pDialog;
	public FragmentPayement() {
	}
	 
	 MonthYearPicker myp;
	 
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_payement, null);
		       
		
		master = (LinearLayout) rootView.findViewById(R.id.master);
		amex = (LinearLayout) rootView.findViewById(R.id.amex);
		visa = (LinearLayout) rootView.findViewById(R.id.visa);
		
		select_master = (ImageView) rootView.findViewById(R.id.select_master);
		select_amex = (ImageView) rootView.findViewById(R.id.select_amex);
		select_visa = (ImageView) rootView.findViewById(R.id.select_visa);
		
		icon_master = (ImageView) rootView.findViewById(R.id.icon_master);
		icon_amex = (ImageView) rootView.findViewById(R.id.icon_amex);
		icon_visa = (ImageView) rootView.findViewById(R.id.icon_visa);

        et_num = (EditText) rootView.findViewById(R.id.num);
		tv_date = (TextView) rootView.findViewById(R.id.date);
		et_cvv = (EditText) rootView.findViewById(R.id.cvv);

	    
		// Each tap builds a new dialog with two spinners: months 01 to 12, and eleven years from
		// the current one on. In 2024, for example, the years run from 2024 to 2034.
		tv_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			    LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View view = inflater.inflate(R.layout.inflater_datapiker, null);

				final Spinner sp_mois = (Spinner)view.findViewById(R.id.sp_mois);
				final Spinner sp_annee = (Spinner)view.findViewById(R.id.sp_annee);
				Button ok = (Button)view.findViewById(R.id.btn_ok);
				List<String> listMois = new ArrayList<String>();
				listMois.add("01");
				listMois.add("02");
				listMois.add("03");
				listMois.add("04");
				listMois.add("05");
				listMois.add("06");
				listMois.add("07");
				listMois.add("08");
				listMois.add("09");
				listMois.add("10");
				listMois.add("11");
				listMois.add("12");

				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listMois);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				sp_mois.setAdapter(dataAdapter);
			    
				Date dateNew = new Date();
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			    String dd = sdf.format(dateNew);
		    // The current year is found by formatting today's date with "yyyy" and parsing the
		    // text back to an int.
		    int annee=Integer.parseInt(dd);
		    List<String> listAnnee = new ArrayList<String>();
		    for(int i=0; i <= 10; i++){
			    listAnnee.add(String.valueOf(annee+i));  
				}
			ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listAnnee);
			dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

          sp_annee.setAdapter(dataAdapter2);
		  ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the dialog, then reads both spinners. For month "03" and year "2026"
					// the field shows "03-2026" and date becomes "2026-03-01", so the day part is
					// always 01.
					alert.cancel();
					 String mois = (String) sp_mois.getSelectedItem();
					 String ans  = (String) sp_annee.getSelectedItem();
					 tv_date.setText(mois+"-"+ans);
					 date = ans+"-"+mois+"-01";
					
				}
			});
			  // The view is attached after create and before show, and the dialog is stored in
			  // alert so the OK handler above can close it.
			  alert = builder.create();
		       alert.setView(view);
		       alert.show();
			}
		});

		master.setOnClickListener(this);
		amex.setOnClickListener(this);
		visa.setOnClickListener(this);
		
		

	
		
		btn_suivant = (Button) rootView.findViewById(R.id.btn_suivant);
		
		btn_suivant.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				addCarte(); 
				
				
			}
		});
		

		
		
		// Progress dialog shown while the add-card request runs; success and failure both dismiss
		// it.
		pDialog = new TransparentProgressDialog(getActivity(), R.drawable.ic_launcher);
		
		DatabaseHandler db = new DatabaseHandler(getActivity());
		HashMap<String, String> user = db.getUserDetails();
		id_client = user.get(DatabaseHandler.KEY_ID);
		
		// Arguments captured here; showAlertDialog needs them to hold an "action" string.
		sac = getArguments();
		
		return rootView;
	}
	
	
	/**
	 * The CVV length is checked here, and it must be 3 or 4 characters, then the expiry is
	 * required. The card number goes out as typed, and an empty number is still sent.
	 */
	public void addCarte() {
		
		// Connectivity is checked first, so with no network neither the CVV nor the expiry is
		// looked at and only the network alert appears.
		if (ConnectivityHelper.isConnected()) {
			String num = et_num.getText().toString();
			String cvv = et_cvv.getText().toString();
			
			// "123" and "1234" pass, while "12" or "12345" bring up the CVV error alert. The
			// expiry check is nested inside this branch, so it runs only once the CVV length
			// passes.
			if (cvv.length() >= 3 && cvv.length() <= 4 ) {
			if (date == null) {
				// A missing expiry marks the date field with an error and returns before the
				// progress dialog is shown.
				tv_date.setError(getString(R.string.error_field_required));
				return;
			}
			pDialog.show();
			    LimoJetAPI restApi = RestApiFacade.getRestApi();
		        // The call is asynchronous, and its outcome comes back through success or failure
		        // on this fragment.
		        restApi.addCarte(id_client, num, date, cvv, type, this);
			} else {
				SimpleAlertDialog.build (getActivity(), getString(R.string.cvv_errone),
		                getString(android.R.string.ok), null, null).show();
			}
		} else {

            SimpleAlertDialog.build (getActivity(), getString(R.string.network_issue_content),
                    getString(android.R.string.ok), null, null).show();
			
		}
	}

	
	
	
	@Override
	public void onClick(View v) {
		
		// The tapped row's select and icon images take the pressed drawables, the other two rows
		// go back to their normal drawables, and type takes that brand's value. Any other view id
		// is ignored.
		switch (v.getId()) {
		case R.id.master:
			
            select_master.setImageResource(R.drawable.btn_select_pressed);
            select_amex.setImageResource(R.drawable.btn_select_normal);
            select_visa.setImageResource(R.drawable.btn_select_normal);
            
            icon_master.setImageResource(R.drawable.btn_master_card_pressed);
            icon_amex.setImageResource(R.drawable.btn_amex_card_normal);
            icon_visa.setImageResource(R.drawable.btn_visa_card_normal);
            
            type = "master_card";
			break;
			
		case R.id.amex:
			
            select_master.setImageResource(R.drawable.btn_select_normal);
            select_amex.setImageResource(R.drawable.btn_select_pressed);
            select_visa.setImageResource(R.drawable.btn_select_normal);
            
            icon_master.setImageResource(R.drawable.btn_master_card_normal);
            icon_amex.setImageResource(R.drawable.btn_amex_card_pressed);
            icon_visa.setImageResource(R.drawable.btn_visa_card_normal);
            
            type = "amex";
	    break;
	    
		case R.id.visa:
			
            select_master.setImageResource(R.drawable.btn_select_normal);
            select_amex.setImageResource(R.drawable.btn_select_normal);
            select_visa.setImageResource(R.drawable.btn_select_pressed);
            
            icon_master.setImageResource(R.drawable.btn_master_card_normal);
            icon_amex.setImageResource(R.drawable.btn_amex_card_normal);
            icon_visa.setImageResource(R.drawable.btn_visa_card_pressed);
            
            type = "visa";
            
		break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * Expiry picker built on the platform date dialog, starting at today with earlier dates
	 * blocked. Like the month/year dialog it writes both tv_date and date, but here date carries
	 * the picked day instead of 01.
	 */
	public class OnSetDate implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			
			dpd = new DatePickerDialog(v.getContext(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {
                        	String JJ = "";
                        	String MM = "";
                        	// monthOfYear is zero-based, so 1 is added to it. Picking March (2),
                        	// day 5, 2026 gives "03-2026" in the field and "2026-03-05" in date;
                        	// October (9) is not below 9 and gets no leading zero, giving "10".
                        	if (monthOfYear <9) {
                        		MM = "0";
								}
                        	if (dayOfMonth <10) {
								JJ = "0";
								}
                        	tv_date.setText(MM+(monthOfYear + 1)+"-"+year);
                        	date = year+"-"+MM+(monthOfYear + 1)+"-"+JJ+dayOfMonth;
                        }
                    }, mYear, mMonth, mDay);
			
			
			// Hide the day field so only month and year are picked
			int dayId = getActivity().getResources().getIdentifier("android:id/day", null, null);
	        // getIdentifier returns 0 when the platform has no such id, and findViewById may
	        // return null, so both are checked before the day column is hidden.
	        if(dayId != 0){
	          View dayPicker = dpd.getDatePicker().findViewById(dayId);
	          if(dayPicker != null){
	            dayPicker.setVisibility(View.GONE);
	          }
	        }
			// The minimum is the moment c was read, which keeps any earlier date from being
			// picked.
			dpd.getDatePicker().setMinDate(c.getTimeInMillis());
			dpd.show();
			
		}
		
	}



	@Override
	public void failure(RetrofitError error) {
		
		// Any transport or HTTP error closes the progress dialog and shows the generic network
		// alert.
		pDialog.dismiss();
		SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content),
                getString(android.R.string.ok), null, null).show();
		
	}


	@Override
	public void success(ResponseOK result, Response response) {
		
		pDialog.dismiss();
		// The result string picks the outcome: "OK" shows the success dialog with the returned id,
		// "false-card" shows the card-rejected alert, and any other value shows the network alert.
		if (result.getResult().equals("OK")) {
			showAlertDialog(getActivity(), getString(R.string.add_succes),result.getId());
		} else if(result.getResult().equals("false-card")){
			SimpleAlertDialog.build (getActivity(), getString(R.string.false_card),
	                getString(android.R.string.ok), null, null).show();
		} else {
			
            SimpleAlertDialog.build (getActivity(), getString(R.string.network_issue_content),
                    getString(android.R.string.ok), null, null).show();
		}
	}
	
	
	/**
	 * The OK button replaces the container without adding to the back stack. With action "add" it
	 * opens FragmentListPayement with the bundle unchanged; otherwise it sets action to "res_add"
	 * and id_carte to id, then opens FragmentListPayement2 with the same bundle.
	 */
	public void showAlertDialog(Context context, String message, final String id) {
		       AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		
		        alertDialog.setMessage(message);       
		        alertDialog.setButton("OK" , new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	Fragment fragment;
		            	if(sac.getString("action").equals("add")){
            				fragment = new FragmentListPayement();
		            	} else {
		            		sac.putString("action", "res_add");
		            		sac.putString("id_carte", id);
		            		fragment = new FragmentListPayement2();
		            	}
            			
            			fragment.setArguments(sac);
            			FragmentTransaction ft = getFragmentManager().beginTransaction();
            			ft.replace(R.id.container, fragment );
            			ft.commit();

		            }
		            });
		   
		        alertDialog.show();
		    }

}
