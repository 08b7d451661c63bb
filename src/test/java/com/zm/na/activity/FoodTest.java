/*
 * Robolectric tests for the food screens: the paged food list with its area, category and order
 * pickers, a place's detail with calling, its map, sharing and favourites, coupons claimed and
 * used, the photo grid and pager, and comments. The static helpers are shared. foodList() opens
 * the list and waits for seven data rows, and detail() taps a row and starts the place that tap
 * asked for. pick() drives a picker round trip: it pauses the host while the picker runs and
 * resumes it, so the list reloads with the choice. The pickers use static fields on FoodFragment
 * that outlive an activity, and the tests that rely on them reset them by hand.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.bean.Coupon;
import com.zm.na.fragment.FoodFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

/** Food: the list with its pickers, a place, its favourite, coupons, photos and comments. */
@RunWith(RobolectricTestRunner.class)
public class FoodTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	/** Starts the screen the activity went on to, checking which it is. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	/** The texts of a view id in a list's rows, header and footer left out. */
	static String rows(ListView list, int id) {
		StringBuilder sb = new StringBuilder();
		// Runs from the first position after the headers to the last before the footers. Each text
		// is followed by ';', so a caller can compare the whole list, last entry included, in one
		// string.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append(';');
		}
		return sb.toString();
	}

	static int count(ListView list) {
		// Only rows that hold data: with one header and one footer, a count of 9 gives 7.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void click(ListView list, int position) {
		// Positions count headers. Because the food list has a header, position 1 is its first
		// place, and detail(1) opens the first place listed.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** Waits for the favourite button to show the state the detail screen found. */
	static void favourite(Activity d, int drawable) {
		// The detail sets the button's drawable only after it has found the favourite state, so
		// this waits until the drawable's resource id matches the one expected.
		Ui.waitFor("favourite state", () -> shadowOf(((ImageButton) d.findViewById(R.id.sc_btn)).getDrawable()).getCreatedFromResId() == drawable);
	}

	/** Opens the food list as the home grid does and waits for its first page. */
	static ActivityController<YY_FoodList> foodList() {
		// An empty intent, so no filter extras are set.
		ActivityController<YY_FoodList> c = Robolectric.buildActivity(YY_FoodList.class, new Intent()).setup();
		ListView list = (ListView) c.get().findViewById(R.id.food_listview);
		// Seven data rows make up the first page.
		Ui.waitFor("food list", () -> count(list) == 7);
		return c;
	}

	/** Opens a food place from the list, as a tap on its row does. */
	static YY_FoodDetail detail(int row) {
		ActivityController<YY_FoodList> c = foodList();
		click((ListView) c.get().findViewById(R.id.food_listview), row);
		YY_FoodDetail d = next(c.get(), YY_FoodDetail.class);
		// The list is destroyed once the detail has started, so only the detail stays alive.
		c.destroy();
		return d;
	}

	/** Taps a filter button, chooses a row in the picker it opens and comes back to the list. */
	static void pick(ActivityController<? extends Activity> host, int button, Class<? extends Activity> picker, String choice) {
		host.get().findViewById(button).performClick();
		// The host is paused before the picker starts and resumed after it closes, so the host's
		// onResume runs after the choice is made.
		host.pause();
		Activity p = next(host.get(), picker);
		ListView l = (ListView) p.findViewById(R.id.foodchoose_listview);
		// Choices load asynchronously. The trailing ';' requires a name to end where the choice
		// ends.
		Ui.waitFor("choices", () -> rows(l, R.id.name).contains(choice + ";"));
		// The index among the split texts is the choice's place among the data rows.
		click(l, Arrays.asList(rows(l, R.id.name).split(";")).indexOf(choice));
		// A choice closes the picker at once.
		assertTrue(p.isFinishing());
		host.resume();
		// The filter button then carries the choice as its label, which marks the filter as
		// applied.
		Ui.waitFor("filter " + choice, () -> choice.equals(((Button) host.get().findViewById(button)).getText().toString()));
	}

	@Test
	public void foodListPagesToItsLastPageAndFallsBackToItsCacheOffline() {
		ActivityController<YY_FoodList> c = foodList();
		ListView list = (ListView) c.get().findViewById(R.id.food_listview);
		assertTrue(rows(list, R.id.title).startsWith("老码头火锅;南山泉水鸡;"));
		assertEquals("人均：￥85", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.capita)).getText());
		scrollToEnd(list);
		// A scroll to the end loads the second page: two more places, nine in all, and the footer
		// reports that no more data remains.
		Ui.waitFor("second page", () -> count(list) == 9);
		TextView more = (TextView) c.get().findViewById(R.id.listview_foot_more);
		assertEquals("已无更多数据", more.getText().toString());
		scrollToEnd(list);
		// A further scroll after the last page must add nothing; settle gives any extra load time
		// to land before the count is checked.
		Ui.settle(300);
		assertEquals(9, count(list));
		c.destroy();

		// Offline, the list is rebuilt from the cache filled above. The scroll adds the cached
		// second page at once, so the count is checked with no wait.
		offline();
		ActivityController<YY_FoodList> cached = foodList();
		ListView cachedList = (ListView) cached.get().findViewById(R.id.food_listview);
		assertTrue(rows(cachedList, R.id.title).startsWith("老码头火锅;"));
		scrollToEnd(cachedList);
		assertEquals(9, count(cachedList));
		cached.destroy();
	}

	@Test
	public void areaCategoryAndOrderPickersFilterTheList() {
		ActivityController<YY_FoodList> c = foodList();
		ListView list = (ListView) c.get().findViewById(R.id.food_listview);
		// Filters combine. The area narrows the list to four places, the cost order re-sorts those
		// four, and the category leaves one. Choosing the whole district again keeps the category
		// and widens the area to three places.
		pick(c, R.id.area_btn, YY_FoodArea.class, "南坪街道");
		Ui.waitFor("area 南坪", () -> rows(list, R.id.title).equals("老码头火锅;南坪牛排屋;滨江烤鱼;南坪豆花饭;"));
		pick(c, R.id.default_btn, YY_FoodOrderby.class, "费用由高到低");
		Ui.waitFor("dearest first", () -> rows(list, R.id.title).equals("南坪牛排屋;老码头火锅;滨江烤鱼;南坪豆花饭;"));
		pick(c, R.id.type_btn, YY_FoodCategory.class, "川菜");
		Ui.waitFor("川菜 in 南坪", () -> rows(list, R.id.title).equals("滨江烤鱼;"));
		pick(c, R.id.area_btn, YY_FoodArea.class, "全部南岸区");
		Ui.waitFor("川菜 everywhere", () -> rows(list, R.id.title).equals("滨江烤鱼;南山泉水鸡;铜元局川菜馆;"));
		c.destroy();
	}

	@Test
	public void aFilterPickedOfflineWithNothingCachedEndsTheRefresh() {
		ActivityController<YY_FoodList> c = foodList();
		ListView list = (ListView) c.get().findViewById(R.id.food_listview);
		offline();
		// With nothing cached for this area the refresh must still end: the header's tips go back
		// to the idle pull text and no data rows remain.
		pick(c, R.id.area_btn, YY_FoodArea.class, "南坪街道");
		c.destroy();
		// The header's second child holds the pull-to-refresh tips text.
		TextView tips = (TextView) ((ViewGroup) shadowOf(list).getHeaderViews().get(0)).getChildAt(1);
		assertEquals("下拉刷新", tips.getText().toString());
		assertEquals(0, count(list));
	}

	@Test
	public void categoryPickerFetchesFoodCategoriesWhenTheListBroughtNone() {
		// With both static lists empty, the picker must fetch the categories itself.
		FoodFragment.faList.clear();
		FoodFragment.calist.clear();
		YY_FoodCategory p = start(YY_FoodCategory.class, new Intent());
		ListView l = (ListView) p.findViewById(R.id.foodchoose_listview);
		Ui.waitFor("categories", () -> rows(l, R.id.name).equals("火锅;川菜;小吃;西餐;"));
		// Fetching categories leaves the area list empty.
		assertTrue(FoodFragment.faList.isEmpty());
		click(l, 2);
		// A tap stores the chosen category (index 2, the third name) and sets isload on
		// FoodFragment.
		assertEquals("小吃", FoodFragment.foodcategor.getName());
		assertTrue(FoodFragment.isload);
		// These statics outlive the test, so they are reset for the tests that follow.
		FoodFragment.calist.clear();
		FoodFragment.foodcategor = null;
		FoodFragment.isload = false;
	}

	@Test
	public void areaPickerOfflineWithNothingCachedShowsItsErrorNotTheSpinner() {
		FoodFragment.faList.clear();
		// With no areas in the static list and no network, the picker must show its error view and
		// hide the progress view.
		offline();
		YY_FoodArea p = start(YY_FoodArea.class, new Intent());
		assertEquals(View.GONE, p.findViewById(R.id.load_progress).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.load_err).getVisibility());
	}

	@Test
	public void foodDetailCallsShowsTheMapAndShares() {
		YY_FoodDetail d = detail(1);
		assertEquals("老码头火锅", ((TextView) d.findViewById(R.id.name)).getText());
		assertEquals("2", ((TextView) d.findViewById(R.id.num)).getText());
		d.findViewById(R.id.phone_linear).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		// ACTION_DIAL puts the number in the dialer without placing the call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:023-62801001", call.getDataString());
		d.findViewById(R.id.addr_linear).performClick();
		YY_FoodMap map = next(d, YY_FoodMap.class);
		assertEquals("南坪步行街12号", ((TextView) map.findViewById(R.id.map_address)).getText());
		assertEquals("经度:106.5702  纬度:29.5231", ((TextView) map.findViewById(R.id.map_position)).getText());
		d.findViewById(R.id.fx_btn).performClick();
		// Sharing opens a dialog rather than another screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void favouriteGoesToTheCloudLoggedInAndToTheDeviceLoggedOut() {
		YY_FoodDetail d = detail(6);
		// While logged out, the tap stores the favourite on the device, and the collect list reads
		// it from there.
		d.findViewById(R.id.sc_btn).performClick();
		toast("本地收藏成功!");
		YY_CollectList local = start(YY_CollectList.class, new Intent());
		assertEquals("南坪牛排屋;", rows((ListView) local.findViewById(R.id.collect_listview), R.id.title));
		// A second tap on the same screen removes it again.
		d.findViewById(R.id.sc_btn).performClick();
		toast("取消本地收藏成功!");

		// After sign-in, a new detail of the same place starts with the not-favourite drawable,
		// and its tap goes to the cloud.
		Ui.signIn();
		YY_FoodDetail cloud = detail(6);
		favourite(cloud, R.drawable.yy_fooddetail_sc_selector);
		cloud.findViewById(R.id.sc_btn).performClick();
		toast("云端收藏成功!");
		ListView list = (ListView) start(YY_CollectList.class, new Intent()).findViewById(R.id.collect_listview);
		Ui.waitFor("cloud favourite", () -> rows(list, R.id.title).contains("南坪牛排屋;"));
		// Another fresh detail finds the cloud favourite and shows the favourited drawable; its
		// tap removes the favourite from the cloud.
		YY_FoodDetail again = detail(6);
		favourite(again, R.drawable.yy_food_detail_sc_ysc);
		again.findViewById(R.id.sc_btn).performClick();
		toast("取消云端收藏成功!");
	}

	/** Saves a claimed coupon of 南坪豆花饭 that began days ago and ends in endsIn days (today for 0), timeafter days left when claimed. */
	private static void saveCoupon(String id, int began, int endsIn, String timeafter) throws Exception {
		Coupon c = new Coupon();
		c.setId(id);
		c.setCid("9");
		c.setType("ms");
		c.setTitle("南坪豆花饭");
		// The dates are ISO strings relative to today: with began 40 and endsIn -20, the coupon
		// ran from forty days ago until twenty days ago.
		c.setBeginTime(LocalDate.now().minusDays(began).toString());
		c.setEndTime(LocalDate.now().plusDays(endsIn).toString());
		c.setTimeafter(timeafter);
		// Written straight to the device database, beside the coupons claimed through the screens.
		DbUtils.create(RuntimeEnvironment.getApplication()).save(c);
	}

	@Test
	public void couponsAreClaimedOnceUsedAndSortedByState() throws Exception {
		YY_FoodDetail d = detail(1);
		d.findViewById(R.id.lj_btn).performClick();
		assertEquals("领卷成功!", ShadowToast.getTextOfLatestToast());
		// A claim disables the button. A fresh detail of the same place finds the claim and
		// disables the button too.
		assertFalse(d.findViewById(R.id.lj_btn).isEnabled());
		assertFalse(detail(1).findViewById(R.id.lj_btn).isEnabled());
		// Place 3 refuses claims; place 2 grants one.
		detail(3).findViewById(R.id.lj_btn).performClick();
		assertEquals("对不起，现在不能领卷!", ShadowToast.getTextOfLatestToast());
		detail(2).findViewById(R.id.lj_btn).performClick();
		// a coupon claimed weeks ago with three days left then
		saveCoupon("old", 40, -20, "3");

		// The action bar button opens the user's coupons.
		d.getSupportActionBar().getCustomView().findViewById(R.id.custom_btn).performClick();
		YY_MyCoupon mine = next(d, YY_MyCoupon.class);
		ListView list = (ListView) mine.findViewById(R.id.coupon_listview);
		// Valid unused coupons show first, each with its days left. The saved coupon ended twenty
		// days ago, so it appears only under the expired tab.
		assertEquals("老码头火锅;南山泉水鸡;", rows(list, R.id.title));
		assertEquals("20天后到期;10天后到期;", rows(list, R.id.timeafter));
		mine.findViewById(R.id.expired_btn).performClick();
		assertEquals("南坪豆花饭;", rows(list, R.id.title));
		mine.findViewById(R.id.nouse_btn).performClick();
		// Back on the unused tab, position 1 is the first coupon, because the list has a header.
		click(list, 1);
		YY_MyCouponDetail use = next(mine, YY_MyCouponDetail.class);
		Button btn = (Button) use.findViewById(R.id.btn);
		assertEquals("立即使用", btn.getText());
		btn.performClick();
		assertEquals("使用成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(btn.isEnabled());
		// Using the same coupon a second time fails.
		click(list, 1);
		next(mine, YY_MyCouponDetail.class).findViewById(R.id.btn).performClick();
		assertEquals("使用失败!", ShadowToast.getTextOfLatestToast());

		// A new coupon screen reflects the changed state: only the unused coupon stays on the
		// default tab, and the used one moves under use_btn, marked as used.
		YY_MyCoupon after = start(YY_MyCoupon.class, new Intent());
		ListView l2 = (ListView) after.findViewById(R.id.coupon_listview);
		assertEquals("南山泉水鸡;", rows(l2, R.id.title));
		after.findViewById(R.id.use_btn).performClick();
		assertEquals("老码头火锅;", rows(l2, R.id.title));
		assertEquals("已使用;", rows(l2, R.id.timeafter));
	}

	@Test
	public void aPlaceWithoutPhotosGivesItsCouponAndOneOnItsLastDayIsExpired() throws Exception {
		YY_FoodDetail d = detail(5);
		d.findViewById(R.id.lj_btn).performClick();
		assertEquals("领卷成功!", ShadowToast.getTextOfLatestToast());
		// a coupon claimed yesterday with a day left then: today is its last day
		saveCoupon("last", 30, 0, "1");

		YY_MyCoupon mine = start(YY_MyCoupon.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.coupon_listview);
		// Only the coupon just claimed counts as valid; the one ending today is listed as expired.
		assertEquals("花园路酸辣粉;", rows(list, R.id.title));
		mine.findViewById(R.id.expired_btn).performClick();
		assertEquals("南坪豆花饭;", rows(list, R.id.title));
		click(list, 1);
		// The expired coupon's button reads expired instead of offering use.
		assertEquals("已过期", ((Button) next(mine, YY_MyCouponDetail.class).findViewById(R.id.btn)).getText());
	}

	@Test
	public void photosOpenFromTheGridInThePager() {
		// Place 5 has no photos, so the tap gives a toast and opens no screen.
		detail(5).findViewById(R.id.img).performClick();
		assertEquals("暂无图片!", ShadowToast.getTextOfLatestToast());
		YY_FoodDetail d = detail(1);
		d.findViewById(R.id.img).performClick();
		YY_FoodGrid grid = next(d, YY_FoodGrid.class);
		GridView g = (GridView) grid.findViewById(R.id.foodgrid);
		assertEquals(2, g.getCount());
		// Tapping the second of the two photos opens the pager on item 1.
		g.performItemClick(g.getAdapter().getView(1, null, g), 1, 0);
		YY_FoodGridDetail photo = next(grid, YY_FoodGridDetail.class);
		// settle lets the pager lay out its pages before the assertion reads the caption of its
		// last child.
		Ui.settle(100);
		ViewPager pager = (ViewPager) photo.findViewById(R.id.food_viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("锅底", ((TextView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.content)).getText());
	}

	@Test
	public void commentsListAndANewCommentShowsInIt() {
		YY_FoodDetail d = detail(1);
		d.findViewById(R.id.pl_btn).performClick();
		ActivityController<YY_FoodCommentList> c = Robolectric.buildActivity(YY_FoodCommentList.class,
				shadowOf(d).getNextStartedActivity()).setup();
		ListView list = (ListView) c.get().findViewById(R.id.comm_listview);
		// Existing comments load asynchronously. The assertion waits for the list to end with the
		// two earliest.
		Ui.waitFor("comments", () -> rows(list, R.id.content).endsWith("排队有点久;毛肚很新鲜;"));
		Button write = (Button) c.get().getSupportActionBar().getCustomView().findViewById(R.id.custom_btn);
		write.performClick();
		// While logged out, the write button sends the user to the login screen with jump 201.
		Intent login = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(201, login.getIntExtra("jump", 0));

		Ui.signIn();
		write.performClick();
		// The list is paused before the form starts, so resuming it later reloads it with the new
		// comment first.
		c.pause();
		YY_FoodWriteComment w = next(c.get(), YY_FoodWriteComment.class);
		Button submit = (Button) w.getSupportActionBar().getCustomView().findViewById(R.id.custom_btn);
		submit.performClick();
		assertEquals("请写点内容后在提交吧!", ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.content)).setText("锅底够味");
		submit.performClick();
		toast("评论成功");
		// A successful post finishes the form.
		assertTrue(w.isFinishing());
		c.resume();
		Ui.waitFor("new comment first", () -> rows(list, R.id.content).startsWith("锅底够味;"));
		assertTrue(rows(list, R.id.name).startsWith("zhangsan;"));
	}

	@Test
	public void aPlaceClosedToCommentsTakesNone() {
		// Even when signed in, place 5 refuses comments with a toast before any form opens.
		Ui.signIn();
		YY_FoodDetail d = detail(5);
		d.findViewById(R.id.pl_btn).performClick();
		YY_FoodCommentList c = next(d, YY_FoodCommentList.class);
		((Button) c.getSupportActionBar().getCustomView().findViewById(R.id.custom_btn)).performClick();
		assertEquals("该美食暂时不允许评论!", ShadowToast.getTextOfLatestToast());
	}
}
