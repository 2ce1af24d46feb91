package com.brisatec.stickynotes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): opens the app from its launcher intent in Robolectric, prints
 * what the main screen shows and saves a picture of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivity main = Screens.startMain();
        System.out.println("Title: " + Screens.text(main, R.id.txv_toolbar));
        System.out.println("Count: " + Screens.text(main, R.id.txv_notes_count));
        for (String note : Screens.grid(main)) {
            // Following lines of a note are indented by seven spaces to sit under the text after
            // "Note:  ".
            System.out.println("Note:  " + note.replace("\n", "\n       "));
        }
        // The decor view is the whole window, toolbar included, so the picture shows the screen as
        // a user sees it.
        View screen = main.getWindow().getDecorView();
        // Drawing gives real pixels only because the class runs in native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target/ must already exist in the
        // working directory.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }
}
