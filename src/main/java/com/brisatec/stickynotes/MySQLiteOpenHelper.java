/*
 * Creates and opens the app's SQLite notes table, naming the table after the database file name up
 * to its first dot.
 */
package com.brisatec.stickynotes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    String title;

    public MySQLiteOpenHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // "sticky.db" gives the table name "sticky"; a null name would throw here.
        String array[] = name.split("\\.");
        title = array[0];
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("sinwohd", "db onCreate");
        // Each row holds a note, with title, datetime, preview, contents, a sticky integer and the
        // folder name.
        db.execSQL("create table " + title +
                " (_id integer primary key autoincrement," +
                " title text, datetime text, contents_preview text, contents text, sticky integer, folder text" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("sinwohd", "db onUpgrade");
        // Any version change drops the table and recreates it empty, so all stored notes are lost.
        db.execSQL("DROP TABLE IF EXISTS " + title);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // With write-ahead logging off, SQLite writes changes into the main database file instead
        // of a separate -wal file.
        db.disableWriteAheadLogging();
    }
}
