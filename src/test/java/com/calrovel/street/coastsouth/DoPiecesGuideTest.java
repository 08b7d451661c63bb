/*
 * Robolectric tests for the work guide: the category list, a category's items, an item's page, and
 * the search. Each test opens the guide through the menu and waits for the list rows to show the
 * expected texts. It then taps a row and starts the screen that tap launched, using the same
 * Intent.
 */
package com.calrovel.street.coastsouth;

import static com.calrovel.street.coastsouth.Screens.*;
import static com.zm.na.Ui.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.zm.na.R;
import com.zm.na.Ui;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide's categories and their items, its search, and reading an item. */
@RunWith(RobolectricTestRunner.class)
public class DoPiecesGuideTest {
	/**
	 * The categories the guide lists when no search is active, in this order. Both tests wait for
	 * exactly this list.
	 */
	private static final List<String> CATEGORIES = asList("户籍办理", "社会保障", "民政救助");

	@Test
	public void categoryListsItsItemsAndAnItemShowsItsGuide() {
		DoPiecesGuide guide = fromMenu(R.id.relativeLayout2, DoPiecesGuide.class);
		assertEquals("办事指南", text(guide, R.id.custom_title));
		Ui.waitFor("the categories", () -> rows(list(guide), R.id.name).equals(CATEGORIES));

		// Position 1 is the second row, 社会保障, which must become the sub-screen's title.
		tapRow(list(guide), 1);
		final DoPiecesGuideSub sub = follow(guide, DoPiecesGuideSub.class);
		assertEquals("社会保障", text(sub, R.id.custom_title));
		Ui.waitFor("the category's items", () -> rows(list(sub), R.id.name).equals(asList("城乡居民养老保险参保登记", "失业登记")));

		tapRow(list(sub), 1);
		final DoPiecesGuideInfo info = follow(sub, DoPiecesGuideInfo.class);
		// The item screen keeps the category as its title and shows the item's name in textView1.
		assertEquals("社会保障", text(info, R.id.custom_title));
		Ui.waitFor("the item", () -> text(info, R.id.textView1).equals("失业登记"));
		// The guide text is checked by looking for a phrase in the HTML last loaded into the
		// WebView.
		assertTrue(shadowOf((WebView) info.findViewById(R.id.mv_content)).getLastLoadDataWithBaseURL().data.contains("解除劳动合同证明"));
	}

	@Test
	public void searchListsMatchingItemsAndAnEmptySearchReloadsTheCategories() {
		final DoPiecesGuide guide = fromMenu(R.id.relativeLayout2, DoPiecesGuide.class);
		final ListView list = list(guide);
		Ui.waitFor("the categories", () -> rows(list, R.id.name).equals(CATEGORIES));
		EditText search = (EditText) guide.findViewById(R.id.edit_search);

		// Typing replaces the categories with matching items in the same list view. Tapping a
		// result opens the item page directly, without going through a category.
		search.setText("户口");
		Ui.waitFor("the search results", () -> rows(list, R.id.name).equals(asList("户口迁入", "户口迁出")));
		tapRow(list, 0);
		final DoPiecesGuideInfo info = follow(guide, DoPiecesGuideInfo.class);
		assertEquals("户口迁入", text(info, R.id.custom_title));
		Ui.waitFor("the item", () -> text(info, R.id.textView1).equals("户口迁入"));

		// Clearing the search must bring back the categories. A tap then opens the category
		// screen, with its name passed as data.title.
		search.setText("");
		Ui.waitFor("the categories again", () -> rows(list, R.id.name).equals(CATEGORIES));
		tapRow(list, 0);
		assertEquals("户籍办理", follow(guide, DoPiecesGuideSub.class).getIntent().getStringExtra("data.title"));
	}
}
