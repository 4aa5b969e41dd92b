/*
 * The tree printout and the picture both come from the decor view after Launcher has brought the
 * main screen up, so they show the same state.
 */
package com.brinedor.paintlab;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.brinedor.stubserver.MaterialServer;
import com.brinedor.stubserver.StyleServer;

import java.io.FileOutputStream;

/** Starts the app (README: the start command) with the material and style stand-in servers it points at: prints what the main screen shows and writes target/main-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        MaterialServer materials = MaterialServer.startFor(RuntimeEnvironment.getApplication());
        // The material server gives a bare host, so the scheme is added here; the style server's
        // url is printed as it is.
        System.out.println("Material server: http://" + materials.host());
        System.out.println("Style server: " + StyleServer.startFor(RuntimeEnvironment.getApplication()).url());
        PrismaMainActivity main = Launcher.start().get();
        View root = main.getWindow().getDecorView();
        System.out.println("Main screen: " + main.getClass().getName());
        print(root, "  ");
        // The screen qualifiers give 360 by 640 dp at xhdpi, which is 2 px per dp, so the bitmap
        // is about 720 by 1280 pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // for the file to open.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the main screen: target/main-screen.png");
    }

    private static void print(View v, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Views without an id have a non-positive id, such as View.NO_ID, and get no name.
        String id = v.getId() > 0 ? idName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // A view is printed only when it has an id name or text; its children always go two spaces
        // deeper.
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
