/*
 * Holds unrelated static helpers around a few constant tables: a reformatter that rebuilds a "date
 * time" string from the year, month and day a PersianDate reports, a method that shows a long
 * bottom toast built from a custom inflated layout, several five-column category tables, and a
 * two-column table pairing device names with GPU names. The two lookup methods are the only code
 * here that reads a table. Both scan deviceGpus in order with the same case-folded substring test,
 * so for one input they land on the same row; one returns that row's GPU column and the other its
 * name column. The static members need no instance, but the lookups are instance methods, so
 * callers need a DeviceGpuHelper object even though only static data is read. Nothing in the shown
 * code writes to any field.
 */
package com.ellatro.app.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellatro.app.R;

import java.util.regex.Pattern;

/**
 * Declares no constructor and no instance fields, so the default no-argument constructor is the
 * only way to get an object for findGpuByDevice and findDeviceName. Every array below is static
 * and shared by all instances. Their final modifier fixes only the array reference, so any caller
 * that can see a table can still reassign its rows or cells, and that change shows up everywhere
 * the table is read.
 */
public class DeviceGpuHelper {

/**
 * Expects s shaped as "year-month-day time", with a single space between the date and time parts.
 * It splits off the time, splits the date on dashes, parses year, month and day as decimal ints in
 * that order, passes them to PersianDate.setDate, and then joins the object's getters with slashes
 * and appends the time text unchanged. A null s throws NullPointerException. No space throws
 * ArrayIndexOutOfBoundsException at split[1]. Fewer than three date fields fail at dateFields[1]
 * or dateFields[2]. A non-digit field throws NumberFormatException.
 */
public static String formatDate(String s) {
    // String.split drops trailing empty strings, so "d t " still gives ["d","t"]. Words after the
    // second are ignored. Two spaces between date and time give ["d","","t"], which makes split[1]
    // empty and loses the time. A leading space makes split[0] empty, and parseInt then rejects
    // it.
    String[] split = s.split(" ");
    // Pattern.quote makes the dash a literal pattern, so "Y-M-D" yields three fields and no regex
    // meaning applies. A fourth field after another dash is parsed by nobody and silently dropped.
    // An empty field between two dashes reaches parseInt and throws.
    String[] dateFields = split[0].split(Pattern.quote("-"));

    // A new PersianDate is made on each call, so concurrent or repeated calls share no date state
    // through this method.
    PersianDate pdate= new PersianDate() ;
    // Fields go in by position as year, month, day, so the input must put the year first. A
    // day-first string would feed the day in as the year. parseInt accepts leading zeros, so "05"
    // becomes 5.
    pdate.setDate(Integer.parseInt(dateFields[0]), Integer.parseInt(dateFields[1]), Integer.parseInt(dateFields[2]));

    // The numbers come from the PersianDate getters rather than from the input text, so the output
    // shows whatever the object holds after setDate. The time part is appended exactly as it
    // appeared after the first space. String concatenation adds no zero padding of its own.
    return pdate.getYear()+"/"+pdate.getMonth()+"/"+pdate.getDay()+" "+split[1];
}
/**
 * The two context arguments play separate roles. activity supplies the inflater and the lookup for
 * the optional parent view, while mainActivity is the Context the Toast is created with. activity
 * is dereferenced on the first line, so it must be non-null. Because this touches views and
 * creates a Toast, it has to run on a thread with a Looper, normally the main thread.
 */
public static void showToast(String text,Context mainActivity,Activity activity) {
    // Taking the inflater from the Activity means the toast layout is inflated with that
    // Activity's context and theme.
    LayoutInflater layoutInflater = activity.getLayoutInflater();
    // LayoutInflater.inflate(int, ViewGroup) attaches the new layout to the root when the root is
    // non-null, and then returns that root. When the activity's current view hierarchy has no view
    // with id toast_layout_root, findViewById returns null and the inflated layout's own top view
    // comes back unattached. In both cases toastView is then searched for textview_toast. That
    // view must exist, or a NullPointerException follows, and it must be an AATextView, or the
    // cast throws ClassCastException.
    View toastView = layoutInflater.inflate(R.layout.toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
    ((AATextView) toastView.findViewById(R.id.textview_toast)).setText(text);
    // The Toast is built from mainActivity, not from activity. Because a custom view is set below,
    // the text reaches the user only through that view and not through Toast's own text.
    Toast toast = new Toast(mainActivity);
    // BOTTOM gravity with an x offset of 0 and a y offset of 100 lifts the toast 100 pixels above
    // the bottom edge. The offset is in raw pixels, so its visual height varies across screen
    // densities.
    toast.setGravity(Gravity.BOTTOM, 0, 100);
    // LENGTH_LONG is a duration constant, not a count of milliseconds; the system maps it to the
    // actual display time.
    toast.setDuration(Toast.LENGTH_LONG);
    // The view must be set before show(). A Toast made with new Toast(...) has no default view,
    // and show() throws when neither a view nor text has been set.
    toast.setView(toastView);
    // show() queues the toast with the system and returns at once. Each call creates a separate
    // Toast, so quick repeated calls line up one after another rather than replacing the one on
    // screen.
    toast.show();
}

    /**
     * Each row holds five strings in a fixed positional order: an "ic_category_" icon name, a
     * numeric id stored as text, the group tag "game", a display label, and a fifth field that is
     * empty in every row of this table. Readers index rows by position, as the lookups do with
     * deviceGpus, so inserting a column would shift every meaning. The ids are strings, so any
     * numeric comparison needs parsing by the reader.
     */
    public static final  String [][] gameCategories={
            {"ic_category_action","14","game","اکشن","" },
            {"ic_category_fighting","4","game","رزمی","" },
            {"ic_category_strategy","13","game","استراتژیک","" },
            {"ic_category_sci","4935","game","علمی تخیلی","" },
            {"ic_category_airplane","2145","game","هوایی","" },
            {"ic_category_adventure","12049","game","ماجراجویانه","" },
            {"ic_category_car","12","game","ماشین سواری","" },
            {"ic_category_motorcycle","2082","game","موتور سواری","" },
            {"ic_category_mind","5","game","فکری","" },
            {"ic_category_simulator_game","18138","game","شبیه ساز","" },
            {"ic_category_multiple","61692","game","چند نفره و آنلاین","" },
            {"ic_category_defense","10752","game","دفاعی","" },
            {"ic_category_fantasy","61","game","فانتزی","" },
            {"ic_category_sport","7","game","ورزشی","" },
            {"ic_category_kids","62178","game","کودکانه","" },
    };

    /**
     * Uses the same five-column layout with group tag "graphic", but here the fifth field always
     * holds a digit string. The same id can carry a different fifth value in allCategories.
     * Wallpaper "94" has "3" here and "2" there, and icon "29276" has "2" here and "3" there, so
     * this table and allCategories do not agree row for row.
     */
    public static final  String [][] graphicCategories= {
            {"ic_category_wallpaper","94","graphic","پشت زمینه","3" },
            {"ic_category_launcher","896","graphic","لانچر","3" },
            {"ic_category_icon","29276","graphic","آیکان","2" },
            {"ic_category_theme","3537","graphic","پوسته","4" }
    };
    /**
     * Mixes app, game and graphic rows in one table, and every row has a digit from "0" to "4" in
     * its fifth column. Icon names are not unique keys: "ic_category_wifi" heads three rows with
     * ids "3", "6" and "4872", and the first two are the only rows with "0". Some labels also
     * repeat under different ids, so only the id column separates rows reliably. Label text for an
     * id can differ from the other tables, as with the backup row, id "5000". Row order differs
     * from the per-group tables, so positions do not line up across them.
     */
    public static final String[][] allCategories = new String[][]{new String[]{"ic_category_wifi", "3", "app", "بازی", "0"}, new String[]{"ic_category_wifi", "6", "app", "نرم افزار", "0"}, new String[]{"ic_category_widget", "897", "app", "ابزارک", "2"}, new String[]{"ic_category_weather", "4549", "app", "آب و هوا", "3"}, new String[]{"ic_category_video_player", "8", "app", "پخش ویدیو", "3"}, new String[]{"ic_category_video_edit", "9054", "app", "ویرایش ویدیو", "4"}, new String[]{"ic_category_tools", "50", "app", "کاربردی", "1"}, new String[]{"ic_category_sport_app", "15640", "app", "ورزشی", "2"}, new String[]{"ic_category_social", "5090", "app", "شبکه اجتماعی", "4"}, new String[]{"ic_category_sms", "3824", "app", "پیامک", "3"}, new String[]{"ic_category_simulator_app", "69", "app", "شبیه ساز", "2"}, new String[]{"ic_category_siecne", "13036", "app", "علمی", "3"}, new String[]{"ic_category_security", "109", "app", "امنیتی", "2"}, new String[]{"ic_category_screen", "93", "app", "صفحه نمایش", "3"}, new String[]{"ic_category_rom", "14014", "app", "رام", "3"}, new String[]{"ic_category_remote", "8193", "app", "ریموت", "3"}, new String[]{"ic_category_reminder", "26636", "app", "یادآور", "3"}, new String[]{"ic_category_religion", "10356", "app", "مذهبی", "3"}, new String[]{"ic_category_recovery", "9438", "app", "بازگردانی اطلاعات", "3"}, new String[]{"ic_category_programming", "19419", "app", "برنامه نویسی", "3"}, new String[]{"ic_category_profile", "9130", "app", "نمایه", "3"}, new String[]{"ic_category_photo_edit", "2083", "app", "ویرایش عکس", "4"}, new String[]{"ic_category_photo_camera", "476", "app", "دوربین", "3"}, new String[]{"ic_category_paint", "854", "app", "نگارگری", "4"}, new String[]{"ic_category_optimize", "2380", "app", "بهینه سازی", "4"}, new String[]{"ic_category_office", "10", "app", "اداری", "3"}, new String[]{"ic_category_music_player", "9", "app", "پخش موسیقی", "3"}, new String[]{"ic_category_music_edit", "139", "app", "ویرایش صدا", "4"}, new String[]{"ic_category_medical", "6564", "app", "پزشکی", "4"}, new String[]{"ic_category_messenger", "853", "app", "پیام رسان", "4"}, new String[]{"ic_category_keyboard", "4107", "app", "صفحه کلید", "3"}, new String[]{"ic_category_hobbit", "4673", "app", "سرگرمی", "4"}, new String[]{"ic_category_hearth", "27886", "app", "سلامت", "3"}, new String[]{"ic_category_gps", "17", "app", "مکان یاب", "3"}, new String[]{"ic_category_file_manager", "172", "app", "مدیریت فایل", "3"}, new String[]{"ic_category_engineer", "15267", "app", "مهندسی", "3"}, new String[]{"ic_category_email", "30587", "app", "رایانامه", "3"}, new String[]{"ic_category_education", "25105", "app", "آموزشی", "3"}, new String[]{"ic_category_download_manager", "18658", "app", "مدیریت دانلود", "3"}, new String[]{"ic_category_dictionary", "15", "app", "فرهنگ واژه", "3"}, new String[]{"ic_category_design", "18363", "app", "طراحی", "2"}, new String[]{"ic_category_converter", "4628", "app", "تبدیل مدیا", "3"}, new String[]{"ic_category_contact", "79", "app", "تماس و مخاطبین", "3"}, new String[]{"ic_category_cmpress", "28143", "app", "فشرده سازی", "3"}, new String[]{"ic_category_calendar", "16745", "app", "گاهشمار", "3"}, new String[]{"ic_category_calculator", "2213", "app", "محاسبه گر", "3"}, new String[]{"ic_category_browser", "16", "app", "مرورگر", "3"}, new String[]{"ic_category_backup", "5000", "app", "پشتیبان گیر", "2"}, new String[]{"ic_category_antivirus", "11", "app", "آنتی ویروس", "3"}, new String[]{"ic_category_alarm", "2514", "app", "زنگ هشدار", "2"}, new String[]{"ic_category_wifi", "4872", "app", "وای فای", "2"}, new String[]{"ic_category_accounting", "27405", "app", "حسابداری", "3"}, new String[]{"ic_category_action", "14", "game", "اکشن", "2"}, new String[]{"ic_category_fighting", "4", "game", "رزمی", "3"}, new String[]{"ic_category_strategy", "13", "game", "استراتژیک", "2"}, new String[]{"ic_category_sci", "4935", "game", "علمی تخیلی", "2"}, new String[]{"ic_category_airplane", "2145", "game", "هوایی", "4"}, new String[]{"ic_category_puzzle", "2649", "game", "جورچین", "2"}, new String[]{"ic_category_adventure", "12049", "game", "ماجراجویانه", "3"}, new String[]{"ic_category_card", "75299", "game", "کارتی", "3"}, new String[]{"ic_category_car", "12", "game", "ماشین سواری", "4"}, new String[]{"ic_category_motorcycle", "2082", "game", "موتور سواری", "4"}, new String[]{"ic_category_mind", "5", "game", "فکری", "2"}, new String[]{"ic_category_simulator_game", "18138", "game", "شبیه ساز", "2"}, new String[]{"ic_category_multiple", "61692", "game", "چند نفره و آنلاین", "1"}, new String[]{"ic_category_defense", "10752", "game", "دفاعی", "4"}, new String[]{"ic_category_fantasy", "61", "game", "فانتزی", "1"}, new String[]{"ic_category_sport", "7", "game", "ورزشی", "4"}, new String[]{"ic_category_kids", "62178", "game", "کودکانه", "4"}, new String[]{"ic_category_rpg", "73759", "game", "نقش آفرینی", "3"}, new String[]{"ic_category_wallpaper", "94", "graphic", "پشت زمینه", "2"}, new String[]{"ic_category_icon", "29276", "graphic", "آیکان", "3"}, new String[]{"ic_category_joorchin", "89801", "game", "جورچین", "4"}, new String[]{"ic_category_management", "89803", "game", "مدیریتی", "4"}, new String[]{"ic_category_fast_paced", "89805", "game", "سرعتی", "3"}, new String[]{"ic_category_number_dot_line", "89804", "game", "خط ، نقطه ، عدد", "3"}, new String[]{"ic_category_scrabble", "89806", "game", "واژه ای", "4"}, new String[]{"ic_category_board", "89802", "game", "تخته ای", "4"}, new String[]{"ic_category_to_do_list", "89795", "app", "سیاهه کارها", "3"}, new String[]{"ic_category_lock_screen", "89800", "app", "قفل صفحه", "3"}, new String[]{"ic_category_battery", "89792", "app", "باتری", "4"}, new String[]{"ic_category_note", "89788", "app", "یادداشت بردار", "4"}, new String[]{"ic_category_rss_reader", "89797", "app", "خوارک خوان", "4"}, new String[]{"ic_category_notification", "89791", "app", "نوتیفیکیشن", "4"}, new String[]{"ic_category_call_recorder", "89796", "app", "ضبط مکالمه", "4"}, new String[]{"ic_category_sound_recorder", "89793", "app", "ضبط صدا", "4"}, new String[]{"ic_category_text_editor", "89794", "app", "ویرایشگر نوشته", "4"}, new String[]{"ic_category_barcode_reader", "89787", "app", "بارکد خوان", "4"}, new String[]{"ic_category_light", "89798", "app", "چراغ قوه", "4"}, new String[]{"ic_category_scanner", "89790", "app", "پویشگر", "4"}, new String[]{"ic_category_share_files", "89786", "app", "اشتراک فایل", "4"}, new String[]{"ic_category_acoustic", "90220", "app", "آلات موسیقی", "4"}, new String[]{"ic_category_theme", "3537", "graphic", "پوسته", "4"}};

    /**
     * Holds five-column rows with group tag "app". The fifth field is empty in most rows, but
     * video player "8" has "3" and tools "50" has "1". An empty fifth field makes Integer.parseInt
     * throw NumberFormatException, while every row of allCategories has a digit there. Unlike
     * allCategories, this table has no rows with ids "3" or "6", and its backup label text is
     * shorter.
     */
    public static final String [][] appCategories={

            {"ic_category_wifi","4872","app","وای فای",""},
            {"ic_category_widget","897","app","ابزارک",""},
            {"ic_category_weather","4549","app","آب و هوا",""},
            {"ic_category_video_edit","9054","app","ویرایش ویدیو",""},
            {"ic_category_video_player","8","app","پخش ویدیو","3"},
            {"ic_category_tools","50","app","کاربردی","1"},
            {"ic_category_sport_app","15640","app","ورزشی",""},
            {"ic_category_social","5090","app","شبکه اجتماعی",""},
            {"ic_category_sms","3824","app","پیامک",""},
            {"ic_category_simulator_app","69","app","شبیه ساز",""},
            {"ic_category_siecne","13036","app","علمی",""},
            {"ic_category_security","109","app","امنیتی",""},
            {"ic_category_screen","93","app","صفحه نمایش",""},
            {"ic_category_rom","14014","app","رام",""},
            {"ic_category_remote","8193","app","ریموت",""},
            {"ic_category_reminder","26636","app","یادآور",""},
            {"ic_category_religion","10356","app","مذهبی",""},
            {"ic_category_recovery","9438","app","بازگردانی اطلاعات",""},
            {"ic_category_programming","19419","app","برنامه نویسی",""},
            {"ic_category_profile","9130","app","نمایه",""},
            {"ic_category_photo_edit","2083","app","ویرایش عکس",""},
            {"ic_category_photo_camera","476","app","دوربین",""},
            {"ic_category_paint","854","app","نگارگری",""},
            {"ic_category_optimize","2380","app","بهینه سازی",""},
            {"ic_category_office","10","app","اداری",""},
            {"ic_category_music_player","9","app","پخش موسیقی",""},
            {"ic_category_music_edit","139","app","ویرایش صدا",""},
            {"ic_category_medical","6564","app","پزشکی",""},
            {"ic_category_messenger","853","app","پیام رسان",""},
            {"ic_category_keyboard","4107","app","صفحه کلید",""},
            {"ic_category_hobbit","4673","app","سرگرمی",""},
            {"ic_category_hearth","27886","app","سلامت",""},
            {"ic_category_gps","17","app","مکان یاب",""},
            {"ic_category_file_manager","172","app","مدیریت فایل",""},
            {"ic_category_engineer","15267","app","مهندسی",""},
            {"ic_category_email","30587","app","رایانامه",""},
            {"ic_category_education","25105","app","آموزشی",""},
            {"ic_category_download_manager","18658","app","مدیریت دانلود",""},
            {"ic_category_dictionary","15","app","فرهنگ واژه",""},
            {"ic_category_design","18363","app","طراحی",""},
            {"ic_category_converter","4628","app","تبدیل مدیا",""},
            {"ic_category_contact","79","app","تماس و مخاطبین",""},
            {"ic_category_cmpress","28143","app","فشرده سازی",""},
            {"ic_category_calendar","16745","app","گاهشمار",""},
            {"ic_category_calculator","2213","app","محاسبه گر",""},
            {"ic_category_browser","16","app","مرورگر",""},
            {"ic_category_backup","5000","app","پشتیبان",""},
            {"ic_category_antivirus","11","app","آنتی ویروس",""},
            {"ic_category_alarm","2514","app","زنگ هشدار",""},
            {"ic_category_accounting","27405","app","حسابداری",""},
    };
    /**
     * Each row is {names, gpu}. The first column joins a marketing name and a model name with " &
     * ", in mixed case and sometimes with a trailing space or an empty second half. The lookups
     * lowercase it on every comparison, so the stored case never affects matching. The second
     * column is free-text GPU naming: it is empty in a few rows and has a leading space in one.
     * Row order matters because the lookups return the first substring hit. A query contained in
     * both "Galaxy Tab 3 7.0" SM-T211 rows, such as "sm-t211", always gets the earlier row's
     * "Vivante GC1000". The table is package-private, so only classes in this package read it
     * directly.
     */
    static final String [][] deviceGpus={
            {"Samsung I9000 Galaxy S & Samsung GT-I9000 Galaxy S","PowerVR SGX540"},
            {"Samsung Galaxy S Duos S7562 & Samsung GT-S7562 Galaxy S Duos","Adreno 200"},
            {"Samsung Galaxy S Duos 2 S7582 & Samsung GT-S7582 Galaxy S Duos 2","Broadcom VideoCore IV"},
            {"Samsung Galaxy S Duos 3 & Samsung SM-G313HU Galaxy Ace NXT","VideoCore IV HW"},
            {"Samsung I9070 Galaxy S Advance & Samsung GT-I9070 Galaxy S Advance ","Mali-400"},
            {"Samsung I9001 Galaxy S Plus & Samsung GT-I9001","Adreno 205"},
            {"Samsung I9003 Galaxy SL & Samsung GT-I9003 Galaxy SL","PowerVR SGX530"},
            {"Samsung I9100 Galaxy S II & Samsung GT-I9100 Galaxy S II","Mali-400MP4"},
            {"Samsung I9100G Galaxy S II & Samsung GT-I9100G Galaxy S II","PowerVR SGX540"},
            {"Samsung Galaxy S II & Samsung GT-I9105 Galaxy SII Plus","VideoCore IV"},
            {"Samsung I9105 Galaxy S II Plus & Samsung GT-I9105P Galaxy SII Plus","Broadcom VideoCore IV"},
            {"Samsung I9300 Galaxy S III & Samsung GT-I9300 Galaxy S III","Mali-400MP4"},
            {"Samsung I9305 Galaxy S III & Samsung GT-I9305 Galaxy S III LTE International","Mali-400MP4"},
            {"Samsung I9300I Galaxy S3 Neo & Samsung GT-I9300I Galaxy S III","Adreno 305"},
            {"Samsung I9301I Galaxy S3 Neo & Samsung GT-I9301I Galaxy S III Neo+","Adreno 305"},
            {"Samsung I8190 Galaxy S III mini & Samsung GT-I8190 Galaxy S III Mini","Mali-400"},
            {"Samsung I8200 Galaxy S III mini VE & Samsung GT-I8200N S III mini","Vivante GV10000"},
            {"Samsung I9505 Galaxy S4 & Samsung GT-I9505 Galaxy S IV","Adreno 320"},
            {"Samsung I9500 Galaxy S4 & Samsung GT-I9500 Galaxy S IV","PowerVR & SGX544MP3"},
            {"Samsung Galaxy S4 mini I9192 Duos & Samsung GT-I9192 Galaxy S4 Mini","Adreno 305"},
            {"Samsung I9190 Galaxy S4 mini & Samsung GT-I9190 Galaxy S4 Mini","Adreno 305"},
            {"Samsung Galaxy S5 & Samsung SM-G900A Galaxy S5","Adreno 330"},
            {"Samsung Galaxy S5 (octa-core) & Samsung SM-G900H Galaxy S5","Mali-T628 MP6"},
            {"Samsung Galaxy S5 Duos & Samsung SM-G900FD Galaxy S5","Adreno 330"},
            {"Samsung Galaxy S5 & Samsung SM-G900F Galaxy S5","Adreno 330"},
            {"Samsung Galaxy S5 Mini Dous & Samsung SM-G800H Galaxy S5 Mini","Adreno 305"},
            {"Samsung Galaxy S6 edge+ & Samsung SM-G928C Galaxy S6 Edge Plus","Mali-T760MP8"},
            {"Samsung Galaxy S6 edge & Samsung SM-G925F Galaxy S6 Edge","Mali-T760MP8"},
            {"Samsung Galaxy S6 & Samsung SM-G920F Galaxy S6","Mali-T760MP8"},
            {"Samsung Galaxy S6 & Samsung SM-G920A Galaxy S6","Mali-T760MP8"},
            {"Samsung Galaxy Star Pro S7260 & Samsung GT-S7262 Galaxy Star S7262","Mali-400MP1"},
            {"Samsung Galaxy Star S5280 & Samsung GT-S5280 Galaxy Star","Mali-300"},
            {"Samsung Galaxy Star S5282 & Samsung GT-S5282 Galaxy Star","Mali-300"},
            {"Samsung Galaxy Star 2 Plus & Samsung SM-G350E Star 2 Plus","Mali-450MP1"},
            {"Samsung Galaxy Gio S5660 & Samsung GT-S5660 Galaxy Gio","Adreno 200"},
            {"Samsung Galaxy Grand I9080 & Samsung GT- I9080 Galaxy Grand","Broadcom VideoCore IV"},
            {"Samsung Galaxy Grand I9082 & Samsung GT-I9082 Galaxy Grand Duos","Broadcom VideoCore IV"},
            {"Samsung Galaxy Grand Prime & Samsung SM-G530H Galaxy Grand Prime","Adreno 306"},
            {"Samsung Galaxy Grand Prime & Samsung SM-G531H Galaxy Grand Prime","Adreno 306"},
            {"Samsung Galaxy Grand Prime 3G Duos & Samsung SM-G531H Galaxy Grand Prime Value Edition","Vivante GC7000UL"},
            {"Samsung Galaxy Grand 2 & Samsung SM-G7102 Galaxy Grand 2","Adreno 305"},
            {"Samsung Galaxy Grand 2 & Samsung SM-G710 Galaxy Grand 2","Adreno 305"},
            {"Samsung Galaxy Grand Neo & Samsung GT-I9060I Galaxy Grand Neo","Mali-400MP2"},
            {"Samsung Galaxy Grand Neo & Samsung GT-I9060 Galaxy Grand Neo","VideoCore IV"},
            {"Samsung GT-N7000 Galaxy Note & Samsung Galaxy Note N7000","Mali-400"},
            {"Samsung Galaxy Note Edge & Samsung SM-N915F","Adreno 420"},
            {"Samsung Galaxy Note II N7100 & Samsung GT-N7100 Galaxy Note II","Mali-400MP4"},
            {"Samsung Galaxy Note 3 & Samsung SM-N9005 Galaxy Note 3","Adreno 330"},
            {"Samsung Galaxy Note 3 & Samsung SM-N9002 Galaxy Note 3","Adreno 330"},
            {"Samsung Galaxy Note 3 & Samsung SM-N9000 Galaxy Note 3","Mali-T628 MP6"},
            {"Samsung Galaxy Note 3 & Samsung SM-N900P Galaxy Note 3","Mali-T628 MP6"},
            {"Samsung Galaxy Note 3 & Samsung SM-N900T Galaxy Note 3","Mali-T628 MP6"},
            {"Samsung Galaxy Note 3 & Samsung SM-N900 Galaxy Note 3","Mali-T628MP6"},
            {"Samsung Galaxy Note 3 Neo Duos & Samsung SM-N7502 Note 3 Neo Duos","Adreno 305"},
            {"Samsung Galaxy Note 3 Neo Duos & Samsung SM-N750 Note 3 Neo Duos","Mali-T624"},
            {"Samsung Galaxy Note 4 & Samsung SM-N910C Galaxy Note 4","Mali-T760MP6"},
            {"Samsung Galaxy Note 4 & Samsung SM-N910H Galaxy Note 4","Mali-T760 MP6 (Exynos 5433)"},
            {"Samsung Galaxy Note5 & Samsung SM-N920F Galaxy Note 5","Mali-T760 MP8"},
            {"Samsung Galaxy Note5 & Samsung SM-N920C Galaxy Note 5","Mali-T760 MP8"},
            {"Samsung Galaxy Note 8.0 & Samsung GT-N5100 Galaxy Note 8.0","Mali-400MP4"},
            {"Samsung Galaxy Note 10.1 N8000 & Samsung GT-N8000 Galaxy Note 10.1","Mali-400MP4"},
            {"Samsung Galaxy Note 10.1 & Samsung SM-P601","Mali-T628MP6"},
            {"Samsung Galaxy Note Pro 12.2 3G & Samsung SM-P901 Galaxy Note Pro","Mali-T628 MP6"},
            {"Samsung Galaxy mini & Samsung GT-S5570 Galaxy Mini","Adreno 200"},
            {"Samsung Galaxy mini 2 S6500 & Samsung GT-S6500D Galaxy Mini 2","Adreno 200"},
            {"Samsung Galaxy J1 & Samsung SM-J100H Samsung Galaxy J1","Mali-400MPI1"},
            {"Samsung Galaxy J1 Ace Dual SIM & Samsung SM-J110F Galaxy J1 Ace","Vivante GC700UL"},
            {"Samsung Galaxy J1 Ace 3G Duos & Samsung SM-J110H Galaxy J1","" },
            {"Samsung Galaxy J2 & Samsung SM-J200H Galaxy J2","Mali-T720 MP1"},
            {"Samsung Galaxy J2 & Samsung SM-J200F Galaxy J2","Mali-T720 MP1"},
            {"Samsung Galaxy J5 & Samsung SM-J500F","Adreno 306"},
            {"Samsung Galaxy J5 & Samsung SM-J500H","Adreno 306"},
            {"Samsung Galaxy J7 & Samsung SM-J700H Galaxy J7","Mali-T720MP2"},
            {"Samsung Galaxy J7 & Samsung SM-J700F Galaxy J7","Mali-T720MP2"},
            {"Samsung Galaxy Pop Plus S5570i & Samsung GT-S5570I Galaxy Pop Plus","Adreno 200"},
            {"Samsung Galaxy A7 Duos & Samsung SM-A700H Galaxy A7 Duos","Adreno 405"},
            {"Samsung Galaxy Ace & Samsung GT-S5830 Galaxy Ace","Adreno 200"},
            {"Samsung Galaxy Ace S5830I & Samsung GT-S5830i Galaxy Ace","VideoCore IV"},
            {"Samsung Galaxy Ace NXT & Samsung SM-G313H Galaxy Ace NXT","Mali400-MP1"},
            {"Samsung Galaxy Ace Plus S7500 & Samsung GT-S7500 Galaxy Ace Plus","Adreno 200"},
            {"Samsung Galaxy Ace 2 I8160 & Samsung GT-I8160 Galaxy Ace 2","Mali400-MP1"},
            {"Samsung Galaxy Ace 3 & Samsung GT-S7272 Galaxy Ace 3","Broadcom VideoCore IV"},
            {"Samsung Galaxy Young S6310 & Samsung GT-S6310N Galaxy Young","Adreno 200"},
            {"Samsung Galaxy Young S6312 & Samsung GT-S6312 Galaxy Young","Adreno 200"},
            {"Samsung Galaxy A3 & Samsung SM-A300H Galaxy A3","Adreno 306"},
            {"Samsung Galaxy A3 & Samsung SM-A300F Galaxy A3","Adreno 306"},
            {"Samsung Galaxy A3 (2016) & Samsung SM-A310F Galaxy A3","Mali-T720MP2"},
            {"Samsung Galaxy A5 Duos & Samsung SM-A500H Samsung Galaxy A5 Duos","Adreno 306"},
            {"Samsung Galaxy A5 Duos & Samsung SM-A500G Galaxy A5","Adreno 306"},
            {"Samsung Galaxy A5 (2016) & Samsung SM-A510F Galaxy A5 2016 Duos","Mali-T720MP2"},
            {"Samsung Galaxy A7 Duos & Samsung SM-A700YD Galaxy A7","Adreno 405"},
            {"Samsung Galaxy A7 Duos & Samsung SM-A700F Galaxy A7","Mali-T628 MP6"},
            {"Samsung Galaxy A7 Dous & Samsung SM-A700FD Galaxy A7"," Adreno 405"},
            {"Samsung Galaxy A8 Duos & Samsung SM-A800F Galaxy A8","Mali-T628 MP6"},
            {"Samsung Galaxy Core I8262 & Samsung GT-I8262 Galaxy Duos","Adreno 203"},
            {"Samsung Galaxy Core Prim & Samsung SM-G360H","Mali-400MP2"},
            {"Samsung Galaxy Core Prime VE & Samsung SM-G361H Galaxy Core Prime TD-LTE","Mali-400MP2"},
            {"Samsung Galaxy Core II & Samsung SM-G355H Galaxy Core II","Mali-400MP2"},
            {"Samsung Galaxy Y S5360 & Samsung GT-S5360 Galaxy Y","VideoCore IV"},
            {"Samsung Galaxy Y Duos S6102 & Samsung GT-S6102 Galaxy Y Duos","VideoCore IV"},
            {"Samsung Galaxy E5 & Samsung SM-E500H Galaxy E5","Adreno 306"},
            {"Samsung Galaxy E7 & Samsung SM-E700H Galaxy E7","Adreno 306"},
            {"Samsung Galaxy E7 & Samsung SM-E7000 Galaxy E7","Adreno 306"},
            {"Samsung Galaxy Mega 5.8 & Samsung GT-I9152 Galaxy Mega 5.8","VideoCore IV"},
            {"Samsung Galaxy Mega 6.3 & Samsung GT-I9200 Galaxy Mega 6.3","Adreno 305"},
            {"Samsung Galaxy Pocket S5300 & Samsung GT-S5300 Galaxy Pocket","VideoCore IV"},
            {"Samsung Galaxy Pocket plus S5301 & Samsung GT-S5301 Galaxy Pocket Plus","VideoCore IV"},
            {"Samsung Galaxy Alpha & Samsung SM-G850F Galaxy Alpha","Mali-T628 MP6"},
            {"Samsung Galaxy Alpha & Samsung SM-G850A Galaxy Alpha","Mali-T628"},
            {"Samsung Galaxy Win I8552 & ","Adreno 203"},
            {"Samsung Galaxy Nexus I9250 & Samsung Galaxy Nexus","PowerVR SGX540"},
            {"Samsung P1000 Galaxy Tab & Samsung GT-P1000 Galaxy Tab","PowerVR SGX540"},
            {"Samsung SM-T231 Galaxy Tab & Samsung SM-T231 Galaxy Tab","Vivante GC1000"},
            {"Samsung P6200 Galaxy Tab 7.0 Plus & Samsung GT-P6200 GALAXY Tab 7.0 Plus","Mali-400MP4"},
            {"Samsung P7500 Galaxy Tab 10.1 3G & Samsung GT-P7500 Galaxy Tab 10.1","ULP GeForce"},
            {"Samsung Galaxy Tab 2 7.0 P3100 & Samsung GT-P3100 Galaxy Tab 2 7.0","PowerVR SGX540"},
            {"Samsung Galaxy Tab 2 10.1 P5100 & Samsung GT-P5100 Galaxy Tab 2 10.1","PowerVR SGX540"},
            {"Samsung Galaxy Tab 3 7.0 & Samsung SM-T211 Galaxy Tab 3 7.0","Vivante GC1000"},
            {"Samsung Galaxy Tab 3 7.0 & Samsung SM-T211 Galaxy Tab 3 7.0 3G","PowerVR SGX540"},
            {"Samsung Galaxy Tab 3 10.1 P5200 & Samsung GT-P5200 Galaxy Tab 3 10.1 3G","PowerVR SGX544MP2"},
            {"Samsung Galaxy Tab 3 Lite 7.0 & Samsung SM-T111 Galaxy Tab 3 Lite","Vivante GC1000"},
            {"Samsung Galaxy Tab 3 8.0 & Samsung SM-T311 Galaxy Tab 3 8.0","Mali-400MP4"},
            {"Samsung Galaxy Tab 3 8.0 & Samsung SM-T310 Galaxy Tab 3 8.0","Mali-400MP4"},
            {"Samsung Galaxy Tab 3 7.0 WiFi & Samsung SM-T210 Galaxy Tab 3 7.0","PowerVR SGX540"},
            {"Samsung Galaxy Tab 3 V & Samsung SM-T116 Galaxy Tab 3V 3G","Mali-400MP2"},
            {"Samsung Galaxy Tab 4 10.1 3G & Samsung SM-T531 Galaxy Tab 4 10.1","Adreno 305"},
            {"Samsung Galaxy Tab 4 8.0 3G & Samsung SM-T331 Galaxy Tab 4 8.0","Adreno 305"},
            {"Samsung Galaxy Tab 4 7.0 3G & Samsung SM-T231 Galaxy Tab 4 7.0","Vintage GC1000"},
            {"Samsung Galaxy Tab S 10.5 LTE & Samsung SM-T805","Adreno 330"},
            {"Samsung Galaxy Tab S2 9.7 & ","" },
            {"Samsung Galaxy Tab S2 8.0 & Samsung SM-T715 Galaxy Tab S2 8.0","Mali-T760 MP6"},
            {"Samsung Galaxy Tab A 8.0 LTE & Samsung SM-T355 Galaxy Tab A","Adreno 306"},
            {"Samsung Galaxy Tab A 9.7 & Samsung SM-T555","Adreno 306"},
            {"Samsung Galaxy Tab E 9.6 & Samsung SM-T561 Galaxy Tab E","Mali-400 MP2"},
            {"Huawei Ascend Y210D & Huawei HUAWEI Y210-0200 Ascend","Adreno 200"},
            {"Huawei Ascend Y210D & Huawei Y210-0100 Ascend Y210","Adreno 200"},
            {"Huawei Ascend Y220 & Huawei Y220-U10","Mali-400"},
            {"Huawei Ascend Y221 & Huawei Y221-U03 Ascend","Mali-400"},
            {"Huawei Ascend Y300 & Huawei Y300 Ascend Y 300","Adreno 203"},
            {"Huawei Ascend Y320 & Huawei Y320-U10","Mali-400"},
            {"Huawei Ascend Y300 & Huawei Y300-0100 Ascend Y 300","Adreno 203"},
            {"Huawei Ascend Y330 & Huawei Y330-U11 Ascend Y330","Mali-400"},
            {"Huawei Ascend Y330 & Huawei Y330-U01 Ascend Y330","Mali-400"},
            {"Huawei Ascend G330D U8825D & Huawei U8825D Ascend G330D","Adreno 203"},
            {"Huawei Ascend Y511 & Huawei Y511-U30","Mali-400"},
            {"Huawei Ascend Y511 & Huawei Y511-U30 Ascend","Mali-400"},
            {"Huawei Ascend G510 & Huawei T8951 Ascend G510","Adreno 203"},
            {"Huawei Ascend Y520 & Huawei Y520-U22","Mali-400"},
            {"Huawei Ascend G525 & Huawei G525-U00 Ascend G525-U00","Adreno 203"},
            {"Huawei Ascend Y530 & Huawei Y530-U00 Ascend Y530-U00","Adreno 302"},
            {"Huawei Ascend Y540 & Huawei Y540-U01 Ascend Y540","Mali-400"},
            {"Huawei Ascend Y550 & Huawei Y550-L01 Ascend Y550","Adreno 306"},
            {"Huawei Y560 & Huawei Y560-U02 Ascend Y560","Adreno 304"},
            {"Huawei Ascend Y600 & Huawei Y600- U20 Huawei Ascend Y600","Mali-400"},
            {"Huawei Ascend Y600 & Huawei Y600- U20 Ascend Y600","Mali-400"},
            {"Huawei Ascend G600 & Huawei U8950-1 Ascend G600","Adreno 203"},
            {"Huawei G610s & Huawei G610-U00 Ascend","PowerVR SGX544"},
            {"Huawei Ascend G615 & Huawei G615-U10 Ascend G615","Vivante GC4000"},
            {"Huawei Ascend G620s & Huawei G620S-L01 Ascend G620S","Adreno 306"},
            {"Huawei Y625 & Huawei Ascend Y625-U32","Adreno 302"},
            {"Huawei Ascend G630 & Huawei G630-U20 Ascend G630","Adreno 302"},
            {"Huawei Ascend G630 & Huawei G630-U10 Ascend G630","Adreno 302"},
            {"Huawei Ascend Mate & Huawei MT1-U06 Ascend Mate","Vivante GC4000"},
            {"Huawei Ascend Mate7 & Huawei MT7-L09 Ascend Mate 7","Mali-T628MP4"},
            {"Huawei Ascend Mate7 & Huawei MT7-TL10 Ascend Mate 7","Mali-T628MP4"},
            {"Huawei Ascend G6 & Huawei G6-U10","Adreno 302"},
            {"Huawei Ascend G6 4G & Huawei G6-L11 Ascend G6-L11","Adreno 305"},
            {"Huawei Ascend G7 & Huawei G7-L01 Ascend G760-L01","Adreno 306"},
            {"Huawei Ascend G700 & Huawei G700-U10 Ascend G700","PowerVR SGX544"},
            {"Huawei Ascend G730 & ","Mali-450MP2"},
            {"Huawei Ascend P6 & Huawei P6-U06","Vivante GC4000"},
            {"Huawei Ascend P6 & Huawei P6-U06 Ascend P6","Vivante GC4000"},
            {"Huawei Ascend P7 & Huawei Ascend P7","Mali-450MP4"},
            {"Huawei Ascend P7 & Huawei Ascend P7 L10","Mali-450MP4"},
            {"Huawei MediaPad 7 Lite & Huawei MediaPad 7 Lite","Vivante FC800"},
            {"Huawei MediaPad 7 Youth & Huawei MediaPad 7 Youth","PowerVR SGX540"},
            {"Huawei MediaPad 7 Youth2 & Huawei MediaPad 7 Youth2","Adreno 302"},
            {"Huawei MediaPad 10 Link & Huawei S7-301w MediaPad 10 Link","Vivante GC4000"},
            {"Huawei MediaPad 10 FHD & ","" },
            {"Huawei MediaPad 10 Link+ & Huawei S7-301w MediaPad 10 Link+","Mali-450 MP4"},
            {"Huawei MediaPad X1 & Huawei X1 Mediapad X1","Mali-450MP4"},
            {"Huawei MediaPad T1 7.0 & Huawei MediaPad T1 7.0","Mali400-MP2"},
            {"Huawei MediaPad T1 8.0 & Huawei T1 MediaPad T1 8.0","Adreno 302"},
            {"Huawei MediaPad M1 & Huawei MediaPad M1 8.0","Mali-450MP4"},
            {"Huawei Honor 3C & Huawei H30-U10 Honor 3C","" },
            {"Huawei Honor 4C & Huawei CHM-U01 Honor 4C","Mali-450MP4"},
            {"Huawei Honor 3X G750 & Huawei G750-U10 Honor 3X","Mali-450MP4"},
            {"Huawei Honor 4X & Huawei Che2-L11 Honor 4X","Mali-450MP4"},
            {"Huawei Honor 6 & Huawei H60-L04 Honor 6","Mali-T624MP4"},
            {"Huawei Honor Holly & Huawei Hol-U19 Honor Holly","Mali-400MP2"},
            {"Huawei P8 & Huawei GRA-UL00 P8","Mali-T628 MP4"},
            {"Huawei P8lite & Huawei ALE-L21 P8 Lite","Mali-450MP4"},
            {"Huawei G610s & Huawei G610-U20","PowerVR SGX544"},
            {"Huawei G8 & Huawei RIO-L01 G8","Adreno 405"},
            {"Huawei Y360 & Huawei Y360-U61","Mali-400MP2"},
            {"Huawei Y635 & Huawei Y635-L21","Adreno 306"},
            {"Sony Xperia C & Sony C2305 Xperia C","PowerVR SGX544"},
            {"Sony Xperia C3 Dual & Sony D2502 Xperia C3","Adreno 305"},
            {"Sony Xperia C4 Dual & Sony E5333 Xperia C4 Dual","Mali-T760MP2"},
            {"Sony Xperia E Dual & Sony C1605 Xperia E Dual","Areno 200"},
            {"Sony Xperia E1 dual & Sony D2105 Xperia E1 Dual (Falcon DS)","Adreno 302"},
            {"Sony Xperia E3 Dual & Sony D2212","Adreno 305"},
            {"Sony Xperia E4 Dual & Sony E2115 Xperia E4","Mali-400MP2"},
            {"Sony Xperia go & SonyEricsson ST27i Xperia Go","Mali-400"},
            {"Sony Xperia ion LTE &SonyEricsson LT28i Xperia Ion ","Adreno 220"},
            {"Sony Xperia ion HSPA & SonyEricsson LT28h Xperia Ion","Adreno 220"},
            {"Sony Xperia J & Sony ST26i Xperia J","Adreno 200"},
            {"Sony Xperia LT29i Hayabusa & Sony LT29i Xperia GX","Adreno 225"},
            {"Sony Xperia L & Sony C2105 Xperia L","Adreno 305"},
            {"Sony Xperia M & Sony C2005 Sony Xperia M","Adreno 305"},
            {"Sony Xperia M2 dual & Sony D2302 Xperia M2 Dual","Adreno 305"},
            {"Sony Xperia M2 Aqua & Sony D2403 Xperia M2 Aqua","Adreno 305"},
            {"Sony Xperia M4 Aqua Dual & Sony E2333 Xperia M4 Aqua Dual","Adreno 405"},
            {"Sony Xperia miro & Sony ST23i Xperia miro","Adreno 200"},
            {"Sony Xperia neo L & SonyEricsson MT25i Xperia neo L","Adreno 205"},
            {"Sony Ericsson Xperia neo V & SonyEricsson MT11i Xperia Neo V","Adreno 205"},
            {"Sony Xperia P & SonyEricsson LT22i Xperia P LT22i","Mali-400"},
            {"Sony Xperia sola & SonyEricsson MT27i Xperia Sola","Mali-400"},
            {"Sony Xperia tipo dual & Sony ST21i2 Xperia Tipo Dual","Adreno 200"},
            {"Sony Xperia SL & SonyEricsson LT26ii Xperia SL","Adreno 220"},
            {"Sony Xperia SP & Sony C5302 Xperia SP","Adreno 320"},
            {"Sony Xperia SP & Sony C5303 Xperia SP","Adreno 320"},
            {"Sony Xperia T & Sony LT30p Xperia T","Adreno 225"},
            {"Sony Xperia T2 Ultra dual & Sony D5303 Xperia T2 Ultra","Adreno 305"},
            {"Sony Xperia T2 Ultra dual & Sony D5322 Xperia T2 Ultra","Adreno 305"},
            {"Sony Xperia T3 & Sony D5103 Xperia T3","Adreno 305"},
            {"Sony Xperia T3 LTE & Sony D5103","Adreno 305"},
            {"Sony Xperia V & Sony LT25i Xperia V","Adreno 225"},
            {"Sony Xperia Z & SonyEricsson C6602 Xperia Z","Adreno 320"},
            {"Sony Xperia Z & SonyEricsson C6603 Xperia Z","Adreno 320"},
            {"Sony Xperia Z Ultra & Sony C6833 Xperia Z Ultra","Adreno 330"},
            {"Sony Xperia Z Ultra & Sony C6802 Xperia Z Ultra","Adreno 330"},
            {"Sony Xperia Z Ultra & Sony C6883 Xperia Z Ultra","Adreno 330"},
            {"Sony Xperia Z1 & Sony C6903 Xperia Z1","Adreno 330"},
            {"Sony Xperia Z1 Compact & Sony D5503 Xperia Z1 Compact","Adreno 330"},
            {"Sony Xperia Z1 & Sony C6902 Xperia Z1","Adreno 330"},
            {"Sony Experia Z1 & Sony Xperia C6902 Sony Xperia Z1","Adreno 330"},
            {"Sony Xperia Z2 & Sony D6503 Xperia Z2","Adreno 330"},
            {"Sony Xperia Z2 & Sony D6502 Xperia Z2","Adreno 330"},
            {"Sony Xperia Z2 & Sony Xperia D6502 Sony Xperia Z2","Adreno 330"},
            {"Sony Xperia Z3 & Sony D6603 Xperia Z3","Adreno 330"},
            {"Sony Xperia Z3 Dual & Sony Xperia D6633 Sony Xperia Z3 Dual","Adreno 330"},
            {"Sony Xperia Z3 Dual & SonyEricsson ST25i Xperia U","Adreno 330"},
            {"Sony Xperia Z3 Compact & Sony D5803 Xperia Z3 Compact","Adreno 330"},
            {"Sony Xperia ZR & Sony C5502 Xperia ZR","Adreno 320"},
            {"Sony Xperia ZR & Sony C5503 Xperia ZR","Adreno 320"},
            {"Sony Ericsson Live with Walkman & SonyEricsson WT19i Live","Adreno 205"},
            {"Sony Ericsson Xperia Arc & SonyEricsson LT15i Xperia Arc","Adreno 205"},
            {"Sony Ericsson Xperia Arc S & SonyEricsson LT26i Xperia Arc HD","Adreno 205"},
            {"Sony Ericsson Xperia Arc S & SonyEricsson LT18i Xperia Arc","Adreno 205"},
            {"Sony Ericsson Xperia mini & SonyEricsson ST15i Xperia Mini","Adreno 205"},
            {"Sony Ericsson Xperia X8 & SonyEricsson E15i Xperia X8","Adreno 200"},
            {"Sony Ericsson Xperia X10 & SonyEricsson X10i Xperia X10","Adreno 200"},
            {"Xperia X10 Mini & Sony Ericsson Xperia X10 mini","Adreno 200"},
            {"Sony Ericsson Xperia ray & SonyEricsson ST18i Urushi","Adreno 205"},
            {"HTC Desire 300 & HTC Desire 300","Adreno 203"},
            {"HTC Desire 310 & HTC Desire 310 Desire","Mali-400MP2"},
            {"HTC Desire 310 dual sim & HTC Desire 310 Desire dual sim","Mali-400MP2"},
            {"HTC Desire 500 & HTC Desire 500","Adreno 203"},
            {"HTC Desire 516 dual sim & HTC Desire 516","Adreno 302"},
            {"HTC Desire 526G+ dual sim & HTC Desire 526G","Mali-450 MP4"},
            {"HTC Desire 600 dual sim & HTC 600","Adreno 203"},
            {"HTC Desire 610 & HTC Desire 610","Adreno 305"},
            {"HTC Desire 616 dual sim & HTC 616 HTC Desire Dual Sim","Mali-450MP4"},
            {"HTC Desire 620G dual sim & HTC 620G Desire 620G","Mali-450MP4"},
            {"HTC Desire 626G+ & HTC Desire 626G PLUS Desire 626g+","Mali-450MP4"},
            {"HTC Desire 700 dual sim & HTC Desire 700","Mali-400"},
            {"HTC Desire 816 & HTC Desire 816","Adreno 305"},
            {"HTC Desire 816G dual sim & HTC Desire 816G","Mali400-MP2"},
            {"HTC Desire 820 & HTC Desire 820","Adreno 405"},
            {"HTC Desire 820s dual sim & HTC 820s HTC Desire","Mali-T760MP2"},
            {"HTC Desire 820q dual sim & HTC Desire 820Q","Adreno 306"},
            {"HTC Desire 820G+ dual sim & HTC 820G+ Desire 820G+","Mali-450MP4"},
            {"HTC Desire 826 dual sim & HTC Desire 826","Adreno 405"},
            {"HTC Desire C & HTC 1000C Desire C","Adreno 200"},
            {"HTC Desire Eye & HTC Desire Desire Eye","Adreno 330"},
            {"HTC Desire HD & HTC Desire HD","Adreno 205"},
            {"HTC Desire X & HTC T328E Desire X","Adreno 203"},
            {"HTC One & HTC One 801e One","Adreno 320"},
            {"HTC One Dual Sim & HTC 802D HTC One Dual Sim","Adreno 320"},
            {"HTC One (E8) & HTC E8 One E8","Adreno 330"},
            {"HTC One E9+ & HTC One E9+","PowerVR G6200"},
            {"HTC M7 One & HTC M7 One","Areno 305"},
            {"HTC One M7 & HTC One M7","Adreno 320"},
            {"HTC One (M8) & HTC M8 One M8","Adreno 330"},
            {"HTC One M9 & HTC M9 One M9","Adreno 430"},
            {"HTC One Max & HTC One Max One Max","Adreno 320"},
            {"HTC One V & HTC One V","Adreno 205"},
            {"HTC One S & HTC PJ401 One S","Adreno 225"},
            {"HTC One X & HTC PJ83100 One X","ULP GeForce"},
            {"HTC One X+ & HTC PM63100 One X+","ULP GeForce 2"},
            {"HTC Wildfire S & HTC A510e Wildfire S","Adreno 200"},
            {"HTC Explorer & HTC A310e Explorer","Adreno 200"},
            {"HTC Sensation XE & HTC SensationXE Beats Z715e Sensation","Adreno 220"},
            {"LG G2 & LG D802T G2","Adreno 330"},
            {"LG G2 & LG D802 G2","Adreno 330"},
            {"LG G2 Lite & LG D295 L Fino","Adreno 302"},
            {"LG G2 mini & LG D618 G2 Mini","Adreno 305"},
            {"LG G3 Stylus & LG D690 G3","Mali-400MP2"},
            {"LG G3 & LG D855 G3","Adreno 330"},
            {"LG G3 Stylus & LG D690 LG G3","Mali400-MP2"},
            {"LG G3 S & LG LG-D724 G3 ","Adreno 305"},
            {"LG G4 Stylus & LG H540 G4 Stylus","Mali-450MP4"},
            {"LG G4 & LG H818 G4","Adreno 418"},
            {"LG G4 & LG H815 G4","Adreno 418"},
            {"LG G4 Dual & LG LG-H818 LG G4","Adreno 418"},
            {"LG G Pad 8.3 & LG V500 G Pad 8.3","Adreno 320"},
            {"LG G Pro Lite Dual & LG LG/D686/V1.0","PowerVR SGX531"},
            {"LG L40 D160 & LG L40 D160","Adreno 302"},
            {"LG L70 & LG D320 Optimus L70","Adreno 302"},
            {"LG L70 Dual D325 & LG LG/D325/V1.0","Adreno 302"},
            {"LG L80 Dual & LG D380","Adreno 302"},
            {"LG L90 D405 & LG D405","Adreno 305"},
            {"LG Leon & LG H324 Leon","Adreno 306"},
            {"LG L Bello & LG D335 L Bello","Mali-400MP2"},
            {"LG L Bello & LG D331 L Bello","Mali-400MP2"},
            {"LG Magna & LG H502 Magna","Mali-400MP2"},
            {"LG Nexus 4 E960 & Google Nexus 4","Adreno 320"},
            {"LG Nexus 5 & Google Nexus 5","Adreno 330"},
            {"LG Optimus G E975 & LG LG-E975 Optimus G","Adreno 320"},
            {"LG Optimus L3 E400 & LG E400 Optimus L3","Adreno 200"},
            {"LG Optimus L3 E405 & LG E405 Optimus L3","Adreno 200"},
            {"LG Optimus L4 II E440 & LG E440 Optimus L4 II","PowerVR SGX531"},
            {"LG Optimus L5 II Dual E455 & LG E455 Optimus L5 II Dual","PowerVR SGX531"},
            {"LG Optimus L5 Dual E615 & LG E615 Optimus L5 Dual","Adreno 200"},
            {"LG Optimus L7 II Dual P715 & LG P715 Optimus L7 II Dual","Adreno 203"},
            {"LG Optimus L9 & LG P768 Optimus L9","PowerVR SGX540"},
            {"LG Optimus Vu P895 & LG P895 Optimus Vu","ULP GeForce"},
            {"Lenovo A7-30 A3300 & Lenovo A3300","Mali-400MP2"},
            {"Lenovo A7-30 A3300 & Lenovo A3300-GV","Mali-400MP2"},
            {"Lenovo A7-50 A3500 & Lenovo A3500-HV","Mali-400MP2"},
            {"Lenovo A8-50 A5500 & Lenovo A5500-H","Mali-400MP2"},
            {"Lenovo A10-70 & Lenovo A7600-H A10-70 A7600","Mali-400MP2"},
            {"Lenovo Tab 2 A7-30 & Lenovo A7-30HC TAB 2","Mali-400MP2"},
            {"Lenovo Tab S8 & Lenovo S8-50LC TAB S8","Intel Gen 7 (Ivy Bridge)"},
            {"Lenovo IdeaTab A3000 & Lenovo A3000-H IdeaTab A3000-H","PowerVR SGX544"},
            {"Lenovo IdeaTab S6000L & Lenovo IdeaTab S6000L","PowerVR SGX544MP2"},
            {"Lenovo IdeaTab & Lenovo IdeaTab S6000-H","PowerVR SGX544"},
            {"Lenovo Yoga Tablet 8 & Lenovo B6000-HV Yoga B6000-HV","PowerVR SGX544"},
            {"Asus Fonepad 7 FE171CG & Asus FE171CG Asus Fonepad 7","PowerVR SGX544MP2"},
            {"Asus Fonepad 7 & Asus K012 FonePad","PowerVR SGX544MP2"},
            {"Asus Fonepad 8 & Asus K016 Fonepad 8","PowerVR G6430"},
            {"Asus Fonepad 7 & Asus K00E","PowerVR SGX544MP2"},
            {"Asus Fonepad 7 & Asus K00Z FonePad 7","PowerVR SGX544MP2"},
            {"Asus Fonepad ME371MG & Asus ME371MG Fonepad ME371MG","PowerVR SGX540"},
            {"Asus Google Nexus 7 & Google Nexus 7","ULP GeForce"},
            {"Acer Iconia Tab A1-810 & Acer Iconia Tab A1-810","PowerVR SGX544"},
            {"Asus Memo Pad HD7 & Asus ME173X Memo Pad HD7","PowerVR SGX544"},
            {"Asus PadFone 2 & Asus A68 PadFone 2","Adreno 320"},
            {"Asus Zenfone 2 ZE551ML & Asus ZE551ML ZenFone 2","PowerVR G6430"},
            {"Motorola Nexus & Google Nexus 6","Adreno 420"},
            {"Alcatel OneTouch Pop 7 & Alcatel OT-P310X One Touch","Mali400-MP1"},
    };

    /**
     * Returns the GPU column of the first deviceGpus row whose lowercased name column contains the
     * normalized query, or the literal "404" when no row matches. Matching is by substring, not
     * equality. For example, "SM-G900H" becomes "sm-g900h", which first appears in the "Galaxy S5
     * (octa-core)" row, so the result is "Mali-T628 MP6". A matched row with an empty GPU field
     * returns "", which is distinct from "404". A null device throws NullPointerException. Each
     * call lowercases every row it passes, so cost grows with the table length.
     */
    public String findGpuByDevice(String device){
        // Only runs of the space character collapse to one space; tabs and other whitespace stay,
        // and leading or trailing spaces are kept and must match a space in the row. For example,
        // "Galaxy  S5" becomes "galaxy s5", whose first hit is the SM-G900A row, giving "Adreno
        // 330". An empty query stays empty, and since every string contains "", it matches the
        // first row and returns "PowerVR SGX540".
        String s=device.toLowerCase().replaceAll("( )+"," ");
        // Scans rows top to bottom and stops at the first hit. A short query like "galaxy s"
        // therefore matches the very first row, the I9000 Galaxy S, even when a longer name
        // further down also contains it. Both sides pass through toLowerCase with the default
        // locale, so case folding is applied the same way to query and row.
        for(String[]g :deviceGpus)
            if(g[0].toLowerCase().contains(s))
                return g[1];
        // The miss value is a string sentinel, not null, so a caller can tell a miss apart only by
        // comparing with "404". No GPU value in the table equals "404", so a miss cannot be
        // confused with a real result, though an empty-GPU row still returns "".
        return "404";
    }

    /**
     * Runs the same scan and test as findGpuByDevice but returns the matched row's name column
     * exactly as stored: original case, both halves joined by " & ", and any trailing space.
     * Because the loop and the condition are identical, one input gives the name and the GPU of
     * the same row across the two methods. For example, "nexus 5" returns "LG Nexus 5 & Google
     * Nexus 5", the row whose GPU is "Adreno 330".
     */
    public String findDeviceName(String device){
        // This normalization mirrors the line in findGpuByDevice. The two methods name the same
        // row only while the two lines stay identical; a change to one alone breaks that pairing.
        String s=device.toLowerCase().replaceAll("( )+"," ");
        // First-match order decides which name comes back. For "sm-t211" it is the Galaxy Tab 3
        // 7.0 row without "3G", the same row whose GPU findGpuByDevice returns.
        for(String[]g :deviceGpus)
            if(g[0].toLowerCase().contains(s))
                return g[0];
        // Uses the same "404" sentinel as findGpuByDevice. No stored name equals it, and an empty
        // query never gets here because it matches the first row.
        return "404";
    }
}
