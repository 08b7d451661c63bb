/*
 * Exercises the topic screens under Robolectric against the stub server: the topic home, a
 * category's topic list, a topic's page, praise, comments, posting a topic with photos, and the
 * topic pop-up. Lists are checked through their adapters. The footer, the last adapter item,
 * carries the paging text and, when clicked, loads the next page. Offline runs fall back to what
 * an earlier online run cached. The Gallery provider stands in for MediaStore so the album picker
 * finds one picture. The photo helper writes real PNG files, and the test later reads them back
 * from the server to check their size.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.Ui;
import com.google.gson.Gson;
import com.zm.na.bean.Topics;
import com.zm.na.bean.Topics_LB;
import com.zm.na.view.Main_Topics_Alert;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The topic home, a category's topics, a topic's page, praise and comments, posting a topic, the topic pop-up. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	/** The text under an XListView: "没有更多数据了" once the last page is in. */
	private static String footer(ListView list) {
		// The footer is the adapter's last item, and its second child (index 1) holds the paging
		// text. The text reads "查看更多" while more pages remain.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) ((ViewGroup) footer).getChildAt(1)).getText().toString();
	}

	private static void loadMore(ListView list) {
		// Clicks a freshly built footer view, so this relies on getView attaching the handler that
		// fetches the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private static Intent next(Activity a, Class<?> c) {
		// Removes the next started intent and checks its target class. It throws if nothing was
		// started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void topicHomeShowsItsIntroAndOpensEachCategory() {
		// The "type" extra selects the topic family; the server paths are built from it, as in
		// client_debate.
		YY_Topics a = start(YY_Topics.class, new Intent().putExtra("type", "debate"));
		Ui.waitFor("intro", () -> text(a.getWindow().getDecorView(), R.id.summary).contains("说说身边的好人好事"));
		assertEquals("创建文明城区", text(a.getSupportActionBar().getCustomView(), R.id.title));
		a.findViewById(R.id.zlr_linear).performClick();
		Intent list = next(a, YY_TopicsList.class);
		// Each block on the home opens its own category: zlr_linear opens "3" and dann_linear
		// opens "1", and both pass the type on.
		assertEquals("3", list.getStringExtra("id"));
		assertEquals("debate", list.getStringExtra("type"));
		a.findViewById(R.id.dann_linear).performClick();
		assertEquals("1", next(a, YY_TopicsList.class).getStringExtra("id"));
	}

	@Test
	public void topicsOfACategoryTwoARowPageAndStayForOffline() {
		Intent intent = new Intent().putExtra("id", "1").putExtra("type", "debate");
		YY_TopicsList a = start(YY_TopicsList.class, intent);
		ListView list = (ListView) a.findViewById(R.id.topics_listview);
		// Rows hold two topics side by side, except the head row, which holds one topic with its
		// right half GONE.
		Ui.waitFor("topics", () -> rows(list) == 7);
		View head = row(list, 0);
		assertEquals("八旬老人义务清扫街道十年", text(head, R.id.left_title));
		assertEquals("13", text(head, R.id.left_comm_num));
		assertEquals(View.GONE, head.findViewById(R.id.right_linear).getVisibility());
		View first = row(list, 1);
		assertEquals("公交司机救助晕倒乘客", text(first, R.id.left_title));
		assertEquals("小学生拾金不昧", text(first, R.id.right_title));
		// Tapping the right half opens that topic, not the left one, so the detail screen gets tid
		// 103.
		first.findViewById(R.id.right_linear).performClick();
		Intent detail = next(a, YY_TopicsDetail.class);
		assertEquals("103", ((Topics) detail.getSerializableExtra("tp")).getTid());
		assertEquals("debate", detail.getStringExtra("type"));

		assertEquals("查看更多", footer(list));
		loadMore(list);
		Ui.waitFor("page 2", () -> rows(list) == 8);
		assertEquals("没有更多数据了", footer(list));
		assertEquals("江边捡垃圾的年轻人", text(row(list, 7), R.id.left_title));
		// When the second page leaves an odd topic, its right half is INVISIBLE rather than GONE,
		// so the left half keeps its width.
		assertEquals(View.INVISIBLE, row(list, 7).findViewById(R.id.right_linear).getVisibility());

		// A new list started offline toasts the failure, yet still shows the seven rows the online
		// run cached.
		offline();
		YY_TopicsList offline = start(YY_TopicsList.class, intent);
		ListView cached = (ListView) offline.findViewById(R.id.topics_listview);
		Ui.waitFor("offline toast", () -> "连接网络失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, rows(cached));
		assertEquals("八旬老人义务清扫街道十年", text(row(cached, 0), R.id.left_title));
	}

	@Test
	public void aLoadMoreThatFailedOfflineAsksForTheSamePageOnline() {
		YY_TopicsList a = start(YY_TopicsList.class, new Intent().putExtra("id", "1").putExtra("type", "debate"));
		ListView list = (ListView) a.findViewById(R.id.topics_listview);
		Ui.waitFor("topics", () -> rows(list) == 7);
		offline();
		// The failed load-more must not advance the page. Otherwise the retry below would ask for
		// page 3 and the eighth row would never appear.
		loadMore(list);
		assertEquals("连接网络失败!", ShadowToast.getTextOfLatestToast());
		NewsTest.online(true);
		loadMore(list);
		Ui.waitFor("page 2", () -> rows(list) == 8);
		assertEquals("江边捡垃圾的年轻人", text(row(list, 7), R.id.left_title));
	}

	private static Topics topic(String tid, String title) {
		Topics tp = new Topics();
		tp.setTid(tid);
		tp.setTitle(title);
		return tp;
	}

	private static Intent withTopic(Topics tp) {
		return new Intent().putExtra("tp", tp).putExtra("type", "debate");
	}

	/** The answer the server gives to a GET of the url. */
	private static String get(String url) throws Exception {
		// Fetches the url from the test JVM itself, checking that the address given to the WebView
		// serves this topic's page.
		try (java.io.InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void topicPageLoadsItsWebPageSharesAndOpensItsComments() throws Exception {
		YY_TopicsDetail a = start(YY_TopicsDetail.class, withTopic(topic("102", "公交司机救助晕倒乘客")));
		WebView web = (WebView) a.findViewById(R.id.detail_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://app.district.example:7080/client_debate!load_web.do?id=102", url);
		assertTrue(get(url).contains("<h3>公交司机救助晕倒乘客</h3>"));
		// The progress callback is driven by hand; at 100 it hides the progress bar.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, a.findViewById(R.id.load_progress).getVisibility());

		View bar = a.getSupportActionBar().getCustomView();
		bar.findViewById(R.id.share_btn).performClick();
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		bar.findViewById(R.id.comm_btn).performClick();
		Intent comments = next(a, YY_TopicsCommentList.class);
		assertEquals("102", ((Topics) comments.getSerializableExtra("tp")).getTid());
		assertEquals("debate", comments.getStringExtra("type"));
	}

	private static String praiseOf(String category, int row, int column) {
		YY_TopicsList a = start(YY_TopicsList.class, new Intent().putExtra("id", category).putExtra("type", "debate"));
		ListView list = (ListView) a.findViewById(R.id.topics_listview);
		// Waits for the last-page footer so every row is in before a count is read.
		Ui.waitFor("topics", () -> "没有更多数据了".equals(footer(list)));
		return text(row(list, row), column);
	}

	@Test
	public void aTopicIsPraisedOnceAndRemembered() {
		// The praise count goes from 6 to 7 after one praise.
		assertEquals("6", praiseOf("3", 0, R.id.left_dz_num));
		YY_TopicsDetail a = start(YY_TopicsDetail.class, withTopic(topic("301", "斑马线前车让人")));
		a.findViewById(R.id.dz_btn).performClick();
		Ui.waitFor("praised", () -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("7", praiseOf("3", 0, R.id.left_dz_num));

		YY_TopicsCommentList c = start(YY_TopicsCommentList.class, withTopic(topic("301", "斑马线前车让人")));
		// The comment list shows the already-praised icon, so the praise was remembered on the
		// device.
		assertEquals(R.drawable.yy_dz_ypre, shadowOf(((ImageView) c.findViewById(R.id.dz_img)).getDrawable()).getCreatedFromResId());
		c.findViewById(R.id.dz_img).performClick();
		YY_TopicsDetail again = start(YY_TopicsDetail.class, withTopic(topic("301", "斑马线前车让人")));
		again.findViewById(R.id.dz_btn).performClick();
		Ui.settle(300);
		// The count stays 7 after the settle, so neither the comment-list click nor the second
		// praise on the detail screen was counted.
		assertEquals("7", praiseOf("3", 0, R.id.left_dz_num));
	}

	@Test
	public void praiseThatFailsSaysSoAndIsNotRemembered() {
		// Type "nosuch" makes the server fail the praise, and a failed praise is not remembered,
		// as the icon check below shows.
		YY_TopicsDetail a = start(YY_TopicsDetail.class, new Intent().putExtra("tp", topic("301", "斑马线前车让人")).putExtra("type", "nosuch"));
		a.findViewById(R.id.dz_btn).performClick();
		Ui.waitFor("failure", () -> "操作失败!".equals(ShadowToast.getTextOfLatestToast()));
		YY_TopicsCommentList c = start(YY_TopicsCommentList.class, withTopic(topic("301", "斑马线前车让人")));
		assertNotEquals(R.drawable.yy_dz_ypre, shadowOf(((ImageView) c.findViewById(R.id.dz_img)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void commentsOfATopicPageToTheLast() {
		YY_TopicsCommentList a = start(YY_TopicsCommentList.class, withTopic(topic("101", "八旬老人义务清扫街道十年")));
		ListView list = (ListView) a.findViewById(R.id.comment_listview);
		// The first page holds 12 comments; the second adds one, for 13.
		Ui.waitFor("comments", () -> rows(list) == 12);
		View first = row(list, 0);
		assertEquals("lisi", text(first, R.id.name));
		assertEquals("向李大爷学习！", text(first, R.id.content));
		assertEquals("2014-06-02 20:00:00", text(first, R.id.time));
		loadMore(list);
		Ui.waitFor("page 2", () -> rows(list) == 13);
		assertEquals("没有更多数据了", footer(list));
		assertEquals("第一次看到这样的新闻。", text(row(list, 12), R.id.content));
	}

	@Test
	public void aCommentWrittenAfterLoggingInShowsInTheList() {
		// The controller is kept so the list can be paused and resumed later; resuming reloads the
		// comments.
		ActivityController<YY_TopicsCommentList> screen = Robolectric.buildActivity(YY_TopicsCommentList.class, withTopic(topic("202", "文明养犬从我做起"))).setup();
		YY_TopicsCommentList list = screen.get();
		ListView rows = (ListView) list.findViewById(R.id.comment_listview);
		Ui.waitFor("comments", () -> "没有更多数据了".equals(footer(rows)));
		assertEquals(0, rows(rows));
		list.findViewById(R.id.write_img).performClick();
		// When logged out, writing opens LoginActivity for a result, with jump 201 and request
		// code 200.
		IntentForResult login = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(201, login.intent.getIntExtra("jump", 0));
		assertEquals(200, login.requestCode);

		// Once signed in, the same tap opens the write screen directly.
		Ui.signIn();
		list.findViewById(R.id.write_img).performClick();
		YY_TopicsWriteComment w = start(YY_TopicsWriteComment.class, next(list, YY_TopicsWriteComment.class));
		((EditText) w.findViewById(R.id.comment_edit)).setText("遛狗请牵绳");
		w.findViewById(R.id.submit_btn).performClick();
		Ui.waitFor("sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(w.isFinishing());
		// The pause and resume reload the list. The new comment shows the signed-in user's name
		// and the relative time "刚刚".
		screen.pause().resume();
		Ui.waitFor("comment shown", () -> rows(rows) == 1);
		assertEquals("遛狗请牵绳", text(row(rows, 0), R.id.content));
		assertEquals("zhangsan", text(row(rows, 0), R.id.name));
		assertEquals("刚刚", text(row(rows, 0), R.id.time));
	}

	@Test
	public void aCommentNeedsTextALoginAndATopicTheServerKnows() {
		Intent intent = withTopic(topic("202", "文明养犬从我做起"));
		YY_TopicsWriteComment w = start(YY_TopicsWriteComment.class, intent);
		// The checks run in order: empty text first, then login, then the server's answer.
		w.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入内容后提交!", ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.comment_edit)).setText("好");
		w.findViewById(R.id.submit_btn).performClick();
		assertEquals("请登录后在评论!", ShadowToast.getTextOfLatestToast());

		Ui.signIn();
		YY_TopicsWriteComment unknown = start(YY_TopicsWriteComment.class, withTopic(topic("999", "无")));
		((EditText) unknown.findViewById(R.id.comment_edit)).setText("好");
		Button submit = (Button) unknown.findViewById(R.id.submit_btn);
		submit.performClick();
		// A topic the server does not know makes the button show the failure text. The button is
		// enabled again and the screen stays open, so the comment can be sent again.
		Ui.waitFor("refused", () -> "提交失败,请重新提交".contentEquals(submit.getText()));
		assertTrue(submit.isEnabled());
		assertFalse(unknown.isFinishing());
	}

	/** The device's gallery as MediaStore answers it: the pictures' paths. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so it is shared by every test in the JVM. The posting test adds one path, and
		 * the album grid expects exactly that one entry.
		 */
		static final List<String> PATHS = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : PATHS) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		/** The media scan a camera intent's file asks for: the file keeps its own uri. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Echoes the file path given as arg back as a file uri under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static File photo(File f) throws Exception {
		// Creates the parent directories first, then writes a blank 1600×1200 PNG. The server's
		// copy is later checked to be 800 wide.
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Taps an image slot and picks "从手机相册选择" (1) or "直接拍照" (0); returns the screen started for its result. */
	private static IntentForResult pick(YY_WriteTopics w, int slot, int item) {
		// Clearing first means the intent returned belongs to this pick. It is null when the pick
		// starts nothing, as when the storage card is removed.
		shadowOf(w).clearNextStartedActivities();
		w.findViewById(slot).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(w).getNextStartedActivityForResult();
	}

	private static void fromAlbum(YY_WriteTopics w, int slot) {
		IntentForResult album = pick(w, slot, 1);
		YY_WriteTopicsAlbum a = start(YY_WriteTopicsAlbum.class, album.intent);
		GridView grid = (GridView) a.findViewById(R.id.grid);
		// The single path in Gallery.PATHS gives the album grid one picture. Tapping it marks it
		// as chosen, and right_btn confirms with RESULT_OK.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.choose_img).getVisibility());
		a.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Delivers the album's result to the write screen as though the album had finished.
		shadowOf(w).receiveResult(album.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
	}

	@Test
	public void aTopicPostedWithPhotosFromTheAlbumAndTheCameraShowsInTheList() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Gallery.PATHS.add(photo(new File(ctx.getCacheDir(), "DCIM/a.png")).getPath());
		// Registered under the "media" authority, so the app's MediaStore image queries reach
		// Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		// The camera path needs mounted storage; the next test removes it to see the refusal.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Ui.signIn();
		Intent category = new Intent().putExtra("id", "2").putExtra("type", "debate");
		YY_TopicsList list = start(YY_TopicsList.class, category);
		ListView rows = (ListView) list.findViewById(R.id.topics_listview);
		Ui.waitFor("the category's topics", () -> rows(rows) > 0);
		list.findViewById(R.id.topics_btn).performClick();
		YY_WriteTopics w = start(YY_WriteTopics.class, next(list, YY_WriteTopics.class));

		fromAlbum(w, R.id.img1);
		assertEquals(View.VISIBLE, w.findViewById(R.id.img1_cancel).getVisibility());
		IntentForResult camera = pick(w, R.id.img2, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Writes a picture at the EXTRA_OUTPUT path, as a camera would, before the result comes
		// back with no data.
		photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(w).receiveResult(camera.intent, Activity.RESULT_OK, null);
		fromAlbum(w, R.id.img3);
		// Cancelling img3 leaves only img1 and img2 to be sent.
		w.findViewById(R.id.img3_cancel).performClick();
		assertEquals(View.GONE, w.findViewById(R.id.img3_cancel).getVisibility());

		((EditText) w.findViewById(R.id.title_edit)).setText("小区新装了充电桩");
		((EditText) w.findViewById(R.id.content_edit)).setText("电动车不再飞线充电。");
		w.findViewById(R.id.submit_btn).performClick();
		Ui.waitFor("posted", () -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(w.isFinishing());

		// The open list does not refresh itself after the post; only the pull-down below fetches
		// the new topic.
		assertEquals("排队上车成习惯", text(row(rows, 0), R.id.left_title));
		pullDown(rows);
		Ui.waitFor("new topic", () -> "小区新装了充电桩".equals(text(row(rows, 0), R.id.left_title)));
		row(rows, 0).findViewById(R.id.left_linear).performClick();
		String tid = ((Topics) next(list, YY_TopicsDetail.class).getSerializableExtra("tp")).getTid();
		String page = get("http://app.district.example:7080/client_debate!load_web.do?id=" + tid);
		assertTrue(page.contains("电动车不再飞线充电。"));
		// Exactly two images must be found, img1 then img2, each 800 wide. There must be no third,
		// so the cancelled slot was not sent.
		Matcher img = Pattern.compile("<img src=\"(/[^\"]+)\"").matcher(page);
		for (String slot : new String[] { "img1", "img2" }) {
			assertTrue(img.find());
			assertTrue(img.group(1).contains(slot));
			BufferedImage sent = ImageIO.read(new URL("http://app.district.example:7080" + img.group(1)));
			assertEquals(800, sent.getWidth());
		}
		assertFalse(img.find());

		// Offline, the new topic still heads the list, so the refresh's result was cached.
		offline();
		YY_TopicsList offline = start(YY_TopicsList.class, category);
		assertEquals("小区新装了充电桩", text(row((ListView) offline.findViewById(R.id.topics_listview), 0), R.id.left_title));
	}

	/** A finger drawing the list down from its top and letting go. */
	private static void pullDown(ListView list) {
		// Presses at y=100, moves from 150 to 500 in steps of 50 (eight moves), and lets go at
		// 500, for a 400-pixel drag down.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 500; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	@Test
	public void aTopicNeedsATitleAndTheCameraAStorageCard() {
		Ui.signIn();
		YY_WriteTopics w = start(YY_WriteTopics.class, new Intent().putExtra("type", "debate").putExtra("id", "2"));
		w.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入简要描述!", ShadowToast.getTextOfLatestToast());
		// With the card removed, the camera choice starts nothing and toasts "SD卡错误".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(pick(w, R.id.img1, 0));
		assertEquals("SD卡错误", ShadowToast.getTextOfLatestToast());

		YY_TopicsList list = start(YY_TopicsList.class, new Intent().putExtra("id", "2").putExtra("type", "debate"));
		// Clearing "user_set" logs the user out, so the post button asks for login with the same
		// jump 201 and request code 200.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_set", 0).edit().clear().commit();
		list.findViewById(R.id.topics_btn).performClick();
		IntentForResult login = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(201, login.intent.getIntExtra("jump", 0));
		assertEquals(200, login.requestCode);
	}

	@Test
	public void aRefusedTopicCanBeSentAgain() {
		Ui.signIn();
		// Category "999" is unknown to the server, so the post is refused.
		YY_WriteTopics w = start(YY_WriteTopics.class, new Intent().putExtra("type", "debate").putExtra("id", "999"));
		((EditText) w.findViewById(R.id.title_edit)).setText("小区新装了充电桩");
		Button submit = (Button) w.findViewById(R.id.submit_btn);
		submit.performClick();
		// The button is disabled while the post is in flight and enabled again once it is refused.
		assertFalse(submit.isEnabled());
		Ui.waitFor("refused", () -> "提交失败,请重新提交!".contentEquals(submit.getText()));
		assertTrue(submit.isEnabled());
		assertFalse(w.isFinishing());
	}

	@Test
	public void theTopicPopUpOpensTheTopicHome() {
		Activity home = start(Activity.class, new Intent());
		// The pop-up's url field, "debate", becomes the type passed to the topic home.
		Topics_LB lb = new Gson().fromJson("{\"img\":\"http://app.district.example:7080/upload/topics/lb.png\",\"url\":\"debate\"}", Topics_LB.class);
		Main_Topics_Alert alert = new Main_Topics_Alert(home, 480, 800, lb);
		assertTrue(alert.isShowing());
		// The pop-up's button opens the topic home and dismisses the pop-up.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn).performClick();
		assertEquals("debate", next(home, YY_Topics.class).getStringExtra("type"));
		assertFalse(alert.isShowing());

		Main_Topics_Alert closed = new Main_Topics_Alert(home, 480, 800, lb);
		// Cancel only dismisses; nothing is started.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertFalse(closed.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void anUnknownTypeFailsOnTheHomeAndTheList() {
		YY_Topics a = start(YY_Topics.class, new Intent().putExtra("type", "nosuch"));
		// An unknown type shows the failure text on the topic home, and a failure toast on the
		// list.
		Ui.waitFor("failure", () -> "加载数据失败!".equals(text(a.getWindow().getDecorView(), R.id.nodata_text)));
		start(YY_TopicsList.class, new Intent().putExtra("id", "1").putExtra("type", "nosuch"));
		Ui.waitFor("failure toast", () -> "网络或者数据异常!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
