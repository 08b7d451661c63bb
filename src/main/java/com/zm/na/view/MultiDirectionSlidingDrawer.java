package com.zm.na.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 抽屉：两个子view，一个是把手，一个是内容。内容写在把手（android:tag="handle"）前面时
 * 抽屉从上往下拉开（关闭时把手在顶部），把手写在前面时从下往上拉开（关闭时把手在底部）。
 * 点击把手开关抽屉，拖动把手拉开或收起，松手时过半即打开。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	private View mHandle;
	private View mContent;
	private boolean mTopDown;
	private boolean mExpanded;
	// 内容露出的高度
	private int mOpenAmount;

	private boolean mTracking;
	private boolean mDragging;
	private float mDownY;
	private int mDownAmount;
	private final int mTouchSlop;

	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;
	private OnDrawerScrollListener mOnDrawerScrollListener;

	public MultiDirectionSlidingDrawer(Context context) {
		this(context, null);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() < 2) {
			throw new IllegalStateException("MultiDirectionSlidingDrawer needs a handle and a content view");
		}
		// 把手是android:tag="handle"的子view（没有时为第一个），另一个是内容
		mTopDown = "handle".equals(getChildAt(1).getTag());
		mHandle = mTopDown ? getChildAt(1) : getChildAt(0);
		mContent = mTopDown ? getChildAt(0) : getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight());
		mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int handleH = mHandle.getMeasuredHeight();
		int handleW = mHandle.getMeasuredWidth();
		int contentH = mContent.getMeasuredHeight();
		if (mExpanded && !mDragging) {
			mOpenAmount = contentH;
		}
		mOpenAmount = Math.max(0, Math.min(contentH, mOpenAmount));
		int handleLeft = (width - handleW) / 2;
		int handleTop;
		int contentTop;
		if (mTopDown) {
			contentTop = mOpenAmount - contentH;
			handleTop = mOpenAmount;
		} else {
			handleTop = height - handleH - mOpenAmount;
			contentTop = height - mOpenAmount;
		}
		mContent.layout(0, contentTop, width, contentTop + contentH);
		mHandle.layout(handleLeft, handleTop, handleLeft + handleW, handleTop + handleH);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			mTracking = x >= mHandle.getLeft() && x < mHandle.getRight() && y >= mHandle.getTop()
					&& y < mHandle.getBottom();
			if (mTracking) {
				mDragging = false;
				mDownY = ev.getY();
				mDownAmount = mOpenAmount;
			}
		}
		return mTracking;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				mDragging = true;
				if (mOnDrawerScrollListener != null) {
					mOnDrawerScrollListener.onScrollStarted();
				}
			}
			if (mDragging) {
				mOpenAmount = mDownAmount + (int) (mTopDown ? dy : -dy);
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (mDragging) {
				mDragging = false;
				setExpanded(mOpenAmount > mContent.getMeasuredHeight() / 2);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (mOnDrawerScrollListener != null) {
					mOnDrawerScrollListener.onScrollStarted();
				}
				setExpanded(!mExpanded);
			}
			break;
		}
		return true;
	}

	// 打开或关闭后通知
	private void setExpanded(boolean expanded) {
		if (expanded) {
			openDrawer();
		} else {
			closeDrawer();
		}
		if (mOnDrawerScrollListener != null) {
			mOnDrawerScrollListener.onScrollEnded();
		}
	}

	private void openDrawer() {
		mExpanded = true;
		mOpenAmount = mContent.getMeasuredHeight();
		requestLayout();
		if (mOnDrawerOpenListener != null) {
			mOnDrawerOpenListener.onDrawerOpened();
		}
	}

	/** 关闭抽屉 */
	public void closeDrawer() {
		mExpanded = false;
		mOpenAmount = 0;
		requestLayout();
		if (mOnDrawerCloseListener != null) {
			mOnDrawerCloseListener.onDrawerClosed();
		}
	}

	public boolean isOpened() {
		return mExpanded;
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
		mOnDrawerOpenListener = onDrawerOpenListener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
		mOnDrawerCloseListener = onDrawerCloseListener;
	}

	public void setOnDrawerScrollListener(OnDrawerScrollListener onDrawerScrollListener) {
		mOnDrawerScrollListener = onDrawerScrollListener;
	}

	public static interface OnDrawerOpenListener {
		public void onDrawerOpened();
	}

	public static interface OnDrawerCloseListener {
		public void onDrawerClosed();
	}

	public static interface OnDrawerScrollListener {
		public void onScrollStarted();

		public void onScrollEnded();
	}
}
