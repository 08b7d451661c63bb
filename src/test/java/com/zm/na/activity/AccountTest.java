/*
 * Drives the account screens under Robolectric: each test starts an activity with start(), fills
 * fields with type(), clicks, and then checks toasts, started intents, activity results and the
 * "user_set" preferences the screens write. Field rules that the screen decides itself are read
 * straight from ShadowToast. Steps that need the server's answer are polled with Ui.waitFor before
 * asserting. The login helper is shared so that tests can confirm which password works after
 * registering or resetting. The last test swaps one server route for a blocking handler and
 * registers the account routes again when it ends.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.Ui;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AccountRoutes;
import server.StubServer;

/** The account screens (log in, register, forgotten password, profile, points) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Handle on the "user_set" preferences, where each test reads back the login flag, id, key,
	 * names and score after a screen acts.
	 */
	private SharedPreferences sp;

	@Before
	public void setUp() {
		Ui.up();
		// Robolectric gives each test a new application, so the handle is fetched again in every
		// setUp, with the same file name and mode the screens are checked against.
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("user_set", Context.MODE_PRIVATE);
	}

	/** Logs in on the login screen as the user button opens it; returns the screen it went on to. */
	private static Intent login(String name, String pwd) {
		LoginActivity a = start(LoginActivity.class, new Intent());
		type(a, R.id.login_user_ed, name);
		type(a, R.id.login_pwd_ed, pwd);
		a.findViewById(R.id.login_oper_login).performClick();
		// The login_bar progress view going GONE marks the request as handled, whether the login
		// succeeded or failed.
		Ui.waitFor("login answer", () -> a.findViewById(R.id.login_bar).getVisibility() == View.GONE);
		// Returns null when the login failed, because then nothing was started; the reset test
		// relies on this with assertNull for the old password.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void loginChecksFieldsAndPasswordThenSavesUserAndOpensProfile() {
		LoginActivity a = start(LoginActivity.class, new Intent());
		a.findViewById(R.id.login_oper_login).performClick();
		// An empty account field is refused on the screen before any request, so the toast can be
		// read at once.
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.login_user_ed, "zhangsan");
		a.findViewById(R.id.login_oper_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.login_pwd_ed, "000000");
		a.findViewById(R.id.login_oper_login).performClick();
		// Unlike the empty-field checks, the wrong-password message depends on the server's
		// answer, and the preferences must still show the user as logged out afterwards.
		toast("用户名或密码错误");
		assertFalse(sp.getBoolean("user_login", false));

		// With the right password the screen goes on to WelcomeActivity and saves the member's id,
		// name, score and key; the expected values are the ones returned for zhangsan.
		Intent next = login("zhangsan", "123456");
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(sp.getBoolean("user_login", false));
		assertEquals("1", sp.getString("user_id", ""));
		assertEquals("张三", sp.getString("user_name", ""));
		assertEquals("35", sp.getString("user_socre", ""));
		assertEquals("5f1c0a9e8d7b4c3a", sp.getString("user_key", ""));
	}

	@Test
	public void loginFromAGatedScreenAnswersItsJumpCode() {
		// Started with a jump extra of 801, as a screen that needs a login would start it; a
		// successful login must then finish with result code 800 instead of opening the profile.
		LoginActivity a = start(LoginActivity.class, new Intent().putExtra("jump", 801));
		type(a, R.id.login_user_ed, "lisi");
		type(a, R.id.login_pwd_ed, "654321");
		a.findViewById(R.id.login_oper_login).performClick();
		// Waits on isFinishing rather than on the progress bar, since success here ends the
		// activity.
		Ui.waitFor("login finishes", a::isFinishing);
		assertEquals(800, shadowOf(a).getResultCode());
		assertEquals("2", sp.getString("user_id", ""));
	}

	@Test
	public void registerChecksFieldsThenTheNewMemberLogsIn() {
		RegistActivity a = start(RegistActivity.class, new Intent());
		View ok = a.findViewById(R.id.regist_oper_regist);
		// Each following click fixes one more field and expects the next rule to fire, so the
		// checks run in this order: name, name length, password length, email format, phone.
		ok.performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.regist_user_ed, "王五");
		ok.performClick();
		// 王五, with two characters, is too short; 王五wu, with four, gets past the name check because
		// the next toast is about the password.
		assertEquals("用户名长度不够", ShadowToast.getTextOfLatestToast());
		type(a, R.id.regist_user_ed, "王五wu");
		// Five characters are refused; wangwu88, with eight, is accepted.
		type(a, R.id.regist_pwd_ed, "12345");
		ok.performClick();
		assertEquals("密码长度不够", ShadowToast.getTextOfLatestToast());
		type(a, R.id.regist_pwd_ed, "wangwu88");
		type(a, R.id.regist_repwd_ed, "wangwu@mail");
		ok.performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.regist_repwd_ed, "wangwu@mail.example");
		type(a, R.id.regist_deal_ed, "王五");
		// A ten-digit number is refused as not a real phone; the eleven-digit 13600000004 is
		// accepted.
		type(a, R.id.regist_phone_ed, "2380000000");
		ok.performClick();
		assertEquals("请输入真实的手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.regist_phone_ed, "13600000004");
		ok.performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
		// line still returns it.
		Ui.waitFor("registered", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		String id = sp.getString("user_id", "");
		assertFalse(id.isEmpty());
		assertFalse(sp.getString("user_key", "").isEmpty());
		assertEquals("王五wu", sp.getString("user_loginname", ""));

		// Clearing the preferences before logging in proves that the id and phone checked below
		// come from the login answer, not from what registration saved.
		sp.edit().clear().commit();
		assertNotNull(login("王五wu", "wangwu88"));
		assertEquals(id, sp.getString("user_id", ""));
		assertEquals("13600000004", sp.getString("user_phone", ""));

		// A second registration with the same login name must fail, even with a different
		// password, email and phone.
		RegistActivity again = start(RegistActivity.class, new Intent());
		type(again, R.id.regist_user_ed, "王五wu");
		type(again, R.id.regist_pwd_ed, "another1");
		type(again, R.id.regist_repwd_ed, "other@mail.example");
		type(again, R.id.regist_deal_ed, "王五");
		type(again, R.id.regist_phone_ed, "13600000005");
		again.findViewById(R.id.regist_oper_regist).performClick();
		toast("用户注册失败，请重试");
	}

	@Test
	public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
		ForgetPwdActivity f = start(ForgetPwdActivity.class, new Intent());
		type(f, R.id.forgetpwd_username_ed, "wangfang");
		type(f, R.id.forgetpwd_emaill_ed, "wangfang@mail.example");
		type(f, R.id.forgetpwd_name_ed, "王芳");
		type(f, R.id.forgetpwd_phone_ed, "13700000009");
		f.findViewById(R.id.forgetpwd_oper_forgetpwd).performClick();
		// This phone does not match wangfang's stored details, so the request is refused and no
		// screen starts.
		toast("你，提交的信息不正确");
		type(f, R.id.forgetpwd_phone_ed, "13700000003");
		f.findViewById(R.id.forgetpwd_oper_forgetpwd).performClick();
		Ui.waitFor("reset screen", () -> shadowOf(f).peekNextStartedActivity() != null);

		// The reset screen is started with the exact intent the forget screen launched, so any
		// extras it passed reach ResetPwdActivity.
		ResetPwdActivity r = start(ResetPwdActivity.class, shadowOf(f).getNextStartedActivity());
		type(r, R.id.resetpwd_pwd_ed, "222222");
		type(r, R.id.resetpwd_checkpwd_ed, "333333");
		r.findViewById(R.id.resetpwd_oper_resetpwd).performClick();
		// The screen catches mismatched entries before sending any request.
		assertEquals("2次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(r, R.id.resetpwd_checkpwd_ed, "222222");
		r.findViewById(R.id.resetpwd_oper_resetpwd).performClick();
		toast("重置密码成功");
		// After a successful reset the screen finishes and leaves wangfang (id 3) saved as the
		// logged-in member.
		assertTrue(r.isFinishing());
		assertEquals("3", sp.getString("user_id", ""));
		assertEquals("wangfang", sp.getString("user_loginname", ""));

		sp.edit().clear().commit();
		// The old password now fails: login returns null because no activity was started.
		assertNull(login("wangfang", "111111"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNotNull(login("wangfang", "222222"));
		assertEquals("3", sp.getString("user_id", ""));
	}

	@Test
	public void profileShowsUserAddsTagsAndLogsOut() {
		Ui.signIn();
		WelcomeActivity w = start(WelcomeActivity.class, new Intent());
		// The labels read back zhangsan's account, with the prefixes the screen adds.
		assertEquals("用户名：zhangsan", ((TextView) w.findViewById(R.id.welcome_username)).getText().toString());
		assertEquals("真实姓名：张三", ((TextView) w.findViewById(R.id.welcome_name)).getText().toString());
		assertEquals("个人积分：35", ((TextView) w.findViewById(R.id.welcome_mark)).getText().toString());

		w.findViewById(R.id.welcome_tabtn).performClick();
		// The dialog is fetched once and used again after the second tap, so the test expects the
		// same dialog object to be shown again.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.welcome_tabdialog_ed)).setText("南岸");
		d.findViewById(R.id.welcome_tabdialog_ok).performClick();
		w.findViewById(R.id.welcome_tabtn).performClick();
		((EditText) d.findViewById(R.id.welcome_tabdialog_ed)).setText("南岸新闻");
		d.findViewById(R.id.welcome_tabdialog_ok).performClick();
		// 南岸新闻 has four Chinese characters and is refused, while 南岸, with two, was accepted above.
		assertEquals("标签名称过长,中文2个字符,英文4个字符", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) w.findViewById(R.id.welcome_tab_gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Only the accepted tag reaches the grid, which is visible once it holds an item.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("南岸", grid.getAdapter().getItem(0));

		w.findViewById(R.id.welcome_ok).performClick();
		// Confirm sets result code 6 with login_code islogin and keeps the login; FavouriteTest
		// feeds the same pair back to screens that are waiting on the login screen.
		assertEquals(6, shadowOf(w).getResultCode());
		assertEquals("islogin", shadowOf(w).getResultIntent().getStringExtra("login_code"));
		assertTrue(sp.getBoolean("user_login", false));

		// A fresh profile screen for the logout path, since the first one has already set its
		// result.
		WelcomeActivity out = start(WelcomeActivity.class, new Intent());
		out.findViewById(R.id.welcome_cancel).performClick();
		assertEquals(6, shadowOf(out).getResultCode());
		assertEquals("isnologin", shadowOf(out).getResultIntent().getStringExtra("login_code"));
		assertFalse(sp.getBoolean("user_login", true));
		// The null default tells an empty stored value apart from a removed key: logout writes
		// empty strings for the id and the key.
		assertEquals("", sp.getString("user_id", null));
		assertEquals("", sp.getString("user_key", null));
	}

	@Test
	public void pointsHistoryListsTheMembersScores() {
		Ui.signIn();
		// The score extra fills the header label directly; only the history comes from the server.
		IntegralDetailActivity a = start(IntegralDetailActivity.class, new Intent().putExtra("score", "35"));
		ListView list = (ListView) a.findViewById(R.id.integral_detail_listview);
		Ui.waitFor("points", () -> list.getAdapter() != null);
		// One header row plus the member's three score records.
		assertEquals(1 + 3, list.getAdapter().getCount());
		assertEquals("35", ((TextView) a.findViewById(R.id.integral_head_score)).getText().toString());
		// Record rows are indexed after the header, so index 1 is the first record and index 3 the
		// last; gains carry a + sign and losses a - sign.
		View last = list.getAdapter().getView(3, null, list);
		assertEquals("-5", ((TextView) last.findViewById(R.id.integral_item_score)).getText().toString());
		assertEquals("+10", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.integral_item_score)).getText().toString());
	}

	@Test
	public void pointsWithAStaleKeyAskToLogInAgain() {
		Ui.signIn();
		// Replaces the key that signIn saved with another value, so the score request is expected
		// to be rejected.
		sp.edit().putString("user_key", "0000000000000000").commit();
		IntegralDetailActivity a = start(IntegralDetailActivity.class, new Intent().putExtra("score", "35"));
		// The screen answers the rejected key with an AlertDialog, whose positive button leads to
		// the login screen.
		Ui.waitFor("relogin dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.waitFor("login screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pointsAnsweredAfterGoingBackAskNothing() throws Exception {
		Ui.signIn();
		sp.edit().putString("user_key", "0000000000000000").commit();
		// The route handler below holds this latch, so the server's answer is released only after
		// the back button has been pressed.
		CountDownLatch back = new CountDownLatch(1);
		// Overrides the score-list route for this test: the handler blocks until the latch opens,
		// then answers with a failure about the user signature.
		StubServer.start().add("/client_member!scoreList.do", r -> {
			back.await();
			return StubServer.fail("无效的用户签名!");
		});
		try {
			IntegralDetailActivity a = start(IntegralDetailActivity.class, new Intent().putExtra("score", "35"));
			// Going back first means the failure arrives for a screen the user has already left;
			// no dialog may appear for it.
			a.findViewById(R.id.integral_detail_back).performClick();
			back.countDown();
			// The progress bar turning GONE marks that the late answer has been handled.
			Ui.waitFor("the answer", () -> a.findViewById(R.id.integral_detail_bar).getVisibility() == View.GONE);
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			// Registers the account routes again inside finally, so this happens even when an
			// assertion above fails.
			AccountRoutes.register(StubServer.start());
		}
	}
}
