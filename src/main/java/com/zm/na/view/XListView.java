/*
 * ListView with a pull header and a footer built in code. The header's layout height is the pull
 * distance: while the first row is visible, moves grow it at 1/1.8 of the finger travel. On
 * release past its 60 dp height it stays open and onRefresh fires; otherwise it collapses. Upward
 * pulls at the end of the list add up in mFooterPull and call onLoadMore past 50 dp, as does a
 * click on the footer. mPullRefreshing and mPullLoading block repeat triggers until stopRefresh or
 * stopLoadMore clears them.
 */
package com.zm.na.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zm.na.util.DisplayUtils;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。头部和底部在代码中建立：
 * 下拉超过头部高度后松开触发onRefresh，上拉超过50dp或点击底部触发onLoadMore，
 * 调用方在数据返回后调用stopRefresh/stopLoadMore收起。
 */
public class XListView extends ListView {

	/**
	 * Drag damping: 90 px of finger travel grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * In dp, converted to pixels at each use.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no previous Y, so the first event uses its own Y and gives a zero delta.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * 60 dp in pixels; both the release threshold and the height shown while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Loading more stays off until setPullLoadEnable(true), which also shows the footer.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	/**
	 * Upward pull in pixels gathered during the current gesture, reset on down and release.
	 */
	private int mFooterPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderHeight = DisplayUtils.dip2px(60, context);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint = new TextView(context);
		mHeaderTime = new TextView(context);
		mHeaderView.addView(mHeaderProgress, new LinearLayout.LayoutParams(
				DisplayUtils.dip2px(24, context), DisplayUtils.dip2px(24, context)));
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		mHeaderTime.setVisibility(View.GONE);
		mHeaderHint.setText("下拉刷新");
		// The header starts at height 0, so nothing shows until it is pulled; it is added as not
		// selectable.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		mFooterView.addView(mFooterProgress, new LinearLayout.LayoutParams(
				DisplayUtils.dip2px(24, context), DisplayUtils.dip2px(24, context)));
		mFooterView.addView(mFooterHint);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer starts hidden, with no padding, until loading more is enabled.
		setFooterShown(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在调用方的footer之后
		if (!mIsFooterReady) {
			// Later setAdapter calls keep the one footer already added.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Turning this off during a refresh clears the flag, collapses the header and makes a
			// later stopRefresh do nothing.
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/** 关闭下拉刷新栏 */
	public void closeRefleshBar() {
		setPullRefreshEnable(false);
	}

	/** 是否允许加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// The field is set before setFooterShown because that method reads it to decide whether
		// the footer is clickable; any load in progress is forgotten.
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		setFooterShown(enable);
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		// Acts only while refreshing, so repeated calls do nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		// The footer stays visible, with its hint reset for the next load.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText("查看更多");
		}
	}

	/** 上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新:" + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 头部以刷新状态露出，并通知刷新 */
	protected void startRefresh() {
		mPullRefreshing = true;
		// The flag is set before the height so setHeaderHeight shows the progress bar and the
		// refreshing hint.
		setHeaderHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// A footer click and a pull both go through this guard, so only one onLoadMore is pending
		// at a time and none fires while loading is off.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/** 底部的提示文字（没有更多时由子类设置） */
	protected void setFooterText(String text) {
		mFooterHint.setText(text);
		mFooterProgress.setVisibility(View.GONE);
		setFooterShown(true);
	}

	// 列表中的footer设为GONE仍会占位，所以隐藏其内容并去掉边距
	private void setFooterShown(boolean shown) {
		// 10 dp of padding above and below when shown, none when hidden.
		int pad = shown ? DisplayUtils.dip2px(10, getContext()) : 0;
		mFooterView.setPadding(0, pad, 0, pad);
		mFooterHint.setVisibility(shown ? View.VISIBLE : View.GONE);
		if (!shown) {
			mFooterProgress.setVisibility(View.GONE);
		}
		// A footer shown through setFooterText stays unclickable while loading more is off.
		mFooterView.setClickable(shown && mEnablePullLoad);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so an upward drag can shrink the header but not push it past hidden.
		height = Math.max(0, height);
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
		if (mPullRefreshing) {
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在刷新...");
		} else {
			mHeaderProgress.setVisibility(View.GONE);
			// The hint changes to the release text once the height is past the natural header
			// height.
			mHeaderHint.setText(height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls the header while the first row is visible and either the header is already out
			// or the finger moves down, so moving back up shrinks it. Returning true keeps
			// ListView from scrolling, and setSelection(0) keeps the top pinned.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 第一项已露出，下拉时拉出头部
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
				return true;
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 180 px upward adds 100 px to the pull.
				mFooterPull += (int) (-deltaY / OFFSET_RADIO);
				if (!mPullLoading) {
					mFooterHint.setText(mFooterPull > DisplayUtils.dip2px(PULL_LOAD_MORE_DELTA,
							getContext()) ? "松开载入更多" : "查看更多");
				}
			}
			break;
		// Any other action, including up and cancel, ends the gesture and resets the last Y.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// Releasing past the header height starts a refresh; a shorter pull, or a pull
				// with refresh off, collapses the header. A refresh already running is left as it
				// is.
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// The footer check runs separately from the header branch, so a long enough upward
			// pull starts a load.
			if (mFooterPull > DisplayUtils.dip2px(PULL_LOAD_MORE_DELTA, getContext())) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		// ListView still gets every event except the header-pulling moves, which return early
		// above.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
