/*
 * Renders the larger home-screen note widgets from the sticky table in sticky.db. onUpdate opens
 * the database into the shared db field and loops over the widget ids. For each id it reads the
 * mapped note id from preferences and scans the table twice, once for contents and once for the
 * background code. It turns the code into a drawable name and installs views whose click launches
 * ContentsWidgetActivity. The load methods rely on db being open, which holds only between the
 * getWritableDatabase call and helper.close in onUpdate. onDeleted clears the preference key of
 * every removed widget.
 */
package com.brisatec.stickynotes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget2x2 extends AppWidgetProvider {

    /**
     * Instance state shared between onUpdate and the two load methods.
     */
    public MySQLiteOpenHelper helper;
    public SQLiteDatabase db;
    /**
     * Each load method stores a fresh query here and closes it before returning.
     */
    public Cursor cursor;
    int tmpId;

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Does nothing but log; the RemoteViews for this widget are built in onUpdate.
        Log.i("sinwhod", "updateAppWidget");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i("sinwhod", "onUpdate");

        helper = new MySQLiteOpenHelper(context, "sticky.db", null, 1);
        try {
            // If opening throws, the stack trace is printed and the db field is left unchanged.
            db = helper.getWritableDatabase();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }

        for (int i = 0; i < appWidgetIds.length; i++) {

            SharedPreferences sharedPreferences = context.getSharedPreferences("brisatec_sticky", Context.MODE_PRIVATE);
            // Each widget id, as a string key in "brisatec_sticky", maps to the _id of the note it
            // shows. 200 is used when no mapping is stored, and onDeleted removes the same key.
            int db_id = sharedPreferences.getInt(String.valueOf(appWidgetIds[i]), Define.WIDGET_NONE);
            // No row with this id leaves member as "" and the background code as 0.
            String member = loadDbData(db_id);
            int sty_img_int = loadImgDbData(db_id);
            // Codes outside Define's STICKY_BG1 to STICKY_BG10 become "sticky1".
            String sty_img = getBackgroundImg(sty_img_int);
            CharSequence widgetText = context.getString(R.string.appwidget_text);
            // Construct the RemoteViews object
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget_2x2);
            views.setTextViewText(R.id.appwidget_text, member);
            // getIdentifier resolves the name among this package's drawables, which the next line
            // sets as the background of rl_widget_2x2.
            int resourceId = context.getResources().getIdentifier(sty_img, "drawable", context.getPackageName());
            views.setInt(R.id.rl_widget_2x2, "setBackgroundResource", resourceId);

            // The extras give ContentsWidgetActivity the note id, the widget id and the extra
            // "brisatec" set to 99.
            Intent intent = new Intent(context, ContentsWidgetActivity.class);
            intent.putExtra("db_id", db_id);
            intent.putExtra("widget_id", appWidgetIds[i]);
            intent.putExtra("brisatec", 99);

            // Using the widget id as the request code keeps one PendingIntent per widget.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one, so a click carries the
            // db_id just read.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetIds[i], intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.rl_widget_2x2, pendingIntent);

            Log.i("sinwhod", "create db_id1 = " + db_id + ", widget id = " + appWidgetIds[i]);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
        // Closes the helper and its database once every id in appWidgetIds has been updated.
        helper.close();
    }

    @Override
    public void onEnabled(Context context) {
        Log.i("sinwhod", "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        Log.i("sinwhod", "onDisabled");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.i("sinwhod", "onDeleted");

        // For each removed widget, deletes its string-id key so the preferences hold no note id
        // for it; apply saves asynchronously.
        for (int i = 0; i < appWidgetIds.length; i++) {
            Log.i("sinwhod", "onDeleted id= " + appWidgetIds[i]);
            SharedPreferences sharedPreferences = context.getSharedPreferences("brisatec_sticky", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(String.valueOf(appWidgetIds[i]));
            editor.apply();
        }
    }

    /**
     * Walks the rows backward from the last one and returns the contents column of the first row
     * whose _id is db_id. If the table is empty, getInt fails on the unpositioned cursor; the
     * error is logged and "" comes back. With rows but no match, the loop simply runs out.
     */
    public String loadDbData(int db_id) {
        // Indexes read below come from this column order: _id at 3, contents at 4, sticky at 6.
        cursor = db.rawQuery("SELECT title, datetime, contents_preview, _id, contents, folder, sticky FROM sticky", null);

        cursor.moveToLast();
        String member = "";
        int dbId;
        String dbContents;

        try {
            do {
                dbId = cursor.getInt(3);
                dbContents = cursor.getString(4);

                if (dbId == db_id) {
                    member = dbContents;
                    break;
                }
            } while (cursor.moveToPrevious());

        } catch (Exception e) {
            Log.i("sinwhod", "exception1 = " + e);
        }
        cursor.close();
        return member;
    }

    /**
     * Same backward scan as loadDbData, but it reads column 6 (sticky). It returns 0 when nothing
     * matches or an exception is caught.
     */
    public int loadImgDbData(int db_id) {
        cursor = db.rawQuery("SELECT title, datetime, contents_preview, _id, contents, folder, sticky FROM sticky", null);
        cursor.moveToLast();
        int stickyBgImg = 0;
        int dbId;
        int stickyBg;

        try {
            do {
                dbId = cursor.getInt(3);
                stickyBg = cursor.getInt(6);

                if (dbId == db_id) {
                    stickyBgImg = stickyBg;
                    break;
                }
            } while (cursor.moveToPrevious());

        } catch (Exception e) {
            Log.i("sinwhod", "exception1 = " + e);
        }
        cursor.close();
        return stickyBgImg;
    }

    /**
     * Turns a Define background code into a drawable name. Any unmatched code, including the 0
     * from a failed lookup, goes to the final else branch and gives "sticky1".
     */
    public String getBackgroundImg(int img) {
        String stickyBg;

        if (img == Define.STICKY_BG1) {
            stickyBg = "sticky1";
        } else if (img == Define.STICKY_BG2) {
            stickyBg = "sticky2";
        } else if (img == Define.STICKY_BG3) {
            stickyBg = "sticky3";
        } else if (img == Define.STICKY_BG4) {
            stickyBg = "sticky4";
        } else if (img == Define.STICKY_BG5) {
            stickyBg = "sticky5";
        } else if (img == Define.STICKY_BG6) {
            stickyBg = "sticky6";
        } else if (img == Define.STICKY_BG7) {
            stickyBg = "sticky7";
        } else if (img == Define.STICKY_BG8) {
            stickyBg = "sticky8";
        } else if (img == Define.STICKY_BG9) {
            stickyBg = "sticky9";
        } else if (img == Define.STICKY_BG10) {
            stickyBg = "sticky10";
        } else {
            stickyBg = "sticky1";
        }
        return stickyBg;
    }
}
