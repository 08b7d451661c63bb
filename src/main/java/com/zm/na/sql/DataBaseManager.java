/*
 * Wraps DataBaseHelper with insert, delete and query methods for the tab, collect, vote, speak and
 * msg tables. Each call fetches a database from the helper into the shared mDatabase field. Writes
 * run inside a transaction and report success as a boolean, while reads map cursor rows to entity
 * objects. Most list queries return null when no rows match or a read fails, rather than an empty
 * list. PullMsgService saves pushed messages through saveMsg, and queryMsg pages them back.
 */
package com.zm.na.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zm.na.entity.MsgEntity;
import com.zm.na.entity.TabCollectEntity;
import com.zm.na.entity.TabEntity;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManager {
	private DataBaseHelper mBaseHelper;
	/**
	 * Reassigned by every method, so it refers only to the database obtained by the latest call.
	 */
	private SQLiteDatabase mDatabase;

	public DataBaseManager(Context context) {
		// Creating the helper opens nothing; the database file is opened, or created through
		// onCreate, on the first getWritableDatabase or getReadableDatabase call.
		mBaseHelper = new DataBaseHelper(context);
	}

	/**
	 * 保存收藏标签
	 * @param tabname
	 *            标签名
	 * @return
	 */
	public boolean saveTab(String tabname) {
		// Both u_id and t_id are passed as null; u_id is filled by autoincrement, so only t_name
		// carries the tag.
		mDatabase = mBaseHelper.getWritableDatabase();
		mDatabase.beginTransaction();
		try {
			mDatabase.execSQL("insert into tab values(null,null,?)",
					new Object[] { tabname });
			// Marks the transaction to commit at endTransaction; an exception skips this line, so
			// endTransaction rolls back and false is returned.
			mDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
		}
	}

	/***
	 * 删除收藏标签
	 * @param tabname
	 *            标签名
	 * @return
	 */
	public boolean delTab(String tabname) {
		mDatabase = mBaseHelper.getWritableDatabase();
		mDatabase.beginTransaction();
		try {
			/** 先删除包含标签的信息 **/
			mDatabase.delete("collect", "c_tab=?", new String[] { tabname });
			// Both deletes share one transaction, so the tag row and its collected items are
			// removed together or not at all.
			mDatabase.delete("tab", "t_name=?", new String[] { tabname });
			mDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();

		}
	}

	/**
	 * 查询所有收藏标签
	 * 
	 * @return mList 标签
	 */
	public List<TabEntity> queryTab() {
		mDatabase = mBaseHelper.getReadableDatabase();
		List<TabEntity> mList = new ArrayList<TabEntity>();
		String[] condit = {};
		Cursor cursor = mDatabase.rawQuery("select * from tab", condit);
		if (cursor != null) {
			try {
				// With zero rows the method falls through to return null, not an empty list.
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						TabEntity tab = new TabEntity();
						tab.setName(cursor.getString(cursor
								.getColumnIndex("t_name")));
						mList.add(tab);
					}
					return mList;
				}
			} finally {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 分页查询收藏标签
	 * @param page
	 *            当前页
	 * @param size
	 *            条数
	 * @return mList 标签
	 */
	public List<TabEntity> queryTab(int page, int size) {
		mDatabase = mBaseHelper.getReadableDatabase();
		List<TabEntity> mList = new ArrayList<TabEntity>();
		// Page numbers are 1-based: page 1 with size 10 gives offset 0, and page 3 with size 10
		// gives offset 20, so rows 21 to 30 are read.
		String[] condit = { String.valueOf((page - 1) * size),
				String.valueOf(size) };
		Cursor cursor = mDatabase.rawQuery("select * from tab limit ?,?",
				condit);
		if (cursor != null) {
			try {
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						TabEntity tab = new TabEntity();
						tab.setName(cursor.getString(cursor
								.getColumnIndex("t_name")));
						mList.add(tab);
					}
					return mList;
				}
			} finally {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 保存收藏项目
	 * @param id
	 *            收藏项目的id
	 * @param title
	 *            收藏项目的标题
	 * @param tab
	 *            收藏项目的标签
	 * @param type
	 *            收藏项目的类型
	 * @return
	 */
	public boolean saveCollect(String id, String title, String tab, String type) {
		mDatabase = mBaseHelper.getWritableDatabase();
		mDatabase.beginTransaction();
		try {
			// Column order is c_id, c_name, c_tab, c_type, matching id, title, tab and type.
			mDatabase
					.execSQL(
							"insert into collect values(null,?,?,?,?)",
							new Object[] { id, title, tab,
									type });
			mDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
			mDatabase.close();
		}
	}

	/**
	 * 删除收藏项目
	 * @param tab
	 *            收藏项目的标题
	 * @return
	 */
	public boolean delCollect(String tab) {
		mDatabase = mBaseHelper.getWritableDatabase();
		mDatabase.beginTransaction();
		try {
			// Matches the argument against c_name, the title column, removing every row with that
			// title.
			mDatabase.delete("collect", "c_name=?", new String[] { tab });
			mDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
			mDatabase.close();
		}
	}

	/**
	 * 保存投票项id
	 * @param id
	 *            投票项的id
	 * @return
	 */
	public boolean saveVote(String id) {
		mDatabase = mBaseHelper.getWritableDatabase();
		mDatabase.beginTransaction();
		try {
			// The schema puts no unique constraint on v_id, so the same id can be stored twice;
			// queryVote only tests for at least one row.
			mDatabase.execSQL("insert into vote values(null,?)", new Object[] {
					id });
			mDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
			mDatabase.close();
		}
	}

	/**
	 * 保存意见主题
	 * @param title
	 *            意见标题
	 * @param content
	 *            意见内容
	 * @return
	 */
	public boolean saveSpeak(String title, String content) {
		mDatabase = mBaseHelper.getWritableDatabase();
		mDatabase.beginTransaction();
		try {
			mDatabase.execSQL("insert into speak values(null,?,?)", new Object[] {
					title ,content });
			mDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
			mDatabase.close();
		}
	}

	/**
	 * 查询所有收藏项
	 * @return
	 */
	public List<TabCollectEntity> queryCollect() {
		// Reads every collected item; the c_tab column is not copied into the entity.
		mDatabase = mBaseHelper.getReadableDatabase();
		List<TabCollectEntity> mList = new ArrayList<TabCollectEntity>();
		String[] condit = {};
		Cursor cursor = mDatabase.rawQuery("select * from collect", condit);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						TabCollectEntity tab = new TabCollectEntity();
						tab.setId(cursor.getString(cursor
								.getColumnIndex("c_id")));
						tab.setName(cursor.getString(cursor
								.getColumnIndex("c_name")));
						tab.setType(cursor.getString(cursor
								.getColumnIndex("c_type")));
						mList.add(tab);
					}
					return mList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
				mDatabase.close();
			}
		}
		return null;
	}

	/**
	 * 根据标题查询收藏项
	 * @param name
	 *            收藏项标题名
	 * @return
	 */
	public List<TabCollectEntity> queryCollectExit(String name) {
		mDatabase = mBaseHelper.getReadableDatabase();
		List<TabCollectEntity> mList = null;
		String[] condit = { name };
		Cursor cursor = mDatabase.rawQuery(
				"select * from collect where c_name=?", condit);
		System.out.println(cursor == null ? "Y" : "N");
		if (cursor != null) {
			try {
				// A query on collect always yields five columns, so this check passes even with no
				// matching rows, and an empty list is returned instead of null.
				if (cursor.getColumnCount() > 0) {
					mList = new ArrayList<TabCollectEntity>();
					while (cursor.moveToNext()) {
						TabCollectEntity tab = new TabCollectEntity();
						tab.setId(cursor.getString(cursor
								.getColumnIndex("c_id")));
						tab.setName(cursor.getString(cursor
								.getColumnIndex("c_name")));
						tab.setType(cursor.getString(cursor
								.getColumnIndex("c_type")));
						mList.add(tab);
					}
					return mList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
				mDatabase.close();
			}
		}
		return mList;
	}

	/**
	 * 查询收藏项目
	 * @param page
	 *            当前页
	 * @param size
	 *            条数
	 * @return mList 收藏项目列表
	 */
	public List<TabCollectEntity> queryCollect(int page, int size) {
		mDatabase = mBaseHelper.getReadableDatabase();
		List<TabCollectEntity> mList = new ArrayList<TabCollectEntity>();
		String[] condit = { String.valueOf((page - 1) * size),
				String.valueOf(size) };
		Cursor cursor = mDatabase.rawQuery("select * from collect limit ?,?",
				condit);
		if (cursor != null) {
			try {
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						TabCollectEntity tab = new TabCollectEntity();
						tab.setId(cursor.getString(cursor
								.getColumnIndex("c_id")));
						tab.setName(cursor.getString(cursor
								.getColumnIndex("c_name")));
						tab.setType(cursor.getString(cursor
								.getColumnIndex("c_type")));
						mList.add(tab);
					}
					return mList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
				mDatabase.close();
			}
		}
		return null;
	}

	/**
	 * 查询意见主题
	 * @return mList 意见主题列表
	 */
	public List<TabCollectEntity> querySpeak() {
		mDatabase = mBaseHelper.getReadableDatabase();
		List<TabCollectEntity> mList = new ArrayList<TabCollectEntity>();
		String[] condit = {};
		Cursor cursor = mDatabase
				.rawQuery("select * from speak ", condit);
		if (cursor != null) {
			try {
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						TabCollectEntity tab = new TabCollectEntity();
						// Speak rows reuse TabCollectEntity: s_title goes into name, s_content
						// goes into type, and id stays unset.
						tab.setName(cursor.getString(cursor
								.getColumnIndex("s_title")));
						tab.setType(cursor.getString(cursor
								.getColumnIndex("s_content")));
						mList.add(tab);
					}
					return mList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
				mDatabase.close();
			}
		}
		return null;
	}

	/**
	 * 根据类型查询收藏信息
	 * @param type
	 *            收藏类型
	 * @return mList 收藏项目列表
	 */
	public List<TabCollectEntity> queryCollect(String type) {
		// Filters on c_type with a bound parameter and returns null when no item has that type.
		mDatabase = mBaseHelper.getReadableDatabase();
		List<TabCollectEntity> mList = new ArrayList<TabCollectEntity>();
		String[] condit = { type };
		Cursor cursor = mDatabase.rawQuery(
				"select * from collect where c_type=?", condit);
		if (cursor != null) {
			try {
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						TabCollectEntity tab = new TabCollectEntity();
						tab.setId(cursor.getString(cursor
								.getColumnIndex("c_id")));
						tab.setName(cursor.getString(cursor
								.getColumnIndex("c_name")));
						tab.setType(cursor.getString(cursor
								.getColumnIndex("c_type")));
						mList.add(tab);
					}
					return mList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
				mDatabase.close();
			}
		}
		return null;
	}

	/**
	 * 投票项是否存在
	 * @param id
	 *            投票项的id
	 * @return
	 */
	public boolean queryVote(String id) {
		mDatabase = mBaseHelper.getReadableDatabase();
		String[] condit = { id };
		Cursor cursor = mDatabase.rawQuery("select * from vote where v_id=?",
				condit);
		if (cursor != null) {
			try {
				// True when at least one stored vote has this id; a read error falls through to
				// false.
				if (cursor.getCount() > 0) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
				mDatabase.close();
			}
		}
		return false;
	}

	/**
	 * 保存消息
	 * @param entity
	 *            消息对象
	 * @return
	 */
	public boolean saveMsg(MsgEntity entity) {
		mDatabase = mBaseHelper.getWritableDatabase();
		mDatabase.beginTransaction();
		try {
			mDatabase
					.execSQL(
							"insert into msg values(null,?,?,?,?)",
							new Object[] { entity.getMsgId(),
									entity.getTitle(), entity.getGuidContent(),
									entity.getMsgType() });
			mDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
			mDatabase.close();
		}
	}

	/**
	 * 查询历史通知
	 * @param page
	 *            当前页
	 * @param size
	 *            条数
	 * @return
	 */
	public List<MsgEntity> queryMsg(int page, int size) {
		mDatabase = mBaseHelper.getReadableDatabase();
		List<MsgEntity> mList = new ArrayList<MsgEntity>();
		// Same 1-based paging as the other paged queries: page 2 with size 5 reads rows 6 to 10 in
		// the order the query returns them.
		String[] condit = { String.valueOf((page - 1) * size),
				String.valueOf(size) };
		Cursor cursor = mDatabase.rawQuery("select * from msg limit ?,?",
				condit);
		if (cursor != null) {
			try {
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						MsgEntity tab = new MsgEntity();
						tab.setMsgId(cursor.getString(cursor
								.getColumnIndex("m_id")));
						tab.setTitle(cursor.getString(cursor
								.getColumnIndex("m_title")));
						tab.setGuidContent(cursor.getString(cursor
								.getColumnIndex("m_content")));
						tab.setMsgType(cursor.getString(cursor
								.getColumnIndex("m_type")));
						mList.add(tab);
					}
					return mList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
				mDatabase.close();
			}
		}
		return null;
	}
}
