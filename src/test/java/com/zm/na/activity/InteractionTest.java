/*
 * Drives the hotline grid, the tip-off board with its two tabs and its posting form, the
 * interaction screen with votes and speeches, the lists of past speeches and tip-offs, tip-off
 * details, vote lists and vote casting, and the city problem report. Screens are chained by
 * polling for the Intent a screen started (next, nextForResult) and starting the target with it,
 * or by feeding a result back with receiveResult. Gated paths are checked logged out, where
 * LoginActivity is asked for with a jump one above the request code, and after Ui.signIn. setKey
 * overwrites the stored user_key so that later requests are refused. What the server received is
 * read back through InteractionRoutes.filesOf and reports and compared with the form input.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.InteractionRoutes;
import server.StubServer;

/** The hotline menu, tip-offs, speeches, votes and problem reports against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest {
	/**
	 * The "cid" the posting form passes to SpeakDirActivity for past tip-offs;
	 * myPastTipOffsNeedAValidKey opens that screen with the same value.
	 */
	private static final String TIP_OFFS = "d140662309qp1470";

	@Before
	public void setUp() {
		Ui.up();
	}

	private static Intent next(Activity a) {
		// A one-element array lets the lambda keep the Intent it polled. getNextStartedActivity
		// hands each Intent out only once, so the polled value has to be captured when it appears.
		Intent[] it = new Intent[1];
		Ui.waitFor("a screen started", () -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
		return it[0];
	}

	private static IntentForResult nextForResult(Activity a) {
		IntentForResult[] it = new IntentForResult[1];
		// Plain startActivity calls show up here with request code -1, so the poll goes on until a
		// real request for a result appears.
		Ui.waitFor("a screen started for a result", () -> (it[0] = shadowOf(a).getNextStartedActivityForResult()) != null && it[0].requestCode != -1);
		return it[0];
	}

	private static void assertStarts(Class<?> c, Intent it) {
		assertEquals(c.getName(), it.getComponent().getClassName());
	}

	private static View lastItem(ListView l) {
		// Builds the adapter's last position, the footer. On these lists a click on the footer
		// asks for the next page.
		return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
	}

	/** Pulls the list down past its header, as a finger does, to refresh it. */
	private static void pull(XListView l) {
		// Events go straight to onTouchEvent, all stamped at time t. The drag runs from y 10
		// through 300 to 700 and releases at 700, a 690-pixel pull.
		long t = SystemClock.uptimeMillis();
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 700, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 700, 0));
	}

	private static void setKey(String key) {
		// commit writes the preference synchronously, so the next request already reads the new
		// key.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_set", 0).edit().putString("user_key", key).commit();
	}

	/** The list of the tip-off board's tab (0 all, 1 mine). */
	private static XListView tab(FactTableV2Activity a, int i) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". The
		// fragment and its view must already exist, or this throws.
		return (XListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.facttable_viewpager + ":" + i)
				.getView().findViewById(R.id.facttemplate_listview);
	}

	private static File file(String name, byte[] data) throws Exception {
		// The given name becomes the temp file's suffix, so the file name ends in ".png" or ".mp4"
		// as the screens expect. The file is removed when the JVM exits.
		File f = File.createTempFile("tip", name);
		f.deleteOnExit();
		Files.write(f.toPath(), data);
		return f;
	}

	// ---- the hotline menu ----

	@Test
	public void hotlineMenuOpensNearbyAndReportAndCallsOrMails() {
		LiveActivity a = start(LiveActivity.class, new Intent());
		GridView g = (GridView) a.findViewById(R.id.server_gridview);
		// The grid has 6 items. Positions 0 and 1 open the nearby and problem screens, 2 and 4 ask
		// before calling, 3 mails, and 5 opens the tip-off board.
		assertEquals(6, g.getAdapter().getCount());
		g.performItemClick(null, 0, 0);
		assertStarts(LocalActivity.class, next(a));
		g.performItemClick(null, 1, 1);
		assertStarts(QuestionActivity.class, next(a));
		g.performItemClick(null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02355501234", call.getDataString());
		// Declining the dialog for position 4 must start nothing; confirming it calls the second
		// number.
		g.performItemClick(null, 4, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		g.performItemClick(null, 4, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("tel:02355505678", next(a).getDataString());
		g.performItemClick(null, 3, 3);
		// The mail item starts a chooser, so the ACTION_SEND Intent is read from that chooser's
		// EXTRA_INTENT.
		Intent mail = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "contact@district.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void tipOffBoardOpensAfterTheSessionCheckElseAsksToLogInAgain() {
		Ui.signIn();
		LiveActivity a = start(LiveActivity.class, new Intent());
		GridView g = (GridView) a.findViewById(R.id.server_gridview);
		g.performItemClick(null, 5, 5);
		assertStarts(FactTableV2Activity.class, next(a));
		// Once the key is replaced, the same grid click toasts that the account logged in
		// elsewhere. It then asks for a login with jump 701 and request code 700.
		setKey("0000000000000000");
		g.performItemClick(null, 5, 5);
		IntentForResult login = nextForResult(a);
		assertStarts(LoginActivity.class, login.intent);
		assertEquals(701, login.intent.getIntExtra("jump", 0));
		assertEquals(700, login.requestCode);
		assertEquals("账号已在其他设备登录过，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	// ---- the tip-off board ----

	@Test
	public void allTipOffsRefreshPageAndOpenOne() {
		FactTableV2Activity a = start(FactTableV2Activity.class, new Intent());
		XListView l = tab(a, 0);
		Ui.waitFor("first page", () -> rows(l) == 10);
		lastItem(l).performClick();
		// Clicking the footer loads the next page, whose last row is "人行道破损".
		Ui.waitFor("second page", () -> rows(l) > 10);
		assertEquals("人行道破损", text(row(l, rows(l) - 1), R.id.speak_item_title));
		int all = rows(l);
		// With every page loaded, another footer click must add no rows, checked after 300 ms of
		// settling.
		lastItem(l).performClick();
		Ui.settle(300);
		assertEquals(all, rows(l));
		// Pulling reloads only the first page of 10 rows.
		pull(l);
		Ui.waitFor("first page again", () -> rows(l) == 10);
		View first = row(l, 0);
		first.performClick();
		Intent detail = next(a);
		assertStarts(SpeakDetailActivity.class, detail);
		// Opening a row passes tag 1 and the row's id to SpeakDetailActivity.
		assertEquals(1, detail.getIntExtra("tag", 0));
		assertFalse(detail.getStringExtra("id").isEmpty());
	}

	@Test
	public void myTipOffsAskToLogInThenListTheMembersOwn() {
		FactTableV2Activity out = start(FactTableV2Activity.class, new Intent());
		((ViewPager) out.findViewById(R.id.facttable_viewpager)).setCurrentItem(1);
		IntentForResult login = nextForResult(out);
		assertStarts(LoginActivity.class, login.intent);
		assertEquals(601, login.intent.getIntExtra("jump", 0));
		assertEquals(600, login.requestCode);

		Ui.signIn();
		// The result is fed back only after signIn, as after a real login, so the tab loads this
		// member's own tip-offs.
		shadowOf(out).receiveResult(login.intent, 600, null);
		XListView l = tab(out, 1);
		Ui.waitFor("my tip-offs", () -> rows(l) > 0);
		for (int i = 0; i < rows(l); i++) {
			// No row may show "建议增设过街天桥", and the last row must be this member's answered tip-off.
			assertNotEquals("建议增设过街天桥", text(row(l, i), R.id.speak_item_title));
		}
		assertEquals("南坪路口积水严重", text(row(l, rows(l) - 1), R.id.speak_item_title));
		assertEquals("已回复", text(row(l, rows(l) - 1), R.id.speak_item_type));
	}

	@Test
	public void theTipOffBoardSurvivesBeingRecreatedOnEitherTab() {
		Ui.signIn();
		ActivityController<FactTableV2Activity> c = Robolectric.buildActivity(FactTableV2Activity.class, new Intent()).setup();
		Ui.waitFor("first page", () -> rows(tab(c.get(), 0)) == 10);
		// recreate replaces the activity and its fragments, so tab() is looked up again on c.get()
		// after each recreate.
		c.recreate();
		Ui.waitFor("first page again", () -> rows(tab(c.get(), 0)) == 10);
		c.get().findViewById(R.id.facttable_right_tab).performClick();
		Ui.waitFor("my tip-offs", () -> rows(tab(c.get(), 1)) > 0);
		int mine = rows(tab(c.get(), 1));
		c.recreate();
		// The "mine" tab must come back with the same number of rows, and the pager must still be
		// on item 1.
		Ui.waitFor("my tip-offs again", () -> rows(tab(c.get(), 1)) == mine);
		assertEquals(1, ((ViewPager) c.get().findViewById(R.id.facttable_viewpager)).getCurrentItem());
	}

	@Test
	public void postATipOffWithEmojiPhotoAndVideoThenItShowsInMyTipOffs() throws Exception {
		Ui.signIn();
		FactTableV2Activity board = start(FactTableV2Activity.class, new Intent());
		board.findViewById(R.id.facttable_right_tab).performClick();
		XListView mine = tab(board, 1);
		Ui.waitFor("my tip-offs", () -> rows(mine) > 0);
		// The post button is found from the list's root view, which belongs to the "mine" tab's
		// fragment.
		mine.getRootView().findViewById(R.id.facttemplate_my_factbtn).performClick();
		IntentForResult post = nextForResult(board);
		assertStarts(FactTableActivity.class, post.intent);
		FactTableActivity f = start(FactTableActivity.class, post.intent);

		f.findViewById(R.id.tab3_speak_ed_face).performClick();
		Ui.settle(100);
		View faces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewPager pages = (ViewPager) faces.findViewById(R.id.face_vp_viewpager);
		// The clicked face is item 1 of the pager's last child grid. It becomes the text "f001"
		// with one ImageSpan over its 4 characters at the start of the content, as asserted below.
		GridView grid = (GridView) pages.getChildAt(pages.getChildCount() - 1);
		grid.getAdapter().getView(1, null, grid).performClick();

		// The photo comes through SelectPicActivity and its album pick. SelectPicActivity finishes
		// on the pick, and its result is relayed to the form, which then shows tab3_speak_img.
		f.findViewById(R.id.tab3_speak_ed_photo).performClick();
		IntentForResult photo = nextForResult(f);
		SelectPicActivity pic = start(SelectPicActivity.class, photo.intent);
		pic.findViewById(R.id.select_pic_album).performClick();
		Intent album = nextForResult(pic).intent;
		File png = file(".png", StubServer.placeholder("tip.png"));
		shadowOf(pic).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(pic.isFinishing());
		shadowOf(f).receiveResult(photo.intent, shadowOf(pic).getResultCode(), shadowOf(pic).getResultIntent());
		assertEquals(View.VISIBLE, f.findViewById(R.id.tab3_speak_img).getVisibility());

		f.findViewById(R.id.tab3_speak_ed_video).performClick();
		IntentForResult video = nextForResult(f);
		// The video picker is SystemCatalogActivity, which itself starts a picker for a result.
		// The file's Uri is fed to that picker's request, and the catalog's result is passed to
		// the form, which then shows "视频名称:" followed by the file name.
		SystemCatalogActivity catalog = start(SystemCatalogActivity.class, video.intent);
		File mp4 = file(".mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		shadowOf(catalog).receiveResult(nextForResult(catalog).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));
		shadowOf(f).receiveResult(video.intent, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
		assertEquals("视频名称:" + mp4.getName(), text(f.getWindow().getDecorView(), R.id.tab3_speak_videourl));

		type(f, R.id.tab3_speak_ed_title, "桥下堆放建筑垃圾");
		EditText content = (EditText) f.findViewById(R.id.tab3_speak_ed_content);
		content.append("菜园坝大桥下堆满建筑垃圾");
		Spanned typed = content.getText();
		assertEquals("f001菜园坝大桥下堆满建筑垃圾", typed.toString());
		assertEquals(1, typed.getSpans(0, 4, ImageSpan.class).length);
		f.findViewById(R.id.tab3_speak_ok).performClick();
		// A successful post finishes the form with result code 200. The server must have received
		// both files, recorded as "img:" and "video:" followed by the file names.
		toast("发表成功!");
		assertTrue(f.isFinishing());
		assertEquals(200, shadowOf(f).getResultCode());
		List<String> files = InteractionRoutes.filesOf("桥下堆放建筑垃圾");
		assertTrue(files.contains("img:" + png.getName()) && files.contains("video:" + mp4.getName()));

		// Passing 200 back to the board makes the "mine" tab show the new tip-off first, marked
		// "未处理".
		shadowOf(board).receiveResult(post.intent, 200, null);
		Ui.waitFor("the new tip-off in my tip-offs", () -> "桥下堆放建筑垃圾".equals(text(row(tab(board, 1), 0), R.id.speak_item_title)));
		assertEquals("未处理", text(row(tab(board, 1), 0), R.id.speak_item_type));
	}

	@Test
	public void postingATipOffNeedsLoginTitleContentAndAValidKey() {
		FactTableActivity out = start(FactTableActivity.class, new Intent());
		// Logged out, posting asks for a login with jump 501.
		out.findViewById(R.id.tab3_speak_ok).performClick();
		IntentForResult login = nextForResult(out);
		assertEquals(501, login.intent.getIntExtra("jump", 0));

		Ui.signIn();
		FactTableActivity f = start(FactTableActivity.class, new Intent());
		// The checks run in order: a missing title toasts first, then a missing content. Only then
		// is the key sent.
		f.findViewById(R.id.tab3_speak_ok).performClick();
		assertEquals("请输入发言标题", ShadowToast.getTextOfLatestToast());
		type(f, R.id.tab3_speak_ed_title, "标题");
		f.findViewById(R.id.tab3_speak_ok).performClick();
		assertEquals("请输入发言内容", ShadowToast.getTextOfLatestToast());
		type(f, R.id.tab3_speak_ed_content, "内容");
		setKey("0000000000000000");
		f.findViewById(R.id.tab3_speak_ok).performClick();
		// A refused key leaves the form open with its post button still visible.
		toast("很久没登陆了，在更多中去登陆一下吧!");
		assertFalse(f.isFinishing());
		assertEquals(View.VISIBLE, f.findViewById(R.id.tab3_speak_ok).getVisibility());

		f.findViewById(R.id.tab3_speak_query).performClick();
		Intent query = next(f);
		assertStarts(SpeakDirActivity.class, query);
		// The past-tip-offs button opens SpeakDirActivity with tag 1 and the TIP_OFFS category.
		assertEquals(1, query.getIntExtra("tag", 0));
		assertEquals(TIP_OFFS, query.getStringExtra("cid"));
	}

	@Test
	public void anEmojiFromTheSecondPageAndAPhotoStayInTheFormAfterPastTipOffsWereOpened() throws Exception {
		Ui.signIn();
		ActivityController<FactTableActivity> c = Robolectric.buildActivity(FactTableActivity.class, new Intent()).setup();
		FactTableActivity f = c.get();
		f.findViewById(R.id.tab3_speak_ed_face).performClick();
		ViewPager pages = (ViewPager) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.face_vp_viewpager);
		// After moving to page 1, the grid is found by its first item being the f015 drawable,
		// because child order does not follow page order. Its item 1 types "f016".
		pages.setCurrentItem(1);
		Ui.settle(100);
		GridView second = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			GridView g = (GridView) pages.getChildAt(i);
			if (g.getAdapter() != null && g.getAdapter().getItem(0).equals(R.drawable.f015)) {
				second = g;
			}
		}
		second.getAdapter().getView(1, null, second).performClick();
		assertEquals("f016", text(f, R.id.tab3_speak_ed_content));

		f.findViewById(R.id.tab3_speak_ed_photo).performClick();
		IntentForResult photo = nextForResult(f);
		File png = file(".png", StubServer.placeholder("lamp.png"));
		// The photo result is sent straight to the form with a "photo_path" extra rather than
		// through SelectPicActivity.
		shadowOf(f).receiveResult(photo.intent, Activity.RESULT_OK, new Intent().putExtra("photo_path", png.getPath()));
		f.findViewById(R.id.tab3_speak_query).performClick();
		assertStarts(SpeakDirActivity.class, next(f));
		// Pausing, stopping, restarting and resuming stands for returning from SpeakDirActivity
		// without recreating the form. The photo must still be shown and must still be uploaded
		// with the post.
		c.pause().stop().restart().resume();
		assertEquals(View.VISIBLE, f.findViewById(R.id.tab3_speak_img).getVisibility());
		type(f, R.id.tab3_speak_ed_title, "路灯不亮");
		((EditText) f.findViewById(R.id.tab3_speak_ed_content)).append("滨江路路灯夜里不亮");
		f.findViewById(R.id.tab3_speak_ok).performClick();
		toast("发表成功!");
		assertTrue(InteractionRoutes.filesOf("路灯不亮").contains("img:" + png.getName()));
	}

	// ---- the interaction screen, speeches ----

	@Test
	public void interactionScreenListsCurrentAndPastVotes() {
		HudongActivity h = start(HudongActivity.class, new Intent());
		ListView curr = (ListView) h.findViewById(R.id.tab3_vote_clistview);
		ListView old = (ListView) h.findViewById(R.id.tab3_vote_olistview);
		// The current list holds 5 votes and the past list holds 2.
		Ui.waitFor("both vote lists", () -> rows(curr) == 5 && rows(old) == 2);
		assertEquals("您最希望改善的公共设施", text(row(curr, 0), R.id.vote_item_title));
		row(curr, 0).performClick();
		Intent vote = next(h);
		assertStarts(VoteDetailActivity.class, vote);
		// Votes open VoteDetailActivity with flag "0" from the current list and "1" from the past
		// list.
		assertEquals("1", vote.getStringExtra("id"));
		assertEquals("0", vote.getStringExtra("flag"));
		row(old, 1).performClick();
		assertEquals("1", next(h).getStringExtra("flag"));
		// The footer of the current list opens VoteDirActivity with index "0", and the footer of
		// the past list opens it titled "往期投票".
		lastItem(curr).performClick();
		Intent more = next(h);
		assertStarts(VoteDirActivity.class, more);
		assertEquals("0", more.getStringExtra("index"));
		lastItem(old).performClick();
		assertEquals("往期投票", next(h).getStringExtra("title"));
	}

	@Test
	public void speechTabPostsByCategoryThenMyPastSpeechesShowIt() {
		HudongActivity out = start(HudongActivity.class, new Intent());
		// Posting a speech while logged out starts LoginActivity for a result.
		out.findViewById(R.id.tab3_speak_ok).performClick();
		assertStarts(LoginActivity.class, nextForResult(out).intent);
		Ui.signIn();
		HudongActivity h = start(HudongActivity.class, new Intent());
		h.findViewById(R.id.tab3_speak).performClick();
		assertEquals(View.VISIBLE, h.findViewById(R.id.tab3_speak_view).getVisibility());
		Spinner kind = (Spinner) h.findViewById(R.id.tab3_speak_ed_type);
		Ui.waitFor("speech categories", () -> kind.getAdapter().getCount() == 3);
		// Category 2 is picked once the three categories have loaded. After the post, the title
		// field is cleared.
		kind.setSelection(2);
		Ui.settle(100);
		type(h, R.id.tab3_speak_ed_title, "社区养老服务建议");
		type(h, R.id.tab3_speak_ed_content, "建议社区增设老年食堂");
		h.findViewById(R.id.tab3_speak_ok).performClick();
		toast("发表成功!");
		assertEquals("", text(h.getWindow().getDecorView(), R.id.tab3_speak_ed_title));

		h.findViewById(R.id.tab3_speak_query).performClick();
		Intent query = next(h);
		// Past speeches open with tag 0 and the title "往期发言". Picking category 2 there must list
		// just the speech posted above.
		assertEquals(0, query.getIntExtra("tag", -1));
		SpeakDirActivity dir = start(SpeakDirActivity.class, query);
		assertEquals("往期发言", text(dir.getWindow().getDecorView(), R.id.speak_dir_title));
		ListView l = (ListView) dir.findViewById(R.id.speak_dir_listview);
		((Spinner) dir.findViewById(R.id.speak_dir_spinner)).setSelection(2);
		Ui.waitFor("my speeches of 社会保障", () -> rows(l) == 1 && "社区养老服务建议".equals(text(row(l, 0), R.id.speak_item_title)));
	}

	@Test
	public void myPastTipOffsNeedAValidKey() {
		Ui.signIn();
		Intent it = new Intent().putExtra("tag", 1).putExtra("cid", TIP_OFFS);
		SpeakDirActivity dir = start(SpeakDirActivity.class, it);
		// With tag 1 the screen is titled "往期爆料" and hides the category spinner.
		assertEquals("往期爆料", text(dir.getWindow().getDecorView(), R.id.speak_dir_title));
		assertEquals(View.GONE, dir.findViewById(R.id.speak_dir_spinner).getVisibility());
		ListView l = (ListView) dir.findViewById(R.id.speak_dir_listview);
		Ui.waitFor("my tip-offs", () -> rows(l) > 0);
		assertEquals("南坪路口积水严重", text(row(l, rows(l) - 1), R.id.speak_item_title));

		// With the key replaced, the same screen shows only "没有任何信息".
		setKey("0000000000000000");
		start(SpeakDirActivity.class, it);
		toast("没有任何信息");
	}

	@Test
	public void aTipOffShowsWithItsReply() {
		SpeakDetailActivity d = start(SpeakDetailActivity.class, new Intent().putExtra("id", "1").putExtra("tag", 1));
		assertEquals("爆料", text(d.getWindow().getDecorView(), R.id.title));
		ListView l = (ListView) d.findViewById(R.id.speak_detail_listview);
		// Tip-off 1 shows 2 rows, the tip-off and its reply. Tip-off 3 shows 1 row with no reply,
		// and id 999 only toasts a failure.
		Ui.waitFor("the tip-off and its reply", () -> rows(l) == 2);
		assertEquals("我的爆料", text(row(l, 0), R.id.speakdetail_item_title));
		assertEquals("每逢下雨南坪路口积水没过脚踝，行人难以通过。", text(row(l, 0), R.id.speakdetail_item_content));
		assertEquals("回复", text(row(l, 1), R.id.speakdetail_item_title));
		assertEquals("已通知市政部门疏通排水管道，预计本周完工。", text(row(l, 1), R.id.speakdetail_item_content));

		SpeakDetailActivity open = start(SpeakDetailActivity.class, new Intent().putExtra("id", "3").putExtra("tag", 1));
		ListView one = (ListView) open.findViewById(R.id.speak_detail_listview);
		Ui.waitFor("a tip-off without reply", () -> rows(one) == 1);
		start(SpeakDetailActivity.class, new Intent().putExtra("id", "999").putExtra("tag", 1));
		toast("获取信息详情失败！");
	}

	@Test
	public void aMemberAsksForATipOffWithASignatureNotTheKey() {
		Ui.signIn();
		SpeakDetailActivity d = start(SpeakDetailActivity.class, new Intent().putExtra("id", "1").putExtra("tag", 1));
		ListView l = (ListView) d.findViewById(R.id.speak_detail_listview);
		// Signed in, the same tip-off must still load with both of its rows.
		Ui.waitFor("the tip-off and its reply", () -> rows(l) == 2);
	}

	// ---- votes ----

	@Test
	public void voteListRefreshesAndPagesToTheEnd() {
		VoteDirActivity v = start(VoteDirActivity.class, new Intent().putExtra("index", "0").putExtra("title", "当期投票"));
		assertEquals("当期投票", text(v.getWindow().getDecorView(), R.id.vote_dir_title));
		XListView l = (XListView) v.findViewById(R.id.vote_dir_xlistview);
		Ui.waitFor("first page", () -> rows(l) == 10);
		lastItem(l).performClick();
		// the second page is shown 2 s after it arrives
		Ui.waitFor("second page", () -> {
			// Each poll moves the main looper's clock on by 500 ms, so the page's delayed display
			// is reached within a few polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return rows(l) == 11;
		});
		// The second page adds 1 vote, giving 11 rows. A further footer click then only toasts
		// that everything is loaded.
		assertEquals("健身器材增设地点", text(row(l, 10), R.id.vote_item_title));
		lastItem(l).performClick();
		assertEquals("已加载全部内容", ShadowToast.getTextOfLatestToast());
		pull(l);
		Ui.waitFor("first page again", () -> rows(l) == 10);
	}

	private static VoteDetailActivity vote(String id, String flag) {
		VoteDetailActivity v = start(VoteDetailActivity.class, new Intent().putExtra("id", id).putExtra("flag", flag));
		// The screen counts as loaded once its progress bar vote_detail_bar is GONE.
		Ui.waitFor("the vote", () -> v.findViewById(R.id.vote_detail_bar).getVisibility() == View.GONE);
		return v;
	}

	private static String count(VoteDetailActivity v, int i) {
		ListView l = (ListView) v.findViewById(R.id.vote_detail_listview);
		View option = row(l, i);
		// Returns null while the count view is hidden, which is how a vote not yet cast shows its
		// options.
		return option.findViewById(R.id.vote_detail_item_count).getVisibility() == View.VISIBLE ? text(option, R.id.vote_detail_item_count) : null;
	}

	/** Option i's bar as progress/max. */
	private static String bar(VoteDetailActivity v, int i) {
		ProgressBar b = (ProgressBar) row((ListView) v.findViewById(R.id.vote_detail_listview), i).findViewById(R.id.vote_detail_item_bar);
		// Gives the bar as "progress/max", for example "3/10", so bars from two screens can be
		// compared.
		return b.getProgress() + "/" + b.getMax();
	}

	@Test
	public void singleChoiceVoteIsCastOnceAndRemembered() {
		VoteDetailActivity v = vote("1", "0");
		assertEquals("您最希望改善的公共设施", text(v.getWindow().getDecorView(), R.id.vote_detail_title));
		ListView l = (ListView) v.findViewById(R.id.vote_detail_listview);
		assertEquals(3, rows(l));
		assertNull(count(v, 1));
		View ok = v.findViewById(R.id.vote_detail_ok);
		// With no option chosen, OK does nothing: after 200 ms there is still no toast at all.
		ok.performClick();
		Ui.settle(200);
		assertNull(ShadowToast.getTextOfLatestToast());
		l.performItemClick(null, 0, 0);
		// Choosing option 1 after option 0 unchecks option 0, as in a single-choice vote.
		l.performItemClick(null, 1, 1);
		assertFalse(((android.widget.CheckBox) row(l, 0).findViewById(R.id.vote_detail_item_check)).isChecked());
		// text reads the hidden count too, so this is option 1's total before voting.
		int before = Integer.parseInt(text(row(l, 1), R.id.vote_detail_item_count));
		ok.performClick();
		toast("投票成功");
		// After voting, OK is hidden and option 1's count shows its total plus 1. A reopened
		// screen shows the same count and bar, with OK hidden.
		assertEquals(View.GONE, ok.getVisibility());
		assertEquals(String.valueOf(before + 1), count(v, 1));

		VoteDetailActivity again = vote("1", "0");
		assertEquals(View.GONE, again.findViewById(R.id.vote_detail_ok).getVisibility());
		assertEquals(String.valueOf(before + 1), count(again, 1));
		assertEquals(bar(again, 1), bar(v, 1));
	}

	@Test
	public void multipleChoiceVoteCountsEachOptionAndPastVotesOnlyShowCounts() {
		VoteDetailActivity v = vote("2", "0");
		ListView l = (ListView) v.findViewById(R.id.vote_detail_listview);
		int first = Integer.parseInt(text(row(l, 0), R.id.vote_detail_item_count));
		int second = Integer.parseInt(text(row(l, 1), R.id.vote_detail_item_count));
		int third = Integer.parseInt(text(row(l, 2), R.id.vote_detail_item_count));
		// Clicking option 1 twice clears it again, so only options 0 and 2 are voted for. Their
		// counts rise by 1, and option 1 keeps its total.
		l.performItemClick(null, 0, 0);
		l.performItemClick(null, 1, 1);
		l.performItemClick(null, 2, 2);
		l.performItemClick(null, 1, 1);
		v.findViewById(R.id.vote_detail_ok).performClick();
		toast("投票成功");
		assertEquals(String.valueOf(first + 1), count(v, 0));
		assertEquals(String.valueOf(second), count(v, 1));
		assertEquals(String.valueOf(third + 1), count(v, 2));
		assertEquals(bar(vote("2", "0"), 0), bar(v, 0));

		// Past vote 12 with flag "1" shows its counts at once, with option 0 at 12, and has no OK
		// button.
		VoteDetailActivity past = vote("12", "1");
		assertEquals(View.GONE, past.findViewById(R.id.vote_detail_ok).getVisibility());
		assertEquals("12", count(past, 0));
	}

	// ---- reporting a city problem ----

	private static BaseCursor media(String path) {
		// Answers any query with one row whose only column is at index 0 and holds the given path.
		// A screen that resolves the picked Uri to a file therefore gets this path. close does
		// nothing.
		return new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String column) {
				return 0;
			}

			public String getString(int column) {
				return path;
			}

			public void close() {
			}
		};
	}

	/** Picks a picture in the gallery as the album button asks for it. */
	private static void pickPhoto(QuestionActivity q, String path, byte[] png) {
		// The album button must ask with ACTION_GET_CONTENT. The picture is then given back as a
		// content Uri.
		q.findViewById(R.id.regist_xiangce).performClick();
		IntentForResult pick = nextForResult(q);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The path's hash is part of the Uri, so different paths get different Uris.
		Uri uri = Uri.parse("content://gallery.example/images/" + path.hashCode());
		// Both a cursor and an input stream are registered, so the screen can query the Uri and
		// also read its bytes.
		shadowOf(q.getContentResolver()).setCursor(uri, media(path));
		shadowOf(q.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
		shadowOf(q).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void problemReportWithAPhotoIsSent() throws Exception {
		QuestionActivity q = start(QuestionActivity.class, new Intent());
		((Spinner) q.findViewById(R.id.spinner1)).setSelection(2);
		((Spinner) q.findViewById(R.id.spinner2)).setSelection(1);
		Ui.settle(100);
		type(q, R.id.regist_man_ed, "李四");
		type(q, R.id.regist_phone_ed, "13900000002");
		type(q, R.id.regist_email_ed, "lisi@mail.example");
		type(q, R.id.regist_desc_ed, "路边井盖破损");
		byte[] png = StubServer.placeholder("well.png");
		pickPhoto(q, file(".png", png).getPath(), png);
		assertEquals(View.VISIBLE, q.findViewById(R.id.imageView).getVisibility());
		// The report count before sending is the index the new report gets in reports().
		int sent = InteractionRoutes.reports().size();
		q.findViewById(R.id.regist_oper_regist).performClick();
		toast("提交成功!");
		// A successful report finishes the screen and opens a fresh QuestionActivity.
		assertTrue(q.isFinishing());
		assertStarts(QuestionActivity.class, next(q));
		Map<String, String> r = InteractionRoutes.reports().get(sent);
		assertEquals("3", r.get("problemType.id"));
		assertEquals("2", r.get("area.id"));
		assertEquals("路边井盖破损", r.get("desc"));
		assertEquals("13900000002", r.get("userTel"));
		// A non-empty befor.id shows that the uploaded photo was attached to the report.
		assertFalse(r.get("befor.id").isEmpty());
	}

	@Test
	public void problemReportFailsWithAPhotoThatDoesNotUploadOrAServiceDownElseGoesWithoutPhoto() throws Exception {
		QuestionActivity q = start(QuestionActivity.class, new Intent());
		type(q, R.id.regist_desc_ed, "垃圾桶满溢");
		// The cursor points at a file that does not exist. The report must stop at "图片提交失败!" with
		// no report sent and the screen left open.
		pickPhoto(q, "/nonexistent/gone.png", new byte[] { 1 });
		int sent = InteractionRoutes.reports().size();
		q.findViewById(R.id.regist_oper_regist).performClick();
		toast("图片提交失败!");
		assertFalse(q.isFinishing());
		assertEquals(sent, InteractionRoutes.reports().size());

		QuestionActivity plain = start(QuestionActivity.class, new Intent());
		type(plain, R.id.regist_desc_ed, "垃圾桶满溢");
		String host = System.getProperty("problem.host");
		// Pointing problem.host elsewhere makes the send fail with "提交失败!". The finally block puts
		// the old value back so the next send and later tests use the usual host.
		System.setProperty("problem.host", "127.0.0.2");
		try {
			plain.findViewById(R.id.regist_oper_regist).performClick();
			toast("提交失败!");
		} finally {
			System.setProperty("problem.host", host);
		}
		// Without a photo the same report goes through and carries no befor.id.
		plain.findViewById(R.id.regist_oper_regist).performClick();
		toast("提交成功!");
		Map<String, String> r = InteractionRoutes.reports().get(sent);
		assertEquals("1", r.get("problemType.id"));
		assertNull(r.get("befor.id"));
	}
}
