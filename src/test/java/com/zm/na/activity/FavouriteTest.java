package com.zm.na.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.sql.DataBaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Area G: favourites of gov articles, companies and news, in the cloud (with tags) and on the phone. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void toast(String text) {
		Ui.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The article screen as the gov lists open it, once its article has loaded. */
	private static GoveDetailActivity gov(String id) {
		GoveDetailActivity a = start(GoveDetailActivity.class, new Intent().putExtra("id", id).putExtra("f_title", "政务动态"));
		TextView title = (TextView) a.findViewById(R.id.gove_detail_content_title);
		Ui.waitFor("article " + id, () -> title.getText().length() > 0);
		return a;
	}

	/** The rows YY_CollectList shows (after its pull-to-refresh header), as "type title". */
	private static java.util.List<String> collectRows(ListView list) {
		java.util.List<String> rows = new java.util.ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			View v = list.getAdapter().getView(i, null, list);
			rows.add(text(v, R.id.type) + " " + text(v, R.id.title));
		}
		return rows;
	}

	@Test
	public void govTabIconFavouritesLocallyWhenLoggedOutAndInTheCloudWhenLoggedIn() {
		GoveDetailActivity a = gov("g104");
		a.findViewById(R.id.gove_detail_tab).performClick();
		assertEquals("本地收藏成功!", ShadowToast.getTextOfLatestToast());
		YY_CollectList mine = start(YY_CollectList.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.collect_listview);
		assertEquals(java.util.Arrays.asList("政务 长江沿岸绿化提升完工"), collectRows(list));
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(GoveDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("g104", open.getStringExtra("id"));
		gov("g104").findViewById(R.id.gove_detail_tab).performClick();
		assertEquals("取消本地收藏成功!", ShadowToast.getTextOfLatestToast());
		mine.findViewById(R.id.collect_listview);
		assertTrue(collectRows((ListView) start(YY_CollectList.class, new Intent()).findViewById(R.id.collect_listview)).isEmpty());

		Ui.signIn();
		gov("g105").findViewById(R.id.gove_detail_tab).performClick();
		toast("云端收藏成功!");
		YY_CollectList cloud = start(YY_CollectList.class, new Intent());
		ListView cloudList = (ListView) cloud.findViewById(R.id.collect_listview);
		Ui.waitFor("cloud list", () -> collectRows(cloudList).contains("政务 社区卫生服务中心新开三家"));
		GoveDetailActivity again = gov("g105");
		Ui.settle(300);
		again.findViewById(R.id.gove_detail_tab).performClick();
		toast("取消云端收藏成功!");
	}

	@Test
	public void govCollectIconFilesTheArticleForTheMemberOrInNaDb() {
		Ui.signIn();
		GoveDetailActivity a = gov("g106");
		a.findViewById(R.id.gove_detail_collect).performClick();
		toast("收藏成功!");
		MyCollectActivity mine = start(MyCollectActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.mycollect_listview);
		Ui.waitFor("my favourites", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		System.out.println("ROWS " + list.getAdapter().getCount());
		a.findViewById(R.id.gove_detail_collect).performClick();
		toast("取消收藏成功!");

		RuntimeEnvironment.getApplication().getSharedPreferences("user_set", 0).edit().clear().commit();
		GoveDetailActivity local = gov("g107");
		local.findViewById(R.id.gove_detail_collect).performClick();
		assertEquals("保存收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new DataBaseManager(local).queryCollectExit("南山景区道路改造通车").size());
		local.findViewById(R.id.gove_detail_collect).performClick();
		assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());
	}
}
