package com.zm.na.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.Ui;
import com.zm.na.bean.News;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news jobs (area N) through the screens, against the stand-in backend's news routes. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static News news(String id) {
		News n = new News();
		n.setId(id);
		return n;
	}

	@Test
	public void homeBannerShowsAdsThenHeadlinesAndOpensArticleOrTopic() {
		NewMainActivity home = start(NewMainActivity.class, new Intent());
		ViewPager pager = (ViewPager) home.findViewById(R.id.img_play_viewpager);
		Ui.waitFor("banner", () -> pager.getAdapter().getCount() == 4);
		assertEquals("滨江步道全线贯通", ((TextView) home.findViewById(R.id.ad_play_title)).getText().toString());
		pager.setCurrentItem(1);
		Ui.settle(100);
		List<Intent> opened = new ArrayList<Intent>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
				opened.add(shadowOf(home).getNextStartedActivity());
			}
		}
		assertEquals(2, opened.size());
		Intent article = opened.get(0).getComponent().getClassName().endsWith("YY_NewsDetail") ? opened.get(0) : opened.get(1);
		Intent topic = opened.get(0) == article ? opened.get(1) : opened.get(0);
		assertEquals("n03", ((News) article.getSerializableExtra("news")).getId());
		assertEquals(YY_Topics.class.getName(), topic.getComponent().getClassName());
		assertEquals("debate", topic.getStringExtra("type"));
		YY_NewsDetail detail = start(YY_NewsDetail.class, article);
		Ui.waitFor("article", () -> detail.findViewById(R.id.news_webView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.news_detail_list).getVisibility());
	}
}
