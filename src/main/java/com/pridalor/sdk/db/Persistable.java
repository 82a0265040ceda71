/*
 * Describes a type that manages its own SQLite table. It supplies the create statement, creation
 * and upgrade hooks, table and column names, row values for writes, and the conversion of a cursor
 * into a list.
 */
package com.pridalor.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public interface Persistable{

	public String getCreateQuery() throws SQLException;

	public void onCreate(SQLiteDatabase db) throws SQLException;

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException;
	
	public long getID();
	
	public ContentValues getContentValues();
	
	public ArrayList<? extends Object> loadList(Cursor cursor);
	
	public String[] getColumnNames() throws SQLException;
	
	public String getTableName() throws SQLException;
}
