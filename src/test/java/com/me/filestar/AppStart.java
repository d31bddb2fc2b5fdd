/*
 * Starts the app from its launcher intent with the process-wide state cleared, then prints the
 * texts and clickable app views of the screen left after the splash. It then draws that screen at
 * 1080 by 1920 into a PNG under target. print walks the view tree depth-first.
 */
package com.me.filestar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command of the README (not part of the test run): launches IntroActivity through its
 * launcher intent, lets the splash hand over and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.newProcess();
        Activity main = AppTestSupport.launch();
        System.out.println("launched IntroActivity; after the splash showing: " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView(), "  ");

        View root = main.getWindow().getDecorView();
        // The exact size makes the laid-out tree match the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/app-start.png");
    }

    private static void print(View v, String indent) {
        // Returning here also skips every child of a hidden view.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        } else if (v.isClickable() && (v.getId() >>> 24) == 0x7f) {
            System.out.println(indent + v.getClass().getSimpleName() + " "
                    + v.getResources().getResourceEntryName(v.getId()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list in tree order.
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
