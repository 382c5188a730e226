/*
 * Lists the client's rides in two tabs, past and upcoming. On creation it reads the client id from
 * the local database and requests the rides, and success() sorts them by comparing each ride's
 * date with today's. Two clickable labels switch the single ListView between the two lists by
 * giving it a fresh adapter. Each label is disabled while its own tab is shown. The upcoming list
 * is the one displayed after loading.
 */
package bai.bestweb.limoapps.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.adapter.CustomListAdapterCourse;
import bai.bestweb.limoapps.data.Course;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;
import bai.bestweb.limoapps.utils.DatabaseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentCourse extends Fragment implements Callback<List<Course>> {

	
	TextView passee;
	TextView avenir;
	ListView list;
	View rootView;
	TransparentProgressDialog pDialog;
	/**
	 * Both lists are filled by success(), which empties them first, so a view rebuilt from the
	 * back stack shows each course once.
	 */
	List<Course> dataPass = new ArrayList<Course>();
	List<Course> dataAven = new ArrayList<Course>();
	
	String id_client;
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_course, null);
		
		passee = (TextView) rootView.findViewById(R.id.passee);
		avenir = (TextView) rootView.findViewById(R.id.avenir);
		
		list = (ListView) rootView.findViewById(R.id.list);
		
		pDialog = new TransparentProgressDialog(getActivity(), R.drawable.ic_launcher);
		DatabaseHandler db = new DatabaseHandler(getActivity());
		HashMap<String, String> user = db.getUserDetails();
		id_client = user.get(DatabaseHandler.KEY_ID);
		if (ConnectivityHelper.isConnected()) {
			pDialog.show();
			LimoJetAPI restApi = RestApiFacade.getRestApi();
			restApi.getCourses(id_client, this);
		} else {
			 SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
		}
		
		
		
		// This starting state matches what success() displays: upcoming is shown, so its label is
		// disabled and the past label is the one that can be clicked.
		passee.setEnabled(true);
		avenir.setEnabled(false);
		passee.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new adapter over dataPass is made on each click; clicking before the reply
				// arrives shows an empty list.
				CustomListAdapterCourse adapter = new CustomListAdapterCourse(
						getActivity(), dataPass);
				list.setAdapter(adapter);
				passee.setBackgroundResource(R.drawable.tab_btn); 
				avenir.setBackgroundResource(R.drawable.tab_btn_2); 
				passee.setEnabled(false);
				avenir.setEnabled(true);
			}
		});
		
		
		avenir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomListAdapterCourse adapter = new CustomListAdapterCourse(
						getActivity(), dataAven);
				list.setAdapter(adapter);
				
				// The background swap mirrors the past tab: the active tab gets tab_btn and the
				// other gets tab_btn_2.
				passee.setBackgroundResource(R.drawable.tab_btn_2); 
				avenir.setBackgroundResource(R.drawable.tab_btn); 
				passee.setEnabled(true);
				avenir.setEnabled(false);
			}
		});
		
		return rootView;
		
	}

	@Override
	public void failure(RetrofitError error) {
		pDialog.dismiss();
		// The Retrofit error text is appended to the network message for display.
		SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content)  + "------"+error.toString(), getString(android.R.string.ok), null, null).show();
	}

	@SuppressLint("SimpleDateFormat") @Override
	public void success(List<Course> courses, Response response) {
		pDialog.dismiss();
		Log.e("courses", "" + (courses != null ? courses.size() : 0));
		// A null or empty list gets the network message, and both lists keep their earlier
		// content.
		if (courses != null && !courses.isEmpty()) {
			
			dataPass.clear();
			dataAven.clear();
			for (int i = 0; i < courses.size(); i++) {
				
				Course item = courses.get(i);

				// Today is formatted with the same day-only pattern and parsed back. This drops
				// the time of day, so both dates sit at midnight and compare by day alone.
				SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
				Date dateCourse = null;
				  Date dateJour = null;
				  Date dateJJ = new Date();
				try {
					dateCourse= date.parse(item.getDate());
					String ddJJ = date.format(dateJJ);
					 dateJour= date.parse(ddJJ);
					
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// courses before today are past, the rest are upcoming
				if (dateJour != null && dateCourse != null) {
				if (dateJour.after(dateCourse)) {
					dataPass.add(item);
				} else {
					dataAven.add(item);
				}
				
				}
			}
			// Each load ends by showing the upcoming list, matching the initial state of the tab
			// labels.
			CustomListAdapterCourse adapter = new CustomListAdapterCourse(
					getActivity(), dataAven);
			list.setAdapter(adapter);
		}else{
			SimpleAlertDialog.build(getActivity(), getString(R.string.network_issue_content), getString(android.R.string.ok), null, null).show();
		}

	}

	

}
