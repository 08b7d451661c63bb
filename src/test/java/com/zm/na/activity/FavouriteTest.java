/*
 * Exercises favouriting across the detail screens. Articles, companies and news are favourited on
 * the phone while logged out and in the cloud once signed in; YY_CollectList or MyCollectActivity
 * then lists them, and the same icon undoes them. Small helpers open a detail screen and wait for
 * its content, read list rows as "type title" strings, read tag names from TabEntity items and
 * reach the option views of the latest popup. Tag dialogs are tested inside these flows and also
 * on their own: TabDialog holds a member's cloud tags, and TabLocalDialog holds phone tags with a
 * fixed default. Server answers are polled with Ui.waitFor, while phone-only results are asserted
 * at once.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.zm.na.R;
import com.zm.na.bean.Collect;
import com.zm.na.bean.Food;
import com.zm.na.bean.News;
import com.zm.na.bean.Travel;
import com.zm.na.Ui;
import com.zm.na.entity.TabEntity;
import com.zm.na.sql.DataBaseManager;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.view.TabDialog;
import com.zm.na.view.TabLocalDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourites of gov articles, companies and news, in the cloud (with tags) and on the phone. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	/** The article screen as the gov lists open it, once its article has loaded. */
	private static GoveDetailActivity gov(String id) {
		// Opens the article as the gov lists do, with its id and an f_title extra; the title view
		// stays empty until the article has arrived.
		GoveDetailActivity a = start(GoveDetailActivity.class, new Intent().putExtra("id", id).putExtra("f_title", "政务动态"));
		TextView title = (TextView) a.findViewById(R.id.gove_detail_content_title);
		Ui.waitFor("article " + id, () -> title.getText().length() > 0);
		return a;
	}

	/** The rows YY_CollectList shows (after its pull-to-refresh header), as "type title". */
	private static List<String> collectRows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Starts at 1 to skip the header and stops before the last position, so a list of count 3
		// yields only the row at position 1.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			View v = list.getAdapter().getView(i, null, list);
			rows.add(text(v, R.id.type) + " " + text(v, R.id.title));
		}
		return rows;
	}

	@Test
	public void govTabIconFavouritesLocallyWhenLoggedOutAndInTheCloudWhenLoggedIn() {
		GoveDetailActivity a = gov("g104");
		// While logged out, the tab icon saves the article on the phone and reports it at once.
		a.findViewById(R.id.gove_detail_tab).performClick();
		assertEquals("本地收藏成功!", ShadowToast.getTextOfLatestToast());
		YY_CollectList mine = start(YY_CollectList.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.collect_listview);
		assertEquals(Arrays.asList("政务 长江沿岸绿化提升完工"), collectRows(list));
		// Position 1 is the first favourite, because position 0 is the header that collectRows
		// skips.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(GoveDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("g104", open.getStringExtra("id"));
		// A fresh screen for the same article knows it is a favourite, so the same icon now
		// removes it.
		gov("g104").findViewById(R.id.gove_detail_tab).performClick();
		assertEquals("取消本地收藏成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(collectRows((ListView) start(YY_CollectList.class, new Intent()).findViewById(R.id.collect_listview)).isEmpty());

		Ui.signIn();
		gov("g105").findViewById(R.id.gove_detail_tab).performClick();
		// Once the user is signed in, the same icon sends the favourite to the server.
		toast("云端收藏成功!");
		YY_CollectList cloud = start(YY_CollectList.class, new Intent());
		ListView cloudList = (ListView) cloud.findViewById(R.id.collect_listview);
		Ui.waitFor("cloud list", () -> collectRows(cloudList).contains("政务 社区卫生服务中心新开三家"));
		View tab = gov("g105").findViewById(R.id.gove_detail_tab);
		// The tab icon shows collect_s once the screen has learned from the server that g105 is a
		// favourite; the tap waits for that.
		Ui.waitFor("known favourite", () -> shadowOf(tab.getBackground()).getCreatedFromResId() == R.drawable.collect_s);
		tab.performClick();
		toast("取消云端收藏成功!");
	}

	@Test
	public void govCollectIconFilesTheArticleForTheMemberOrInNaDb() {
		Ui.signIn();
		GoveDetailActivity a = gov("g106");
		// The collect icon files the article for the signed-in member, and MyCollectActivity must
		// then list it.
		a.findViewById(R.id.gove_detail_collect).performClick();
		toast("收藏成功!");
		MyCollectActivity mine = start(MyCollectActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.mycollect_listview);
		Ui.waitFor("my favourites", () -> myRows(list).contains("政务 区政务服务中心延时服务"));
		a.findViewById(R.id.gove_detail_collect).performClick();
		toast("取消收藏成功!");

		// Clearing the preferences logs the member out, so the collect icon works against the
		// phone's database instead.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_set", 0).edit().clear().commit();
		GoveDetailActivity local = gov("g107");
		local.findViewById(R.id.gove_detail_collect).performClick();
		assertEquals("保存收藏成功！", ShadowToast.getTextOfLatestToast());
		// Querying DataBaseManager by the article's title finds exactly one saved row for g107.
		assertEquals(1, new DataBaseManager(local).queryCollectExit("南山景区道路改造通车").size());
		local.findViewById(R.id.gove_detail_collect).performClick();
		assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheGovArticleBeforeTheFavouriteIsFiledDoesNotCrash() {
		Ui.signIn();
		// Built by hand so the controller can take the activity through pause, stop and destroy
		// while the favourite request is still open.
		ActivityController<GoveDetailActivity> c = Robolectric.buildActivity(GoveDetailActivity.class,
				new Intent().putExtra("id", "g108").putExtra("f_title", "政务动态")).setup();
		TextView title = (TextView) c.get().findViewById(R.id.gove_detail_content_title);
		Ui.waitFor("article g108", () -> title.getText().length() > 0);
		c.get().findViewById(R.id.gove_detail_collect).performClick();
		// The screen is gone before the answer arrives; the toast is still expected, and the test
		// must not crash.
		c.pause().stop().destroy();
		toast("收藏成功!");
	}

	/** The rows of MyCollectActivity's list, as "type title". */
	private static List<String> myRows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// The adapter is checked for null on each pass, so the helper can be polled before the
		// list is filled and returns an empty list until then.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			rows.add(text(v, R.id.collect_list_type) + " " + text(v, R.id.collect_list_title));
		}
		return rows;
	}

	private static List<String> names(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Items are cast to TabEntity, the type the tag lists are expected to hold.
			rows.add(((TabEntity) list.getAdapter().getItem(i)).getName());
		}
		return rows;
	}

	private static View popup(int id) {
		// The favourite menu's options live in a PopupWindow rather than in the activity, so they
		// are looked up in the latest popup's content view.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Taps a favourite icon once the screen shows its item as a favourite. */
	private static void undo(View tab) {
		// Polls the icon's background resource until it is collected, so the tap removes the
		// favourite instead of adding it again.
		Ui.waitFor("known favourite", () -> shadowOf(tab.getBackground()).getCreatedFromResId() == R.drawable.collected);
		tab.performClick();
	}

	private static CompanyDetailActivity company(String id, String name) {
		CompanyDetailActivity a = start(CompanyDetailActivity.class, new Intent().putExtra("id", id).putExtra("name", name));
		View bottom = a.findViewById(R.id.company_detail_bottom);
		// The bottom bar is shown only once the company has loaded, so its visibility marks the
		// screen as ready.
		Ui.waitFor("company " + id, () -> bottom.getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void companyTabFavouritesUnderALocalOrACloudTagAndUndoes() {
		CompanyDetailActivity a = company("c03", "江南建材有限公司");
		a.findViewById(R.id.company_detail_tab).performClick();
		// While logged out, the cloud option opens the login screen instead of a tag dialog.
		popup(R.id.pop_view_web).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a = company("c03", "江南建材有限公司");
		a.findViewById(R.id.company_detail_tab).performClick();
		popup(R.id.pop_view_local).performClick();
		Dialog tags = ShadowDialog.getLatestDialog();
		ListView list = (ListView) tags.findViewById(R.id.tdialog_content);
		Ui.waitFor("local tags", () -> names(list).equals(Arrays.asList("未分类")));
		// Picking the default tag saves the company on the phone and closes the tag dialog.
		list.performItemClick(null, 0, 0);
		assertEquals("保存收藏成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(tags.isShowing());
		undo(company("c03", "江南建材有限公司").findViewById(R.id.company_detail_tab));
		assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());

		Ui.signIn();
		a = company("c04", "南坪百货有限公司");
		a.findViewById(R.id.company_detail_tab).performClick();
		popup(R.id.pop_view_web).performClick();
		// Once signed in, the cloud option opens the member's tags, which must include 工作 and 生活.
		ListView cloud = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tdialog_content);
		Ui.waitFor("cloud tags", () -> names(cloud).containsAll(Arrays.asList("工作", "生活")));
		// Picks 生活 by its index in the loaded list rather than by a fixed position.
		cloud.performItemClick(null, names(cloud).indexOf("生活"), 0);
		toast("收藏成功!");
		undo(company("c04", "南坪百货有限公司").findViewById(R.id.company_detail_tab));
		toast("取消收藏成功!");
	}

	@Test
	public void companyStaysOpenWhenTheLoginForACloudFavouriteIsCancelled() {
		CompanyDetailActivity a = company("c05", "弹子石印务有限公司");
		a.findViewById(R.id.company_detail_tab).performClick();
		popup(R.id.pop_view_web).performClick();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Backing out of the login gives a cancelled result, which must leave the company screen
		// open with its tab icon still working.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertFalse(a.isFinishing());
		a.findViewById(R.id.company_detail_tab).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void myFavouritesListByTagAndOpenTheirScreens() {
		MyCollectActivity out = start(MyCollectActivity.class, new Intent());
		// While logged out, the favourites screen sends the user to the login screen right away.
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		Ui.signIn();
		MyCollectActivity a = start(MyCollectActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.mycollect_listview);
		Ui.waitFor("favourites", () -> myRows(list).containsAll(Arrays.asList("政务 关于春季征兵的通告", "企业 南山茶业有限公司")));
		// Each row is clicked through its own view, found by its text, since the test does not fix
		// the order of the two favourites.
		list.getAdapter().getView(myRows(list).indexOf("政务 关于春季征兵的通告"), null, list).performClick();
		assertEquals("g201", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		ListView tags = (ListView) a.findViewById(R.id.pen_content_listview);
		Ui.waitFor("tags", () -> names(tags).containsAll(Arrays.asList("工作", "生活", "未分类")));
		// Choosing a tag reloads the list with only that tag's favourites: 生活 holds just the
		// company c02.
		tags.performItemClick(null, names(tags).indexOf("生活"), 0);
		Ui.waitFor("tag 生活", () -> myRows(list).equals(Arrays.asList("企业 南山茶业有限公司")));
		list.getAdapter().getView(0, null, list).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("c02", open.getStringExtra("id"));

		// Saves a key other than the one signIn stored, so the list request is expected to be
		// refused.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_set", 0).edit().putString("user_key", "0000").commit();
		start(MyCollectActivity.class, new Intent());
		toast("该标签下，还没有添加收藏!");
		// showedToast looks at every toast shown so far, so both messages are checked whatever
		// order they came in.
		assertTrue(ShadowToast.showedToast("很久没有登录了，去更多页面中登录一下吧!"));
	}

	@Test
	public void favouritesOpenedLoggedOutListATagAfterLoggingIn() {
		MyCollectActivity a = start(MyCollectActivity.class, new Intent());
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		Ui.signIn();
		// After signing in, feeds back the result the profile screen gives on confirm (code 6 with
		// login_code islogin); the screen must then go on to load its tags.
		shadowOf(a).receiveResult(login.intent, 6, new Intent().putExtra("login_code", "islogin"));
		ListView list = (ListView) a.findViewById(R.id.mycollect_listview);
		ListView tags = (ListView) a.findViewById(R.id.pen_content_listview);
		Ui.waitFor("tags", () -> names(tags).contains("生活"));
		tags.performItemClick(null, names(tags).indexOf("生活"), 0);
		Ui.waitFor("tag 生活", () -> myRows(list).equals(Arrays.asList("企业 南山茶业有限公司")));
	}

	/** The cloud tag dialog as a detail screen builds it, for lisi (id 2), who has no tags yet. */
	@Test
	public void cloudTagsAreAddedUnderTheLengthRulePickedAndDeleted() {
		// Signs in as lisi by writing the preferences directly, so the dialog runs for a member
		// who has no tags yet.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_set", 0).edit().putBoolean("user_login", true)
				.putString("user_id", "2").putString("user_key", "a7d2e4b6c8f01932").commit();
		Activity host = start(Activity.class, new Intent());
		// The dialog needs only a host Activity, and the tags the user picks are collected through
		// the listener.
		TabDialog d = new TabDialog(host, R.style.Theme_FrontDialog);
		List<String> picked = new ArrayList<String>();
		d.setOnTabListener(t -> picked.add(t.getName()));
		d.show();
		// Showing the dialog loads the member's tags and, finding none, says so.
		toast("还没有添加任何标签!");
		EditText input = (EditText) d.findViewById(R.id.tab_dialog_input);
		View ok = d.findViewById(R.id.tab_dialog_edit_ok);
		ok.performClick();
		assertEquals("请输入标签名称!", ShadowToast.getTextOfLatestToast());
		// Seven characters are refused as the wrong length; 学习, with two, is accepted and added on
		// the server.
		input.setText("很长的收藏标签");
		ok.performClick();
		assertEquals("输入的标签长度不对!", ShadowToast.getTextOfLatestToast());
		input.setText("学习");
		ok.performClick();
		toast("添加标签成功!");
		ListView list = (ListView) d.findViewById(R.id.tdialog_content);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(Arrays.asList("学习"), names(list));
		// Clicking a tag hands its TabEntity to the listener.
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("学习"), picked);

		// Edit mode shows the tags in a grid where a click deletes; once the only tag is removed,
		// both the grid and the pick list are empty.
		d.findViewById(R.id.tab_dialog_edit).performClick();
		GridView grid = (GridView) d.findViewById(R.id.tab_dialog_viewpager);
		grid.performItemClick(null, 0, 0);
		toast("删除标签成功!");
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void localTagsStartWithTheDefaultWhichCannotBeDeleted() {
		Activity host = start(Activity.class, new Intent());
		// The phone tag list starts with the default 未分类 even when no tags have been added, as the
		// toast says.
		TabLocalDialog d = new TabLocalDialog(host, R.style.Theme_FrontDialog);
		List<String> picked = new ArrayList<String>();
		d.setOnTabLocalListener(t -> picked.add(t.getName()));
		d.show();
		toast("没有添加标签");
		ListView list = (ListView) d.findViewById(R.id.tdialog_content);
		assertEquals(Arrays.asList("未分类"), names(list));
		EditText input = (EditText) d.findViewById(R.id.tab_dialog_input);
		View ok = d.findViewById(R.id.tab_dialog_edit_ok);
		ok.performClick();
		assertEquals("请输入标签名称", ShadowToast.getTextOfLatestToast());
		// Nine letters are refused; the single character 家 is accepted and appended after the
		// default.
		input.setText("abcdefghi");
		ok.performClick();
		assertEquals("输入的标签长度不对", ShadowToast.getTextOfLatestToast());
		input.setText("家");
		ok.performClick();
		assertEquals("添加标签成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("未分类", "家"), names(list));
		list.performItemClick(null, 1, 0);
		assertEquals(Arrays.asList("家"), picked);

		d.findViewById(R.id.tab_dialog_edit).performClick();
		GridView grid = (GridView) d.findViewById(R.id.tab_dialog_viewpager);
		// Position 0 is the default tag, which edit mode refuses to delete; position 1 is 家, which
		// is deleted.
		grid.performItemClick(null, 0, 0);
		assertEquals("默认标签,不能删除!", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 1, 0);
		assertEquals("删除标签成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("未分类"), names(list));
		// With only the default left in the list, queryTab returns null.
		assertNull(new DataBaseManager(host).queryTab());
	}

	@Test
	public void settingsTagItemAddsASubscriptionTag() {
		SettingActivity a = start(SettingActivity.class, new Intent());
		a.findViewById(R.id.item_tab).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Confirming with an empty field is refused with a toast.
		d.findViewById(R.id.user_untdialog_ok).performClick();
		assertEquals("请输入标签名称", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.user_untdialog_ed)).setText("体育");
		d.findViewById(R.id.user_untdialog_ok).performClick();
		assertEquals("添加标签成功！", ShadowToast.getTextOfLatestToast());
		// Adding a tag closes the dialog, and opening it again lists the new tag.
		assertFalse(d.isShowing());
		a.findViewById(R.id.item_tab).performClick();
		assertEquals(Arrays.asList("体育"), names((ListView) d.findViewById(R.id.user_untdialog_gridview)));
	}

	@Test
	public void collectListOpensEachFavouriteInItsScreen() throws Exception {
		// Seeds the phone database through DbUtils: each item is saved together with a Collect row
		// whose state picks its type and whose tid points at the item.
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		Food food = new Food();
		food.setId("f1");
		food.setName("南山泉水鸡");
		News news = new News();
		news.setId("n1");
		news.setTitle("南滨路灯饰节开幕");
		Travel travel = new Travel();
		travel.setId("s1");
		travel.setName("南山植物园");
		Object[] items = { food, news, travel };
		for (int i = 0; i < items.length; i++) {
			db.save(items[i]);
			Collect c = new Collect();
			c.setId("c" + i);
			// State i + 1 gives 1 for the food, 2 for the news and 3 for the travel item, which
			// the list shows as 美食, 新闻 and 旅游.
			c.setState(i + 1);
			c.setTid(i == 0 ? "f1" : i == 1 ? "n1" : "s1");
			db.save(c);
		}
		YY_CollectList local = start(YY_CollectList.class, new Intent());
		ListView list = (ListView) local.findViewById(R.id.collect_listview);
		assertEquals(Arrays.asList("美食 南山泉水鸡", "新闻 南滨路灯饰节开幕", "旅游 南山植物园"), collectRows(list));
		// Pairs each row with the screen it should open and the extra that holds the serialized
		// item.
		String[][] opens = { { "YY_FoodDetail", "food" }, { "YY_NewsDetail", "news" }, { "YY_TravelDetail", "travel" } };
		for (int i = 0; i < opens.length; i++) {
			// The + 1 skips the header row.
			list.performItemClick(null, i + 1, 0);
			Intent open = shadowOf(local).getNextStartedActivity();
			assertEquals("com.zm.na.activity." + opens[i][0], open.getComponent().getClassName());
			assertNotNull(open.getSerializableExtra(opens[i][1]));
		}

		Ui.signIn();
		String[][] cloudItems = { { "g202", "0", "政务 停水通知", "GoveDetailActivity", "id" },
				{ "9", "1", "美食 南坪豆花饭", "YY_FoodDetail", "food" }, { "28", "3", "旅游 长江索道", "YY_TravelDetail", "travel" } };
		String collect = "http://app.district.example:7080/client_collect!";
		for (String[] c : cloudItems) {
			// Adds the cloud favourites straight through the server's add call for member 1; type
			// values 0, 1 and 3 appear in the list as 政务, 美食 and 旅游.
			assertTrue(NetWorkUtils.Get(collect + "add.do?cid=" + c[0] + "&memberId=1&type=" + c[1]).contains("\"status\":0"));
		}
		YY_CollectList a = start(YY_CollectList.class, new Intent());
		ListView cloud = (ListView) a.findViewById(R.id.collect_listview);
		Ui.waitFor("cloud favourites", () -> collectRows(cloud).contains("旅游 长江索道"));
		for (String[] c : cloudItems) {
			// Each row is found by its text, since the server decides the order, and 1 is added
			// for the header.
			cloud.performItemClick(null, collectRows(cloud).indexOf(c[2]) + 1, 0);
			Intent open = shadowOf(a).getNextStartedActivity();
			assertEquals("com.zm.na.activity." + c[3], open.getComponent().getClassName());
			// A gov favourite opens with an id extra, while the others carry a food or travel
			// object.
			assertNotNull(open.getExtras().get(c[4]));
			// Removes the favourite from the server after checking it, so later tests start
			// without it.
			NetWorkUtils.Get(collect + "del.do?cid=" + c[0] + "&memberId=1");
		}
	}

	private static NewsDetailActivity oldNews(String id) {
		// Opens a news article as the 智慧南岸 lists do and waits for its title to load.
		NewsDetailActivity a = start(NewsDetailActivity.class, new Intent().putExtra("id", id).putExtra("f_title", "智慧南岸"));
		TextView title = (TextView) a.findViewById(R.id.news_detail_content_title);
		Ui.waitFor("news " + id, () -> title.getText().length() > 0);
		return a;
	}

	@Test
	public void oldNewsArticleIsFavouritedUnderALocalOrACloudTagAndUndone() {
		NewsDetailActivity a = oldNews("n03");
		a.findViewById(R.id.news_detail_tab).performClick();
		popup(R.id.pop_view_local).performClick();
		ListView local = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tdialog_content);
		Ui.waitFor("local tags", () -> names(local).equals(Arrays.asList("未分类")));
		local.performItemClick(null, 0, 0);
		assertEquals("保存收藏成功！", ShadowToast.getTextOfLatestToast());
		undo(oldNews("n03").findViewById(R.id.news_detail_tab));
		toast("取消收藏成功!");
		// Undoing removes the row the local favourite saved, looked up by the article's title.
		assertTrue(new DataBaseManager(a).queryCollectExit("滨江步道全线贯通").isEmpty());

		Ui.signIn();
		a = oldNews("n03");
		a.findViewById(R.id.news_detail_tab).performClick();
		popup(R.id.pop_view_web).performClick();
		ListView cloud = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tdialog_content);
		Ui.waitFor("cloud tags", () -> names(cloud).contains("工作"));
		cloud.performItemClick(null, names(cloud).indexOf("工作"), 0);
		toast("收藏成功!");
		MyCollectActivity mine = start(MyCollectActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.mycollect_listview);
		// The news favourite filed under 工作 shows in MyCollectActivity as a 新闻 row.
		Ui.waitFor("news favourite", () -> myRows(list).contains("新闻 滨江步道全线贯通"));
		undo(oldNews("n03").findViewById(R.id.news_detail_tab));
		toast("取消收藏成功!");
	}

	@Test
	public void oldNewsGoesOnToTheCloudTagsAfterLoggingIn() {
		NewsDetailActivity a = oldNews("n03");
		a.findViewById(R.id.news_detail_tab).performClick();
		popup(R.id.pop_view_web).performClick();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		Ui.signIn();
		// After signing in, the islogin result leads the screen straight to the cloud tag dialog
		// instead of closing it.
		shadowOf(a).receiveResult(login.intent, 6, new Intent().putExtra("login_code", "islogin"));
		assertFalse(a.isFinishing());
		ListView cloud = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tdialog_content);
		Ui.waitFor("cloud tags", () -> names(cloud).contains("工作"));
	}
}
