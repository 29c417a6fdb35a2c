/*
 * Plays the device's side for the UI tests. countTasks routes the app's AsyncTasks onto one worker
 * thread and counts the ones not yet done, and settle advances the main looper until that count
 * reaches zero and the looper is idle. launch opens an activity and records its controller in a
 * shared list, which closeAll tears down in reverse order. openStartedActivity, startedServices
 * and runStartedServices drain Robolectric's queues of started intents, so each intent is seen
 * only once. countTasks must be in place before the app starts any tasks, or settle cannot wait
 * for them.
 */
package com.ellatro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part, as a device does it: it lets the main looper and the app's background work
 * settle, opens the activities the app starts and runs the services it starts.
 */
public class Host {

    /**
     * Counts tasks that have been submitted but not yet finished; the worker and settle on the
     * test thread both touch it, so it is atomic.
     */
    private static final AtomicInteger pendingTasks = new AtomicInteger();
    /**
     * A single thread makes tasks finish in the order they were submitted, as AsyncTask's serial
     * executor does.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** Runs the app's AsyncTasks one after another, as AsyncTask.execute does, counting them. */
    public static void countTasks() {
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            // The task is counted before it is submitted, so settle already sees it as pending
            // before the worker picks it up.
            pendingTasks.incrementAndGet();
            worker.execute(() -> {
                try {
                    command.run();
                } finally {
                    // This sits in finally so that a task that throws still counts down; otherwise
                    // settle would run all 400 rounds.
                    pendingTasks.decrementAndGet();
                }
            });
        });
    }

    /** Runs the main looper until the app's background tasks have reported back. */
    public static void settle() {
        // Runs at least 10 rounds and at most 400, each moving the looper clock 50 ms, so a call
        // covers 500 ms to 20 s of looper time with 0.2 s to 8 s of real sleep.
        for (int round = 0; round < 400 && (round < 10 || pendingTasks.get() > 0
                || !shadowOf(Looper.getMainLooper()).isIdle()); round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives the worker thread time to finish and post its result to the
                // main looper before the next round checks again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs whatever the final round left posted, without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the activity draw frames for a second, so that view animations run to their end. */
    public static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the window must already be laid
        // out.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms make 960 ms of looper time, with a draw after each step so that
        // animations driven by drawing advance.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /**
     * Holds the controllers of every activity that launch opened, in order, so closeAll can tear
     * them down last first.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Opens an activity as the device's launcher or the app itself would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible; the
        // settle that follows runs the work those steps posted.
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    /** Closes every activity opened since the last call, last first, as leaving the app does. */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // Pause, stop and destroy, in that order, are the steps a departing activity goes
                // through.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // an activity that finished itself is past these steps
            }
        }
        opened.clear();
    }

    /** Opens the next activity the app started, or returns null when it started none. */
    public static Activity openStartedActivity() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An intent without a component, such as an ACTION_VIEW sent to a browser, is still
        // consumed here and yields null.
        if (intent == null || intent.getComponent() == null)
            return null;
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The class names of the services the app started since the last look. */
    public static java.util.List<String> startedServices() {
        java.util.List<String> names = new java.util.ArrayList<>();
        // getNextStartedService removes each intent it returns, so a second call lists only the
        // services started since the first.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            names.add(intent.getComponent().getClassName());
        return names;
    }

    /** Runs each service the app started so far; returns how many. */
    public static int runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; count++) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // The startId counts from 1 for the first service run in this call, and the flags
            // argument is 0.
            Robolectric.buildService(type, intent).create().startCommand(0, count + 1);
        }
        settle();
        return count;
    }

    /** Taps the list's row at position, as a finger does once the row is on screen. */
    public static void tapRow(android.support.v7.widget.RecyclerView list, int position) {
        // The row must be scrolled into view first, because findViewHolderForAdapterPosition
        // returns null for a row that has no bound view.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The file goes under "target", relative to the working directory; if that directory is
        // missing, FileOutputStream throws.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
