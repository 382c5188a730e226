/*
 * Lists rides read-only, with departure, arrival, date, time, price and a car image per row. Rows
 * alternate between two label backgrounds. The car image URL is chosen by screen size class and
 * loaded with Picasso. A price of "0" shows the quote text instead of an amount, and the time is
 * cut from HH:mm:ss to HH:mm.
 */
package bai.bestweb.limoapps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.data.Course;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomListAdapterCourse extends BaseAdapter {

	FragmentManager fragmentManager;
	LayoutInflater layoutInflater;
	List<Course> data;
	Context context;
	String id_client;

	public CustomListAdapterCourse(Context context, List<Course> data) {
		layoutInflater = LayoutInflater.from(context);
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
	
	@SuppressLint({ "InflateParams", "ViewHolder", "SimpleDateFormat" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated for every position, so each field is set from scratch and nothing
		// carries over from convertView.
		convertView = layoutInflater.inflate(R.layout.item_course, null);
		
		LinearLayout label = (LinearLayout)convertView.findViewById(R.id.label);
		
		// Even positions (0, 2, 4, …) get course_label_1 and odd ones get course_label_2, which
		// gives alternating stripes.
		if(position%2 == 0){
			label.setBackgroundResource(R.drawable.course_label_1);
		}else{
			label.setBackgroundResource(R.drawable.course_label_2);
		}

		final ViewHolder holder = new ViewHolder();
		
		holder.depart = (TextView)convertView.findViewById(R.id.depart);
		holder.arriver = (TextView)convertView.findViewById(R.id.arriver);
		holder.date = (TextView)convertView.findViewById(R.id.date);
		holder.heure = (TextView)convertView.findViewById(R.id.heure);
		holder.prix = (TextView)convertView.findViewById(R.id.prix);
		holder.car = (ImageView)convertView.findViewById(R.id.car);
		holder.tv_devis = (TextView)convertView.findViewById(R.id.tv_devis);
		
		final Course itemData = data.get(position);
		
		holder.depart.setText(Html.fromHtml(itemData.getDepart()));
		holder.arriver.setText(Html.fromHtml(itemData.getArriver()));
		holder.date.setText(Html.fromHtml(itemData.getDate()));
		
		// pick the car image variant matching the screen size class
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			Picasso.with(context).load(itemData.getXhdpi()).into(holder.car);
		}
		else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			Picasso.with(context).load(itemData.getHdpi()).into(holder.car);
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			Picasso.with(context).load(itemData.getMdpi()).into(holder.car);
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			Picasso.with(context).load(itemData.getXxhdpi()).into(holder.car);
		}
		
		// The price is compared as the exact string "0", so "0.00" counts as a real price and is
		// shown.
		if(itemData.getPrix().equals("0")){
			holder.tv_devis.setText(context.getString(R.string.sur_devis));
			holder.tv_devis.setVisibility(View.VISIBLE);
			holder.prix.setVisibility(View.GONE);
		}else{
			holder.prix.setVisibility(View.VISIBLE);
			holder.tv_devis.setVisibility(View.GONE);
		}
		
		// Example: "14:30:00" parses and is shown as "14:30". A value not matching HH:mm:ss, such
		// as "14:30", throws ParseException. That is printed, date stays null and the time view
		// keeps its layout text.
		SimpleDateFormat dt = new SimpleDateFormat("HH:mm:ss");
		Date date = null;
		try {
			date = dt.parse(itemData.getHeure());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dt1 = new SimpleDateFormat("HH:mm");
		if (date != null) {
			holder.heure.setText(Html.fromHtml(dt1.format(date)));
		}
		// The amount shown comes from getPrix_total, while the visibility test above reads
		// getPrix. When getPrix is "0", this text is set but hidden.
		holder.prix.setText(itemData.getPrix_total()+" €");
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView depart;
		TextView arriver;
		ImageView car;
		TextView date;
		TextView heure;
		TextView prix;
		TextView tv_devis;

	}
	
}
