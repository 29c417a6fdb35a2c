/*
 * Keeps a local table of downloads and moves each row through the status strings QUEUED,
 * DOWNLOADING and FINISHED, with an integer position that orders the queue. insertDownload adds a
 * row as QUEUED at the end of the queue, startNextQueued takes the queued row with the lowest
 * position and marks it DOWNLOADING, markFinished closes it out, and requeueDownloading puts
 * in-progress rows back in the queue. All methods share the single database field. Most of them
 * call openDatabase first and close at the end. The cursor-returning queries, updatePosition,
 * markQueued and getLastQueuePosition instead use whatever connection is already open. Rows are
 * addressed either by _ID or by url.
 */
package com.ellatro.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.ellatro.app.helper.PersianCalendar;

import java.util.TimeZone;

public class DownloadsDao {
    // Database connection variables
    private SQLiteDatabase database;
    private DownloadsDbHelper dbHelper;

    /**
     * Constructs a new DownloadsDao
     *
     * @param context context used to open the database
     */
    public DownloadsDao(Context context) {
        dbHelper = new DownloadsDbHelper(context);
    }

    /**
     * Open the connection to the database
     */
    public void openDatabase() {
        // SQLiteOpenHelper creates the Downloads table through the helper's onCreate the first
        // time a writable database is requested.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Sets the row with this _ID to DOWNLOADING. An id that matches no row updates nothing.
     */
    public void markDownloading(int id) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_STATUS,
                "DOWNLOADING");
        database.update(DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, values,
                BaseColumns._ID + "=" + id, null);
        close();

    }

    /**
     * Writes a new queue position for one row. It neither opens nor closes the connection, so it
     * works only inside a caller that has already opened it, as renumberQueue does. Any exception
     * from the update is printed and swallowed.
     */
    public void updatePosition(int id,int position) {
        ContentValues values = new ContentValues();
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_POSITION,position);
        try {
            database.update(DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, values,
                    BaseColumns._ID + "=" + id, null);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Stamps every row whose url matches with the current time, both as epoch milliseconds and as
     * the string formatted by a PersianCalendar set to the Asia/Tehran zone.
     */
    public void updateModifiedTime(String url) {
        // get time
        long modifiedInMillis = System.currentTimeMillis();
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        String modifiedPersian = persianCalendar.formatDateTime();

        ContentValues values = new ContentValues();
        // put in millis
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_MODIFIED_TIME,
                modifiedInMillis);
        // put persian value
        values.put(
                DownloadsDbHelper.TABLE_DOWNLOADS_MODIFIED_TIME_PERSIAN,
                modifiedPersian);
        openDatabase();
        // The url is compared with LIKE rather than =, so SQLite's case-insensitive ASCII matching
        // and its % and _ wildcards apply to the bound value.
        database.update(DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, values,
                DownloadsDbHelper.TABLE_DOWNLOADS_URL + " LIKE ?",
                new String[]{String.valueOf(url)});
        close();
    }

    /**
     * Adds a new QUEUED row one past the highest queued position, with the start time both in
     * milliseconds and as the PersianCalendar string. The modified-time columns are left null.
     * insertOrThrow throws an SQLException if the file_name or url already exists, since both
     * columns are UNIQUE.
     */
    public void insertDownload(String filename, String fileLocation,
                               String downloadUrl, int fileSize, String postId, String iconUrl) {

        Log.d("robin", "insertNewDownload: " + downloadUrl);

        // The connection must be opened before getLastQueuePosition below, which queries the
        // shared connection without opening it.
        openDatabase();

        // get time
        long startDownloadInMillis = System.currentTimeMillis();
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        String dateTimePersian = persianCalendar.formatDateTime();

        // insert record
        ContentValues values = new ContentValues();
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_FILE_NAME, filename);
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_LOCATION, fileLocation);
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_URL, downloadUrl);

        // put in millis
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_START_TIME,
                startDownloadInMillis);

        // put persian value
        values.put(
                DownloadsDbHelper.TABLE_DOWNLOADS_START_TIME_PERSIAN,
                dateTimePersian);

        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_FILE_SIZE, fileSize);
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_STATUS, "QUEUED");
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_POST_ID, postId);
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_ICON_URL, iconUrl);
        // Example: queued rows at positions 2, 5 and 7 give 7 + 1 = 8. With nothing queued,
        // getLastQueuePosition returns 0, so the new row gets 1. Rows with other statuses are not
        // counted, so a DOWNLOADING row can hold the same position as the new one.
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_POSITION,getLastQueuePosition()+1);
        database.insertOrThrow(DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME,
                null, values);
        close();
    }

    /**
     * Returns the file_size of the row with this _ID, read with getInt and widened to long. The
     * row must exist: the result of moveToFirst is not checked, so reading an empty cursor throws.
     */
    public long getFileSize(int id) {
        openDatabase();
        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, null,
                BaseColumns._ID + "=" + id, null, null, null, null);
        int sizeInt = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            sizeInt = cursor.getInt(cursor
                    .getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_FILE_SIZE));
            cursor.close();
        }
        close();
        return sizeInt;

    }

    /**
     * Returns every row, newest modification first, with the cursor already on its first row. It
     * neither opens nor closes the connection, so openDatabase must come first and close only
     * after the caller is done with the cursor. The modified-time column is declared TEXT, so the
     * stored milliseconds compare as text. Rows never passed to updateModifiedTime hold null,
     * which SQLite sorts last in descending order.
     */
    public Cursor getAllDownloads() {
        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, null, null, null,
                null, null, DownloadsDbHelper.TABLE_DOWNLOADS_MODIFIED_TIME
                        + " DESC "
        );

        if (cursor != null)
            cursor.moveToFirst();

        return cursor;
    }

    /**
     * Sets every url-matching row to FINISHED, using the same LIKE comparison as
     * updateModifiedTime.
     */
    public void markFinished(String url) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_STATUS,
                "FINISHED");
        database.update(DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, values,
                DownloadsDbHelper.TABLE_DOWNLOADS_URL + " LIKE ?",
                new String[]{String.valueOf(url)});
        close();
    }

    /**
     * Returns the FINISHED rows, newest modification first, positioned on the first row. Like
     * getAllDownloads, it needs an open connection that stays open while the cursor is used.
     */
    public Cursor getFinishedDownloads() {
        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME,
                null, DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE'FINISHED'", null, null, null,
                DownloadsDbHelper.TABLE_DOWNLOADS_MODIFIED_TIME
                        + " desc");

        if (cursor != null)
            cursor.moveToFirst();

        return cursor;
    }

    /**
     * Returns the stored start-time string for the row with this _ID. As in getFileSize, the row
     * must exist or reading the empty cursor throws.
     */
    public String getStartTimePersian(int id) {
        openDatabase();
        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, null,
                BaseColumns._ID + "=" + id, null, null, null, null);
        String startTime = null;
        if (cursor != null) {
            cursor.moveToFirst();
            startTime = cursor
                    .getString(cursor
                            .getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_START_TIME_PERSIAN));
            cursor.close();
        }
        close();
        return startTime;

    }

    /**
     * Sets url-matching rows back to QUEUED without changing their position. It uses the current
     * connection, so the caller must open and close around it.
     */
    public void markQueued(String url) {
        ContentValues values = new ContentValues();
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_STATUS, "QUEUED");
        database.update(DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, values,
                DownloadsDbHelper.TABLE_DOWNLOADS_URL + " LIKE ?",
                new String[]{String.valueOf(url)});
    }

    // ///////////////////////////////////////////////////////////////////////
    // Generic DB functions
    // ///////////////////////////////////////////////////////////////////////

    /**
     * close the connection to the database
     */
    public void close() {
        // Closes the connection held in database. Calling it before any openDatabase throws a
        // NullPointerException, since the field is still null.
        database.close();
    }

    /**
     * Returns the rows still waiting or in progress, in queue order by ascending position,
     * positioned on the first row. Like getAllDownloads, it needs an open connection.
     */
    public Cursor getQueuedAndDownloading() {
        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME,
                null,
                DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE'QUEUED' OR " + DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE'DOWNLOADING'", null, null, null,
                DownloadsDbHelper.TABLE_DOWNLOADS_POSITION
                        + " asc");
        if (cursor != null)
            cursor.moveToFirst();

        return cursor;

    }

    /**
     * Returns the modified-time string for the row with this _ID. It is null if updateModifiedTime
     * has never matched this row, and the row itself must exist.
     */
    public String getModifiedTimePersian(int id) {
        openDatabase();
        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, null,
                BaseColumns._ID + "=" + id, null, null, null, null);
        String modifiedTime = null;
        if (cursor != null) {
            cursor.moveToFirst();
            modifiedTime = cursor
                    .getString(cursor
                            .getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_MODIFIED_TIME_PERSIAN));
            cursor.close();
        }
        close();
        return modifiedTime;
    }

    public void markDownloadingByUrl(String url) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_STATUS,
                "DOWNLOADING");
        database.update(DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, values,
                DownloadsDbHelper.TABLE_DOWNLOADS_URL + " LIKE ?",
                new String[]{String.valueOf(url)});
        close();
    }

    /**
     * Returns the url of the first DOWNLOADING row the query yields, or null when there is none.
     * The getCount check keeps an empty result from being read. The query has no ordering, so if
     * several rows are DOWNLOADING, which one is returned is not fixed.
     */
    public String getDownloadingUrl() {
        String url = null;
        openDatabase();
        Cursor downloadingCursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME,
                null,
                DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE 'DOWNLOADING'", null, null, null, null);
        if (downloadingCursor != null && downloadingCursor.getCount() > 0) {
            downloadingCursor.moveToFirst();
            url = downloadingCursor
                    .getString(downloadingCursor
                            .getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_URL));
            downloadingCursor.close();
            close();
        } else {
            if (downloadingCursor != null) downloadingCursor.close();
            close();
        }
        return url;

    }

    /**
     * Reads the status of the row with this _ID. This class only ever writes QUEUED, DOWNLOADING
     * or FINISHED there. The row must exist.
     */
    public String getStatus(int id) {
        openDatabase();
        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, null,
                BaseColumns._ID + "=" + id, null, null, null, null);
        String status = null;
        if (cursor != null) {
            cursor.moveToFirst();
            status = cursor
                    .getString(cursor
                            .getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_STATUS));
            cursor.close();
        }
        close();
        return status;
    }

    /**
     * Returns the file_name of the row with this _ID. The row must exist, because moveToFirst is
     * not checked.
     */
    public String getFileName(int id) {
        openDatabase();
        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, null,
                BaseColumns._ID + "=" + id, null, null, null, null);
        String fileName = null;
        if (cursor != null) {
            cursor.moveToFirst();
            fileName = cursor
                    .getString(cursor
                            .getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_FILE_NAME));
            cursor.close();
        }
        close();
        return fileName;
    }

    /**
     * Turns every DOWNLOADING row back into QUEUED with its old position, so startNextQueued picks
     * it up again in position order.
     */
    public void requeueDownloading() {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put(DownloadsDbHelper.TABLE_DOWNLOADS_STATUS, "QUEUED");
        database.update(DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, values,
                DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE'DOWNLOADING'", null);
        close();
    }

    /**
     * Returns the highest position among QUEUED rows, or 0 when none is queued. Requires an open
     * database.
     */
    public int getLastQueuePosition() {
        try {
            Cursor cursor = database.query(
                    DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME,
                    null,
                    DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE 'QUEUED'", null, null, null, DownloadsDbHelper.TABLE_DOWNLOADS_POSITION + " ASC"
            );
            if (cursor != null) {
                // Because of the ASC order, moveToLast lands on the highest position. An empty
                // result gives 0.
                int position = cursor.moveToLast()
                        ? cursor.getInt(cursor.getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_POSITION)) : 0;
                cursor.close();
                return position;
            } else {
                return 0;
            }
        } catch (Exception e) {
            // Any failure, such as the connection not being open, also yields 0, so insertDownload
            // would place the new row at position 1.
            return 0;
        }
    }

    /**
     * Returns the icon_url of the row with this _ID. The row must exist, because moveToFirst is
     * not checked.
     */
    public String getIconUrl(int id) {
        openDatabase();
        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, null,
                BaseColumns._ID + "=" + id, null, null, null, null);
        String iconUrl = null;
        if (cursor != null) {
            cursor.moveToFirst();
            iconUrl = cursor
                    .getString(cursor
                            .getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_ICON_URL));
            cursor.close();
        }
        close();
        return iconUrl;
    }

    /**
     * Rewrites queued positions as small consecutive numbers in their current order. It opens the
     * connection itself and relies on updatePosition using that same connection.
     */
    public void renumberQueue() {

        openDatabase();

        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME,
                null,
                DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE 'QUEUED'", null,
                null,
                null,
                DownloadsDbHelper.TABLE_DOWNLOADS_POSITION
                        + " ASC");

        if (cursor.getCount() > 1) {
            cursor.moveToFirst();
            // The loop runs only when more than one row is queued, and i goes from 1 to count-1.
            // With rows at positions 3, 7 and 9, the first becomes 1 and the second 2, and the
            // loop stops before the third.
            for (int i = 1; i < cursor.getCount(); i++) {
                updatePosition(cursor.getInt(cursor
                        .getColumnIndex(BaseColumns._ID)), i);

                cursor.moveToNext();
            }
        }
        cursor.close();

        close();
    }

    /**
     * Deletes the row with this _ID. Because _ID is AUTOINCREMENT, that id is never given to a
     * later row.
     */
    public void deleteDownload(int id) {
        openDatabase();
        database.delete(DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, BaseColumns._ID + "=" + id, null);
        close();
    }

    /**
     * Returns the url of a DOWNLOADING row, or null when there is none, using the same query and
     * checks as getDownloadingUrl.
     */
    public String getActiveDownloadUrl() {
        openDatabase();
        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME,
                null,
                DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE 'DOWNLOADING'", null, null, null, null);
        String result = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_URL));
            cursor.close();
            close();
        } else {
            if (cursor != null) cursor.close();
            close();
        }
        return result;
    }

    /**
     * Returns the icon_url of a DOWNLOADING row, or null when no row is DOWNLOADING.
     */
    public String getDownloadingIconUrl() {
        openDatabase();
        Cursor cursor = database.query(DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, null,
                DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE 'DOWNLOADING'", null, null, null, null);
        String result = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_ICON_URL));
            cursor.close();
            close();
        } else {
            if (cursor != null) cursor.close();
            close();
        }
        return result;
    }

    /**
     * Returns the file_size of a DOWNLOADING row, read as a long, or 0 when no row is DOWNLOADING.
     * A stored size of 0 gives the same result.
     */
    public long getDownloadingFileSize() {
        openDatabase();
        Cursor cursor = database.query(DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, null, DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE 'DOWNLOADING'", null, null, null, null);
        long result = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getLong(cursor.getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_FILE_SIZE));
            cursor.close();
            close();
        } else {
            if (cursor != null) cursor.close();
            close();
        }
        return result;
    }

    public String getDownloadingFileName() {
        openDatabase();
        Cursor cursor = database.query(DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME, null, DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE 'DOWNLOADING'", null, null, null, null);
        String result = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_FILE_NAME));
            cursor.close();
            close();
            // Trailing whitespace is stripped, so "song.mp3  " becomes "song.mp3". Leading and
            // inner spaces stay.
            return result.replaceAll("\\s+$","");
        } else {
            if (cursor != null) cursor.close();
            close();
            return null;
        }
    }

    /**
     * Takes the queued row with the lowest position, marks it DOWNLOADING, and returns its url. It
     * returns null and changes nothing when the queue is empty. Rows already DOWNLOADING are not
     * checked.
     */
    public String startNextQueued() {
        openDatabase();
        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME,
                null,
                DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE 'QUEUED'",
                null,
                null,
                null,
                DownloadsDbHelper.TABLE_DOWNLOADS_POSITION
                        + " ASC");
        String url = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int id = cursor.getInt(cursor
                    .getColumnIndex(BaseColumns._ID));
            url = cursor
                    .getString(cursor
                            .getColumnIndex(DownloadsDbHelper.TABLE_DOWNLOADS_URL));
            ContentValues values = new ContentValues();
            values.put(
                    DownloadsDbHelper.TABLE_DOWNLOADS_STATUS,
                    "DOWNLOADING");
            // Updating by _ID rather than by url targets exactly the row read from the cursor, on
            // the same open connection.
            database.update(
                    DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME,
                    values,
                    BaseColumns._ID + "=" + id, null);
        }
        if (cursor != null) cursor.close();
        close();
        return url;
    }

    /**
     * Returns the number of QUEUED rows, or 0 when there are none. The query fetches every column
     * only to count the rows.
     */
    public int countQueued() {
        openDatabase();
        Cursor cursor = database.query(
                DownloadsDbHelper.TABLE_DOWNLOADS_TABLENAME,
                null,
                DownloadsDbHelper.TABLE_DOWNLOADS_STATUS + " LIKE 'QUEUED'", null, null, null, null
        );
        int result = 0;
        if (cursor != null && cursor.getCount() > 0) {
            result = cursor.getCount();
            cursor.close();
            close();
        } else {
            if (cursor != null) cursor.close();
            close();
        }
        return result;
    }
}
