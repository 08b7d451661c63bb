/*
 * Robolectric tests drive MainActivity, the home screen with a bottom tab bar, against a stub HTTP
 * server. Each test builds a fresh home through home(), switches tabs by clicking children of the
 * bar, and then checks lists, headline pagers, toasts and the activity the shadow recorded as
 * started next. Some tests add their own route answers, such as a 503 or a custom list, through
 * StubServer.start().add. The @After hook registers the news routes again on that same server so
 * those overrides do not reach later tests. Helpers turn a recorded start intent into a short
 * "class extra" string so each assertion stays on one line.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.entity.CompanyDirEntity;
import com.zm.na.entity.Video;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import server.InteractionRoutes;
import server.NewsRoutes;
import server.StubServer;

/** The older tabbed home and its first three tabs. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	/**
	 * The tests below override routes such as the category and headline lists. Registering
	 * NewsRoutes again after every test restores the seeded answers for the next one.
	 */
	@After
	public void serverAsSeeded() throws Exception {
		NewsRoutes.register(StubServer.start());
	}

	/**
	 * setup() runs the whole Robolectric lifecycle up to a visible, resumed activity, so the
	 * fragments and their first requests already exist when a test starts.
	 */
	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks tab n of the bottom bar. */
	private static void tab(MainActivity a, int n) {
		((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(n).performClick();
		// Ui.settle(0) runs after the click, so callers check fragment visibility only after the
		// tab switch has been processed.
		Ui.settle(0);
	}

	/**
	 * This assumes a fragment is attached under the given container id. If none is,
	 * findFragmentById returns null and the call throws instead of returning false.
	 */
	private static boolean shown(MainActivity a, int fragment) {
		return a.getSupportFragmentManager().findFragmentById(fragment).isVisible();
	}

	@Test
	public void theTabbedHomeKeepsTheServersStartTimeAndItsSixTabsOpenTheirScreens() {
		MainActivity a = home();
		// The wait ends only when "starttime" in the "user_set" prefs has the shape of a
		// four-digit year, a two-digit month and day, a space, then hour, minute and second joined
		// by colons. The "" default never matches, so the value has to have been written.
		Ui.waitFor("the start time", () -> a.getSharedPreferences("user_set", Context.MODE_PRIVATE)
				.getString("starttime", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(shown(a, R.id.fragment_one));
		assertFalse(shown(a, R.id.fragment_two));
		tab(a, 1);
		assertTrue(shown(a, R.id.fragment_two));
		assertFalse(shown(a, R.id.fragment_one));
		tab(a, 2);
		assertTrue(shown(a, R.id.fragment_three));
		// Tabs 3 to 5 start screens instead of switching fragments. Each pass of the loop takes
		// the next recorded start, so the array order must match the tab order.
		Class<?>[] screens = { LiveActivity.class, GovHotLineActivity.class, SettingActivity.class };
		for (int i = 0; i < 3; i++) {
			tab(a, 3 + i);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// Opening a screen from tabs 3 to 5 leaves fragment three, chosen by tab 2, as the shown
		// fragment.
		assertTrue("a tab screen leaves the fragment shown", shown(a, R.id.fragment_three));
		tab(a, 0);
		assertTrue(shown(a, R.id.fragment_one));

		// A single back press is checked only for its toast asking for a second press.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出智慧南岸", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabOneListsNewsCategoriesWithTheirLeadStoryUnderTheHeadlineSlides() {
		MainActivity a = home();
		ListView list = (ListView) a.findViewById(R.id.tab1_listview);
		Ui.waitFor("the categories", () -> rows(list) == 3);
		View first = row(list, 0);
		assertEquals("要闻", ((TextView) first.findViewById(R.id.news_head_item_name)).getText().toString());
		assertEquals("区政府召开全体会议", ((TextView) first.findViewById(R.id.news_head_item_title)).getText().toString());
		// The info area opens the detail of the category's lead story with its id as the "id"
		// extra. The icon opens the category list with the category name as "title".
		first.findViewById(R.id.news_head_item_info).performClick();
		assertEquals(".activity.NewsDetailActivity n01", next(a, "id"));
		first.findViewById(R.id.news_head_item_icon).performClick();
		assertEquals(".activity.NewsListActivity 要闻", next(a, "title"));

		ViewPager slides = (ViewPager) a.findViewById(R.id.news_head_vp);
		// The adapter is set only once the headlines have arrived. tv_title then carries the first
		// slide's title.
		Ui.waitFor("the headline slides", () -> slides.getAdapter() != null);
		assertEquals(2, slides.getAdapter().getCount());
		assertEquals("城市更新进行时", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		// Only page children that have a click listener are clicked. The first start they record
		// must be the detail of headline n14.
		for (int i = 0; i < slides.getChildCount(); i++) {
			if (slides.getChildAt(i).hasOnClickListeners()) {
				slides.getChildAt(i).performClick();
			}
		}
		assertEquals(".activity.NewsDetailActivity n14", next(a, "id"));
	}

	@Test
	public void tabOneReloadsAfterAFailedFirstPageAndListsCategoriesWithoutATopicOne() throws Exception {
		// The category list answers 503 with an empty body. The home then hides the list, and
		// tab1_content acts as the reload view.
		StubServer.start().add("/client_news_category!list.do", r -> new StubServer.Res(503, "text/plain", new byte[0]));
		MainActivity a = home();
		ListView list = (ListView) a.findViewById(R.id.tab1_listview);
		Ui.waitFor("the reload view", () -> list.getVisibility() == View.GONE);
		// The replacement category has only id, name and code, with no lead story. Clicking
		// tab1_content then loads this one row.
		StubServer.start().add("/client_news_category!list.do",
				r -> StubServer.ok(List.of(Map.of("id", "5d3b08f7e2a14c96", "name", "民生", "code", "ms"))));
		a.findViewById(R.id.tab1_content).performClick();
		Ui.waitFor("the categories", () -> rows(list) == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		// With this answer the headline bar stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.news_head_main_bar).getVisibility());
		View first = row(list, 0);
		assertEquals("民生", text(first, R.id.news_head_item_name));
		// The row has no story behind it, so neither the info click nor the image click starts an
		// activity.
		first.findViewById(R.id.news_head_item_info).performClick();
		first.findViewById(R.id.news_head_item_img).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void tabOneShowsSixHeadlineEntriesAsFiveSlides() throws Exception {
		// Six headlines are built with ids n11 to n16 and titles 头条1 to 头条6. For example, i = 1
		// gives id "n11" and headImg "upload/news/h11.png".
		List<Object> six = new ArrayList<Object>();
		for (int i = 1; i <= 6; i++) {
			six.add(Map.of("id", "n1" + i, "title", "头条" + i, "headImg", "upload/news/h1" + i + ".png"));
		}
		StubServer.start().add("/client_news!headList.do", r -> StubServer.ok(six));
		MainActivity a = home();
		ViewPager slides = (ViewPager) a.findViewById(R.id.news_head_vp);
		Ui.waitFor("the headline slides", () -> slides.getAdapter() != null);
		// Six entries give an adapter count of five, so at most five slides are shown. The title
		// shown is the first headline's.
		assertEquals(5, slides.getAdapter().getCount());
		assertEquals("头条1", text(a, R.id.tv_title));
	}

	@Test
	public void tabTwoListsGovCategoriesWithTheirHeadlineAndOpensThem() {
		MainActivity a = home();
		tab(a, 1);
		ListView list = (ListView) a.findViewById(R.id.tab2_listview);
		// Both the adapter and its count are checked, because the list has no adapter until the
		// gov categories arrive.
		Ui.waitFor("the categories", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// getView with a null convertView builds row 0 fresh, without waiting for the ListView to
		// lay it out.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("政务动态", ((TextView) first.findViewById(R.id.news_head_item_name)).getText().toString());
		assertEquals("区政府召开常务会议", ((TextView) first.findViewById(R.id.news_head_item_title)).getText().toString());
		first.findViewById(R.id.news_head_item_info).performClick();
		// The info area opens the headline detail with the "id" extra. The icon opens the category
		// directory with the category name as the "name" extra.
		assertEquals(".activity.GoveDetailActivity g101", next(a, "id"));
		first.findViewById(R.id.news_head_item_icon).performClick();
		assertEquals(".activity.GoveDirActivity 政务动态", next(a, "name"));
	}

	private static MainActivity tabThree() {
		MainActivity a = home();
		tab(a, 2);
		return a;
	}

	/**
	 * getNextStartedActivity removes the intent it returns. For a component in package com.zm.na,
	 * getShortClassName strips that package to a leading dot, so
	 * com.zm.na.activity.NewsDetailActivity becomes ".activity.NewsDetailActivity".
	 */
	private static String next(MainActivity a, String extra) {
		Intent it = shadowOf(a).getNextStartedActivity();
		return it.getComponent().getShortClassName() + " " + it.getStringExtra(extra);
	}

	@Test
	public void tabThreeListsCurrentAndPastVotesAndOpensThem() {
		MainActivity a = tabThree();
		ListView curr = (ListView) a.findViewById(R.id.tab3_vote_clistview);
		ListView old = (ListView) a.findViewById(R.id.tab3_vote_olistview);
		// The seeded answers give five current votes and two past ones. Both lists are awaited
		// together because they load independently.
		Ui.waitFor("both vote lists", () -> rows(curr) == 5 && rows(old) == 2);
		assertEquals("您最希望改善的公共设施", ((TextView) row(curr, 0).findViewById(R.id.vote_item_title)).getText().toString());
		row(curr, 0).performClick();
		assertEquals(".activity.VoteDetailActivity 1", next(a, "id"));
		// The last row of each list opens VoteDirActivity, with a title naming current or past
		// votes.
		curr.getAdapter().getView(curr.getAdapter().getCount() - 1, null, curr).performClick();
		assertEquals(".activity.VoteDirActivity 当期投票", next(a, "title"));
		old.getAdapter().getView(old.getAdapter().getCount() - 1, null, old).performClick();
		assertEquals(".activity.VoteDirActivity 往期投票", next(a, "title"));
	}

	@Test
	public void tabThreePostsARemarkWithPhotoAndVideoOnceLoggedInWithTitleAndContent() throws Exception {
		// Without a signed-in user, submitting opens LoginActivity instead of validating the form.
		MainActivity out = tabThree();
		out.findViewById(R.id.tab3_speak_ok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		// After signing in, a new home is built, so the tab reads the signed-in state from its
		// start.
		Ui.signIn();
		MainActivity a = tabThree();
		a.findViewById(R.id.tab3_speak).performClick();
		Spinner kind = (Spinner) a.findViewById(R.id.tab3_speak_ed_type);
		// The remark categories arrive from the server, so selection waits until the spinner holds
		// three.
		Ui.waitFor("remark categories", () -> kind.getAdapter().getCount() == 3);
		kind.setSelection(1);
		View ok = a.findViewById(R.id.tab3_speak_ok);
		// Fields are checked in order, title before content. Each empty field stops the post with
		// its own toast.
		ok.performClick();
		assertEquals("请输入发言标题", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.tab3_speak_ed_title)).setText("江边步道路灯不亮");
		ok.performClick();
		assertEquals("请输入发言内容", ShadowToast.getTextOfLatestToast());
		EditText content = (EditText) a.findViewById(R.id.tab3_speak_ed_content);
		content.setText("南滨路江边步道夜间路灯大多不亮");
		// The face button shows a popup window whose pager holds grids of faces. Ui.settle(100)
		// lets its pages be built before the last child is read.
		a.findViewById(R.id.tab3_speak_ed_face).performClick();
		ViewPager faces = (ViewPager) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.face_vp_viewpager);
		Ui.settle(100);
		GridView grid = (GridView) faces.getChildAt(faces.getChildCount() - 1);
		grid.getAdapter().getView(1, null, grid).performClick();
		// Picking face 1 appends the code "f001" to the content and covers it with one ImageSpan.
		// The text therefore ends in "f001" and holds exactly one span.
		assertEquals("南滨路江边步道夜间路灯大多不亮f001", content.getText().toString());
		assertEquals(1, content.getText().getSpans(0, content.length(), ImageSpan.class).length);

		a.findViewById(R.id.tab3_speak_ed_photo).performClick();
		IntentForResult photo = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SelectPicActivity.class.getName(), photo.intent.getComponent().getClassName());
		File png = File.createTempFile("remark", ".png");
		Files.write(png.toPath(), StubServer.placeholder("remark.png"));
		// The picked photo comes back as a file path in "photo_path". A RESULT_OK answer makes the
		// image preview visible.
		shadowOf(a).receiveResult(photo.intent, Activity.RESULT_OK, new Intent().putExtra("photo_path", png.getPath()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tab3_speak_img).getVisibility());
		a.findViewById(R.id.tab3_speak_ed_video).performClick();
		IntentForResult video = shadowOf(a).getNextStartedActivityForResult();
		File mp4 = File.createTempFile("remark", ".mp4");
		Video v = new Video();
		v.setPath(mp4.getPath());
		// The video result uses result code 5, not RESULT_OK, and passes a Video in the "video"
		// extra. The screen then shows "视频名称:" followed by the file name.
		shadowOf(a).receiveResult(video.intent, 5, new Intent().putExtra("video", v));
		assertEquals("视频名称:" + mp4.getName(), ((TextView) a.findViewById(R.id.tab3_speak_videourl)).getText().toString());

		ok.performClick();
		// After the success toast the title field is cleared. The server records the image and
		// then the video under the remark's title.
		Ui.waitFor("the answer", () -> "发表成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) a.findViewById(R.id.tab3_speak_ed_title)).getText().toString());
		assertEquals(List.of("img:" + png.getName(), "video:" + mp4.getName()), InteractionRoutes.filesOf("江边步道路灯不亮"));

		a.findViewById(R.id.tab3_speak_query).performClick();
		Intent mine = shadowOf(a).getNextStartedActivity();
		assertEquals(SpeakDirActivity.class.getName(), mine.getComponent().getClassName());
		// The query button opens SpeakDirActivity with a serialized CompanyDirEntity holding three
		// remarks.
		assertEquals(3, ((CompanyDirEntity) mine.getSerializableExtra("dir")).getContent().size());
	}
}
