package com.calrovel.street.coastsouth;

import static com.zm.na.Ui.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.Ui;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The street tests' steps: open a screen the way the one before it started it, read a list, tap a row. */
final class Screens {
	private Screens() {
	}

	/** Starts the screen that {@code from} last asked for, with the Intent it gave. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		return start(expected, intent);
	}

	/** Opens an entry of the module's menu (CoastSouthActivity). */
	static <T extends Activity> T fromMenu(int entry, Class<T> expected) {
		Ui.up();
		CoastSouthActivity menu = start(CoastSouthActivity.class, new Intent());
		menu.findViewById(entry).performClick();
		return follow(menu, expected);
	}

	/** What {@code from} last asked for with startActivityForResult (taken off its list of started screens too). */
	static IntentForResult asked(Activity from) {
		shadowOf(from).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** The texts the list's rows show in the text view {@code id}; empty until the list has its adapter. */
	static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list);
	}
}
