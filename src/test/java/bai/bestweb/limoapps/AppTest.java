package bai.bestweb.limoapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import bai.bestweb.limoapps.data.Client;
import bai.bestweb.limoapps.utils.DatabaseHandler;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import stub.LimoJetStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the web service's stand-in, a signed-in client, activities started as
 * Android starts them, and waiting for the service's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Started once per test class and shared by its tests.
	 */
	protected static LimoJetStub service;
	/**
	 * Counted across the class so each signIn uses a new email.
	 */
	private static int clients;
	private final List<ActivityController<?>> started = new ArrayList<>();

	@BeforeClass
	public static void startService() throws Exception {
		service = LimoJetStub.start();
	}

	@After
	public void closeActivities() {
		// Runs every activity the test started through the rest of its lifecycle.
		for (ActivityController<?> controller : started) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
				// finished by the app itself
			}
		}
	}

	/** A client known to the stand-in and stored on the device, as after signing in. */
	protected String signIn() {
		String email = "client" + (++clients) + "@example.com";
		String id = service.activeClient(email, "secret1");
		// Round-trips through JSON to turn the service's record into a Client.
		Client client = new Gson().fromJson(new Gson().toJson(service.client(id)), Client.class);
		// The password is set explicitly, as signing in with the form would have it.
		client.setPasswd("secret1");
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser(client);
		return id;
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// Recorded before setup, so closeActivities still reaches it if setup throws.
		started.add(controller);
		controller.setup();
		idle();
		return controller.get();
	}

	/**
	 * Sends a request, then Android closes the activity before the stand-in answers (it waits for
	 * the stand-in's lock); the reply that comes after closes the progress dialog.
	 */
	protected void closeBeforeTheReply(Activity activity, Runnable request) {
		Dialog progress;
		// While this lock is held the service cannot answer, so the activity is destroyed with the
		// request still pending.
		synchronized (service) {
			request.run();
			// Taken inside the lock: the progress dialog this request just opened.
			progress = ShadowDialog.getLatestDialog();
			for (ActivityController<?> controller : started)
				if (controller.get() == activity) controller.pause().stop().destroy();
		}
		// Times out if the late reply never dismisses the dialog.
		await(() -> !progress.isShowing());
	}

	/** Starts the activity that this one asked for. */
	protected Activity follow(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so a second call sees the one after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) fail("no activity started by " + from.getClass().getSimpleName());
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** Sends one request through the app's own web service client and returns its answer. */
	@SuppressWarnings("unchecked")
	protected static <T> T answer(Consumer<Callback<T>> request) {
		// Arrays, so the anonymous callback can write results the method then reads.
		Object[] body = new Object[1];
		boolean[] done = new boolean[1];
		request.accept(new Callback<T>() {
			public void success(T answer, Response response) {
				body[0] = answer;
				done[0] = true;
			}

			public void failure(RetrofitError error) {
				// A failure gives null instead of throwing.
				done[0] = true;
			}
		});
		// Callbacks run on the main looper, so waiting means running it.
		await(() -> done[0]);
		return (T) body[0];
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as the service's answers come in. */
	protected static void await(BooleanSupplier condition) {
		// Gives up after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				// Short pause between looper runs so replies from other threads can land.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next alert, closes the progress dialog behind it, and returns its message. */
	protected static String awaitAlert() {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(alert).getMessage().toString();
		// Reset so the next wait sees only a newer dialog.
		resetDialogs();
		return message;
	}

	/** Waits for the next alert and presses its first button. */
	protected static String confirmAlert() {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(alert).getMessage().toString();
		// Reset before pressing, so a dialog the button opens counts as new.
		resetDialogs();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	protected static void resetDialogs() {
		ShadowAlertDialog.reset();
		ShadowDialog.reset();
	}

	/** Picks January of next year as a card's expiry, in FragmentPayement's month/year dialog. */
	protected static void pickExpiryNextYear(Activity activity) {
		click(activity, R.id.date);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) picker.findViewById(R.id.sp_annee)).setSelection(1);
		picker.findViewById(R.id.btn_ok).performClick();
		resetDialogs();
	}

	protected static Fragment screen(Activity activity) {
		// The fragment shown in the main container.
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	protected static CharSequence error(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getError();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
