/*
 * Keeps one process-wide connected flag, fed by a static receiver: registerDefault reads the
 * network at once and then rereads it on every connectivity broadcast, and isConnected returns the
 * last value read.
 */
package bai.bestweb.limoapps.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tracks the network state between registerDefault and unregister; isConnected answers from that
 * tracking.
 */
public class ConnectivityHelper {

	private static boolean connected = false;

	private static final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			update(context);
		}
	};

	private static void update(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as offline.
		connected = info != null && info.isConnected();
	}

	public static void registerDefault(Context context) {
		update(context);
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void unregister(Context context) {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, so
			// a second call does nothing.
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException notRegistered) {
			// already unregistered
		}
	}

	public static boolean isConnected() {
		return connected;
	}
}
