// The start: runs the app from the launcher that the manifest declares, under Robolectric (the app's
// host here), against the web service's stand-in on this machine. It follows each activity that the
// app starts in turn, saves a screenshot of each screen under target/screens and prints the screens
// it reached. It is not a test: run it with `mvn -Pstart test`.
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		stub.LimoJetStub.start();
		File dir = new File("target/screens");
		dir.mkdirs();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("bai.bestweb.limoapps", "bai.bestweb.limoapps.SplashScreenActivity");
		// The loop stops after ten steps, even if the app keeps starting activities, or earlier
		// when a screen starts nothing.
		for (int step = 1; intent != null && step <= 10; step++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			ShadowLooper.idleMainLooper();
			View root = activity.getWindow().getDecorView();
			if (!activity.isFinishing()) {
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				File png = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("screen " + step + ": " + activity.getClass().getSimpleName() + " -> " + png);
			} else {
				System.out.println("screen " + step + ": " + activity.getClass().getSimpleName() + " (finished at once)");
			}
			// Three seconds of looper time let delayed starts, such as the splash's, be queued
			// before the next started activity is taken.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}
}
