/*
 * Date and time picker screen that returns its choice through a static field, not through the
 * result Intent. A caller starts it with startSelectDateTime, receives
 * REQUEST_CODE_SELECT_DATETIME in onActivityResult, and on RESULT_OK reads the value with
 * getSelectDateTime. The set button builds a Date from both pickers and finishes with RESULT_OK;
 * cancel finishes with RESULT_CANCELED and leaves the stored date unchanged.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.calmedor.andromeda.utils.Utils;
import com.zm.na.R;

import java.util.Date;

public class SelectDateTimeActivity extends Activity implements View.OnClickListener {
    public static final int REQUEST_CODE_SELECT_DATETIME = 1001;

    private TimePicker _timePicker;
    private DatePicker _datePicker;

    /**
     * Static, so it is shared by every launch and keeps the last chosen value; it stays null until
     * a date is set for the first time.
     */
    private static Date _date;

    public static void startSelectDateTime(Activity activity) {
        Intent intent = new Intent(activity, SelectDateTimeActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT_DATETIME);
    }

    public static Date getSelectDateTime() {
        return _date;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                _onCancel();
                break;
            case R.id.btn_set_datetime:
                _onSetDateTime();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_datetime);

        _initWork();
    }

    private void _onSetDateTime() {
        // Because the picker is put in 24-hour mode during setup, the hour is in the range 0 to
        // 23.
        int hour = _timePicker.getCurrentHour();
        int minute = _timePicker.getCurrentMinute();
        int year = _datePicker.getYear();
        int month = _datePicker.getMonth();
        int day = _datePicker.getDayOfMonth();
        Utils.amLog(year + "-" + month + "-" + day + " " + hour + ":" + minute);

        // This Date constructor takes the year as an offset from 1900 and a 0-based month;
        // DatePicker.getMonth is also 0-based, so month is passed unchanged and only the year is
        // adjusted.
        _date = new Date(year - 1900, month, day, hour, minute);

        // 返回，成功
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void _onCancel() {
        // Cancelling leaves _date at its previous value, so callers should only read it after
        // RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void _initWork() {
        _timePicker = (TimePicker) findViewById(R.id.timePicker);
        _datePicker = (DatePicker) findViewById(R.id.datePicker);

        // Called before the user can pick a time, which keeps getCurrentHour in 24-hour form for
        // _onSetDateTime.
        _timePicker.setIs24HourView(true);

        findViewById(R.id.btn_set_datetime).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);


    }
}
