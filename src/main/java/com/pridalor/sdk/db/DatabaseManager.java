/*
 * Wraps one SQLiteOpenHelper in a replaceable singleton. initialize builds it with a list of
 * Persistable classes, whose tables are created or upgraded when the database is first opened. The
 * CRUD methods turn any Persistable into a query on its own table, using its ID as the _id key.
 * getInstance returns null until initialize has run, and a later initialize closes the old helper
 * before replacing it.
 */
package com.pridalor.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's SQLite database. Its tables come from the Persistable classes handed to
 * initialize(); each row is found by the Persistable's ID.
 */
public class DatabaseManager implements CRUD {

	private static DatabaseManager instance = null;
	private final SQLiteOpenHelper helper;

	private DatabaseManager(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public static void initialize(Context context, String name, int version,
			final List<Class<? extends Persistable>> persistables) {
		if (instance != null) {
			instance.helper.close();
		}
		// SQLiteOpenHelper opens the database lazily, so onCreate and onUpgrade run on the first
		// getReadableDatabase or getWritableDatabase call, not here.
		instance = new DatabaseManager(new SQLiteOpenHelper(context, name, null, version) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				for (Class<? extends Persistable> persistable : persistables) {
					newPersistable(persistable).onCreate(db);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				for (Class<? extends Persistable> persistable : persistables) {
					newPersistable(persistable).onUpgrade(db, oldVersion, newVersion);
				}
			}
		});
	}

	private static Persistable newPersistable(Class<? extends Persistable> persistable) {
		try {
			// Each Persistable class needs an accessible no-argument constructor; without one, the
			// database callback fails with IllegalStateException.
			return persistable.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Can not create " + persistable.getName(), e);
		}
	}

	public static DatabaseManager getInstance() {
		return instance;
	}

	private static String[] idArgs(Persistable persistable) {
		return new String[] { String.valueOf(persistable.getID()) };
	}

	/**
	 * Inserts the row, replacing the one with the same ID.
	 */
	@Override
	public long insert(Persistable persistable) {
		// Returns the new row ID, or -1 if SQLite reports an error.
		return helper.getWritableDatabase().insertWithOnConflict(persistable.getTableName(), null,
				persistable.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	@SuppressWarnings("unchecked")
	public ArrayList<? extends Persistable> fetch(Persistable persistable) {
		// Every table needs an _id column, because fetch, update and delete all match rows with
		// "_id = ?".
		Cursor cursor = helper.getReadableDatabase().query(persistable.getTableName(),
				persistable.getColumnNames(), "_id = ?", idArgs(persistable), null, null, null);
		try {
			return (ArrayList<? extends Persistable>) persistable.loadList(cursor);
		} finally {
			// The cursor is closed even if loadList throws.
			cursor.close();
		}
	}

	@Override
	public long update(Persistable persistable) {
		return helper.getWritableDatabase().update(persistable.getTableName(),
				persistable.getContentValues(), "_id = ?", idArgs(persistable));
	}

	@Override
	public long delete(Persistable persistable) {
		return helper.getWritableDatabase().delete(persistable.getTableName(), "_id = ?",
				idArgs(persistable));
	}
}
