/*
 * Builds the fixed sliding menu: an empty header item followed by eight entries, each pairing a
 * string resource with a drawable resource. Each menu_* constant equals both its item's index and
 * its list position, so a position taken from the list can be compared directly with these
 * constants.
 */
package bai.bestweb.limoapps.menu;

import android.content.Context;

import bai.bestweb.limoapps.R;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuHelper {
	/**
	 * Adding or reordering entries means renumbering these so they keep matching list positions.
	 */
	public static final int menu_user = 0;
	public static final int menu_reservation = 1;
	public static final int menu_course = 2;
	public static final int menu_profil = 3;
	public static final int menu_payement = 4;
	public static final int menu_legal = 5;
	public static final int menu_service = 6;
	public static final int menu_langue = 7;
	public static final int menu_disconnect = 8;
	
	public static List<SlidingMenuItem> createSlidingMenuItems(
            Context context) {
        List<SlidingMenuItem> items = new ArrayList<SlidingMenuItem>();

        // The no-arg item keeps its index and both resource ids at 0; it fills position 0, which
        // the adapter draws as the user header.
        items.add(new SlidingMenuItem());
        items.add(new SlidingMenuItem(menu_reservation,
        		R.string.menu_reservation,
        		R.drawable.btn_side_bar_reservation));
        items.add(new SlidingMenuItem(menu_course, R.string.menu_courses,
        		R.drawable.btn_side_bar_course));
        items.add(new SlidingMenuItem(menu_profil, R.string.menu_profil,
        		R.drawable.btn_side_bar_profil));
        items.add(new SlidingMenuItem(menu_payement, R.string.menu_payement,
        		R.drawable.btn_side_bar_payement));
        items.add(new SlidingMenuItem(menu_legal, R.string.menu_legal,
        		R.drawable.btn_side_bar_legal));
        items.add(new SlidingMenuItem(menu_service, R.string.menu_service,
        		R.drawable.btn_side_bar_service));
        items.add(new SlidingMenuItem(menu_langue, R.string.menu_langue,
        		R.drawable.btn_langue));
        items.add(new SlidingMenuItem(menu_disconnect,
                R.string.menu_deconx,
                R.drawable.btn_side_bar_logout));

        return items;
    }
}
