/*
 * Switches the app language between French and English. On creation it highlights the button for
 * the current language. Each button rewrites the locale in the app's resource configuration and
 * then leaves the screen through the activity's back handling.
 */
package bai.bestweb.limoapps.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import bai.bestweb.limoapps.R;

import java.util.Locale;

public class FragmentLangue extends Fragment{

	View rootView;
	Button btn_francais;
	Button btn_english;
	Configuration conf;
	DisplayMetrics dm;
	Resources res;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_langue, null);
		
		btn_francais = (Button) rootView.findViewById(R.id.btn_francais);
		btn_english = (Button) rootView.findViewById(R.id.btn_english);
		
		res = getResources();
		conf = res.getConfiguration();
		Locale locale = conf.locale;
		String lang = locale.getLanguage();
		
		// Any language other than French highlights the English button.
		if(lang.equals("FR") || lang.equals("fr")){
			btn_francais.setBackgroundResource(R.drawable.btn_btn_1_pressed);
			btn_english.setBackgroundResource(R.drawable.btn_btn_1_normal);
		}else{
			btn_francais.setBackgroundResource(R.drawable.btn_btn_1_normal);
			btn_english.setBackgroundResource(R.drawable.btn_btn_1_pressed);
		}
			
		
		btn_francais.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				res = getResources();
				// Change locale settings in the app.
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();

				// updateConfiguration applies the new locale to these resources, so text loaded
				// from them afterwards uses the new language. Views already on screen keep their
				// text until they are rebuilt.
				conf.locale = new Locale("FR");
				
				res.updateConfiguration(conf, dm);
				
				// Leaves the language screen at once through the activity's back handling; no
				// confirmation is shown.
				getActivity().onBackPressed();
			}
		});
		
		btn_english.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				res = getResources();
				// Change locale settings in the app.
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();

				// Same steps as the French button, with the English language code.
				conf.locale = new Locale("EN");
				
				res.updateConfiguration(conf, dm);
				getActivity().onBackPressed();
			}
		});
		
		
		
		return rootView;
	}
	
	
	
}
