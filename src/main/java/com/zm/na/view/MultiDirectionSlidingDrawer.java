/*
 * Drawer that slides a handle and a content view up from the bottom edge. The position is held in
 * mOpenAmount, the pixels of content showing, from 0 when closed to the content height when open.
 * Gestures that start on the handle are taken over: a drag past the touch slop moves the drawer,
 * release snaps it open if more than half shows, and a tap toggles it. Handle and content come
 * from the android:handle and android:content attributes and are looked up after inflation, so
 * measuring and layout need both children.
 */
package com.zm.na.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 抽屉：android:handle和android:content指定把手和内容，从下往上拉开（关闭时把手在底部）。
 * 点击把手开关抽屉，拖动把手拉开或收起，松手时过半即打开。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	/**
	 * Android XML namespace under which the handle and content attributes are read.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	/**
	 * Resource ids from the layout attributes, 0 when the attribute is absent.
	 */
	private int mHandleId;
	private int mContentId;
	private View mHandle;
	private View mContent;
	/**
	 * mExpanded is the settled state, while mOpenAmount is the drawn position and can differ from
	 * it during a drag.
	 */
	private boolean mExpanded;
	// 内容露出的高度
	private int mOpenAmount;

	/**
	 * mTracking means the current gesture began on the handle; mDragging means it has moved past
	 * the touch slop.
	 */
	private boolean mTracking;
	private boolean mDragging;
	/**
	 * Finger Y and opening at the start of the gesture; the drag position is computed from these,
	 * not built up step by step.
	 */
	private float mDownY;
	private int mDownAmount;
	private final int mTouchSlop;

	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;
	private OnDrawerScrollListener mOnDrawerScrollListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandleId = attrs.getAttributeResourceValue(ANDROID_NS, "handle", 0);
		mContentId = attrs.getAttributeResourceValue(ANDROID_NS, "content", 0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The handle is measured first and the content gets exactly the rest: in 800 px with a 60
		// px handle, the content is 740 px high.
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
		// While the drawer is open and not being dragged, the opening follows the content height,
		// so a size change keeps it fully open.
		if (mExpanded && !mDragging) {
			mOpenAmount = contentH;
		}
		// A drag can push the value out of range; -50 becomes 0 and anything above the content
		// height becomes that height.
		mOpenAmount = Math.max(0, Math.min(contentH, mOpenAmount));
		int handleLeft = (width - handleW) / 2;
		// With height 800, handle 60 and 300 px open, the content top is 500 and the handle top is
		// 440, just above it. Closed, the handle sits at 740 and the content starts below the
		// bottom edge.
		int handleTop = height - handleH - mOpenAmount;
		int contentTop = height - mOpenAmount;
		mContent.layout(0, contentTop, width, contentTop + contentH);
		mHandle.layout(handleLeft, handleTop, handleLeft + handleW, handleTop + handleH);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// Hit test against where the handle was last laid out; touches elsewhere are not
			// intercepted and reach the children.
			mTracking = x >= mHandle.getLeft() && x < mHandle.getRight() && y >= mHandle.getTop()
					&& y < mHandle.getBottom();
			if (mTracking) {
				mDragging = false;
				mDownY = ev.getY();
				mDownAmount = mOpenAmount;
			}
		}
		// Returning true takes the gesture from the children, so the rest of its events arrive in
		// onTouchEvent.
		return mTracking;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gestures that did not start on the handle are declined.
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
				// Moving up gives a negative dy and opens further: from 0, a finger moved 120 px
				// up gives 120.
				mOpenAmount = mDownAmount - (int) dy;
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (mDragging) {
				mDragging = false;
				// Snaps open past half: with 740 px of content, 371 opens and 370 closes.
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
		// The open listener is called even when the drawer was already open.
		mOpenAmount = mContent.getMeasuredHeight();
		requestLayout();
		if (mOnDrawerOpenListener != null) {
			mOnDrawerOpenListener.onDrawerOpened();
		}
	}

	/** 关闭抽屉 */
	public void closeDrawer() {
		// Called directly from outside, this notifies the close listener but not onScrollEnded.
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
