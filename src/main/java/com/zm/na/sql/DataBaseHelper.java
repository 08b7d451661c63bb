/*
 * Defines the SQLite schema of na.db: five tables with autoincrement u_id keys, holding tags,
 * collected items, vote ids, opinions and pushed messages.
 */
package com.zm.na.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	private final static String DATABASE_NAME = "na.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases already on the
	 * device.
	 */
	private final static int VERSION = 5;

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	public DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table tab(u_id integer primary key autoincrement,t_id varchar(50),t_name varchar(50))");
		db.execSQL("create table collect(u_id integer primary key autoincrement,c_id varchar(50),c_name varchar(255),c_tab varchar(50),c_type varchar(50))");
		db.execSQL("create table vote(u_id integer primary key autoincrement,v_id varchar(50))");
		db.execSQL("create table speak(u_id integer primary key autoincrement,s_title varchar(150),s_content varchar(255))");
		db.execSQL("create table msg(u_id integer primary key autoincrement,m_id varchar(50),m_title varchar(150),m_content varchar(255),m_type varchar(50))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade drops all five tables and rebuilds them through onCreate, so stored tags,
		// collections, votes, opinions and messages are lost whatever the old version was.
		db.execSQL("drop table if exists tab");
		db.execSQL("drop table if exists collect");
		db.execSQL("drop table if exists vote");
		db.execSQL("drop table if exists speak");
		db.execSQL("drop table if exists msg");
		onCreate(db);
	}
}
