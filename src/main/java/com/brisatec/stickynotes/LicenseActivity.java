/*
 * Shows the license screen in portrait, with its toolbar colored from the theme saved in the
 * brisatec_sticky preferences, and slides out to the right when going back.
 */
package com.brisatec.stickynotes;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class LicenseActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView txvToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = findViewById(R.id.toolbar_license);
        txvToolbar = findViewById(R.id.txv_toolbar_license);

        // init needs the toolbar views found above.
        init();
    }

    @Override
    public void onBackPressed() {
        // The exit animation is set after finish so that it applies to this activity's closing.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    public void init() {
        SharedPreferences pref;
        pref = getSharedPreferences("brisatec_sticky", MODE_PRIVATE);
        int theme = pref.getInt("saveTheme", Define.THEME_DEFAULT);
        // THEME1 to THEME5 set the toolbar background, and values that only break keep the
        // layout's background.
        switch (theme) {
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
            case 56:
                break;
            case 57:
                break;
            case 58:
                break;
            case Define.THEME_DEFAULT:
                break;
        }
        // The default theme gets black text on a white toolbar, and every other value gets white
        // text.
        if (theme == Define.THEME_DEFAULT) {
            txvToolbar.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
        }
    }

}
