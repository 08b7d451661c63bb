/*
 * Robolectric tests that drive the film screens end to end: the grid of films showing and coming,
 * a film's detail with its cinemas, photos and comments, the cinema map, the paged comment list
 * and the write-comment form. The helpers build on each other. films() opens the grid and waits
 * for rows. detail() taps a grid row and starts the intent that tap recorded. comments() goes from
 * a detail's comment tab to the full list. setUp sets two location system properties and tearDown
 * clears them, so the distances and the latitude and longitude extras asserted below depend on
 * those two values.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.bean.Telecine;
import com.zm.na.view.YY_PullToRefreshListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The film screens: films showing and coming, a film's detail, photos, cinema, comments and writing one. */
@RunWith(RobolectricTestRunner.class)
public class FilmTest {
	@Before
	public void setUp() {
		Ui.up();
		// the location stand-in's fix: the position of the cinema 南岸星光电影院
		System.setProperty("location.latitude", "29.52");
		System.setProperty("location.longitude", "106.56");
	}

	@After
	public void tearDown() {
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	/**
	 * Asks the adapter for a fresh row view instead of reading a child of the list, so it works
	 * for positions that are not laid out; the view it returns is not attached to the list.
	 */
	private static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps row i and returns what the tap started. */
	private static Intent tap(Activity a, AdapterView<?> list, int i) {
		// The id is passed as 0; the screens tested here are driven by position.
		list.performItemClick(row(list, i), i, 0);
		// getNextStartedActivity removes the recorded intent as it returns it, so calling it twice
		// for one tap would not give the same intent back.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The films showing, as the home grid's 影讯 tile opens the screen, once they have come. */
	private static YY_Telecine films() {
		// An explicit intent with no extras, so the screen opens on its default tab, the films
		// showing; the first test switches to the films coming with sy_btn.
		YY_Telecine a = start(YY_Telecine.class, new Intent(RuntimeEnvironment.getApplication(), YY_Telecine.class));
		GridView g = (GridView) a.findViewById(R.id.telecine_grid);
		// The grid fills asynchronously; a non-zero adapter count is the sign that the first batch
		// arrived.
		Ui.waitFor("films", () -> g.getAdapter().getCount() > 0);
		return a;
	}

	/** The detail of the i-th film showing, opened from the list and loaded. */
	private static YY_TelecineDetail detail(int i) {
		YY_Telecine a = films();
		// The tap's intent carries the film and the location extras, so the detail is built with
		// exactly what the grid sent.
		YY_TelecineDetail d = start(YY_TelecineDetail.class, tap(a, (GridView) a.findViewById(R.id.telecine_grid), i));
		// load_progress turning GONE is taken as the end of the detail's load; every assertion on
		// the detail's texts relies on this wait.
		Ui.waitFor("detail", () -> d.findViewById(R.id.load_progress).getVisibility() == View.GONE);
		return d;
	}

	/** The comment list of a detail, opened from the comment tab's last row. */
	private static ActivityController<YY_TelecineCommentList> comments(YY_TelecineDetail d, int rows) {
		// Switches the detail to its comment tab. The last row of that list holds the button that
		// leads to the full list: with three comments it is row 3 of 4.
		d.findViewById(R.id.pl_btn).performClick();
		ListView pl = (ListView) d.findViewById(R.id.pl_listview);
		row(pl, pl.getAdapter().getCount() - 1).findViewById(R.id.pl_btn).performClick();
		// setup() runs create, start and resume. The controller itself is returned so that a test
		// can pause and resume the list later to trigger its refresh.
		ActivityController<YY_TelecineCommentList> c = Robolectric.buildActivity(YY_TelecineCommentList.class,
				shadowOf(d).getNextStartedActivity()).setup();
		ListView l = (ListView) c.get().findViewById(R.id.comm_listview);
		// The two extra entries are the header at position 0 and the load-more footer, so with
		// rows = 7 the wait ends at 9 entries.
		Ui.waitFor("comments", () -> l.getAdapter().getCount() == rows + 2);
		// the refresh onResume starts, after onCreate's load, answered too
		Ui.answered();
		return c;
	}

	@Test
	public void filmsShowingAndComingOpenTheDetailWithThePosition() {
		YY_Telecine a = films();
		GridView g = (GridView) a.findViewById(R.id.telecine_grid);
		// Four films are showing; after sy_btn the same grid holds the two films coming, and a tap
		// on row 1 opens the second of them.
		assertEquals(4, g.getAdapter().getCount());
		assertEquals("山城往事", text(row(g, 0), R.id.title));
		a.findViewById(R.id.sy_btn).performClick();
		Ui.waitFor("films coming", () -> g.getAdapter().getCount() == 2);
		assertEquals("雾都追踪", text(row(g, 0), R.id.title));
		Intent in = tap(a, g, 1);
		assertEquals(YY_TelecineDetail.class.getName(), in.getComponent().getClassName());
		assertEquals("少年棒球队", ((Telecine) in.getSerializableExtra("telecine")).getTitle());
		// The location extras are the system property strings, passed through unchanged.
		assertEquals("29.52", in.getStringExtra("latitude"));
		assertEquals("106.56", in.getStringExtra("longitude"));
	}

	@Test
	public void filmsComeFromTheCacheWhenOffline() {
		// The first call fills the cache while online; after offline() the second grid must still
		// show the fourth film (row 3), which can only come from that cache.
		films();
		offline();
		YY_Telecine a = films();
		assertEquals("最后一班轮渡", text(row((GridView) a.findViewById(R.id.telecine_grid), 3), R.id.title));
	}

	@Test
	public void detailShowsSummaryCinemasWithDistanceAndLatestComments() {
		YY_TelecineDetail d = detail(0);
		assertEquals("山城往事", text(d, R.id.name));
		// The text joins the average, with one decimal, and the number of raters. The RatingBar
		// holds 4 for an average of 4.2, so it shows a whole-star value rather than the exact
		// average.
		assertEquals("4.2(9人评分)", text(d, R.id.commentsCount));
		assertEquals(4f, ((RatingBar) d.findViewById(R.id.average_rating)).getRating(), 0.01f);
		assertEquals("导演：陈江", text(d, R.id.director));
		// The cinema tab shows yy_listview and hides the summary, since the tabs share the space
		// below the header.
		d.findViewById(R.id.yy_btn).performClick();
		ListView yy = (ListView) d.findViewById(R.id.yy_listview);
		assertEquals(View.VISIBLE, yy.getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.summary).getVisibility());
		assertEquals("南坪万达影城 2.2km", text(row(yy, 0), R.id.name) + " " + text(row(yy, 0), R.id.distance));
		// The second cinema stands at the fixed position and reads 0m. Cinemas farther away read
		// in km with one decimal.
		assertEquals("0m", text(row(yy, 1), R.id.distance));
		assertEquals("7.3km", text(row(yy, 2), R.id.distance));
		d.findViewById(R.id.pl_btn).performClick();
		ListView pl = (ListView) d.findViewById(R.id.pl_listview);
		assertEquals(4, pl.getAdapter().getCount());
		// The username text starts with two spaces and "by", so joining it to the content with one
		// space gives the two leading spaces expected here.
		assertEquals("  by lisi 看哭了。", text(row(pl, 0), R.id.username) + " " + text(row(pl, 0), R.id.content));
		assertEquals(5f, ((RatingBar) row(pl, 0).findViewById(R.id.rating)).getRating(), 0.01f);
		// Four rows: three comments and the closing row, whose button opens the full list.
		assertEquals("点击查看评论或者写评论!", text(row(pl, 3), R.id.pl_btn));
	}

	@Test
	public void photosOpenAtTheTappedOne() {
		YY_TelecineDetail d = detail(0);
		d.findViewById(R.id.tj_btn).performClick();
		GridView tj = (GridView) d.findViewById(R.id.tj_gridview);
		assertEquals(3, tj.getAdapter().getCount());
		// Tapping the second photo (index 1) opens a pager of all three photos, starting at item
		// 1.
		YY_TelecinePhotoDetail p = start(YY_TelecinePhotoDetail.class, tap(d, tj, 1));
		ViewPager vp = (ViewPager) p.findViewById(R.id.news_viewpager);
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
		// ViewPager keeps only pages near the current one as children, and child order need not
		// follow page order. The loop therefore checks every child for the counter 2/3 and the
		// caption expected.
		boolean shown = false;
		for (int i = 0; i < vp.getChildCount(); i++) {
			shown |= (text(vp.getChildAt(i), R.id.num) + text(vp.getChildAt(i), R.id.content)).equals("2/3雨夜的老街");
		}
		assertTrue(shown);
	}

	@Test
	public void cinemaShowsItsNameDistanceAndPosition() {
		YY_TelecineDetail d = detail(0);
		d.findViewById(R.id.yy_btn).performClick();
		YY_TelecineMap m = start(YY_TelecineMap.class, tap(d, (ListView) d.findViewById(R.id.yy_listview), 0));
		View v = m.getWindow().getDecorView();
		// The map screen repeats the distance after a label and gives longitude before latitude,
		// both with four decimals.
		assertEquals("南坪万达影城 距离:2.2km 经度:106.5800  纬度:29.5300",
				text(v, R.id.map_name) + " " + text(v, R.id.map_address) + " " + text(v, R.id.map_position));
	}

	@Test
	public void commentsWithRatingsPageToTheLast() {
		// The first film has seven comments on its first page.
		YY_TelecineCommentList c = comments(detail(0), 7).get();
		YY_PullToRefreshListView l = (YY_PullToRefreshListView) c.findViewById(R.id.comm_listview);
		// Position 0 is the header, so row 1 is the first comment.
		assertEquals("  by lisi 看哭了。", text(row(l, 1), R.id.username) + " " + text(row(l, 1), R.id.content));
		assertEquals(5f, ((RatingBar) row(l, 1).findViewById(R.id.rating)).getRating(), 0.01f);
		// Scrolling to the end asks for the next page. Eleven entries means four more comments
		// besides the header and footer, and the footer then reports that no more data remains.
		scrollToEnd(l);
		Ui.waitFor("page 2", () -> l.getAdapter().getCount() == 11);
		assertEquals("  by zhangsan 节奏有点慢。", text(row(l, 8), R.id.username) + " " + text(row(l, 8), R.id.content));
		assertEquals("已无更多数据", text(l, R.id.listview_foot_more));
	}

	@Test
	public void aCommentWrittenShowsInTheListAndMovesTheAverage() {
		// Signing in first lets the send button post; the last test shows the same form refusing
		// without it.
		Ui.signIn();
		// The second film starts with two comments.
		ActivityController<YY_TelecineCommentList> cc = comments(detail(1), 2);
		YY_TelecineCommentList c = cc.get();
		c.getSupportActionBar().getCustomView().findViewById(R.id.custom_btn).performClick();
		YY_TelecineWriteComment w = start(YY_TelecineWriteComment.class, shadowOf(c).getNextStartedActivity());
		((EditText) w.findViewById(R.id.content)).setText("特效比预告片好。");
		((RatingBar) w.findViewById(R.id.score_rating)).setRating(1);
		w.getSupportActionBar().getCustomView().findViewById(R.id.custom_btn).performClick();
		// The form finishes itself once the post succeeds, so isFinishing is the signal to wait
		// on.
		Ui.waitFor("comment sent", w::isFinishing);
		assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the list runs its onResume refresh, which brings the new comment to
		// row 1 under the signed-in user's name.
		cc.pause().resume();
		ListView l = (ListView) c.findViewById(R.id.comm_listview);
		Ui.waitFor("new comment", () -> text(row(l, 1), R.id.content).equals("特效比预告片好。"));
		assertEquals("  by zhangsan", text(row(l, 1), R.id.username));
		assertEquals(1f, ((RatingBar) row(l, 1).findViewById(R.id.rating)).getRating(), 0.01f);
		// A fresh detail reloads the film. With the new rating of 1 added, the film shows an
		// average of 2.3 over 3 raters.
		assertEquals("2.3(3人评分)", text(detail(1), R.id.commentsCount));
	}

	@Test
	public void writingNeedsContentALoginAndAFilmOpenToComments() {
		YY_TelecineDetail d = detail(3);
		d.findViewById(R.id.pl_btn).performClick();
		ListView pl = (ListView) d.findViewById(R.id.pl_listview);
		// A film with no comments has a single row, and its button opens the form directly.
		assertEquals(1, pl.getAdapter().getCount());
		Button first = (Button) row(pl, 0).findViewById(R.id.pl_btn);
		assertEquals("还没评论,点击写评论!", first.getText().toString());
		first.performClick();
		YY_TelecineWriteComment w = start(YY_TelecineWriteComment.class, shadowOf(d).getNextStartedActivity());
		View send = w.getSupportActionBar().getCustomView().findViewById(R.id.custom_btn);
		// The checks run in a fixed order: content first, then sign-in, then whether the film
		// takes comments. Each toast appears only once the earlier check passes.
		send.performClick();
		assertEquals("请写点内容后在提交吧!", ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.content)).setText("想看");
		send.performClick();
		assertEquals("请登录后在评论!", ShadowToast.getTextOfLatestToast());
		Ui.signIn();
		send.performClick();
		assertEquals("该影讯暂时不允许评论!", ShadowToast.getTextOfLatestToast());
		// No refusal closes the form.
		assertFalse(w.isFinishing());
	}
}
