/*
 * A calendar day cell: it holds a year, month and day with its screen rectangle, draws the day
 * number centred in that rectangle and answers hit tests. The constructor shifts a month of 0 or
 * 13 into the neighbouring year, so a grid can build spill-over days from the previous or next
 * month with plain offsets. draw picks mPaint or mPaint2 through the isThisMouth flag, which
 * setThisMouth changes, while drawToday always uses mPaint3.
 */
package com.calrovel.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Cell {
    public static final Paint paintRed = new Paint() ;
    public static final Paint paintGreen = new Paint() ;
    private String lday ;
    static {
    	paintRed.setAntiAlias(true) ;
    	paintGreen.setAntiAlias(true) ;
    	paintRed.setColor(Color.RED);
    	paintGreen.setColor(Color.GREEN);
    }
    protected int year ;
    protected int month ;
    /**
     * Set once in the constructor to the day text's width plus 5 and half its ascent-plus-descent
     * height, then read through getDx and getDy; draw and drawToday compute their own local values
     * without the 5-pixel margin.
     */
    int dx ;
    int dy	;
    /**
     * Must be non-null before draw, drawToday, hitTest or toString is called, since each of them
     * dereferences it.
     */
    protected Rect mBound = null;//无星期日期矩形
    private boolean isThisMouth = true ;
    protected int mDayOfMonth = 1;//1~31
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    protected Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    protected Paint mPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    public Cell(int year,int month,int day, Rect bounds, float textSize) {
    	this(year,month,day,bounds,textSize,true); 
	}

    /**
     * All three paints share the text size and bold setting; mPaint3 differs only in its colour.
     */
    public Cell(int year,int month,int day, Rect bounds, float textSize, boolean fakeBold) {
    	this.year = year;
    	this.month = month;
        this.mDayOfMonth = day;
        this.mBound = bounds;
        this.mPaint.setTextSize(textSize);
        this.mPaint.setColor(0xff6a7375);
        this.mPaint2.setTextSize(textSize);
        this.mPaint2.setColor(0xff6a7375);
        this.mPaint3.setTextSize(textSize);
        this.mPaint3.setColor(0xffffffff);
        if (fakeBold) {
        	this.mPaint.setFakeBoldText(true);
        	this.mPaint2.setFakeBoldText(true);
        	this.mPaint3.setFakeBoldText(true);
		}
        
        dx = (int) mPaint.measureText(String.valueOf(mDayOfMonth)) + 5;
        dy = (int) (-mPaint.ascent() + mPaint.descent())/2;
        
        // Normalising here, after the paints are set, lets callers pass month 0 or 13: month 0 of
        // year Y becomes month 12 of Y-1, and month 13 becomes month 1 of Y+1.
        if (month == 0) {
        	this.month = 12;
        	this.year = year - 1;
		} else if (month == 13) {
			this.month = 1;
			this.year = year + 1;
		}
	}

    public String getLDay() {
		return lday;
	}
    protected void draw(Canvas canvas) {
        Paint paint;//画笔
        if (isThisMouth) 	paint = mPaint;
        else 				paint = mPaint2;
        	
        String s = String.valueOf(mDayOfMonth);
        int dx = (int) paint.measureText(s);
        int dy = (int) (-paint.ascent() + paint.descent())/2;
        // The x value equals left plus (width minus text width)/2. For a bound from 0 to 100 with
        // text 20 wide, it is 100-(100+20)/2=40, so the text spans 40 to 60. The baseline is top
        // plus (height+dy)/2, so with a height of 100 and dy 20 it sits at 60.
        canvas.drawText(s,mBound.right - (mBound.width() + dx)/2 , mBound.top + (mBound.height() + dy)/2 , paint);
	}
    
	protected void drawToday(Canvas canvas) {
        String s = String.valueOf(mDayOfMonth);
        int dx = (int) mPaint3.measureText(s);
        int dy = (int) (-mPaint3.ascent() + mPaint3.descent())/2;
        canvas.drawText(s,mBound.right - (mBound.width() + dx)/2 , mBound.top + (mBound.height() + dy)/2 , mPaint3);
	}
    
	public int getDx() {
		return dx;
	}
	
	public int getDy() {
		return dy;
	}
	
	public int getYear() {
		return year;
	}
	
	public int getMonth() {
		return month;
	}

	public boolean isThisMouth() {
		return isThisMouth;
	}
	
	public void setThisMouth(boolean isThisMouth) {
		this.isThisMouth = isThisMouth;
	}
	
    public int getDayOfMonth() {
    	return mDayOfMonth;
    }

    public boolean hitTest(int x, int y) {
        return mBound.contains(x, y);
    }
    
    public Rect getBound() {
    	return mBound;
	}

    @Override
    public String toString() {
        return mDayOfMonth + "(" + mBound.toString() + ")" ;
    }
}
