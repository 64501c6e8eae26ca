package com.velrovex.equationsolver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start for a user (see README), not run by the plain test command:
 * mvn -q test -Dtest=Start -Dpage=quadratic|system -Dpress="ids of the views to click"
 * Prints each visible text of the page as "id: text" and saves target/PAGE.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        String pageName = System.getProperty("page", "quadratic");
        AppScreen screen = new AppScreen(pageName).press(System.getProperty("press", ""));
        print(screen.page);

        View window = screen.activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + pageName + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView && !(view instanceof Button) && view.isShown()) {
            String text = ((TextView) view).getText().toString().trim().replace("\n", " | ");
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + text);
        }
    }
}
