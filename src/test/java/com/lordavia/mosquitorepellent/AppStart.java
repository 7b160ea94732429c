/*
 * Not an assertion test: start has AppHost launch the app, walks the decor view tree printing each
 * visible view with an app id, and draws the tree into an ARGB bitmap saved as a PNG. NATIVE
 * graphics mode makes Canvas render real pixels, so the image shows the screen.
 */
package com.lordavia.mosquitorepellent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric as Android starts it (README: mvn test -Dtest=AppStart), prints
 * the ids of the views the main screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void start() throws Exception {
        Activity main = host.startMain().get();
        System.out.println("Started " + main.getApplication().getClass().getName() + " / " + main.getClass().getName());
        View root = main.getWindow().getDecorView();
        printShown(root);
        // The bitmap takes the laid-out decor size; a zero width or height would make createBitmap
        // throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream does not create a
        // missing target folder.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/main-screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static void printShown(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids above 0x7f000000 belong to the app's own resources in Android's id scheme, so
        // framework views and views without an id print nothing.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printShown(group.getChildAt(i));
            }
        }
    }
}
