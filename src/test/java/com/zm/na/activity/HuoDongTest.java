/*
 * Drives the activity (event) screens under Robolectric: the activity list with paging,
 * pull-to-refresh and an offline copy; an activity's page with counts, praise, sign-up and
 * sharing; its comment list; writing a comment with up to three album photos; and the photo viewer
 * with download. Screens are chained by taking the Intent one screen started and starting the next
 * screen with it, so each test walks the same path a user would. Background loads are awaited with
 * Ui.waitFor, and rows and labels are read through the Ui helpers. Login-gated buttons are tried
 * logged out first, where they start LoginActivity for a result with a jump code, and then again
 * after loginFirst or Ui.signIn.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.bean.HuoDong;
import com.zm.na.bean.HuodongComment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** The activity list, an activity's page, praise, sign-up, comments with photos and their viewer. */
@RunWith(RobolectricTestRunner.class)
public class HuoDongTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	/**
	 * Builds the adapter's last position afresh with a null convertView, so the footer text
	 * reflects the adapter's current state. On this list that position is the footer, which reads
	 * "已无更多数据" once the last page has arrived.
	 */
	private static String footer(ListView list) {
		return text(list.getAdapter().getView(list.getCount() - 1, null, list), R.id.listview_foot_more);
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(ListView list) {
		// The pull begins from row 0, and 50 ms are settled so the drag starts on a laid-out list.
		list.setSelection(0);
		Ui.settle(50);
		// Every event shares downTime t, so they form one gesture. The 15 moves go from y 40 to
		// 600 in 40-pixel steps at t+40 to t+600, and the UP at t+640 releases the list at y 600.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 600; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 640, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** The Intent the activity list opens an activity's page with (rows 1..7 are activities 1..7). */
	private static Intent fromList(int id) {
		// Each call starts a fresh list and waits for the 7-row first page. It then clicks row
		// id-1 with id as the item id, so fromList(3) clicks row 2. The first test shows the
		// Intent this returns opens YY_HuoDongDetail with the chosen activity in its "hd" extra.
		YY_HuoDongList a = start(YY_HuoDongList.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.huodong_listview);
		Ui.waitFor("activities", () -> rows(list) == 7);
		list.performItemClick(row(list, id - 1), id, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Logs in as zhangsan on the screen a gated button opened; returns its result code. */
	private static int logIn(IntentForResult asked) {
		// Starts the login screen with the exact Intent the gated button sent, so the "jump" extra
		// reaches it. Once the screen is finishing, it returns the result code that screen set;
		// loginFirst expects this to be jump-1.
		LoginActivity l = start(LoginActivity.class, asked.intent);
		((EditText) l.findViewById(R.id.login_user_ed)).setText("zhangsan");
		((EditText) l.findViewById(R.id.login_pwd_ed)).setText("123456");
		l.findViewById(R.id.login_oper_login).performClick();
		Ui.waitFor("login finishes", l::isFinishing);
		return shadowOf(l).getResultCode();
	}

	/** A logged-out click on a gated button: LoginActivity with the jump code, and back to the screen once logged in. */
	private static void loginFirst(ActivityController<YY_HuoDongDetail> c, int button, int jump) {
		// Worked example: the praise button with jump 401 must ask for LoginActivity with request
		// code 400, and the login screen must answer with result code 400.
		c.get().findViewById(button).performClick();
		IntentForResult asked = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(jump, asked.intent.getIntExtra("jump", 0));
		assertEquals(jump - 1, asked.requestCode);
		int result = logIn(asked);
		assertEquals(jump - 1, result);
		// The result is delivered between pause and resume, which is when a returning screen gets
		// onActivityResult on a device. The screen then reacts to the login while it is back in
		// the foreground.
		c.pause();
		shadowOf(c.get()).receiveResult(asked.intent, result, null);
		c.resume();
	}

	@Test
	public void activityListRefreshesPagesOpensAnActivityAndReadsItsCopyOffline() {
		// The first page holds 7 rows. Row 0 is still open, with 5 days left, while row 4 has
		// ended; row 4 is activity 5, which the sign-up test uses as the ended one.
		YY_HuoDongList a = start(YY_HuoDongList.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.huodong_listview);
		Ui.waitFor("first page", () -> rows(list) == 7);
		assertEquals("南滨路健步走", text(row(list, 0), R.id.hd_title));
		assertEquals("剩余5天", text(row(list, 0), R.id.hd_time));
		assertEquals("已结束", text(row(list, 4), R.id.hd_time));

		// Scrolling to the end loads a second page of 2 rows, giving 9 in all. After that the
		// footer reports that there is no more data.
		scrollToEnd(list);
		Ui.waitFor("second page", () -> rows(list) == 9);
		assertEquals("植树节志愿活动", text(row(list, 8), R.id.hd_title));
		assertEquals("已无更多数据", footer(list));
		// The refresh goes back to 7 rows, so it replaces the paged rows rather than adding to
		// them.
		pull(list);
		Ui.waitFor("refreshed to the first page", () -> rows(list) == 7);

		list.performItemClick(row(list, 1), 2, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(YY_HuoDongDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("社区书法交流会", ((HuoDong) detail.getSerializableExtra("hd")).getTitle());

		// After Ui.offline, the new list is checked with no waitFor. Its 7 rows must therefore be
		// there as soon as it starts, from what the earlier load kept.
		offline();
		YY_HuoDongList offline = start(YY_HuoDongList.class, new Intent());
		ListView cached = (ListView) offline.findViewById(R.id.huodong_listview);
		assertEquals(7, rows(cached));
		assertEquals("亲子阅读日", text(row(cached, 2), R.id.hd_title));
	}
	@Test
	public void activityPageShowsItsCountsCommentsAndShares() throws Exception {
		// Activity 1 is opened the way the list opens it, so the page receives the same serialized
		// HuoDong.
		YY_HuoDongDetail a = start(YY_HuoDongDetail.class, fromList(1));
		WebView web = (WebView) a.findViewById(R.id.huodong_webview);
		String url = "http://app.portal.example:7080/client_activity!load_web.do?id=1";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The shadow WebView only records the URL it was given. The test therefore fetches that
		// URL itself and checks that the served page has the title and the place.
		String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		assertTrue(page, page.contains("南滨路健步走") && page.contains("南滨路海棠烟雨公园"));
		// Activity 1 shows 1 praise, 13 comments and 2 sign-ups in its button label. The comment
		// preview below it waits for 12 rows.
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.topic_z_count));
		assertEquals("13", text(a.getWindow().getDecorView(), R.id.comment_num));
		assertEquals("正在报名(2)", text(a.getWindow().getDecorView(), R.id.bm_btn));
		ListView comments = (ListView) a.findViewById(R.id.huodong_listview);
		Ui.waitFor("comment preview", () -> rows(comments) == 12);
		assertEquals("活动很有意义，下次还来", text(row(comments, 0), R.id.text_content));

		// Sharing opens an AlertDialog whose title is "分享到".
		a.findViewById(R.id.share_btn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void praiseAsksToLogInFirstThenPraisesAndUndoes() {
		Intent intent = fromList(3);
		// A controller is built rather than using start, because loginFirst must pause and resume
		// this same screen.
		ActivityController<YY_HuoDongDetail> c = Robolectric.buildActivity(YY_HuoDongDetail.class, intent).setup();
		YY_HuoDongDetail a = c.get();
		loginFirst(c, R.id.huodong_praise_btn, 401);
		// tag is a private field of the page, read by reflection. The praise click is made only
		// once it reads -1, after the login's reload.
		Ui.waitFor("praise state", () -> (int) ReflectionHelpers.getField(a, "tag") == -1);
		a.findViewById(R.id.huodong_praise_btn).performClick();
		// Activity 3's count goes to 3 after this praise, and the undo below brings it back to 2.
		toast("赞成功");
		assertEquals("3", text(a.getWindow().getDecorView(), R.id.topic_z_count));

		// the list read again counts this member's praise, as it does for one given on an earlier day
		YY_HuoDongDetail again = start(YY_HuoDongDetail.class, fromList(3));
		ImageButton praise = (ImageButton) again.findViewById(R.id.huodong_praise_btn);
		// The reopened page is checked through the drawable resource its praise button was set
		// from: yizan means praised, and yy_topic_dz is the plain icon after undoing.
		Ui.waitFor("praised", () -> shadowOf(praise.getDrawable()).getCreatedFromResId() == R.drawable.yizan);
		Ui.answered(); // a logged-in member's page asks twice (onCreate and onResume)
		praise.performClick();
		toast("赞取消成功");
		assertEquals(R.drawable.yy_topic_dz, shadowOf(praise.getDrawable()).getCreatedFromResId());
		assertEquals("2", text(again.getWindow().getDecorView(), R.id.topic_z_count));
	}

	@Test
	public void signUpAsksToLogInFirstThenSignsUpOncePerMemberWhileOpen() {
		ActivityController<YY_HuoDongDetail> c = Robolectric.buildActivity(YY_HuoDongDetail.class, fromList(4)).setup();
		YY_HuoDongDetail a = c.get();
		// Sign-up uses jump 301, so the login request code is 300.
		loginFirst(c, R.id.bm_btn, 301);
		a.findViewById(R.id.bm_btn).performClick();
		toast("在线报名成功!");
		// The label still reads (2) after this member signs up, and a second click is refused with
		// the "already signed up" toast.
		assertEquals("正在报名(2)", text(a.getWindow().getDecorView(), R.id.bm_btn));
		a.findViewById(R.id.bm_btn).performClick();
		toast("您已经报过名，不需要重复报名!");

		// Activity 5 is the one the list marks as ended. Its button reads "报名已结束(2)", and a click
		// only reports that sign-up failed.
		YY_HuoDongDetail ended = start(YY_HuoDongDetail.class, fromList(5));
		assertEquals("报名已结束(2)", text(ended.getWindow().getDecorView(), R.id.bm_btn));
		ended.findViewById(R.id.bm_btn).performClick();
		toast("在线报名失败!");
	}

	@Test
	public void commentsListPagesWithPhotosAndOpensThemLoggedInOnly() {
		YY_HuoDongDetail out = start(YY_HuoDongDetail.class, fromList(1));
		// Logged out, the comment button asks for a login with jump 901 and request code 900
		// instead of opening the comments.
		out.findViewById(R.id.huodong_comment_btn).performClick();
		IntentForResult asked = shadowOf(out).getNextStartedActivityForResult();
		assertEquals(901, asked.intent.getIntExtra("jump", 0));
		assertEquals(900, asked.requestCode);

		Ui.signIn();
		YY_HuoDongDetail in = start(YY_HuoDongDetail.class, fromList(1));
		// Once signed in, the same button starts the comment list directly, and that Intent is
		// used to open it.
		in.findViewById(R.id.huodong_comment_btn).performClick();
		HuodongCommentActivity a = start(HuodongCommentActivity.class, shadowOf(in).getNextStartedActivity());
		ListView list = (ListView) a.findViewById(R.id.huodong_listview);
		Ui.waitFor("first page", () -> rows(list) == 12);
		assertEquals("李四", text(row(list, 0), R.id.text_name));
		// Only comments with photos show the linearLayout strip: row 0 has it and row 1 does not.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.linearLayout).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.linearLayout).getVisibility());
		// The second page adds 1 comment, giving 13, and then the footer reports no more data.
		scrollToEnd(list);
		Ui.waitFor("second page", () -> rows(list) == 13);
		assertEquals("已无更多数据", footer(list));

		row(list, 4).findViewById(R.id.linearLayout).performClick();
		// The photo viewer is started through the application context rather than the list screen,
		// so its Intent is read from the application's shadow.
		Intent photos = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HuodongPhotoDetail.class.getName(), photos.getComponent().getClassName());
		assertEquals(3, ((HuodongComment) photos.getSerializableExtra("news")).getPath().size());
	}

	/** Picks a photo on SelectPicActivity as CommentActivity opens it, from the album. */
	private static void pick(CommentActivity c, File photo) {
		// The photo button starts SelectPicActivity for a result, and its album button starts an
		// ACTION_PICK for a result. Answering the pick with the file's Uri makes SelectPicActivity
		// finish.
		c.findViewById(R.id.huodong_search).performClick();
		IntentForResult select = shadowOf(c).getNextStartedActivityForResult();
		SelectPicActivity s = start(SelectPicActivity.class, select.intent);
		s.findViewById(R.id.select_pic_album).performClick();
		IntentForResult album = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(s).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(s.isFinishing());
		// The result code and Intent that SelectPicActivity set are then passed on to
		// CommentActivity. This has to come after the pick above, because those values only exist
		// once that screen has answered.
		shadowOf(c).receiveResult(select.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	@Test
	public void commentWithThreePhotosShowsInTheList() throws Exception {
		Ui.signIn();
		HuoDong hd = (HuoDong) fromList(2).getSerializableExtra("hd");
		HuodongCommentActivity list = start(HuodongCommentActivity.class, new Intent().putExtra("hd", hd));
		ListView rows = (ListView) list.findViewById(R.id.huodong_listview);
		// Activity 2 starts with no comments, so the footer alone shows that the load has
		// finished.
		Ui.waitFor("no comments yet", () -> "已无更多数据".equals(footer(rows)));
		list.findViewById(R.id.huodong_write_btn).performClick();
		CommentActivity c = start(CommentActivity.class, shadowOf(list).getNextStartedActivity());

		shadowOf(c).setCurrentFocus(c.findViewById(R.id.editText));
		// Sending with an empty field is refused with "请输入内容" before anything is posted.
		c.findViewById(R.id.huodong_send_btn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		// Writes p1.png to p3.png under the external DCIM folder, using the StubServer.placeholder
		// bytes for each name, and picks each in turn. After three photos img_three has an image,
		// and a fourth click on the photo button only toasts "最多可上传三张".
		for (int i = 1; i <= 3; i++) {
			File photo = new File(dir, "p" + i + ".png");
			Files.write(photo.toPath(), StubServer.placeholder(photo.getName()));
			pick(c, photo);
		}
		assertEquals(View.VISIBLE, c.findViewById(R.id.huodong_img).getVisibility());
		assertNotNull(c.findViewById(R.id.img_three).getBackground());
		c.findViewById(R.id.huodong_search).performClick();
		assertEquals("最多可上传三张", ShadowToast.getTextOfLatestToast());

		((EditText) c.findViewById(R.id.editText)).setText("书法作品很精彩");
		c.findViewById(R.id.huodong_send_btn).performClick();
		toast("提交成功");
		// A successful send hides the photo strip again.
		assertEquals(View.GONE, c.findViewById(R.id.huodong_img).getVisibility());

		// The refresh brings back the new comment as the only row, with the signed-in member's
		// name 张三 and the typed text.
		pull(rows);
		Ui.waitFor("the new comment", () -> rows(rows) == 1);
		assertEquals("张三", text(row(rows, 0), R.id.text_name));
		assertEquals("书法作品很精彩", text(row(rows, 0), R.id.text_content));
		row(rows, 0).findViewById(R.id.linearLayout).performClick();
		HuodongComment sent = (HuodongComment) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("news");
		assertEquals(3, sent.getPath().size());
		// The third uploaded path is fetched back from the server. Its bytes must equal the
		// imgcache/p3.png copy kept on external storage.
		byte[] kept = new URL("http://app.district.example:7080/" + sent.getPath().get(2)).openStream().readAllBytes();
		assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "imgcache/p3.png").toPath()), kept);

		// With user_key replaced by "stale", the next send from a fresh CommentActivity fails with
		// "提交失败".
		RuntimeEnvironment.getApplication().getSharedPreferences("user_set", 0).edit().putString("user_key", "stale").commit();
		CommentActivity stale = start(CommentActivity.class, new Intent().putExtra("hd", hd));
		shadowOf(stale).setCurrentFocus(stale.findViewById(R.id.editText));
		((EditText) stale.findViewById(R.id.editText)).setText("再来一条");
		stale.findViewById(R.id.huodong_send_btn).performClick();
		toast("提交失败");
	}

	@Test
	public void aRefusedCommentKeepsItsTextAndPhotos() throws Exception {
		Ui.signIn();
		// The key is replaced before the screen opens, so this send is refused by the server after
		// the checks on the form pass.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_set", 0).edit().putString("user_key", "stale").commit();
		CommentActivity c = start(CommentActivity.class, new Intent().putExtra("hd", fromList(2).getSerializableExtra("hd")));
		shadowOf(c).setCurrentFocus(c.findViewById(R.id.editText));
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/kept.png");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), StubServer.placeholder(photo.getName()));
		pick(c, photo);
		((EditText) c.findViewById(R.id.editText)).setText("再来一条");
		c.findViewById(R.id.huodong_send_btn).performClick();
		toast("提交失败");
		// After the refusal, the typed text, the visible photo strip and the first photo's image
		// all stay in place.
		assertEquals("再来一条", text(c, R.id.editText));
		assertEquals(View.VISIBLE, c.findViewById(R.id.huodong_img).getVisibility());
		assertNotNull(c.findViewById(R.id.img_one).getBackground());
	}

	@Test
	public void pullingTheCommentsOfAnActivityWithoutAnyEndsTheRefresh() {
		// Activity 6 has no comments. The footer shows no more data as soon as the empty first
		// load ends.
		HuoDong hd = (HuoDong) fromList(6).getSerializableExtra("hd");
		ListView rows = (ListView) start(HuodongCommentActivity.class, new Intent().putExtra("hd", hd)).findViewById(R.id.huodong_listview);
		Ui.waitFor("no comments", () -> "已无更多数据".equals(footer(rows)));
		// The first header view is the pull header, and its child 1 is the text that shows the
		// refresh state.
		TextView tips = (TextView) ((ViewGroup) shadowOf(rows).getHeaderViews().get(0)).getChildAt(1);
		pull(rows);
		// Even with nothing to load, the header must leave "正在刷新..." and return to "下拉刷新", and the
		// list must stay empty.
		assertEquals("正在刷新...", tips.getText().toString());
		Ui.waitFor("the refresh ends", () -> "下拉刷新".equals(tips.getText().toString()));
		assertEquals(0, rows(rows));
	}

	@Test
	public void commentPhotosPageAndDownload() throws Exception {
		HuodongComment news = new HuodongComment();
		news.setName("李四");
		news.setContent("带孩子一起参加了");
		// Three paths make the pager hold 3 pages, labelled "1/3" to "3/3".
		news.setPath(Arrays.asList("upload/activity/comment/5_1.jpg", "upload/activity/comment/5_2.jpg", "upload/activity/comment/5_3.jpg"));
		HuodongPhotoDetail a = start(HuodongPhotoDetail.class, new Intent().putExtra("news", news));
		ViewPager pager = (ViewPager) a.findViewById(R.id.news_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		View first = null;
		// The pager's children are not in page order, so the first page is found by its "1/3"
		// label rather than by index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if ("1/3".equals(text(pager.getChildAt(i), R.id.num))) {
				first = pager.getChildAt(i);
			}
		}
		first.findViewById(R.id.download).performClick();
		assertEquals("图片下载开始!", ShadowToast.getTextOfLatestToast());
		// The success toast names the saved file. For example, "图片下载成功,保存在/sdcard/X" leaves X,
		// which is then resolved under external storage.
		Ui.waitFor("download", () -> ShadowToast.getTextOfLatestToast().startsWith("图片下载成功,保存在"));
		// /sdcard is the device's external storage, a temporary folder under Robolectric
		File saved = new File(Environment.getExternalStorageDirectory(),
				ShadowToast.getTextOfLatestToast().substring("图片下载成功,保存在/sdcard/".length()));
		// The saved bytes must equal what StubServer.placeholder gives for the first path with a
		// leading slash.
		assertArrayEquals(StubServer.placeholder("/upload/activity/comment/5_1.jpg"), Files.readAllBytes(saved.toPath()));
		pager.setCurrentItem(2);
		// After moving to item 2, the test waits until some child carries the "3/3" label.
		Ui.waitFor("the last photo", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if ("3/3".equals(text(pager.getChildAt(i), R.id.num))) {
					return true;
				}
			}
			return false;
		});
	}
}
