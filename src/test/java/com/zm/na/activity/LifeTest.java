/*
 * Robolectric tests that drive the living-services screens through their views. Each test starts a
 * screen with Ui's start helper, types into its fields and clicks the enter button. It then polls
 * with waitShown or Ui.waitFor until a result panel, error view or list becomes visible, because
 * the answers arrive after the click returns, not during it. The choose helper links a query
 * screen to the shared YY_ChooseInfo picker: it replays the pending for-result intent into a new
 * picker and feeds the picker's result back to the screen. The parking test changes a system
 * property and puts it back in a finally block.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zm.na.R;
import com.zm.na.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import server.LifeRoutes;

/** The living-services menu, the company and vehicle-type picker, the bill, insurance, housing-fund, violation and parking queries. */
@RunWith(RobolectricTestRunner.class)
public class LifeTest {
	/**
	 * Runs before every test, so each test starts after the same Ui.up step whatever order the
	 * tests run in.
	 */
	@Before
	public void setUp() {
		Ui.up();
	}

	private static void waitShown(Activity a, int id) {
		// The id must exist in the screen's layout, because the lambda calls getVisibility on the
		// lookup without a null check.
		Ui.waitFor("view shown", () -> a.findViewById(id).getVisibility() == View.VISIBLE);
	}

	/** Picks row n on the picker the screen's choose button opens and hands the result back to the screen. */
	private static void choose(Activity screen, int row) {
		// The click makes the screen call startActivityForResult, and the shadow pops that pending
		// request so the picker can be started with the very same intent and extras.
		screen.findViewById(R.id.choose_btn).performClick();
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		// Because the picker is started with the screen's own intent, it lists whatever kind of
		// choice that screen asked for.
		YY_ChooseInfo c = start(YY_ChooseInfo.class, asked.intent);
		shadowOf((ListView) c.findViewById(R.id.choose_listview)).performItemClick(row);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertTrue(c.isFinishing());
		// Robolectric does not pass results between activities on its own, so the picker's result
		// intent is handed to the screen under the original request, as the platform would do.
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
	}

	@Test
	public void menuOpensEachServiceAndTheCarrierSitesInTheBrowser() {
		YY_Life a = start(YY_Life.class, new Intent());
		// items and screens are parallel arrays: the click on items[i] must start screens[i].
		// getNextStartedActivity pops each intent, so every check sees only the intent started by
		// its own click.
		int[] items = { R.id.shuifei_linear, R.id.dianfei_linear, R.id.qifei_linear, R.id.weizhang_linear, R.id.shebao_linear,
				R.id.gongjijin_linear, R.id.chewei_linear, R.id.hudong_linear };
		Class<?>[] screens = { YY_Life_Shuifei.class, YY_Life_Dianfei.class, YY_Life_Qifei.class, YY_Life_WeiZhang.class,
				YY_Life_BaoXian.class, YY_Life_GongJiJin.class, YY_Life_CheWei.class, HudongActivity.class };
		for (int i = 0; i < items.length; i++) {
			a.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// The carrier rows are checked the same way, but each must start an ACTION_VIEW intent
		// whose data string is the site at the same index, handing it off to whatever app views
		// that address.
		int[] carriers = { R.id.yidong_linear, R.id.liantong_linear, R.id.dianxin_linear };
		String[] sites = { "http://wap.10086.cn/index.html", "http://wap.10010.com/t/home.htm", "http://wapzt.189.cn/" };
		for (int i = 0; i < carriers.length; i++) {
			a.findViewById(carriers[i]).performClick();
			Intent browser = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(sites[i], browser.getDataString());
		}
	}

	@Test
	public void pickedCompanyComesBackToTheQueryScreenAndIsAsked() {
		YY_Life_Shuifei a = start(YY_Life_Shuifei.class, new Intent());
		// Row 3 of the company picker fills sfdw, and the query that follows is made under that
		// company; the name in kh_r shows that the picked company's account came back.
		choose(a, 3);
		assertEquals("自来水公司", text(a, R.id.sfdw));
		type(a, R.id.jfhm, "1000000002");
		a.findViewById(R.id.enter_btn).performClick();
		waitShown(a, R.id.jg_linear);
		assertEquals("李秀英", text(a, R.id.kh_r));

		// Started directly with TYPE_WEIZHANG, the picker shows seven vehicle-type rows, and its
		// progress bar is already hidden right after start.
		YY_ChooseInfo types = start(YY_ChooseInfo.class, new Intent().putExtra("type", YY_ChooseInfo.TYPE_WEIZHANG));
		ListAdapter rows = ((ListView) types.findViewById(R.id.choose_listview)).getAdapter();
		assertEquals(7, rows.getCount());
		assertEquals(View.GONE, types.findViewById(R.id.load_progress).getVisibility());
	}

	/** Queries a bill with the screen's default company; returns the screen showing the result. */
	private static <T extends Activity> T bill(Class<T> screen, String number, String name) {
		T a = start(screen, new Intent());
		type(a, R.id.jfhm, number);
		a.findViewById(R.id.enter_btn).performClick();
		waitShown(a, R.id.jg_linear);
		assertEquals(View.GONE, a.findViewById(R.id.tj_linear).getVisibility());
		assertEquals(name, text(a, R.id.kh_r));
		assertEquals(number, text(a, R.id.hm_r));
		return a;
	}

	@Test
	public void waterBillOfTheNumberAskedAndItsChecks() {
		YY_Life_Shuifei a = bill(YY_Life_Shuifei.class, "1000000001", "王建国");
		assertEquals("二次供水", text(a, R.id.dw_r));
		assertEquals("36.50", text(a, R.id.qf_r));

		// A fresh screen checks the input before any request: an empty number gives the fill-in
		// toast, and a number with a letter gives the ten-digit toast. A well-formed number the
		// server does not know ends in load_err, with the result panel left hidden.
		YY_Life_Shuifei b = start(YY_Life_Shuifei.class, new Intent());
		b.findViewById(R.id.enter_btn).performClick();
		assertEquals("请输入内容后提交!", ShadowToast.getTextOfLatestToast());
		type(b, R.id.jfhm, "10000x0001");
		b.findViewById(R.id.enter_btn).performClick();
		assertEquals("缴费号码为10位数字!", ShadowToast.getTextOfLatestToast());
		type(b, R.id.jfhm, "1000000009");
		b.findViewById(R.id.enter_btn).performClick();
		waitShown(b, R.id.load_err);
		assertEquals(View.GONE, b.findViewById(R.id.jg_linear).getVisibility());
	}

	@Test
	public void electricityBill() {
		// The electricity and gas bills use the same helper; each checks one more field, qf_r here
		// and ye_r for gas.
		assertEquals("128.40", text(bill(YY_Life_Dianfei.class, "2000000001", "王建国"), R.id.qf_r));
	}

	@Test
	public void gasBill() {
		assertEquals("45.20", text(bill(YY_Life_Qifei.class, "3000000001", "王建国"), R.id.ye_r));
	}

	@Test
	public void socialInsuranceNeedsTheRightPassword() {
		// With only the ID number typed, the blank password gives the fill-in toast. A wrong
		// password passes that check, reaches the server and ends in load_err.
		YY_Life_BaoXian a = start(YY_Life_BaoXian.class, new Intent());
		type(a, R.id.sfz, "500101198001011234");
		a.findViewById(R.id.enter_btn).performClick();
		assertEquals("请输入内容后提交!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.pwd, "000000");
		a.findViewById(R.id.enter_btn).performClick();
		waitShown(a, R.id.load_err);

		// A fresh screen with the matching password shows the result panel with the record's
		// number, unit and state.
		YY_Life_BaoXian b = start(YY_Life_BaoXian.class, new Intent());
		type(b, R.id.sfz, "500101198001011234");
		type(b, R.id.pwd, "123456");
		b.findViewById(R.id.enter_btn).performClick();
		waitShown(b, R.id.jg_linear);
		assertEquals("5001012008001234", text(b, R.id.psNumber));
		assertEquals("南岸区市政管理所", text(b, R.id.canbaoUnit));
		assertEquals("暂停参保", text(b, R.id.giveBirthState));
	}

	@Test
	public void housingFundAnswersOnlyTheCaptchaHandedToThisScreen() {
		// Each screen fetches its own captcha. LifeRoutes.lastCaptcha returns the one issued last,
		// which belongs to a, so the same code typed into other must be refused.
		YY_Life_GongJiJin other = start(YY_Life_GongJiJin.class, new Intent());
		Ui.waitFor("captcha shown", () -> ((ImageView) other.findViewById(R.id.yzm_img)).getDrawable() != null);
		YY_Life_GongJiJin a = start(YY_Life_GongJiJin.class, new Intent());
		Ui.waitFor("captcha shown", () -> ((ImageView) a.findViewById(R.id.yzm_img)).getDrawable() != null);
		String code = LifeRoutes.lastCaptcha();
		// Both screens go through the same steps: the empty captcha field is caught locally with
		// the fill-in toast first, then the shared code is typed and sent.
		for (YY_Life_GongJiJin s : new YY_Life_GongJiJin[] { other, a }) {
			type(s, R.id.username, "500101198001011234");
			type(s, R.id.pwd, "888888");
			s.findViewById(R.id.enter_btn).performClick();
			assertEquals("请输入内容后提交!", ShadowToast.getTextOfLatestToast());
			type(s, R.id.yzm, code);
			s.findViewById(R.id.enter_btn).performClick();
			// The wait target depends on the screen: other must end in load_err and a must end in
			// the result panel.
			waitShown(s, s == other ? R.id.load_err : R.id.jg_linear);
		}
		// other's rejected answer leaves its result panel hidden and its name field empty.
		assertEquals(View.GONE, other.findViewById(R.id.jg_linear).getVisibility());
		assertEquals("", text(other, R.id.name));
		assertEquals("王建国", text(a, R.id.name));
		assertEquals("0201880012345", text(a, R.id.gjj_number));
		assertEquals("320.00元", text(a, R.id.person_pay));
		assertEquals("18650.40元", text(a, R.id.now_money));
	}

	@Test
	public void violationsOfTheCarAsked() {
		YY_Life_WeiZhang a = start(YY_Life_WeiZhang.class, new Intent());
		// With only the plate typed, the fill-in toast shows first. A code with a letter then
		// gives the four-digit toast, and only "1234" starts the query.
		type(a, R.id.cphm, "渝A12345");
		a.findViewById(R.id.enter_btn).performClick();
		assertEquals("请输入内容后提交!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.sbhm, "12a4");
		a.findViewById(R.id.enter_btn).performClick();
		assertEquals("识别代码为4位数字", ShadowToast.getTextOfLatestToast());
		type(a, R.id.sbhm, "1234");
		a.findViewById(R.id.enter_btn).performClick();
		ListView list = (ListView) a.findViewById(R.id.weizhang_list);
		Ui.waitFor("violations", () -> list.getVisibility() == View.VISIBLE);
		assertEquals("长安牌SC7164", text(a, R.id.brand));
		assertEquals("小型汽车", text(a, R.id.cartype));
		assertEquals(2, list.getAdapter().getCount());
		// Rows are built through the adapter with a null convertView, so each getView inflates a
		// fresh row whose fields can be read directly.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("地点：南坪正街", text(first, R.id.address));
		assertEquals("扣分：3分", text(first, R.id.marking));
		assertEquals("未缴款", text(first, R.id.ispay));
		assertEquals("已缴款", text(list.getAdapter().getView(1, null, list), R.id.ispay));

		// Screen b picks row 0 of the vehicle-type picker, and that type is shown in cllx. With
		// that type, plate and code, the answer is the no-violations view, and cartype echoes the
		// picked type.
		YY_Life_WeiZhang b = start(YY_Life_WeiZhang.class, new Intent());
		choose(b, 0);
		assertEquals("大型汽车", text(b, R.id.cllx));
		type(b, R.id.cphm, "渝B67890");
		type(b, R.id.sbhm, "5678");
		b.findViewById(R.id.enter_btn).performClick();
		waitShown(b, R.id.noweizhang);
		assertEquals("大型汽车", text(b, R.id.cartype));

		// Screen c sends the same plate and code without picking a type and ends in load_err, so
		// the chosen vehicle type is part of what the query matches on.
		YY_Life_WeiZhang c = start(YY_Life_WeiZhang.class, new Intent());
		type(c, R.id.cphm, "渝B67890");
		type(c, R.id.sbhm, "5678");
		c.findViewById(R.id.enter_btn).performClick();
		waitShown(c, R.id.load_err);
	}

	@Test
	public void parkingSpacesAndAFailedRequest() {
		YY_Life_CheWei a = start(YY_Life_CheWei.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.chewei_listview);
		// The wait ends once the first load has filled four rows, and by then the progress bar
		// must be hidden.
		Ui.waitFor("parks", () -> list.getAdapter().getCount() == 4);
		assertEquals(View.GONE, a.findViewById(R.id.load_progress).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("南坪万达广场停车场", text(row, R.id.title));
		assertEquals("126", text(row, R.id.num));
		assertEquals("时间：2014-05-20 09:30", text(row, R.id.time));

		// Setting parking.host to another loopback address makes the list request fail, so the new
		// screen shows load_err. The old value is put back in finally, so code that runs
		// afterwards in this JVM sees it again.
		String host = System.getProperty("parking.host");
		System.setProperty("parking.host", "127.0.0.2");
		try {
			YY_Life_CheWei b = start(YY_Life_CheWei.class, new Intent());
			waitShown(b, R.id.load_err);
		} finally {
			System.setProperty("parking.host", host);
		}
	}
}
