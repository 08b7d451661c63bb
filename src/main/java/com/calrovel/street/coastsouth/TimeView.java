/*
 * Lets the user choose a day on a calendar and a one-hour slot on a wheel, then returns both to
 * the caller. The calendar title holds the displayed year and month, kept current by updateView
 * and onMonthChanged. onDayClick records the touched day in dayOfMonth, and ok combines the title,
 * the day and the wheel slot into the date, time and datetime extras.
 */
package com.calrovel.street.coastsouth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovel.calendar.CalendarLayout;
import com.calrovel.calendar.CalendarView;
import com.calrovel.calendar.Cell;
import com.zm.na.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class TimeView extends BaseActivity implements CalendarView.OnMonthChangeListener,
		CalendarLayout.OnDayClickListener {

	@Override
	public int getContentViewResId() {
		return R.layout.work;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustomTitle.setText("预约时间");
		initView();
	}

	private TextView month;
	public String year = "年";
	public String mouth = "月";
	private CalendarView mView;
	private CalendarLayout mCalendarLayout;
	/**
	 * -1 means no day has been chosen; it is reset on every month change so that a day from one
	 * month is never paired with another month's title.
	 */
	int dayOfMonth = -1;
	WheelView mCities;

	public void ok(View view) {
		if (dayOfMonth < 1) {
			Toast.makeText(this, "请先选择时间", Toast.LENGTH_LONG).show();
		} else {
			String date = month.getText().toString()
					+ (dayOfMonth < 10 ? "0" : "") + dayOfMonth + "日";
			int item = mCities.getCurrentItem();
			String time = CityAdapter.cities[item];
			// substring(2) drops the first two year digits, so the display form is YY年MM月DD日
			// followed by the slot, e.g. "YY年MM月07日 9:00~10:00".
			String datetime = date.substring(2) + " " + time;
			setResult(RESULT_OK, new Intent().putExtra("date", date)
					.putExtra("time", time).putExtra("datetime", datetime));
			finish();
		}

	}

	public void initView() {
		month = (TextView) this.findViewById(R.id.date_title);// 日历的标题
		mCalendarLayout = (CalendarLayout) findViewById(R.id.mycalendar);
		mView = mCalendarLayout.getMainView();
		findViewById(R.id.ok).setVisibility(View.VISIBLE);
		mView.setMonthChangeListener(this);
		mCalendarLayout.setDayClickListener(this);

		mCities = (WheelView) findViewById(R.id.wheel_time);
		mCities.setVisibleItems(7);
		mCities.setWheelBackground(R.drawable.wheel_bg_holo);
		mCities.setWheelForeground(R.drawable.wheel_val_holo);
		mCities.setShadowColor(0xFF000000, 0x88000000, 0x00000000);
		mCities.setViewAdapter(new CityAdapter(this));
		// Item 1, "10:00~11:00", is the slot returned if the wheel is not moved.
		mCities.setCurrentItem(1);
		updateView();
	}

	public void vClick(View v) {
		switch (v.getId()) {
		case R.id.date_left:
			mCalendarLayout.previousAnimationMonth();
			break;
		case R.id.date_right:
			mCalendarLayout.nextAnimationMonth();
			break;
		}
	}

	/**
	 * 当前月份变化的时候
	 */
	@Override
	public void onMonthChanged() {
		dayOfMonth = -1;
		// A month below 10 gets a leading zero so the title is always YYYY年MM月, which ok relies on
		// when it appends the day.
		if (mView.getMonth() < 10)
			month.setText(mView.getYear() + year + "0" + mView.getMonth()
					+ mouth);
		else
			month.setText(mView.getYear() + year + mView.getMonth() + mouth);
	}

	AlertDialog mDayDialog;

	public void initDayDialog() {
		mDayDialog = new AlertDialog.Builder(this).create();
		mDayDialog.setCanceledOnTouchOutside(true);
		mDayDialog.setCancelable(true);
	}

	/**
	 * 点击方格事件
	 */
	@Override
	public void onDayClick() {
		if (mDayDialog == null) {
			initDayDialog();
		}
		Log.d("Time", "onDayClick()");
		// If reading the touched cell throws, the exception is ignored and dayOfMonth keeps its
		// previous value.
		try {
			Cell day = mView.getmTouchedCell();
			dayOfMonth = day.getDayOfMonth();
		} catch (Exception e) {
		}

	}

	// adapter
	private static class CityAdapter extends AbstractWheelTextAdapter {
		/**
		 * The slots skip 12:00~13:00. Each entry must keep the start~end form, because
		 * ReservationDoPieces splits the time at '~'.
		 */
		public static final String cities[] = new String[] { "9:00~10:00",
				"10:00~11:00", "11:00~12:00", "13:00~14:00", "14:00~15:00",
				"15:00~16:00", "16:00~17:00" };

		/**
		 * Constructor
		 */
		protected CityAdapter(Context context) {
			super(context, R.layout.city_holo_layout, 0);
			setItemTextResource(R.id.city_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return cities.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return cities[index];
		}
	}

	public void updateView() {
		if (mView.getMonth() < 10)
			month.setText(mView.getYear() + year + "0" + mView.getMonth()
					+ mouth);
		else
			month.setText(mView.getYear() + year + mView.getMonth() + mouth);
	}

}
