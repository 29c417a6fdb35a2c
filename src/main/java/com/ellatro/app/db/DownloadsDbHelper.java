/*
 * Owns the SQLite file named by DATABASE_NAME and the schema of its single Downloads table, and
 * holds the column-name constants that DownloadsDao reads through package access. SQLiteOpenHelper
 * runs onCreate the first time a connection is requested, which creates the table. It calls
 * onUpgrade when DATABASE_VERSION is raised above the stored version.
 */
package com.ellatro.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DownloadsDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    // Table and column names
    protected static final String TABLE_DOWNLOADS_FILE_NAME = "file_name";
    protected static final String TABLE_DOWNLOADS_LOCATION = "download_location";
    protected static final String TABLE_DOWNLOADS_FILE_SIZE = "file_size";
    protected static final String TABLE_DOWNLOADS_URL = "url";
    protected static final String TABLE_DOWNLOADS_START_TIME = "start_download_time";
    protected static final String TABLE_DOWNLOADS_MODIFIED_TIME = "modified_download_time";
    protected static final String TABLE_DOWNLOADS_START_TIME_PERSIAN = "start_download_time_persian";
    protected static final String TABLE_DOWNLOADS_MODIFIED_TIME_PERSIAN = "modified_download_time_persian";
    protected static final String TABLE_DOWNLOADS_TABLENAME = "Downloads";
    protected static final String TABLE_DOWNLOADS_POST_ID = "post_id";
    protected static final String TABLE_DOWNLOADS_ICON_URL = "icon_url";
    protected static final String TABLE_DOWNLOADS_STATUS = "status";
    /**
     * The column for queue position is literally named TABLE_DOWNLOADS_POSITION. Changing this
     * string would point every query at a column an existing table does not have.
     */
    protected static final String TABLE_DOWNLOADS_POSITION = "TABLE_DOWNLOADS_POSITION";
    // Database name to open
    private static final String DATABASE_NAME = "EllaTro";

    public DownloadsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // create the database
    @Override
    public void onCreate(SQLiteDatabase db) {
        // file_name and url are UNIQUE, so inserting a second row with either value fails. The
        // time columns are declared TEXT, so the milliseconds written by the DAO are stored as
        // text.
        db.execSQL(" CREATE TABLE " + TABLE_DOWNLOADS_TABLENAME + "("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + TABLE_DOWNLOADS_FILE_NAME + " TEXT UNIQUE,"
                + TABLE_DOWNLOADS_LOCATION + " TEXT ,"
                + TABLE_DOWNLOADS_URL + " TEXT UNIQUE,"
                + TABLE_DOWNLOADS_FILE_SIZE + " INTEGER ,"
                + TABLE_DOWNLOADS_START_TIME + " TEXT ,"
                + TABLE_DOWNLOADS_MODIFIED_TIME + " TEXT ,"
                + TABLE_DOWNLOADS_START_TIME_PERSIAN + " TEXT ,"
                + TABLE_DOWNLOADS_MODIFIED_TIME_PERSIAN + " TEXT ,"
                + TABLE_DOWNLOADS_POST_ID + " TEXT ,"
                + TABLE_DOWNLOADS_STATUS + " TEXT ,"
                + TABLE_DOWNLOADS_ICON_URL + " TEXT ,"
                + TABLE_DOWNLOADS_POSITION + " INTEGER  "
                + ");");
    }

    /**
     * The body is empty, so raising DATABASE_VERSION changes the stored version number without
     * altering the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
