/*
 * Robolectric tests for booking an appointment. They cover choosing a purpose in DoProjects,
 * choosing a day and slot in TimeView, the form's checks, and the answer screen. The form opens
 * each picker with startActivityForResult. The test takes that request with Screens.asked, starts
 * the picker itself, and hands the picker's result back through receiveResult, as the system
 * would. Sending a booking is followed by waiting until the form's isloading is false.
 */
package com.calrovel.street.coastsouth;

import static com.calrovel.street.coastsouth.Screens.*;
import static com.zm.na.Ui.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrovel.calendar.CalendarLayout;
import com.calrovel.calendar.CalendarView;
import com.calrovel.calendar.Cell;
import com.zm.na.R;
import com.zm.na.Ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** A booking: the purpose, the day and slot, the booking sent and its answer. */
@RunWith(RobolectricTestRunner.class)
public class ReservationDoPiecesTest {

	@Test
	public void purposeIsPickedFromTheSitesListAndTickedNextTime() {
		ReservationDoPieces form = fromMenu(R.id.relativeLayout3, ReservationDoPieces.class);
		// Row 1 is the second purpose. The form shows its name and, the next time it opens the
		// picker, passes that purpose's id "2" so DoProjects ticks that row.
		pickPurpose(form, 1);
		assertEquals("社保业务", text(form, R.id.EditText02));

		form.findViewById(R.id.EditText02).performClick();
		IntentForResult asked = Screens.asked(form);
		assertEquals("2", asked.intent.getStringExtra("id"));
		DoProjects projects = start(DoProjects.class, asked.intent);
		// Only the chosen row shows its tick; the other rows are INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, tick(projects, 0));
		assertEquals(View.VISIBLE, tick(projects, 1));
	}

	@Test
	public void dayAndSlotArePickedAndAMissingDayIsAskedFor() {
		ReservationDoPieces form = fromMenu(R.id.relativeLayout3, ReservationDoPieces.class);
		form.findViewById(R.id.EditText01).performClick();
		IntentForResult asked = Screens.asked(form);
		// 5 is the request code for the time picker; pickPurpose checks 6 for the purpose picker.
		assertEquals(5, asked.requestCode);
		TimeView time = start(TimeView.class, asked.intent);

		// Confirming before a day is tapped must warn and keep the picker open.
		time.findViewById(R.id.ok).performClick();
		assertEquals("请先选择时间", ShadowToast.getTextOfLatestToast());
		assertFalse(time.isFinishing());

		String month = pickDay(time, 15, "14:00~15:00");
		assertTrue(time.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(time).getResultCode());
		// The date comes back as the picker's month title with the day appended.
		assertEquals(month + "15日", shadowOf(time).getResultIntent().getStringExtra("date"));
		assertEquals("14:00~15:00", shadowOf(time).getResultIntent().getStringExtra("time"));
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(time).getResultIntent());
		// The form drops the first two characters of the month title, which are the year's first
		// two digits, and appends the slot after a space.
		assertEquals(month.substring(2) + "15日 14:00~15:00", text(form, R.id.EditText01));
	}

	@Test
	public void turningTheMonthAfterTappingADayAsksForADayAgain() {
		ReservationDoPieces form = fromMenu(R.id.relativeLayout3, ReservationDoPieces.class);
		form.findViewById(R.id.EditText01).performClick();
		TimeView time = start(TimeView.class, Screens.asked(form).intent);
		CalendarView calendar = ((CalendarLayout) time.findViewById(R.id.mycalendar)).getMainView();
		// Lets layout run so the calendar has a size before cell positions are computed from it.
		Ui.settle(50);
		// The view is split into a 7 by 7 grid. With a 700 by 700 view each cell is 100 pixels,
		// and the tap below lands at (350, 350).
		int w = calendar.getWidth() / 7, h = calendar.getHeight() / 7;
		tap(calendar, 3 * w + w / 2, 3 * h + h / 2); // the third week: always a day of this month
		assertNotNull(calendar.getmTouchedCell());

		// Turning the month must drop the tapped day, so confirming afterwards warns again.
		time.findViewById(R.id.date_right).performClick();
		time.findViewById(R.id.ok).performClick();
		assertEquals("请先选择时间", ShadowToast.getTextOfLatestToast());
		assertFalse(time.isFinishing());
	}

	@Test
	public void bookingIsCheckedSentAndAnswered() {
		final ReservationDoPieces form = fromMenu(R.id.relativeLayout3, ReservationDoPieces.class);
		((EditText) form.findViewById(R.id.editText1)).setText("13800138000");
		// The checks come in order. With only a phone set, the form asks for the time first, and
		// once the time is set it asks for the purpose.
		submitAndExpectToast(form, "请选择时间");
		form.findViewById(R.id.EditText01).performClick();
		IntentForResult asked = Screens.asked(form);
		TimeView time = start(TimeView.class, asked.intent);
		String month = pickDay(time, 15, "10:00~11:00");
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(time).getResultIntent());
		submitAndExpectToast(form, "请选择目的");
		pickPurpose(form, 0);

		// With all fields set, the booking goes to the server. The answer repeats the purpose, the
		// date without the year's first two digits, and the slot.
		ReservationDoPiecesInfo done = submit(form);
		assertEquals("预约成功！", text(done, R.id.mess));
		assertEquals("您的业务(户籍办理)预约成功，请于" + month.substring(2) + "15日 10:00~11:00到南坪街道办理。",
				text(done, R.id.content));

		// the site kept it: the same phone for the same slot is refused
		ReservationDoPiecesInfo again = submit(form);
		assertEquals("预约失败！", text(again, R.id.mess));
		assertEquals("您已预约该时段，请勿重复预约", text(again, R.id.content));
	}

	@Test
	public void anEmptyAnswerShowsTheBookingFailed() {
		// what the form hands on for an empty answer: Gson makes no ServerMessage of it
		ReservationDoPiecesInfo done = start(ReservationDoPiecesInfo.class,
				new Intent().putExtra("data", (Serializable) null).putExtra("datatime", "15日 10:00~11:00"));
		assertEquals("预约失败！", text(done, R.id.mess));
	}

	private static ReservationDoPiecesInfo submit(final ReservationDoPieces form) {
		form.findViewById(R.id.button1).performClick();
		// Waits for both a started screen and the end of loading, so the form has finished
		// handling the answer before the answer screen is followed.
		Ui.waitFor("the answer", () -> shadowOf(form).peekNextStartedActivity() != null && !form.isloading);
		return follow(form, ReservationDoPiecesInfo.class);
	}

	private static void submitAndExpectToast(final ReservationDoPieces form, final String toast) {
		form.findViewById(R.id.button1).performClick();
		// The toast is not enough on its own: loading must also be over, and at that point no
		// screen may have been started.
		Ui.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()) && !form.isloading);
		assertNull(shadowOf(form).peekNextStartedActivity());
	}

	/** Picks row {@code row} of DoProjects, opened from the form as the form opens it, and hands the choice back. */
	private static void pickPurpose(ReservationDoPieces form, int row) {
		form.findViewById(R.id.EditText02).performClick();
		IntentForResult asked = Screens.asked(form);
		// Checks the request code, the title, and the three purposes from the server before
		// tapping. DoProjects must then finish on the tap.
		assertEquals(6, asked.requestCode);
		final DoProjects projects = start(DoProjects.class, asked.intent);
		assertEquals("办事项目", text(projects, R.id.custom_title));
		Ui.waitFor("the purposes", () -> rows(list(projects), R.id.item_id).equals(asList("户籍办理", "社保业务", "民政救助")));
		tapRow(list(projects), row);
		assertTrue(projects.isFinishing());
		// Hands back the picker's own result code and Intent, so the form handles what DoProjects
		// actually returned.
		shadowOf(form).receiveResult(asked.intent, shadowOf(projects).getResultCode(), shadowOf(projects).getResultIntent());
	}

	private static int tick(DoProjects projects, int row) {
		// Builds the row fresh from the adapter, without a recycled view, and reads the visibility
		// of its tick.
		return ((ImageView) list(projects).getAdapter().getView(row, null, list(projects)).findViewById(R.id.img_check))
				.getVisibility();
	}

	/** Goes to next month, taps the day on the calendar and the slot on the wheel, confirms; returns the month's title. */
	private static String pickDay(TimeView time, int day, String slot) {
		time.findViewById(R.id.date_right).performClick();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// The expected title is today's date plus one month, as year, 年, two-digit month, 月; March
		// gives 03.
		String month = String.format("%d年%02d月", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);
		assertEquals(month, text(time, R.id.date_title));

		CalendarView calendar = ((CalendarLayout) time.findViewById(R.id.mycalendar)).getMainView();
		Ui.settle(50);
		int w = calendar.getWidth() / 7, h = calendar.getHeight() / 7;
		// Taps cells left to right and top to bottom until the touched cell reports the wanted
		// day. The assertion after the loop fails if no cell did.
		outer: for (int row = 0; row < 7; row++) {
			for (int col = 0; col < 7; col++) {
				tap(calendar, col * w + w / 2, row * h + h / 2);
				Cell touched = calendar.getmTouchedCell();
				if (touched != null && touched.getDayOfMonth() == day) {
					break outer;
				}
			}
		}
		assertEquals(day, calendar.getmTouchedCell().getDayOfMonth());

		ArrayList<View> found = new ArrayList<View>();
		// The slot is found by its text inside the wheel, and the first matching view is clicked.
		time.findViewById(R.id.wheel_time).findViewsWithText(found, slot, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		time.findViewById(R.id.ok).performClick();
		return month;
	}

	private static void tap(View view, float x, float y) {
		// A down and an up at the same point and time make a tap with no movement.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}
