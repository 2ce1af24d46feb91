/*
 * Each control is wired by bindChoice or bindSwitch. These first show the value saved under the
 * control's key and then route every later change to save. save writes the int code and records
 * that control's change code in result, so result holds only the latest change. onActivityResult
 * can replace it with BACKUP_CHANGED, and onBackPressed returns a nonzero result as the "result"
 * extra. If nothing changed, the caller gets the activity's default result.
 */
package com.brisatec.stickynotes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings saved in Define.SPF_NAME: theme, voice button, folder name in the title and font size.
 * Back returns RESULT_OK with the code of the latest change in "result", and BACKUP_CHANGED when a
 * restore was made.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Paired by index with THEMES: the button at THEME_IDS[i] stands for the code THEMES[i], so
     * both arrays must keep the same length and order.
     */
    static final int[] THEME_IDS = {R.id.rb_theme_default, R.id.rb_theme1, R.id.rb_theme2,
            R.id.rb_theme3, R.id.rb_theme4, R.id.rb_theme5};
    static final int[] THEMES = {Define.THEME_DEFAULT, Define.THEME1, Define.THEME2,
            Define.THEME3, Define.THEME4, Define.THEME5};
    /**
     * Paired by index with FONT_SIZES in the same way as the theme arrays.
     */
    static final int[] FONT_IDS = {R.id.rb_font_small, R.id.rb_font_normal, R.id.rb_font_large,
            R.id.rb_font_most_large};
    static final int[] FONT_SIZES = {Define.FONTSIZE_SMALL, Define.FONTSIZE_NORMAL,
            Define.FONTSIZE_LARGE, Define.FONTSIZE_MOST_LARGE};

    SharedPreferences pref;
    int result = 0; // 0 until something changes

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        pref = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);

        bindChoice((RadioGroup) findViewById(R.id.rg_theme), THEME_IDS, THEMES,
                "saveTheme", Define.THEME_DEFAULT, Define.SETTING_THEME_CHANGED);
        bindChoice((RadioGroup) findViewById(R.id.rg_font_size), FONT_IDS, FONT_SIZES,
                "fontSize", Define.FONTSIZE_NORMAL, Define.FONTSIZE_CHANGED);
        // With nothing saved yet, voice shows on and the folder-name switch shows off.
        bindSwitch((CompoundButton) findViewById(R.id.sw_voice), "isVoice",
                Define.VOICE_ON, Define.VOICE_OFF, Define.VOICE_ON, Define.SETTING_VOICE_CHANGED);
        bindSwitch((CompoundButton) findViewById(R.id.sw_folder_name), "isFolderName",
                Define.FOLDER_NAME_SHOW, Define.FOLDER_NAME_HIDDEN, Define.FOLDER_NAME_HIDDEN,
                Define.SETTING_FOLDER_NAME_CHANGED);

        findViewById(R.id.btn_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requested with Define.BACKUP so onActivityResult can tell this reply apart from
                // others.
                startActivityForResult(new Intent(getApplicationContext(), BackupActivity.class), Define.BACKUP);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
        findViewById(R.id.btn_license).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), LicenseActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
        findViewById(R.id.imgbtn_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks the button of the saved code, then saves the code of each button checked and keeps
     * changeCode as the result.
     */
    void bindChoice(RadioGroup group, final int[] ids, final int[] codes, final String key,
                    int defaultCode, final int changeCode) {
        int saved = pref.getInt(key, defaultCode);
        for (int i = 0; i < ids.length; i++) {
            // If the saved code matches none of the codes, no button is checked.
            if (codes[i] == saved) group.check(ids[i]);
        }
        // Attached after the initial check, so restoring the saved choice does not call save or
        // change result.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < ids.length; i++) {
                    // Example: checking rb_font_large matches index 2, so FONTSIZE_LARGE is saved
                    // under fontSize and result becomes FONTSIZE_CHANGED.
                    if (ids[i] == checkedId) save(key, codes[i], changeCode);
                }
            }
        });
    }

    void bindSwitch(CompoundButton button, final String key, final int onCode, final int offCode,
                    int defaultCode, final int changeCode) {
        // Only onCode counts as checked; any other saved code, including offCode, shows as off.
        button.setChecked(pref.getInt(key, defaultCode) == onCode);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                save(key, isChecked ? onCode : offCode, changeCode);
            }
        });
    }

    void save(String key, int code, int changeCode) {
        // apply writes to disk in the background, but the in-memory preferences change at once.
        pref.edit().putInt(key, code).apply();
        // Overwrites any earlier code: after a theme change and then a font change, result is
        // FONTSIZE_CHANGED.
        result = changeCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful backup reply whose own result is BACKUP_CHANGED counts; any other
        // reply leaves result as it was.
        if (requestCode == Define.BACKUP && resultCode == RESULT_OK
                && data.getIntExtra("result", 0) == Define.BACKUP_CHANGED) {
            result = Define.BACKUP_CHANGED;
        }
    }

    @Override
    public void onBackPressed() {
        // With no change no result is set, so the caller receives the default.
        if (result != 0) {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
        }
        finish();
        // Called after finish so the slide-out plays as this screen closes.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
