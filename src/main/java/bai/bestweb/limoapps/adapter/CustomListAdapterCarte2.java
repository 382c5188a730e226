/*
 * Shows cards for choosing one to pay with, shared through the static fields of
 * FragmentListPayement2. A tap writes the row's card id to FragmentListPayement2.id_carte and
 * notifies FragmentListPayement2.adapter. That redraw calls getView again, which gives the pressed
 * images to the row whose id matches. Selection state lives only in that static id, not in this
 * adapter.
 */
package bai.bestweb.limoapps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.data.Carte;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.fragment.FragmentListPayement2;

import java.util.List;

public class CustomListAdapterCarte2 extends BaseAdapter {

	FragmentManager fragmentManager;
	LayoutInflater layoutInflater;
	List<Carte> data;
	Context context;
	TransparentProgressDialog pDialog;

	public CustomListAdapterCarte2(Context context,FragmentManager fragmentManager, List<Carte> data) {
		layoutInflater = LayoutInflater.from(context);
		this.fragmentManager = fragmentManager;
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// Every row is inflated fresh with normal images. A previously selected row therefore
		// loses its pressed look on redraw, and only the matching row is switched.
		convertView = layoutInflater.inflate(R.layout.item_carte_2, null);

		final ViewHolder holder = new ViewHolder();
		
		holder.icon = (ImageView)convertView.findViewById(R.id.icon);
		holder.num = (TextView)convertView.findViewById(R.id.num);
		holder.btn_select = (ImageView)convertView.findViewById(R.id.btn_select);
		
		final Carte itemData = data.get(position);

		// masked card number showing only the last four digits
		int size = itemData.getNumero().length();
		// Example: "1234567812345678" has length 16, so the shown text ends in "5678". Fewer than
		// four characters throws StringIndexOutOfBoundsException.
		String num = "* * * * * * * * * * * * " + itemData.getNumero().substring(size - 4, size);
		holder.num.setText(Html.fromHtml(num));
		
		if (itemData.getType().equals("master_card")) {
			holder.icon.setImageResource(R.drawable.btn_master_card_normal);
		} else if (itemData.getType().equals("amex")) {
			holder.icon.setImageResource(R.drawable.btn_amex_card_normal);
		} else if (itemData.getType().equals("visa")) {
			holder.icon.setImageResource(R.drawable.btn_visa_card_normal);
		}
		
		// The row of the chosen card is marked, whichever load its id string came from.
		if(FragmentListPayement2.id_carte.equals(itemData.getId_carte())){
			holder.btn_select.setImageResource(R.drawable.btn_select_pressed);
			if (itemData.getType().equals("master_card")) {
				holder.icon.setImageResource(R.drawable.btn_master_card_pressed);
			} else if (itemData.getType().equals("amex")) {
				holder.icon.setImageResource(R.drawable.btn_amex_card_pressed);
			} else if (itemData.getType().equals("visa")) {
				holder.icon.setImageResource(R.drawable.btn_visa_card_pressed);
			}
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The notification goes to the adapter held by FragmentListPayement2, not
				// necessarily this instance. The highlight moves only if that adapter backs the
				// visible list.
				FragmentListPayement2.id_carte = itemData.getId_carte();
				FragmentListPayement2.adapter.notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView icon;
		TextView num;
		ImageView btn_select;

	}
	
}
