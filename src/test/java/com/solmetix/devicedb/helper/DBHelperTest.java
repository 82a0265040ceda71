/*
 * Checks under Robolectric that opening a writable database through DBHelper creates the database
 * file and all five device tables, by reading table names from SQLite's catalog.
 */
package com.solmetix.devicedb.helper;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void createsDeviceDatabaseWithItsTables() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
		List<String> tables = new ArrayList<String>();
		// The try-with-resources closes the cursor before the database itself is closed below.
		try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
		}
		db.close();

		assertTrue(context.getDatabasePath("pridalor.db").exists());
		// containsAll lets the file hold other tables without failing the test.
		assertTrue(tables.containsAll(List.of(DBHelper.TABLE_ANDROID_DEVICE_LOOKUP, DBHelper.TABLE_ANDROID_AD_SUMMARY,
				DBHelper.TABLE_ANDROID_AD_STATUS, DBHelper.TABLE_ANDROID_DISABLED_VERSION,
				DBHelper.TABLE_ANDROID_ENABLED_VERSION)));
	}
}
