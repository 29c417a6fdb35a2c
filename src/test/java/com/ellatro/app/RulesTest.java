/*
 * Exercises the app's non-UI rules directly under the Robolectric runner: the download queue kept
 * by DownloadsDao, Persian calendar conversion, device and GPU name lookups, the post and gallery
 * parsers, and file-size formatting. queue is a helper that opens the DAO, lists each queued or
 * downloading row as name@position, and then closes the DAO again, so no connection is left open
 * between the test's own calls.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.download.DownloadUtils;
import com.ellatro.app.helper.DeviceGpuHelper;
import com.ellatro.app.helper.PersianCalendar;
import com.ellatro.app.helper.PersianDate;
import com.ellatro.app.recyclerview.gallery.GalleryItem;
import com.ellatro.app.recyclerview.gallery.GalleryParser;
import com.ellatro.app.recyclerview.post.Post;
import com.ellatro.app.recyclerview.post.PostParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The rules the app rests on, each group through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    static final String FILES = "http://www.downloads.example/files/";

    static List<String> queue(DownloadsDao dao) {
        dao.openDatabase();
        Cursor cursor = dao.getQueuedAndDownloading();
        List<String> rows = new ArrayList<>();
        // The loop reads before it moves, so the cursor must arrive already on its first row; an
        // empty cursor adds nothing.
        for (boolean more = cursor.getCount() > 0; more; more = cursor.moveToNext())
            rows.add(cursor.getString(cursor.getColumnIndex("file_name")) + "@"
                    + cursor.getInt(cursor.getColumnIndex("TABLE_DOWNLOADS_POSITION")));
        cursor.close();
        dao.close();
        return rows;
    }

    @Test
    public void downloadQueue() {
        DownloadsDao dao = new DownloadsDao(RuntimeEnvironment.getApplication());
        // Each insert takes the next queue position (1, 2, then 3) and the next id, so id 3 below
        // is c.apk.
        for (String name : new String[]{"a.apk", "b.apk", "c.apk"})
            dao.insertDownload(name, "", FILES + name, 1000, "1", "icon");
        assertEquals(List.of("a.apk@1", "b.apk@2", "c.apk@3"), queue(dao));
        try {
            // A different name with a URL that is already queued breaks the table's uniqueness, so
            // the insert throws and the count stays at 3.
            dao.insertDownload("other.apk", "", FILES + "a.apk", 1000, "1", "icon");
            fail("the same URL was queued twice");
        } catch (SQLiteConstraintException expected) {
            assertEquals(3, dao.countQueued());
        }

        dao.openDatabase();
        // Moving c.apk to position 0 puts it ahead of position 1, and renumberQueue then restarts
        // the numbering from it.
        dao.updatePosition(3, 0);
        dao.close();
        dao.renumberQueue();
        assertEquals(List.of("c.apk@1", "a.apk@2", "b.apk@2"), queue(dao));

        // startNextQueued takes the row at the lowest position, marks it DOWNLOADING and returns
        // its URL.
        assertEquals(FILES + "c.apk", dao.startNextQueued());
        assertEquals("DOWNLOADING", dao.getStatus(3));
        assertEquals(FILES + "c.apk", dao.getActiveDownloadUrl());
        dao.openDatabase();
        // With c.apk out of the queued rows, the highest queued position left is 2.
        assertEquals(2, dao.getLastQueuePosition());
        dao.close();
        // requeueDownloading turns the downloading row back to QUEUED, so no URL is downloading
        // any more.
        dao.requeueDownloading();
        assertEquals("QUEUED", dao.getStatus(3));
        assertNull(dao.getDownloadingUrl());
        dao.deleteDownload(1);
        dao.deleteDownload(2);
        dao.deleteDownload(3);
        // With every row deleted there is nothing to start, so null comes back.
        assertNull(dao.startNextQueued());
    }

    @Test
    public void persianDates() {
        PersianCalendar calendar = new PersianCalendar();
        // Using GMT keeps the host's time zone from moving the set hour across midnight and onto
        // another day.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.set(2016, Calendar.MARCH, 20, 8, 5, 9);
        // This day is the first of a Persian year; the set below, one Gregorian year later, falls
        // on the 30th of the last month of that same Persian year.
        assertEquals("1395/01/01", calendar.formatDate());
        calendar.set(2017, Calendar.MARCH, 20, 8, 5, 9);
        assertEquals("1395/12/30 08:05:09", calendar.formatDateTime());

        PersianDate date = new PersianDate();
        // Here the month is one-based, so 3 is the same month as Calendar.MARCH above; day 19 is
        // the day before the new year, which is the 29th of the last month of the year before.
        date.setDate(2016, 3, 19);
        assertEquals("1394/12/29", date.getYear() + "/" + date.getMonth() + "/" + date.getDay());
        // formatDate reads a Gregorian year-month-day hour:minute:second string and writes the
        // Persian date without zero padding, keeping the time as given.
        assertEquals("1395/1/14 18:40:12", DeviceGpuHelper.formatDate("2016-04-02 18:40:12"));
        // A missing time part or an empty month makes the split or the number parse fail with an
        // unchecked exception.
        for (String malformed : new String[]{"2016-04-02", "2016--02 10:00:00"}) {
            try {
                DeviceGpuHelper.formatDate(malformed);
                fail(malformed);
            } catch (RuntimeException expected) {
                // ArrayIndexOutOfBounds or NumberFormat, as the comment says
            }
        }
    }

    @Test
    public void deviceAndGpuLookups() {
        DeviceGpuHelper helper = new DeviceGpuHelper();
        // The doubled space here and the lower-case model code below both still match.
        assertEquals("Adreno 330", helper.findGpuByDevice("Samsung  Galaxy S5"));
        assertEquals("PowerVR SGX540", helper.findGpuByDevice("gt-i9000"));
        assertEquals("Samsung I9000 Galaxy S & Samsung GT-I9000 Galaxy S", helper.findDeviceName("GT-I9000"));
        // An unknown device gives the string "404" from both lookups, not null.
        assertEquals("404", helper.findGpuByDevice("Nexus Prototype 99"));
        assertEquals("404", helper.findDeviceName("Nexus Prototype 99"));
    }

    @Test
    public void parsersOfPostsAndGalleries() {
        List<Post> posts = PostParser.parsePosts("[{\"post_title\":\"A 1.0\",\"post_id\":\"7\",\"post_icon\":\"http://i/7.png\"}]");
        assertEquals("7", posts.get(0).getId());
        assertEquals("http://i/7.png", posts.get(0).getIcon());
        // A post that lacks post_icon makes the whole parse return null rather than skip that
        // post, and text that is not JSON also returns null.
        assertNull(PostParser.parsePosts("[{\"post_title\":\"A 1.0\",\"post_id\":\"7\"}]"));
        assertNull(PostParser.parsePosts("<html>down</html>"));

        // Entries are split at the HTML line break and the newline that follows it, giving two
        // items in order.
        List<GalleryItem> gallery = GalleryParser.parseGallery("http://i/a.png<br />\nhttp://i/b.png");
        assertEquals(2, gallery.size());
        assertEquals("http://i/b.png", gallery.get(1).getUrl());
        // Null input gives null rather than an empty list.
        assertNull(GalleryParser.parseGallery(null));
    }

    @Test
    public void fileSizesAndNames() {
        // Sizes below 1024 stay in bytes; from 1024 on, the size is divided by 1024 per unit, so
        // 1288490189 / 1024³ ≈ 1.2, which is shown as 1.20 GB.
        assertEquals("1023 B", DownloadUtils.formatFileSize(1023, false));
        assertEquals("1.00 KB", DownloadUtils.formatFileSize(1024, false));
        assertEquals("1.20 GB", DownloadUtils.formatFileSize(1288490189L, false));
        // With the second argument true, each unit is 1000 and the prefix is written in lower
        // case: 1536 / 1000 = 1.536, shown as 1.54 kB.
        assertEquals("1.54 kB", DownloadUtils.formatFileSize(1536, true));
        // The name is the part of the URL after its last slash.
        assertEquals("vlc-3.0.0.apk", DownloadUtils.getLastPathSegment(FILES + "vlc-3.0.0.apk"));
    }
}
