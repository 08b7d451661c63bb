/*
 * Robolectric tests for the street-affairs menu. Each menu entry must start its own screen, and
 * the introduction screen must show its title and load its page into the WebView.
 */
package com.calrovel.street.coastsouth;

import static com.calrovel.street.coastsouth.Screens.*;
import static com.zm.na.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zm.na.R;
import com.zm.na.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The street-affairs menu and the centre's introduction. */
@RunWith(RobolectricTestRunner.class)
public class CoastSouthActivityTest {

	@Test
	public void menuOpensEachScreen() {
		CoastSouthActivity menu = start(CoastSouthActivity.class, new Intent());
		assertEquals("南岸街道社区公共事务中心", text(menu, R.id.custom_title));
		int[] entries = { R.id.relativeLayout1, R.id.relativeLayout2, R.id.relativeLayout3, R.id.relativeLayout4 };
		Class<?>[] screens = { Introduction.class, DoPiecesGuide.class, ReservationDoPieces.class, DoPiecesInquiry.class };
		// Entries and screens are paired by index. The same menu is clicked four times, and each
		// click's Intent is taken off the list of started activities in order.
		for (int i = 0; i < entries.length; i++) {
			menu.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void introductionShowsTheCentresTitleAndPage() {
		final Introduction intro = fromMenu(R.id.relativeLayout1, Introduction.class);
		// The title is waited for instead of read at once, since the screen fills it in later. The
		// page is read from the data last passed to loadDataWithBaseURL.
		Ui.waitFor("the introduction", () -> text(intro, R.id.textView1).equals("南岸街道社区公共事务中心简介"));
		String page = shadowOf((WebView) intro.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("办公时间：周一至周五"));
	}
}
