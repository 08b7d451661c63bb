/*
 * Shows the image paths of a HuodongComment, passed in the launching intent under "news", as
 * swipeable pages with a "n/total" counter and a download button on each. onCreate reads that
 * extra and creates the bitmap and HTTP helpers before initControls inflates one page per path and
 * attaches the adapter. The adapter adds the prebuilt page for a position when it is needed, loads
 * its image from the server, and gives its button a BtnOnclickListener that downloads the same
 * image to a file. mListViews is shared by all of these: its size drives getCount, and pages are
 * added and removed by index.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zm.na.R;
import com.zm.na.bean.HuodongComment;
import com.zm.na.util.YY_ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:图片预览
 * 
 */
public class HuodongPhotoDetail extends SherlockFragmentActivity {

	/**
	 * One page per image path, built once in initControls; a page's index equals its path index,
	 * and both adapter methods look pages up by that index.
	 */
	private List<View> mListViews = new ArrayList<View>(); // 布局list
	private NewsDetailPagerAdapter news_Adapter;
	private ViewPager news_viewPager;
	private View customView;
	private HuodongComment news;
	private BitmapUtils bu;
	private HttpUtils http;
	/**
	 * Starting page, set to 0 in onCreate before initControls reads it.
	 */
	private int postion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_newsphoto_detail);
		// Must run before initControls, which sizes the page list from news.getPath().
		news = (HuodongComment) getIntent().getSerializableExtra("news");
		postion = 0;
		bu = new BitmapUtils(HuodongPhotoDetail.this);
		http = new HttpUtils();
		initActionBar();
		initControls();
	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back,
				null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "图片浏览");
	}

	// 初始化 动态增加布局
	private void initControls() {

		// With 3 paths, 3 pages are inflated and getCount returns 3; an empty path list gives a
		// pager with no pages.
		for (int i = 0; i < news.getPath().size(); i++) {
			mListViews.add(getLayoutInflater().inflate(
					R.layout.yy_newsphoto_detail_pager, null));
		}

		news_viewPager = (ViewPager) findViewById(R.id.news_viewpager);
		news_Adapter = new NewsDetailPagerAdapter();
		news_viewPager.setAdapter(news_Adapter);
		news_viewPager.setCurrentItem(postion);

	}

	// 适配器
	private class NewsDetailPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			// instantiateItem returns the page View itself, so an identity comparison matches a
			// page to its key.
			return v == arg1;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Nothing is saved or restored here; pages are rebuilt from the intent extra.
		 */
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// 添加到viewpager（插在最前，下面的findViewById会先找到这一页）
			((ViewPager) collection).addView(mListViews.get(position), 0);
			ImageView pv = (ImageView) collection.findViewById(R.id.photo_pager);
			// The image address joins a fixed server prefix with the relative path at this
			// position.
			bu.display(pv, "http://app.district.example:7080/"+news.getPath().get(position));
			TextView pt = (TextView) collection.findViewById(R.id.num);
			// The counter is 1-based: position 0 of 5 paths shows "1/5".
			int now = position + 1;
			int total = news.getPath().size();
			pt.setText(new StringBuilder(String.valueOf(now)).append("/")
					.append(total).toString());
			TextView view = (TextView) collection.findViewById(R.id.content);
			Button download = (Button) collection.findViewById(R.id.download);
			// The listener keeps this position, so a click downloads the image belonging to this
			// page.
			download.setOnClickListener(new BtnOnclickListener(position));
			
			return mListViews.get(position);
		}

		@Override
		public void destroyItem(View collection, int position, Object arg2) {
			((ViewPager) collection).removeView(mListViews.get(position));

		}
	}

	class BtnOnclickListener implements View.OnClickListener {
		int position = 0;

		public BtnOnclickListener(int position) {
			this.position = position;
		}

		@SuppressWarnings("static-access")
		@Override
		public void onClick(final View v) {
			Log.i("TAG", "/sdcard/na/" + news.getPath().get(position));
			// The file name comes from the current time in milliseconds, so downloading the same
			// image again gives a separate file.
			final String savePath = "/sdcard/na/" + System.currentTimeMillis() + ".png";
			http.download("http://app.district.example:7080/" + news.getPath().get(position),
					savePath, false, true, new RequestCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
							Toast.makeText(HuodongPhotoDetail.this.getBaseContext(), "图片下载开始!", 0).show();
							// The button stays disabled from start until onSuccess or onFailure
							// re-enables it, so one button cannot start a second download while
							// the first is running.
							v.setEnabled(false);
						}

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							System.out.println(arg0.result.getPath());
							Toast.makeText(HuodongPhotoDetail.this.getBaseContext(), "图片下载成功,保存在"+savePath, 0).show();
							v.setEnabled(true);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							System.out.println(arg1);
							Toast.makeText(HuodongPhotoDetail.this.getBaseContext(), "图片下载失败!", 0).show();
							v.setEnabled(true);
						}
					});
		}

	}

}
