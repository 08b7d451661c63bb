/*
 * Shows the gallery images of a News passed in the intent as a swipeable pager, opening at the
 * intent's "postion" index. initControls inflates one page view per gallery item up front, and the
 * adapter adds and removes those same views. When a page is instantiated it gets its image, an
 * "n/total" counter, the memo and a download button. Each button's listener downloads its item's
 * image to a new file named from the current time and disables the button while the download runs.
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
import com.zm.na.bean.News;
import com.zm.na.bean.NewsGallery;
import com.zm.na.util.YY_ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YY_NewsPhotoDetail extends SherlockFragmentActivity {

	private News news;
	private NewsDetailPagerAdapter news_Adapter;
	private ViewPager news_viewPager;
	/**
	 * One view per gallery item, indexed like news.getNglist() and reused each time the pager
	 * shows that position.
	 */
	private List<View> mListViews = new ArrayList<View>();
	private int postion;
	private View customView;
	private BitmapUtils bu;// xUtils
	private HttpUtils http;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.yy_newsphoto_detail);
		news = (News) getIntent().getSerializableExtra("news");
		// The default of 0 opens the first image.
		postion = getIntent().getIntExtra("postion", 0);
		bu=new BitmapUtils(this);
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

	private void initControls() {
		for (int i = 0; i < news.getNglist().size(); i++) {
			mListViews.add(getLayoutInflater().inflate(
					R.layout.yy_newsphoto_detail_pager, null));

		}

		news_viewPager = (ViewPager) findViewById(R.id.news_viewpager);

		news_Adapter = new NewsDetailPagerAdapter();

		news_viewPager.setAdapter(news_Adapter);
		news_viewPager.setCurrentItem(postion);

	}

	class BtnOnclickListener implements View.OnClickListener {
		int position = 0;

		public BtnOnclickListener(int i) {
			position = i;
		}

		@Override
		public void onClick(final View v) {
			Log.i("TAG", "/sdcard/na/"
					+ news.getNglist().get(position).getName() + "");

			// The name comes from the current time, so downloading the same image twice produces
			// two separate files.
			final String savePath = "/sdcard/na/" + System.currentTimeMillis() + ".png";
			http.download(
					news.getNglist().get(position).getPath(),
					savePath, false, true,
					new RequestCallBack<File>() {
						@Override
						public void onStart() {
							super.onStart();
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(getBaseContext(), "图片下载开始!", 0).show();
							// The button stays disabled until onSuccess or onFailure re-enables
							// it, so one page cannot start parallel downloads.
							v.setEnabled(false);
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							System.out.println(responseInfo.result.getPath());
							Toast.makeText(getBaseContext(),
									"图片下载成功,保存在" + savePath + "", 0).show();
							v.setEnabled(true);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println(msg);
							Toast.makeText(getBaseContext(), "图片下载失败!", 0)
									.show();
							v.setEnabled(true);
						}
					});

		}

	}

	private class NewsDetailPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Removes the stored page view so that instantiateItem can add the same view again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			// The page was just added at index 0, and findViewById searches children in order.
			// These lookups therefore find the views of this page rather than those of a
			// neighbouring page.
			ImageView pv = (ImageView) container.findViewById(R.id.photo_pager);
			bu.display(pv, news.getNglist().get(position).getPath());
			TextView pt = (TextView) container.findViewById(R.id.num);
			// For example, position 2 in a gallery of 10 shows "3/10".
			pt.setText((position + 1) + "/" + news.getNglist().size() + "");
			TextView content = (TextView) container.findViewById(R.id.content);
			content.setText(news.getNglist().get(position).getMemo());
			Button  download=(Button) container.findViewById(R.id.download);
			// A new listener on each instantiation binds the button to this position's gallery
			// item.
			download.setOnClickListener(new BtnOnclickListener(position));
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison matches each
			// page with its key.
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, and restoreState ignores what it receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}
}
