/*
 * Shows a news category screen. onCreate notes whether the screen was opened from a push, then
 * fetches the category list over HTTP. The success callback keeps every category except code "zt"
 * and builds a title array. Only then does it put the first category's list fragment in the
 * content area and a ZxFragment holding all categories in the right-hand sliding menu.
 * switchContent later swaps the content fragment and closes the menu, and back (button or key)
 * opens NewMainActivity first when the screen came from a push.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.bean.NewsType;
import com.zm.na.bean.NewsTypeList;
import com.zm.na.fragment.ZxFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YY_NewsList extends SlidingFragmentActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key. A true value under it makes back navigation open NewMainActivity before
	 * finishing.
	 */
	public static String EXTRA_PUSH = "isPush";
	private Button back;
	private ImageButton imageButton;
	// views
	protected SlidingMenu leftRightSlidingMenu;

	private Fragment mContent;
	private LinearLayout load_progress, load_err;
	private NewsTypeList nl;
	private List<NewsType> ntlist = new ArrayList<NewsType>();
	private String[] TITLES = null;
	/**
	 * Set once in onCreate from EXTRA_PUSH, and false when the intent lacks the extra.
	 */
	private boolean isJpush = false; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yy_newslist);
		Intent it=getIntent();
		if(it!=null){
			isJpush=it.getBooleanExtra(EXTRA_PUSH, false);
		}
		getNewsType();
		initControls();
		
		// set the behind view
		setBehindContentView(new TextView(this));

		
	}

	private void initControls() {
		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		load_err = (LinearLayout) findViewById(R.id.load_err);
		back = (Button) findViewById(R.id.back_btn);
		imageButton = (ImageButton) findViewById(R.id.list);
		// Hidden until initLeftRightSlidingMenu has assigned leftRightSlidingMenu, so a tap cannot
		// reach showSecondaryMenu in onClick before the menu exists.
		imageButton.setVisibility(View.GONE);
		back.setOnClickListener(this);
		imageButton.setOnClickListener(this);

	}

	private void initLeftRightSlidingMenu() {
		// ntlist.get(0) throws when no category survived the filter. Because this runs inside the
		// success callback's try, the user then sees the failure toast instead.
		mContent = YY_NewsListFragment.newInstance(0, ntlist.get(0));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.zx_layout, mContent).commit();
		// 右边滑动菜单：分类栏目，点击后切换内容
		leftRightSlidingMenu = getSlidingMenu();
		// RIGHT mode with the category layout set as the secondary menu, which is why onClick
		// opens it with showSecondaryMenu.
		leftRightSlidingMenu.setMode(SlidingMenu.RIGHT);
		leftRightSlidingMenu.setSecondaryMenu(R.layout.sliding);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_right_fragment, ZxFragment.instance(TITLES, ntlist)).commit();
		imageButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Called with a new content fragment; it replaces whatever is in zx_layout and slides the menu
	 * closed so the new list is visible.
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.zx_layout, fragment).commit();
		getSlidingMenu().showContent();
	}

	private void getNewsType() {

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://app.newsportal.example:7080/client_news_category!list.do",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo.result);
							int state = jo.getInt("status");
							// Only status 0 fills ntlist. For any other status nl has not been
							// assigned, so the nl.getNlist() call below throws and the catch shows
							// the failure toast.
							if (state == 0) {
								nl = new NewsTypeList();
								JSONArray ja = jo.getJSONArray("content");

								for (int i = 0; i < ja.length(); i++) {
									JSONObject cj = ja.getJSONObject(i);
									// 跳过专题分类
									if(!cj.getString("code").equals("zt")){
									NewsType nt = new NewsType();
									nt.setId(cj.getString("id"));
									nt.setName(cj.getString("name"));
									ntlist.add(nt);
									}
								}
								nl.setNlist(ntlist);
								
							}
							
							// One title per kept category in server order, so TITLES[i] names
							// ntlist.get(i).
							TITLES = new String[nl.getNlist().size()];
							for (int i = 0; i < TITLES.length; i++) {
								TITLES[i] = nl.getNlist().get(i).getName();
							}
							initLeftRightSlidingMenu();
						} catch (Exception e) {
							nl = null;
							Toast.makeText(YY_NewsList.this, "加载失败....",
									Toast.LENGTH_SHORT).show();

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						nl = null;
						Toast.makeText(YY_NewsList.this, "加载失败....",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			if(isJpush){
				startActivity(new  Intent(this, NewMainActivity.class));
			}
			finish();
			break;
		case R.id.list:
			leftRightSlidingMenu.showSecondaryMenu(true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is handled here; repeated events while the key is
		// held go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// opened from a push: go back to the main screen
			if(isJpush){
				startActivity(new  Intent(this, NewMainActivity.class));
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	

}
