/*
 * mYear and mMonth choose the month, and initCells turns them and the current view size into 42
 * Cell objects; a size change and changeMonth both rebuild them. onDraw paints the weekday header
 * and every cell, filling the tapped cell green and today red. onTouchEvent picks a cell of the
 * shown month when the finger lifts. mCells is empty until the first size change, so before that
 * nothing is drawn or touchable below the header.
 */
package com.calrovel.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 月历：星期标题一行，下面 6 行 x 7 列的日期方格（周日在前，含上月末、下月初的几天，灰色）。
 * 点中本月的方格即记下它（getmTouchedCell）并通知 CalendarLayout 的点击监听。
 */
public class CalendarView extends View {

	public interface OnMonthChangeListener {
		void onMonthChanged();
	}

	private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };

	private int mYear;
	private int mMonth;// 1~12
	private Cell[] mCells = new Cell[0];
	private Cell mTouchedCell;
	private OnMonthChangeListener mMonthChangeListener;
	/**
	 * Package-private so CalendarLayout can set it; it is called after a day is picked.
	 */
	CalendarLayout.OnDayClickListener mDayClickListener;
	private final Paint mWeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context) {
		super(context);
		Calendar now = Calendar.getInstance();
		mYear = now.get(Calendar.YEAR);
		mMonth = now.get(Calendar.MONTH) + 1;
		mWeekPaint.setColor(0xff6a7375);
		mWeekPaint.setTextAlign(Paint.Align.CENTER);
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public Cell getmTouchedCell() {
		return mTouchedCell;
	}

	public void setMonthChangeListener(OnMonthChangeListener listener) {
		mMonthChangeListener = listener;
	}

	/** 前后翻月：step 为 -1 或 1 */
	void changeMonth(int step) {
		// Works in 0-based months so floorDiv and floorMod wrap both ways: January with step -1
		// gives m = -1, year - 1 and month 12; December with step 1 gives m = 12, year + 1 and
		// month 1.
		int m = mMonth - 1 + step;
		mYear += Math.floorDiv(m, 12);
		mMonth = Math.floorMod(m, 12) + 1;
		// The old cells are replaced and onDraw matches the selection by identity, so the
		// selection is cleared.
		mTouchedCell = null;
		initCells();
		invalidate();
		if (mMonthChangeListener != null) {
			mMonthChangeListener.onMonthChanged();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initCells();
	}

	private void initCells() {
		int cw = getWidth() / 7;
		// Seven row heights: one for the weekday header and six for dates.
		int ch = getHeight() / 7;
		float textSize = ch * 0.45f;
		mWeekPaint.setTextSize(textSize);
		Calendar first = new GregorianCalendar(mYear, mMonth - 1, 1);
		// Number of leading cells from the previous month: 0 when the month starts on Sunday, 6
		// when it starts on Saturday.
		int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		// For January the month index is -1, which the lenient GregorianCalendar reads as the
		// previous December, so prevDays is 31.
		int prevDays = new GregorianCalendar(mYear, mMonth - 2, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		mCells = new Cell[42];
		for (int i = 0; i < mCells.length; i++) {
			// Rows are pushed down one past the header, so with cw 100 and ch 120, cell 8 spans x
			// 100–200 and y 240–360.
			Rect bound = new Rect(i % 7 * cw, (i / 7 + 1) * ch, (i % 7 + 1) * cw, (i / 7 + 2) * ch);
			// Example: a month starting on Wednesday (offset 3) after a 31-day month gives cells
			// 0–2 the values -2 to 0, which show as 29, 30 and 31.
			int day = i - offset + 1;
			Cell cell;
			if (day < 1) {
				cell = new Cell(mYear, mMonth - 1, prevDays + day, bound, textSize);
			} else if (day > days) {
				cell = new Cell(mYear, mMonth + 1, day - days, bound, textSize);
			} else {
				cell = new Cell(mYear, mMonth, day, bound, textSize);
			}
			if (day < 1 || day > days) {
				cell.setThisMouth(false);
				cell.mPaint2.setColor(0xffc8cccd);
			}
			mCells[i] = cell;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int cw = getWidth() / 7;
		int ch = getHeight() / 7;
		for (int i = 0; i < WEEKS.length; i++) {
			canvas.drawText(WEEKS[i], i * cw + cw / 2, (ch + mWeekPaint.getTextSize()) / 2, mWeekPaint);
		}
		Calendar now = Calendar.getInstance();
		// Today is marked only while the current month is shown and only on cells of that month,
		// so a greyed neighbouring day with the same number stays plain.
		boolean thisMonth = now.get(Calendar.YEAR) == mYear && now.get(Calendar.MONTH) + 1 == mMonth;
		for (Cell cell : mCells) {
			if (cell == mTouchedCell) {
				canvas.drawRect(cell.getBound(), Cell.paintGreen);
				cell.drawToday(canvas);
			} else if (thisMonth && cell.isThisMouth() && cell.getDayOfMonth() == now.get(Calendar.DAY_OF_MONTH)) {
				canvas.drawRect(cell.getBound(), Cell.paintRed);
				cell.drawToday(canvas);
			} else {
				cell.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (Cell cell : mCells) {
				if (cell.isThisMouth() && cell.hitTest((int) event.getX(), (int) event.getY())) {
					mTouchedCell = cell;
					invalidate();
					if (mDayClickListener != null) {
						mDayClickListener.onDayClick();
					}
					break;
				}
			}
		}
		// Returning true for every event, ACTION_DOWN included, keeps the later ACTION_UP coming
		// to this view.
		return true;
	}
}
