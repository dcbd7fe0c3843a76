/*
 * Launches the app the way a launcher would and captures the first screen a user reaches after the
 * splash. It points the app at the local backend, enables LocalActivityManager and feeds a GPS
 * position. It then resolves and builds the launcher activity and gives it three seconds of looper
 * time. Next it builds whatever activity that one started, waits two real seconds and prints every
 * visible non-empty text. Finally it writes a PNG of the window.
 */
package com.myapp.hclife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as its launcher does, with the backend replacement and a location fix near the seed's stores, prints the texts of the
 * screen it reaches and saves a screenshot to target/start.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { TestSupport.RealTabHost.class, TestSupport.RealTabSpec.class })
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.backend();
		TestSupport.allowLocalActivities();
		TestSupport.locate(30.2690, 120.1510);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving through the package manager keeps the test on whichever activity the manifest
		// marks MAIN/LAUNCHER; if none matches the package, resolveActivity returns null and this
		// line throws.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo;
		Activity splash = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
		// idleFor advances the main looper's clock, so messages the splash posts with delays of up
		// to three seconds run here without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// getNextStartedActivity returns null when the splash has started nothing, and the
		// following build would then throw.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity tabs = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		View root = tabs.getWindow().getDecorView();
		// The deadline is wall-clock time; waitFor keeps idling the main looper until it passes,
		// so callbacks arriving from backend threads are delivered before the texts are read.
		long shown = System.currentTimeMillis() + 2000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > shown);
		System.out.println("== " + tabs.getClass().getSimpleName());
		print(root);
		// The decor view was measured and laid out by setup(); a zero width or height would make
		// createBitmap throw, and NATIVE graphics mode makes draw produce real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the process working directory, and FileOutputStream fails if
		// target/ does not exist there.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	// Depth-first in child order; a view that is not VISIBLE is skipped with its whole subtree, so
	// texts inside hidden tabs or panels are not printed.
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
