/*
 * Walks the booking flow in MainActivity from the trip form through flight details and the car
 * pager to payment, and checks the ride the service records. fillTrip fills either a transfer or
 * an hourly hire and sets tomorrow at 14:30 through the real date and time dialogs. firstCarPage
 * moves through the two next steps and waits for the first car page. Payment is made by saved
 * card, by a card added on the spot or by PayPal, or the ride is sent as a quote; bookedRide
 * confirms the final alert and asserts that exactly one ride exists. Other tests cover offline
 * pricing, replies that arrive after the activity is destroyed, and required fields.
 */
package bai.bestweb.limoapps;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bai.bestweb.limoapps.data.Carte;
import bai.bestweb.limoapps.data.ResponseOK;
import bai.bestweb.limoapps.data.SearchSuggestionCarte;
import bai.bestweb.limoapps.fragment.FragmentCourse;
import bai.bestweb.limoapps.fragment.FragmentInfos;
import bai.bestweb.limoapps.fragment.FragmentListPayement2;
import bai.bestweb.limoapps.fragment.FragmentPayement;
import bai.bestweb.limoapps.fragment.FragmentReservation;
import bai.bestweb.limoapps.fragment.FragmentVehicule;
import bai.bestweb.limoapps.serviceweb.RestApiFacade;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTest {

	/**
	 * Computed once when the class loads, and every test books for this date.
	 */
	private static final LocalDate TOMORROW = LocalDate.now().plusDays(1);

	private String client;
	private Activity main;

	@Before
	public void openTheBookingForm() {
		// FragmentListPayement2.id_carte is static and survives between tests, so it is set to -1
		// before each one.
		FragmentListPayement2.id_carte = "-1";
		client = signIn();
		main = start(MainActivity.class, new Intent());
	}

	/** A card saved through the app's own web service client. */
	private String savedCard(String numero, String cvv, String type) {
		// The expiry is January 1 of next year, so it lies in the future.
		ResponseOK ok = answer(callback -> RestApiFacade.getRestApi().addCarte(client, numero,
				(LocalDate.now().getYear() + 1) + "-01-01", cvv, type, callback));
		return ok.getId();
	}

	private void fillTrip(int type, String arrivalZip) {
		// Type 0 is a transfer with an arrival address and arrivalZip. Any other value is an
		// hourly hire of 3 hours.
		click(main, type == 0 ? R.id.type_transfert : R.id.type_dispo);
		type(main, R.id.dep_adresse, "10 rue de la Paix");
		type(main, R.id.dep_zip_code, "75002");
		type(main, R.id.dep_city, "Paris");
		type(main, R.id.dep_country, "France");
		if (type == 0) {
			type(main, R.id.arr_adresse, "Aéroport Charles de Gaulle");
			type(main, R.id.arr_zip_code, arrivalZip);
			type(main, R.id.arr_city, "Roissy");
			type(main, R.id.arr_country, "France");
		} else {
			type(main, R.id.nbr_heure, "3");
		}
		click(main, R.id.date);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, hence getMonthValue() - 1.
		date.updateDate(TOMORROW.getYear(), TOMORROW.getMonthValue() - 1, TOMORROW.getDayOfMonth());
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		click(main, R.id.heure);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The service later holds this time as 14:30:00.
		time.updateTime(14, 30);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** From the filled form to the first car's page. */
	private View firstCarPage() {
		// From the trip form to flight details, then with a flight number and a sign name to the
		// car pager.
		click(main, R.id.btn_suivant);
		assertTrue(screen(main) instanceof FragmentInfos);
		type(main, R.id.num, "AF1234");
		type(main, R.id.pancarte, "M. Martin");
		click(main, R.id.btn_suivant);
		assertTrue(screen(main) instanceof FragmentVehicule);
		// The pager is a static field that fills after car prices arrive, so the test waits for
		// its first child page.
		await(() -> FragmentVehicule.mPager.getChildCount() > 0);
		return FragmentVehicule.mPager.getChildAt(0);
	}

	private static String pageText(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private ListView cardList() {
		assertTrue(screen(main) instanceof FragmentListPayement2);
		ListView list = (ListView) main.findViewById(R.id.list);
		await(() -> list.getAdapter() != null);
		return list;
	}

	private Map<String, String> bookedRide() {
		// Confirms the booking alert and expects the rides screen with one row. It returns the
		// client's single ride as the service stored it.
		assertEquals(main.getString(R.string.add_res_succes), confirmAlert());
		assertTrue(screen(main) instanceof FragmentCourse);
		ListView rides = (ListView) main.findViewById(R.id.list);
		await(() -> rides.getAdapter() != null);
		assertEquals(1, rides.getAdapter().getCount());
		List<Map<String, String>> booked = service.courses(client);
		assertEquals(1, booked.size());
		return booked.get(0);
	}

	@Test
	public void pricedTransferPaidWithASavedCard() {
		String card = savedCard("4111111111111111", "123", "visa");
		fillTrip(0, "95700");
		View page = firstCarPage();
		// A transfer to 95700 is expected at 95.00 € for the first car.
		assertEquals("95.00 €", pageText(page, R.id.prix_total));
		page.findViewById(R.id.btn_valider).performClick();
		idle();

		ListView list = cardList();
		View row = list.getAdapter().getView(0, null, list);
		// The saved card is shown masked except for its last four digits.
		assertEquals("* * * * * * * * * * * * 1111", ((TextView) row.findViewById(R.id.num)).getText().toString());
		row.performClick();
		ListAdapter before = list.getAdapter();
		// After the row click the card list is reloaded through SearchSuggestionCarte. Waiting for
		// a new adapter means the row checked next is built after the selection.
		SearchSuggestionCarte.getInstance().downloadSuggestion(client);
		await(() -> list.getAdapter() != before);
		ImageView select = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.btn_select);
		assertEquals(R.drawable.btn_select_pressed, shadowOf(select.getDrawable()).getCreatedFromResId());
		click(main, R.id.btn_valider);

		Map<String, String> ride = bookedRide();
		// The ride carries the chosen card, type 0, the price, time, date, flight number and
		// payment method 1.
		assertEquals(card, ride.get("id_carte"));
		assertEquals("0", ride.get("type"));
		assertEquals("95.00", ride.get("prix_total"));
		assertEquals("14:30:00", ride.get("heure"));
		assertEquals(TOMORROW.toString(), ride.get("date"));
		assertEquals("AF1234", ride.get("num_vol"));
		assertEquals("1", ride.get("payment_method"));
	}

	@Test
	public void hourlyHireIsPricedByTheHour() {
		savedCard("4111111111111111", "123", "visa");
		fillTrip(1, null);
		View page = firstCarPage();
		// Three hours of hire price the first car at 165.00 €.
		assertEquals("165.00 €", pageText(page, R.id.prix_total));
		page.findViewById(R.id.btn_valider).performClick();
		idle();
		ListView list = cardList();
		// Selects the only saved card before validating.
		list.getAdapter().getView(0, null, list).performClick();
		click(main, R.id.btn_valider);
		Map<String, String> ride = bookedRide();
		assertEquals("1", ride.get("type"));
		assertEquals("165.00", ride.get("prix_total"));
	}

	@Test
	public void tripOutsideTheZonesIsSentAsAQuote() {
		// An arrival at 69001 shows a quote request on the car page, with a visible notice that
		// contains the words on quote.
		fillTrip(0, "69001");
		View page = firstCarPage();
		assertEquals(View.VISIBLE, page.findViewById(R.id.demande_devis).getVisibility());
		assertTrue(pageText(page, R.id.demande_devis).contains("on quote"));
		// Validating a quote books the ride directly, with no card step, a price of 0 and the
		// car's title.
		page.findViewById(R.id.btn_valider).performClick();
		idle();
		Map<String, String> ride = bookedRide();
		assertEquals("0", ride.get("prix"));
		assertEquals(pageText(page, R.id.titre), ride.get("titre"));
		// The rides list marks the ride sur_devis.
		assertEquals(main.getString(R.string.sur_devis), text(main, R.id.tv_devis));
	}

	@Test
	public void clientWithNoCardAddsOneAndBooksWithIt() {
		// This client has no saved card, so validating the car leads straight to the card form.
		fillTrip(0, "92100");
		firstCarPage().findViewById(R.id.btn_valider).performClick();
		await(() -> screen(main) instanceof FragmentPayement);

		type(main, R.id.num, "5555555555554444");
		type(main, R.id.cvv, "123");
		pickExpiryNextYear(main);
		// The chosen expiry shows as month-year: 01- followed by next year.
		assertEquals("01-" + (LocalDate.now().getYear() + 1), text(main, R.id.date));
		click(main, R.id.btn_suivant);
		assertEquals(main.getString(R.string.add_succes), confirmAlert());

		// Adding the card books the ride at once with that card, with payment method 1 and the
		// card stored as master_card.
		Map<String, String> ride = bookedRide();
		assertEquals("1", ride.get("payment_method"));
		assertEquals("master_card", cardType(ride.get("id_carte")));
		// Going back and letting the service run must not book the ride a second time.
		main.onBackPressed();
		waitForTheService();
		assertEquals(1, service.courses(client).size());
	}

	private static void waitForTheService() {
		// Runs the looper for a fixed 300 ms, so any late request has time to arrive.
		long end = System.currentTimeMillis() + 300;
		await(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void backFromTheCardFormOfAClientWithNoCardStaysOnTheCardList() {
		fillTrip(0, "92100");
		firstCarPage().findViewById(R.id.btn_valider).performClick();
		await(() -> screen(main) instanceof FragmentPayement);
		// Back from the card form returns to the card list and goes no further.
		main.onBackPressed();
		waitForTheService();
		assertTrue(screen(main) instanceof FragmentListPayement2);
	}

	@Test
	public void offlineCarPricesSayWhy() {
		fillTrip(0, "95700");
		click(main, R.id.btn_suivant);
		// The network is cut between the flight details and the car step, so asking for prices
		// then shows the network alert.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		click(main, R.id.btn_suivant);
		assertEquals(main.getString(R.string.network_issue_content), awaitAlert());
	}

	@Test
	public void repliesThatComeAfterAndroidClosedTheScreenAreDropped() {
		savedCard("4111111111111111", "123", "visa");
		fillTrip(0, "95700");
		click(main, R.id.btn_suivant);
		// The first round is the price request, made while the service holds its lock and followed
		// by the activity being destroyed.
		closeBeforeTheReply(main, () -> {
			// Running the pending fragment transaction inside the lock makes the car step start
			// before the activity is destroyed.
			main.findViewById(R.id.btn_suivant).performClick();
			((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
		});

		// Each round needs a new MainActivity because the last one was destroyed. The first round
		// only asks for prices, so the quote booking and the card booking account for the two
		// rides expected at the end.
		main = start(MainActivity.class, new Intent());
		fillTrip(0, "69001");
		View quote = firstCarPage().findViewById(R.id.btn_valider);
		closeBeforeTheReply(main, quote::performClick);

		main = start(MainActivity.class, new Intent());
		fillTrip(0, "95700");
		firstCarPage().findViewById(R.id.btn_valider).performClick();
		idle();
		ListView list = cardList();
		list.getAdapter().getView(0, null, list).performClick();
		closeBeforeTheReply(main, main.findViewById(R.id.btn_valider)::performClick);
		assertEquals(2, service.courses(client).size());
	}

	private String cardType(String id) {
		// Looks up the card by id among the client's cards and returns null when it is absent.
		List<Carte> cartes = answer(callback -> RestApiFacade.getRestApi().getCartes(client, callback));
		for (Carte carte : cartes)
			if (carte.getId_carte().equals(id)) return carte.getType();
		return null;
	}

	@Test
	public void payPalBooksOnlyOnAConfirmation() {
		savedCard("4111111111111111", "123", "visa");
		fillTrip(0, "75015");
		firstCarPage().findViewById(R.id.btn_valider).performClick();
		idle();
		cardList();
		click(main, R.id.iv_paypal);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		PayPalPayment payment = (PayPalPayment) request.getSerializableExtra(PaymentActivity.EXTRA_PAYMENT);
		// A transfer to 75015 is handed to PayPal as 60 EUR. compareTo ignores scale, so any scale
		// of 60 matches.
		assertEquals(0, new BigDecimal("60.0").compareTo(payment.getAmount()));
		assertEquals("EUR", payment.getCurrencyCode());

		// Started with no input, PaymentActivity reports RESULT_CANCELED, and a canceled result
		// books nothing.
		Activity paypal = Robolectric.buildActivity(PaymentActivity.class, request).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(paypal).getResultCode());
		shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
		idle();
		assertTrue(service.courses(client).isEmpty());

		// An approved confirmation books the ride with payment method 2 and its PayPal id.
		Intent confirmation = new Intent().putExtra(PaymentActivity.EXTRA_PAYMENT_CONFIRMATION,
				new PaymentConfirmation("PAY-42", "approved"));
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, confirmation);
		Map<String, String> ride = bookedRide();
		assertEquals("2", ride.get("payment_method"));
		assertEquals("PAY-42", ride.get("payment_id"));
	}

	@Test
	public void bookingStopsOnAnEmptyFieldAndWithoutACard() {
		click(main, R.id.btn_suivant);
		// The empty trip form stops at the departure address and stays on the booking screen.
		assertEquals(main.getString(R.string.error_field_required), error(main, R.id.dep_adresse));
		assertTrue(screen(main) instanceof FragmentReservation);
		fillTrip(1, null);
		// An hourly hire with its hours cleared is stopped in the same way.
		type(main, R.id.nbr_heure, "");
		click(main, R.id.btn_suivant);
		assertEquals(main.getString(R.string.error_field_required), error(main, R.id.nbr_heure));
		assertTrue(screen(main) instanceof FragmentReservation);

		savedCard("4111111111111111", "123", "visa");
		type(main, R.id.nbr_heure, "2");
		firstCarPage().findViewById(R.id.btn_valider).performClick();
		idle();
		cardList();
		// Validating the card list with no card selected shows carte_obligatoire and books
		// nothing.
		click(main, R.id.btn_valider);
		assertEquals(main.getString(R.string.carte_obligatoire), awaitAlert());
		assertTrue(service.courses(client).isEmpty());
	}
}
