/*
 * Draws a horizontal row of six text tabs and reports taps on them to one OnIndicateListener. The
 * two-argument constructor builds the tabs through createIndicator. Each outer tab view is tagged
 * with its index for onClick, and each inner view with a text tag for setIndicator. A tap on a tab
 * other than the current one notifies the listener and then calls setIndicator, which returns the
 * old tab to its normal drawable and gives the new one its selected drawable. The tab array and
 * the current index are static, so every instance and any static caller of setIndicator share
 * them.
 */
package com.zm.na.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.na.R;

public class BottomBar extends LinearLayout implements View.OnClickListener {

    public interface OnIndicateListener {
        /**
         * @param view 点击的 View
         * @param which
         *            0,1,2...、5
         */
        void onIndicator(View view, int which);
    }

    /**
     * Tags on each tab's inner view; setIndicator finds that view with findViewWithTag and swaps
     * its background.
     */
    private static final String TAG_TEXT_0 = "text_tag_0";
    private static final String TAG_TEXT_1 = "text_tag_1";
    private static final String TAG_TEXT_2 = "text_tag_2";
    private static final String TAG_TEXT_3 = "text_tag_3";
    private static final String TAG_TEXT_4 = "text_tag_4";
    private static final String TAG_TEXT_5 = "text_tag_5";
    /**
     * Shared by all instances; the two-argument constructor resets it to 0.
     */
    private static int mCurIndicator;
    private static View[] mIndicators;
    private OnIndicateListener mOnIndicateListener;

    /**
     * Builds no tabs and leaves the shared index and array as they are; only the constructor used
     * for layout inflation calls init.
     */
    public BottomBar(Context context) {
        super(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCurIndicator = 0;
        this.setOrientation(HORIZONTAL);
        init();
    }

    private void init() {
        // Each call replaces the static array, so setIndicator then acts on the tabs of the most
        // recently built bar.
        mIndicators = new View[6];

        // Tab 0 starts with its normal drawable although mCurIndicator is 0, so it shows as
        // selected only after setIndicator(0). The other tabs also get background colour 0, which
        // is transparent, because Color.alpha(0) is 0.
        mIndicators[0] = createIndicator(R.drawable.tab_fs, TAG_TEXT_0, "新闻");
        mIndicators[0].setTag(0);
        mIndicators[0].setOnClickListener(this);
        this.addView(mIndicators[0]);

        mIndicators[1] = createIndicator(R.drawable.tab_ms, TAG_TEXT_1, "政务");
        mIndicators[1].setBackgroundColor(Color.alpha(0));
        mIndicators[1].setTag(1);
        mIndicators[1].setOnClickListener(this);
        this.addView(mIndicators[1]);

        mIndicators[2] = createIndicator(R.drawable.tab_ms, TAG_TEXT_2, "互动");
        mIndicators[2].setBackgroundColor(Color.alpha(0));
        mIndicators[2].setTag(2);
        mIndicators[2].setOnClickListener(this);
        this.addView(mIndicators[2]);

        mIndicators[3] = createIndicator(R.drawable.tab_ms, TAG_TEXT_3, "服务");
        mIndicators[3].setBackgroundColor(Color.alpha(0));
        mIndicators[3].setTag(3);
        mIndicators[3].setOnClickListener(this);
        this.addView(mIndicators[3]);

        mIndicators[4] = createIndicator(R.drawable.tab_ms, TAG_TEXT_4, "个人");
        mIndicators[4].setBackgroundColor(Color.alpha(0));
        mIndicators[4].setTag(4);
        mIndicators[4].setOnClickListener(this);
        this.addView(mIndicators[4]);

        mIndicators[5] = createIndicator(R.drawable.tab_ls, TAG_TEXT_5, "更多");
        mIndicators[5].setBackgroundColor(Color.alpha(0));
        mIndicators[5].setTag(5);
        mIndicators[5].setOnClickListener(this);
        this.addView(mIndicators[5]);
    }

    /**
     * The outer layout has weight 1, so the six tabs share the bar's width equally. The inner
     * layout carries the drawable and the textTag, and holds 18 sp white text.
     */
    private View createIndicator(int resID, String textTag, String textValue) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
        view.setLayoutParams(lp);
        view.setGravity(Gravity.CENTER);

        LinearLayout content = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(lp1);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundResource(resID);
        content.setTag(textTag);

        TextView text_1 = new TextView(getContext());
        text_1.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text_1.setTextSize(18);
        text_1.setTextColor(Color.WHITE);
        text_1.setGravity(Gravity.CENTER);
        text_1.setText(textValue);
        content.addView(text_1);

        view.addView(content);
        return view;
    }

    /**
     * 设置状态改变事件响应函数
     * 
     * @param listener
     */
    public void setOnIndicateListener(OnIndicateListener listener) {
        mOnIndicateListener = listener;
    }

    @Override
    public void onClick(View v) {

        // Without a listener, taps do nothing, not even moving the highlight.
        if (mOnIndicateListener == null)
            return;

        // The Integer tag set in init gives the tab index. A tap on the current tab is ignored.
        // The listener runs before the highlight moves, so during the callback mCurIndicator still
        // holds the old tab.
        int tag = ((Integer) (v.getTag())).intValue();

        switch (tag) {
        case 0: {
            if (mCurIndicator != 0) {
                mOnIndicateListener.onIndicator(v, 0);
                setIndicator(0);
            }
        }
            break;
        case 1: {
            if (mCurIndicator != 1) {
                mOnIndicateListener.onIndicator(v, 1);
                setIndicator(1);
            }
        }
            break;
        case 2: {
            if (mCurIndicator != 2) {
                mOnIndicateListener.onIndicator(v, 2);
                setIndicator(2);
            }
        }
            break;
        case 3: {
            if (mCurIndicator != 3) {
                mOnIndicateListener.onIndicator(v, 3);
                setIndicator(3);
            }
        }
            break;
        case 4: {
            if (mCurIndicator != 4) {
                mOnIndicateListener.onIndicator(v, 4);
                setIndicator(4);
            }
        }
            break;
        case 5: {
            if (mCurIndicator != 5) {
                mOnIndicateListener.onIndicator(v, 5);
                setIndicator(5);
            }
        }
            break;
        default:
            break;
        }
    }
    
    /**
     * 设置状态
     * 
     * @param which 哪一个
     */
    public static void setIndicator(int which) {
        // Returns the highlighted tab to its normal drawable first, then gives which its selected
        // drawable: going from 0 to 3, tab 0 gets tab_fs, tab 3 gets tab_ms_s and mCurIndicator
        // becomes 3. Passing the current index leaves that tab selected. It needs a bar built by
        // the two-argument constructor, because mIndicators is null until then.
        switch (mCurIndicator) {
        case 0: {
            mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_0)
                    .setBackgroundResource(R.drawable.tab_fs);
        }
            break;
        case 1: {
            mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_1)
                    .setBackgroundResource(R.drawable.tab_ms);
        }
            break;
        case 2: {
            mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_2)
                    .setBackgroundResource(R.drawable.tab_ms);
        }
            break;
        case 3: {
            mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_3)
                    .setBackgroundResource(R.drawable.tab_ms);
        }
            break;
        case 4: {
            mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_4)
                    .setBackgroundResource(R.drawable.tab_ms);
        }
            break;
        case 5: {
            mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_5)
                    .setBackgroundResource(R.drawable.tab_ls);
        }
            break;
        default:
            break;
        }

        switch (which) {
        case 0: {
            mIndicators[which].findViewWithTag(TAG_TEXT_0).setBackgroundResource(
                    R.drawable.tab_fs_s);
        }
            break;
        case 1: {
            mIndicators[which].findViewWithTag(TAG_TEXT_1).setBackgroundResource(
                    R.drawable.tab_ms_s);
        }
            break;
        case 2: {
            mIndicators[which].findViewWithTag(TAG_TEXT_2).setBackgroundResource(
                    R.drawable.tab_ms_s);
        }
            break;
        case 3: {
            mIndicators[which].findViewWithTag(TAG_TEXT_3).setBackgroundResource(
                    R.drawable.tab_ms_s);
        }
            break;
        case 4: {
            mIndicators[which].findViewWithTag(TAG_TEXT_4).setBackgroundResource(
                    R.drawable.tab_ms_s);
        }
            break;
        case 5: {
            mIndicators[which].findViewWithTag(TAG_TEXT_5).setBackgroundResource(
                    R.drawable.tab_ls_s);
        }
            break;
        default:
            break;
        }

        // A which outside 0 to 5 still becomes the current index and leaves no tab highlighted;
        // the next call then has nothing to restore.
        mCurIndicator = which;
    }

}
