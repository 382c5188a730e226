/*
 * Starts password recovery by sending an account email to the server and, when the server accepts
 * it, passing the returned code and client id on to the second step. The email field may be
 * pre-filled from the launching intent. attemptRecovery validates the field, checks connectivity,
 * shows a progress dialog and calls the REST API with this activity as callback. success and
 * failure close that dialog and then either open the second step, finishing this screen, or show
 * an error.
 */
package bai.bestweb.limoapps;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import bai.bestweb.limoapps.data.PasswordFirstStepResponse;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;
import bai.bestweb.limoapps.utils.MailValidator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * First step of password recovery: asks for the account email.
 */
@SuppressWarnings("deprecation")
public class PasswordFirstStep extends ActionBarActivity implements Callback<PasswordFirstStepResponse>{
	 
	// Values for email at the time of the request.
		private EditText mEmailView;

		/**
		 * email is the value of the last attempt, and code and idClient come from an accepted
		 * response; all three are forwarded to the second step.
		 */
		String email,code,idClient,id_langue;
		
		SharedPreferences sharedpreferences;
		
		TransparentProgressDialog pdialog;
		
		public static final int REGISTER_ACTIVITY_REQUEST=101,
				                FORGET_PASSWORD_STEP_ONE=102;
	  
	 	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_password_first_step);
			
			// Large and xlarge screens are locked to landscape, normal and small to portrait.
			if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else  if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
			
			mEmailView = (EditText) findViewById(R.id.email);	
			
			// First fills the field from a "mail" extra; a second pass below may replace it.
			if(getIntent().getExtras() != null)
			      		mEmailView.setText(getIntent().getExtras().getString("mail"));
			
			Button mSendButton = (Button) findViewById(R.id.btn_valider_email);
			
			mSendButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					attemptRecovery();
				}
			});
			 pdialog=new TransparentProgressDialog(this,R.drawable.ic_launcher);		
			// Passing the current text as the default keeps the "mail" value when no "email" extra
			// exists. With "mail" set to A and "email" set to B, the field ends up holding B.
			if(getIntent().getExtras() != null)
			      		mEmailView.setText(getIntent().getExtras().getString("email", mEmailView.getText().toString()));
			
		}
		
		public void attemptRecovery() {
			
			
			// Reset errors.
			mEmailView.setError(null);
		
			// Store values at the time of the attempt.
			
			email = mEmailView.getText().toString();
			
			boolean cancel = false;
			
			View focusView = null;

			// Empty input gets the required-field error and skips the format check; a non-empty
			// address that MailValidator rejects gets the invalid-email error.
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
				// There was an error; send nothing and focus the first
				// form field with an error.
				focusView.requestFocus();
			} else {
				
				// Without connectivity, no request is made and no progress dialog appears, only a
				// network-issue dialog.
				if(ConnectivityHelper.isConnected()){
					
					pdialog.show();
					
					LimoJetAPI restAdapter =RestApiFacade.getRestApi();
					restAdapter.passwordFirstStep(email, this);
                      
				}else{
					
					SimpleAlertDialog.build(
				             PasswordFirstStep.this,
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

		
		private boolean isEmailValid(String email) {
			  
			return MailValidator.isEmailValid(email);
		}

		
		/**
		 * gerer les erreurs
		 */ 
		@Override
		public void failure(RetrofitError anError) {
			// Network and HTTP failures close the progress dialog and show the generic recovery
			// error rather than the unknown-email message.
			pdialog.dismiss();
			
  
			  	SimpleAlertDialog.build(
			             PasswordFirstStep.this,
			             getString(R.string.password_message_error_unknown),
			             getString(android.R.string.ok),
			             null,
			             null).show();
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
		public void success(PasswordFirstStepResponse aResponse, Response aArg1) {
			
			pdialog.dismiss();
			
			// A null body shows the generic recovery error. A non-null body whose result is not
			// "OK", compared ignoring case, is reported as an unknown email.
			if (aResponse != null) {
				
				
				
				if(aResponse.getResult().equalsIgnoreCase("OK")){
					code=aResponse.getCode();
					idClient=aResponse.getIdClient();
					
					openPasswordSecondStepAndQuit();				
					
					}else{				
				
				  	SimpleAlertDialog.build(
				             PasswordFirstStep.this,
				             getString(R.string.email_not_existe),
				             getString(android.R.string.ok),
				             null,
				             null).show();
				}
				
			} else {
				SimpleAlertDialog.build(PasswordFirstStep.this,
						getString(R.string.password_message_error_unknown),
						getString(android.R.string.ok), null, null).show();
			}
		}
		
		
		 //Ouvrir la deuxieme etape et Finir l'activité actuelle
		    private void openPasswordSecondStepAndQuit() {
		    			  
		    	// The second step receives "email", "code" and "idClient". The id key here is
		    	// camel-case, unlike the "id_client" key used for the confirmation screen.
		    	Bundle extras = new Bundle();
				
		    	
		          Intent nextScreen = new Intent(this, PasswordSecondStep.class);
		                 
		          extras.putString("email", email);
		          extras.putString("code", code);
		          extras.putString("idClient", idClient);
		          
		          nextScreen.putExtras(extras);
		              	          
		          startActivity(nextScreen);
		             		          
		          // Finishing removes this step from the back stack, so going back from the second
		          // step does not return here.
		          finish();
		    }	

	}
