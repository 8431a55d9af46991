/*
 * Stores, reads and removes reservation rows in the yuyuelist table that YuYueHelper creates,
 * keyed by userId together with epgId or date; the columns written in add match the ones query
 * reads back.
 */
package com.zallator.dianshi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallator.dianshi.bean.YuYueDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method opens the database, does one operation and closes it, so no connection is held
 * between calls. The methods run one at a time, so one call's close never ends another's work.
 */
public class YuYueDao {
	/**
	 * Created once per DAO and reused, so every call reopens the same yuyue.db.
	 */
	private YuYueHelper helper;

	public YuYueDao(Context context) {
		super();
		helper = new YuYueHelper(context);
	}
	
	/**
	 * The lock is this DAO instance's monitor; calls made through separate YuYueDao objects do not
	 * wait for each other.
	 */
	public synchronized boolean add(String userId,String chanId,String chanName,String epgId,String name,String date){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("epgId", epgId);
		values.put("chanId", chanId);
		values.put("chanName", chanName);
		values.put("name", name);
		values.put("date", date);
		long rowid = db.insert("yuyuelist", null, values);
		db.close();
		// SQLiteDatabase.insert returns -1 on error, so true means a row was added.
		return rowid!=-1;
	}
	
	public synchronized boolean del(String userId,String epgId){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Both values are bound, not concatenated, so only rows matching this user and this epgId
		// together are removed.
		int count = db.delete("yuyuelist", "userId=? and epgId=?", new String[]{userId,epgId});
		db.close();
		return count!=-1;
	}
	
	/**
	 * Returns the user's reservations whose date string equals the given date exactly; if nothing
	 * matches, moveToFirst is false and the list comes back empty.
	 */
	public synchronized List<YuYueDB> query(String userId,String date){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("yuyuelist", null, "userId=? and date=?", new String[]{userId,date}, null, null, null);
		List<YuYueDB> lists = new ArrayList<YuYueDB>();
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				do {
					YuYueDB yuYueDb = new YuYueDB();
					// Columns are found by name, so this keeps working whatever order the schema
					// lists them in.
					yuYueDb.userId = cursor.getString(cursor.getColumnIndex("userId"));
					yuYueDb.epgId = cursor.getString(cursor.getColumnIndex("epgId"));
					yuYueDb.name = cursor.getString(cursor.getColumnIndex("name"));
					yuYueDb.date = cursor.getString(cursor.getColumnIndex("date"));
					yuYueDb.chanId = cursor.getString(cursor.getColumnIndex("chanId"));
					yuYueDb.chanName = cursor.getString(cursor.getColumnIndex("chanName"));
					lists.add(yuYueDb);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();
		return lists;
	}
	
	public synchronized int delAll(){
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause removes every row in yuyuelist, for all users.
		int result = db.delete("yuyuelist", null, null);
		db.close();
		return result;
	}
	
	public synchronized int getCount(){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Counts rows across all users by loading the whole table into a cursor and taking its row
		// count.
		Cursor cursor = db.rawQuery("select * from yuyuelist", null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

}
