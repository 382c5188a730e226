/*
 * Runs the signed-in dashboard. When DatabaseHandler holds no row, it forwards the launch extras
 * to LoginActivity and closes. Otherwise it fixes the orientation from the screen size and shows
 * one screen at a time in R.id.container through openFragment. Menu taps, a launch intent whose
 * type extra is evaluation, and DISPLAY_MESSAGE_ACTION broadcasts all lead to openFragment or to
 * an alert. An evaluation first copies its values into the static fields that FragmentEvaluation
 * reads. The support-number request is asynchronous: onItemClick shows pdialog, and success or
 * failure dismisses it before dialing or alerting.
 */
package bai.bestweb.limoapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import bai.bestweb.limoapps.data.ResponseOkTel;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.fragment.FragmentCourse;
import bai.bestweb.limoapps.fragment.FragmentEvaluation;
import bai.bestweb.limoapps.fragment.FragmentLangue;
import bai.bestweb.limoapps.fragment.FragmentListPayement;
import bai.bestweb.limoapps.fragment.FragmentProfil;
import bai.bestweb.limoapps.fragment.FragmentReservation;
import bai.bestweb.limoapps.menu.SlidingMenuAdapter;
import bai.bestweb.limoapps.menu.SlidingMenuHelper;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;
import bai.bestweb.limoapps.utils.DatabaseHandler;
import bai.bestweb.limoapps.utils.UserFunctions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Dashboard: holds the screens in R.id.container and the sliding menu that opens them.
 */
public class MainActivity extends ActionBarActivity implements OnItemClickListener, Callback<ResponseOkTel> {

	/**
	 * Value of the "type" extra that names a ride to rate.
	 */
	public static final String TYPE_EVALUATION = "evaluation";
	/**
	 * Extra key for the order id that openEvaluation copies into id_order.
	 */
	public static final String KEY_ID_ORDER = "id_order";

	// The ride to rate, read by FragmentEvaluation.
	public static String message, id_client, id_order;

	/**
	 * Menu list toggled by the home button and hidden again by every item tap.
	 */
	ListView mMenu;

	/**
	 * Created once in onCreate and shown while the support-number request runs; each callback
	 * dismisses it.
	 */
	TransparentProgressDialog pdialog;

	/**
	 * Reacts to messages only while the activity is resumed. An evaluation opens over the current
	 * screen with a back-stack entry. Any other message is shown as a plain alert with its
	 * EXTRA_MESSAGE text.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!openEvaluation(intent.getExtras(), true)) {
				SimpleAlertDialog.build(MainActivity.this,
						intent.getStringExtra(LimoJetAPI.EXTRA_MESSAGE),
						getString(android.R.string.ok), null, null).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No stored row means no signed-in user. The extras are copied to the login intent, and
		// finish plus return stop before any layout or menu is built.
		if (new DatabaseHandler(this).getRowCount() == 0) {
			Intent login = new Intent(this, LoginActivity.class);
			if (getIntent().getExtras() != null)
				login.putExtras(getIntent().getExtras());
			startActivity(login);
			finish();
			return;
		}

		setContentView(R.layout.activity_main);

		// Large and xlarge screens are locked to landscape, normal and small ones to portrait. Any
		// other size class keeps the default orientation.
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		mMenu = (ListView) findViewById(R.id.menu);
		mMenu.setAdapter(new SlidingMenuAdapter(this));
		mMenu.setOnItemClickListener(this);
		if (getActionBar() != null)
			getActionBar().setDisplayHomeAsUpEnabled(true);

		pdialog = new TransparentProgressDialog(this, R.drawable.ic_launcher);

		// On recreation the fragment manager restores the container itself, so a first screen is
		// added only on a fresh start. That screen is the evaluation when the launch extras ask
		// for one, and otherwise the booking form. Neither gets a back-stack entry, so back from
		// it closes the activity.
		if (savedInstanceState == null && !openEvaluation(getIntent().getExtras(), false))
			openFragment(new FragmentReservation(), false);
	}

	/**
	 * Opens FragmentEvaluation when the extras name a ride to rate; false otherwise.
	 */
	private boolean openEvaluation(Bundle extras, boolean backStack) {
		// Example: extras with type evaluation and id_order "42" set id_order to "42" and return
		// true. A null bundle or any other type returns false and leaves the static fields as they
		// were.
		if (extras == null || !TYPE_EVALUATION.equals(extras.getString(LimoAppsApplication.KEY_TYPE)))
			return false;
		message = extras.getString(LimoAppsApplication.KEY_MESSAGE);
		id_client = extras.getString(LimoAppsApplication.KEY_ID_CLIENT);
		id_order = extras.getString(KEY_ID_ORDER);
		openFragment(new FragmentEvaluation(), backStack);
		return true;
	}

	private void openFragment(Fragment fragment, boolean backStack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// With backStack true, back undoes the replace and shows the previous screen; every entry
		// uses the same name.
		if (backStack)
			ft.addToBackStack("bai.bestweb.limoapps.MainActivity");
		ft.replace(R.id.container, fragment);
		ft.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// A plain visibility toggle; returning true stops the default up navigation.
			mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The menu is hidden before any action, so it also closes for items that only show a
		// dialog. The case labels are SlidingMenuHelper constants and must be compile-time
		// constants for the switch to build.
		mMenu.setVisibility(View.GONE);
		switch (position) {
		case SlidingMenuHelper.menu_reservation:
			openFragment(new FragmentReservation(), true);
			break;
		case SlidingMenuHelper.menu_course:
			openFragment(new FragmentCourse(), true);
			break;
		case SlidingMenuHelper.menu_profil:
			openFragment(new FragmentProfil(), true);
			break;
		case SlidingMenuHelper.menu_payement:
			openFragment(new FragmentListPayement(), true);
			break;
		case SlidingMenuHelper.menu_legal:
			SimpleAlertDialog.build(this, getString(R.string.legal_notice),
					getString(android.R.string.ok), null, null).show();
			break;
		case SlidingMenuHelper.menu_service:
			// pdialog stays up until success or failure dismisses it; this activity is the
			// callback.
			if (ConnectivityHelper.isConnected()) {
				pdialog.show();
				RestApiFacade.getRestApi().getTel(this);
			} else {
				SimpleAlertDialog.build(this, getString(R.string.network_issue_content),
						getString(android.R.string.ok), null, null).show();
			}
			break;
		case SlidingMenuHelper.menu_langue:
			openFragment(new FragmentLangue(), true);
			break;
		case SlidingMenuHelper.menu_disconnect:
			// finish removes the dashboard, so back from the login screen cannot return to it.
			new UserFunctions().logoutUser(getApplicationContext());
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void success(ResponseOkTel aResponse, Response aArg1) {
		pdialog.dismiss();
		// Only a result equal to OK, ignoring case, opens the dialer prefilled with tel: and the
		// number; ACTION_DIAL leaves placing the call to the user. Any other result, or a null
		// body, shows the unavailable-service message.
		if (aResponse != null && aResponse.getResult().equalsIgnoreCase("OK")) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + aResponse.getTel())));
		} else {
			SimpleAlertDialog.build(this, getString(R.string.service_error_indisponible),
					getString(android.R.string.ok), null, null).show();
		}
	}

	@Override
	public void failure(RetrofitError anError) {
		// Covers network and HTTP errors alike with the same network message.
		pdialog.dismiss();
		SimpleAlertDialog.build(this, getString(R.string.network_issue_content),
				getString(android.R.string.ok), null, null).show();
	}

	/**
	 * enregistrer le suivi de la connectivite et l'ecoute des messages
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ConnectivityHelper.registerDefault(this.getApplicationContext());
		// Paired with the unregister in onPause, so broadcasts sent while the activity is not in
		// front do not reach it.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(LimoJetAPI.DISPLAY_MESSAGE_ACTION));
	}

	/**
	 * annuler le suivi de la connectivite et l'ecoute des messages
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ConnectivityHelper.unregister(this.getApplicationContext());
		unregisterReceiver(mHandleMessageReceiver);
	}
}
