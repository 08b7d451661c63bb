/*
 * Tests open each screen of the settings menu on NewMainActivity, as well as the older
 * SettingActivity, and check the preferences they write and the screens they start. A stub server
 * answers requests. down() makes a route answer 503 and version() sets the version the server
 * reports. The @After hook registers the settings and start routes again so these overrides do not
 * reach later tests. The sp field reads the "user_set" preferences that the screens write. start()
 * builds each activity with an explicit intent, and next() takes the class of the activity a
 * screen started.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.bean.Column;
import com.zm.na.bean.News;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.SettingsRoutes;
import server.StartRoutes;
import server.StubServer;

/** The settings menu and its screens, the version check, home columns, push and font settings (read by the article screen), help, about, feedback and the older settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * These are the "user_set" prefs that the push, font and older settings screens write, read
	 * back after clicks.
	 */
	private SharedPreferences sp;

	@Before
	public void setUp() {
		Ui.up();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("user_set", Context.MODE_PRIVATE);
	}

	@After
	public void serverAsSeeded() throws Exception {
		SettingsRoutes.register(StubServer.start());
		StartRoutes.register(StubServer.start());
	}

	private static <T extends Activity> T start(Class<T> c) {
		// The intent names its component, so each screen is built as it would be started from
		// inside the app.
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static String next(Activity a) {
		// Each call removes the intent it returns, so successive calls see successive starts. If
		// nothing was started, the call throws.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static void down(String path) throws Exception {
		// The overriding route answers 503 with an empty body until the @After hook restores the
		// seeded routes.
		StubServer.start().add(path, r -> new StubServer.Res(503, "text/plain", new byte[0]));
	}

	/**
	 * The route returns a one-element list with the given version number. version(2) is taken as
	 * newer than the app, while the seeded answer is reported as up to date.
	 */
	private static void version(int num) throws Exception {
		StubServer.start().add("/client_version!load.do", r -> StubServer.ok(Collections.singletonList(
				Map.of("androidVersionNum", num, "androidUrl", "http://download.media.example/na.apk"))));
	}

	/** The home screen with its settings menu shown, as the settings button shows it. */
	private static NewMainActivity menu() {
		NewMainActivity home = start(NewMainActivity.class);
		home.findViewById(R.id.newmain_setting).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		return home;
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void theMenuOpensEachScreenAndClearsTheCache() throws Exception {
		NewMainActivity home = menu();
		// items and screens are parallel arrays in the same order. Each click must record exactly
		// one start, checked before the next click.
		int[] items = { R.id.myinfo, R.id.sc, R.id.tssz, R.id.zwzh, R.id.yjfk, R.id.gywm, R.id.bzzx };
		Class<?>[] screens = { LoginActivity.class, YY_CollectList.class, YY_Push.class, YY_Font.class,
				FreeBackActivity.class, AboutActivity.class, HelpActivity.class };
		for (int i = 0; i < items.length; i++) {
			home.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), next(home));
		}
		// Once signed in, the account item opens WelcomeActivity instead of LoginActivity.
		Ui.signIn();
		home.findViewById(R.id.myinfo).performClick();
		assertEquals(WelcomeActivity.class.getName(), next(home));

		// A file placed in the cache dir must be gone after the clear-cache item is clicked.
		File cached = new File(home.getCacheDir(), "img.tmp");
		assertTrue(cached.createNewFile());
		home.findViewById(R.id.qchc).performClick();
		assertFalse(cached.exists());
		assertEquals("缓存已清除!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theVersionCheckSaysUpToDateOrRefusesANewerPackageNotSignedAsThisApp() throws Exception {
		NewMainActivity home = menu();
		View check = home.findViewById(R.id.bbjc);
		check.performClick();
		toast("当前为最新版本");

		version(2);
		check.performClick();
		Ui.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本更新", shadowOf(dialog).getTitle().toString());
		// Confirming the update fails to download, shows the failure toast and starts no activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("下载失败");
		assertNull(shadowOf(home).getNextStartedActivity());

		down("/client_version!load.do");
		check.performClick();
		toast("检测版本失败!");
	}

	@Test
	public void chosenColumnsAreSavedAndShownByTheHomeGridWhenItComesBack() throws Exception {
		// The controller is kept so the home can be paused and resumed around the column screens.
		// It starts with seven tiles.
		ActivityController<NewMainActivity> home = Robolectric.buildActivity(NewMainActivity.class).setup();
		GridView tiles = (GridView) home.get().findViewById(R.id.newmain_gridview);
		assertEquals(7, tiles.getAdapter().getCount());

		// With the app list down, the column screen shows only its three built-in columns.
		down("/client_app!list.do");
		YY_Custom offline = start(YY_Custom.class);
		Ui.waitFor("the list to fail", () -> shown(offline, R.id.load_progress) == View.GONE);
		assertEquals("the built-in columns alone", 3, ((GridView) offline.findViewById(R.id.customgrid)).getCount());
		SettingsRoutes.register(StubServer.start());

		CountDownLatch answer = new CountDownLatch(1);
		// The latch holds back the app list for up to 30 seconds, so a column can be picked before
		// the list arrives. If the wait times out, the handler returns null instead of the seeded
		// apps.
		StubServer.start().add("/client_app!list.do", r -> answer.await(30, TimeUnit.SECONDS)
				? StubServer.ok(StubServer.seed("settings").getAsJsonObject().get("apps")) : null);
		Ui.waitFor("the grid to take taps", () -> tiles.getOnItemClickListener() != null);
		// Position 6 is the last of the seven tiles, and it opens YY_Custom.
		tiles.performItemClick(null, 6, 6);
		Intent add = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(YY_Custom.class.getName(), add.getComponent().getClassName());
		home.pause();
		YY_Custom custom = Robolectric.buildActivity(YY_Custom.class, add).setup().get();
		GridView grid = (GridView) custom.findViewById(R.id.customgrid);
		// Column 1 is picked before the latch is released. The following check proves the pick
		// survives the server list arriving.
		pick(grid, 1);
		answer.countDown();
		Ui.waitFor("the server's columns", () -> shown(custom, R.id.load_progress) == View.GONE);
		assertEquals(6, grid.getCount());
		assertEquals("a column picked before the list came stays picked", View.VISIBLE, check(grid, 1).getVisibility());
		pick(grid, 3);
		custom.finish();
		home.resume();
		// Seven tiles plus the two picked columns make nine. The new ones sit at positions 6 and
		// 7, in grid order 1 then 3, with the app column's index image stored as a full URL.
		assertEquals(9, tiles.getAdapter().getCount());
		Column movies = (Column) tiles.getAdapter().getItem(6), bus = (Column) tiles.getAdapter().getItem(7);
		assertEquals("影讯", movies.getRa().getName());
		assertFalse(movies.isIsapp());
		assertEquals("南岸公交", bus.getRa().getName());
		assertTrue(bus.isIsapp());
		assertEquals("http://app.district.example:7080/upload/app/bus_home.png", bus.getRa().getIndexImg());

		home.pause();
		// A new column screen must show column 3 as still picked. Unpicking it drops the home grid
		// to eight tiles on resume.
		YY_Custom again = start(YY_Custom.class);
		GridView grid2 = (GridView) again.findViewById(R.id.customgrid);
		Ui.waitFor("the server's columns", () -> shown(again, R.id.load_progress) == View.GONE);
		assertEquals(View.VISIBLE, check(grid2, 3).getVisibility());
		pick(grid2, 3);
		assertEquals(View.GONE, check(grid2, 3).getVisibility());
		home.resume();
		assertEquals(8, tiles.getAdapter().getCount());
	}

	/**
	 * This reads the child at pos, so it relies on the first child being position 0. The 50 ms
	 * settle lets the grid redraw after a click.
	 */
	private static View check(GridView grid, int pos) {
		Ui.settle(50);
		return grid.getChildAt(pos).findViewById(R.id.lmgx_img);
	}

	/**
	 * A click must flip the check mark's visibility, whichever state it started in.
	 */
	private static void pick(GridView grid, int pos) {
		View tile = grid.getChildAt(pos);
		int before = tile.findViewById(R.id.lmgx_img).getVisibility();
		grid.performItemClick(tile, pos, pos);
		assertNotEquals(before, check(grid, pos).getVisibility());
	}

	@Test
	public void subscriptionsToggleTheirPrefsAndShowWhenReopened() {
		YY_AddMode a = start(YY_AddMode.class);
		// zsnn is tapped once and yx twice, so zsnn is on and yx back off. ly is never tapped and
		// shows as off when the screen is reopened.
		a.findViewById(R.id.zsnn_linear).performClick();
		a.findViewById(R.id.yx_linear).performClick();
		a.findViewById(R.id.yx_linear).performClick();
		SharedPreferences mode = a.getSharedPreferences("addmode", 0);
		assertTrue(mode.getBoolean("zsnn", false));
		assertFalse(mode.getBoolean("yx", true));
		YY_AddMode b = start(YY_AddMode.class);
		assertEquals(View.VISIBLE, shown(b, R.id.zsnn_img));
		assertEquals(View.GONE, shown(b, R.id.yx_img));
		assertEquals(View.GONE, shown(b, R.id.ly_img));
	}

	@Test
	public void pushIsOffAsThePollerReadsItUntilTurnedOnAndTheChoiceStays() throws Exception {
		YY_Push a = start(YY_Push.class);
		assertEquals(View.GONE, shown(a, R.id.open_img));
		assertEquals(View.VISIBLE, shown(a, R.id.close_img));
		a.findViewById(R.id.open_linear).performClick();
		// Turning push on writes isMsg true and leaves the JPush interface not stopped. Turning it
		// off reverses both.
		assertTrue(sp.getBoolean("isMsg", false));
		assertFalse(pushStopped());
		YY_Push b = start(YY_Push.class);
		assertEquals(View.VISIBLE, shown(b, R.id.open_img));
		assertEquals(View.GONE, shown(b, R.id.close_img));
		b.findViewById(R.id.close_linear).performClick();
		assertFalse(sp.getBoolean("isMsg", true));
		assertTrue(pushStopped());
	}

	private static boolean pushStopped() throws Exception {
		// The private static "stopped" field of JPushInterface is read by reflection.
		// getBoolean(null) works because the field is static.
		java.lang.reflect.Field f = cn.jpush.android.api.JPushInterface.class.getDeclaredField("stopped");
		f.setAccessible(true);
		return f.getBoolean(null);
	}

	@Test
	public void theFontSizeIsSavedAndMarkedWhenReopened() {
		YY_Font a = start(YY_Font.class);
		assertEquals(View.VISIBLE, shown(a, R.id.center_img));
		a.findViewById(R.id.small_linear).performClick();
		// Small saves 14 and large saves 18 under "zwzh", and the last choice is the one marked
		// when the screen is reopened.
		assertEquals(14, sp.getInt("zwzh", 0));
		a.findViewById(R.id.large_linear).performClick();
		assertEquals(18, sp.getInt("zwzh", 0));
		YY_Font b = start(YY_Font.class);
		assertEquals(View.VISIBLE, shown(b, R.id.large_img));
		assertEquals(View.GONE, shown(b, R.id.center_img));

		News n = new News();
		n.setId("n01");
		YY_NewsDetail article = Robolectric.buildActivity(YY_NewsDetail.class, new Intent().putExtra("news", n)).setup().get();
		ListView body = (ListView) article.findViewById(R.id.news_detail_list);
		Ui.waitFor("the article", () -> body.getAdapter().getCount() == 3);
		TextView text = (TextView) body.getAdapter().getView(2, null, body).findViewById(R.id.content);
		// The article body row at position 2 must use the saved 18 as sp, converted to pixels with
		// the display metrics, within 0.01 px.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, article.getResources().getDisplayMetrics()),
				text.getTextSize(), 0.01);
	}

	@Test
	public void helpShowsThreePagesAndItsDotMarksTheCurrentOne() {
		HelpActivity a = start(HelpActivity.class);
		ViewPager vp = (ViewPager) a.findViewById(R.id.guide_vp);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.guide_dots);
		assertEquals(3, vp.getAdapter().getCount());
		assertDot(dots, 0);
		vp.setCurrentItem(2);
		assertDot(dots, 2);
		vp.setCurrentItem(1);
		assertDot(dots, 1);
	}

	private static void assertDot(LinearLayout dots, int current) {
		for (int i = 0; i < 3; i++) {
			View dot = dots.getChildAt(i);
			// The current dot is disabled and drawn focused, and every other dot is enabled and
			// drawn normal. getCurrent() picks the state drawable in use.
			assertEquals(i != current, dot.isEnabled());
			assertEquals(i == current ? R.drawable.dot_focused : R.drawable.dot_normal,
					shadowOf(dot.getBackground().getCurrent()).getCreatedFromResId());
		}
	}

	@Test
	public void aboutShowsTheServersIntroAndItsButtonsCallMailAndOpenFeedback() throws Exception {
		AboutActivity a = start(AboutActivity.class);
		Ui.waitFor("the intro", () -> shown(a, R.id.about_content) == View.VISIBLE);
		// Once the intro is shown, the progress bar is gone and the WebView has been loaded with
		// the server's text.
		assertEquals(View.GONE, shown(a, R.id.about_bar));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.about_info)).getLastLoadDataWithBaseURL().data.contains("南岸区人民政府主办"));
		ImageView icon = (ImageView) a.findViewById(R.id.about_icon);
		// The wait ends when the icon holds a bitmap 591 pixels wide, which the wait's message
		// takes as the server's image.
		Ui.waitFor("the server's image", () -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 591);

		a.findViewById(R.id.dail).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the number with its dash. The call intent carries the digits only, so
		// "023-55501234" becomes "tel:02355501234".
		assertEquals("是否拨打023-55501234", shadowOf(call).getMessage().toString());
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.waitFor("the call", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:02355501234", dial.getDataString());
		a.findViewById(R.id.mail).performClick();
		// The started intent wraps the real send intent in EXTRA_INTENT, as a chooser does, so the
		// address is read from the inner intent.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "contact@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		a.findViewById(R.id.yj).performClick();
		assertEquals(FreeBackActivity.class.getName(), next(a));

		down("/client_about!load.do");
		AboutActivity failed = start(AboutActivity.class);
		// When the request fails, the bar is hidden and the content never becomes visible.
		Ui.waitFor("the request to end", () -> shown(failed, R.id.about_bar) == View.GONE);
		assertEquals(View.GONE, shown(failed, R.id.about_content));
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndSendsTheTyped() throws Exception {
		FreeBackActivity a = start(FreeBackActivity.class);
		View ok = a.findViewById(R.id.freeback_ok);
		// The count of advice saved so far is taken first, so the new entry is found at that index
		// whatever earlier tests sent.
		int sent = SettingsRoutes.advice().size();
		ok.performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.freeback_ed)).setText("希望增加公交到站查询");
		ok.performClick();
		// The send button is hidden while the request is out and shown again after the success
		// toast.
		assertEquals(View.GONE, ok.getVisibility());
		toast("发送内容成功！");
		assertEquals(View.VISIBLE, ok.getVisibility());
		assertEquals(sent + 1, SettingsRoutes.advice().size());
		assertEquals("希望增加公交到站查询", SettingsRoutes.advice().get(sent));

		// With the save route down, the same button gives the failure toast.
		down("/client_advice!save.do");
		ok.performClick();
		toast("发送内容失败！");
	}

	@Test
	public void theOlderSettingsToggleTheirPrefsFromTheSavedStateAndOpenTheirScreens() {
		// isMsg is saved as true before the screen starts, so the switch must start from the saved
		// state.
		sp.edit().putBoolean("isMsg", true).commit();
		SettingActivity a = start(SettingActivity.class);
		assertEquals(R.drawable.btn_on, shadowOf(a.msg.getBackground()).getCreatedFromResId());
		a.msg.performClick();
		// A single tap turns push off, both in the saved prefs and in the switch's drawable.
		assertFalse("one tap turns saved push off", sp.getBoolean("isMsg", true));
		assertEquals(R.drawable.btn_off, shadowOf(a.msg.getBackground()).getCreatedFromResId());
		a.nopic.performClick();
		a.screen.performClick();
		// The no-picture and screen switches start off, so one tap each turns them on. A new
		// screen shows these saved states.
		assertTrue(sp.getBoolean("isNopic", false));
		assertTrue(sp.getBoolean("isScreen", false));
		SettingActivity b = start(SettingActivity.class);
		assertEquals(R.drawable.btn_on, shadowOf(b.nopic.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_off, shadowOf(b.msg.getBackground()).getCreatedFromResId());

		int[] items = { R.id.more_about, R.id.more_freeback, R.id.tab6_msglist_item };
		Class<?>[] screens = { AboutActivity.class, FreeBackActivity.class, MsgListActivity.class };
		for (int i = 0; i < items.length; i++) {
			b.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), next(b));
		}
	}

	@Test
	public void theOlderVersionCheckSaysUpToDateOrOffersTheNewerPackage() throws Exception {
		SettingActivity a = start(SettingActivity.class);
		a.findViewById(R.id.more_version).performClick();
		toast("当前为最新版本");
		version(2);
		a.findViewById(R.id.more_version).performClick();
		Ui.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The older screen's check gives the same up-to-date toast, update dialog and failure
		// toast as the menu's check.
		assertEquals("软件版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		down("/client_version!load.do");
		a.findViewById(R.id.more_version).performClick();
		toast("检测版本失败!");
	}
}
