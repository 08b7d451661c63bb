/*
 * Tests fill OrderActivity through fill(), which drives the real SelectDateTimeActivity picker and
 * hands its result back to the order through the shadow. Each test then presses btn_order and
 * watches for the screen to finish or for a toast. A field that fails validation is shaken with a
 * TranslateAnimation, and nothing is sent and no toast appears. Every picked date uses NEXT_YEAR,
 * so dates stay in the coming year whenever the tests run.
 */
package com.zm.na.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.zm.na.R;
import com.zm.na.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The group-visit order (OrderActivity has no starter in the code) and its date and time picker. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
	/**
	 * This is computed once, when the class loads, as the current calendar year plus one.
	 */
	private static final int NEXT_YEAR = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;

	@Test
	public void orderIsSentAndTheSiteRefusesTheSameOneTwice() {
		// Ui.up is called in each test, not in a @Before method, because the picker test below
		// does not call it.
		Ui.up();
		OrderActivity first = fill("南坪实验小学", NEXT_YEAR, 3, 9, 9, 30);
		first.findViewById(R.id.btn_order).performClick();
		Ui.waitFor("the order's answer", () -> first.isFinishing());
		assertEquals("预约提交成功", ShadowToast.getTextOfLatestToast());

		// The same organisation and time as the first order makes the server refuse. The second
		// screen then stays open with the refusal toast.
		final OrderActivity second = fill("南坪实验小学", NEXT_YEAR, 3, 9, 9, 30);
		second.findViewById(R.id.btn_order).performClick();
		Ui.waitFor("the refusal", () -> "该单位在这个时间已有预约".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
	}

	@Test
	public void anEmptyFieldIsShakenAndStopsTheOrder() {
		Ui.up();
		OrderActivity order = fill("南坪实验小学", NEXT_YEAR, 4, 1, 10, 0);
		EditText person = (EditText) order.findViewById(R.id.edit_contact_person);
		person.setText("");
		order.findViewById(R.id.btn_order).performClick();
		// Only the empty contact field is shaken; the filled organisation field has no animation.
		assertTrue(person.getAnimation() instanceof TranslateAnimation);
		assertNull(order.findViewById(R.id.edit_org_name).getAnimation());
		// Ui.settle(500) leaves time for any request to be answered. No toast and an unfinished
		// screen show that nothing was sent.
		Ui.settle(500);
		assertNull(ShadowToast.getLatestToast());
		assertFalse(order.isFinishing());
	}

	@Test
	public void attendanceThatIsNoNumberIsShakenAndNotSent() {
		Ui.up();
		OrderActivity order = fill("南坪实验小学", NEXT_YEAR, 5, 2, 10, 0);
		EditText attendance = (EditText) order.findViewById(R.id.edit_attendance);
		// Eleven nines exceed the int maximum of 2147483647, so this value is expected to be
		// rejected like an empty field.
		attendance.setText("99999999999");
		order.findViewById(R.id.btn_order).performClick();
		assertTrue(attendance.getAnimation() instanceof TranslateAnimation);
		Ui.settle(500);
		assertNull(ShadowToast.getLatestToast());
		assertFalse(order.isFinishing());
	}

	@Test
	public void twoOrdersSentTogetherAreEachAnswered() {
		Ui.up();
		OrderActivity first = fill("南坪二小", NEXT_YEAR, 6, 1, 9, 0);
		OrderActivity second = fill("南坪三小", NEXT_YEAR, 6, 1, 9, 0);
		// Both orders are pressed before either answer is awaited, so the two requests are
		// outstanding together. Each screen must still finish on its own answer.
		first.findViewById(R.id.btn_order).performClick();
		second.findViewById(R.id.btn_order).performClick();
		Ui.waitFor("both answers", () -> first.isFinishing() && second.isFinishing());
	}

	@Test
	public void pickedDateAndTimeFillTheFieldAndCancelKeepsIt() {
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, new Intent()).setup().get();
		// DatePicker months count from zero, so month 4 is May. The values 2030, 4, 6, 14, 30
		// therefore become "2030-05-06 14:30:00", with the seconds always 00.
		pickTime(order, 2030, 4, 6, 14, 30);
		EditText time = (EditText) order.findViewById(R.id.edit_order_for_time);
		assertEquals("2030-05-06 14:30:00", time.getText().toString());

		order.findViewById(R.id.edit_order_for_time).performClick();
		IntentForResult asked = shadowOf(order).getNextStartedActivityForResult();
		SelectDateTimeActivity picker = Robolectric.buildActivity(SelectDateTimeActivity.class, asked.intent).setup().get();
		// Cancel sets RESULT_CANCELED. Passing that result back must leave the field holding the
		// previous pick.
		picker.findViewById(R.id.btn_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		shadowOf(order).receiveResult(asked.intent, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
		assertEquals("2030-05-06 14:30:00", time.getText().toString());
	}

	/** A filled-in order form, its time picked on SelectDateTimeActivity. */
	private static OrderActivity fill(String org, int year, int month, int day, int hour, int minute) {
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, new Intent()).setup().get();
		((EditText) order.findViewById(R.id.edit_org_name)).setText(org);
		pickTime(order, year, month, day, hour, minute);
		((EditText) order.findViewById(R.id.edit_attendance)).setText("40");
		((EditText) order.findViewById(R.id.edit_contact_person)).setText("王老师");
		((EditText) order.findViewById(R.id.edit_phone_number)).setText("02362880000");
		((EditText) order.findViewById(R.id.edit_id_card_number)).setText("500108198503031111");
		return order;
	}

	/**
	 * Clicking the time field starts the picker for a result. The recorded intent, with the
	 * expected request code, builds the picker, so the result passed back matches the pending
	 * request.
	 */
	private static void pickTime(OrderActivity order, int year, int month, int day, int hour, int minute) {
		order.findViewById(R.id.edit_order_for_time).performClick();
		IntentForResult asked = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(SelectDateTimeActivity.REQUEST_CODE_SELECT_DATETIME, asked.requestCode);
		SelectDateTimeActivity picker = Robolectric.buildActivity(SelectDateTimeActivity.class, asked.intent).setup().get();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month, day);
		((TimePicker) picker.findViewById(R.id.timePicker)).setHour(hour);
		((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(minute);
		// btn_set_datetime must finish the picker. Its result code and intent are then handed to
		// the order as if the system returned them.
		picker.findViewById(R.id.btn_set_datetime).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(order).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
