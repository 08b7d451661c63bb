/*
 * Drives the start screens (LoadActivity, then GuideActivity) under Robolectric against a stub
 * server, checking where each run goes next. A first run shows the splash image, opens the guide
 * and leaves the "isguide" flag set. Runs with the flag already set go to NewMainActivity, and
 * meet an upgrade dialog when the version route reports a newer build. Each test adds the server
 * routes it needs before building the activity, and the @After step hands the server back to
 * StartRoutes so later tests see the seeded routes.
 */
package com.zm.na.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.service.PullMsgService;
import com.zm.na.util.CacheUtils;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StartRoutes;
import server.StubServer;

/** The start: the splash and its version check, the first-run guide, and on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The "guide" preferences. Tests that want the home path set "isguide" to true here before the
	 * LoadActivity is built, because the flag is read during setup().
	 */
	private SharedPreferences guide;

	@Before
	public void setUp() {
		Ui.up();
		// Mode 0 is Context.MODE_PRIVATE.
		guide = RuntimeEnvironment.getApplication().getSharedPreferences("guide", 0);
	}

	@After
	public void serverAsSeeded() throws Exception {
		// Runs after each test so the 503 and failure routes a test added do not carry over into
		// the next test.
		StartRoutes.register(StubServer.start());
	}

	private static Intent next(LoadActivity a) {
		// The condition only peeks, so the wait does not use up the intent. getNextStartedActivity
		// then removes it, and a later call sees the intent after it; the assertNull in the
		// download test relies on this.
		Ui.waitFor("the splash to go on", () -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheSplashImageThenTheGuide() {
		LoadActivity a = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// The message service is started during setup(), before any server answer arrives.
		assertEquals(PullMsgService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		ImageView img = (ImageView) a.findViewById(R.id.ld_img);
		// The background becomes a BitmapDrawable only once the downloaded image has been set on
		// the view.
		Ui.waitFor("the splash image", () -> img.getBackground() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, img.getVisibility());
		assertEquals(GuideActivity.class.getName(), next(a).getComponent().getClassName());
		// The first run writes the flag, so the next start skips the guide.
		assertTrue(guide.getBoolean("isguide", false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aNewerVersionIsOfferedAndADownloadThatFailsTheSignatureCheckIsRefused() throws Exception {
		guide.edit().putBoolean("isguide", true).commit();
		// The version route reports version number 2 with a download url. The dialog appearing
		// shows that the app counts this as newer than itself.
		StubServer.start().add("/client_version!load.do", r -> StubServer.ok(Collections.singletonList(
				Map.of("androidVersionNum", 2, "androidUrl", "http://download.media.example/na.apk"))));

		LoadActivity later = Robolectric.buildActivity(LoadActivity.class).setup().get();
		Ui.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
		// Declining the upgrade goes on to the home screen.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(NewMainActivity.class.getName(), next(later).getComponent().getClassName());

		// Without the reset, getLatestAlertDialog would still return the first activity's dialog,
		// and the wait below would pass at once.
		ShadowAlertDialog.reset();
		LoadActivity download = Robolectric.buildActivity(LoadActivity.class).setup().get();
		Ui.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Accepting starts the download. Here the file fails the signature check, so a toast
		// follows and the app goes on to home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.waitFor("the refusal", () -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		Intent started = next(download);
		assertEquals(NewMainActivity.class.getName(), started.getComponent().getClassName());
		// Home is the only screen started; no install intent follows it.
		assertNull("nothing handed to the installer", shadowOf(download).getNextStartedActivity());
	}

	@Test
	public void noAnswerFromTheServerShowsTheBuiltInSplashAndStillGoesOn() throws Exception {
		guide.edit().putBoolean("isguide", true).commit();
		// A 503 with an empty body. Both the splash route and the version route use it, so neither
		// answer arrives.
		StubServer.Route down = r -> new StubServer.Res(503, "text/plain", new byte[0]);
		StubServer.start().add("/client_index!load.do", down);
		StubServer.start().add("/client_version!load.do", down);
		LoadActivity a = Robolectric.buildActivity(LoadActivity.class).setup().get();
		ImageView img = (ImageView) a.findViewById(R.id.ld_img);
		Ui.waitFor("the built-in splash", () -> img.getVisibility() == View.VISIBLE);
		// With no splash from the server, the built-in welcome drawable is shown.
		assertEquals(R.drawable.welcome, shadowOf(img.getBackground()).getCreatedFromResId());
		assertEquals(NewMainActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void anEmptySplashListAndAVersionErrorStillGoOn() throws Exception {
		guide.edit().putBoolean("isguide", true).commit();
		// An empty splash list and a failed version answer each fall back, and the app still moves
		// on to home.
		StubServer.start().add("/client_index!load.do", r -> StubServer.ok(Collections.emptyList()));
		StubServer.start().add("/client_version!load.do", r -> StubServer.fail("暂无版本信息"));
		LoadActivity a = Robolectric.buildActivity(LoadActivity.class).setup().get();
		ImageView img = (ImageView) a.findViewById(R.id.ld_img);
		Ui.waitFor("the built-in splash", () -> img.getVisibility() == View.VISIBLE);
		assertEquals(NewMainActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void theGuideShowsThreePagesAndTheLastEntersHome() {
		GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.guide_vp);
		assertEquals(3, vp.getAdapter().getCount());
		// Stepping through page 1 to page 2 reaches the last of the three pages.
		vp.setCurrentItem(1);
		vp.setCurrentItem(2);
		View go = null;
		// Keeps the last child whose enter button is visible. Only the final page is expected to
		// show it; if none is visible, go stays null and the click below throws.
		for (int i = 0; i < vp.getChildCount(); i++) {
			View page = vp.getChildAt(i).findViewById(R.id.guide_go);
			go = page.getVisibility() == View.VISIBLE ? page : go;
		}
		go.performClick();
		assertEquals(NewMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The guide screen records its own marker through CacheUtils under "guide". This is
		// separate from the "isguide" preference that LoadActivity writes.
		assertEquals("is exities", CacheUtils.getCacheString("guide", a));
		assertTrue(a.isFinishing());
	}
}
