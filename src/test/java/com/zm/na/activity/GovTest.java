package com.zm.na.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.fragment.GovItemFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weibo.WeiboService;

/** Area G: government information, companies and their products, the service grid. */
@RunWith(RobolectricTestRunner.class)
public class GovTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Waits for the condition, moving the main looper's clock on as it goes (for the screens' delayed posts). */
	private static void later(String what, java.util.concurrent.Callable<Boolean> condition) {
		Ui.waitFor(what, () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return condition.call();
		});
	}

	/** The view the list's adapter builds for a position (headers included), as a tap would reach it. */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void govPageHasATabPerCategoryEachListingItsArticlesWithPaging() {
		GovPageActivity a = start(GovPageActivity.class, new Intent());
		ViewPager vp = (ViewPager) a.findViewById(R.id.newspager_viewpager);
		Ui.waitFor("categories", () -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
		assertEquals("政务动态", vp.getAdapter().getPageTitle(0));
		assertEquals("办事指南", vp.getAdapter().getPageTitle(2));
		GovItemFragment f = (GovItemFragment) vp.getAdapter().instantiateItem(vp, 0);
		ListView list = (ListView) f.getView().findViewById(R.id.gove_dir_xListView);
		Ui.waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		assertEquals("区政府召开常务会议", text(row(list, 1).findViewById(R.id.gove_dir_item_title)));
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.gove_dir_item_intro).getVisibility());

		View footer = row(list, 11);
		footer.performClick();
		later("second page", () -> list.getAdapter().getCount() == 13);
		assertEquals("区图书馆新馆开放", text(row(list, 11).findViewById(R.id.gove_dir_item_title)));
		footer.performClick();
		assertEquals("已加载全部内容", ShadowToast.getTextOfLatestToast());
		f.onRefresh();
		Ui.waitFor("first page again", () -> list.getAdapter().getCount() == 12);

		row(list, 2).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GoveDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g102", detail.getStringExtra("id"));
		assertEquals("政务动态", detail.getStringExtra("f_title"));

		vp.setCurrentItem(1);
		GovItemFragment f2 = (GovItemFragment) vp.getAdapter().instantiateItem(vp, 1);
		ListView list2 = (ListView) f2.getView().findViewById(R.id.gove_dir_xListView);
		Ui.waitFor("second tab", () -> list2.getAdapter() != null && list2.getAdapter().getCount() == 4);
		assertEquals("停水通知", text(row(list2, 2).findViewById(R.id.gove_dir_item_title)));
	}

	@Test
	public void govArticleShowsItsTextCallsSharesAndResizes() {
		GoveDetailActivity a = start(GoveDetailActivity.class, new Intent().putExtra("id", "g301").putExtra("f_title", "办事指南"));
		assertEquals("办事指南", text(a.findViewById(R.id.gove_detail_title)));
		TextView title = (TextView) a.findViewById(R.id.gove_detail_content_title);
		Ui.waitFor("article", () -> "居住证办理指南".equals(title.getText().toString()));
		assertEquals("2014-01-10", text(a.findViewById(R.id.gove_detail_content_time)));
		View call = a.findViewById(R.id.gove_detail_content_call);
		later("call button", () -> call.getVisibility() == View.VISIBLE);
		call.performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:023-62988000", dial.getDataString());

		a.findViewById(R.id.gove_detail_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_sina).performClick();
		Ui.waitFor("shared on sina", () -> WeiboService.shared().contains("sina: 居住证办理指南 http://www.news-portal.example"));
		a.findViewById(R.id.gove_detail_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_qq).performClick();
		assertTrue(WeiboService.shared().contains("qq: 居住证办理指南 http://www.news-portal.example"));

		WebView web = (WebView) a.findViewById(R.id.gove_detail_content_web);
		a.findViewById(R.id.gove_detail_front).performClick();
		Dialog font = ShadowDialog.getLatestDialog();
		font.findViewById(R.id.fdialog_big).performClick();
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
		font.findViewById(R.id.fdialog_small).performClick();
		assertEquals(WebSettings.TextSize.SMALLER, web.getSettings().getTextSize());
		font.findViewById(R.id.fdialog_cancel).performClick();
		assertFalse(font.isShowing());
	}
}
