/*
 * Runs the share screen with native graphics on a real 300×200 JPEG: after 3 s of looper time the
 * save tip must be fully shown between the action bar and the share bar, then each share button in
 * the accept button's bottom sheet is tried. Packages are added to the shadow PackageManager
 * between clicks, so a button can be tried with its target missing and then installed. The home
 * and back buttons end the test.
 */
package com.brinedor.share;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.brinedor.coolart.R;
import com.brinedor.paintlab.PhotoShareToInstagramActivity;
import com.brinedor.paintlab.PrismaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import unnamed.ShareImageSaver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewPhotoShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a bare PackageInfo carrying only a name with the shadow PackageManager, so lookups
     * by that package name find it.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The top edge as drawn: moved by the translation and scaled about the view's centre. */
    private static float shownTop(View v) {
        // Worked: top 40, translationY 10, height 100 and scaleY 0.8 give 40 + 10 + 100 × 0.2 / 2
        // = 60, as scaling about the centre moves the top edge down by a tenth of the height.
        return v.getTop() + v.getTranslationY() + v.getHeight() * (1 - v.getScaleY()) / 2;
    }

    @Test
    public void shareScreenShowsTipAndSharesThroughTheSheet() throws Exception {
        File saved = new File(ShareImageSaver.getSavePath(), "IMG_1.jpg");
        FileOutputStream out = new FileOutputStream(saved);
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Uri uri = Uri.fromFile(saved);
        ActivityController<NewPhotoShareActivity> controller = Robolectric.buildActivity(NewPhotoShareActivity.class,
                new Intent(app, NewPhotoShareActivity.class).putExtra("PhotoShareActivity_ToShareImageUri", uri.toString())).setup();
        NewPhotoShareActivity share = controller.get();
        // The tip's alpha and position are read only after 3 s of main-looper time, so they
        // reflect its settled state.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(share.isFinishing());
        assertEquals(1f, share.findViewById(R.id.savetiptextview).getAlpha(), 0.01f);
        assertEquals(1f, share.findViewById(R.id.savetipimageview).getAlpha(), 0.01f);
        View tip = share.findViewById(R.id.savetipimagecontainer);
        View caption = share.findViewById(R.id.savetiptextview);
        int barBottom = share.findViewById(R.id.actionBarView).getBottom();
        // The share bar is the parent of the buttons' scroll view; its top is the lowest point the
        // caption's bottom may reach.
        int shareBarTop = ((View) share.findViewById(R.id.tShareScrollView1).getParent()).getTop();
        assertTrue(shownTop(tip) >= barBottom && shownTop(caption) >= barBottom);
        assertTrue(shownTop(caption) + caption.getHeight() <= shareBarTop);

        share.findViewById(R.id.screens_bar_accept).performClick();
        // Idling commits the fragment transaction, so findFragmentByTag can return the sheet.
        ShadowLooper.idleMainLooper();
        View sheet = ((DialogFragment) share.getSupportFragmentManager().findFragmentByTag("bottom_dialog")).getView();
        View buttons = sheet.findViewById(R.id.tShareScrollView1);

        // The chooser's EXTRA_INTENT is the real send, so type, subject and stream are checked on
        // it, not on the chooser.
        buttons.findViewWithTag("sync_more").performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(share.getString(R.string.photo_share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Once its package is installed the button sends straight to it; the stream decodes at
        // width 300, the same as the source.
        install("com.facebook.katana");
        buttons.findViewWithTag("sync_facebook").performClick();
        send = shadowOf(share).getNextStartedActivity();
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals(300, BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getWidth());
        // No package was installed for this button, and clicking it starts nothing.
        buttons.findViewWithTag("sync_line").performClick();
        assertNull(shadowOf(share).getNextStartedActivity());

        // Before its package exists this button only toasts; afterwards it routes through
        // PhotoShareToInstagramActivity, which sends a 300×300 image for the 300×200 source.
        buttons.findViewWithTag("sync_instagram").performClick();
        assertEquals(share.getString(R.string.shareInstagramNotInstall), ShadowToast.getTextOfLatestToast());
        install("com.instagram.android");
        buttons.findViewWithTag("sync_instagram").performClick();
        Intent toSquare = shadowOf(share).getNextStartedActivity();
        assertEquals(PhotoShareToInstagramActivity.class.getName(), toSquare.getComponent().getClassName());
        PhotoShareToInstagramActivity squarer = Robolectric.buildActivity(PhotoShareToInstagramActivity.class, toSquare).setup().get();
        send = shadowOf(squarer).getNextStartedActivity();
        assertEquals("com.instagram.android", send.getPackage());
        Bitmap square = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        // Pausing and resuming after the share shows the completion toast the test expects.
        controller.pause().resume();
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.screens_head_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(PrismaMainActivity.class.getName(), home.getComponent().getClassName());
        // assertEquals on getFlags means CLEAR_TOP must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        share.findViewById(R.id.screens_bar_back).performClick();
        assertTrue(share.isFinishing());
    }
}
