/*
 * Shows a two-page tab screen: page 0 holds the fact list for the fixed cid and page 1 holds the
 * user's own facts, switched by swiping or by the two tab bars. Page 1 loads lazily. The first
 * time it is selected, its isLoads flag decides whether to request its data or, when the stored
 * login flag is false, to open LoginActivity. onActivityResult then loads the page once a login
 * returns. User id, key and login state all come from the "user_set" preferences.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.fragment.FactTableFragment;
import com.zm.na.fragment.MyFactTableFragment;

import java.util.ArrayList;
import java.util.List;

//事实列表Activity
public class FactTableV2Activity extends FragmentActivity {
	private FactTableFragment fact;
	private MyFactTableFragment myFact;
	private List<Fragment> fragments;
	/**
	 * Index-aligned with fragments: one flag per page saying whether its data has already been
	 * requested. Page 0 starts true and page 1 starts false.
	 */
	private List<Boolean> isLoads;

	private TextView mTvBack;
	private RelativeLayout mRlLeftTab;
	private RelativeLayout mRlRightTab;
	private ViewPager mVpContent;

	/**
	 * Passed unchanged to both fragments as their category id.
	 */
	private String cid = "d140662309qp1470";
	/**
	 * Both uid and ukey are filled from preferences in initData and become empty strings, not
	 * null, when nothing is stored.
	 */
	private String uid = null;
	private String ukey = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏的代码必须写在setContentView之前，否则会报错
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_facttablev2);

		// initView must run first, because initData sets the adapter and listeners on the views it
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		mTvBack = (TextView) findViewById(R.id.facttable_head_back);
		mRlLeftTab = (RelativeLayout) findViewById(R.id.facttable_left_tab);
		mRlRightTab = (RelativeLayout) findViewById(R.id.facttable_right_tab);
		mVpContent = (ViewPager) findViewById(R.id.facttable_viewpager);
	}

	private void initData() {

		// Mode 0 is MODE_PRIVATE. The reference is final because the page listener reads the login
		// flag from it again on every page change.
		final SharedPreferences sp = getSharedPreferences("user_set", 0);
		uid = sp.getString("user_id", "");
		ukey = sp.getString("user_key", "");

		fragments = new ArrayList<Fragment>();
		isLoads = new ArrayList<Boolean>();

		fact = new FactTableFragment(cid);
		// 重建时ViewPager显示的是系统恢复的那个实例
		myFact = (MyFactTableFragment) getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.facttable_viewpager + ":1");
		if (myFact == null) {
			myFact = new MyFactTableFragment(uid, cid, ukey);
		}
		// Insertion order fixes the page index (fact at 0, myFact at 1), and each isLoads add must
		// follow its fragment so the two lists stay aligned.
		fragments.add(fact);
		isLoads.add(true);
		fragments.add(myFact);
		isLoads.add(false);

		FactTabAdapter adapter = new FactTabAdapter(getSupportFragmentManager(), fragments);
		mVpContent.setAdapter(adapter);

		mTvBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRlLeftTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mVpContent.setCurrentItem(0);
			}
		});

		mRlRightTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Last index, which is 1 with the two pages added above.
				mVpContent.setCurrentItem(fragments.size() - 1);
			}
		});

		mVpContent.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only a page still flagged false does anything, so selecting page 0 never
				// triggers a request.
				if (!isLoads.get(position)) {
					// The login flag is read fresh on each selection, so a login made after this
					// screen opened is seen.
					if (!sp.getBoolean("user_login", false)) {
						// 8 is the value of View.GONE. The flag stays false here, so selecting
						// page 1 again without logging in reopens the login screen.
						myFact.setBarVisiable(8);
						System.out.println("没有登录，进行登陆操作.....");

						Intent intent = new Intent(FactTableV2Activity.this, LoginActivity.class);
						intent.putExtra("jump", 601);
						// Started with request code 600 and extra jump=601. The reply is matched
						// in onActivityResult by result code, not by this request code.
						startActivityForResult(intent, 600);
					} else {
						myFact.setBarVisiable(View.VISIBLE);
						myFact.sendDataRequest();
						// add(position, true) inserts rather than replaces, so get(1) now reads
						// true (the old false moves to index 2) and later selections skip the
						// request.
						isLoads.add(position, true);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the returned result code is 600. It rereads id and key because the login
		// may have changed them, then shows the bar and requests data. isLoads is left as it was.
		if (resultCode == 600) {
			SharedPreferences sp = getSharedPreferences("user_set", 0);
			myFact.setUser(sp.getString("user_id", ""), sp.getString("user_key", ""));
			myFact.setBarVisiable(View.VISIBLE);
			myFact.sendDataRequest();
		}
	}

	/**
	 * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment tagged
	 * for that position, so restored fragments are reused instead.
	 */
	public class FactTabAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public FactTabAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed on notifyDataSetChanged, so the pager detaches and
			// re-instantiates each page rather than keeping it.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
