/*
 * Captures the activity's screen into a JPEG file, including dialogs and other app windows above
 * it. takeScreenshot sizes a bitmap to the activity's decor view and asks windowRoots for the
 * app's window root views. It then draws each visible window, from the activity's own upward, at
 * its on-screen offset.
 */
package com.elvevia.igas.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreenShotUtils {

    /** Draws what the screen shows over the activity (its window and the dialogs above it) into that JPEG file. */
    public static void takeScreenshot(Activity activity, File file) {
        View screen = activity.getWindow().getDecorView();
        // A view not yet laid out reports 0 by 0, and a bitmap cannot be made that small, so each
        // side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] origin = new int[2];
        int[] at = new int[2];
        screen.getLocationOnScreen(origin);
        List<View> roots = windowRoots(screen);
        for (View root : roots.subList(roots.indexOf(screen), roots.size())) {
            if (root.isShown()) {
                root.getLocationOnScreen(at);
                canvas.save();
                // Shifts by the window's screen position less the activity window's: a dialog at
                // (40, 600) over an activity at (0, 75) is drawn at (40, 525).
                canvas.translate(at[0] - origin[0], at[1] - origin[1]);
                root.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The root views of the app's windows, bottom first; the given one alone where they can't be read. */
    @SuppressWarnings("unchecked")
    private static List<View> windowRoots(View screen) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
            // Only a list holding the given view is returned, so indexOf in takeScreenshot is
            // never -1 and windows listed before it are skipped.
            if (roots.contains(screen)) {
                return roots;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.singletonList(screen);
    }
}
