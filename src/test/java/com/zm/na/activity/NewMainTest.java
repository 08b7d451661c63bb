/*
 * Tests of NewMainActivity, the home screen. home builds the screen and waits until the banner's
 * ViewPager has pages, because they are loaded after startup. Tests click views and read the next
 * started intent from the shadow; started pops that intent and returns its class name. One test
 * replaces the headline route on the stub server and registers NewsRoutes again in finally.
 * Another installs a SecurityManager whose checkExit throws, so that System.exit can be caught,
 * and then restores the previous manager.
 */
package com.zm.na.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calrovel.street.coastsouth.CoastSouthActivity;
import com.lidroid.xutils.DbUtils;
import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.bean.News;
import com.zm.na.bean.RecommendApp;
import com.zm.na.view.AdPlayView;

import java.security.Permission;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.NewsRoutes;
import server.StubServer;

/** The home screen: the headline banner, the column grid, the user and settings buttons, pull-down and back. */
@RunWith(RobolectricTestRunner.class)
public class NewMainTest {

	@Before
	public void setUp() {
		Ui.up();
		AdPlayView.tag = true; // as in a new process: leaving the home screen clears it
	}

	private static NewMainActivity home() {
		NewMainActivity a = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		ViewPager banner = (ViewPager) a.findViewById(R.id.img_play_viewpager);
		// The adapter is checked for null first, because it is only set once the banner data has
		// arrived.
		Ui.waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
		return a;
	}

	private static String started(NewMainActivity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void bannerShowsAdsThenHeadlinesAndATapOpensTheNewsOrTheTopic() {
		NewMainActivity a = home();
		AdPlayView ad = (AdPlayView) a.findViewById(R.id.newmain_vp);
		assertEquals(4, ((ViewPager) a.findViewById(R.id.img_play_viewpager)).getAdapter().getCount());
		assertEquals("滨江步道全线贯通", ((TextView) a.findViewById(R.id.ad_play_title)).getText().toString());
		// imgs is a private list in AdPlayView, read by reflection to get the page views the
		// banner taps go to.
		List<View> pages = ReflectionHelpers.getField(ad, "imgs");
		// Page 0 is a headline, so its tap opens YY_NewsDetail with the News passed as a
		// serializable extra.
		pages.get(0).performClick();
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(YY_NewsDetail.class.getName(), news.getComponent().getClassName());
		assertEquals("n03", ((News) news.getSerializableExtra("news")).getId());

		((ViewPager) a.findViewById(R.id.img_play_viewpager)).setCurrentItem(1);
		// Moving the pager to page 1 updates the title, and this page opens YY_Topics with type
		// "debate" instead of a news item.
		assertEquals("创建文明城区", ((TextView) a.findViewById(R.id.ad_play_title)).getText().toString());
		pages.get(1).performClick();
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(YY_Topics.class.getName(), topic.getComponent().getClassName());
		assertEquals("debate", topic.getStringExtra("type"));
	}

	@Test
	public void eachColumnOpensItsScreenAndSavedColumnsFollow() throws Exception {
		// Three RecommendApp rows are saved before the home screen is built, so the grid can
		// include them. Only id 1 gets a download URL, package name and start activity; the other
		// two carry a name alone.
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		for (String[] saved : new String[][] { { "1", "掌上南岸", "http://download.media.example/zsnn.apk" },
				{ "2", "影讯", null }, { "5", "街镇办事", null } }) {
			RecommendApp ra = new RecommendApp();
			ra.setId(saved[0]);
			ra.setName(saved[1]);
			ra.setLoadUrl(saved[2]);
			ra.setPackageName(saved[2] == null ? null : "cdv.nanan.mobilestation");
			ra.setStartActivity(saved[2] == null ? null : "cdv.nanan.mobilestation.Activity.navigation.NavigationActivity");
			db.save(ra);
		}
		NewMainActivity a = home();
		GridView grid = (GridView) a.findViewById(R.id.newmain_gridview);
		assertEquals(10, grid.getAdapter().getCount());
		// Positions 0 to 5 and 7 to 9 are fixed screens. Position 6 is the app column with a
		// download URL and is tested below.
		Class<?>[] screens = { YY_HuoDongList.class, YY_NewsList.class, GovPageActivity.class, LiveActivity.class,
				YY_Life.class, YY_FoodList.class };
		for (int i = 0; i < screens.length; i++) {
			// performItemClick passes no view and uses i as both the position and the id.
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), started(a));
		}
		grid.performItemClick(null, 7, 7);
		assertEquals(YY_Telecine.class.getName(), started(a));
		grid.performItemClick(null, 8, 8);
		assertEquals(CoastSouthActivity.class.getName(), started(a));
		grid.performItemClick(null, 9, 9);
		assertEquals(YY_Custom.class.getName(), started(a));

		// an app column: not installed, it is offered for download
		grid.performItemClick(null, 6, 6);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The installer intent comes only after the download, so the test waits until an intent is
		// pending before it pops it.
		Ui.waitFor("the download handed to the installer", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getData().getPath().endsWith(".apk"));

		// installed, it is launched
		PackageInfo installed = new PackageInfo();
		installed.packageName = "cdv.nanan.mobilestation";
		// Once the package is registered with the shadow package manager, the same column launches
		// the saved start activity instead of offering the download.
		shadowOf(a.getPackageManager()).installPackage(installed);
		grid.performItemClick(null, 6, 6);
		assertEquals("cdv.nanan.mobilestation.Activity.navigation.NavigationActivity", started(a));
	}

	@Test
	public void columnsOpenWhenTheBannerFailsToLoad() throws Exception {
		// The headline route now answers with a failure. Ui.settle(200) gives the failed load time
		// to finish before the grid is clicked.
		StubServer.start().add("/client_news!headList.do", r -> StubServer.fail("暂无数据"));
		try {
			NewMainActivity a = Robolectric.buildActivity(NewMainActivity.class).setup().get();
			Ui.settle(200);
			((GridView) a.findViewById(R.id.newmain_gridview)).performItemClick(null, 0, 0);
			assertEquals(YY_HuoDongList.class.getName(), started(a));
		} finally {
			// The normal news routes are registered again so the tests that follow see headlines.
			NewsRoutes.register(StubServer.start());
		}
	}

	@Test
	public void userButtonLogsInOrShowsTheProfileAndSettingsOpenTheMenu() {
		NewMainActivity a = home();
		a.findViewById(R.id.newmain_user).performClick();
		// Before signing in, the user button starts LoginActivity for a result. After Ui.signIn,
		// it starts WelcomeActivity directly.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		Ui.signIn();
		a.findViewById(R.id.newmain_user).performClick();
		assertEquals(WelcomeActivity.class.getName(), started(a));

		View menu = a.findViewById(R.id.main_right_fragment);
		assertFalse(menu.isShown());
		assertNull(a.getActionBar()); // the screen draws its own title row
		a.findViewById(R.id.newmain_setting).performClick();
		assertTrue(menu.isShown());
		assertTrue(((android.view.ViewGroup) menu).getChildCount() > 0);
		// the home screen moves aside, only the menu's offset of it still showing
		View grid = a.findViewById(R.id.newmain_gridview);
		Ui.settle(50);
		// The grid's right edge must land on the menu's left edge. For example, with a grid 480
		// wide and the menu's left at 80, the grid's screen x is -400.
		assertEquals(menu.getLeft(), left(grid) + grid.getWidth());
		assertTrue(menu.getLeft() > 0);
		a.onBackPressed();
		// Back closes the menu and returns the grid to screen x 0.
		assertEquals(0, left(grid));
	}

	private static int left(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return at[0];
	}

	@Test
	public void pullingDownReloadsTheBanner() {
		NewMainActivity a = home();
		View scroll = a.findViewById(R.id.mainpage_scrollview);
		View loading = a.findViewById(R.id.mainimageloding);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10 and moves to 120, then to 260, a pull of 250 px. The
		// loading view must show before the finger is lifted, and it hides again once the reload
		// after ACTION_UP is done.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 120, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 260, 0));
		assertEquals(View.VISIBLE, loading.getVisibility());
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 260, 0));
		Ui.waitFor("the banner reloaded", () -> loading.getVisibility() == View.GONE);
	}

	@Test
	public void backOnceWarnsAndTwiceLeaves() {
		NewMainActivity a = home();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出智慧南岸", ShadowToast.getTextOfLatestToast());
		SecurityManager before = System.getSecurityManager();
		// checkPermission accepts everything, so installing this manager and other checks still
		// pass. checkExit turns System.exit into an exception carrying the exit status, which the
		// catch below can read.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// This line is reached only if the second back press did not call System.exit.
			fail("a second back within 2 s leaves the app");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}
}
