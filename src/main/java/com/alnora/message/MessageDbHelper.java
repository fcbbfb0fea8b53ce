/*
 * Creates the Message table when SQLiteOpenHelper first opens a new database file.
 */
package com.alnora.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper 
{
	public MessageDbHelper(Context context, String name, int version) 
	{
		this(context, name, null, version);
	}
	public MessageDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
		super(context, name, factory, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		try
		{
			db.beginTransaction();

			// SQLite maps these type names by affinity: VARCHAR2 becomes TEXT, NUMBER and DATE
			// become NUMERIC, and the length limits are not enforced.
			String strSql = "" + 
				"CREATE TABLE Message ( " + 
				"MsgId INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"MsgInfo VARCHAR2(3000) not null, " + 
				"MsgSideJid VARCHAR2(50) not null, " + 
				"MsgMeJid VARCHAR2(50) not null, " + 
				"SendTime DATE, " +
				"IsSend NUMBER(1) not null, " +  
				"HadSend NUMBER(1) not null, " +  
				"MediaType NUMBER(1), " +  
				"MediaSize VARCHAR2(10) " +  
				")" + "";

			db.execSQL(strSql);

			db.setTransactionSuccessful();
		}
		catch(Exception oSyncRecError)
		{
			// If creation fails the trace is printed and endTransaction rolls back without
			// setTransactionSuccessful, leaving no table and no exception for the caller.
			oSyncRecError.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		
	}

}
