package com.zm.na;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StubServer;

/** What the screens' tests share: the stand-in server, letting the main looper and request threads run, and the steps every screen takes. */
public final class Ui {
	private Ui() {
	}

	/** Brings the stand-in server up (once per JVM). */
	public static void up() {
		try {
			StubServer.start();
		} catch (Exception e) {
			throw new AssertionError("stub server did not start", e);
		}
	}

	/**
	 * Runs the main looper, with the request threads going on beside it, until the condition holds
	 * (30 s at most). The looper's clock moves on with the time waited, so delayed messages come due.
	 */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (Exception notYet) {
				// a view or value not there yet
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Lets the main looper and the request threads run for a while, delayed messages included. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Leaves the app logged in as the seed member zhangsan (id 1), as LoginActivity leaves user_set. */
	public static void signIn() {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_set", 0).edit().putBoolean("user_login", true)
				.putString("user_id", "1").putString("user_number", "zhangsan").putString("user_email", "zhangsan@mail.example")
				.putString("user_name", "张三").putString("user_phone", "13800000001").putString("user_socre", "35")
				.putString("user_loginname", "zhangsan").putString("user_key", "5f1c0a9e8d7b4c3a").commit();
	}

	/** Starts the screen with the Intent its caller gives it, through onResume. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the toast with this text to be the latest shown. */
	public static void toast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The rows a list shows, its headers and footers left out. */
	public static int rows(ListView l) {
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Row i of a list as its adapter builds it, its headers left out. */
	public static View row(ListView l, int i) {
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** Scrolls the list to its last row and lets it come to rest there, as a fling to the end does. */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		settle(100);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Takes the device off the network. */
	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Waits until the xUtils stand-in has answered every request made so far and the answers are handled. */
	public static void answered() {
		java.util.concurrent.ThreadPoolExecutor requests = org.robolectric.util.ReflectionHelpers
				.getStaticField(com.lidroid.xutils.HttpUtils.class, "WORKERS");
		waitFor("the requests' answers", () -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
