/*
 * Shows the user's favorites, filtered by tag, in a list, with a sliding drawer holding the tag
 * list. On start, a login flag in SharedPreferences decides whether to fetch favorites through
 * CollectListHelper or to open LoginActivity; a login result code of 6 triggers the same fetch.
 * Both favorite and tag requests report back through one handler, using four distinct message
 * codes. Favorites page with page/mMaxPage and tags with tPage/mTmaxPage, each advanced by its own
 * scroll-to-bottom listener. The tag list is requested after the first favorites response, whether
 * it succeeded or failed. Picking a tag resets paging and reloads favorites for that tag. Drawer
 * callbacks hide or show the favorites list through isEnd.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zm.na.R;
import com.zm.na.adapter.CollectListAdapter;
import com.zm.na.adapter.UnTabDialogAdapter;
import com.zm.na.entity.TabCollectEntity;
import com.zm.na.entity.TabDirEntity;
import com.zm.na.entity.TabEntity;
import com.zm.na.helper.CollectListHelper;
import com.zm.na.sql.DataBaseManager;
import com.zm.na.view.MultiDirectionSlidingDrawer;

import java.util.List;

/**
 * 我的收藏activity
 */
public class MyCollectActivity extends Activity implements MultiDirectionSlidingDrawer.OnDrawerCloseListener,
		MultiDirectionSlidingDrawer.OnDrawerOpenListener, MultiDirectionSlidingDrawer.OnDrawerScrollListener {
	private MultiDirectionSlidingDrawer mDrawer;
	private ListView mListView;

	private ProgressBar mBar;
	private ProgressBar mTypeBar;
	private ListView mTypeListView;
	private SharedPreferences sp;
	private String userId;
	private String userKey;
	/**
	 * True while the drawer is open; read by the delayed visibility check in onScrollEnded.
	 */
	private boolean isEnd;
	private int page = 1;
	private int tPage = 1;
	private int pageSize = 10;
	/**
	 * The four codes are distinct so one handler can route favorite results and tag results from
	 * the same helper.
	 */
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	private static final int T_ERROR = 1002;
	private static final int T_SUCCESS = 1003;

	private DataBaseManager mBaseManager;
	private CollectListAdapter adapter;
	private UnTabDialogAdapter tAdapter;

	private CollectListHelper helper;
	/**
	 * Upper bound for tag paging, taken from the tag response's total count.
	 */
	private int mTmaxPage = 1;
	/**
	 * Tag whose favorites are shown; next-page requests reuse it so paging stays within the
	 * selected tag.
	 */
	private String mTagId = "0";
	/**
	 * Upper bound for favorite paging, read from the first item of a non-empty response.
	 */
	private int mMaxPage = 1;

	private List<TabEntity> mlist;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden for every message, including tag results, since all requests share this
			// handler.
			mBar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:// 收藏获取失败，
				String errstr = (String) msg.obj;
				// On the first page, an error whose text starts with the invalid-signature message
				// adds a login hint before the "no favorites under this tag" toast; later pages
				// just report a fetch failure.
				if (page == 1) {
					if (errstr != null && errstr.startsWith("无效的用户签名!")) {
						Toast.makeText(MyCollectActivity.this, "很久没有登录了，去更多页面中登录一下吧!", Toast.LENGTH_SHORT).show();
					}
					Toast.makeText(MyCollectActivity.this, "该标签下，还没有添加收藏!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyCollectActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
				// Tags are still loaded after a failed favorites request, but only while no tag
				// adapter exists, so repeated errors do not request the first tag page again.
				if (tAdapter == null) {
					helper.sendListRquest(sp.getString("user_id", ""), sp.getString("user_key", ""), T_ERROR, T_SUCCESS,
							tPage, pageSize, handler);
				}
				mDrawer.setVisibility(View.VISIBLE);
				break;
			case SUCCESS:// 收藏列表获取成功，
				final List<TabCollectEntity> list = (List<TabCollectEntity>) msg.obj;
				// An empty page leaves the previous mMaxPage in place.
				if (!list.isEmpty()) {
					mMaxPage = list.get(0).getMaxpage();
				}

				mListView.setVisibility(View.VISIBLE);

				// The first successful response shows the drawer, starts the tag request, creates
				// the adapter and attaches the paging listener once.
				if (adapter == null) {
					mDrawer.setVisibility(View.VISIBLE);
					helper.sendListRquest(sp.getString("user_id", ""), sp.getString("user_key", ""), T_ERROR,
							T_SUCCESS, tPage, pageSize, handler);
					adapter = new CollectListAdapter(list, MyCollectActivity.this);
					mListView.setAdapter(adapter);
					mListView.setOnScrollListener(new AbsListView.OnScrollListener() {// 滚动刷新监听

								@Override
								public void onScrollStateChanged(AbsListView view, int scrollState) {
									if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 表示停止
										if (view.getLastVisiblePosition() == view.getCount() - 1) {// 拉到底了
											// With page 1 and mMaxPage 3, reaching the bottom
											// requests page 2, then page 3, and after that
											// nothing.
											if (page + 1 <= mMaxPage) {// 换页加载
												helper.sendCollectListRequest(userId, mTagId, userKey, ERROR, SUCCESS,
														++page, pageSize, handler);
											}
										}
									}
								}

								@Override
								public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
										int totalItemCount) {
								}

							});
				} else {
					// Page 1 means a first load or a tag switch (the item click resets page), so
					// the list is replaced; any later page is appended.
					if (page == 1) {
						adapter.update(list);
					} else {
						adapter.add(list);
						adapter.notifyDataSetChanged();
					}

				}
				break;
			case T_ERROR:// 标签获取失败
				if (tPage == 1) {
					Toast.makeText(MyCollectActivity.this, "还没有添加标签", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyCollectActivity.this, "获取标签失败", Toast.LENGTH_SHORT).show();
				}

				break;
			case T_SUCCESS:// 标签获取成功
				mTypeBar.setVisibility(View.GONE);
				TabDirEntity entity = (TabDirEntity) msg.obj;

				// The first tag response builds the list and appends a "未分类" entry with id "0".
				// Later pages are only added to the existing adapter.
				if (tAdapter == null) {
					mTmaxPage = entity.getTotalCount();
					mlist = entity.getContent();
					TabEntity et = new TabEntity();
					et.setName("未分类");
					et.setId("0");
					mlist.add(et);// 未分类
					tAdapter = new UnTabDialogAdapter(MyCollectActivity.this, mlist);
					mTypeListView.setAdapter(tAdapter);
					mTypeListView.setVisibility(View.VISIBLE);

					mTypeListView.setOnScrollListener(new AbsListView.OnScrollListener() {// 滚动刷新监听

								@Override
								public void onScrollStateChanged(AbsListView view, int scrollState) {
									if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 表示停止
										if (view.getLastVisiblePosition() == view.getCount() - 1) {// 拉到底了,标签只需要开始或结束
											// With tPage 1 and mTmaxPage 2, one more tag page is
											// requested; the comparison uses the server's total
											// count as the page limit.
											if (tPage + 1 <= mTmaxPage) {// 换页加载
												helper.sendListRquest(userId, userKey, T_ERROR, T_SUCCESS, ++tPage,
														pageSize, handler);
											}
										}
									}
								}

								@Override
								public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
										int totalItemCount) {
								}

							});

					mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {// 点击收藏标签
							TabEntity entity = (TabEntity) tAdapter.getItem(position);
							// Resetting page makes the coming SUCCESS replace the list instead of
							// appending to the previous tag's items.
							page = 1;// 切换标签重置页码
							mTagId = entity.getId();
							helper.sendCollectListRequest(userId, entity.getId(), userKey, ERROR, SUCCESS, page,
									pageSize, handler);
							if (mDrawer.isOpened()) {
								mDrawer.closeDrawer();
							}

						}
					});
				} else {
					tAdapter.add(entity.getContent());
					tAdapter.notifyDataSetChanged();
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mycollect);

		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		mBar = (ProgressBar) findViewById(R.id.mycollect_bar);
		mTypeBar = (ProgressBar) findViewById(R.id.pen_content_bar);

		mListView = (ListView) findViewById(R.id.mycollect_listview);
		mTypeListView = (ListView) findViewById(R.id.pen_content_listview);

		// Credentials are cached in fields here; some requests later read them from the
		// preferences again instead.
		sp = getSharedPreferences("user_set", MODE_PRIVATE);// 读取用户登录信息
		userId = sp.getString("user_id", "");// 获取用户id
		userKey = sp.getString("user_key", "");// 获取userkey

		mBaseManager = new DataBaseManager(this);
		helper = new CollectListHelper();
		mDrawer.setOnDrawerOpenListener(this);
		mDrawer.setOnDrawerCloseListener(this);
		mDrawer.setOnDrawerScrollListener(this);
		// The drawer stays hidden until the first favorites response arrives.
		mDrawer.setVisibility(View.GONE);

		findViewById(R.id.mycollect_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		checkUserLogin();
	}

	/**
	 * 检查用户登录状态
	 */
	public void checkUserLogin() {
		// Without the stored login flag, no request is made and LoginActivity is opened instead.
		boolean isLogin = sp.getBoolean("user_login", false);
		if (isLogin) {// 成功登陆--获取服务端数据
			System.out.println("登录状态,从服务端获取收藏信息");
			// The first request uses tag "0" and the current page, which is 1 at this point.
			helper.sendCollectListRequest(userId, "0", userKey, ERROR, SUCCESS, page, pageSize, handler);// 标签全部
		} else {
			Intent intent = new Intent(MyCollectActivity.this, LoginActivity.class);
			// onActivityResult acts only on the result code, not on this request code.
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Reads a page of favorites from the local database on a background thread and reports through
	 * the same SUCCESS and ERROR codes, so the handler treats it like a server result. A null or
	 * empty result, or an exception, becomes ERROR.
	 */
	public void sendLocalRequest(final int page, final int pageSize) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				Message msg = new Message();
				try {
					List<TabCollectEntity> mCollectEntities = mBaseManager.queryCollect(page, pageSize);
					if (mCollectEntities != null && mCollectEntities.size() > 0) {
						msg.what = SUCCESS;
						msg.obj = mCollectEntities;
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void displayLocalCollect(List<TabCollectEntity> list) {
	}

	/**
	 * 抽屉事件
	 */
	@Override
	public void onDrawerClosed() {
		// Together with onDrawerOpened, keeps isEnd equal to the drawer's open state.
		isEnd = false;
	}

	@Override
	public void onDrawerOpened() {
		isEnd = true;
	}

	@Override
	public void onScrollStarted() {
		// The favorites list is hidden while the drawer is being dragged.
		mListView.setVisibility(View.GONE);
	}

	@Override
	public void onScrollEnded() {
		// Both branches wait one second and then show the list only if isEnd is false. The delay
		// means the open or closed callback's value is used rather than the state at the moment
		// scrolling ended.
		if (!mDrawer.isOpened()) {
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isEnd) {
						mListView.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.VISIBLE);
					}
				}
			}, 1000);
		} else {
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isEnd) {
						mListView.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.VISIBLE);
					}
				}
			}, 1000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("登录页返回的状态码：" + resultCode);
		switch (resultCode) {
		// Result code 6 comes back from the login screen. The same intent is passed on to this
		// activity's caller, the cached credentials are refreshed, and favorites are reloaded for
		// tag "0".
		case 6:
			Bundle bundle = data.getExtras();
			String code = bundle.getString("login_code");
			System.out.println("结果状态码：" + code);
			setResult(6, data);
			userId = sp.getString("user_id", "");
			userKey = sp.getString("user_key", "");
			helper.sendCollectListRequest(sp.getString("user_id", ""), "0", sp.getString("user_key", ""), ERROR,
					SUCCESS, page, pageSize, handler);
			break;
		}

	}

}
