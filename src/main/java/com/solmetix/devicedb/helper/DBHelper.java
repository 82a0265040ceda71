/*
 * Defines the schema of one local SQLite database file with five tables and creates or rebuilds
 * them through the Android SQLiteOpenHelper lifecycle. Table and column names are public string
 * constants so other code can build queries and content values from them; several names (_id,
 * app_id, app_to_promote_id, secret_key) are shared by more than one table. SQLiteOpenHelper calls
 * onCreate when the file has no schema yet and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. onUpgrade drops all five tables and rebuilds them through onCreate, so raising
 * the version discards every stored row.
 */
package com.solmetix.devicedb.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context)
    {
        // Opening is deferred by SQLiteOpenHelper until the first getReadableDatabase or
        // getWritableDatabase call, and that is when onCreate or onUpgrade run; the null factory
        // selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Database table fields
    public static final String TABLE_ANDROID_DEVICE_LOOKUP = "androiddevicelookup"; // Table name
    /**
     * Every table here uses this same _id autoincrement primary key, the column name Android
     * cursor adapters expect.
     */
    public static final String COLUMN_ID = "_id"; // Row ID
    public static final String COLUMN_DEVICE_ID = "device_id"; // Device ID
    public static final String COLUMN_DEVICE_TYPE = "device_type"; // Device Type
    public static final String COLUMN_APP_ID = "app_id"; // App ID
    /**
     * Reused as a not-null text column in androidadstatus as well as in androiddevicelookup.
     */
    public static final String COLUMN_SECRET_KEY = "secret_key"; // Secret Key

    // Database creation SQL statement
    private static final String CREATE_TABLE_ANDROID_DEVICE_LOOKUP = "create table IF NOT EXISTS " +TABLE_ANDROID_DEVICE_LOOKUP+
                                                            "( "+COLUMN_ID+" integer primary key autoincrement, "+
                                                            COLUMN_DEVICE_ID+" text not null, "+
                                                            COLUMN_DEVICE_TYPE+" text not null, "+
                                                            COLUMN_APP_ID+" text not null, "+
                                                            COLUMN_SECRET_KEY+" text not null "+
                                                            ");";

    // Database table fields
    public static final String TABLE_ANDROID_AD_SUMMARY = "androidadsummary"; // Table name
    /**
     * Also used as a not-null text column in androidadstatus and androiddisabledversion.
     */
    public static final String COLUMN_APP_TO_PROMOTE_ID = "app_to_promote_id";
    public static final String COLUMN_CLICKS = "clicks";
    public static final String COLUMN_IMPRESSIONS_DAY = "impressions_day";
    public static final String COLUMN_IMPRESSIONS = "impressions";
    public static final String COLUMN_INSTALLS = "installs";
    /**
     * The create statement declares this column as datetime; SQLite has no such type and gives the
     * column NUMERIC affinity, so the stored form depends on the value the caller binds.
     */
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_MAX_DAY = "max_day";
    public static final String COLUMN_MAX_HOUR = "max_hour";

    // Database creation SQL statement
    private static final String CREATE_TABLE_ANDROID_AD_SUMMARY = "create table IF NOT EXISTS "+TABLE_ANDROID_AD_SUMMARY+
            " ( "+COLUMN_ID+" integer primary key autoincrement, "+
            COLUMN_APP_ID+" text not null, "+
            COLUMN_APP_TO_PROMOTE_ID+" text not null, "+
            COLUMN_CLICKS+" integer not null, "+
            COLUMN_IMPRESSIONS_DAY+" integer not null, "+
            COLUMN_IMPRESSIONS+" integer not null, "+
            COLUMN_INSTALLS+" integer not null, "+
            COLUMN_MAX_DAY+" integer not null, "+
            COLUMN_MAX_HOUR+" integer not null, "+
            COLUMN_TIMESTAMP+" datetime not null "+
            ");";


    // Database table fields
    public static final String TABLE_ANDROID_AD_STATUS = "androidadstatus"; // Table name
    /**
     * Columns specific to androidadstatus; installed and search_in_service are text, not integer
     * flags.
     */
    public static final String COLUMN_APP_TO_PUBLISH_ID = "app_to_publish_id";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_INSTALLED = "installed";
    public static final String COLUMN_SEARCH_IN_SERVICE = "search_in_service";

    // Database creation SQL statement
    private static final String CREATE_TABLE_ANDROID_AD_STATUS = "create table IF NOT EXISTS "+TABLE_ANDROID_AD_STATUS+
            " ( "+COLUMN_ID+" integer primary key autoincrement, "+
            COLUMN_APP_TO_PROMOTE_ID+" text not null, "+
            COLUMN_APP_TO_PUBLISH_ID+" text not null, "+
            COLUMN_SECRET_KEY+" text not null, "+
            COLUMN_PACKAGE_NAME+" text not null, "+
            COLUMN_INSTALLED+" text not null, "+
            COLUMN_SEARCH_IN_SERVICE+" text not null "+
            ");";

    // Database table fields
    public static final String TABLE_ANDROID_DISABLED_VERSION = "androiddisabledversion"; // Table name
    /**
     * Each of these is an int column of androiddisabledversion; the entity class labels the L and
     * P pairs landscape and portrait.
     */
    public static final String COLUMN_CREATIVE_L_VERSION = "creative_l";
    public static final String COLUMN_CREATIVE_P_VERSION = "creative_p";
    public static final String COLUMN_FRAME_L_VERSION = "frame_l";
    public static final String COLUMN_FRAME_P_VERSION = "frame_p";
    public static final String COLUMN_CLOSE_L_VERSION = "close_l";
    public static final String COLUMN_CLOSE_P_VERSION = "close_p";

    // Database creation SQL statement
    private static final String CREATE_TABLE_ANDROID_DISABLED_VERSION = "create table IF NOT EXISTS "+TABLE_ANDROID_DISABLED_VERSION+
            "( "+COLUMN_ID+" integer primary key autoincrement, "+
            COLUMN_APP_ID+" text not null, "+
            COLUMN_APP_TO_PROMOTE_ID+" text not null, "+
            COLUMN_CREATIVE_L_VERSION+" int not null, "+
            COLUMN_CREATIVE_P_VERSION+" int not null, "+
            COLUMN_FRAME_L_VERSION+" int not null, "+
            COLUMN_FRAME_P_VERSION+" int not null, "+
            COLUMN_CLOSE_L_VERSION+" int not null, "+
            COLUMN_CLOSE_P_VERSION+" int not null "+
            ");";

    // Database table fields
    public static final String TABLE_ANDROID_AD_IMAGE_VERSION = "androidadimageversion"; // Table name

    // Database table fields
    public static final String TABLE_ANDROID_ENABLED_VERSION = "androidenabledversion"; // Table name
    /**
     * Unlike the other column names this one is camelCase; SQLite matches column names
     * case-insensitively, so queries must still use this exact constant for clarity.
     */
    public static final String COLUMN_ENABLED_VERSION = "enabledVersion";

    // Database creation SQL statement
    private static final String CREATE_TABLE_ANDROID_ENABLED_VERSION = "create table IF NOT EXISTS "+TABLE_ANDROID_ENABLED_VERSION+
            "( "+COLUMN_ID+" integer primary key autoincrement, "+
            COLUMN_APP_ID+" text not null, "+
            COLUMN_ENABLED_VERSION+" int not null "+
            ");";

    // Database version
    private static final int DATABASE_VERSION = 3;
    // Database filename
    private static final String DATABASE_NAME = "pridalor.db";

    /**
     * The five statements are independent (no foreign keys), so their order does not matter, and
     * IF NOT EXISTS makes a repeated call leave existing tables untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_ANDROID_DEVICE_LOOKUP);
        database.execSQL(CREATE_TABLE_ANDROID_AD_SUMMARY);
        database.execSQL(CREATE_TABLE_ANDROID_AD_STATUS);
        database.execSQL(CREATE_TABLE_ANDROID_DISABLED_VERSION);
        database.execSQL(CREATE_TABLE_ANDROID_ENABLED_VERSION);
    }

    /**
     * oldVersion and newVersion only feed the log message; an upgrade from any older version takes
     * the same drop-and-recreate path, for example 2 to 3.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DBHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF EXISTS keeps the drop from failing when an older schema never had one of these
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANDROID_DEVICE_LOOKUP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANDROID_AD_SUMMARY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANDROID_AD_STATUS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANDROID_DISABLED_VERSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANDROID_ENABLED_VERSION);
        // Recreates all five empty tables so the database matches DATABASE_VERSION again after the
        // drops.
        onCreate(db);
    }

}
