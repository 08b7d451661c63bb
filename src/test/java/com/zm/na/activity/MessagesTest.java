/*
 * Tests of message push through the running service. The poll helper starts PullMsgService, waits
 * until its worker thread has finished one pass and is sleeping, then destroys the service and
 * checks that the thread ends. The isMsg preference decides whether a pass posts anything. The
 * starttime preference carries the server's time from one poll to the next, so a repeated poll
 * adds no rows. history opens the stored message list, and open starts MsgActivity for a given id
 * and type.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.entity.MsgEntity;
import com.zm.na.service.PullMsgService;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The push service's polling, its notification, the message it opens, and the message history. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * The "user_set" preferences, where the test sets isMsg and reads back starttime.
	 */
	private SharedPreferences sp;
	/**
	 * The notification manager, whose shadow counts and returns the notifications posted by the
	 * service.
	 */
	private NotificationManager notes;

	@Before
	public void setUp() {
		Ui.up();
		Context app = RuntimeEnvironment.getApplication();
		sp = app.getSharedPreferences("user_set", Context.MODE_PRIVATE);
		notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Starts the service as LoadActivity does, lets its first poll run, and stops it. */
	private void poll() throws Exception {
		// The start command is sent with flags 0 and start id 1.
		ServiceController<PullMsgService> service = Robolectric.buildService(PullMsgService.class).create().startCommand(0, 1);
		// mTaskThread is private, so it is read through reflection; the helper depends on that
		// field holding the polling thread.
		Field f = PullMsgService.class.getDeclaredField("mTaskThread");
		f.setAccessible(true);
		Thread t = (Thread) f.get(service.get());
		// TIMED_WAITING is taken as the sign that the thread has finished its pass and is sleeping
		// until the next one.
		Ui.waitFor("the poll", () -> t.getState() == Thread.State.TIMED_WAITING);
		Ui.settle(0);
		service.destroy();
		// The join is capped at five seconds, so a thread that outlives destroy fails the
		// assertion below instead of hanging the run.
		t.join(5000);
		assertFalse("the thread ends with the service", t.isAlive());
	}

	private ListView history() {
		MsgListActivity a = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		// msg_list_bar going GONE marks the end of the load, whether or not any rows were found.
		Ui.waitFor("the history", () -> a.findViewById(R.id.msg_list_bar).getVisibility() == View.GONE);
		return (ListView) a.findViewById(R.id.msg_list_listview);
	}

	@Test
	public void messagesArePolledOnlyWhilePushIsOnThenStoredNotifiedAndListed() throws Exception {
		// With push off, a poll posts no notification and leaves starttime empty. The history then
		// has no adapter at all and shows the no-records toast.
		sp.edit().putBoolean("isMsg", false).commit();
		poll();
		assertEquals(0, shadowOf(notes).size());
		assertEquals("", sp.getString("starttime", ""));
		assertNull(history().getAdapter());
		assertEquals("没有推送记录!", ShadowToast.getTextOfLatestToast());

		// With push on, the two messages give two notifications. The second one's content intent
		// opens MsgActivity with that message's id and type.
		sp.edit().putBoolean("isMsg", true).commit();
		poll();
		Ui.waitFor("a notification per message", () -> shadowOf(notes).size() == 2);
		assertEquals("区政府召开常务会议", shadowOf(shadowOf(notes).getNotification(0)).getContentTitle().toString());
		Notification n = shadowOf(notes).getNotification(1);
		assertEquals("区政府召开全体会议", shadowOf(n).getContentTitle().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MsgActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("n01", open.getStringExtra("id"));
		assertEquals("news", open.getStringExtra("type"));
		assertFalse("the server's time is kept for the next poll", sp.getString("starttime", "").isEmpty());

		// This third poll sends the saved starttime, so nothing new is stored and the list still
		// holds the same two messages.
		poll();
		ListView list = history();
		assertEquals("nothing new since the last poll", 2, list.getAdapter().getCount());
		MsgEntity gov = (MsgEntity) list.getAdapter().getItem(0);
		assertEquals("区政府召开常务会议", gov.getTitle());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("会议研究部署近期重点工作。", ((TextView) row.findViewById(R.id.news_list_intro)).getText().toString());
		// Clicking the first row opens GoveDetailActivity with the item's id.
		row.performClick();
		Intent detail = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		assertEquals(GoveDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g101", detail.getStringExtra("id"));
	}

	private static MsgActivity open(String id, String type) {
		MsgActivity a = Robolectric.buildActivity(MsgActivity.class, new Intent().putExtra("id", id).putExtra("type", type)).setup().get();
		// gove_detail_bar going GONE marks the article as loaded.
		Ui.waitFor("the message", () -> a.findViewById(R.id.gove_detail_bar).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void aNotifiedMessageOpensItsGovOrNewsArticleWithFontSizes() {
		// Both the gov and the news type open through the same screen and fill the same title and
		// origin fields.
		MsgActivity gov = open("g101", "gov");
		assertEquals("区政府召开常务会议", text(gov, R.id.gove_detail_content_title));
		assertEquals("区政府办公室", text(gov, R.id.gove_detail_content_origin));

		MsgActivity a = open("n01", "news");
		assertEquals("区政府召开全体会议", text(a, R.id.gove_detail_content_title));
		assertEquals("区新闻中心", text(a, R.id.gove_detail_content_origin));
		WebView web = (WebView) a.findViewById(R.id.gove_detail_content_web);
		// The news body goes into the WebView through loadDataWithBaseURL, and the shadow keeps
		// the data of the last such call.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("部署下半年重点工作"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.gove_detail_bottom).getVisibility());
		// The font button opens a dialog, and its big option sets the WebView's text size to
		// LARGER.
		a.findViewById(R.id.gove_detail_front).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fdialog_big).performClick();
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
		a.findViewById(R.id.gove_detail_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
	}
}
