package com.brisatec.stickynotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Shared set-up: starts screens the way Android does and hands their results back. */
class Screens {

    private static final Map<Activity, ShadowActivity.IntentForResult> requests = new IdentityHashMap<>();

    /** A fresh start from the launcher, with the statics a new process would have. */
    static MainActivity startMain() {
        MainActivity.deleteFlag = false;
        FolderActivity.isFolderDeleted = false;
        FolderActivity.isFolderDataChanged = false;
        Define.addRefeshData = 0;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(Define.PACKAGE_NAME);
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Clicks a view of the screen, as a tap does. */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Opens the screen that caller started for a result. */
    static <T extends Activity> T open(Activity caller, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        requests.put(screen, started);
        return screen;
    }

    /** Presses back on screen and, once it has finished, hands its result to caller. */
    static void back(Activity screen, Activity caller) {
        screen.onBackPressed();
        idle();
        ShadowActivity shadow = shadowOf(screen);
        if (screen.isFinishing()) {
            shadowOf(caller).receiveResult(requests.remove(screen).intent, shadow.getResultCode(), shadow.getResultIntent());
            idle();
        }
    }

    /** The texts the grid shows, from the top. */
    static List<String> grid(MainActivity main) {
        List<String> texts = new ArrayList<>();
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
