/*
 * Keeps a ListView's vertical scrolling but lets child views take horizontal swipes: it declines
 * to intercept a move whose horizontal distance from the down point exceeds its vertical distance.
 */
package com.zm.na.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustormListView extends ListView {

    public CustormListView(Context context) {
        super(context);
    }

    public CustormListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustormListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Coordinates of the last ACTION_DOWN; any action other than down or move resets them to 0.
     * Down at (100, 200) and a move to (160, 215) give 60 > 15, so that move is not intercepted.
     */
    float oldX = 0,oldY=0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            oldX = ev.getX();
            oldY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
                if(Math.abs(oldX-ev.getX())>Math.abs(oldY-ev.getY())){
                    //如果x轴上移动的距离大于y轴移动的距离，那么就不属于listview内部上下滚动，而是左右横滑，不拦截
                    return false;
                }
            break;
        default:
            oldX = 0;
            oldY = 0;
            break;
        }
        // 如果你的ListView item是可以点击的那么面对 MotionEvent.ACTION_DOWN 时一定要调用super的方法
        return super.onInterceptTouchEvent(ev);
    }

}
