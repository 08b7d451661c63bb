/*
 * Robolectric tests for looking up cases. A matching name and ID card number list that person's
 * cases, and a case screen shows its details with the ID and phone partly masked. A number with no
 * cases only shows a toast.
 */
package com.calrovel.street.coastsouth;

import static com.calrovel.street.coastsouth.Screens.*;
import static com.zm.na.Ui.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zm.na.R;
import com.zm.na.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Looking up one's cases by name and ID card, and one case with the ID and phone masked. */
@RunWith(RobolectricTestRunner.class)
public class DoPiecesInquiryTest {

	@Test
	public void casesOfANameAndIdCardAreListedAndOneShowsMasked() {
		final DoPiecesInquiry inquiry = fromMenu(R.id.relativeLayout4, DoPiecesInquiry.class);
		((EditText) inquiry.findViewById(R.id.editText1)).setText("张三");
		((EditText) inquiry.findViewById(R.id.EditText01)).setText("500108198001011234");
		// The case list is started only after the answer arrives, so the test waits for a started
		// activity before following it.
		inquiry.findViewById(R.id.button1).performClick();
		Ui.waitFor("the list of cases", () -> shadowOf(inquiry).peekNextStartedActivity() != null);

		DoPiecesInquiryList cases = follow(inquiry, DoPiecesInquiryList.class);
		// Rows are compared in the order the adapter builds them.
		assertEquals(asList("NP2014060001", "NP2014050017"), rows(list(cases), R.id.item_id));
		assertEquals(asList("办理中", "已办结"), rows(list(cases), R.id.item_status));

		tapRow(list(cases), 0);
		// the case moved on since the list was read: the screen shows it, then what the site says now
		Intent started = shadowOf(cases).getNextStartedActivity();
		((DoPieces) started.getSerializableExtra("data")).status = "已受理";
		// The status in the Intent is changed before the screen starts. The wait below therefore
		// passes only once the screen shows the status it fetches, not the one it was handed.
		final DoPiecesInquiryInfo info = start(DoPiecesInquiryInfo.class, started);
		Ui.waitFor("the case as the site has it", () -> text(info, R.id.textView1).contains("办理状态：办理中"));
		String shown = text(info, R.id.textView1);
		assertTrue(shown, shown.startsWith("业务编号：NP2014060001\n业务项目：城乡居民养老保险参保登记\n办理人：张三\n"));
		// The 18-digit ID keeps its first five and last four digits with nine stars between. The
		// 11-digit phone keeps its first four and last three digits with four stars.
		assertTrue(shown, shown.contains("身份证号：50010*********1234\n联系电话：1380****000\n"));
	}

	@Test
	public void noCasesFoundSaysSoAndOpensNothing() {
		final DoPiecesInquiry inquiry = fromMenu(R.id.relativeLayout4, DoPiecesInquiry.class);
		((EditText) inquiry.findViewById(R.id.editText1)).setText("张三");
		((EditText) inquiry.findViewById(R.id.EditText01)).setText("500108199912310000");
		inquiry.findViewById(R.id.button1).performClick();
		Ui.waitFor("the toast", () -> "没查到数据".equals(ShadowToast.getTextOfLatestToast()));
		// When no cases are found, the screen must start nothing.
		assertNull(shadowOf(inquiry).getNextStartedActivity());
	}
}
