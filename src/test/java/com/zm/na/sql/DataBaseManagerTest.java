/*
 * Exercises DataBaseManager on the Robolectric application: tags saved and listed, favourites
 * found and deleted, votes remembered and messages paged. Each test saves its own rows and checks
 * the values read back, including the null given for an empty table or page.
 */
package com.zm.na.sql;

import static org.junit.Assert.*;

import com.zm.na.entity.MsgEntity;
import com.zm.na.entity.TabCollectEntity;
import com.zm.na.entity.TabEntity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store of na.db that the favourite, vote and message screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own manager.
	 */
	private final DataBaseManager db = new DataBaseManager(RuntimeEnvironment.getApplication());

	@Test
	public void savedTagIsListedAndEmptyTableGivesNull() {
		assertNull(db.queryTab());
		assertTrue(db.saveTab("默认"));
		assertTrue(db.saveTab("政务"));
		List<TabEntity> tabs = db.queryTab();
		assertEquals(2, tabs.size());
		assertEquals("政务", tabs.get(1).getName());
		// Page 2 with one row per page holds only the second tag saved.
		assertEquals("政务", db.queryTab(2, 1).get(0).getName());
	}

	@Test
	public void collectIsFoundByNameAndDeletingItsTagDeletesIt() {
		db.saveTab("政务");
		db.saveCollect("7", "办事指南", "政务", "gov");
		db.saveCollect("8", "新闻一则", "默认", "news");
		List<TabCollectEntity> found = db.queryCollectExit("办事指南");
		assertEquals(1, found.size());
		assertEquals("7", found.get(0).getId());
		assertEquals("gov", found.get(0).getType());
		assertTrue(db.queryCollectExit("没有这个").isEmpty());

		// Deleting the tag also removes the favourite filed under it; the one under "默认" stays and
		// is still found by its type.
		assertTrue(db.delTab("政务"));
		assertNull(db.queryTab());
		assertTrue(db.queryCollectExit("办事指南").isEmpty());
		assertEquals(1, db.queryCollect("news").size());
		assertTrue(db.delCollect("新闻一则"));
		// With no favourites left, a page read gives null rather than an empty list.
		assertNull(db.queryCollect(1, 10));
	}

	@Test
	public void voteIsRemembered() {
		assertFalse(db.queryVote("v1"));
		assertTrue(db.saveVote("v1"));
		assertTrue(db.queryVote("v1"));
		assertFalse(db.queryVote("v2"));
	}

	@Test
	public void messagesAreReadBackInPages() {
		for (int i = 1; i <= 3; i++) {
			MsgEntity m = new MsgEntity();
			m.setMsgId("m" + i);
			m.setTitle("通知" + i);
			m.setGuidContent("内容" + i);
			// Only m1 is "news", so its coming first on page 1 shows rows return in save order.
			m.setMsgType(i == 1 ? "news" : "gov");
			assertTrue(db.saveMsg(m));
		}
		List<MsgEntity> first = db.queryMsg(1, 2);
		assertEquals(2, first.size());
		assertEquals("news", first.get(0).getMsgType());
		// Pages of two: page 2 holds just the third message, and page 3 is past the end, giving
		// null.
		List<MsgEntity> second = db.queryMsg(2, 2);
		assertEquals(1, second.size());
		assertEquals("通知3", second.get(0).getTitle());
		assertEquals("内容3", second.get(0).getGuidContent());
		assertNull(db.queryMsg(3, 2));
	}
}
