/*
 * Reads four text fields and passes them to FragmentVehicule, together with whatever the arguments
 * bundle already held. FragmentVehicule then replaces this screen in the container.
 */
package bai.bestweb.limoapps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import bai.bestweb.limoapps.R;

public class FragmentInfos extends Fragment {

	Button btn_suivant;
	TextView tv_num;
	TextView tv_pancarte;
	TextView tv_reference;
	TextView tv_message;
	View rootView;
	Bundle sac;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_info, null);

		tv_num = (TextView) rootView.findViewById(R.id.num);
		tv_pancarte = (TextView) rootView.findViewById(R.id.pancarte);
		tv_reference = (TextView) rootView.findViewById(R.id.reference);
		tv_message = (TextView) rootView.findViewById(R.id.message);

		// The click handler writes into this bundle, so the fragment must be created with
		// arguments. The same bundle object becomes the next fragment's arguments.
		sac = getArguments();

		btn_suivant = (Button) rootView.findViewById(R.id.btn_suivant);
		btn_suivant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// The next fragment receives these values under the keys num, pancarte, reference
				// and message. A field left empty is stored as an empty string.
				sac.putString("num", tv_num.getText().toString());
				sac.putString("pancarte", tv_pancarte.getText().toString());
				sac.putString("reference", tv_reference.getText().toString());
				sac.putString("message", tv_message.getText().toString());

				Fragment fragment = new FragmentVehicule();
				fragment.setArguments(sac);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				// With the transaction on the back stack, going back returns to this screen, and
				// its view is built again.
				ft.addToBackStack("bai.bestweb.limoapps.MainActivity");
				ft.replace(R.id.container, fragment);
				ft.commit();

			}
		});

		return rootView;
	}
}
