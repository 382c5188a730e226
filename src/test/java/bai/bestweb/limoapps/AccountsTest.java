/*
 * Exercises sign-in, sign-up with a confirmation code, password recovery and the form checks, each
 * test starting from LoginActivity or a recovery step. Activities that the app starts are seen
 * through Robolectric's shadow. awaitStarted peeks at the next intent without consuming it, so
 * follow can still take it and start it. The stored client is read back from DatabaseHandler to
 * check what sign-in leaves on the device. Accounts live at the service for the whole class, so
 * every test uses a new email.
 */
package bai.bestweb.limoapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import bai.bestweb.limoapps.utils.DatabaseHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTest {

	/**
	 * This counter is shared by all tests in the class. The service keeps accounts from earlier
	 * tests, so a reused email would hit the taken-email case.
	 */
	private static int emails;

	private static String newEmail() {
		return "account" + (++emails) + "@example.com";
	}

	private Activity signInWith(String email, String password) {
		Activity login = start(LoginActivity.class, new Intent());
		type(login, R.id.et_email, email);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	private static Intent awaitStarted(Activity from) {
		// peekNextStartedActivity leaves the intent queued, so a later follow on the same activity
		// still starts it.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).peekNextStartedActivity();
	}

	private static String stored(String key) {
		// Reads one column of the client row that DatabaseHandler holds for the signed-in user.
		return new DatabaseHandler(RuntimeEnvironment.getApplication()).getUserDetails().get(key);
	}

	/** Fills the sign-up form that LoginActivity opens and sends it. */
	private Activity signUp(String email) throws Exception {
		Activity login = start(LoginActivity.class, new Intent());
		// inscrire opens the sign-up activity, and follow starts it from the queued intent.
		click(login, R.id.inscrire);
		Activity register = follow(login);
		type(register, R.id.register_nom, "Durand");
		type(register, R.id.register_prenom, "Paul");
		type(register, R.id.register_adresse, "3 rue Oberkampf, Paris");
		type(register, R.id.register_tel, "+33612345678");
		type(register, R.id.register_email, email);
		type(register, R.id.password, "secret1");
		type(register, R.id.password_confirm, "secret1");
		click(register, R.id.register_btn);
		return register;
	}

	@Test
	public void signInStoresTheClientAndOpensTheDashboard() {
		String email = newEmail();
		// The account is created at the service with this email and password, and its id is what
		// sign-in must store.
		String id = service.activeClient(email, "secret1");
		Activity login = signInWith(email, "secret1");
		assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
		assertEquals(id, stored(DatabaseHandler.KEY_ID));
		// After sign-in the password is expected to be stored on the device as an empty string.
		assertEquals("", stored(DatabaseHandler.KEY_PASSWORD));
	}

	@Test
	public void wrongPasswordIsRefused() {
		String email = newEmail();
		service.activeClient(email, "secret1");
		Activity login = signInWith(email, "secret2");
		assertEquals(login.getString(R.string.login_auth_fail), awaitAlert());
		// A refused sign-in leaves no client row.
		assertEquals(0, new DatabaseHandler(login).getRowCount());
	}

	@Test
	public void signUpThenConfirmTheCode() throws Exception {
		Activity register = signUp(newEmail());
		Intent confirmIntent = awaitStarted(register);
		assertEquals(ConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
		// The code travels as an extra of the ConfirmActivity intent, which lets the test type it.
		String code = confirmIntent.getStringExtra("code");
		Activity confirm = follow(register);

		// A two-character code is flagged on the field as invalid.
		type(confirm, R.id.code, "12");
		click(confirm, R.id.btn_valider);
		assertEquals(confirm.getString(R.string.password_error_invalid_code), error(confirm, R.id.code));
		// This is a well-formed wrong code: 1000, or 1001 when the real code is 1000, so it never
		// equals the real code. It is refused with an alert.
		type(confirm, R.id.code, code.equals("1000") ? "1001" : "1000");
		click(confirm, R.id.btn_valider);
		assertEquals(confirm.getString(R.string.password_error_incorrect_code), awaitAlert());

		type(confirm, R.id.code, code);
		click(confirm, R.id.btn_valider);
		// The right code opens MainActivity, stores the client id sent to ConfirmActivity and the
		// typed last name, and sets active to 1 at the service.
		assertEquals(MainActivity.class.getName(), awaitStarted(confirm).getComponent().getClassName());
		assertEquals(confirmIntent.getStringExtra("id_client"), stored(DatabaseHandler.KEY_ID));
		assertEquals("Durand", stored(DatabaseHandler.KEY_NOM));
		assertEquals("1", service.client(stored(DatabaseHandler.KEY_ID)).get("active"));
	}

	@Test
	public void unconfirmedAccountSignsInToTheConfirmation() throws Exception {
		String email = newEmail();
		// Signing in before confirming leads back to ConfirmActivity with the same code that
		// sign-up produced.
		String code = awaitStarted(signUp(email)).getStringExtra("code");
		Intent confirm = awaitStarted(signInWith(email, "secret1"));
		assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(code, confirm.getStringExtra("code"));
	}

	@Test
	public void takenEmailIsRefused() throws Exception {
		String email = newEmail();
		service.activeClient(email, "secret1");
		Activity register = signUp(email);
		// An email already in use is refused with an alert, and no next screen starts.
		assertEquals(register.getString(R.string.register_email_exist), awaitAlert());
		assertNull(shadowOf(register).peekNextStartedActivity());
	}

	@Test
	public void recoverThePasswordThenSignInWithIt() throws Exception {
		String email = newEmail();
		String id = service.activeClient(email, "secret1");
		Activity login = start(LoginActivity.class, new Intent());
		// password_forgetton opens the first recovery step, which asks for the email.
		click(login, R.id.password_forgetton);
		Activity first = follow(login);
		type(first, R.id.email, email);
		click(first, R.id.btn_valider_email);
		Intent secondIntent = awaitStarted(first);
		// The second step receives the client id and the code as extras.
		assertEquals(id, secondIntent.getStringExtra("idClient"));
		Activity second = follow(first);

		type(second, R.id.code, secondIntent.getStringExtra("code"));
		type(second, R.id.password, "nouveau1");
		// Mismatched passwords are flagged on the confirmation field.
		type(second, R.id.password_confirm, "nouveau2");
		click(second, R.id.btn_valider);
		assertEquals(second.getString(R.string.register_password_no_match_error), error(second, R.id.password_confirm));

		type(second, R.id.password_confirm, "nouveau1");
		click(second, R.id.btn_valider);
		assertEquals(MainActivity.class.getName(), awaitStarted(second).getComponent().getClassName());
		// Recovery ends signed in, again with an empty stored password.
		assertEquals("", stored(DatabaseHandler.KEY_PASSWORD));

		// Clearing the stored client forces a real sign-in, which must now accept the new
		// password.
		new DatabaseHandler(second).resetTables();
		assertEquals(MainActivity.class.getName(),
				awaitStarted(signInWith(email, "nouveau1")).getComponent().getClassName());
	}

	@Test
	public void recoveryRefusesAnUnknownEmailAndAWrongCode() throws Exception {
		// An address that was never registered is refused with an alert.
		Activity first = start(PasswordFirstStep.class, new Intent());
		type(first, R.id.email, newEmail());
		click(first, R.id.btn_valider_email);
		assertEquals(first.getString(R.string.email_not_existe), awaitAlert());

		// The second step is started directly with the code 1234, so 4321 is a well-formed wrong
		// code.
		Intent intent = new Intent().putExtra("email", "x@example.com").putExtra("code", "1234").putExtra("idClient", "1");
		Activity second = start(PasswordSecondStep.class, intent);
		type(second, R.id.code, "12");
		type(second, R.id.password, "nouveau1");
		type(second, R.id.password_confirm, "nouveau1");
		click(second, R.id.btn_valider);
		assertEquals(second.getString(R.string.password_error_invalid_code), error(second, R.id.code));
		type(second, R.id.code, "4321");
		click(second, R.id.btn_valider);
		assertEquals(second.getString(R.string.password_error_incorrect_code), awaitAlert());
	}

	@Test
	public void formsStopAMistypedFieldBeforeAnyRequest() {
		// The login form flags an empty email and then a malformed one as field errors.
		Activity login = signInWith("", "secret1");
		assertEquals(login.getString(R.string.error_field_required), error(login, R.id.et_email));
		type(login, R.id.et_email, "pas-un-email");
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.error_invalid_email), error(login, R.id.et_email));

		// The name is left empty, with a short phone, an email with no dot after the @ and a
		// four-letter password. All four fields get their errors at once, and focus goes to the
		// empty name.
		Activity register = start(RegisterActivity.class, new Intent());
		type(register, R.id.register_tel, "33612");
		type(register, R.id.register_email, "paul@example");
		type(register, R.id.password, "abcd");
		click(register, R.id.register_btn);
		assertEquals(register.getString(R.string.error_field_required), error(register, R.id.register_nom));
		assertEquals(register.getString(R.string.tel_invalid_format), error(register, R.id.register_tel));
		assertEquals(register.getString(R.string.error_invalid_email), error(register, R.id.register_email));
		assertEquals(register.getString(R.string.error_invalid_password), error(register, R.id.password));
		assertTrue(register.findViewById(R.id.register_nom).hasFocus());
		// Neither form starts another activity.
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertNull(shadowOf(register).peekNextStartedActivity());
	}

	@Test
	public void offlineSignInAsksNothing() {
		// The network is removed before the login screen opens. Sign-in must show the network
		// alert and store nothing.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		String email = newEmail();
		service.activeClient(email, "secret1");
		Activity login = signInWith(email, "secret1");
		assertEquals(login.getString(R.string.network_issue_content), awaitAlert());
		assertEquals(0, new DatabaseHandler(login).getRowCount());
	}
}
