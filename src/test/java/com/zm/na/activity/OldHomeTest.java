package com.zm.na.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zm.na.R;
import com.zm.na.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** S18–S22: the older tabbed home and its first three tabs. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
	@Before
	public void setUp() {
		Ui.up();
	}

	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks tab n of the bottom bar. */
	private static void tab(MainActivity a, int n) {
		((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(n).performClick();
		Ui.settle(0);
	}

	private static boolean shown(MainActivity a, int fragment) {
		return a.getSupportFragmentManager().findFragmentById(fragment).isVisible();
	}

	@Test
	public void theTabbedHomeKeepsTheServersStartTimeAndItsSixTabsOpenTheirScreens() {
		MainActivity a = home();
		Ui.waitFor("the start time", () -> a.getSharedPreferences("user_set", Context.MODE_PRIVATE)
				.getString("starttime", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(shown(a, R.id.fragment_one));
		assertFalse(shown(a, R.id.fragment_two));
		tab(a, 1);
		assertTrue(shown(a, R.id.fragment_two));
		assertFalse(shown(a, R.id.fragment_one));
		tab(a, 2);
		assertTrue(shown(a, R.id.fragment_three));
		Class<?>[] screens = { LiveActivity.class, GovHotLineActivity.class, SettingActivity.class };
		for (int i = 0; i < 3; i++) {
			tab(a, 3 + i);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		assertTrue("a tab screen leaves the fragment shown", shown(a, R.id.fragment_three));
		tab(a, 0);
		assertTrue(shown(a, R.id.fragment_one));

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出智慧南岸", ShadowToast.getTextOfLatestToast());
	}
}
