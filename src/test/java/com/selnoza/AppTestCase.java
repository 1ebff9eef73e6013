/*
 * Base class for Robolectric tests that drive the whole app. Each test gets a freshly started
 * StandinServer. The static helpers launch activities, follow the intents they start, and run the
 * main looper until a condition holds. Network and AsyncTask work runs on real threads while the
 * main looper is run by hand, so the helpers poll with short sleeps and a deadline. Tests chain
 * them, for example open(nextStarted(launch())), to move from screen to screen.
 */
package com.selnoza;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnoza.adapter.item.MoreItem;
import com.selnoza.widget.TLBlackIconButton;
import com.selnoza.widget.TLListLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandinServer;

/** Base of the tests that run the app: the server stand-in runs fresh for each test, and the app is driven as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	@Before
	public void startServer() throws Exception {
		StandinServer.start();
	}

	@After
	public void stopServer() {
		// Let the test's own background tasks end while its windows exist, so none lands in the next test.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits at most five seconds; any task still running then is left, and the server is
		// stopped anyway.
		long end = System.currentTimeMillis() + 5000;
		while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			// Idling lets finished tasks post their results, which may queue more work, so the
			// pool is checked again on each round.
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { break; }
		}
		shadowOf(Looper.getMainLooper()).idle();
		StandinServer.stop();
	}

	/** Runs the main looper until the condition holds; network work runs on real threads meanwhile. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end)
					fail("timed out waiting for " + what);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// fail throws an AssertionError, which this catch does not take, so a timeout keeps
			// its message; only exceptions from the condition or the sleep are wrapped.
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one, and returns that intent. */
	public static Intent nextStarted(final Activity activity) {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so the lambda stores it in the
		// array; each call yields the next intent not yet taken.
		waitFor("an activity started by " + activity.getClass().getSimpleName(), () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Creates, starts and resumes the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		assertNotNull(intent.getComponent());
		try {
			// The class is loaded by the intent's component name, so only explicit intents can be
			// opened.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches the app (tab bar home) and opens the screen of the navigator key from its tab, else from the More list. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T fromHome(String key) {
		Activity home = launch();
		ViewGroup bar = (ViewGroup) home.findViewById(R.id.tabbar_bottom_bar);
		// Defaults to the last tab, which is used when no tab has the key; that tab's screen is
		// then expected to be the More list.
		TLBlackIconButton tab = (TLBlackIconButton) bar.getChildAt(bar.getChildCount() - 1);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (key.equals(((TLBlackIconButton) bar.getChildAt(i)).getUrl()))
				tab = (TLBlackIconButton) bar.getChildAt(i);
		tab.performClick();
		Activity next = open(nextStarted(home));
		if (key.equals(tab.getUrl()))
			return (T) next;
		// Every row of the More list must be a MoreItem, and the matching row is clicked with its
		// position as its id.
		ListView list = ((TLListLayout) next.findViewById(R.id.listview)).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (key.equals(((MoreItem) list.getAdapter().getItem(i)).getUrl()))
				list.performItemClick(null, i, i);
		return open(nextStarted(next));
	}

	/** Waits for a showing alert with the string as its message, and returns it. */
	public static AlertDialog waitForAlert(int message) {
		String text = RuntimeEnvironment.getApplication().getString(message);
		waitFor("alert " + text, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The bytes that the server stand-in serves as media/name. */
	public static byte[] media(String name) throws Exception {
		// Reads over real HTTP on the loopback address at StandinServer.PORT, so the server must
		// be running, as it is during a test.
		try (InputStream in = new URL("http://127.0.0.1:" + StandinServer.PORT + "/media/" + name).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Launches the app from its launcher activity and returns the home screen that it opens. */
	public static <T extends Activity> T launch() {
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		// RootActivity starts the home screen itself; this follows that intent.
		return open(nextStarted(root));
	}
}
