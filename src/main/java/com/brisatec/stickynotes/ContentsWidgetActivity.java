/*
 * Edits the text of one stored note opened from a home-screen widget, with the row chosen by the
 * db_id intent extra. onCreate applies the saved theme and font size, opens sticky.db, copies the
 * matching row into the db* fields and puts its contents in the editor. Leaving by back, or by any
 * stop that is neither a finish nor a rotation, writes the editor text and the current time over
 * that row, writes the other loaded columns back unchanged, asks both widget providers to update,
 * and finishes the task. The toolbar buttons share the editor text or append clipboard text, and
 * taps on empty space reopen the keyboard.
 */
package com.brisatec.stickynotes;

import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ContentsWidgetActivity extends AppCompatActivity{
    EditText edtMemoBody;
    /**
     * Widget id from the launching intent; it is only logged here.
     */
    int wId;
    Toolbar toolbar; TextView txvHome;
    ImageButton imgbtnPaste, imgbtnShare;
    String dateTime = "";
    MySQLiteOpenHelper helper;
    SQLiteDatabase db;
    /**
     * Row _id of the note being edited, 0 when the extra is missing; loadDbData and the update in
     * onBackPressed both key on it.
     */
    int id;
    Cursor cursor;

    /**
     * Filled by loadDbData; onBackPressed writes dbTitle, dbContentsPreview, dbSticky and dbFolder
     * back as they were read.
     */
    int dbID, dbSticky; //DB에서 가져온 ID
    String dbTitle, dbDateTime, dbContentsPreview, dbContents, dbFolder; //DB에서 가져온 데이터들

    /**
     * Tap tracking for onTouchEvent: a press counts as a tap until ten move events arrive.
     */
    boolean isClick = false;
    int moveCount = 0;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_contents);

        Log.i("sinwhod", "ContentsWidgetActivity onCreate");
        edtMemoBody = findViewById(R.id.edt_content);

        toolbar = findViewById(R.id.toolbar_content);
        txvHome = findViewById(R.id.txv_home);
        imgbtnPaste = findViewById(R.id.imgbtn_paste);
        imgbtnShare = findViewById(R.id.imgbtn_share);

        //애드몹
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner load is requested right after initialize, whose completion callback is empty.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // init touches toolbar, txvHome, both buttons and edtMemoBody, so it has to run after the
        // findViewById calls above.
        init(); //환경설정 셋팅

        // Same file name and version as DBMS; the helper, and with it db, is closed in onDestroy.
        helper = new MySQLiteOpenHelper(this, "sticky.db", null, 1);
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        Intent intent = getIntent(); /*전달할 데이터를 받을 Intent*/
        // Both extras default to 0 when absent; brisatec is only logged.
        wId = intent.getIntExtra("widget_id", 0);
        id = intent.getIntExtra("db_id", 0);
        int brisatec = intent.getIntExtra("brisatec", 0);

        Log.i("sinwhod","ContentsWidgetActivity " + "id = " + id + ", wId = " + wId
                + ", " + brisatec);

        // Must run after the database is opened above; if no row matches, the fields are empty,
        // so the editor shows no text.
        loadDbData(id);
        // 위젯이 내용 가져옴
        edtMemoBody.setText(dbContents);

        // The toolbar becomes the action bar here, and its default title is hidden so only the
        // layout's own views show.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        dateTime = Util.getTime();

        //Share
        imgbtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the editor's current text, including edits not yet saved to the database.
                String widgetContent = edtMemoBody.getText().toString();
                Log.i("sinwhod","toolbar menu1");
                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.setType("text/plain");
                msg.putExtra(Intent.EXTRA_TEXT, widgetContent);
                startActivity(Intent.createChooser(msg, "SHARE"));
            }
        });

        //Clip Board
        imgbtnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("sinwhod", "clipboard brisatec");
                try{
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard.hasPrimaryClip()){
                        Log.i("sinwhod", "clipboard brisatec1");
                        ClipData data = clipboard.getPrimaryClip();
                        // An item without plain text, such as a URI, gets the empty-clipboard
                        // message too.
                        if (data != null && data.getItemCount() != 0 && data.getItemAt(0).getText() != null) {
                            String clipData = data.getItemAt(0).getText().toString();
                            // The clip goes on a new line after the existing text, so pasting into
                            // an empty note leaves a leading blank line.
                            edtMemoBody.append("\n" + clipData);

                            Log.i("sinwhod","clipboard  = " + clipData);
                        }else{
                            Toast.makeText(getApplicationContext(), getString(R.string.empty_clipboard), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Log.i("sinwhod", "clipboard brisatec3");
                        Toast.makeText(getApplicationContext(), getString(R.string.empty_clipboard), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    // Any failure while reading the clipboard is only logged and the editor is
                    // left as it was.
                    Log.i("sinwhod","e = " + e);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach the activity, so this handles taps outside the
        // editor. Example: down, three moves, up shows the keyboard; down, twelve moves, up does
        // not, because the tenth move cleared isClick and reset the count.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: { //이동 이벤트가 10번 이상이면 클릭 아님
                moveCount++;
                if (moveCount >= 10) {
                    isClick = false;
                    moveCount = 0;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: { //누르면 일단 클릭으로 인식
                isClick = true;
                moveCount = 0;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isClick) {
                    moveCount = 0;
                    // The caret goes to the end so typing continues the existing text, and
                    // SHOW_FORCED requests the keyboard as if the user asked for it.
                    edtMemoBody.requestFocus(); //포커스 요청
                    edtMemoBody.setSelection(edtMemoBody.getText().length()); //텍스트의 커서 처리
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(edtMemoBody, InputMethodManager.SHOW_FORCED); //키보드 올리기
                }
                break;
            }
        }
        // Returning true claims every event, so the later move and up events of the gesture keep
        // arriving here.
        return true;
    }

    @Override
    public void onBackPressed() {
        String contents = edtMemoBody.getText().toString();
        // An empty note finishes the task here but does not return, so the update and widget
        // broadcasts below still run with empty contents.
        if (TextUtils.isEmpty(edtMemoBody.getText().toString())) {
            Log.i("sinwhod","isEmpty = true");
            ActivityCompat.finishAffinity(this);
        }

        // Every column is rewritten: the edited contents and a new timestamp, plus title, preview,
        // sticky and folder as loadDbData read them; when loadDbData found no row, the text
        // columns are written as nulls.
        ContentValues values=new ContentValues();
        values.put("title", dbTitle);
        values.put("datetime", Util.getTime());
        values.put("contents_preview", dbContentsPreview);
        values.put("sticky", dbSticky);
        values.put("contents", contents);
        values.put("folder", dbFolder);
        db.update("sticky",values,"_id = '"+id+"'",null);

        // 위젯 갱신
        Intent intent = new Intent(this, NewAppWidget2x2.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds
                (new ComponentName(getApplication(), NewAppWidget2x2.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);

        Intent intent2 = new Intent(this, NewAppWidget1x1.class);
        intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids2 = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds
                (new ComponentName(getApplication(), NewAppWidget1x1.class));
        intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
        sendBroadcast(intent2);

        // finishAffinity closes this activity and those directly below it in the task that share
        // its affinity, so back leaves rather than returning to an earlier screen.
        ActivityCompat.finishAffinity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen by any other route, such as Home, also saves and refreshes the
        // widgets through onBackPressed. A back press has already saved and finished, and a
        // rotation only recreates the screen.
        if (!isFinishing() && !isChangingConfigurations()) this.onBackPressed();
        Log.i("sinwhod","onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the helper also closes db, so no database call may follow onDestroy.
        helper.close();
    }

    //환경설정
    public void init(){
        // Theme and font size come from the SPF_NAME preferences; a missing key falls back to
        // THEME_DEFAULT and FONTSIZE_NORMAL.
        SharedPreferences sp = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        int theme = sp.getInt("saveTheme", Define.THEME_DEFAULT); //색
        // A theme value that is neither THEME1 to THEME5 nor THEME_DEFAULT keeps the layout's
        // toolbar background but still gets white text and untinted icons below.
        switch (theme){
            case Define.THEME1:
                toolbar.setBackgroundResource(R.color.theme1);
                break;
            case Define.THEME2:
                toolbar.setBackgroundResource(R.color.theme2);
                break;
            case Define.THEME3:
                toolbar.setBackgroundResource(R.color.theme3);
                break;
            case Define.THEME4:
                toolbar.setBackgroundResource(R.color.theme4);
                break;
            case Define.THEME5:
                toolbar.setBackgroundResource(R.color.theme5);
                break;
        }
        // The default theme overrides whatever the switch did: white toolbar, black home text and
        // icons tinted with theme10.
        if (theme == Define.THEME_DEFAULT){
            imgbtnPaste.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            imgbtnShare.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            txvHome.setTextColor(Color.parseColor("#000000")); //글씨색 강제 변경
            toolbar.setBackgroundColor(Color.parseColor("#ffffff")); //배경색 강제 변경
        }else {
            imgbtnPaste.clearColorFilter();
            imgbtnShare.clearColorFilter();
            txvHome.setTextColor(Color.parseColor("#ffffff")); //글씨색 강제 변경
        }

        // FONTSIZE_MOST_LARGE has no branch here, so that setting leaves the editor at its layout
        // text size.
        int fontsize = sp.getInt("fontSize", Define.FONTSIZE_NORMAL);
        if (fontsize == Define.FONTSIZE_SMALL) {
            edtMemoBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_SMALL_SP); //스몰 사이즈
        } else if(fontsize == Define.FONTSIZE_NORMAL) {
            edtMemoBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_NORMAL_SP);
        } else if(fontsize == Define.FONTSIZE_LARGE){
            edtMemoBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_LARGE_SP);
        }
    }

    /**
     * Scans every row from the last one backwards until _id equals id, leaving the matching row's
     * columns in the db* fields, or null text fields when no row matches.
     */
    public void loadDbData(int id) {
        // Column order here matches the getString and getInt indexes used below.
        cursor = db.rawQuery("SELECT title, datetime, contents_preview, _id, contents, folder, sticky FROM sticky",null);
        // On an empty table moveToLast returns false and the first getString throws; the catch
        // logs it and dbID keeps its earlier value.
        cursor.moveToLast();
        try{
            do {
                dbTitle = cursor.getString(0);
                dbDateTime = cursor.getString(1);
                dbContentsPreview = cursor.getString(2);
                dbID = cursor.getInt(3);
                dbContents = cursor.getString(4);
                dbFolder = cursor.getString(5);
                dbSticky = cursor.getInt(6);
                // Example: rows with _id 1, 2 and 3 and id 2 read row 3, then row 2, and stop.
                // With id 7 all three are read and the loop ends on row 1.
                if (dbID == id) {
                    break;
                }
            } while (cursor.moveToPrevious());
        }catch (Exception e) {
            Log.i("sinwhod", "exception1 = " + e);
        }
        cursor.close();
        // After a full scan with no match the text fields are cleared, but dbID and dbSticky still
        // hold the first row's values.
        if (dbID != id) {
            dbTitle = dbDateTime = dbContentsPreview = dbContents = dbFolder = null;
        }
    }
}
