/*
 * Robolectric tests of the launch sequence and of MainActivity's screens, driven through the
 * helpers of AppTest. Every test except the first calls signIn before starting MainActivity, then
 * checks which fragment is shown, which activity is started next or which alert text appears. Menu
 * choices are clicks on rows of the R.id.menu ListView at the positions held in SlidingMenuHelper,
 * so reordering the menu there changes what these clicks open. Hand-offs between activities are
 * checked by asserting that one activity is finishing and then following it to the next.
 */
package bai.bestweb.limoapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import bai.bestweb.limoapps.fragment.FragmentCourse;
import bai.bestweb.limoapps.fragment.FragmentEvaluation;
import bai.bestweb.limoapps.fragment.FragmentLangue;
import bai.bestweb.limoapps.fragment.FragmentListPayement;
import bai.bestweb.limoapps.fragment.FragmentProfil;
import bai.bestweb.limoapps.fragment.FragmentReservation;
import bai.bestweb.limoapps.menu.SlidingMenuHelper;
import bai.bestweb.limoapps.utils.DatabaseHandler;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

	@Test
	public void launchShowsTheSplashThenSignInWithNoClientStored() throws Exception {
		Activity splash = start(SplashScreenActivity.class, new Intent());
		assertNotNull(splash.findViewById(R.id.logo).getAnimation());
		// Advances the main looper's clock by three seconds so delayed posts run; the assertion
		// below expects the splash to have finished within that time.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		// With no client stored, MainActivity finishes at once and passes on to LoginActivity.
		Activity main = follow(splash);
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class, follow(main).getClass());
	}

	@Test
	public void storedClientSeesTheBookingForm() {
		signIn();
		assertTrue(screen(start(MainActivity.class, new Intent())) instanceof FragmentReservation);
	}

	/**
	 * Clicks the row at position item, using the same value as the row id and a null view, then
	 * idles so the fragment change is applied before the caller reads the screen. It returns the
	 * same activity so calls can be chained.
	 */
	private Activity choose(Activity main, int item) {
		ListView menu = (ListView) main.findViewById(R.id.menu);
		menu.performItemClick(null, item, item);
		idle();
		return main;
	}

	@Test
	public void menuOpensEachScreenOnTheBackStack() {
		signIn();
		Activity main = start(MainActivity.class, new Intent());
		// Simulates the action bar's home button, which is expected to show the sliding menu.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu).getVisibility());
		assertTrue(screen(choose(main, SlidingMenuHelper.menu_course)) instanceof FragmentCourse);
		// Choosing an item also hides the menu again.
		assertEquals(View.GONE, main.findViewById(R.id.menu).getVisibility());
		assertTrue(screen(choose(main, SlidingMenuHelper.menu_profil)) instanceof FragmentProfil);
		assertTrue(screen(choose(main, SlidingMenuHelper.menu_payement)) instanceof FragmentListPayement);
		assertTrue(screen(choose(main, SlidingMenuHelper.menu_langue)) instanceof FragmentLangue);
		assertTrue(screen(choose(main, SlidingMenuHelper.menu_reservation)) instanceof FragmentReservation);
		// Back undoes the last choice, reservation, and returns to the language screen, which
		// shows that each choice was pushed onto the back stack.
		main.onBackPressed();
		idle();
		assertTrue(screen(main) instanceof FragmentLangue);
		resetDialogs();
		choose(main, SlidingMenuHelper.menu_legal);
		assertEquals(main.getString(R.string.legal_notice), awaitAlert());
	}

	@Test
	public void customerServiceDialsTheServiceNumber() {
		signIn();
		Activity main = choose(start(MainActivity.class, new Intent()), SlidingMenuHelper.menu_service);
		// The dial intent is waited for rather than read at once. peekNextStartedActivity leaves
		// it queued, and getNextStartedActivity below takes it.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:+33100000000"), dial.getData());
	}

	@Test
	public void logOutClearsTheClientAndOpensSignIn() throws Exception {
		signIn();
		Activity main = choose(start(MainActivity.class, new Intent()), SlidingMenuHelper.menu_disconnect);
		assertTrue(main.isFinishing());
		// After log out, no client row is left in the local database.
		assertEquals(0, new DatabaseHandler(main).getRowCount());
		assertEquals(LoginActivity.class, follow(main).getClass());
	}

	/**
	 * Builds the extras of a ride-rating notification: type TYPE_EVALUATION, the text expected in
	 * tv_note, client "7" and order "42". Two tests share this payload, one passing it as launch
	 * extras and one passing it as a notification.
	 */
	private static Intent rideToRate(Intent intent) {
		return intent.putExtra(LimoAppsApplication.KEY_TYPE, MainActivity.TYPE_EVALUATION)
				.putExtra(LimoAppsApplication.KEY_MESSAGE, "Votre course du 12/12")
				.putExtra(LimoAppsApplication.KEY_ID_CLIENT, "7")
				.putExtra(MainActivity.KEY_ID_ORDER, "42");
	}

	@Test
	public void rideToRateInTheExtrasOpensTheEvaluation() {
		signIn();
		Activity main = start(MainActivity.class, rideToRate(new Intent()));
		assertTrue(screen(main) instanceof FragmentEvaluation);
		assertEquals("Votre course du 12/12", text(main, R.id.tv_note));
		// MainActivity keeps the order id in a static field, which is read here directly.
		assertEquals("42", MainActivity.id_order);
	}

	@Test
	public void broadcastMessagesReachTheDashboard() {
		signIn();
		Activity main = start(MainActivity.class, new Intent());
		LimoAppsApplication app = (LimoAppsApplication) RuntimeEnvironment.getApplication();
		// A plain message sent through the application is expected to appear as an alert over the
		// running dashboard.
		app.displayMessageOnScreen(app, "Votre chauffeur est arrivé");
		idle();
		assertEquals("Votre chauffeur est arrivé", awaitAlert());
		// A rating notification that arrives while MainActivity is open switches the activity to
		// the evaluation screen.
		app.displayMessageOnScreenNotification(app, rideToRate(new Intent()));
		idle();
		assertTrue(screen(main) instanceof FragmentEvaluation);
		assertEquals("Votre course du 12/12", text(main, R.id.tv_note));
	}
}
