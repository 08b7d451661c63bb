package com.zm.na;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zm.na.activity.LoadActivity;
import com.zm.na.activity.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the launcher does, with the stand-in server up, follows it
 * from screen to screen (LoadActivity, GuideActivity on the first run, NewMainActivity) and prints
 * the texts each screen shows. Not one of the tests: the README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Ui.up();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.zm.na", LoadActivity.class.getName());
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = Robolectric.buildActivity(screen, intent).setup().get();
			Ui.settle(2000);
			System.out.println("== " + screen.getSimpleName());
			print(a.getWindow().getDecorView());
			ViewPager guide = (ViewPager) a.findViewById(R.id.guide_vp);
			if (guide != null) {
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				for (int i = 0; i < guide.getChildCount(); i++) {
					View go = guide.getChildAt(i).findViewById(R.id.guide_go);
					if (go.getVisibility() == View.VISIBLE) {
						System.out.println("  -> " + ((TextView) go).getText());
						go.performClick();
					}
				}
			}
			intent = null;
			if (!(a instanceof NewMainActivity)) {
				Ui.waitFor("the screen after " + screen.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
				intent = shadowOf(a).getNextStartedActivity();
			}
		}
	}

	private static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			System.out.println("  " + ((TextView) v).getText().toString().trim().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
