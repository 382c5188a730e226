/*
 * Lists saved payment cards, each row showing a masked number and a brand icon. Tapping a row asks
 * for confirmation. Yes sends a delete request through the REST API, with this adapter as the
 * Retrofit callback. On success with result "OK", a message is shown whose OK button replaces the
 * container with a new FragmentListPayement. Failures and any other result show the network-issue
 * dialog. The progress dialog is created in getView, so a row must have been drawn before the
 * confirm dialog can show it.
 */
package bai.bestweb.limoapps.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bai.bestweb.limoapps.R;
import bai.bestweb.limoapps.data.Carte;
import bai.bestweb.limoapps.data.ResponseOK;
import bai.bestweb.limoapps.dialog.SimpleAlertDialog;
import bai.bestweb.limoapps.dialog.TransparentProgressDialog;
import bai.bestweb.limoapps.fragment.FragmentListPayement;
import bai.bestweb.limoapps.serviceweb.LimoJetAPI;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implementing Callback lets the adapter itself receive the delete response in success or failure.
 */
public class CustomListAdapterCarte extends BaseAdapter implements Callback<ResponseOK> {

	FragmentManager fragmentManager;
	LayoutInflater layoutInflater;
	List<Carte> data;
	Context context;
	TransparentProgressDialog pDialog;

	public CustomListAdapterCarte(Context context,FragmentManager fragmentManager, List<Carte> data) {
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
	
		// A fresh row is inflated on every call, whatever convertView holds. The holder is never
		// set as a tag; it only groups the views for the click listener below.
		convertView = layoutInflater.inflate(R.layout.item_carte, null);

		final ViewHolder holder = new ViewHolder();
		
		holder.icon = (ImageView)convertView.findViewById(R.id.icon);
		holder.num = (TextView)convertView.findViewById(R.id.num);
		holder.btn_effacer = (ImageView)convertView.findViewById(R.id.btn_effacer);
		
		final Carte itemData = data.get(position);
		
		// masked card number showing only the last four digits
		int size = itemData.getNumero().length();
		// Example: a 16-character number "1234567812345678" gives substring(12, 16) = "5678". A
		// number shorter than four characters makes substring throw
		// StringIndexOutOfBoundsException.
		String num = "* * * * * * * * * * * * " + itemData.getNumero().substring(size - 4, size);
		holder.num.setText(Html.fromHtml(num));
		
		// Types are matched as exact strings. Any other value leaves the icon as the layout
		// defines it, and a null type throws NullPointerException.
		if (itemData.getType().equals("master_card")) {
			holder.icon.setImageResource(R.drawable.btn_master_card_normal);
		} else if (itemData.getType().equals("amex")) {
			holder.icon.setImageResource(R.drawable.btn_amex_card_normal);
		} else if (itemData.getType().equals("visa")) {
			holder.icon.setImageResource(R.drawable.btn_visa_card_normal);
		}
		
		// The whole row reacts to taps, not only the delete icon. The icon stays in its pressed
		// image until getView rebuilds the row.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				holder.btn_effacer.setImageResource(R.drawable.btn_effacer_pressed);
				showAlertDialog(context,
				context.getResources().getString(R.string.supp_dialog), itemData.getId_carte());
			}
		});
		
		// One dialog serves every row, so success and failure dismiss the one that was shown.
		if (pDialog == null)
			pDialog = new TransparentProgressDialog(context, R.drawable.ic_launcher);
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView icon;
		TextView num;
		ImageView btn_effacer;

	}
	
	/**
	 * Yes checks connectivity first, so the progress dialog is shown only when the request is
	 * actually sent. Only success or failure dismiss it.
	 */
	public void showAlertDialog(Context context, String message, final String id_carte) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(message);
		alertDialog.setButton("Oui", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(ConnectivityHelper.isConnected()){
					pDialog.show();
					LimoJetAPI restApi = RestApiFacade.getRestApi();
					restApi.suppCarte(id_carte,CustomListAdapterCarte.this);
				}else{
					// The adapter's context must be a FragmentActivity; any other context makes
					// this cast throw ClassCastException.
					SimpleAlertDialog dialog_ = SimpleAlertDialog.build((FragmentActivity) context, context.getString(R.string.network_issue_content),
							context.getString(android.R.string.ok),null,null);
					dialog_.show();
				}
			}
		});
		
		// No has an empty handler; the dialog still closes itself when a button is pressed.
		alertDialog.setButton2("Non", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialog.show();
	}
	
	/**
	 * This overload carries only a message. Its OK button replaces R.id.container with a new
	 * FragmentListPayement, rebuilding the card list screen.
	 */
	public void showAlertDialog(Context context, String message) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Fragment fragment = new FragmentListPayement();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.container, fragment);
				ft.commit();
			}
		});

		alertDialog.show();
	}

	@Override
	public void failure(RetrofitError error) {
		pDialog.dismiss();
		SimpleAlertDialog dialog = SimpleAlertDialog.build((FragmentActivity) context, context.getString(R.string.network_issue_content),
				context.getString(android.R.string.ok),null,null);
		dialog.show();
	}

	@Override
	public void success(ResponseOK result, Response arg1) {
		pDialog.dismiss();
		// Only the exact string "OK" counts as success. Every other result gets the same dialog as
		// a network failure, and a null result throws NullPointerException.
		if(result.getResult().equals("OK")){
			showAlertDialog(context,context.getString(R.string.supp_succes));
		}else{
			SimpleAlertDialog dialog_ = SimpleAlertDialog.build((FragmentActivity) context, context.getString(R.string.network_issue_content),
					context.getString(android.R.string.ok),null,null);
			dialog_.show();
		}
	}
	
}
