/*
 * Provides application-wide helpers. At startup it stores the shared REST client in a static
 * field. It also offers device token registration, broadcasts of display messages, an alert dialog
 * builder, a single screen wake lock and a lazily filled cache of Google Analytics trackers. The
 * class serves as its own Retrofit callback for token registration, and the wake lock and tracker
 * cache are per-instance state.
 */
package bai.bestweb.limoapps;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import bai.bestweb.limoapps.data.ResponseOkTel;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LimoAppsApplication extends Application implements Callback<ResponseOkTel> {
	
	public static int GENERAL_TRACKER = 0;
	
	
	// PROPERTY_ID   
	private static final  String PROPERTY_ID="UA-00000000-0";
	
	 public enum  TrackerName {
	        APP_TRACKER, // Tracker used only in this app.
	        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
	        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
	    }

 /**
  * This is the context handed to GoogleAnalytics.getInstance. The no-argument constructor uses the
  * application itself; the other constructor uses whatever context it is given.
  */
 private Context mContext;
	
	 
	 
	 public LimoAppsApplication(){
		 super();
		 mContext=this;
	 }

	 public LimoAppsApplication(Context context){
		 super();
		 mContext=context;
		  
	 }
	 
	 
	 /**
	  * Set in onCreate from RestApiFacade.getRestApi(), so it stays null until the application has
	  * been created.
	  */
	 public static  LimoJetAPI  restClient=null;
	 
	 private PowerManager.WakeLock wakeLock;
	 
	/**
	 * cle id client
	 */
	 
	 public static final String KEY_ID_CLIENT="id_client";
	 
	 /**
		 * cle heure
		 */
		 
		 public static final String KEY_HEURE="heure";
	 
	 /**
	 * cle id message
	 */
	 
	 public static final String KEY_ID_MSG="id_message";
	 
	/**
	* cle date
	*/ 
		 
   public static final String KEY_DATE="date";
	 
	/**
	* cle message
	*/ 
    public static final String KEY_MESSAGE="message";
    
    
    /**
	* cle statut
	*/ 
   public static final String KEY_STATUT="statut";
    
    /**
	* cle type
	*/ 
   public static final String KEY_TYPE="type";
 
	/**
	 * le nombre maximal des tentatives
	 */
	private final int MAX_ATTEMPTS = 5;
	/**
	 * un delai de retour 2000 ms
	 */
	private final int BACKOFF_MILLI_SECONDS = 2000;
	
	private final Random random = new Random();

	public void register(final Context context,String id_client,final String regId) {
		Log.e("LimoApps", "registering device (regId = " + regId + ")");
		// Sends the client id, the token and the platform string "Android"; the reply comes back
		// to the success or failure methods of this class.
		RestApiFacade.getRestApi().registerTokenClient(id_client, regId, "Android", this);
		
	}

	public void unregister(final Context context, final String regId) throws IOException {
		Log.i("LimoApps", "unregistering device (regId = " + regId + ")");
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
    		
		
		
	    		
	       }

	public void displayMessageOnScreen(Context context, String message) {

		// Both display helpers broadcast the same action. A receiver for it gets plain messages
		// under the "message" extra and, from the notification variant, every extra copied from
		// the given intent.
		Intent intent = new Intent("bai.bestweb.limojet.DISPLAY_MESSAGE");
		intent.putExtra("message",message );

		// Envoyer le message
		context.sendBroadcast(intent);

	}

	public void displayMessageOnScreenNotification(Context context, Intent it) {

		Intent intent = new Intent("bai.bestweb.limojet.DISPLAY_MESSAGE");
		intent.putExtras(it.getExtras());
		
		// Envoyer le message
		context.sendBroadcast(intent);

	}
	
	
	/**
	 * AlertDialog Manager
	 */
	@SuppressWarnings("deprecation")
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Definir le titre
		alertDialog.setTitle(title);

		// Definir le message
		alertDialog.setMessage(message);

		// Definir le boutton ok
		if (status != null) {
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		}

		// Afficher alert message
		alertDialog.show();

	}

	/**
	 * allumer l'ecran
	 * @param context
	 */
		@SuppressWarnings("deprecation")
		public void acquireWakeLock(Context context) {
		// Releasing any lock already held means at most one lock is held through this field before
		// a new one is acquired.
		if (wakeLock != null)
			wakeLock.release();

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);

		// The flags keep the screen fully on, turn it on when the lock is acquired, and leave it
		// on briefly after release.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "WakeLock");

		wakeLock.acquire();

	}

    
    /**
     * desactiver pour echiber prochaine fois
     */
    public void releaseWakeLock() {
        if (wakeLock != null)
        	wakeLock.release();
        	// Only the release sits under the if, so the field is cleared on every call, whether
        	// or not a lock was held.
        	wakeLock = null;
    }
  
	
    // Save the tracker, to keep things from initializing.
    public HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    
    /**
     * Synchronized so that concurrent callers cannot create two trackers for one name. Each name
     * gets a tracker on its first request and the cached one afterwards. APP_TRACKER is built from
     * the property id, GLOBAL_TRACKER from the global XML config, and any other name, which is
     * ECOMMERCE_TRACKER, from the e-commerce config.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
      if (!mTrackers.containsKey(trackerId)) {

	    	GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);

	    	Tracker t;
	        if(trackerId == TrackerName.APP_TRACKER){
	           t = analytics.newTracker(PROPERTY_ID);	        	

	        }else if(trackerId == TrackerName.GLOBAL_TRACKER){
	            t = analytics.newTracker(R.xml.global_tracker);

	        }else{
		        t = analytics.newTracker(R.xml.ecommerce_tracker);

	        }

	      mTrackers.put(trackerId, t);

      }
      return mTrackers.get(trackerId);
    }


	@Override
	public void onCreate() {
		super.onCreate();
		LimoAppsApplication.restClient=RestApiFacade.getRestApi();
	}


	@Override
	public void failure(RetrofitError error) {
		
	}

	@Override
	public void success(ResponseOkTel aResponse, Response aArg1) {
		
	}
}
