/*
 * Checks the nearby-places screens under Robolectric, with each test waiting for the server-filled
 * adapter or view before reading it. LocalActivity loads place categories into an expandable list
 * whose children are grids of kinds. A kind opens MapDirActivity with its id and two point values.
 * MapDirActivity lists places and opens MapDetailActivity with a place's id and title, and
 * MapDetailActivity then shows the place or reports a failure.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.zm.na.R;
import com.zm.na.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Nearby place categories, the places of a category near the user, and a place. */
@RunWith(RobolectricTestRunner.class)
public class AroundTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	@Test
	public void categoriesExpandToTheirKindsAndAKindOpensItsPlacesWhereTheUserIs() {
		LocalActivity a = start(LocalActivity.class, new Intent());
		ExpandableListView list = a.findViewById(R.id.local_elistview);
		// The adapter is set only once the categories arrive, so its presence marks the load as
		// finished; the progress bar is then expected to be hidden.
		Ui.waitFor("categories", () -> list.getExpandableListAdapter() != null);
		assertEquals(View.GONE, a.findViewById(R.id.local_bar).getVisibility());
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(3, groups.getGroupCount());
		// Passing null as the convert view makes the adapter build a new row view to read the
		// title from.
		assertEquals("生活服务", text(groups.getGroupView(1, false, null, list), R.id.local_group_title));
		// Group 1 is expanded before its child is requested; the child view holds the grid of
		// kinds.
		list.expandGroup(1);
		GridView grid = groups.getChildView(1, 0, true, null, list).findViewById(R.id.local_child_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		View kind = grid.getAdapter().getView(0, null, grid);
		assertEquals("银行", text(kind, R.id.localdir_grid_item_name));
		kind.performClick();
		Ui.waitFor("places opened", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent places = shadowOf(a).getNextStartedActivity();
		assertEquals(MapDirActivity.class.getName(), places.getComponent().getClassName());
		// The kind's id 21 and the point1 and point2 values are the extras the places screen is
		// expected to receive.
		assertEquals("21", places.getStringExtra("id"));
		assertEquals("106.57", places.getStringExtra("point1"));
		assertEquals("29.53", places.getStringExtra("point2"));
	}

	@Test
	public void noNetworkLeavesTheCategoriesUnasked() {
		offline();
		LocalActivity a = start(LocalActivity.class, new Intent());
		Ui.waitFor("failure toast", () -> "获取数据失败,请查看网络连接是否顺畅".equals(ShadowToast.getTextOfLatestToast()));
		// When the request fails, the list stays GONE, so no empty category list is shown.
		assertEquals(View.GONE, a.findViewById(R.id.local_elistview).getVisibility());
	}

	@Test
	public void placesOfACategoryNearestFirstOpenTheirDetail() {
		Intent intent = new Intent().putExtra("id", "11").putExtra("point1", "106.55").putExtra("point2", "29.52");
		MapDirActivity a = start(MapDirActivity.class, intent);
		ListView list = a.findViewById(R.id.mapdir_listview);
		Ui.waitFor("places", () -> list.getAdapter() != null);
		// Category 11 has three places, and the first row is expected to be the nearest to the
		// given points.
		assertEquals(3, list.getAdapter().getCount());
		View nearest = list.getAdapter().getView(0, null, list);
		assertEquals("四公里鱼火锅", text(nearest, R.id.mapdir_item_title));
		assertEquals("四公里交通枢纽旁", text(nearest, R.id.mapdir_item_intro));
		// The click starts the detail screen at once, so the next started intent is read without
		// waiting.
		nearest.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MapDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("id"));
		assertEquals("四公里鱼火锅", detail.getStringExtra("title"));
	}

	@Test
	public void placeDetailHidesAMissingPhoneAndAnUnknownPlaceFails() {
		MapDetailActivity a = start(MapDetailActivity.class, new Intent().putExtra("id", "101").putExtra("title", "南坪老火锅"));
		Ui.waitFor("detail", () -> a.findViewById(R.id.mapdetail_content).getVisibility() == View.VISIBLE);
		assertEquals("南坪老火锅", text(a.getWindow().getDecorView(), R.id.mapdetail_title));
		// Place 101 has a phone, which is shown as given; place 102 below has none, and its phone
		// view is GONE.
		assertEquals("023-62800001", text(a.getWindow().getDecorView(), R.id.mapdetail_phone));
		assertEquals("南坪正街18号", text(a.getWindow().getDecorView(), R.id.mapdetail_address));

		MapDetailActivity b = start(MapDetailActivity.class, new Intent().putExtra("id", "102").putExtra("title", "弹子石江湖火锅"));
		Ui.waitFor("detail", () -> b.findViewById(R.id.mapdetail_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, b.findViewById(R.id.mapdetail_phone).getVisibility());

		// An id the server does not know ends with the failure toast and the progress bar hidden.
		MapDetailActivity c = start(MapDetailActivity.class, new Intent().putExtra("id", "999").putExtra("title", "无"));
		Ui.waitFor("failure toast", () -> "获取数据失败，请查看网络是否畅通".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, c.findViewById(R.id.mapdetail_bar).getVisibility());
	}
}
