/*
 * Shared SQLiteOpenHelper for sticky.db, version 1, whose constructor opens a writable connection
 * at once and keeps it in the static db field. getInstance hands out one lazily built instance
 * under the class lock. onCreate builds the sticky table the first time the file is created, and
 * every open switches write-ahead logging off.
 */
package com.brisatec.stickynotes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBMS extends SQLiteOpenHelper {

    private static Context context;
    private static SQLiteDatabase db;
    private static DBMS instance;

    public synchronized static DBMS getInstance(Context context)
    {
        if (instance == null) instance = new DBMS(context);
        return instance;
    }

    public DBMS(Context context) {
        super(context, "sticky.db", null, 1); //마지막 숫자는 버전정보
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 데이터가 최초 생성될때 호출되는 함수
        Log.i("sinwohd", "DBMS onCreate");
        db.execSQL("create table sticky (_id integer primary key autoincrement," +
                " title text, " + "datetime text, " + "contents_preview text, "
                + "contents text, sticky integer, folder text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DB 버전이 변경되었을때 호출되는 함수
    }
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // 데이터베이스 모드 설정
        db.disableWriteAheadLogging();
    }
}
