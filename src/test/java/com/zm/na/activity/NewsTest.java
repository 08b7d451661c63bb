/*
 * Robolectric tests drive the app's news screens against news routes served by StubServer and
 * check what each screen shows and starts. Each test opens a screen with start(...) or an
 * ActivityController, waits with Ui.waitFor until the server's answer is on screen, then taps
 * views and checks the Intent started, the toast shown or the rows listed. The helpers rows,
 * percents and shown read text back from list and pager rows, and online switches the shadowed
 * network on or off. State carries between calls in a fixed order: favourites, praises, comments
 * and votes made in one screen are checked in a later one. Cached pages saved while online are
 * checked after going offline.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.bean.News;
import com.zm.na.fragment.FoodNewsFragment;
import com.zm.na.view.XListView;
import com.zm.na.view.YY_PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.NewsRoutes;
import server.StubServer;
import weibo.WeiboService;

/** The news screens, against the stand-in backend's news routes. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	@After
	public void serverAsSeeded() throws Exception {
		// Runs after each test and registers the news routes again on the server
		// StubServer.start() returns, the same call two tests near the end use to add their own
		// routes.
		NewsRoutes.register(StubServer.start());
	}

	/**
	 * Only the id is set, so the screens started with this News fill in the title and the rest
	 * from the server by that id.
	 */
	static News news(String id) {
		News n = new News();
		n.setId(id);
		return n;
	}

	/** The rows of a list between its header and footer views, by the text of a view in each. */
	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		// The index starts past the header views and stops before the footer views. With one
		// header, one footer and an adapter count of 9, rows 1 to 7 are read, giving seven texts.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Passing null as the convertView makes the adapter build a fresh row, so the text
			// comes from the adapter's data and not from a row already on screen.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network stands for online, and a null active network stands for
		// offline.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void newsListShowsFirstCategoryPagesBySevenAndOpensArticleOrTopic() {
		YY_NewsList a = start(YY_NewsList.class, new Intent());
		ListView list = newsList(a);
		// The first category pages by seven, so its first page fills seven rows and scrolling to
		// the end adds a second page of four, for eleven.
		Ui.waitFor("first page", () -> rows(list, R.id.title).size() == 7);
		assertEquals("区政府召开全体会议", rows(list, R.id.title).get(0));
		scrollToEnd(list);
		Ui.waitFor("second page", () -> rows(list, R.id.title).size() == 11);
		assertEquals("图书馆新馆开放", rows(list, R.id.title).get(10));
		// Once the last page is in, the footer reads the no-more-data text.
		assertEquals("已无更多数据", ((TextView) a.findViewById(R.id.listview_foot_more)).getText().toString());
		// Position 0 is the list's header, so position 4 is the fourth news, and it opens the
		// topic screen and not an article.
		list.performItemClick(null, 4, 0);
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(YY_NewsZtList_zd.class.getName(), topic.getComponent().getClassName());
		assertEquals("n04", ((News) topic.getSerializableExtra("news")).getId());
		list.performItemClick(null, 2, 0);
		News opened = (News) shadowOf(a).getNextStartedActivity().getSerializableExtra("news");
		assertEquals("n02", opened.getId());
		// The second news comes back with isTp() true on the News the list hands to the article
		// screen.
		assertTrue(opened.isTp());
	}

	@Test
	public void newsListOfflineShowsOnlyWhatWasCached() {
		online(false);
		YY_NewsList a = start(YY_NewsList.class, new Intent());
		ListView list = newsList(a);
		Ui.settle(300);
		// Offline with nothing cached, the list stays empty. The fixed settle stands in for a
		// wait, because no answer is coming.
		assertEquals(0, rows(list, R.id.title).size());
		online(true);
		((YY_PullToRefreshListView) list).clickRefresh();
		Ui.waitFor("first page", () -> rows(list, R.id.title).size() == 7);
		scrollToEnd(list);
		Ui.waitFor("second page", () -> rows(list, R.id.title).size() == 11);
		online(false);
		YY_NewsList again = start(YY_NewsList.class, new Intent());
		ListView cached = newsList(again);
		// The second screen, opened offline, gets its rows only from the pages cached while
		// online.
		Ui.waitFor("cached page", () -> rows(cached, R.id.title).size() == 7);
		scrollToEnd(cached);
		// This is asserted right after the scroll with no wait, so the cached second page is
		// expected at once and only once, giving eleven rows and not more.
		assertEquals(11, rows(cached, R.id.title).size());
	}

	@Test
	public void newsListPageMissedOfflineComesOnTheNextScrollOnline() {
		ListView list = newsList(start(YY_NewsList.class, new Intent()));
		Ui.waitFor("first page", () -> rows(list, R.id.title).size() == 7);
		online(false);
		scrollToEnd(list);
		// The scroll made offline adds no rows, and the page it missed is asked for again on the
		// next scroll once online.
		assertEquals(7, rows(list, R.id.title).size());
		online(true);
		scrollToEnd(list);
		Ui.answered();
		assertEquals(11, rows(list, R.id.title).size());
	}

	@Test
	public void categoryMenuSwitchesTheList() {
		YY_NewsList a = start(YY_NewsList.class, new Intent());
		Ui.waitFor("first page", () -> rows((ListView) a.findViewById(R.id.news_listview), R.id.title).size() == 7);
		// The list button opens the sliding menu of categories, which has three entries.
		a.findViewById(R.id.list).performClick();
		Ui.settle(100);
		ListView menu = (ListView) a.findViewById(R.id.zx_listview);
		assertTrue(menu.isShown());
		assertEquals(3, menu.getAdapter().getCount());
		menu.performItemClick(menu.getChildAt(1), 1, 0);
		// Picking the second category swaps the list to its two news, and the menu closes.
		Ui.waitFor("民生", () -> rows((ListView) a.findViewById(R.id.news_listview), R.id.title).size() == 2);
		assertEquals("社区医院延长门诊时间", rows((ListView) a.findViewById(R.id.news_listview), R.id.title).get(0));
		assertFalse(a.getSlidingMenu().isMenuShowing());
	}

	/** The list of the news list screen, once the categories have come and its first one is up. */
	static ListView newsList(YY_NewsList a) {
		// The news list view is only found once the categories have been answered, so callers must
		// get the list through here before reading rows.
		Ui.waitFor("categories", () -> a.findViewById(R.id.news_listview) != null);
		return (ListView) a.findViewById(R.id.news_listview);
	}

	/** Opens the news list as the home screen does and taps the row at this position (1 = first news). */
	static Intent fromList(int position) {
		YY_NewsList a = start(YY_NewsList.class, new Intent());
		ListView list = newsList(a);
		// Taps are only made after the seven rows of the first page are in, so each position maps
		// to a loaded news.
		Ui.waitFor("news list", () -> rows(list, R.id.title).size() == 7);
		list.performItemClick(null, position, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Opens the screen the button of this one starts, with the Intent it passes. */
	static <T extends Activity> T follow(Activity from, int button, Class<T> c) {
		from.findViewById(button).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// The started screen is checked before it is opened with the very Intent the button built.
		assertEquals(c.getName(), next.getComponent().getClassName());
		return start(c, next);
	}

	static Intent with(News n) {
		// The screens read the News from the "news" extra, the same key the list puts on the
		// Intents it starts.
		return new Intent().putExtra("news", n);
	}

	@Test
	public void articleShowsTitlePhotosAndBodyOrItsHtmlAndShares() {
		YY_NewsDetail a = start(YY_NewsDetail.class, fromList(1));
		ListView list = (ListView) a.findViewById(R.id.news_detail_list);
		// A plain article lists three rows: the title at 0, the photo count at 1 and the body at
		// 2.
		Ui.waitFor("article", () -> list.getAdapter().getCount() == 3);
		assertEquals("区政府召开全体会议", rows(list, R.id.title).get(0));
		assertEquals("2", rows(list, R.id.many_num).get(1));
		assertEquals("区政府召开全体会议，部署下半年重点工作。", rows(list, R.id.content).get(2).trim());
		assertEquals(View.VISIBLE, list.getVisibility());
		// Tapping the photo-count row starts the photo screen.
		list.performItemClick(null, 1, 0);
		Intent photos = shadowOf(a).getNextStartedActivity();
		assertEquals(YY_NewsPhotoDetail.class.getName(), photos.getComponent().getClassName());
		a.findViewById(R.id.fx_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.tp_btn).performClick();
		// This news has no poll, so the vote button only shows a toast.
		assertEquals("该新闻暂时不允许投票!", ShadowToast.getTextOfLatestToast());

		YY_NewsDetail html = start(YY_NewsDetail.class, with(news("n02")));
		Ui.waitFor("html article", () -> html.findViewById(R.id.news_webView).getVisibility() == View.VISIBLE);
		// n02 carries its body as HTML, so the web view is shown and the row list is hidden.
		assertEquals(View.GONE, html.findViewById(R.id.news_detail_list).getVisibility());

		YY_NewsDetail page = start(YY_NewsDetail.class, with(news("n03")));
		Ui.waitFor("web page article", () -> page.findViewById(R.id.news_webView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.news_detail_list).getVisibility());
		// n03 points to a page, and the web view loads that page's address.
		assertEquals("http://www.portal.example/news/n03.html", shadowOf((WebView) page.findViewById(R.id.news_webView)).getLastLoadedUrl());
	}

	@Test
	public void praiseAsksToLogInThenPraisesAndTakesItBack() {
		ActivityController<YY_NewsDetail> c = Robolectric.buildActivity(YY_NewsDetail.class, with(news("n05"))).setup();
		YY_NewsDetail a = c.get();
		a.findViewById(R.id.dz_btn).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Logged out, praise goes to login with jump code 801.
		assertEquals(801, login.getIntExtra("jump", 0));
		Ui.signIn();
		// Pausing and resuming the same screen makes it see the login that just happened, and its
		// tag field turns to -1 for a news not yet praised.
		c.pause().resume();
		Ui.waitFor("not praised yet", () -> (int) ReflectionHelpers.getField(a, "tag") == -1);
		a.findViewById(R.id.dz_btn).performClick();
		toast("赞成功");
		YY_NewsDetail again = start(YY_NewsDetail.class, with(news("n05")));
		ImageButton praise = (ImageButton) again.findViewById(R.id.dz_btn);
		// A new screen for the same news shows the praised drawable, so the praise made above is
		// kept on the server and read back.
		Ui.waitFor("praised", () -> shadowOf(praise.getDrawable()).getCreatedFromResId() == R.drawable.yy_dz_ypre);
		praise.performClick();
		toast("赞取消成功");
	}

	@Test
	public void favouriteGoesToTheCloudWhenLoggedIn() {
		Ui.signIn();
		// Position 6 is the sixth news of the first page.
		Intent article = fromList(6);
		YY_NewsDetail a = start(YY_NewsDetail.class, article);
		a.findViewById(R.id.sc_btn).performClick();
		toast("云端收藏成功!");
		YY_CollectList mine = start(YY_CollectList.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.collect_listview);
		Ui.waitFor("favourites", () -> rows(list, R.id.title).contains("加装电梯试点启动"));
		YY_NewsDetail again = start(YY_NewsDetail.class, article);
		// FoodTest.favourite checks that the favourite button shows the favourited drawable for
		// news saved to the cloud earlier.
		FoodTest.favourite(again, R.drawable.yy_food_detail_sc_ysc);
		again.findViewById(R.id.sc_btn).performClick();
		toast("取消云端收藏成功!");
	}

	@Test
	public void favouriteIsKeptOnTheDeviceWhenLoggedOut() {
		Intent article = fromList(7);
		YY_NewsDetail a = start(YY_NewsDetail.class, article);
		a.findViewById(R.id.sc_btn).performClick();
		// With no login, the favourite is saved on the device, and the device list shows it.
		assertEquals("本地收藏成功!", ShadowToast.getTextOfLatestToast());
		YY_CollectList mine = start(YY_CollectList.class, new Intent());
		Ui.waitFor("local favourites", () -> rows((ListView) mine.findViewById(R.id.collect_listview), R.id.title).contains("南滨路拓宽工程开工"));
		YY_NewsDetail again = start(YY_NewsDetail.class, article);
		again.findViewById(R.id.sc_btn).performClick();
		assertEquals("取消本地收藏成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteAfterLoggingInFromPraiseGoesToTheCloud() {
		ActivityController<YY_NewsDetail> c = Robolectric.buildActivity(YY_NewsDetail.class, fromList(6)).setup();
		// The praise tap is made logged out, only to set off the login that follows.
		c.get().findViewById(R.id.dz_btn).performClick();
		Ui.signIn();
		c.pause().resume();
		// After login and resume, the same screen's favourite goes to the cloud and not to the
		// device, so the screen reads the login state again on resume.
		c.get().findViewById(R.id.sc_btn).performClick();
		Ui.answered();
		assertEquals("云端收藏成功!", ShadowToast.getTextOfLatestToast());
		c.get().findViewById(R.id.sc_btn).performClick();
		toast("取消云端收藏成功!");
	}

	@Test
	public void commentWrittenShowsFirstInTheList() {
		YY_NewsDetail detail = start(YY_NewsDetail.class, fromList(1));
		detail.findViewById(R.id.pl_btn).performClick();
		ActivityController<YY_NewsCommentList> c = Robolectric.buildActivity(YY_NewsCommentList.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		YY_NewsCommentList a = c.get();
		ListView list = (ListView) a.findViewById(R.id.comm_listview);
		// n01 starts with two comments.
		Ui.waitFor("comments", () -> rows(list, R.id.content).size() == 2);
		a.getSupportActionBar().getCustomView().findViewById(R.id.custom_btn).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		// Logged out, the write button goes to login with jump code 101, and the same button opens
		// the writer once signed in.
		assertEquals(101, login.getIntExtra("jump", 0));
		Ui.signIn();
		a.getSupportActionBar().getCustomView().findViewById(R.id.custom_btn).performClick();
		Intent write = shadowOf(a).getNextStartedActivity();
		assertEquals(YY_NewsWriteComment.class.getName(), write.getComponent().getClassName());
		YY_NewsWriteComment w = start(YY_NewsWriteComment.class, write);
		View submit = w.getSupportActionBar().getCustomView().findViewById(R.id.custom_btn);
		submit.performClick();
		// Submitting an empty comment only shows a toast and does not leave the screen.
		assertEquals("请写点内容后在提交吧!", ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.content)).setText("防汛要早做准备。");
		submit.performClick();
		toast("评论成功");
		// A sent comment finishes the writer.
		assertTrue(w.isFinishing());
		c.pause().resume();
		// After resume the list loads again from the server with the new comment first, ahead of
		// the two older ones.
		Ui.waitFor("new comment", () -> rows(list, R.id.content).equals(List.of("防汛要早做准备。", "会议内容很实在。", "期待落实。")));
		assertEquals("zhangsan", rows(list, R.id.name).get(0));
	}

	@Test
	public void commentsOfflineShowEachCachedCommentOnce() {
		Intent n09 = new Intent().putExtra("news", news("n09"));
		ListView list = (ListView) start(YY_NewsCommentList.class, n09).findViewById(R.id.comm_listview);
		// n09 has eight comments paged by seven: a first page of seven and a second of one.
		Ui.waitFor("first page", () -> rows(list, R.id.content).size() == 7);
		Ui.answered();
		scrollToEnd(list);
		Ui.waitFor("second page", () -> rows(list, R.id.content).size() == 8);
		online(false);
		ListView cached = (ListView) start(YY_NewsCommentList.class, n09).findViewById(R.id.comm_listview);
		// Offline, the cached first page is asserted with no wait, and the cached second page adds
		// exactly one row. Eight and not more means each cached comment is shown once.
		assertEquals(7, rows(cached, R.id.content).size());
		scrollToEnd(cached);
		assertEquals(8, rows(cached, R.id.content).size());
	}

	@Test
	public void commentWithTheLettersOfNullIsListedAsWritten() {
		Ui.signIn();
		News n08 = news("n08");
		// The News is marked with setPl(true) before the writer is opened with it.
		n08.setPl(true);
		YY_NewsWriteComment w = start(YY_NewsWriteComment.class, with(n08));
		// The text holds the letters n, u, l, l inside a word, and it is listed as written,
		// unchanged and not dropped.
		type(w, R.id.content, "Annulled? 只是延期了。");
		w.getSupportActionBar().getCustomView().findViewById(R.id.custom_btn).performClick();
		toast("评论成功");
		ListView list = (ListView) start(YY_NewsCommentList.class, with(n08)).findViewById(R.id.comm_listview);
		Ui.answered();
		assertEquals(List.of("Annulled? 只是延期了。"), rows(list, R.id.content));
	}

	@Test
	public void pollTakesEveryQuestionThenShowsResultsMovedByTheVote() {
		YY_VoteList a = follow(start(YY_NewsDetail.class, fromList(2)), R.id.tp_btn, YY_VoteList.class);
		ListView list = (ListView) a.findViewById(R.id.vote_listview);
		Ui.waitFor("polls", () -> list.getAdapter().getCount() == 2);
		// The poll starts with four participants.
		assertEquals("4人参与投票", ((TextView) a.findViewById(R.id.num)).getText().toString());
		// Row 0 holds a single-choice radio group and row 1 a multi-choice box group. Both rows
		// are built through getView with their own children.
		ViewGroup single = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.radio);
		ViewGroup multi = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.check_linear);
		assertEquals("您支持哪个改造方案(单选)", ((TextView) ((View) single.getParent()).findViewById(R.id.content)).getText().toString());
		single.getChildAt(1).performClick();
		a.findViewById(R.id.enter_btn).performClick();
		// Answering only the single-choice question shows the every-question toast and sends
		// nothing.
		assertEquals("每个投票项都必须投!", ShadowToast.getTextOfLatestToast());
		multi.getChildAt(0).performClick();
		multi.getChildAt(2).performClick();
		a.findViewById(R.id.enter_btn).performClick();
		// A full vote shows the success toast and starts the results screen.
		toast("投票成功");
		Intent results = shadowOf(a).getNextStartedActivity();
		assertEquals(YY_VoteResultList.class.getName(), results.getComponent().getClassName());
		YY_VoteResultList r = start(YY_VoteResultList.class, results);
		ListView shown = (ListView) r.findViewById(R.id.vote_listview);
		Ui.waitFor("results", () -> shown.getAdapter().getCount() == 2);
		// Counting the vote just made, there are five participants.
		assertEquals("5人参与投票", ((TextView) r.findViewById(R.id.num)).getText().toString());
		// With five participants, 60.0% matches three of them and 40.0% matches two.
		assertEquals(List.of("60.0%", "40.0%"), percents(shown, 0));
		// The multi-choice percentages add to 160%, so each is a share of the participants and not
		// of the votes cast.
		assertEquals(List.of("60.0%", "60.0%", "40.0%"), percents(shown, 1));
	}

	@Test
	public void pollRowsBuiltAgainShowTheChoicesMade() {
		YY_VoteList a = follow(start(YY_NewsDetail.class, fromList(2)), R.id.tp_btn, YY_VoteList.class);
		ListView list = (ListView) a.findViewById(R.id.vote_listview);
		Ui.waitFor("polls", () -> list.getAdapter().getCount() == 2);
		((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.radio)).getChildAt(1).performClick();
		((ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.check_linear)).getChildAt(2).performClick();
		// Fresh rows built after the clicks still show the choices, so the choices are held
		// outside the row views that were clicked.
		ViewGroup single = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.radio);
		ViewGroup multi = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.check_linear);
		assertTrue(((CompoundButton) single.getChildAt(1)).isChecked());
		assertFalse(((CompoundButton) multi.getChildAt(0)).isChecked());
		assertTrue(((CompoundButton) multi.getChildAt(2)).isChecked());
	}

	static List<String> percents(ListView list, int row) {
		// Each child of result_linear is one option's bar, and its num_text holds that option's
		// percentage.
		ViewGroup bars = (ViewGroup) list.getAdapter().getView(row, null, list).findViewById(R.id.result_linear);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < bars.getChildCount(); i++) {
			texts.add(((TextView) bars.getChildAt(i).findViewById(R.id.num_text)).getText().toString());
		}
		return texts;
	}

	@Test
	public void topicShowsItsSectionsAsTabsOfNews() {
		YY_NewsZtList_zd a = start(YY_NewsZtList_zd.class, fromList(4));
		ViewPager pager = (ViewPager) a.findViewById(R.id.news_viewpager);
		// The pager gets its adapter once the topic's sections have come.
		Ui.waitFor("sections", () -> pager.getAdapter() != null);
		// The tabs container holds a single strip whose children are the tab views, one per
		// section, three here.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("老旧小区", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(3, tabs.getChildCount());
		Ui.settle(100);
		ListView first = (ListView) pager.findViewById(R.id.news_zt_listdata);
		assertEquals(List.of("十个老旧小区完成改造", "加装电梯试点启动"), rows(first, R.id.title));
		// Position 1 here is the second news with no header before it, so it opens n06.
		first.performItemClick(null, 1, 0);
		assertEquals("n06", ((News) shadowOf(a).getNextStartedActivity().getSerializableExtra("news")).getId());
		tabs.getChildAt(2).performClick();
		Ui.settle(100);
		assertEquals(2, pager.getCurrentItem());
		// The page's fragment is found by the "position" argument its tab set. Null fragments and
		// fragments without arguments are skipped.
		View empty = a.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f != null && f.getArguments() != null && f.getArguments().getInt("position") == 2).findFirst().get().getView();
		// The third section has no news, so its page shows the show view.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.show).getVisibility());
	}

	@Test
	public void topicSectionsKeepTheirNewsWhenTheScreenIsRecreated() {
		ActivityController<YY_NewsZtList_zd> c = Robolectric.buildActivity(YY_NewsZtList_zd.class, fromList(4)).setup();
		Ui.waitFor("sections", () -> ((ViewPager) c.get().findViewById(R.id.news_viewpager)).getAdapter() != null);
		Ui.settle(100);
		// The screen is recreated, and the sections load again to give the first section the same
		// two news.
		c.recreate();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.news_viewpager);
		Ui.waitFor("sections again", () -> pager.getAdapter() != null);
		Ui.settle(100);
		ListView first = (ListView) pager.findViewById(R.id.news_zt_listdata);
		assertEquals(List.of("十个老旧小区完成改造", "加装电梯试点启动"), rows(first, R.id.title));
	}

	@Test
	public void topicAsOneListWithBannerSectionsAndNews() {
		YY_NewsZtList a = start(YY_NewsZtList.class, fromList(4));
		ListView list = (ListView) a.findViewById(R.id.zt_listview);
		// The single topic list has six rows, mixing section headers such as row 1 with news rows
		// such as row 5.
		Ui.waitFor("topic", () -> list.getAdapter().getCount() == 6);
		assertEquals("老旧小区", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.lm_text)).getText().toString());
		assertEquals("南滨路拓宽工程开工", ((TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.title)).getText().toString());
		list.performItemClick(null, 1, 0);
		// Tapping a section header starts nothing, while tapping a news row opens that news.
		assertNull(shadowOf(a).getNextStartedActivity());
		list.performItemClick(null, 2, 0);
		assertEquals("n05", ((News) shadowOf(a).getNextStartedActivity().getSerializableExtra("news")).getId());
	}

	/** Hosts a FoodNewsFragment, which no screen of the app does. */
	static FragmentActivity foodNews() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FoodNewsFragment()).commit();
		// Running pending transactions makes the fragment's views exist before the host is
		// returned, so callers can find them at once.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	@Test
	public void foodNewsListsItsCategoryAndOpensArticleOrTopic() {
		FragmentActivity host = foodNews();
		ListView list = (ListView) host.findViewById(R.id.food_news_listview);
		Ui.waitFor("food news", () -> rows(list, R.id.title).size() == 2);
		assertEquals("已无更多数据", ((TextView) host.findViewById(R.id.listview_foot_more)).getText().toString());
		// Position 2 is a topic and opens the topic screen. Position 1 is an article.
		list.performItemClick(null, 2, 0);
		assertEquals(YY_NewsZtList_zd.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 0);
		assertEquals(YY_NewsDetail.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		// The last position is the footer, and tapping it starts nothing.
		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void foodNewsOfflineShowsEachCachedRowOnce() {
		// the 要闻 news, two pages of them (the stand-in reads the first fid the URL gives)
		FoodNewsFragment.condition = "&fid=2c7e19a4d05b8f31";
		ListView list = (ListView) foodNews().findViewById(R.id.food_news_listview);
		Ui.waitFor("first page", () -> rows(list, R.id.title).size() == 7);
		scrollToEnd(list);
		Ui.waitFor("second page", () -> rows(list, R.id.title).size() == 11);
		online(false);
		ListView cached = (ListView) foodNews().findViewById(R.id.food_news_listview);
		// Offline, the new fragment's first page comes from cache with no wait, and the scroll
		// adds the cached second page once, for eleven.
		assertEquals(7, rows(cached, R.id.title).size());
		scrollToEnd(cached);
		assertEquals(11, rows(cached, R.id.title).size());
		FoodNewsFragment.condition = "";
	}

	@Test
	public void pushedArticleLoadsAndBackGoesToTheNewsList() {
		// The "jpush" extra marks the article as opened from a push.
		YY_PushNewsDetail a = start(YY_PushNewsDetail.class, with(news("n01")).putExtra("jpush", true));
		ListView list = (ListView) a.findViewById(R.id.news_detail_list);
		Ui.waitFor("article", () -> list.getAdapter().getCount() == 3);
		assertEquals("区政府召开全体会议", rows(list, R.id.title).get(0));
		a.findViewById(R.id.sc_btn).performClick();
		assertEquals("本地收藏成功!", ShadowToast.getTextOfLatestToast());
		// Back on a pushed article starts the news list with EXTRA_PUSH set and finishes this
		// screen, instead of just closing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(YY_NewsList.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra(YY_NewsList.EXTRA_PUSH, false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void oldArticleShowsWithFontSizesAndShares() {
		NewsDetailActivity a = start(NewsDetailActivity.class, new Intent().putExtra("id", "n01").putExtra("f_title", "要闻"));
		TextView title = (TextView) a.findViewById(R.id.news_detail_content_title);
		Ui.waitFor("article", () -> "区政府召开全体会议".equals(title.getText().toString()));
		assertEquals("要闻", ((TextView) a.findViewById(R.id.news_detail_title)).getText().toString());
		assertEquals("区新闻中心", ((TextView) a.findViewById(R.id.news_detail_content_origin)).getText().toString());
		a.findViewById(R.id.news_detail_front).performClick();
		// The big option of the font dialog sets the web view's text size to LARGER.
		ShadowDialog.getLatestDialog().findViewById(R.id.fdialog_big).performClick();
		WebView web = (WebView) a.findViewById(R.id.news_detail_content_web);
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
		a.findViewById(R.id.news_detail_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_qq).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Sharing to QQ records the article's summary and the portal address with WeiboService.
		assertTrue(WeiboService.shared().contains("qq: 会议部署了下半年重点工作。 http://www.newsportal.example"));
		// An id the server does not know gives the expired-link toast.
		start(NewsDetailActivity.class, new Intent().putExtra("id", "n99").putExtra("f_title", "要闻"));
		toast("新闻链接已失效！");
	}

	@Test
	public void oldSectionListPagesByTenThenSaysDoneAndOpensArticleOrSearch() {
		NewsListActivity a = start(NewsListActivity.class, new Intent().putExtra("id", "2c7e19a4d05b8f31").putExtra("title", "要闻"));
		XListView list = (XListView) a.findViewById(R.id.news_list_listview);
		// The old section list pages by ten, so the second page adds one news for eleven.
		Ui.waitFor("first page", () -> rows(list, R.id.news_list_title).size() == 10);
		a.onLoadMore();
		Ui.waitFor("second page", () -> rows(list, R.id.news_list_title).size() == 11);
		// Another load after the last page only shows the done toast.
		a.onLoadMore();
		assertEquals("加载完毕", ShadowToast.getTextOfLatestToast());
		// The first row after the headers opens n01 with the section title as f_title.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals("n01", article.getStringExtra("id"));
		assertEquals("要闻", article.getStringExtra("f_title"));
		a.findViewById(R.id.news_list_search).performClick();
		assertEquals("news", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void searchShowsTheNewsWhoseTitlesMatch() {
		SearchActivity a = start(SearchActivity.class, new Intent().putExtra("type", "news"));
		a.findViewById(R.id.search_ok).performClick();
		// Searching with an empty box only shows a toast.
		assertEquals("未输入任何搜素信息", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.search_ed)).setText("改造");
		a.findViewById(R.id.search_ok).performClick();
		ListView list = (ListView) a.findViewById(R.id.search_listview);
		Ui.waitFor("results", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Only the two news whose titles contain the search word are listed, in the order the
		// server gives.
		assertEquals(List.of("社区公园改造方案征集意见", "十个老旧小区完成改造"), rows(list, R.id.gove_dir_item_title));
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("n05", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void searchResultsPageOnToTheLastPage() throws Exception {
		// The list route is replaced for this test with twelve copies of one news, so paging is
		// only limited by the count.
		StubServer.start().add("/client_news!list.do", r -> StubServer.page(Collections.nCopies(12,
				Map.of("id", "n05", "title", "十个老旧小区完成改造", "guideRead", "")), r));
		SearchActivity a = start(SearchActivity.class, new Intent().putExtra("type", "news"));
		((EditText) a.findViewById(R.id.search_ed)).setText("改造");
		a.findViewById(R.id.search_ok).performClick();
		ListView list = (ListView) a.findViewById(R.id.search_listview);
		Ui.waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		scrollToEnd(list);
		// The first page of ten plus a second page of two gives twelve.
		Ui.waitFor("second page", () -> list.getAdapter().getCount() == 12);
	}

	/** The titles of the news on the pages the pager holds. */
	static List<String> shown(ViewPager pager) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pager children without a newsitem_listview add no titles, so the result gathers
			// every page the pager holds, on screen or beside it.
			ListView page = (ListView) pager.getChildAt(i).findViewById(R.id.newsitem_listview);
			titles.addAll(page == null ? List.of() : rows(page, R.id.news_list_title));
		}
		return titles;
	}

	@Test
	public void categoryPagerHasATabPerCategoryLoadedWhenShown() {
		NewspageActivity a = start(NewspageActivity.class, new Intent());
		ViewPager pager = (ViewPager) a.findViewById(R.id.newspager_viewpager);
		// The pager gets one page per category, three here, titled by category name.
		Ui.waitFor("categories", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		assertEquals("民生", pager.getAdapter().getPageTitle(1).toString());
		Ui.waitFor("first category", () -> shown(pager).contains("全民健身运动会闭幕"));
		pager.setCurrentItem(1);
		// A category's news come only after its page is shown.
		Ui.waitFor("second category", () -> shown(pager).contains("公交新增三条线路"));
	}

	@Test
	public void categoryPagerWithOnlyTheTopicCategoryStaysEmpty() throws Exception {
		// The only category has the code zt, and it gets no page, so the pager is left with zero.
		StubServer.start().add("/client_news_category!list.do",
				r -> StubServer.ok(List.of(Map.of("id", "1qw378452a356793", "name", "头条", "code", "zt"))));
		NewspageActivity a = start(NewspageActivity.class, new Intent());
		ViewPager pager = (ViewPager) a.findViewById(R.id.newspager_viewpager);
		Ui.waitFor("categories", () -> pager.getAdapter() != null);
		assertEquals(0, pager.getAdapter().getCount());
	}

	/** The view with this id on the page the pager shows (the one scrolled into place). */
	static View shown(ViewPager pager, int id) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page scrolled into place is the child whose left edge matches the pager's scroll
			// position. If no child matches, null is returned.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i).findViewById(id);
			}
		}
		return null;
	}

	@Test
	public void photosPageWithCaptionsAndDownload() {
		YY_NewsDetail detail = start(YY_NewsDetail.class, with(news("n01")));
		ListView list = (ListView) detail.findViewById(R.id.news_detail_list);
		Ui.waitFor("article", () -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 1, 0);
		YY_NewsPhotoDetail a = start(YY_NewsPhotoDetail.class, shadowOf(detail).getNextStartedActivity());
		ViewPager pager = (ViewPager) a.findViewById(R.id.news_viewpager);
		// The article has two photos, and the first page shows the counter 1/2 with its caption.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("1/2", ((TextView) shown(pager, R.id.num)).getText().toString());
		assertEquals("会议现场", ((TextView) shown(pager, R.id.content)).getText().toString());
		// Moving to the second page without smooth scrolling puts it in place at once, so shown
		// finds it after a short settle.
		pager.setCurrentItem(1, false);
		Ui.settle(100);
		assertEquals("与会代表", ((TextView) shown(pager, R.id.content)).getText().toString());
		shown(pager, R.id.download).performClick();
		assertEquals("图片下载开始!", ShadowToast.getTextOfLatestToast());
		Ui.waitFor("download", () -> ShadowToast.getTextOfLatestToast().startsWith("图片下载成功,保存在/sdcard/na/"));
		// The toast's text before "na/" is 18 characters long: six, then a comma, then three, then
		// "/sdcard/" with eight. The substring is the path under the external storage directory,
		// and the file saved there is not empty.
		File saved = new File(Environment.getExternalStorageDirectory(), ShadowToast.getTextOfLatestToast().substring(18));
		assertTrue(saved.length() > 0);
	}
}
