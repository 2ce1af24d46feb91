package com.brisatec.stickynotes;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Started by Android when a widget of either size is placed: a tap on a note stores its _id under
 * the widget's id in Define.SPF_NAME, where the widget providers read it, and updates the widget.
 */
public class NewAppWidgetConfigureActivity extends AppCompatActivity {

    int appWidgetId;
    ArrayList<CustomView> mDataset = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving without a choice cancels the placing of the widget.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_widget_configure);
        // The id the choice is stored under and that the OK result reports back.
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        // Notes only: the folder-list row has no folder.
        SQLiteDatabase db = new MySQLiteOpenHelper(this, "sticky.db", null, 1).getWritableDatabase();
        // Column order matches the CustomView constructor's parameters. Newest notes come first.
        Cursor cursor = db.rawQuery("SELECT title, contents_preview, datetime, _id, contents, folder, sticky"
                + " FROM sticky WHERE folder IS NOT NULL ORDER BY _id DESC", null);
        while (cursor.moveToNext()) {
            mDataset.add(new CustomView(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6)));
        }
        cursor.close();
        db.close();

        RecyclerView recyclerView = findViewById(R.id.rcv_widget_notes);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new RecyclerListAdapter(this, null, mDataset));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes mDataset, the same list the adapter shows.
                        chooseNote(mDataset.get(position).getDbId());
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                }));
    }

    void chooseNote(int dbId) {
        // Keyed by the widget id as text. commit writes before returning, so the id is stored
        // before the widget is first drawn.
        getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE).edit()
                .putInt(String.valueOf(appWidgetId), dbId).commit();

        // The first update is this screen's to make, through the provider of the widget's size.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        String provider = appWidgetManager.getAppWidgetInfo(appWidgetId).provider.getClassName();
        // Any provider other than the 2x2 one is taken to be the 1x1 one.
        AppWidgetProvider widget = provider.equals(NewAppWidget2x2.class.getName())
                ? new NewAppWidget2x2() : new NewAppWidget1x1();
        widget.onUpdate(this, appWidgetManager, new int[]{appWidgetId});

        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The host keeps the widget only on RESULT_OK carrying this id.
        setResult(RESULT_OK, result);
        finish();
    }
}
