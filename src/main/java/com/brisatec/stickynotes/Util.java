package com.brisatec.stickynotes;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers; getTime gives the date-time text stored with a note.
 */
public class Util {

    /**
     * MainActivity makes one at start; nothing here needs the context yet.
     */
    public Util(Context context) {
    }

    public static String getTime() {
        // kk gives hours 1 to 24, so half past midnight is written 24:30. Digits follow the
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }
}
