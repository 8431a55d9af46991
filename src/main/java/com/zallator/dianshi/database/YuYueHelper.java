/*
 * Creates and opens the yuyue.db SQLite file for YuYueDao and builds its single yuyuelist table
 * the first time the database is created.
 */
package com.zallator.dianshi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class YuYueHelper extends SQLiteOpenHelper {
	
	/**
	 * Lets callers choose another file name, cursor factory or schema version than the defaults
	 * set below.
	 */
	public YuYueHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public YuYueHelper(Context context) {
		// Version 1 here is the schema version that SQLiteOpenHelper compares against the stored
		// one.
		super(context, "yuyue.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce varchar lengths, so longer names or dates are still stored in
		// full.
		String sql = "create table yuyuelist(_id integer primary key autoincrement, userId varchar(50), chanId varchar(50),chanName varchar(50), epgId varchar(50), name varchar(20), date varchar(20))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
