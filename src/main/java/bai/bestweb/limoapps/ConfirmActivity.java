/*
 * Confirms a newly created but inactive account by checking a typed code. The activity receives
 * the expected code and client id as extras. It checks the typed code locally for length and for
 * equality with the expected code, and only then sends it to the server through the shared REST
 * API, with itself as the Retrofit callback. A server result of "OK" replaces any stored user with
 * the returned client and moves on to the main screen, forwarding the incoming extras. Any other
 * result, or a transport failure, shows a network-issue dialog.
 */
package bai.bestweb.limoapps;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import bai.bestweb.limoapps.data.Client;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;
import bai.bestweb.limoapps.utils.DatabaseHandler;
import bai.bestweb.limoapps.utils.UserFunctions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Because the activity is its own Retrofit callback, success and failure run here, and both close
 * the progress dialog shown just before the request.
 */
public class ConfirmActivity extends ActionBarActivity  implements Callback<Client>{
	
	// Code field and values at the time of the confirmation attempt.
		private EditText mCodeView;
	  
		/**
		 * code is the text typed at the last attempt, codeintent the expected code taken from the
		 * launching intent, and id_client the account id sent with the request.
		 */
		String code,codeintent,id_client;
		
		TransparentProgressDialog pdialog;

		 
	 	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_confirm);
			
			// Picks the orientation from the screen size bucket: large and xlarge screens are
			// locked to landscape, normal and small to portrait, and an undefined size leaves the
			// orientation unrequested.
			if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else  if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
			 // The launching intent must carry extras with "code" and "id_client", as
			 // LoginActivity supplies when a login returns non_active.
			 Bundle bundle=getIntent().getExtras();
			 
			 codeintent=bundle.getString("code");
			 
			 id_client=bundle.getString("id_client");
			
			mCodeView = (EditText) findViewById(R.id.code);
			
			Button mConfirmButton = (Button) findViewById(R.id.btn_valider);
			
			mConfirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					attemptConfirm();
				}
			});
			 pdialog=new TransparentProgressDialog(this,R.drawable.ic_launcher);
		}
		
		public void attemptConfirm() {

			// Reset errors.
			mCodeView.setError(null);
		
			// Store values at the time of the attempt.
			
			code = mCodeView.getText().toString();
			

			
			boolean cancel = false;
			
			View focusView = null;

			
			// Codes shorter than four characters are rejected before any network check; for
			// example "123" fails while "1234" passes.
			if (TextUtils.isEmpty(code) || !isCodeValid(code)) {
				mCodeView.setError(getString(R.string.password_error_invalid_code));
				focusView = mCodeView;
				cancel = true;
			}
		
			if (cancel) {
				// There was an error; send nothing and focus the first
				// form field with an error.
				focusView.requestFocus();
			} else {
				
				if(ConnectivityHelper.isConnected()){
					
					// The typed code is compared with the expected one locally, so the server is
					// called only on an exact match; a mismatch shows an incorrect-code dialog
					// instead.
					if(codeintent.equals(code)){
						
						pdialog.show();
						
						LimoJetAPI restAdapter =RestApiFacade.getRestApi();
						restAdapter.confirmCompte(id_client, code, this);
					}
					else{
						
						SimpleAlertDialog.build(
					             ConfirmActivity.this,
					             getString(R.string.password_error_incorrect_code),
					             getString(android.R.string.ok),
					             null,
					             null).show();
					
					}
					
                      
				}else{
					
					SimpleAlertDialog.build(
				             ConfirmActivity.this,
				             getString(R.string.network_issue_content),
				             getString(android.R.string.ok),
				             null,
				             null).show();
				}
			}
		}
		
	 	@Override
		protected void onPostResume() {
			super.onPostResume();
		

		}

		
		private boolean isCodeValid(String code) {
			return code.length() >=4;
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
		 * gerer les erreurs
		 */ 
		@Override
		public void failure(RetrofitError anError) {
			pdialog.dismiss();
			
  
			  	SimpleAlertDialog.build(
			             ConfirmActivity.this,
			             getString(R.string.network_issue_content),
			             getString(android.R.string.ok),
			             null,
			             null).show();
		}
		
		/**
		 * traiter les reponses de server
		 */	
		@Override
		public void success(Client aResponse, Response aArg1) {
		
			pdialog.dismiss();
			
			
		
		// The result is compared ignoring case, so "ok" also counts as success.
		if(aResponse.getResult().equalsIgnoreCase("OK")){
			
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());

	    UserFunctions userFunction = new UserFunctions();

	    // Logging out first clears whatever user was stored, so the confirmed client is added in
	    // its place.
	    userFunction.logoutUser(getApplicationContext());
			
			db.addUser(aResponse);
			
		
			openDashBoardAndQuit();
		}
		else{
			
		  	SimpleAlertDialog.build(
		             ConfirmActivity.this,
		             getString(R.string.network_issue_content),
		             getString(android.R.string.ok),
		             null,
		             null).show();
		}

	}
		

		 //Ouvrir Dashbord et Finir l'activité actuelle
		    private void openDashBoardAndQuit() {		  
		          Intent nextScreen = new Intent(this, MainActivity.class);
		          // Extras from this activity's intent, including the code and client id, are
		          // copied to the main screen, and finish() removes the confirmation screen from
		          // the back stack.
		          if(getIntent().getExtras() != null)
		      		nextScreen.putExtras(getIntent().getExtras());
		          startActivity(nextScreen);
		          finish();
		    }

		    
	

	}
