/*
 * Screen that copies the app's SQLite file sticky.db out to shared storage and back again. Backup
 * and restore each branch on Android 10: older versions copy by file path under the root of
 * external storage, while newer ones write through MediaStore into Documents/brisatecSticky/ and
 * restore from a file picked in the system document picker, whose result arrives in
 * onActivityResult. A successful backup stores its time under "lastBackupDate" in the
 * "brisatec_sticky" preferences, which onCreate shows. A successful restore sets restoreFlag so
 * that leaving through pressBackButton reports Define.BACKUP_CHANGED to the caller.
 */
package com.brisatec.stickynotes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BackupActivity extends Activity {

    LinearLayout llBackup, llRestore;
    Toolbar toolbar;
    TextView txvLastBackupDate, txvToolbar;
    /**
     * Set only after a successful restore; pressBackButton reads it to decide whether to hand a
     * result back.
     */
    boolean restoreFlag = false;
    ImageButton ibtnBackKey;
    /**
     * Together these name the database file dbName + ".db", its place under the app's data
     * directory and the backup folder name used on both storage paths.
     */
    String packageName, saveFolder = "brisatecSticky", dbName = "sticky";

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("sinwhod", "BackupActivity onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("sinwhod", "BackupActivity onResume");
    }

    @Override
    public void onBackPressed() {
        // The system Back key and the toolbar button share one exit, so both report a restore the
        // same way.
        pressBackButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // 가로모드 X
        setContentView(R.layout.activity_backup);

        llBackup = findViewById(R.id.ll_backup);
        llRestore = findViewById(R.id.ll_restore);
        txvLastBackupDate = findViewById(R.id.txv_last_back_date);
        ibtnBackKey = findViewById(R.id.imgb_setting_backup_back);
        toolbar = findViewById(R.id.toolbar_backup);
        txvToolbar = findViewById(R.id.txv_toolbar_backup);
        packageName = this.getPackageName();

        // The permission request does not block; the rest of onCreate runs before the user
        // answers, and the answer arrives in onRequestPermissionsResult.
        checkPermission();
        init();

        // Legacy backup folder at the root of external storage; backupDB repeats this check before
        // each copy.
        File folder = new File(Environment.getExternalStorageDirectory(),saveFolder);
        if(!folder.exists())
        {
            folder.mkdir(); //폴더 생성
            Log.i("sinwhod","폴더 만듦" + folder);
        }else{
            Log.i("sinwhod","폴더 있음" + folder);
        }

        SharedPreferences getPref = getSharedPreferences("brisatec_sticky", MODE_PRIVATE);
        // Shows an empty text when no backup has been recorded yet.
        txvLastBackupDate.setText(getPref.getString("lastBackupDate", ""));

        llBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("sinwhod","백업하기 리니어 글자 클릭");

                // API 29 and later go through MediaStore; older versions copy by path.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {   // 안드로이드 10 (Q) 이상
                    Log.i("sinwhod","q");
                    // 안드로이드 10 이상 버전 처리해야 할 것들
                    backupDBApi29();
                } else {
                    // 안드로이드 9 이하 버전 처리해야 할 것들
                    backupDB();
                }
            }   //  onClick 메소드 끝
        });

        llRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sinwhod","복원하기 클릭");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {   // 안드로이드 10 (Q) 이상
                    // 안드로이드 10 이상 버전 처리해야 할 것들
                    restoreDBApi29();
                } else {
                    // 안드로이드 9 이하 버전 처리해야 할 것들
                    restoreDB();
                }

            }
        });

        ibtnBackKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressBackButton();
            }
        });

    }   // onCreate 끝

    // 디비 백업 복원
    void restoreDB()
    {
        // Copies the backup file over the live database file; when external storage is not
        // writable nothing is copied and no message is shown.
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                // With the data directory /data this resolves to
                // /data/<package>/databases/sticky.db; File collapses the doubled slashes.
                String currentDBPath = "//data//"+packageName+"//databases//" + dbName + ".db";
                String backupDBPath = "//"+saveFolder+"//" + dbName + ".db";

                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                Log.i("sinwhod", "db = " + backupDBPath);
                // A missing backup file makes FileInputStream throw, which ends in the catch with
                // the failure toast.
                FileChannel src = new FileInputStream(backupDB).getChannel();
                FileChannel dst = new FileOutputStream(currentDB).getChannel();
                // Copies src.size() bytes into the destination starting at its position 0.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();

                // The current folder is reset both in MainActivity's static field and in
                // preferences so the two agree after the restore.
                restoreFlag = true;
                MainActivity.currentFolder = "default_folder";     // 기본폴더로 복원
                SharedPreferences.Editor prefEditor = getSharedPreferences("brisatec_sticky", MODE_PRIVATE).edit();
                prefEditor.putString("currentFolder", "default_folder").commit();
            }
        } catch (Exception e) {
            // Any exception, including one during the copy, ends here with only a toast.
            Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
        }
    }

    // 디비 백업 하기
    void backupDB()
    {
        // Legacy backup: ensures the folder exists, copies the live database into it by path, then
        // records the time.
        File folder = new File(Environment.getExternalStorageDirectory(), saveFolder);
        if (!folder.exists()) {
            folder.mkdir(); //폴더 생성
            Log.i("sinwhod", "폴더 만듦" + folder);
        } else {
            Log.i("sinwhod", "폴더 있음" + folder);
        }

        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

           Log.i("sinwhod", "sd = " + sd);
           Log.i("sinwhod", "data = " + data);

            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();

            // When external storage is not writable the method returns with neither toast nor
            // timestamp.
            if (sd.canWrite()) {
                String currentDBPath = "//data//"+packageName+"//databases//" + dbName + ".db";
                String backupDBPath = "//" + saveFolder + "//" + dbName + ".db";

                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                Log.i("sinwhod", "currentDB = " + currentDB);
                Log.i("sinwhod", "backupDB = " + backupDB);
                Log.i("sinwhod", "backupDBPath = " + backupDBPath);
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();
               Log.i("sinwhod", "file = file://" + sd + "/brisatecDiary.db");
                // Asks the media scanner to index the copied file so it appears in the media
                // store.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sd + "//" + saveFolder + "//" + dbName + ".db")));

                long now = System.currentTimeMillis();
                Date date = new Date(now);
                // 지정한 패턴의 SimpleDateFormat 객체를 생성.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
                // SimpleDateFormat 의 format() 함수를 이용해 형식 지정된 String 을 얻음.
                String formatDate = sdf.format(date);
                // The pattern yyyy-MM-dd kk:mm:ss uses the device locale; kk counts hours 1 to 24,
                // so a backup at 00:30 shows as 24:30.
                txvLastBackupDate.setText(formatDate);

                SharedPreferences.Editor prefEditor = getSharedPreferences("brisatec_sticky", MODE_PRIVATE).edit();
                // commit writes synchronously here, while the API 29 path uses apply, which writes
                // in the background.
                prefEditor.putString("lastBackupDate", formatDate).commit();    // 마지막 백업 시간 저장
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
            Log.i("sinwhod", "btnBackup 실패 " + e);
        }
    }

    /**
     * Without a restore the activity finishes with no result set; after one, RESULT_OK carries
     * Define.BACKUP_CHANGED under the "result" extra.
     */
    void pressBackButton()
    {
        Log.i("sinwhod","백버튼 클릭");   // 설정 화면 백버튼

        if (restoreFlag) {
            Intent intent = new Intent();
            intent.putExtra("result", Define.BACKUP_CHANGED);
            setResult(RESULT_OK, intent);
        }
        finish();
        // Called right after finish to swap the closing transition for a slide to the right.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);   // 꺼질때 애니메이션 효과
    }

    /**
     * 외부 메모리 읽기/쓰기 권한 설정
     */
    public  boolean checkPermission() {
       // Returns true only when both storage permissions are already held; otherwise it asks for
       // both and returns false. onCreate ignores the return value.
       Log.i("sinwhod","APIVersion = " +   Build.VERSION.SDK_INT);
        //권한 허용했는지 체크
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            Log.i("sinwhod","Permission is revoked");
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, Define.PERMISSION_REQUEST_CODE);

                     return false;
        } else {
            Log.i("sinwhod","Permission is granted");
            return true;
        }
    }

    // 사용자가 권한 허락할 경우 grantResults로 결과가 넘어옴
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry, the write permission, is checked; a denial just shows a toast, and
        // the backup and restore buttons stay usable.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Define.PERMISSION_REQUEST_CODE:
                //퍼미션 권한을 체크해 줍니다.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    Log.i("sinwhod","퍼미션 권한 얻음 = " + grantResults.length);

                } else {
                    Log.i("sinwhod","퍼미션 권한 얻지 못함");
                    Toast.makeText(getApplicationContext(), getString(R.string.permission_backup), Toast.LENGTH_SHORT).show();
                }
        }
    }




    /**
     * THEME1 to THEME5 pick a toolbar color resource with white title text; THEME_DEFAULT, also
     * used when nothing is saved, gives a white bar with black text; any other value leaves the
     * bar as laid out with white text.
     */
    public void init(){

        SharedPreferences getPref = getSharedPreferences("brisatec_sticky", MODE_PRIVATE);
        int colorInt = getPref.getInt("saveTheme", Define.THEME_DEFAULT);


        switch (colorInt)
        {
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

        if(colorInt == Define.THEME_DEFAULT){
            txvToolbar.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
        }
    }


    /**
     * Lets a repeated backup overwrite the earlier file instead of inserting a second one. Queries
     * every file whose relative path is Documents/brisatecSticky/ and returns the first whose
     * display name is exactly sticky.db; returns null when nothing matches or any exception
     * occurs.
     */
    Uri getBackupUri()  //  버전 10용, 기존 백업 파일이 있으면 그 Uri 를 가져옴
    {
        try {
            Uri files = MediaStore.Files.getContentUri("external");

            String[] projection = null;

            String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + "=?";  //  파일의 상대 경로

            String[] selectionArgs = new String[]{
                    Environment.DIRECTORY_DOCUMENTS+"/"+saveFolder+"/"
            };

            ContentResolver contentResolver = getContentResolver();

            Cursor cursor = contentResolver.query(files,
                    projection,
                    selection,
                    selectionArgs,
                    null);

            // A null cursor would throw here, and the catch turns that into a null result as well.
            if (cursor.getCount() == 0)
            {
                cursor.close();
                return null;
            }

            Uri returnUri=null;

            while (cursor.moveToNext()) {
                int idColumn =
                        cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int nameColumn =
                        cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                String fileName = cursor.getString(nameColumn);
                Log.i("sinwhod","filename = " + fileName);
                // The exact match skips names such as sticky(1).db that may share the folder.
                if( fileName.equals(dbName+".db") ) {   // DB명이 같은 데이터를 가져옴
                    long id = cursor.getLong(idColumn);
                    returnUri = ContentUris.withAppendedId(files, id);
                    break;
                }
            }
            cursor.close();
            if( returnUri != null)
            {

                return returnUri;
            }else{
                return null;
            }
        }
        catch (Exception e){
        }
        return null;
    }


    void backupDBApi29()
    {
        try {
            // 백업할 폴더 생성 (백업 되면서 파일생성)
            ContentValues values = new ContentValues();

            // Used only when no earlier backup is found; this relative path must match the one
            // getBackupUri searches, or every backup would add a new file.
            values.put(MediaStore.Downloads.DISPLAY_NAME, dbName+".db");
            values.put(MediaStore.Downloads.MIME_TYPE, "application/x-sqlite3");
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS+"/"+saveFolder+"/");


            Uri uri = getBackupUri();
            if (uri == null)
            {
                uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            }

            // getDatabasePath("sticky") gives the path without an extension, so ".db" is appended
            // to reach the same file dbName names.
            File dbFile = new File(getDatabasePath("sticky").toString() + ".db");   // db 파일 위치

            //  내부 데이터를 ExternalFile 에 쓴다
            ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(uri, "wt", null);

            // The descriptor was opened with mode "wt", which truncates the target, so a smaller
            // database leaves none of the previous backup's trailing bytes behind.
            FileChannel src = new FileInputStream(dbFile).getChannel();
            FileChannel dst = new FileOutputStream(descriptor.getFileDescriptor()).getChannel();
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            descriptor.close();

            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();
            long now = System.currentTimeMillis(); // 현재시간을 msec 으로 구한다.
            Date date = new Date(now);
            // 지정한 패턴의 SimpleDateFormat 객체를 생성.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
            // SimpleDateFormat 의 format() 함수를 이용해 형식 지정된 String 을 얻음.
            String formatDate = sdf.format(date);
            txvLastBackupDate.setText(formatDate);

            SharedPreferences.Editor pref = getSharedPreferences("brisatec_sticky", Context.MODE_PRIVATE).edit();
            pref.putString("lastBackupDate",formatDate);
            // Stores the same timestamp that onCreate reads back on the next visit.
            pref.apply();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
            Log.i("sinwhod", "btnBackup 실패 " + e);
        }
    }


    /**
     * Accepts any openable file type; the chosen Uri comes back to onActivityResult under
     * Define.RESTORE_REQUEST_CODE.
     */
    void restoreDBApi29(){  //  복원을 위한 파일 선택창 띄우기

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, Define.RESTORE_REQUEST_CODE);
    }


    //  uri 로 부터 path 가져옴
    public String getPathFromUri(Uri  uri){
        // Reads the "_data" column of the first row returned for the Uri; an empty result or a
        // missing column makes getString throw.
        @SuppressLint("Recycle") Cursor  cursor  =getContentResolver().query(uri, null, null, null, null);
        cursor.moveToNext();
        @SuppressLint("Range")
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        cursor.close();
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("sinwhod","onActivityResult");
        // A cancelled picker returns a result other than RESULT_OK and is ignored without a
        // message.
        if(requestCode == Define.RESTORE_REQUEST_CODE && resultCode == RESULT_OK){

            Log.i("sinwhod","onActivityResult ok");
            // The picked file is accepted only when its Uri string contains "sticky.db"; otherwise
            // the failure toast shows and nothing is written.
            if( data.getData().toString().contains( dbName+".db") ) {

                try {
                    //  선택한 백업 파일을 내부 db 파일에 쓴다

                    File dbFile = new File(getDatabasePath("sticky").toString()+".db");
                    Log.i("sinwhod","1");
                    Uri uri = data.getData();
                    ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(uri, "r", null);
                    Log.i("sinwhod","2 = " + uri);

                    FileChannel src = new FileInputStream(descriptor.getFileDescriptor()).getChannel();

                    // FileOutputStream truncates the database file as it opens, before any bytes
                    // are read from the backup.
                    FileChannel dst = new FileOutputStream(dbFile).getChannel();

                    dst.transferFrom(src, 0, src.size());
                    Log.i("sinwhod","3");
                    dst.transferFrom(src, 0, src.size());
                    Log.i("sinwhod","4");
                    src.close();
                    dst.close();
                    descriptor.close();

                    Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();
                    // This path does not reset currentFolder, unlike restoreDB.
                    restoreFlag = true;

                } catch (Exception e) {
                   Log.i("sinwhod","e = " + e);
                    Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

}   //  전체 끝
