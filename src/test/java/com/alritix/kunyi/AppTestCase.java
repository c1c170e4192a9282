package com.alritix.kunyi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alritix.kunyi.fragment.BaseFragment;
import com.alritix.kunyi.fragment.LoginFM;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: one stand-in backend for the whole run (ServerUrl reads its address from
 * the kunyi.server setting when it loads), MainActivity started as the launcher starts it, and
 * helpers to tap, type and wait for the backend's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static StubServer server;
	protected MainActivity activity;

	@BeforeClass
	public static void startBackend() {
		// The server is static, so it is started once and shared by every test class in the run.
		// The setting is written before ServerUrl loads and reads it.
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("kunyi.server", server.url());
		}
	}

	/** Starts MainActivity and lets the splash go and the home page load. */
	protected MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advances the looper's clock past the splash's delays; settle then waits for the home
		// page's requests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		return activity;
	}

	/** Runs the main looper until the condition holds, while the backend answers on Volley's threads. */
	protected void waitFor(Callable<Boolean> condition) {
		// The deadline is in real time, because answers come from other threads. If the condition
		// throws, for example on a row not yet laid out, the test fails at once instead of
		// retrying.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				// idle runs only the tasks already posted, so it must be repeated until the
				// backend's answers have been posted from Volley's threads.
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("condition not met in 10 s");
	}

	/** Lets pending requests come back: idles until Volley has been quiet for a while. */
	protected void settle() {
		// A fixed wait of about 300 ms of real time (15 × 20 ms), idling between pauses, with one
		// last idle afterwards.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page on top of the fragment container. */
	protected BaseFragment top() {
		Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		return (BaseFragment) f;
	}

	protected <T extends BaseFragment> T waitForTop(final Class<T> type) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(top());
			}
		});
		return type.cast(top());
	}

	protected View view(int id) {
		View v = top().getContentView().findViewById(id);
		// The message names the page on top, so a wrong page shows up in the failure.
		assertTrue("no view " + id + " on " + top(), v != null);
		return v;
	}

	protected void tap(View v) {
		// performClick returns false when the view has no click listener, so a tap that does
		// nothing fails here.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void tap(int id) {
		tap(view(id));
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Taps tab i of the bottom bar (0 Home, 1 Moments, 2 Cart, 3 Me). */
	protected void tapTab(int i) {
		tap(activity.getBottomTabs().getChildAt(i));
	}

	/** Taps the title bar's right button (save, submit, publish, more...). */
	protected void tapTitleRight() {
		tap(activity.getTitleBar().findViewById(R.id.fl_right));
	}

	/** Answers the latest alert dialog with its positive button and lets the answer arrive. */
	protected void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	protected String toast() {
		// Runs pending main-thread tasks first, so a toast posted by the tap is counted.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through LoginFM as a user types and taps, and waits for the login to be stored. */
	protected void login(String phone, String password) {
		// Pushes the login page directly, whatever tab is showing.
		activity.add(new LoginFM());
		waitForTop(LoginFM.class);
		type(R.id.et_user_name, phone);
		type(R.id.et_psw, password);
		tap(R.id.btn_login);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isLogin();
			}
		});
		// Lets the requests that follow the login come back before the test goes on.
		settle();
	}

	/** A form POST straight to the stand-in backend (a test's own data, or what the app stored); its answer. */
	protected static JSONObject post(String path, String... kv) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
			c.setDoOutput(true);
			StringBuilder b = new StringBuilder();
			// kv alternates names and values; only values are URL-encoded. For example ("curPage",
			// "1", "a", "x y") gives curPage=1&a=x+y. An odd count fails on the missing value.
			for (int i = 0; i < kv.length; i += 2)
				b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			try (OutputStream out = c.getOutputStream()) {
				out.write(b.toString().getBytes(StandardCharsets.UTF_8));
			}
			// An error status makes getInputStream throw, which fails the test.
			try (InputStream in = c.getInputStream()) {
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
