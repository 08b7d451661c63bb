/*
 * Shows a paged news list whose header holds an auto-rotating banner of up to five images.
 * onCreate inflates the header and collects its indicator dots, onActivityCreated binds the layout
 * views, and init attaches the header and requests page 1. Each network call runs on its own
 * thread and reports back to handler with a message code, and the view changes are made in
 * handleMessage. The first successful list response takes out the "zt" item, whose id drives a
 * second request for banner images. A scheduled executor then advances currentItem every four
 * seconds until onDestroy stops it.
 */
package com.zm.na.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.activity.NewsDetailActivity;
import com.zm.na.adapter.MyPagerAdapter;
import com.zm.na.adapter.NewsHeadAdapter;
import com.zm.na.entity.NewHeadDirEntity;
import com.zm.na.entity.NewsCategoryEntity;
import com.zm.na.entity.NewsHead;
import com.zm.na.entity.NewsItemEntity;
import com.zm.na.util.BitmapManager;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.view.CustormListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新闻列表
 */
public class TabOneFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Message codes read by handler: SUCCESS and ERROR come from the list request, the HEAD_ codes
	 * from the banner request, and HEAD_ITEM from ScrollTask.
	 */
	private static final int SUCCESS = 1001;// 加载成功
	private static final int ERROR = 1000;// 加载失败
	private ProgressBar mBar;
	private ProgressBar mHeadBar;
	private CustormListView mListView;
	private RelativeLayout content;
	/**
	 * Page number of the latest list request. The scroll listener increments it before requesting,
	 * and displayError uses page == 1 to tell the first load from later ones.
	 */
	private int page = 1;
	private int pageSize = 10;
	private Activity activity;
	private NewsHeadAdapter mAdapter;
	private View parent;
	private View mHeadView;
	private FrameLayout head_main;
	private ViewPager head_viewpager;
	/**
	 * Holds the five header dots gathered in onCreate; their count caps how many banner images are
	 * shown.
	 */
	private List<View> dots = new ArrayList<View>();
	/**
	 * Created anew in each displayHeadContent call; onDestroy shuts down whichever executor this
	 * field holds at that moment.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Banner pages. displayDoct appends inflated pages here, and the pager adapter and
	 * inselectView read them by position.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * Banner position shared by ScrollTask, which advances it on the executor thread, and
	 * onPageSelected, which sets it when the shown page changes.
	 */
	private int currentItem = 0;
	/**
	 * Set from the response's total count on the request thread. The scroll listener asks for
	 * another page only while page + 1 does not exceed it.
	 */
	protected int maxpage;
	private BitmapManager mBitmapManager;
	private static final int HEAD_ITEM = 1005;
	private static final int HEAD_SUCCESS = 1003;// 加载成功
	private static final int HEAD_ERROR = 1004;// 加载失败
	/**
	 * Banner items after truncation to the dot count. Its size is the modulus in ScrollTask, and
	 * inselectView indexes it in step with views.
	 */
	private List<NewsHead> list;
	/**
	 * Last list item whose code is "zt", removed from the list by query; its id is the only
	 * parameter of the banner request.
	 */
	private NewsItemEntity zt;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parent = getView();
		activity = getActivity();
		mBar = (ProgressBar) parent.findViewById(R.id.tab1_bar);
		mListView = (CustormListView) parent.findViewById(R.id.tab1_listview);
		content = (RelativeLayout) parent.findViewById(R.id.tab1_content);
		// mHeadView was inflated in onCreate, which runs before this callback, so the banner
		// widgets can be looked up here.
		mHeadBar = (ProgressBar) mHeadView.findViewById(R.id.news_head_main_bar);
		head_main = (FrameLayout) mHeadView.findViewById(R.id.news_head_main_vp);
		head_viewpager = (ViewPager) mHeadView.findViewById(R.id.news_head_vp);
		init();
	}

	/**
	 * Handler() with no arguments binds to the looper of the thread that constructs the fragment.
	 * The worker threads and ScrollTask hand their results here instead of touching views
	 * themselves. Codes that match no case are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				displayError();
				break;
			case SUCCESS:
				NewsCategoryEntity entity = (NewsCategoryEntity) msg.obj;
				displayContent(entity);
				break;
			case HEAD_SUCCESS:
				NewHeadDirEntity head = (NewHeadDirEntity) msg.obj;
				displayHeadContent(head);
				break;
			case HEAD_ERROR:
				mHeadBar.setVisibility(View.GONE);
				break;
			case HEAD_ITEM:
				// When the index differs from the page shown, the pager calls onPageSelected,
				// which binds the new page's image, title and click target.
				head_viewpager.setCurrentItem(currentItem);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent so that init can add it to the list as a header; its dots,
		// title, bar and pager are looked up from it later.
		mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.news_head_bimg, null);
		dots = new ArrayList<View>();
		// The order of these five dots is the position order used by displayDoct and
		// displayDotsSelect.
		dots.add(mHeadView.findViewById(R.id.v_dot0));
		dots.add(mHeadView.findViewById(R.id.v_dot1));
		dots.add(mHeadView.findViewById(R.id.v_dot2));
		dots.add(mHeadView.findViewById(R.id.v_dot3));
		dots.add(mHeadView.findViewById(R.id.v_dot4));
		mBitmapManager = new BitmapManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab1, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when no banner was started, for example with no "zt" item or an empty image list.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 初始化
	 */
	public void init() {
		// The header is added before displayContent sets the adapter, so it takes list position 0
		// and is counted by getCount.
		mListView.addHeaderView(mHeadView);
		sendNewsListRequest(page, pageSize);
	}

	/**
	 * 根据请求参数发送http请求获取新闻列表
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页的条目数
	 */
	public void sendNewsListRequest(final int page, final int pageSize) {
		final String url = "http://portal.example:7080/client_news_category!list.do";
		// Each call starts a new thread, so two overlapping requests can report back in either
		// order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Page and size are sent as name-value pairs; for page 2 and size 10 they are
				// pager.pageNumber=2 and pager.pageSize=10.
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize + ""));

				String json = NetWorkUtils.Post(url, params);
				System.out.println(json);
				try {
					NewsCategoryEntity entity = new Gson().fromJson(json, NewsCategoryEntity.class);
					// Status "0" counts as success. A null entity fails this test, and any
					// exception thrown while parsing or checking is caught below; both end as
					// ERROR.
					if (entity != null && entity.getStatus().equals("0")) {
						// Set before the message is sent, so the scroll listener installed for
						// this page compares against the new total.
						maxpage = entity.getTotalCount();
						msg.what = SUCCESS;
						msg.obj = entity;
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// Once parsing is decided, one message carries either SUCCESS with the entity or
				// ERROR.
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void sendHeadImg(final String id) {
		final String url = "http://portal.example:7080/client_news!headList.do";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fid", id));

				String json = NetWorkUtils.Post(url, params);
				try {
					NewHeadDirEntity entity = new Gson().fromJson(json, NewHeadDirEntity.class);
					System.out.println("图片集：" + json);
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = HEAD_SUCCESS;
						msg.obj = entity;
					} else {
						msg.what = HEAD_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = HEAD_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Takes every item whose code is "zt" out of the entity's own content list in place and
	 * returns the same entity. With several such items zt ends as the last one; with none, zt
	 * keeps its earlier value.
	 */
	public NewsCategoryEntity query(NewsCategoryEntity entity) {
		List<NewsItemEntity> list = entity.getContent();
		Iterator<NewsItemEntity> iterator = list.iterator();
		while (iterator.hasNext()) {
			NewsItemEntity item = iterator.next();
			if (item.getCode().equals("zt")) {
				zt = item;
				// Removal goes through the iterator so the list can shrink during the loop without
				// a ConcurrentModificationException.
				iterator.remove();
			}
		}
		return entity;
	}

	/**
	 * 设置新闻列表内容
	 * 
	 * @param entity
	 *            新闻分类数据
	 * 
	 */
	public void displayContent(NewsCategoryEntity entity) {
		mBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// The first successful response builds the adapter and starts the banner request with the
		// "zt" item's id; without a "zt" item there is no banner. Later pages are only appended.
		if (mAdapter == null) {
			query(entity);
			mAdapter = new NewsHeadAdapter(activity, entity.getContent());
			mListView.setAdapter(mAdapter);
			if (zt != null) {
				sendHeadImg(zt.getId());
			} else {
				mHeadBar.setVisibility(View.GONE);
			}
		} else {
			mAdapter.add(entity.getContent());
			mAdapter.notifyDataSetChanged();
		}
		// A new listener replaces the previous one each time a page is displayed.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on any scroll-state change once the last position is visible, and getCount
				// includes the header. For example, page 1 with maxpage 3 requests page 2, while
				// at page 3 nothing more is requested.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && page + 1 <= maxpage) {
					// page is incremented before the request. If that page then fails, page keeps
					// the higher number and displayError takes the toast branch.
					sendNewsListRequest(++page, pageSize);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 加载失败
	 */
	public void displayError() {
		mBar.setVisibility(View.GONE);
		// Only a failed first page swaps the list for the reload background; later failures leave
		// the loaded rows in place.
		if (page == 1) {
			mListView.setVisibility(View.GONE);
			content.setBackgroundResource(R.drawable.reload);
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					content.setBackgroundColor(Color.WHITE);
					mBar.setVisibility(View.VISIBLE);
					// Retries with the current page, which is 1 on this path.
					sendNewsListRequest(page, pageSize);

				}
			});
		} else {
			Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows at most dots.size() banner images; for example, 7 items are cut to the first 5. A null
	 * or empty list leaves the header progress bar showing.
	 */
	public void displayHeadContent(NewHeadDirEntity head) {
		list = head.getContent();
		if (list != null && list.size() > 0) {
			if (list.size() > dots.size()) {
				// subList is a view backed by the response's list, and later reads of list go
				// through it.
				list = list.subList(0, dots.size());
			}
			final int length = list.size();
			mHeadBar.setVisibility(View.GONE);
			// 加载点
			displayDoct(length);
			head_main.setVisibility(View.VISIBLE);
			// views must already hold one page per item, which displayDoct ensures just above.
			head_viewpager.setAdapter(new MyPagerAdapter(views));
			head_viewpager.setOnPageChangeListener(this);
			head_viewpager.setCurrentItem(0);
			// Page 0 is already current, so onPageSelected does not fire for it; it is bound
			// explicitly here.
			inselectView(0, list);

			// 每四秒钟播放一次图片
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// The first advance comes after 1 second, then one every 4 seconds on the executor's
			// single thread.
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
		}
	}

	// 设置视图和圆点
	public void displayDoct(int length) {
		// Shows the first length dots, hides the rest and appends length new pages to whatever
		// views already holds. A length outside 1 to 5 changes nothing.
		switch (length) {
		case 1:
			dots.get(0).setVisibility(View.VISIBLE);
			dots.get(1).setVisibility(View.GONE);
			dots.get(2).setVisibility(View.GONE);
			dots.get(3).setVisibility(View.GONE);
			dots.get(4).setVisibility(View.GONE);
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			break;
		case 2:
			dots.get(0).setVisibility(View.VISIBLE);
			dots.get(1).setVisibility(View.VISIBLE);
			dots.get(2).setVisibility(View.GONE);
			dots.get(3).setVisibility(View.GONE);
			dots.get(4).setVisibility(View.GONE);
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			break;
		case 3:
			dots.get(0).setVisibility(View.VISIBLE);
			dots.get(1).setVisibility(View.VISIBLE);
			dots.get(2).setVisibility(View.VISIBLE);
			dots.get(3).setVisibility(View.GONE);
			dots.get(4).setVisibility(View.GONE);
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			break;
		case 4:
			dots.get(0).setVisibility(View.VISIBLE);
			dots.get(1).setVisibility(View.VISIBLE);
			dots.get(2).setVisibility(View.VISIBLE);
			dots.get(3).setVisibility(View.VISIBLE);
			dots.get(4).setVisibility(View.GONE);
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			break;
		case 5:
			dots.get(0).setVisibility(View.VISIBLE);
			dots.get(1).setVisibility(View.VISIBLE);
			dots.get(2).setVisibility(View.VISIBLE);
			dots.get(3).setVisibility(View.VISIBLE);
			dots.get(4).setVisibility(View.VISIBLE);
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			views.add(LayoutInflater.from(activity).inflate(R.layout.news_head_bimg_item, null));
			break;
		}
	}

	// 点点变换
	public void displayDotsSelect(int position) {
		// Marks the dot at position as focused and the other four as normal; positions outside 0
		// to 4 leave the dots as they are.
		switch (position) {
		case 0:
			dots.get(0).setBackgroundResource(R.drawable.dot_focused);
			dots.get(1).setBackgroundResource(R.drawable.dot_normal);
			dots.get(2).setBackgroundResource(R.drawable.dot_normal);
			dots.get(3).setBackgroundResource(R.drawable.dot_normal);
			dots.get(4).setBackgroundResource(R.drawable.dot_normal);
			break;
		case 1:
			dots.get(0).setBackgroundResource(R.drawable.dot_normal);
			dots.get(1).setBackgroundResource(R.drawable.dot_focused);
			dots.get(2).setBackgroundResource(R.drawable.dot_normal);
			dots.get(3).setBackgroundResource(R.drawable.dot_normal);
			dots.get(4).setBackgroundResource(R.drawable.dot_normal);
			break;
		case 2:
			dots.get(0).setBackgroundResource(R.drawable.dot_normal);
			dots.get(1).setBackgroundResource(R.drawable.dot_normal);
			dots.get(2).setBackgroundResource(R.drawable.dot_focused);
			dots.get(3).setBackgroundResource(R.drawable.dot_normal);
			dots.get(4).setBackgroundResource(R.drawable.dot_normal);
			break;
		case 3:
			dots.get(0).setBackgroundResource(R.drawable.dot_normal);
			dots.get(1).setBackgroundResource(R.drawable.dot_normal);
			dots.get(2).setBackgroundResource(R.drawable.dot_normal);
			dots.get(3).setBackgroundResource(R.drawable.dot_focused);
			dots.get(4).setBackgroundResource(R.drawable.dot_normal);
			break;
		case 4:
			dots.get(0).setBackgroundResource(R.drawable.dot_normal);
			dots.get(1).setBackgroundResource(R.drawable.dot_normal);
			dots.get(2).setBackgroundResource(R.drawable.dot_normal);
			dots.get(3).setBackgroundResource(R.drawable.dot_normal);
			dots.get(4).setBackgroundResource(R.drawable.dot_focused);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Both swipes and ScrollTask's page changes land here, so the next automatic step
		// continues from the page now shown.
		currentItem = position;
		inselectView(position, list);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@SuppressWarnings("unused")
	public void inselectView(int position, List<NewsHead> list) {
		// Reads the page and the item at the same position, so views and list must stay in step; a
		// position past either size throws IndexOutOfBoundsException.
		View view = views.get(position);
		final NewsHead entity = list.get(position);
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.news_head_bimg_item_bar);
		ImageView mImg = (ImageView) view.findViewById(R.id.news_head_bimg_item_img);
		// The title sits in the shared header rather than in each page, so it is rewritten on
		// every page change.
		TextView mTv = (TextView) mHeadView.findViewById(R.id.tv_title);
		mTv.setText(entity.getTitle());
		// The image path is appended to a fixed server prefix. The newspic drawable is passed as
		// the placeholder, along with a 640 by 260 size.
		mBitmapManager.loadBitmap("http://portal.example:7080/" + entity.getHeadImg(), mImg,
				BitmapFactory.decodeResource(activity.getResources(), R.drawable.newspic), 640, 260);
		displayDotsSelect(position);
		// The page's progress bar is hidden after a fixed 2 seconds, whether or not the image has
		// loaded.
		mImg.postDelayed(new Runnable() {
			@Override
			public void run() {
				bar.setVisibility(View.GONE);
			}
		}, 2000);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", entity.getId());
				it.putExtras(bundle);
				// Started from the activity with request code 1, so any result is delivered to the
				// activity's onActivityResult, not to this fragment.
				activity.startActivityForResult(it, 1);
			}
		});
	}

	/**
	 * Runs on the executor thread and only changes currentItem; the page switch itself happens in
	 * handler.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (head_viewpager) {
				currentItem = (currentItem + 1);
				// Wraps to the first page; with 3 images, for example, 2 becomes 0.
				currentItem = currentItem % list.size();
				Message msg = new Message();
				msg.what = HEAD_ITEM;
				handler.sendMessage(msg);
			}
		}

	}
}
