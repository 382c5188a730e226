package bai.bestweb.limoapps.utils;

import android.content.Context;

public class UserFunctions {

	/**
	 * Signs the client out by clearing the stored client.
	 */
	public void logoutUser(Context context) {
		// Sign-out is only this local reset; nothing is sent to the web service.
		DatabaseHandler db = new DatabaseHandler(context);
		db.resetTables();
	}
}
