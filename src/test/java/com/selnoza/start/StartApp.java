/*
 * Starts the app for a person to look at: main runs the single start method through JUnit so the
 * Robolectric runner prepares the Android environment first. The method starts StandinServer,
 * launches RootActivity with the launcher intent, opens the screen it starts and lets it settle,
 * then prints the visible texts and writes a screenshot. System properties choose the root
 * controller, the app id and the output file. The server is stopped however the run ends.
 */
package com.selnoza.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoza.AppTestCase;
import com.selnoza.RootActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandinServer;

/**
 * The start (scripts/start.sh): the server stand-in, then the launcher intent into RootActivity under
 * Robolectric, run until the first screen shows; prints its texts and writes a screenshot. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	public static void main(String[] args) {
		// Going through JUnitCore rather than calling start directly is what gets the Robolectric
		// runner and graphics mode applied.
		Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// The exit code is 0 only when the run succeeded, and any failure's trace has been printed
		// first.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		StandinServer.start();
		try {
			// Each property is optional; when unset, the server's and RootActivity's own defaults
			// apply.
			if (System.getProperty("start.root") != null)
				StandinServer.setRootController(System.getProperty("start.root"));
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), RootActivity.class);
			if (System.getProperty("start.app") != null)
				intent.putExtra(RootActivity.EXTRA_APP_ID, System.getProperty("start.app"));
			RootActivity root = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
			Activity screen = AppTestCase.open(AppTestCase.nextStarted(root));
			long settle = System.currentTimeMillis() + 3000;
			// The condition only turns true once three seconds have passed, so the wait lasts at
			// least that long while the screen finishes loading.
			AppTestCase.waitFor("the screen to settle", () -> System.currentTimeMillis() > settle);

			System.out.println("Screen: " + screen.getClass().getName() + " — " + screen.getTitle());
			View decor = screen.getWindow().getDecorView();
			printTexts(decor);
			// The bitmap takes the decor view's laid-out size, so the screenshot covers the whole
			// window.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			// Written to target/start.png unless start.png names another file; the absolute path
			// is what gets printed.
			File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png);
		} finally {
			StandinServer.stop();
		}
	}

	/** Texts of the views that show on screen: not those scrolled or clipped out of sight. */
	private static void printTexts(View view) {
		// Returning here also skips the view's children, so nothing inside a hidden or clipped-off
		// parent is printed.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
