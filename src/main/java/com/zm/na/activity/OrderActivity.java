/*
 * Booking form that checks seven inputs in form order and submits them through
 * UpdateOrderAPI.updateOrder. Tapping the time field opens SelectDateTimeActivity, and
 * onActivityResult writes the chosen date back into that field. _isRequesting is set just before
 * submitting and cleared by every callback of UpdateOrderRequestListener. Until then, both another
 * submit and cancel are ignored. A result of 0 shows the success string and finishes; any other
 * result shows the message from the reply and keeps the form.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.calmedor.andromeda.net.ajax.AjaxException;
import com.calmedor.andromeda.net.ajax.HttpManager;
import com.calmedor.andromeda.net.ajax.RequestListener;
import com.calmedor.andromeda.utils.JSONAndObject;
import com.calmedor.andromeda.utils.Utils;
import com.zm.na.R;
import com.zm.na.api.UpdateOrderAPI;
import com.zm.na.api.UpdateOrderResult;

import java.io.IOException;
import java.util.Date;

/**
 * 预约页
 */
public class OrderActivity extends Activity implements View.OnClickListener{

    private EditText _orgName;
    private EditText _orderTime;
    private EditText _attendance;
    private EditText _contactPerson;
    private EditText _contact;
    private EditText _idCardNumber;
    private CheckBox _isNeedExplain;
    private Animation _shake;

    /**
     * This is set only in _onOrder and cleared only through _whenRequestEnd, so it spans exactly
     * one outstanding request.
     */
    private boolean             _isRequesting = false;
    /**
     * One listener instance serves every submission. It is safe to reuse because _isRequesting
     * allows only one request at a time.
     */
    private UpdateOrderRequestListener _orderRequestListener = new UpdateOrderRequestListener();;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        _initWork();
    }

    //------------------------------------------------------------
    // onClick
    //------------------------------------------------------------

    @Override
    public void onClick(View view) {
        // There is no default branch, so clicks from any other view are ignored.
        switch (view.getId()){
            case R.id.edit_order_for_time:
                _onSelectDateTime();
                break;
            case R.id.btn_order:
                _onOrder();
                break;
            case R.id.btn_cancel:
                _onCancel();
                break;
        }
    }

    //------------------------------------------------------------
    // protected/public methods
    //------------------------------------------------------------

    @Override
    protected void onActivityResult( int requestCode,  int resultCode,
                                     Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // The chosen Date is read from a static getter on SelectDateTimeActivity, not from the
        // data Intent, which this branch never reads.
        if (requestCode == SelectDateTimeActivity.REQUEST_CODE_SELECT_DATETIME && Activity.RESULT_OK == resultCode){
            Date result = SelectDateTimeActivity.getSelectDateTime();
            // The formatted text is what _onOrder later sends as orderTime, unparsed.
            _orderTime.setText( Utils.dateToTimeString(result) );
        }
    }

    //------------------------------------------------------------
    // private methods
    //------------------------------------------------------------

    private void _initWork(){
        // The shake animation is loaded once and reused to flag whichever field fails a check.
        _shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        _orgName        = (EditText)this.findViewById( R.id.edit_org_name);
        _orderTime      = (EditText)this.findViewById( R.id.edit_order_for_time );
        _attendance     = (EditText)this.findViewById( R.id.edit_attendance );
        _contactPerson  = (EditText)this.findViewById( R.id.edit_contact_person );
        _contact        = (EditText)this.findViewById( R.id.edit_phone_number );
        _idCardNumber   = (EditText)this.findViewById( R.id.edit_id_card_number);
        _isNeedExplain  = (CheckBox)this.findViewById( R.id.check_need_explain );

        this.findViewById(R.id.btn_order).setOnClickListener(this);
        this.findViewById(R.id.btn_cancel).setOnClickListener(this);
        _orderTime.setOnClickListener(this);
    }

    private void _onOrder(){
        // A tap while a request is pending returns silently.
        if (_isRequesting) return;

        // Values are not trimmed, so a field holding only spaces passes the length checks below.
        String orgName           = _orgName.getText().toString();
        String orderTime         = _orderTime.getText().toString();
        String contactPerson    = _contactPerson.getText().toString();
        String contact           = _contact.getText().toString();
        String idCardNumber     = _idCardNumber.getText().toString();
        // The checkbox is sent as the int 1 when checked and 0 otherwise.
        int isNeedExplain       = _isNeedExplain.isChecked() ? 1 : 0;

        // The checks stop at the first failure, in form order. Example: with both the organization
        // and the phone empty, only the organization field shakes.
        if (orgName.length() <= 0){
            _orgName.startAnimation(_shake);
            return;
        }

        if (orderTime.length() <= 0){
            _orderTime.startAnimation(_shake);
            return;
        }

        String attendanceStr = _attendance.getText().toString();

        if ( attendanceStr.length() <= 0){
            _attendance.startAnimation(_shake);
            return;
        }

        // Attendance text that does not parse also blocks submission, for example "abc" or
        // "99999999999", which overflows int.
        int attendance = 0;
        try {
            attendance = Integer.parseInt(attendanceStr);
        } catch ( NumberFormatException e ) {
            _attendance.startAnimation(_shake);
            return;
        }

        if (contactPerson.length() <= 0){
            _contactPerson.startAnimation(_shake);
            return;
        }

        if (contact.length() <= 0){
            _contact.startAnimation(_shake);
            return;
        }

        if (idCardNumber.length() <= 0){
            _idCardNumber.startAnimation(_shake);
            return;
        }

        // The flag is raised before the call, so a second tap before the reply does nothing.
        _isRequesting = true;

        // The argument order differs from the form order: organization, contact person, phone, ID
        // number, time, attendance, explanation flag.
        UpdateOrderAPI.updateOrder(orgName, contactPerson, contact, idCardNumber,
                orderTime, attendance, isNeedExplain, _orderRequestListener);
    }

    private void _onCancel(){
        // While a request is pending, cancel is ignored and the activity stays open until a
        // callback clears the flag.
        if (_isRequesting) return;

        finish();
    }

    private void _onSelectDateTime(){
        SelectDateTimeActivity.startSelectDateTime(this);
    }

    private void _whenRequestEnd(){
        // Every callback path ends here, so the form becomes usable again after success, a server
        // error or a failure.
        _isRequesting = false;
    }

    //------------------------------------------------------------
    // UpdateOrderRequestListener
    //------------------------------------------------------------

    private class UpdateOrderRequestListener implements RequestListener {

        @Override
        public void onComplete(HttpManager.Responses responses)
        {
            // The raw reply is logged before it is parsed.
            Utils.amLog(responses.response);

            UpdateOrderResult result = new UpdateOrderResult();
            // convertSingleObject fills the fields of result from the JSON reply. A result value
            // of 0 is treated as success.
            JSONAndObject.convertSingleObject(result, responses.response);

            if (result.result != 0){
                // On a nonzero result the form stays filled, so the user can correct it and submit
                // again.
                Toast.makeText(OrderActivity.this, result.message, Toast.LENGTH_LONG).show();
            } else {
                String sucMsg = getResources().getString( R.string.msg_update_order_suc);
                Toast.makeText(OrderActivity.this, sucMsg, Toast.LENGTH_LONG).show();
                // finish() does not stop this method, so _whenRequestEnd still runs after it.
                finish();
            }

            _whenRequestEnd();
        }

        @Override
        public void onIOException(IOException e)
        {
            Utils.amLog(e.toString());
            // The exception text is shown to the user as well as logged.
            Toast.makeText(OrderActivity.this, "request exception:" + e.toString(), Toast.LENGTH_LONG).show();
            _whenRequestEnd();
        }

        @Override
        public void onError(AjaxException e)
        {
            Utils.amLog(e.toString());
            Toast.makeText(OrderActivity.this, "AjaxException:" + e.toString(), Toast.LENGTH_LONG).show();
            _whenRequestEnd();
        }
    }



}
