/*
 * Drives the signed-in account screens end to end under Robolectric. Each test signs a client in,
 * opens MainActivity, picks a screen from the side menu and acts on its views. It then checks both
 * what the screen shows and what the service recorded for that client. Rides and cards are seeded
 * or read through RestApiFacade with answer, which runs the main looper until the callback fires.
 * Lists fill only after a network round trip, so awaitList polls for an adapter before any row is
 * read.
 */
package bai.bestweb.limoapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import bai.bestweb.limoapps.data.Carte;
import bai.bestweb.limoapps.data.ResponseCars;
import bai.bestweb.limoapps.data.ResponseOK;
import bai.bestweb.limoapps.data.SearchSuggestionCar;
import bai.bestweb.limoapps.fragment.FragmentAdresse;
import bai.bestweb.limoapps.fragment.FragmentCourse;
import bai.bestweb.limoapps.fragment.FragmentListPayement;
import bai.bestweb.limoapps.fragment.FragmentPayement;
import bai.bestweb.limoapps.fragment.FragmentProfil;
import bai.bestweb.limoapps.fragment.FragmentReservation;
import bai.bestweb.limoapps.fragment.FragmentUpdatePassword;
import bai.bestweb.limoapps.menu.SlidingMenuHelper;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;
import bai.bestweb.limoapps.utils.ConnectivityHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountScreensTest extends AppTest {

	/**
	 * Starts MainActivity and clicks the side-menu row at position item, passing item as the row
	 * id as well. It then runs the looper so the chosen fragment is in place.
	 */
	private Activity open(int item) {
		Activity main = start(MainActivity.class, new Intent());
		((ListView) main.findViewById(R.id.menu)).performItemClick(null, item, item);
		idle();
		return main;
	}

	/** A ride booked through the app's own web service client; its id at the stand-in. */
	private String bookRide(String client, LocalDate date, String prixTotal) {
		// answer blocks until the callback fires. prixTotal fills two argument slots, and an empty
		// value is what the rides list is expected to show as sur_devis.
		AppTest.<ResponseOK>answer(callback -> RestApiFacade.getRestApi().addCourse(client, "1", "", "0", "Gare de Lyon", "Orly",
				date.toString(), "9:05", prixTotal, "", "", "", "Berline", "Class E", prixTotal, "3", "3", "1", "",
				callback));
		// The new ride is taken to be the last entry of the client's rides as the service lists
		// them.
		List<Map<String, String>> rides = service.courses(client);
		return rides.get(rides.size() - 1).get("id_course");
	}

	private static ListView awaitList(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.list);
		// The list fills after a fetch, so the test polls until the adapter is present.
		await(() -> list.getAdapter() != null);
		return list;
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row view, passing no recycled view, and reads one TextView's text from
		// it.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void myRidesSplitPastAndUpcoming() {
		String client = signIn();
		// Three rides: one three days ago at 80, one in two days at 120, and one today with no
		// price.
		bookRide(client, LocalDate.now().minusDays(3), "80");
		bookRide(client, LocalDate.now().plusDays(2), "120");
		bookRide(client, LocalDate.now(), "");
		Activity main = open(SlidingMenuHelper.menu_course);
		ListView list = awaitList(main);
		// Only the two rides dated today or later count as upcoming. The priced ride in two days
		// comes first, and today's unpriced ride shows the sur_devis label.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("09:05", row(list, 0, R.id.heure));
		assertEquals("120.00 €", row(list, 0, R.id.prix));
		assertEquals(main.getString(R.string.sur_devis), row(list, 1, R.id.tv_devis));
		// The passee tab switches the same ListView to past rides, which leaves only the ride from
		// three days ago.
		click(main, R.id.passee);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(LocalDate.now().minusDays(3).toString(), row(list, 0, R.id.date));
		assertEquals("Gare de Lyon", row(list, 0, R.id.depart));

		((ListView) main.findViewById(R.id.menu)).performItemClick(null, SlidingMenuHelper.menu_langue, 0);
		idle();
		// After a visit to the language screen, pressing back should restore the rides screen on
		// its upcoming tab, with both upcoming rides listed again.
		main.onBackPressed();
		idle();
		assertEquals(2, awaitList(main).getAdapter().getCount());
	}

	@Test
	public void profileShowsAndSavesEachNameInItsField() {
		String client = signIn();
		Activity main = open(SlidingMenuHelper.menu_profil);
		// The profile fields fill after a fetch, so the test waits until the email field is
		// non-empty before it reads the names.
		await(() -> text(main, R.id.register_email).length() > 0);
		// Each name is expected in its own field: the last name in register_nom and the first name
		// in register_prenom.
		assertEquals("Martin", text(main, R.id.register_nom));
		assertEquals("Claire", text(main, R.id.register_prenom));
		type(main, R.id.register_prenom, "Claire-Marie");
		type(main, R.id.register_tel, "0611223344");
		click(main, R.id.register_btn);
		assertEquals(main.getString(R.string.profil_update_message_ok), awaitAlert());
		// The update is read back from the service. The last name is unchanged, while the first
		// name and phone take the typed values.
		assertEquals("Martin", service.client(client).get("lastname"));
		assertEquals("Claire-Marie", service.client(client).get("firstname"));
		assertEquals("0611223344", service.client(client).get("phone"));
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		String client = signIn();
		Activity main = open(SlidingMenuHelper.menu_profil);
		click(main, R.id.changer_mdp);
		// changer_mdp replaces the profile with the password form inside the same activity.
		assertTrue(screen(main) instanceof FragmentUpdatePassword);
		// signIn stored secret1, so mauvais1 is a wrong old password and the change is expected to
		// be refused.
		type(main, R.id.password_ancien, "mauvais1");
		type(main, R.id.password, "nouveau1");
		type(main, R.id.password_confirm, "nouveau1");
		click(main, R.id.btn);
		assertEquals(main.getString(R.string.password_no_match_error), awaitAlert());
		type(main, R.id.password_ancien, "secret1");
		click(main, R.id.btn);
		// On success the app returns to the profile and shows password_succes as a toast, and the
		// service holds the new password.
		await(() -> screen(main) instanceof FragmentProfil);
		assertEquals(main.getString(R.string.password_succes), ShadowToast.getTextOfLatestToast());
		assertEquals("nouveau1", service.client(client).get("passwd"));

		click(main, R.id.changer_mdp);
		type(main, R.id.password_ancien, "nouveau1");
		type(main, R.id.password, "nouveau2");
		type(main, R.id.password_confirm, "nouveau2");
		// closeBeforeTheReply holds the service's lock while it clicks and destroys the activity,
		// so the reply arrives after the screen is gone. The change must still reach the service.
		closeBeforeTheReply(main, main.findViewById(R.id.btn)::performClick);
		assertEquals("nouveau2", service.client(client).get("passwd"));
	}

	@Test
	public void billingAddressIsCreatedThenChanged() {
		signIn();
		Activity main = open(SlidingMenuHelper.menu_profil);
		click(main, R.id.changer_adresse);
		// The client has no billing address yet, so opening the form shows the aucun_info alert.
		assertTrue(screen(main) instanceof FragmentAdresse);
		assertEquals(main.getString(R.string.aucun_info), awaitAlert());
		type(main, R.id.societe, "Dupont SA");
		type(main, R.id.rue, "5 avenue Foch");
		type(main, R.id.ville, "Paris");
		type(main, R.id.code_postal, "75016");
		click(main, R.id.register_btn);
		// The country is left empty on the first send, so pays gets the required-field error.
		assertEquals(main.getString(R.string.error_field_required), error(main, R.id.pays));
		type(main, R.id.pays, "France");
		click(main, R.id.register_btn);
		assertEquals(main.getString(R.string.profil_update_message_ok), awaitAlert());

		// Reopening the form loads the saved address. Waiting on societe covers the fetch, and
		// then rue shows the stored street.
		main.onBackPressed();
		click(main, R.id.changer_adresse);
		await(() -> text(main, R.id.societe).length() > 0);
		assertEquals("5 avenue Foch", text(main, R.id.rue));
		// Only the city changes on the second save. The third opening must show Lyon, which proves
		// the existing address was updated.
		type(main, R.id.ville, "Lyon");
		click(main, R.id.register_btn);
		assertEquals(main.getString(R.string.profil_update_message_ok), awaitAlert());
		main.onBackPressed();
		click(main, R.id.changer_adresse);
		await(() -> text(main, R.id.societe).length() > 0);
		assertEquals("Lyon", text(main, R.id.ville));
	}

	@Test
	public void savedCardsAreAddedCheckedAndDeleted() {
		String client = signIn();
		Activity main = open(SlidingMenuHelper.menu_payement);
		click(main, R.id.add_carte);
		assertTrue(screen(main) instanceof FragmentPayement);
		// Visa is selected, then a number ending in 2 is sent with a two-digit CVV.
		click(main, R.id.visa);
		type(main, R.id.num, "4111111111111112");
		type(main, R.id.cvv, "12");
		click(main, R.id.btn_suivant);
		// The short CVV is reported first.
		assertEquals(main.getString(R.string.cvv_errone), awaitAlert());
		type(main, R.id.cvv, "123");
		pickExpiryNextYear(main);
		click(main, R.id.btn_suivant);
		// With a three-digit CVV and an expiry set, the number ending in 2 is refused as
		// false_card. The number ending in 1 is then accepted.
		assertEquals(main.getString(R.string.false_card), awaitAlert());
		type(main, R.id.num, "4111111111111111");
		click(main, R.id.btn_suivant);
		// confirmAlert presses OK, which is expected to lead back to the saved-card list.
		assertEquals(main.getString(R.string.add_succes), confirmAlert());

		assertTrue(screen(main) instanceof FragmentListPayement);
		ListView list = awaitList(main);
		assertEquals(1, list.getAdapter().getCount());
		// Clicking the only row asks for confirmation. Pressing OK twice deletes the card and
		// dismisses the success alert, leaving the list screen in place and no cards at the
		// service.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(main.getString(R.string.supp_dialog), confirmAlert());
		assertEquals(main.getString(R.string.supp_succes), confirmAlert());
		assertTrue(screen(main) instanceof FragmentListPayement);
		assertTrue(cards(client).isEmpty());
	}

	private List<Carte> cards(String client) {
		// Reads the client's cards from the service through the app's own client. A failed call
		// yields null, because answer leaves the body unset.
		return answer(callback -> RestApiFacade.getRestApi().getCartes(client, callback));
	}

	@Test
	public void rateARideThenBookAgain() {
		String client = signIn();
		// A ride dated yesterday, whose id is handed to the rating screen.
		String order = bookRide(client, LocalDate.now().minusDays(1), "80");
		// These extras make MainActivity open on the evaluation screen for that order instead of
		// the booking form.
		Intent rate = new Intent().putExtra(LimoAppsApplication.KEY_TYPE, MainActivity.TYPE_EVALUATION)
				.putExtra(LimoAppsApplication.KEY_MESSAGE, "Notez votre course").putExtra(LimoAppsApplication.KEY_ID_CLIENT, client)
				.putExtra(MainActivity.KEY_ID_ORDER, order);
		Activity main = start(MainActivity.class, rate);
		((RatingBar) main.findViewById(R.id.ratingBar1)).setRating(4.0f);
		type(main, R.id.et_commentaire, "Parfait");
		click(main, R.id.btn_valider);
		// The thank-you alert reuses password_succes, and pressing OK leads to the booking form.
		assertEquals(main.getString(R.string.password_succes), confirmAlert());
		assertTrue(screen(main) instanceof FragmentReservation);
		// A rating of 4 stars is expected to reach the service as 8, together with the typed
		// comment.
		assertEquals("8", service.courses(client).get(0).get("note_feedback"));
		assertEquals("Parfait", service.courses(client).get(0).get("msg_feedback"));
	}

	@Test
	public void languageSwitchShowsOnTheScreenBefore() {
		signIn();
		Activity main = open(SlidingMenuHelper.menu_langue);
		// Choosing English returns to the booking form, whose next button then reads Next.
		click(main, R.id.btn_english);
		assertTrue(screen(main) instanceof FragmentReservation);
		assertEquals("Next", text(main, R.id.btn_suivant));
		((ListView) main.findViewById(R.id.menu)).performItemClick(null, SlidingMenuHelper.menu_langue, 0);
		idle();
		// The language screen is reopened from the menu, and choosing French makes the same button
		// read Suivant.
		click(main, R.id.btn_francais);
		assertTrue(screen(main) instanceof FragmentReservation);
		assertEquals("Suivant", text(main, R.id.btn_suivant));
	}

	@Test
	public void applicationRegistersTheTokenAndKeepsOneTrackerPerName() {
		String client = signIn();
		LimoAppsApplication app = (LimoAppsApplication) RuntimeEnvironment.getApplication();
		// register sends the device token for the client. It reaches the service asynchronously,
		// so the test waits for client_token to match.
		app.register(app, client, "token-42");
		await(() -> "token-42".equals(service.client(client).get("client_token")));
		// The device model is recorded as Android.
		assertEquals("Android", service.client(client).get("device_model"));
		// Trackers are cached per name: the same name gives the same object, and two different
		// names give different objects.
		assertSame(app.getTracker(LimoAppsApplication.TrackerName.APP_TRACKER),
				app.getTracker(LimoAppsApplication.TrackerName.APP_TRACKER));
		assertNotSame(app.getTracker(LimoAppsApplication.TrackerName.GLOBAL_TRACKER),
				app.getTracker(LimoAppsApplication.TrackerName.ECOMMERCE_TRACKER));
	}

	@Test
	public void carPriceHolderHandsThePricedCarsToItsListeners() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<ResponseCars> received = new ArrayList<>();
		// The listener is held in a variable so that the same object can be removed in finally.
		// The holder is a singleton shared across tests.
		SearchSuggestionCar.OnSuggestionChangeListenerCar listener = received::add;
		SearchSuggestionCar.getInstance().registerListener(listener);
		try {
			// Registering reads the current network at once, so isConnected is true before the
			// first download.
			ConnectivityHelper.registerDefault(app);
			SearchSuggestionCar.getInstance().downloadSuggestion("0", "75008", "France", "93200", "France", "0",
					LocalDate.now().plusDays(1).toString());
			await(() -> !received.isEmpty());
			// The first answer carries two priced cars, 75.00 and then 120.00.
			assertEquals("OK", received.get(0).getResult());
			assertEquals("75.00", received.get(0).getCars().get(0).getPrix());
			assertEquals("120.00", received.get(0).getCars().get(1).getPrix());

			// Clearing the active network and sending the connectivity broadcast makes
			// ConnectivityHelper record the device as offline.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle();
			// The sleep gives any background request time to finish before the looper runs. The
			// listener must still hold only the first answer.
			SearchSuggestionCar.getInstance().downloadSuggestion("1", "75008", "France", "", "", "2", "");
			Thread.sleep(300);
			idle();
			assertEquals(1, received.size());
		} finally {
			// Both the listener and the receiver are static, so they are removed even when an
			// assertion fails, which keeps them out of later tests.
			SearchSuggestionCar.getInstance().removeListener(listener);
			ConnectivityHelper.unregister(app);
		}
	}

	@Test
	public void screensReportARefusalAndNoNetwork() {
		signIn();
		// No ride was booked under order 999999, so the rating is refused. The screen reports the
		// refusal with the network_issue_content message.
		Intent rate = new Intent().putExtra(LimoAppsApplication.KEY_TYPE, MainActivity.TYPE_EVALUATION)
				.putExtra(MainActivity.KEY_ID_ORDER, "999999");
		Activity main = start(MainActivity.class, rate);
		((RatingBar) main.findViewById(R.id.ratingBar1)).setRating(3.0f);
		click(main, R.id.btn_valider);
		assertEquals(main.getString(R.string.network_issue_content), awaitAlert());

		// With the network then cut, opening the rides screen shows the same message and the list
		// never gets an adapter.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		((ListView) main.findViewById(R.id.menu)).performItemClick(null, SlidingMenuHelper.menu_course, 0);
		idle();
		assertTrue(screen(main) instanceof FragmentCourse);
		assertEquals(main.getString(R.string.network_issue_content), awaitAlert());
		assertNull(((ListView) main.findViewById(R.id.list)).getAdapter());
	}
}
