/*
 * Runs the launch screen. It locks the orientation by screen size class, sets a font from assets
 * on both slogan views and animates the logo. A zero-delay post then starts a second animation on
 * the same logo. A 3000 ms post opens MainActivity and finishes this screen. Both posts run on the
 * main thread once onCreate has returned, so their order is decided by their delays.
 */
package bai.bestweb.limoapps;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SplashScreenActivity extends ActionBarActivity {

	/**
	 * Kept as a field so the posted runnable can start a new animation on the logo after onCreate
	 * has returned.
	 */
	LinearLayout logo;
	TextView slogon1, slogon2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		// lock the orientation according to the screen size class
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			// Large and xlarge screens are locked to landscape, small and normal ones to portrait.
			// Any other value leaves the orientation unlocked.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		logo = (LinearLayout)findViewById(R.id.logo);
		slogon1 = (TextView)findViewById(R.id.slogon1);
		slogon2 = (TextView)findViewById(R.id.slogon2);
		// The typeface is loaded once from the assets folder by file name and shared by both
		// slogan views.
		Typeface type = Typeface.createFromAsset(getAssets(),"majel_bold.ttf");  
		slogon1.setTypeface(type);
		slogon2.setTypeface(type);
		
		Animation translatbounce = AnimationUtils.loadAnimation(SplashScreenActivity.this,R.anim.translate_de);
		// Fill-after with fill enabled keeps the logo at the animation's end state instead of
		// snapping back to its layout position.
		translatbounce.setFillAfter(true);
		translatbounce.setFillEnabled(true);
		logo.startAnimation(translatbounce);
		
		  // A delay of 0 still queues the runnable on the main looper, so it runs only after
		  // onCreate finishes. Starting the second animation then replaces whatever animation the
		  // logo is running.
		  new Handler().postDelayed(new Runnable(){
			    @Override
			    public void run() {
			    	// This local shadows the outer variable but loads a different resource:
			    	// translate instead of translate_de.
			    	Animation translatbounce = AnimationUtils.loadAnimation(SplashScreenActivity.this,R.anim.translate);
			    	translatbounce.setFillAfter(true);
			    	translatbounce.setFillEnabled(true);
			    	logo.startAnimation(translatbounce);
			    }
		  }, 0);
		  
		  // The 3000 ms timer is independent of the animations' durations; the screen switches on
		  // this delay alone.
		  new Handler().postDelayed(new Runnable(){
			    @Override
			    public void run() {
			    	// A splash left with Back during its 3 s opens nothing.
			    	if (isFinishing()) return;
			    	Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
					startActivity(intent);
					// Finishing removes the splash from the back stack, so Back from MainActivity
					// does not return here.
					finish();
					
			    }
		  }, 3000);
		 
	}

}
