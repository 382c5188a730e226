/*
 * Checks an address against Android's email pattern and treats null as invalid.
 */
package bai.bestweb.limoapps.utils;

import android.util.Patterns;

public class MailValidator {

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
