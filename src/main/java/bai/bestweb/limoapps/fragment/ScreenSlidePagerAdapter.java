/*
 * Supplies the vehicle pager with one page per car; getItem builds each page from only the page
 * count and its position, and FragmentStatePagerAdapter may destroy off-screen pages and rebuild
 * them through that call.
 */
package bai.bestweb.limoapps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ScreenSlidePagerAdapter extends
		FragmentStatePagerAdapter {
	Bundle sac;
	String result, msg, discount;
	int NUM_PAGES;

	public ScreenSlidePagerAdapter(FragmentManager fm, Bundle sac,
			String result, String discount, String msg, int NUM_PAGES) {
		super(fm);
		this.sac = sac;
		this.result = result;
		this.msg = msg;
		this.discount = discount;
		this.NUM_PAGES = NUM_PAGES;
	}

	@Override
	public Fragment getItem(int position) {
		return FragmentScreenSlidePage.newInstance(NUM_PAGES, position);
	}

	@Override
	public int getCount() {
		return NUM_PAGES;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions start at 0, so the first title is "Page 0".
		return "Page " + position;
	}
}
