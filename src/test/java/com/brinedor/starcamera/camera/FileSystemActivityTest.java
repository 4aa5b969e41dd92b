/*
 * Drives the save-folder picker end to end under Robolectric: the settings screen's folder item
 * produces the intent that starts the picker, the test browses into a folder, creates a subfolder
 * through the new-folder dialog, goes back up and selects a folder, then saves an edited photo to
 * check it lands there. The helpers read the list through its adapter and expect every adapter
 * item to be an absolute path string. Every step acts on views and dialogs of the same picker
 * instance, so its current directory carries from one step to the next.
 */
package com.brinedor.starcamera.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.coolart.R;
import com.brinedor.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.ShareImageSaver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileSystemActivityTest {

    /**
     * Keeps only the last path component of each adapter item, in a set, so listing order and
     * sorting do not affect the comparison.
     */
    private static HashSet<String> rows(FileSystemActivity picker) {
        ListAdapter adapter = ((ListView) picker.findViewById(R.id.list_files)).getAdapter();
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(new File((String) adapter.getItem(i)).getName());
        return names;
    }

    /**
     * Matches on "/" + name so a name that is only a suffix of another folder name does not match.
     * It builds a fresh row view with getView(i, null, list), so clicks on it reach only the
     * listeners the adapter sets on that view. An unknown name fails with an AssertionError
     * carrying the name.
     */
    private static View row(FileSystemActivity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.list_files);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((String) list.getAdapter().getItem(i)).endsWith("/" + name)) return list.getAdapter().getView(i, null, list);
        throw new AssertionError(name);
    }

    /**
     * Opens the new-folder dialog, types the name and confirms. Idling the main looper afterwards
     * lets the list refresh and any toast run before the caller asserts.
     */
    private static void createFolder(FileSystemActivity picker, String name) {
        picker.findViewById(R.id.screens_new_folder_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void browseCreateAndChooseTheSaveFolder() throws Exception {
        // External storage laid out as on a device (/storage/emulated/0), which the picker's "storage" rule expects.
        File root = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("storage").toFile(), "emulated/0");
        // The picker is expected to open in Pictures under this public directory, as the first
        // path assertion shows.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        File pictures = new File(root, "Pictures");
        // A hidden ".thumbs" folder sits next to Trips, and the row set asserted next leaves it
        // out, so dot-folders must not be listed; the && means .thumbs is created only if Trips
        // was created.
        assertTrue(new File(pictures, "Trips").mkdirs() && new File(pictures, ".thumbs").mkdirs());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.screens_setting_folder).performClick();
        // The intent is captured rather than started, and the picker is built with it so any
        // extras set by the settings screen reach it.
        Intent open = shadowOf(settings).getNextStartedActivity();
        FileSystemActivity picker = Robolectric.buildActivity(FileSystemActivity.class, open).setup().get();
        TextView path = (TextView) picker.findViewById(R.id.txt_showfile);
        assertEquals(pictures.getAbsolutePath(), path.getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("CoolArt", "Trips")), rows(picker));

        row(picker, "Trips").performClick();
        File trips = new File(pictures, "Trips");
        assertEquals(trips.getAbsolutePath(), path.getText().toString());
        // null_tv is the empty-folder marker; it shows in the new, empty Trips folder and hides
        // once Best exists.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.null_tv).getVisibility());
        createFolder(picker, "Best");
        assertTrue(new File(trips, "Best").isDirectory());
        assertEquals(new HashSet<>(Arrays.asList("Best")), rows(picker));
        assertNotEquals(View.VISIBLE, picker.findViewById(R.id.null_tv).getVisibility());
        createFolder(picker, "Best");
        // Creating an existing name a second time produces the folder_exists toast.
        assertEquals(picker.getString(R.string.folder_exists), ShadowToast.getTextOfLatestToast());

        // Back moves up one directory instead of finishing the activity, which isFinishing
        // confirms.
        picker.findViewById(R.id.screens_path_back).performClick();
        assertEquals(pictures.getAbsolutePath(), path.getText().toString());
        assertFalse(picker.isFinishing());
        // The select button inside the row, not a click on the row itself, chooses the folder and
        // sets the saver's path.
        row(picker, "Trips").findViewById(R.id.btn_select).performClick();
        assertEquals(trips.getAbsolutePath(), ShareImageSaver.getSavePath());
        // The editor helpers of PhotoAddFilterSaveTest save a photo; the shared image URI's parent
        // folder must be Trips, which proves the saver uses the chosen folder.
        Intent share = PhotoAddFilterSaveTest.save(PhotoAddFilterSaveTest.openEditor());
        assertEquals(trips, new File(Uri.parse(share.getStringExtra("PhotoShareActivity_ToShareImageUri")).getPath()).getParentFile());
    }
}
