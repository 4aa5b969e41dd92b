/*
 * Checks that a home wall click in PrismaMainActivity starts TWebBrowActivity, which loads the
 * clicked URL into its WebView, and that the browser finishes at once when it is started without a
 * URL.
 */
package com.brinedor.web;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinedor.paintlab.Launcher;
import com.brinedor.paintlab.PrismaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TWebBrowActivityTest {
    @Test
    public void wallClickShowsItsUrlAndNoUrlClosesTheBrowser() {
        PrismaMainActivity main = Launcher.start().get();
        ShadowActivity shadow = shadowOf(main);
        // Clears earlier activities so that the next one read is the one started by the click.
        shadow.clearNextStartedActivities();
        main.onHomeWallClicked("https://example.com/wall");
        assertEquals("https://example.com/wall", loadedUrl(shadow.getNextStartedActivity()));

        // With no intent extras, the browser is already finishing after setup.
        assertTrue(Robolectric.buildActivity(TWebBrowActivity.class).setup().get().isFinishing());
    }

    private static String loadedUrl(Intent intent) {
        assertEquals(TWebBrowActivity.class.getName(), intent.getComponent().getClassName());
        TWebBrowActivity browser = Robolectric.buildActivity(TWebBrowActivity.class, intent).setup().get();
        // The WebView is expected to be the first child of the content view; its shadow reports
        // the URL that was last loaded.
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
