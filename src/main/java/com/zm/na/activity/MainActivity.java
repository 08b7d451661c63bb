/*
 * Runs the home screen. The first three bottom-bar items switch between fragments embedded in the
 * layout, and the last three open the separate activities listed in TAB_SCREENS.
 * setFragementIndecator finds the fragments, shows the default one and wires the bar listener.
 * load starts each fragment's first data request once, tracked in isLoad. onCreate also starts a
 * background thread that fetches a push start time and saves it in the "user_set" preferences.
 * Back must be pressed twice within two seconds to quit, and activity results are passed to the
 * third fragment.
 */
package com.zm.na.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.zm.na.R;
import com.zm.na.fragment.TabThreeFragment;
import com.zm.na.fragment.TabTwoFragment;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.view.BottomBar;

public class MainActivity extends FragmentActivity {
	/**
	 * Six slots indexed like the bottom-bar items. They are filled by setFragementIndecator before
	 * any listener or load call uses them.
	 */
	private Fragment[] mFragments;
	/**
	 * One flag per bar index, set after load has handled that index, so switching back to a tab
	 * does not resend its request.
	 */
	private boolean[] isLoad;
	/**
	 * Time in ms of the back press that last showed the toast. It starts at 0, so the first press
	 * always falls outside the 2000 ms window.
	 */
	private long mExitTime;
	private TabThreeFragment threeFragment;
	/** 第四到第六个标签（fragment_five、fragment_four、fragment_six）的界面是单独的Activity */
	private static final Class<?>[] TAB_SCREENS = { LiveActivity.class, GovHotLineActivity.class, SettingActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Must follow setContentView, because the fragment lookups search the inflated layout.
		setFragementIndecator(0);
		getPullstartTime();
	}

	/**
	 * 获取推送开始时间并保存
	 */
	public void getPullstartTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url="http://app.district.example:7080/client_load!start.do";
					// NetWorkUtils.Get makes a network call, which is why this runs on its own
					// thread rather than the main thread.
					String starttime=NetWorkUtils.Get(url);
					System.out.println("推送开始时间:"+starttime);
					// Null or empty responses leave any previously stored value untouched.
					// Otherwise the value is trimmed before it is stored.
					if (starttime!=null&&!starttime.equals("")) {
						SharedPreferences	sp = getApplicationContext()
								.getSharedPreferences("user_set", Context.MODE_PRIVATE);
						sp.edit().putString("starttime", starttime.trim()).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}



	/*
	 * 设置首页tab演示
	 */
	public void setFragementIndecator(int whichIsDefault) {
		// Both arrays are recreated on every call, so calling this again clears every isLoad flag.
		mFragments = new Fragment[6];
		isLoad = new boolean[6];
		mFragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_one);
		mFragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_two);
		mFragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragment_three);
		mFragments[3] = getSupportFragmentManager().findFragmentById(R.id.fragment_five);
		mFragments[4] = getSupportFragmentManager().findFragmentById(R.id.fragment_four);
		mFragments[5] = getSupportFragmentManager().findFragmentById(R.id.fragment_six);

		// Hide and show are in one transaction with show last, so the default fragment ends up
		// visible and the other two are hidden.
		getSupportFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.show(mFragments[whichIsDefault])
				.commit();
		BottomBar indicator = (BottomBar) findViewById(R.id.indicator);
		BottomBar.setIndicator(whichIsDefault);
		indicator.setOnIndicateListener(new BottomBar.OnIndicateListener() {

			@Override
			public void onIndicator(View button, int which) {
				// Items 3 to 5 map to TAB_SCREENS[0..2]. For example, which = 4 starts
				// TAB_SCREENS[1], GovHotLineActivity. The visible fragment stays as it is and load
				// is skipped.
				if (which > 2) {
					startActivity(new Intent(MainActivity.this, TAB_SCREENS[which - 3]));
					return;
				}
				getSupportFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2])
						.show(mFragments[which]).commit();
				load(which);
			}
		});
		// For the default tab 0 this only logs, but it still marks index 0 as loaded.
		load(whichIsDefault);
	}

	/**
	 * 加载view中的数据
	 * 
	 * @param which
	 */
	private void load(int which) {
		if (isLoad[which] == false) {
			switch (which) {
			case 0:
				System.out.println("tab one  data  sendrequest  start......");
				break;
			case 1:
				System.out.println("tab two  data  sendrequest  start......");
				TabTwoFragment twoFragment = (TabTwoFragment) mFragments[1];
				// Passes the fragment's own page and pageSize fields as the request arguments.
				twoFragment.sendRequest(twoFragment.page, twoFragment.pageSize);
				break;
			case 2:
				System.out.println("tab three  data  sendrequest  start......");
				threeFragment = (TabThreeFragment) mFragments[2];
				threeFragment.sendRequest();
				break;
			case 3:
				System.out.println("tab four  data  sendrequest  start......");
				break;
			case 4:
				System.out.println("tab five data  sendrequest  start......");
				break;
			case 5:
				System.out.println("tab six data  sendrequest  start......");
				break;
			default:
				break;
			}
			// Set whether or not the request later succeeds. Indexes whose case only logs are
			// marked too.
			isLoad[which] = true;
		}
	}

	/**
	 * 相应系统返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercept;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, presses at 10000 and 11500 ms: the first shows the toast and stores
			// 10000, and the second is 1500 ms later, so the process exits. A press at 12500
			// instead would show the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出智慧南岸", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else {
				System.exit(0);
			}
			// The back key is always consumed here, so the activity is never finished the normal
			// way.
			intercept = true;
		} else {
			intercept = super.onKeyDown(keyCode, event);
		}
		return intercept;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the third fragment, whatever the requestCode.
		mFragments[2].onActivityResult(requestCode, resultCode, data);
	}

}
