/*
 * Keeps four values that span sessions as rows of one SQLite table, each row keyed by a fixed ID:
 * the session token, the application mode, the stats and the CDN path. Each getter builds a
 * PreferenceDAO that holds only the ID, asks DatabaseManager for the rows with that _id, and reads
 * the value of the first row. Each setter inserts a PreferenceDAO that replaces any row with the
 * same ID. DatabaseManager must be initialized with PreferenceDAO among its persistables before
 * any accessor runs, because both paths go through its single instance.
 */
package com.pridalor.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pridalor.sdk.db.DatabaseManager;
import com.pridalor.sdk.db.Persistable;
import com.pridalor.sdk.model.ApplicationMode;

import java.util.ArrayList;

/**
 * What the SDK keeps between sessions, stored in the SDK's database.
 */
public class ApplicationPreferences {

	/**
	 * These are the row IDs of the preferences table; changing one leaves the value stored under
	 * the old ID unreachable.
	 */
	private static final long SESSION_TOKEN = 1;
	private static final long APPLICATION_MODE = 2;
	private static final long STATS = 3;
	private static final long CDN_PATH = 4;

	private static ApplicationPreferences instance = null;

	public static ApplicationPreferences getInstance() {
		if (instance == null) {
			instance = new ApplicationPreferences();
		}
		return instance;
	}

	private String get(long id) {
		ArrayList<? extends Persistable> rows = DatabaseManager.getInstance().fetch(
				new PreferenceDAO(id, null));
		// A missing row and a row stored with a null value both read as null.
		return rows.isEmpty() ? null : ((PreferenceDAO) rows.get(0)).value;
	}

	private void set(long id, String value) {
		DatabaseManager.getInstance().insert(new PreferenceDAO(id, value));
	}

	public String getSessionToken() {
		return get(SESSION_TOKEN);
	}

	public void setSessionToken(String sessionToken) {
		set(SESSION_TOKEN, sessionToken);
	}

	public ApplicationMode getApplicationMode() {
		String mode = get(APPLICATION_MODE);
		// valueOf turns the stored constant name back into the enum and throws
		// IllegalArgumentException if the text names no constant.
		return mode == null ? null : ApplicationMode.valueOf(mode);
	}

	public void setApplicationMode(ApplicationMode applicationMode) {
		set(APPLICATION_MODE, applicationMode == null ? null : applicationMode.name());
	}

	public String getStats() {
		return get(STATS);
	}

	public void setStats(String stats) {
		set(STATS, stats);
	}

	public String getCDNPath() {
		return get(CDN_PATH);
	}

	public void setCDNPath(String cdnPath) {
		set(CDN_PATH, cdnPath);
	}

	/**
	 * One preference: a row of the preferences table.
	 */
	public static class PreferenceDAO implements Persistable {

		private static final String TABLE_NAME = "preferences";
		private static final String[] COLUMNS = { "_id", "value" };

		private long id;
		private String value;

		/**
		 * DatabaseManager creates a PreferenceDAO reflectively through this no-argument
		 * constructor to run onCreate and onUpgrade.
		 */
		public PreferenceDAO() {
		}

		PreferenceDAO(long id, String value) {
			this.id = id;
			this.value = value;
		}

		@Override
		public String getCreateQuery() throws SQLException {
			return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
					+ " (_id INTEGER PRIMARY KEY, value TEXT)";
		}

		@Override
		public void onCreate(SQLiteDatabase db) throws SQLException {
			db.execSQL(getCreateQuery());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
				throws SQLException {
			// An upgrade drops the table and recreates it empty, so every stored preference is
			// lost.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}

		@Override
		public long getID() {
			return id;
		}

		@Override
		public ContentValues getContentValues() {
			ContentValues values = new ContentValues();
			// The _id is written too, so the replace-on-conflict in insert overwrites the existing
			// row for that ID.
			values.put(COLUMNS[0], id);
			values.put(COLUMNS[1], value);
			return values;
		}

		@Override
		public ArrayList<PreferenceDAO> loadList(Cursor cursor) {
			ArrayList<PreferenceDAO> list = new ArrayList<PreferenceDAO>();
			while (cursor.moveToNext()) {
				// Columns are read by position: 0 is _id and 1 is value, which matches the COLUMNS
				// order that fetch passes to the query.
				list.add(new PreferenceDAO(cursor.getLong(0), cursor.getString(1)));
			}
			return list;
		}

		@Override
		public String[] getColumnNames() throws SQLException {
			return COLUMNS;
		}

		@Override
		public String getTableName() throws SQLException {
			return TABLE_NAME;
		}
	}
}
