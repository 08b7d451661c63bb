/*
 * Turns vertical drags at the top of a ListView into a pull-to-refresh gesture, shown by a header
 * built in code. onScroll records the first visible position, and onTouchEvent uses it to decide
 * when to start measuring a drag. onTouchEvent moves state among the four constants, and
 * changeHeaderViewByState redraws the header for each state. A refresh starts either when the user
 * releases past the header height or when clickRefresh is called. It calls the listener, and the
 * header stays open until the owner calls onRefreshComplete.
 */
package com.zm.na.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zm.na.util.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView。头部（代码中建立）是列表的第0项，所以数据行从位置1开始。
 * 调用方换掉OnScrollListener时，须把onScroll/onScrollStateChanged转给本类。
 */
public class YY_PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The header's four states. state always holds one of them, and only onRefreshComplete takes
	 * it out of REFRESHING.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部移动距离之比
	private static final int RATIO = 2;

	/**
	 * The header sits at list position 0 and starts with height 0; setHeadHeight changes the
	 * height through its layout params.
	 */
	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ProgressBar progressBar;
	/**
	 * The full header height in pixels, from 60dp. A pull at least this far arms a refresh, and
	 * REFRESHING opens the header to this height.
	 */
	private int headContentHeight;

	/**
	 * The first visible position as last reported to onScroll. A drag is measured only while this
	 * is 0, meaning the header row is at the top.
	 */
	private int firstItemIndex;
	/**
	 * True while a drag that reached the top is being measured. It is cleared on up or cancel.
	 */
	private boolean isRecored;
	private int startY;
	private int state = DONE;

	private OnRefreshListener refreshListener;

	public YY_PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headContentHeight = DisplayUtils.dip2px(60, context);
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.VERTICAL);
		headView.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		tipsTextview = new TextView(context);
		lastUpdatedTextView = new TextView(context);
		lastUpdatedTextView.setVisibility(View.GONE);
		headView.addView(progressBar, new LinearLayout.LayoutParams(
				DisplayUtils.dip2px(24, context), DisplayUtils.dip2px(24, context)));
		headView.addView(tipsTextview);
		headView.addView(lastUpdatedTextView);
		headView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so tapping the header gives no item click.
		addHeaderView(headView, null, false);
		// With state still DONE, this sets the collapsed look: height 0, no spinner, and the pull
		// hint.
		changeHeaderViewByState();
		// The list listens to itself to keep firstItemIndex current. Replacing this listener stops
		// pulls from being detected unless the calls are forwarded.
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstItemIndex == 0) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// Catches a drag that began lower down. Once scrolling brings position 0 into view,
			// measuring starts from the current point, so the pull counts from there.
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (isRecored && state != REFRESHING) {
				// The header grows at half the finger's travel. With a 120px header, a 300px drag
				// gives 150 (release to refresh), and a 200px drag gives 100 (pull only).
				int pulled = (tempY - startY) / RATIO;
				if (pulled > 0) {
					state = pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeaderViewByState();
					setHeadHeight(pulled);
					setSelection(0);
				} else if (state != DONE) {
					state = DONE;
					changeHeaderViewByState();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the threshold starts the refresh, and the header stays open at full
			// height.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			}
			isRecored = false;
			break;
		}
		// Every event also goes to ListView, so normal scrolling and item clicks still work.
		return super.onTouchEvent(event);
	}

	// 按状态改变头部：完成时收起，刷新时整个露出
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// REFRESHING sets the height itself, because a refresh from clickRefresh has no pull
			// to size the header.
			setHeadHeight(headContentHeight);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		default:
			setHeadHeight(0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	// 头部露出的高度
	private void setHeadHeight(int height) {
		headView.getLayoutParams().height = height;
		headView.requestLayout();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 刷新完成，收起头部并记下刷新时间 */
	public void onRefreshComplete() {
		// Works from any state: DONE collapses the header, and the label shows the local time as
		// month-day hour:minute.
		state = DONE;
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		lastUpdatedTextView.setVisibility(View.VISIBLE);
		changeHeaderViewByState();
	}

	/** 不用下拉，直接进入刷新状态并刷新 */
	public void clickRefresh() {
		// Scrolls to position 0 first so that the opened header is in view.
		setSelection(0);
		state = REFRESHING;
		changeHeaderViewByState();
		onRefresh();
	}

	private void onRefresh() {
		// Without a listener, the header still shows the spinner and stays open until
		// onRefreshComplete.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
