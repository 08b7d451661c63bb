/*
 * Lays a loading or no-data panel over a RelativeLayout that already holds the page content as its
 * first child. The constructor inflates yy_load_progress, appends it after the content and shows
 * the circle or linear progress group chosen by type. setContentShown then switches between panel
 * and content, with optional fades, and empty replaces the progress with a message.
 */
package com.zm.na.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.na.R;

public class CustomLoadProgress {

    /**
     * The only values type can take; any other value leaves type_linear null, and init fails when
     * it sets that group visible.
     */
    public static int CIRCLE = 0;
    public static int LINEAR = 1;

    private RelativeLayout rootView;
    private RelativeLayout contentView;
    private RelativeLayout loadView;
    private LayoutInflater inflater;
    private Context context;
    private int type;

    private LinearLayout type_linear;
    private TextView type_text;

    private TextView nodata_text;
    private LinearLayout nodata_linear;

    /**
     * 如果加载圆圈 type传递进CIRCLE 如果加载条形进度 type传递进LINEAR
     */
    public CustomLoadProgress(Context context, LayoutInflater inflater,
            View rootView, int type) {
        this.context = context;
        this.inflater = inflater;
        // rootView must be a RelativeLayout whose child 0 is also a RelativeLayout, or the casts
        // here and in init throw.
        this.rootView = (RelativeLayout) rootView;
        this.type = type;
        init();
    }

    private void init() {
        contentView = (RelativeLayout) rootView.getChildAt(0);
        loadView = (RelativeLayout) inflater.inflate(R.layout.yy_load_progress,
                null);
        // Added last, so it is drawn over the content.
        rootView.addView(loadView);

        if (type == CIRCLE) {
            type_linear = (LinearLayout) loadView
                    .findViewById(R.id.all_circle_progress_linear);
            type_text = (TextView) loadView
                    .findViewById(R.id.all_circle_progress_text);
        } else if (type == LINEAR) {
            type_linear = (LinearLayout) loadView
                    .findViewById(R.id.all_linear_progress_linear);
            type_text = (TextView) loadView
                    .findViewById(R.id.all_linear_progress_text);
        }
        type_linear.setVisibility(View.VISIBLE);
    }

    /**
     * shown true hides the panel and shows the content, and false does the reverse. The two fades
     * run in opposite directions on the two views; without animate, any running animation is
     * cleared before visibility changes.
     */
    public void setContentShown(boolean shown, boolean animate) {
        if (shown) {
            if (animate) {
                loadView.startAnimation(AnimationUtils.loadAnimation(context,
                        android.R.anim.fade_out));
                contentView.startAnimation(AnimationUtils.loadAnimation(
                        context, android.R.anim.fade_in));
            } else {
                loadView.clearAnimation();
                contentView.clearAnimation();
            }
            loadView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                loadView.startAnimation(AnimationUtils.loadAnimation(context,
                        android.R.anim.fade_in));
                contentView.startAnimation(AnimationUtils.loadAnimation(
                        context, android.R.anim.fade_out));
            } else {
                loadView.clearAnimation();
                contentView.clearAnimation();
            }
            loadView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Afterwards the no-data group stays visible and the progress group hidden, so a later
     * setContentShown(false) shows the message rather than a progress indicator.
     */
    public void empty(String str) {
        loadView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        nodata_linear = (LinearLayout) loadView
                .findViewById(R.id.nodata_linear);
        nodata_text = (TextView) loadView.findViewById(R.id.nodata_text);
        nodata_linear.setVisibility(View.VISIBLE);
        type_linear.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        nodata_text.setText(str);
    }
}
