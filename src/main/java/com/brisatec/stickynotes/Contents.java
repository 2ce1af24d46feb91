/*
 * Runs the screen for writing or editing a single sticky note, and decides between creating a new
 * row and editing an existing one from the intent's addMemoFlag extra. onCreate binds the views,
 * applies the saved theme and font size, marks the note's color swatch, opens the writable
 * database and registers the button handlers. Nothing is saved while typing; only onBackPressed
 * writes, splitting the text into a title and a preview line, then inserting or updating the
 * sticky table and, for edits, asking both home-screen widget sizes to redraw. The swatch handlers
 * write colorIndex and the save reads it, while memoFlag chooses insert, update or delete.
 */
package com.brisatec.stickynotes;

import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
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
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.StringTokenizer;

public class Contents extends AppCompatActivity{
    /**
     * Created in onCreate and closed in onDestroy; db below is obtained from it.
     */
    MySQLiteOpenHelper helper;
    /**
     * Assigned in onCreate; if getWritableDatabase throws a SQLiteException the catch only prints
     * it and this stays null for the delete, insert and update calls.
     */
    SQLiteDatabase db;
    Cursor cursor;

    EditText edtMemoBody;
    /**
     * Row _id of the note being edited, taken from the "_id" extra with 0 as the fallback; it is
     * used in both the DELETE and the update where clause.
     */
    int viewModeID;
    String dbData;
    ImageButton imgbtnShare, imgbtnPaste, imgbtnDelete, imgbtnSticky9, imgbtnSticky8, imgbtnSticky7, imgbtnSticky6, imgbtnSticky5, imgbtnSticky4, imgbtnSticky3, imgbtnSticky2, imgbtnSticky1, imgbtnHome, imgbtnSticky10;

    TextView txvHome, txvToolbar;

    Toolbar toolbar;
    /**
     * Any value other than Define.ADD_MEMO, including the fallback 0 when the extra is absent,
     * puts the screen in edit mode.
     */
    int memoFlag = 0;
    /**
     * Captured once in onCreate, so a new note is stamped with the time the screen opened; the
     * update path stamps its own fresh time instead.
     */
    String dateTime = "";
    /**
     * Tap detection state for onTouchEvent: set on finger down, cleared once the finger has moved
     * too much.
     */
    boolean isClick = false;
    int moveCount = 0;
    /**
     * Chosen background color; starts at the default, is replaced by the "sticky" extra in edit
     * mode, and is changed by the swatch buttons.
     */
    int colorIndex = Define.DEFAULT_STICKY_BG;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents);

        edtMemoBody = findViewById(R.id.edt_content);
        toolbar = findViewById(R.id.toolbar_content);
        imgbtnHome = findViewById(R.id.imgbtn_home);
        txvHome = findViewById(R.id.txv_home);

        imgbtnPaste = findViewById(R.id.imgbtn_paste);
        imgbtnDelete = findViewById(R.id.imgbtn_delete);
        imgbtnShare = findViewById(R.id.imgbtn_share);

        imgbtnSticky1 = findViewById(R.id.btn_sticky1);
        imgbtnSticky2 = findViewById(R.id.btn_sticky2);
        imgbtnSticky3 = findViewById(R.id.btn_sticky3);
        imgbtnSticky4 = findViewById(R.id.btn_sticky4);
        imgbtnSticky5 = findViewById(R.id.btn_sticky5);
        imgbtnSticky6 = findViewById(R.id.btn_sticky6);
        imgbtnSticky7 = findViewById(R.id.btn_sticky7);
        imgbtnSticky8 = findViewById(R.id.btn_sticky8);
        imgbtnSticky9 = findViewById(R.id.btn_sticky9);
        imgbtnSticky10 = findViewById(R.id.btn_sticky10);

        Intent intent = getIntent();

        memoFlag = intent.getIntExtra("addMemoFlag", 0);

        // The completion listener is empty and the ad request below is made right away, without
        // waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Must run after the findViewById calls above, because it styles the toolbar, the three
        // action buttons, txvHome and edtMemoBody.
        init();

        // A new note starts empty with focus in the editor; an existing note is filled from the
        // extras sent by the caller.
        if(memoFlag == Define.ADD_MEMO){
            edtMemoBody.setText("");
            edtMemoBody.requestFocus();
        }else{
            viewModeID = intent.getIntExtra("_id" , 0);
            String content = intent.getStringExtra("contents");
            colorIndex = intent.getIntExtra("sticky", Define.DEFAULT_STICKY_BG);
            edtMemoBody.setText(content);
            Log.i("memod", "colorIndex = "+colorIndex);
        }

        // Called after colorIndex may have been replaced by the extra, so the check mark reflects
        // the note's stored color; in add mode it marks the default color.
        stickyBg();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); // 기본 title 제거

        // Opens "sticky.db" at schema version 1; every table access in this class goes to its
        // sticky table.
        helper = new MySQLiteOpenHelper(Contents.this, "sticky.db", null, 1);

        try {
            db = helper.getWritableDatabase(); // R + W
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        dateTime = Util.getTime();

        buttonEvent();

        edtMemoBody.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

            }
        });

        // Sends the current editor text through a plain-text share chooser; the note is neither
        // saved nor closed.
        imgbtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txtMemo = edtMemoBody.getText().toString();
                Log.i("memod", "toolbar menu1");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, txtMemo);
                startActivity(Intent.createChooser(intent, "SHARE"));
            }
        });

        // For an existing note the row is deleted and the DELETE_CHANGED result returned. A new
        // note is closed through finish() directly, which skips onBackPressed, so its text is
        // discarded without an insert and no result is set.
        imgbtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(memoFlag != Define.ADD_MEMO){
                    String sql = "DELETE FROM sticky WHERE _id = " + viewModeID + ";";
                    db.execSQL(sql);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", Define.DELETE_CHANGED); // delete만 실행
                    setResult(RESULT_OK, returnIntent);
                }
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        // The home icon and its label both go through onBackPressed, so leaving this way saves the
        // note.
        imgbtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Appends the text of the first clipboard item after a newline; any exception from the
        // clipboard calls is caught and only logged.
        imgbtnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("memod", "clipboard memo");
                try{
                    ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    if(clipboard.hasPrimaryClip()){
                        Log.i("memod", "clipboard memo1");
                        ClipData clipData = clipboard.getPrimaryClip();
                        // A clipboard with no items, or whose first item has no text (a URI or
                        // an intent), gets the same empty-clipboard message as having no primary
                        // clip at all.
                        if(clipData == null || clipData.getItemCount() == 0 || clipData.getItemAt(0).getText() == null){
                            Toast.makeText(getApplicationContext(), getString(R.string.empty_clipboard), Toast.LENGTH_SHORT).show();
                        }else {
                            String clip = clipData.getItemAt(0).getText().toString();
                            edtMemoBody.append("\n" + clip);
                            Log.i("memod", "clipboard  = " + clip);
                        }
                    }else{
                        Log.i("memod", "clipboard memo3");
                        Toast.makeText(getApplicationContext(), getString(R.string.empty_clipboard), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){
                    Log.i("memod", "e = "+e);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press counts as a tap unless ten or more ACTION_MOVE events arrive before ACTION_UP.
        // With nine moves a tap still fires; the tenth clears isClick, which stays false until the
        // next ACTION_DOWN even though the counter restarts.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = true;
                moveCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if(++ moveCount >= 10){
                    isClick=false;
                    moveCount = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                if(isClick){
                    moveCount = 0;
                    // A tap anywhere outside the editor focuses it, puts the cursor after the last
                    // character and forces the soft keyboard open.
                    edtMemoBody.requestFocus();
                    edtMemoBody.setSelection(edtMemoBody.getText().length());
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(edtMemoBody, InputMethodManager.SHOW_FORCED);
                }
                break;
        }
        // Every touch event that reaches the activity is reported as consumed.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Text of length zero closes the screen without saving or setting a result; text made only
        // of spaces passes this check and is saved under the placeholder title below.
        if(TextUtils.isEmpty(edtMemoBody.getText().toString())) {
            Log.i("memod", "isEmpty = true");
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }else {
            Log.i("memod", "isEmpty??");
            String title = "";
            String contentPreview = "";

            // Only spaces are removed here, so text such as "  \n " still counts as non-empty for
            // this flag.
            boolean isEmpty = edtMemoBody.getText().toString().replace(" ", "").equals(""); // EditText isEmpty

            String contents = edtMemoBody.getText().toString();
            // StringTokenizer merges runs of newlines and never returns empty tokens, so the title
            // is the first non-blank line and the preview the second. For "Shop\n\n milk\nbread"
            // the title is "Shop" and the preview " milk", which is trimmed below to "milk"; later
            // lines only advance i.
            StringTokenizer st = new StringTokenizer(contents, "\n");
            int i = 0;
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if(i == 0){ // 첫번째 줄
                    title = token; // 타이틀
                }else if(i == 1){ // 두번째 줄
                    contentPreview = token; // 미리보기
                }
                i++;
            }

            // The title is also empty when the text is only newlines, because the tokenizer then
            // yields no tokens at all.
            if(title.equals("") || isEmpty == true){ // no title
                title = getString(R.string.noname);
            }else { // 타이틀 있으면
                // The test is >=, so a title exactly at the limit is also cut and gets "...". With
                // a limit of 10, a 10-character title keeps its 10 characters plus "...". The
                // title itself is not trimmed.
                if(title.length() >= Integer.parseInt(getString(R.string.title_max_len))){ // 타이틀 길면
                    title = title.substring(0, Integer.parseInt(getString(R.string.title_max_len))) + "...";
                }
            }

            if(contentPreview.equals("")){
                contentPreview = getString(R.string.noname_content);
            }else { // 미리보기 있으면
                // The preview is trimmed before it is measured and cut, so leading spaces do not
                // count toward the limit; a preview of only spaces was not caught by the check
                // above and is stored as an empty string.
                if(contentPreview.trim().length() >= Integer.parseInt(getString(R.string.contents_max_len))){ // 내용 길면
                    contentPreview = contentPreview.trim().substring(0, Integer.parseInt(getString(R.string.contents_max_len))) + "...";
                }else {
                    contentPreview = contentPreview.trim();
                }
            }

            Intent returnIntent = new Intent();
            // The result is always RESULT_OK on a save; only the add path puts a "result" extra
            // (ADD_CONTENT) on it.
            setResult(RESULT_OK, returnIntent);

            // Insert for a new note, using the opening-time stamp and the folder currently
            // selected in preferences.
            if (memoFlag == Define.ADD_MEMO) {
                Log.i("memod", "dbData = " + dbData);
                ContentValues values = new ContentValues();
                values.put("title", title);
                values.put("datetime", dateTime);
                values.put("contents_preview", contentPreview);
                values.put("contents", contents);
                values.put("sticky", colorIndex);
                values.put("folder", readCurrentFolder());

                db.insert("sticky", null, values);

                returnIntent.putExtra("result", Define.ADD_CONTENT);
            } else {
                contents = edtMemoBody.getText().toString();

                ContentValues values = new ContentValues();

                values.put("title", title);
                // An edit takes the save time, not the time the screen was opened.
                values.put("datetime", Util.getTime());
                values.put("contents_preview", contentPreview);
                values.put("sticky", colorIndex);
                values.put("contents", contents);
                // Rewriting the folder on every edit moves the note into whichever folder is
                // currently selected in preferences.
                values.put("folder", readCurrentFolder());

                // The id is written into the where clause as a quoted literal rather than passed
                // as a bound argument.
                db.update("sticky", values, "_id = '" + viewModeID + "'", null);

                // ----------- 1X1 위젯 refresh
                Intent intent = new Intent(this, NewAppWidget1x1.class);
                // Broadcasts an update for every placed 1x1 widget so they re-read the edited
                // note; the same is then done for the 2x2 size. New notes trigger no widget
                // refresh.
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                int[] ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication(), NewAppWidget1x1.class));
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                this.sendBroadcast(intent);

                // ----------- 2X2 위젯  refresh
                intent = new Intent(this, NewAppWidget2x2.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                int[] ids2 = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication(), NewAppWidget2x2.class));
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
                this.sendBroadcast(intent);
            }
            // Set on both save paths, but not when the screen is left empty or the note is
            // deleted.
            Define.addRefeshData = 1;
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the helper, and with it the database this screen used.
        super.onDestroy();
        helper.close();
    }

    /**
     * Applies the saved theme and font size from the brisatec_sticky preferences.
     */
    public void init(){
        SharedPreferences pref = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        int colorTheme = pref.getInt("saveTheme", Define.THEME_DEFAULT);
        // THEME1 to THEME5 each tint the toolbar with its color; any other value leaves the
        // layout's background unless it is THEME_DEFAULT, handled below.
        switch (colorTheme){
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
            default: break;
        }
        // The default theme uses a white toolbar, so the action icons are tinted and the home
        // label turned black to stay visible; other themes clear the tint and use white text.
        if(colorTheme == Define.THEME_DEFAULT) { // white
            imgbtnPaste.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            imgbtnShare.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            imgbtnDelete.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            txvHome.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        } else{
            imgbtnPaste.clearColorFilter();
            imgbtnShare.clearColorFilter();
            imgbtnDelete.clearColorFilter();
            txvHome.setTextColor(Color.parseColor("#ffffff"));
        }

        // A stored size matching none of the three constants leaves the editor at its layout text
        // size.
        int savedFontSize = pref.getInt("fontSize", Define.FONTSIZE_NORMAL);
        if(savedFontSize == Define.FONTSIZE_SMALL){ // 작게  11sp
            edtMemoBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_SMALL_SP);
        }else if(savedFontSize == Define.FONTSIZE_NORMAL){ // 중간 13sp
            edtMemoBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_NORMAL_SP);
        }else if(savedFontSize == Define.FONTSIZE_LARGE){ // 크게  17sp
            edtMemoBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_LARGE_SP);
        }
    }

    /**
     * Falls back to "default_folder" when no folder has been saved; both the insert and the update
     * store this value.
     */
    public String readCurrentFolder() {
        SharedPreferences pref = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        String currentFolder = pref.getString("currentFolder", "default_folder");
        Log.i("memod","read currentfolder = "+currentFolder);
        return currentFolder;
    }

    /**
     * Each of the ten swatches clears every check mark, marks itself and sets colorIndex; the
     * choice only reaches the database when onBackPressed saves.
     */
    public void buttonEvent(){

        // StickyList
        imgbtnSticky1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorAllUnchecked();
                imgbtnSticky1.setImageResource(R.drawable.check1);
                colorIndex = Define.STICKY_BG1;
            }
        });
        imgbtnSticky2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorAllUnchecked();
                imgbtnSticky2.setImageResource(R.drawable.check1);
                colorIndex = Define.STICKY_BG2;
            }
        });
        imgbtnSticky3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorAllUnchecked();
                imgbtnSticky3.setImageResource(R.drawable.check1);
                colorIndex = Define.STICKY_BG3;
            }
        });
        imgbtnSticky4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorAllUnchecked();
                imgbtnSticky4.setImageResource(R.drawable.check1);
                colorIndex = Define.STICKY_BG4;
            }
        });
        imgbtnSticky5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorAllUnchecked();
                imgbtnSticky5.setImageResource(R.drawable.check1);
                colorIndex = Define.STICKY_BG5;
            }
        });
        imgbtnSticky6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorAllUnchecked();
                imgbtnSticky6.setImageResource(R.drawable.check1);
                colorIndex = Define.STICKY_BG6;
            }
        });
        imgbtnSticky7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorAllUnchecked();
                imgbtnSticky7.setImageResource(R.drawable.check1);
                colorIndex = Define.STICKY_BG7;
            }
        });
        imgbtnSticky8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorAllUnchecked();
                imgbtnSticky8.setImageResource(R.drawable.check1);
                colorIndex = Define.STICKY_BG8;
            }
        });
        imgbtnSticky9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorAllUnchecked();
                imgbtnSticky9.setImageResource(R.drawable.check1);
                colorIndex = Define.STICKY_BG9;
            }
        });
        imgbtnSticky10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorAllUnchecked();
                imgbtnSticky10.setImageResource(R.drawable.check1);
                colorIndex = Define.STICKY_BG10;
            }
        });
    }

    /**
     * Clears all ten check marks by giving each swatch a transparent image; the swatch color
     * itself is not changed.
     */
    public void colorAllUnchecked() {
        imgbtnSticky1.setImageResource(android.R.color.transparent);
        imgbtnSticky2.setImageResource(android.R.color.transparent);
        imgbtnSticky3.setImageResource(android.R.color.transparent);
        imgbtnSticky4.setImageResource(android.R.color.transparent);
        imgbtnSticky5.setImageResource(android.R.color.transparent);
        imgbtnSticky6.setImageResource(android.R.color.transparent);
        imgbtnSticky7.setImageResource(android.R.color.transparent);
        imgbtnSticky8.setImageResource(android.R.color.transparent);
        imgbtnSticky9.setImageResource(android.R.color.transparent);
        imgbtnSticky10.setImageResource(android.R.color.transparent);
    }

    /**
     * Marks the swatch matching colorIndex after clearing all; a value matching none of STICKY_BG1
     * to STICKY_BG10 leaves every swatch unmarked.
     */
    public void stickyBg() {
        colorAllUnchecked();
        if(colorIndex == Define.STICKY_BG1){
            imgbtnSticky1.setImageResource(R.drawable.check1);
        } else if(colorIndex == Define.STICKY_BG2){
            imgbtnSticky2.setImageResource(R.drawable.check1);
        } else if(colorIndex == Define.STICKY_BG3){
            imgbtnSticky3.setImageResource(R.drawable.check1);
        } else if(colorIndex == Define.STICKY_BG4){
            imgbtnSticky4.setImageResource(R.drawable.check1);
        } else if(colorIndex == Define.STICKY_BG5){
            imgbtnSticky5.setImageResource(R.drawable.check1);
        } else if(colorIndex == Define.STICKY_BG6){
            imgbtnSticky6.setImageResource(R.drawable.check1);
        } else if(colorIndex == Define.STICKY_BG7){
            imgbtnSticky7.setImageResource(R.drawable.check1);
        } else if(colorIndex == Define.STICKY_BG8){
            imgbtnSticky8.setImageResource(R.drawable.check1);
        } else if(colorIndex == Define.STICKY_BG9){
            imgbtnSticky9.setImageResource(R.drawable.check1);
        } else if(colorIndex == Define.STICKY_BG10){
            imgbtnSticky10.setImageResource(R.drawable.check1);
        }
    }

}
