/*
 * Shows a travel item's gallery as swipeable pages, opening at the index passed in the "postion"
 * extra. onCreate reads the Travel from the "tl" extra. initControls then inflates one page view
 * per gallery entry and hands them to a ViewPager. The pager's adapter fills each page with its
 * image, an "n/total" counter, the memo text and a download button. The button saves the picture
 * under /sdcard/na/ by the entry's name, refuses names that resolve outside that directory, and
 * disables itself while the transfer runs.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.zm.na.bean.Travel;
import com.zm.na.bean.TravelGallery;
import com.zm.na.util.YY_ActionBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 景点风景图片
 * 
 */
public class YY_TravelGridDetail extends SherlockFragmentActivity {

	private ViewPager food_viewPager;
	private TravelDetailPagerAdapter food_Adapter;
	private BitmapUtils bu;
	private Travel travel;
	private int postion;
	private HttpUtils http;
	private View customView;
	/**
	 * One page view per gallery entry, in gallery order; the views live as long as the activity
	 * and are re-added by instantiateItem, so the page count equals the gallery size.
	 */
	private List<View> mListViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_foodgrid_detail);
		travel = (Travel) getIntent().getSerializableExtra("tl");
		postion = getIntent().getIntExtra("postion", 0);
		bu = new BitmapUtils(this);
		http = new HttpUtils();
		initActionBar();
		initControls();
	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "图片浏览");
	}

	/**
	 * Canonical paths resolve "." and ".." segments, so the check sees where a name really lands.
	 * The target must start with the base plus a separator: base "/sdcard/na/" becomes
	 * "/sdcard/na", so "/sdcard/na/a.jpg" passes, while a name of "../a.jpg" gives "/sdcard/a.jpg"
	 * and fails. A sibling such as "/sdcard/nax/a.jpg" also fails. Any IOException counts as
	 * outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void initControls() {
		for (int i = 0; i < travel.getTglist().size(); i++) {
			mListViews.add(getLayoutInflater().inflate(R.layout.yy_foodgrid_detail_pager, null));
		}
		food_viewPager = (ViewPager) findViewById(R.id.food_viewpager);
		food_Adapter = new TravelDetailPagerAdapter();
		food_viewPager.setAdapter(food_Adapter);
		food_viewPager.setCurrentItem(postion);

	}

	private class TravelDetailPagerAdapter extends PagerAdapter {

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// 返回数量
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View collection, final int position) {

			((ViewPager) collection).addView(mListViews.get(position), 0);

			ImageView pv = (ImageView) collection.findViewById(R.id.photo_pager);
			bu.display(pv, travel.getTglist().get(position).getPath());

			TextView pt = (TextView) collection.findViewById(R.id.num);
			// The counter is 1-based: position 0 of 5 entries shows "1/5".
			int now = position + 1;
			int total = travel.getTglist().size();
			String s = String.valueOf(now);
			pt.setText(new StringBuilder(s).append("/").append(total).toString());

			TextView content = (TextView) collection.findViewById(R.id.content);
			content.setText(travel.getTglist().get(position).getMemo());

			Button download = (Button) collection.findViewById(R.id.download);
			download.setOnClickListener(new BtnOnclickListener(position));

			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * Only detaches the view; it stays in mListViews so instantiateItem can add it again.
		 */
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView(mListViews.get(position));
		}

	}

	class BtnOnclickListener implements View.OnClickListener {
		int position = 0;

		public BtnOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(final View v) {
			// The name comes from the entry data, so the path is checked before anything starts; a
			// rejected name only shows the failure toast and nothing is fetched.
			String target = "/sdcard/na/" + travel.getTglist().get(position).getName();
			if (!isInsideDir("/sdcard/na/", target)) {
				Toast.makeText(getBaseContext(), "图片下载失败!", 0).show();
				return;
			}
			http.download(travel.getTglist().get(position).getPath(),
					target, false,
					true, new RequestCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
							Toast.makeText(getBaseContext(), "图片下载开始!", 0).show();
							// The tapped button stays disabled until success or failure re-enables
							// it, so one page cannot start overlapping downloads of the same file.
							v.setEnabled(false);
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							System.out.println(responseInfo.result.getPath());
							Toast.makeText(getBaseContext(), "图片下载成功,保存在na目录下!", 0).show();
							v.setEnabled(true);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getBaseContext(), "图片下载失败!", 0).show();
							v.setEnabled(true);
						}
					});
		}

	}
}
