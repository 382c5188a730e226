/*
 * Signs a user in with email and password and routes by the server result. After local validation
 * and a connectivity check, attemptLogin sends the credentials, an empty-by-default device token
 * and the platform name through the shared REST API, with this activity as callback. "OK" replaces
 * the stored user with the returned client, keeping the typed password, and opens the main screen.
 * "non_active" hands the returned code and client id to the confirmation screen, and other results
 * show an authentication failure. The class also handles the register and forgotten-password
 * links.
 */
package bai.bestweb.limoapps;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bai.bestweb.limoapps.data.Client;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;
import bai.bestweb.limoapps.utils.DatabaseHandler;
import bai.bestweb.limoapps.utils.MailValidator;
import bai.bestweb.limoapps.utils.UserFunctions;
import bai.bestweb.limoapps.utils.Utilis;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A login screen that offers login via email/password.
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends ActionBarActivity implements
		Callback<Client>, OnClickListener {

	int action = 0;

	public static final int REGISTER_ACTIVITY_REQUEST = 101, FORGET_PASSWORD_STEP_ONE = 102;

	AlertDialog alert;
	// Values for email and password at the time of the login attempt.
	private EditText mEmailView;
	private EditText mPasswordView;

	/**
	 * email and password hold the values of the last attempt and are read again in success, which
	 * stores the password; code and idClient are filled from a non_active response for the
	 * confirmation screen.
	 */
	String email, password, code, idClient,regId=null;
	
	SharedPreferences sharedpreferences;

	private View mRegisterButton;
	private View mPasswordForgotten;

	TransparentProgressDialog pdialog;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	 
		// Besides locking orientation by screen size, each branch records the chosen mode through
		// Utilis.setType: landscape for large and xlarge, portrait for normal and small.
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			Utilis.setType("LANDSCAPE");
			 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			
		
			Utilis.setType("PORTRAIT");
			 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			Utilis.setType("PORTRAIT");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else  if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			
			
			Utilis.setType("LANDSCAPE");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		
		// Set up the login form.
		mEmailView = (EditText) findViewById(R.id.et_email);
		mPasswordView = (EditText) findViewById(R.id.et_password);
		mPasswordView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int id,
							KeyEvent keyEvent) {
						// Every editor action on the password field, such as pressing done on the
						// keyboard, starts a login, and returning true marks the action as
						// handled.
						attemptLogin();
						return true;
					}
				});
		
		mRegisterButton = findViewById(R.id.inscrire);
		mPasswordForgotten = findViewById(R.id.password_forgetton);

		mRegisterButton.setOnClickListener(this);
		mPasswordForgotten.setOnClickListener(this);
		
		Button mEmailSignInButton = (Button) findViewById(R.id.btn_login);
		mEmailSignInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptLogin();
			}
		});

		pdialog = new TransparentProgressDialog(this, R.drawable.ic_launcher);
		
	}

	public void attemptLogin() {

		// Reset errors.
		mEmailView.setError(null);
		mPasswordView.setError(null);

		// Store values at the time of the login attempt.
		email = mEmailView.getText().toString();
		password = mPasswordView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Password is checked before email, so when both fail, focusView ends on the email field,
		// the first one on the form.
		if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}
		// An empty email gets the required-field error; a non-empty one that MailValidator rejects
		// gets the invalid-email error.
		if (TextUtils.isEmpty(email)) {
			mEmailView.setError(getString(R.string.error_field_required));
			focusView = mEmailView;
			cancel = true;
		} else if (!isEmailValid(email)) {
			mEmailView.setError(getString(R.string.error_invalid_email));
			focusView = mEmailView;
			cancel = true;
		}
		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {

			if (ConnectivityHelper.isConnected()) {
				pdialog.show();
				action=0;
				LimoJetAPI restAdapter = RestApiFacade.getRestApi();
				// A null token is sent as an empty string.
				if(regId==null) regId="";
				restAdapter.authentication(email, password,regId,"Android", this);

			
			} else {

				SimpleAlertDialog.build(LoginActivity.this,
						getString(R.string.network_issue_content),
						getString(android.R.string.ok), null, null).show();
			}
		}
		
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

	}

	private boolean isEmailValid(String email) {
		 
		return MailValidator.isEmailValid(email);
	}

	private boolean isPasswordValid(String password) {
		// Requires strictly more than four characters: "abcd" is rejected and "abcde" accepted.
		return password.length() > 4;
	}

	/**
	 * gerer les erreurs
	 */
	 
	
	@Override
	public void failure(RetrofitError anError) {
		
		// Closes the progress dialog shown in attemptLogin, logs the error and shows a generic
		// authentication error.
		pdialog.dismiss();
		
		Log.e("anError",anError.toString());

		SimpleAlertDialog.build(LoginActivity.this,
				getString(R.string.authentication_message_error_unknown),
				getString(android.R.string.ok), null, null).show();
		

	}

	/**
	 * enregistrer le suivi de la connectivite
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ConnectivityHelper.registerDefault(this.getApplicationContext());
	}

	/**
	 * annuler le suivi de la connectivite
	 */

	@Override
	protected void onPause() {
		super.onPause();
		ConnectivityHelper.unregister(this.getApplicationContext());

	}
	
	/**
	 * traiter les reponses de server
	 */
	
	@Override
	public void success(Client aResponse, Response aArg1) {

		pdialog.dismiss();
		
		// A null body only closes the progress dialog and shows nothing.
		if (aResponse != null) {

			Log.e("aResponse",aResponse.getResult());

			
			if (aResponse.getResult().equalsIgnoreCase("OK")) {

				DatabaseHandler db = new DatabaseHandler(getApplicationContext());

			    UserFunctions userFunction = new UserFunctions();

			    userFunction.logoutUser(getApplicationContext());
				 
			    // The password typed at the attempt is set on the client before it is stored,
			    // after the previous user has been logged out.
			    aResponse.setPasswd(password);
				db.addUser(aResponse);
				
				openDashBoardAndQuit();
				 
			}
			else if(aResponse.getResult().equalsIgnoreCase("non_active")){
				 	
				code=aResponse.getCode();
				idClient=aResponse.getId_client();
				
				openConfirmActivityAndQuit();			
			}
			else{
				
			  	SimpleAlertDialog.build(
			             LoginActivity.this,
			             getString(R.string.login_auth_fail),
			             getString(android.R.string.ok),
			             null,
			             null).show();
			}
			
		}

	}
	

	 //Ouvrir Dashbord et Finir l'activité actuelle
	    private void openDashBoardAndQuit() {		  
	          Intent nextScreen = new Intent(this, MainActivity.class);
	          startActivity(nextScreen);
	          finish();
	    }

	    
	  //Ouvrir confirmation Actitivity 
	    private void openConfirmActivityAndQuit() {		  
	          Intent nextScreen = new Intent(this, ConfirmActivity.class);
	          // Existing extras of the login intent are reused and extended with "id_client" and
	          // "code"; otherwise a fresh bundle carries only those two. This transition does not
	          // finish the login screen, so it stays beneath the confirmation screen.
	          if(getIntent().getExtras() != null){
		          			       	
	        	  Bundle sac = getIntent().getExtras();
			      		
			      sac.putString("id_client", idClient);
			      sac.putString("code", code);
			      nextScreen.putExtras(sac);
			       
	          }
	          else{
	        	  Bundle sac=new Bundle();
	        	  
	        	  sac.putString("id_client", idClient);
			      sac.putString("code", code);
			      nextScreen.putExtras(sac);  
	          }
	          startActivity(nextScreen);	          
	    }

		@Override
		public void onClick(View v) {
			 // Forgotten password and register each start their own screen and finish this one;
			 // other views are ignored.
			 switch (v.getId()) {
			case R.id.password_forgetton:
				Intent nextScreen2 = new Intent(
						this,	
						PasswordFirstStep.class);

				startActivity(nextScreen2);
				finish();
				 
				break;

			case R.id.inscrire:
				 
				
				Intent nextScreen = new Intent(
						this,
						RegisterActivity.class);

				startActivity(nextScreen);
				finish();
				break;

			default:
				break;
			}
		}

	
}
