/*
 * Robolectric tests for the government information pages, the company and product directories, the
 * service grid and the apps list. The tests start activities with explicit extras, such as an id
 * and a title, and use Ui.waitFor for the asynchronous loads. later() also moves the main looper's
 * clock 100 ms at each poll, so posts delayed on the main thread get to run. Shares are checked by
 * searching WeiboService.shared() for entries that hold the channel, the title and the link.
 * Installing a package in the shadow package manager turns MyAppActivity's tap from a download
 * into a launch.
 */
package com.zm.na.activity;

import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.fragment.GovItemFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weibo.WeiboService;

/** Government information, companies and their products, the service grid. */
@RunWith(RobolectricTestRunner.class)
public class GovTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Waits for the condition, moving the main looper's clock on as it goes (for the screens' delayed posts). */
	private static void later(String what, java.util.concurrent.Callable<Boolean> condition) {
		Ui.waitFor(what, () -> {
			// idleFor advances the paused main looper by 100 ms and runs whatever falls due, so
			// each poll moves simulated time forward.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return condition.call();
		});
	}

	/** The view the list's adapter builds for a position (headers included), as a tap would reach it. */
	private static View row(ListView list, int position) {
		// Positions include a header where the list has one: in the gov lists row 1 is the first
		// article, while in the company list row 0 is the first company.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void govPageHasATabPerCategoryEachListingItsArticlesWithPaging() {
		GovPageActivity a = start(GovPageActivity.class, new Intent());
		ViewPager vp = (ViewPager) a.findViewById(R.id.newspager_viewpager);
		// The adapter is set only after the categories load, so it is checked for null before its
		// count of three tabs.
		Ui.waitFor("categories", () -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
		assertEquals("政务动态", vp.getAdapter().getPageTitle(0));
		assertEquals("办事指南", vp.getAdapter().getPageTitle(2));
		// The fragment for page 0 is reached through the adapter to get at its list.
		GovItemFragment f = (GovItemFragment) vp.getAdapter().instantiateItem(vp, 0);
		ListView list = (ListView) f.getView().findViewById(R.id.gove_dir_xListView);
		// 12 entries: the header, ten articles and the footer at position 11.
		Ui.waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		assertEquals("区政府召开常务会议", text(row(list, 1).findViewById(R.id.gove_dir_item_title)));
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.gove_dir_item_intro).getVisibility());

		// The footer view is kept and clicked again after the last page; that second click only
		// shows a toast that everything is loaded.
		View footer = row(list, 11);
		footer.performClick();
		// The next page is loaded after a delay, hence later(). One article is added at position
		// 11, which moves the footer to 12.
		later("second page", () -> list.getAdapter().getCount() == 13);
		assertEquals("区图书馆新馆开放", text(row(list, 11).findViewById(R.id.gove_dir_item_title)));
		footer.performClick();
		assertEquals("已加载全部内容", ShadowToast.getTextOfLatestToast());
		// onRefresh reloads from page one and drops the second-page article, giving 12 entries
		// again.
		f.onRefresh();
		Ui.waitFor("first page again", () -> list.getAdapter().getCount() == 12);

		// Row 2 is the second article. Its detail receives the article id and the tab's title as
		// f_title.
		row(list, 2).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GoveDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g102", detail.getStringExtra("id"));
		assertEquals("政务动态", detail.getStringExtra("f_title"));

		vp.setCurrentItem(1);
		GovItemFragment f2 = (GovItemFragment) vp.getAdapter().instantiateItem(vp, 1);
		ListView list2 = (ListView) f2.getView().findViewById(R.id.gove_dir_xListView);
		// The second tab has two articles between its header and footer.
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
		// The call button appears only after a delayed post, hence later().
		later("call button", () -> call.getVisibility() == View.VISIBLE);
		call.performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		// Here the call is placed with ACTION_CALL, unlike the dial on the food screen.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:023-62988000", dial.getDataString());

		a.findViewById(R.id.gove_detail_share).performClick();
		// Each share opens a new dialog, and the latest dialog is the one just shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_sina).performClick();
		Ui.waitFor("shared on sina", () -> WeiboService.shared().contains("sina: 居住证办理指南 http://www.news-portal.example"));
		a.findViewById(R.id.gove_detail_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_qq).performClick();
		assertTrue(WeiboService.shared().contains("qq: 居住证办理指南 http://www.news-portal.example"));

		WebView web = (WebView) a.findViewById(R.id.gove_detail_content_web);
		a.findViewById(R.id.gove_detail_front).performClick();
		Dialog font = ShadowDialog.getLatestDialog();
		// The same font dialog's buttons are tapped in turn to set the WebView's text size; cancel
		// then closes the dialog.
		font.findViewById(R.id.fdialog_big).performClick();
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
		font.findViewById(R.id.fdialog_small).performClick();
		assertEquals(WebSettings.TextSize.SMALLER, web.getSettings().getTextSize());
		font.findViewById(R.id.fdialog_cancel).performClick();
		assertFalse(font.isShowing());

		// An unknown id makes the load fail. The content view then gets a click listener, and a
		// click shows gove_detail_bar again.
		GoveDetailActivity gone = start(GoveDetailActivity.class, new Intent().putExtra("id", "g999").putExtra("f_title", "政务动态"));
		View content = gone.findViewById(R.id.gove_detail_content);
		Ui.waitFor("tap to reload", () -> shadowOf(content).getOnClickListener() != null);
		content.performClick();
		assertEquals(View.VISIBLE, gone.findViewById(R.id.gove_detail_bar).getVisibility());
	}

	@Test
	public void govDirectoryListsACategoryAndOpensTheGovSearch() {
		GoveDirActivity a = start(GoveDirActivity.class, new Intent().putExtra("id", "gc2").putExtra("name", "通知公告"));
		assertEquals("通知公告", text(a.findViewById(R.id.gove_dir_title)));
		ListView list = (ListView) a.findViewById(R.id.gove_dir_xListView);
		// A header, two articles and the footer.
		Ui.waitFor("articles", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("关于春季征兵的通告", text(row(list, 1).findViewById(R.id.gove_dir_item_title)));
		row(list, 1).performClick();
		assertEquals("g201", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		a.findViewById(R.id.gove_dir_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The search screen is opened with type gov, to search government items.
		assertEquals("gov", search.getStringExtra("type"));
	}

	@Test
	public void companyDirectoryPagesSearchesByNameAndOpensACompany() {
		CompanyDirActivity a = start(CompanyDirActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.company_dir_listview);
		// Ten companies on the first page, with no header; scrolling to the end adds one more.
		Ui.waitFor("companies", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("长江电器有限公司", text(row(list, 0).findViewById(R.id.company_dir_item_title)));
		scrollToEnd(list);
		Ui.waitFor("second page", () -> list.getAdapter().getCount() == 11);

		EditText ed = (EditText) a.findViewById(R.id.company_dir_ed);
		// An empty search only shows a toast.
		a.findViewById(R.id.company_dir_search).performClick();
		assertEquals("请输入搜索信息", ShadowToast.getTextOfLatestToast());
		ed.setText("航天");
		a.findViewById(R.id.company_dir_search).performClick();
		Ui.waitFor("nothing found", () -> "没有搜索到任何信息".equals(ShadowToast.getTextOfLatestToast()));
		ed.setText("茶业");
		a.findViewById(R.id.company_dir_search).performClick();
		// A match leaves a single company in the list, and tapping it opens the detail with that
		// company's id and name.
		Ui.waitFor("found", () -> list.getAdapter().getCount() == 1);
		row(list, 0).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("c02", open.getStringExtra("id"));
		assertEquals("南山茶业有限公司", open.getStringExtra("name"));
	}

	@Test
	public void companyShowsItsDetailsProductsCallAndShare() {
		CompanyDetailActivity a = start(CompanyDetailActivity.class, new Intent().putExtra("id", "c01").putExtra("name", "长江电器有限公司"));
		assertEquals("长江电器有限公司", text(a.findViewById(R.id.company_detail_content_title)));
		TextView address = (TextView) a.findViewById(R.id.company_detail_address);
		Ui.waitFor("company", () -> "南岸区南坪路1号".equals(address.getText().toString()));
		assertEquals("www.c01.example", text(a.findViewById(R.id.company_detail_link)));
		assertEquals("023-62810001", text(a.findViewById(R.id.company_detail_fox)));
		ViewPager pager = (ViewPager) a.findViewById(R.id.company_detail_viewpager);
		// The pager may hold several product pages as children. The page whose left edge equals
		// the scroll position is the one on screen.
		Ui.waitFor("products", () -> pager.getChildCount() > 0);
		View shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			shown = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : shown;
		}
		GridView grid = (GridView) shown.findViewById(R.id.product_gridview);
		// The page on screen has three products; tapping the second opens the product with id p2.
		assertEquals(3, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent product = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("p2", product.getStringExtra("id"));

		a.findViewById(R.id.company_detail_call).performClick();
		assertEquals("tel:023-62800001", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.company_detail_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_qq).performClick();
		assertTrue(WeiboService.shared().contains("qq: 长江电器有限公司 http://www.district-portal.example"));

		// A company with no site, fax or products hides those views.
		CompanyDetailActivity bare = start(CompanyDetailActivity.class, new Intent().putExtra("id", "c02").putExtra("name", "南山茶业有限公司"));
		View link = bare.findViewById(R.id.company_detail_link);
		Ui.waitFor("company without site", () -> link.getVisibility() == View.GONE);
		assertEquals(View.GONE, bare.findViewById(R.id.company_detail_fox).getVisibility());
		View products = bare.findViewById(R.id.company_detail_prodcontent);
		Ui.waitFor("no products", () -> products.getVisibility() == View.GONE);
		// An unknown company id ends in a network failure toast.
		start(CompanyDetailActivity.class, new Intent().putExtra("id", "c99").putExtra("name", "无"));
		Ui.waitFor("load failure", () -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void productShowsItsNameOrSaysItFailed() {
		ProductDetailActivity a = start(ProductDetailActivity.class, new Intent().putExtra("id", "p2"));
		TextView title = (TextView) a.findViewById(R.id.product_detail_title);
		Ui.waitFor("product", () -> "电热水器".equals(title.getText().toString()));
		// An unknown product id shows a load failure toast.
		start(ProductDetailActivity.class, new Intent().putExtra("id", "p9"));
		Ui.waitFor("failure", () -> "加载失败!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void serviceGridOpensFavouritesAppsWebPagesAndInteraction() {
		GovHotLineActivity a = start(GovHotLineActivity.class, new Intent());
		GridView grid = (GridView) a.findViewById(R.id.conv_gridview);
		// Nine tiles, each opening its own screen; six of them open the web page screen.
		assertEquals(9, grid.getAdapter().getCount());
		String[] screens = { "MyCollectActivity", "MyAppActivity", "TempActivity", "TempActivity", "TempActivity",
				"TempActivity", "TempActivity", "TempActivity", "HudongActivity" };
		Intent water = null;
		for (int i = 0; i < screens.length; i++) {
			// The view is passed as null and the id equals the position, so the grid's listener
			// works from the position alone.
			grid.performItemClick(null, i, i);
			Intent it = shadowOf(a).getNextStartedActivity();
			assertEquals("com.zm.na.activity." + screens[i], it.getComponent().getClassName());
			// The intent of the third tile (index 2), the water bill query, is kept so that its
			// web page can be opened below.
			water = i == 2 ? it : water;
		}
		TempActivity page = start(TempActivity.class, water);
		assertEquals("水费查询", text(page.findViewById(R.id.temp_title)));
		// getLastLoadedUrl returns the URL the screen passed to loadUrl.
		assertEquals("http://liveapp.online.cq.cn/cha_shui.aspx",
				shadowOf((WebView) page.findViewById(R.id.temp_webview)).getLastLoadedUrl());
	}

	@Test
	public void myAppsListsTheServersAppsAndDownloadsOrLaunchesOne() {
		MyAppActivity a = start(MyAppActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.myapp_listview);
		Ui.waitFor("the apps", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("南岸公交", text(row(list, 0).findViewById(R.id.myapp_item_title)));

		list.performItemClick(row(list, 0), 0, 0);
		// For an app that is not installed, the tap asks in an alert. Its positive button
		// downloads the package and hands the file to the installer as a started activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.waitFor("the download handed to the installer", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertTrue(shadowOf(a).getNextStartedActivity().getData().getPath().endsWith("com.example.nanan.bus.apk"));

		// Once the shadow package manager reports the package as installed, the same tap launches
		// the app's MainActivity instead.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.nanan.bus";
		shadowOf(a.getPackageManager()).installPackage(installed);
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("com.example.nanan.bus.MainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
