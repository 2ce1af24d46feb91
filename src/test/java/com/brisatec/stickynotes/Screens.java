package com.brisatec.stickynotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidhost.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Shared set-up: starts screens the way Android does and hands their results back. */
class Screens {

    /**
     * Filled by open() and emptied by finished(); finished() needs the entry open() left for that
     * screen.
     */
    private static final Map<Activity, ShadowActivity.IntentForResult> requests = new IdentityHashMap<>();

    /** A fresh start from the launcher, with the statics a new process would have. */
    static MainActivity startMain() {
        // These statics outlive an activity, so a second start in one test would otherwise see
        // what the first left.
        MainActivity.deleteFlag = false;
        FolderActivity.isFolderDeleted = false;
        FolderActivity.isFolderDataChanged = false;
        Define.addRefeshData = 0;
        // The launcher's intent gives MainActivity the same action and category as a start from
        // the home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(Define.PACKAGE_NAME);
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Puts the stand-in for the host's media provider in place, as Android holds its own. */
    static void mediaProvider() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Clicks a view of the screen, as a tap does. */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs what the click posted before the test reads the screen.
        idle();
    }

    /** Opens the screen that caller started for a result. */
    static <T extends Activity> T open(Activity caller, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Fails when caller started a different screen from the one asked for.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        requests.put(screen, started);
        return screen;
    }

    /** Presses back on screen and, once it has finished, hands its result to caller. */
    static void back(Activity screen, Activity caller) {
        screen.onBackPressed();
        idle();
        finished(screen, caller);
    }

    /** Hands the result of a screen that has finished to caller, as Android does. */
    static void finished(Activity screen, Activity caller) {
        ShadowActivity shadow = shadowOf(screen);
        // A screen that did not finish hands nothing back and keeps its request.
        if (screen.isFinishing()) {
            // The result reaches caller before idling, so the work it posts runs before the test
            // goes on.
            shadowOf(caller).receiveResult(requests.remove(screen).intent, shadow.getResultCode(), shadow.getResultIntent());
            idle();
        }
    }

    /** Writes a new note through the add button and the editor, as a user does. */
    static void addNote(MainActivity main, String text) {
        click(main, R.id.imgb_add);
        Contents contents = open(main, Contents.class);
        ((TextView) contents.findViewById(R.id.edt_content)).setText(text);
        back(contents, main);
    }

    /** A touch of one action at (x, y) of the view. */
    static void touch(View view, int action, float x, float y, long at) {
        MotionEvent event = MotionEvent.obtain(at, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool once dispatched and must not be used after.
        event.recycle();
    }

    /** Taps the item at position of a list. */
    static void tap(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, now);
        // 50 ms between down and up stays well under the long-press time, so this is a tap.
        touch(list, MotionEvent.ACTION_UP, x, y, now + 50);
        idle();
    }

    /** Holds the item at position of a list past the long-press time. */
    static void longPress(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, now);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up is stamped with the clock after the idled second.
        touch(list, MotionEvent.ACTION_UP, x, y, SystemClock.uptimeMillis());
        idle();
    }

    /**
     * Swipes the item at position of a list to the right, past half the list's width, drawing a
     * frame after each move as the screen does: the drag helper moves the item while drawing.
     */
    static void swipe(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        Canvas frame = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        // Starting 10 px in from the item's left leaves room to move right.
        float x = item.getX() + 10, y = item.getY() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, now);
        for (int step = 1; step <= 10; step++) {
            // Ten steps of width / 12 end at 10/12 of the width, past half; 16 ms apart, like
            // frames.
            touch(list, MotionEvent.ACTION_MOVE, x + step * list.getWidth() / 12f, y, now + step * 16);
            list.draw(frame);
        }
        // 176 ms is 11 × 16, one frame after the last move.
        touch(list, MotionEvent.ACTION_UP, x + list.getWidth() * 10 / 12f, y, now + 176);
        // 60 frames of 16 ms, about a second, let the swipe animation end and the deletion run.
        for (int step = 0; step < 60; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.draw(frame);
        }
    }

    /** The texts the grid shows, from the top. */
    static List<String> grid(MainActivity main) {
        List<String> texts = new ArrayList<>();
        // Read from mDataset, not the views, so notes off the screen count too.
        for (CustomView item : main.mDataset) {
            texts.add(item.getContents());
        }
        return texts;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static View view(Activity screen, int id) {
        return screen.findViewById(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
