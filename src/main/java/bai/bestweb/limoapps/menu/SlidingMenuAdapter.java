/*
 * Backs the sliding menu list with the items built by SlidingMenuHelper. Position 0 is drawn with
 * the user header layout and binds no data. Every other position inflates the standard row and
 * fills its text and icon from the item's resource ids.
 */
package bai.bestweb.limoapps.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bai.bestweb.limoapps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SlidingMenuAdapter extends BaseAdapter {

	private List<SlidingMenuItem> items;

	HashMap<String, String> user;
	String url;

	Context context;

	public SlidingMenuAdapter(Context context) {
		this.context = context;
		items = new ArrayList<SlidingMenuItem>();

		items.addAll(SlidingMenuHelper.createSlidingMenuItems(context));
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A list set to null through setItems reports zero rows instead of throwing.
		return items == null ? 0 : items.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int aPosition) {
		return items.get(aPosition);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int aPosition) {
		// Positions double as ids, which equal the index constants SlidingMenuHelper gives each
		// item.
		return aPosition;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParentView) {
		View lView;
		SlidingMenuItem lSlidingMenuItem;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (aPosition == 0) {
			lView = inflater.inflate(R.layout.menu_view_item_user, aParentView,
					false);

		} else {

			lView = inflater
					.inflate(R.layout.menu_view_item, aParentView, false);
			// Item 0 is an empty header item with zero resource ids, which is why only positions
			// from 1 on are bound to a row.
			lSlidingMenuItem = items.get(aPosition);

			TextView tx = (TextView) lView.findViewById(R.id.tv);
			ImageView icon = (ImageView) lView.findViewById(R.id.icon);

			tx.setText(lSlidingMenuItem.getTitleRessourceId());
			icon.setImageResource(lSlidingMenuItem.getDrawableRessourceId());
		}
		return lView;
	}

	/**
	 * This only swaps the reference; rows change when the list view next calls getView.
	 */
	public void setItems(List<SlidingMenuItem> aItems) {
		items = aItems;
	}
}
