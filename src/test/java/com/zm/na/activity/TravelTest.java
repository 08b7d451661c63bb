/*
 * Exercises the travel screens under Robolectric against the stub server: the travel home, the
 * paged spot list with its area, category and order pickers, a spot's detail, favourites, photos
 * and comments. The helpers travelList and detail open the list and a spot the way a tap does, and
 * the tests build on them. Other helpers come statically from Ui and FoodTest. Picker lists live
 * in static fields shared with other tests, so a test that empties them clears them again
 * afterwards.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static com.zm.na.activity.FoodTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.bean.Travel;
import com.zm.na.fragment.FoodFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.StubServer;

/** Travel: the home, the spots with their pickers, a spot, its favourite, photos and comments. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	/** Opens the spots list as the travel home's more button does and waits for its first page. */
	static ActivityController<YY_TravelList> travelList() {
		// Returns the controller rather than the activity so callers can finish or drive the list.
		ActivityController<YY_TravelList> c = Robolectric.buildActivity(YY_TravelList.class, new Intent()).setup();
		ListView list = (ListView) c.get().findViewById(R.id.travel_listview);
		// The first page holds seven spots.
		Ui.waitFor("spots", () -> count(list) == 7);
		return c;
	}

	/** Opens a spot from the list, as a tap on its row does, and waits for it to load. */
	static YY_TravelDetail detail(int row) {
		ActivityController<YY_TravelList> c = travelList();
		click((ListView) c.get().findViewById(R.id.travel_listview), row);
		YY_TravelDetail d = next(c.get(), YY_TravelDetail.class);
		// Finishes the list once the spot is open so it does not stay behind, then waits for the
		// spot's progress bar to go.
		c.get().finish();
		Ui.waitFor("spot", () -> d.findViewById(R.id.load_progress).getVisibility() == View.GONE);
		return d;
	}

	@Test
	public void travelHomeShowsRecommendedSpotsAndTheBestRatedGrid() {
		YY_Travel home = start(YY_Travel.class, new Intent());
		ListView list = (ListView) home.findViewById(R.id.travel_list);
		Ui.waitFor("top grid", () -> count(list) == 2);
		// The titles come back joined, each followed by ";".
		assertEquals("一棵树观景台;南滨路;", rows(list, R.id.title));
		ViewPager header = (ViewPager) shadowOf(list).getHeaderViews().get(0).findViewById(R.id.pager);
		assertEquals(2, header.getAdapter().getCount());
		((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0).performClick();
		YY_TravelDetail d = next(home, YY_TravelDetail.class);
		Ui.waitFor("best rated spot", () -> ((TextView) d.findViewById(R.id.name)).getText().toString().equals("一棵树观景台"));
		home.findViewById(R.id.more).performClick();
		assertEquals(YY_TravelList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void spotsPageToTheLastAndFallBackToTheCacheOffline() {
		ActivityController<YY_TravelList> c = travelList();
		ListView list = (ListView) c.get().findViewById(R.id.travel_listview);
		scrollToEnd(list);
		// The second page brings the count to 8. The footer then shows the no-more text, and
		// tapping it starts nothing.
		Ui.waitFor("second page", () -> count(list) == 8);
		assertEquals("已无更多数据", ((TextView) c.get().findViewById(R.id.listview_foot_more)).getText().toString());
		click(list, list.getCount() - 1);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		c.get().finish();
		offline();
		YY_TravelList cached = Robolectric.buildActivity(YY_TravelList.class, new Intent()).setup().get();
		ListView cachedList = (ListView) cached.findViewById(R.id.travel_listview);
		// The offline list shows the cached first page, and scrolling to the end shows all 8
		// spots.
		assertTrue(rows(cachedList, R.id.title).startsWith("一棵树观景台;弹子石老街;"));
		scrollToEnd(cachedList);
		assertEquals(8, count(cachedList));
		cached.finish();
	}

	@Test
	public void areaCategoryAndOrderPickersFilterTheSpots() {
		ActivityController<YY_TravelList> c = travelList();
		ListView list = (ListView) c.get().findViewById(R.id.travel_listview);
		// The filters combine. The area gives three spots; the low-to-high order reverses them;
		// the category then narrows them to one spot within the same area.
		pick(c, R.id.area_btn, YY_TravelArea.class, "南山街道");
		Ui.waitFor("南山", () -> rows(list, R.id.title).equals("一棵树观景台;南山植物园;涂山寺;"));
		pick(c, R.id.default_btn, YY_TravelOrderby.class, "评分由低到高");
		Ui.waitFor("lowest first", () -> rows(list, R.id.title).equals("涂山寺;南山植物园;一棵树观景台;"));
		pick(c, R.id.type_btn, YY_TravelCategory.class, "人文古迹");
		Ui.waitFor("人文古迹 in 南山", () -> rows(list, R.id.title).equals("涂山寺;"));
		c.get().finish();
	}

	@Test
	public void pickersFetchTheirOwnListWhenTheSpotsBroughtNone() {
		// With the food list emptied, the area picker must fetch for itself. It fills
		// YY_TravelList.faList and leaves the food list untouched.
		FoodFragment.faList.clear();
		ListView areas = (ListView) start(YY_TravelArea.class, new Intent()).findViewById(R.id.foodchoose_listview);
		Ui.waitFor("areas", () -> count(areas) == 5);
		assertEquals("南坪街道", YY_TravelList.faList.get(0).getName());
		assertTrue(FoodFragment.faList.isEmpty());
		ListView types = (ListView) start(YY_TravelCategory.class, new Intent()).findViewById(R.id.foodchoose_listview);
		Ui.waitFor("categories", () -> rows(types, R.id.name).equals("自然风光;人文古迹;休闲娱乐;"));
		// The lists are static, so they are cleared to keep them from leaking into other tests.
		YY_TravelList.faList.clear();
		YY_TravelList.calist.clear();
	}

	@Test
	public void spotDetailCallsShowsTheMapAndShares() {
		YY_TravelDetail d = detail(1);
		assertEquals("一棵树观景台", ((TextView) d.findViewById(R.id.name)).getText());
		assertEquals("2", ((TextView) d.findViewById(R.id.num)).getText());
		d.findViewById(R.id.phone_linear).performClick();
		// The phone row starts an intent carrying the spot's number as a tel: uri.
		assertEquals("tel:023-62471001", shadowOf(d).getNextStartedActivity().getDataString());
		d.findViewById(R.id.addr_linear).performClick();
		YY_TravelMap map = next(d, YY_TravelMap.class);
		assertEquals("经度:106.6013  纬度:29.5478", ((TextView) map.findViewById(R.id.map_position)).getText());
		d.findViewById(R.id.fx_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSpotTheServerNoLongerHasShowsTheErrorAndItsButtonsDoNothing() {
		Travel gone = new Travel();
		gone.setId("999");
		// Spot 999 is unknown to the server, so the error view shows. None of the five buttons
		// clicked below starts a screen.
		YY_TravelDetail d = start(YY_TravelDetail.class, new Intent().putExtra("travel", gone));
		Ui.waitFor("error shown", () -> d.findViewById(R.id.load_err).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.load_progress).getVisibility());
		for (int id : new int[] { R.id.img, R.id.addr_linear, R.id.pl_btn, R.id.sc_btn, R.id.fx_btn }) {
			d.findViewById(id).performClick();
		}
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void favouriteSpotGoesToTheCloudLoggedInAndToTheDeviceLoggedOut() {
		YY_TravelDetail d = detail(2);
		// When logged out, the favourite is stored on the device, and the favourites list shows it
		// under the travel type.
		d.findViewById(R.id.sc_btn).performClick();
		toast("本地收藏成功!");
		ListView local = (ListView) start(YY_CollectList.class, new Intent()).findViewById(R.id.collect_listview);
		assertEquals("旅游;", rows(local, R.id.type));
		assertEquals("弹子石老街;", rows(local, R.id.title));

		Ui.signIn();
		YY_TravelDetail cloud = detail(2);
		// When signed in, the icon first shows not favourited; after the cloud favourite it shows
		// the favourited icon, and a second tap removes it.
		favourite(cloud, R.drawable.yy_fooddetail_sc_selector);
		cloud.findViewById(R.id.sc_btn).performClick();
		toast("云端收藏成功!");
		ListView list = (ListView) start(YY_CollectList.class, new Intent()).findViewById(R.id.collect_listview);
		Ui.waitFor("cloud favourite", () -> rows(list, R.id.title).contains("弹子石老街;"));
		YY_TravelDetail again = detail(2);
		favourite(again, R.drawable.yy_food_detail_sc_ysc);
		again.findViewById(R.id.sc_btn).performClick();
		toast("取消云端收藏成功!");
	}

	@Test
	public void photosOpenInThePagerAndDownload() throws Exception {
		YY_TravelDetail d = detail(1);
		d.findViewById(R.id.img).performClick();
		YY_TravelGrid grid = next(d, YY_TravelGrid.class);
		GridView g = (GridView) grid.findViewById(R.id.foodgrid);
		// Tapping item 1 opens the second photo, so the pager shows "2/2".
		g.performItemClick(g.getAdapter().getView(1, null, g), 1, 0);
		YY_TravelGridDetail photo = next(grid, YY_TravelGridDetail.class);
		Ui.settle(100);
		ViewPager pager = (ViewPager) photo.findViewById(R.id.food_viewpager);
		// Takes the pager's last child as the shown page.
		View page = pager.getChildAt(pager.getChildCount() - 1);
		assertEquals("2/2", ((TextView) page.findViewById(R.id.num)).getText());
		page.findViewById(R.id.download).performClick();
		toast("图片下载成功,保存在na目录下!");
		// the image of the spot's own path, not of a host glued before it
		assertArrayEquals(StubServer.placeholder("/upload/tour/21_2.png"),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "na/21_2.png").toPath()));
	}

	@Test
	public void commentsListAndANewCommentShowsInIt() {
		YY_TravelDetail d = detail(1);
		d.findViewById(R.id.pl_btn).performClick();
		ActivityController<YY_TravelCommentList> c = Robolectric.buildActivity(YY_TravelCommentList.class,
				shadowOf(d).getNextStartedActivity()).setup();
		ListView list = (ListView) c.get().findViewById(R.id.comm_listview);
		Ui.waitFor("comments", () -> rows(list, R.id.content).endsWith("夜景太美了;"));
		Button write = (Button) c.get().getSupportActionBar().getCustomView().findViewById(R.id.custom_btn);
		write.performClick();
		assertEquals("请登录后在评论!", ShadowToast.getTextOfLatestToast());

		Ui.signIn();
		write.performClick();
		// The list is paused while writing, so resuming it reloads and puts the new comment first.
		c.pause();
		YY_TravelWriteComment w = next(c.get(), YY_TravelWriteComment.class);
		((EditText) w.findViewById(R.id.content)).setText("值得再去");
		((Button) w.getSupportActionBar().getCustomView().findViewById(R.id.custom_btn)).performClick();
		toast("评论成功");
		assertTrue(w.isFinishing());
		c.resume();
		Ui.waitFor("new comment first", () -> rows(list, R.id.content).startsWith("值得再去;"));

		// The spot in row 7 does not allow comments, so its write button only toasts.
		YY_TravelDetail closed = detail(7);
		closed.findViewById(R.id.pl_btn).performClick();
		YY_TravelCommentList none = next(closed, YY_TravelCommentList.class);
		((Button) none.getSupportActionBar().getCustomView().findViewById(R.id.custom_btn)).performClick();
		assertEquals("该景点暂时不允许评论!", ShadowToast.getTextOfLatestToast());
	}
}
