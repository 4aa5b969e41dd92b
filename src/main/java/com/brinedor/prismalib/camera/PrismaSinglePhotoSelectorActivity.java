/*
 * On create it sets the layout, queries MediaStore once on the main thread, shows or hides the
 * empty view and opens the first album. showAlbum publishes the chosen album through the public
 * currentAlbum field, which the grid fragment reads while building its view, and then swaps in a
 * new grid fragment.
 */
package com.brinedor.prismalib.camera;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.brinedor.coolart.R;
import com.brinedor.paintlab.FullscreenActivity;
import com.brinedor.photoselector.activity.CurFragment;
import com.brinedor.photoselector.activity.PhotoSelectorGridFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import unnamed.AlbumInfo;

/**
 * Photo picker base: lists the device's images (MediaStore) grouped into albums, the first being all
 * photos; the grid fragment returns the picked image's Uri.
 */
public class PrismaSinglePhotoSelectorActivity extends FullscreenActivity {
    /**
     * Set before the fragment transaction so that the new grid fragment can find it.
     */
    public AlbumInfo currentAlbum;
    public CurFragment curFragment;
    public SelectorActionBar actionBar;
    private ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();

    /**
     * Its field initializer calls findViewById when the object is built, so it must be created
     * after setContentView, as onCreate does.
     */
    public class SelectorActionBar {
        private final TextView titleView = (TextView) findViewById(R.id.screens_sel_title);

        public void setActionBarTitle(String title) {
            titleView.setText(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_photo_selector);
        actionBar = new SelectorActionBar();
        findViewById(R.id.screens_sel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        albums = queryAlbums();
        // albums is non-empty only when at least one image was found, because queryAlbums adds
        // nothing otherwise.
        boolean haveImage = albums.size() > 0;
        findViewById(R.id.screens_sel_empty).setVisibility(haveImage ? View.GONE : View.VISIBLE);
        onPhotosLoaded(haveImage);
    }

    /** Called once the albums are known; shows the first album. */
    public void onPhotosLoaded(boolean haveImage) {
        if (haveImage) showAlbum(albums.get(0));
    }

    /** Subclasses that show a loading indicator close it here; this base shows none. */
    public void dismissLoading() {
    }

    /**
     * Ignores the filter and returns the list built in onCreate.
     */
    protected ArrayList<AlbumInfo> loadAlbums(Object filter) {
        return albums;
    }

    private ArrayList<AlbumInfo> queryAlbums() {
        ArrayList<AlbumInfo> result = new ArrayList<AlbumInfo>();
        AlbumInfo all = new AlbumInfo(getString(R.string.screens_all_photos));
        LinkedHashMap<String, AlbumInfo> buckets = new LinkedHashMap<String, AlbumInfo>();
        Cursor cursor = null;
        try {
            // Rows come newest first, so every album, including the all-photos one, lists its
            // photos newest first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                // Builds a content Uri from the image id; for example, id 42 becomes the images
                // content Uri with /42 appended.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                String bucket = cursor.getString(1);
                all.getPhotos().add(uri);
                // Images with no bucket name still go into the all-photos album but into no named
                // album.
                if (bucket != null) {
                    AlbumInfo album = buckets.get(bucket);
                    if (album == null) {
                        album = new AlbumInfo(bucket);
                        // LinkedHashMap keeps insertion order, and rows arrive newest first, so
                        // named albums are ordered by their newest image.
                        buckets.put(bucket, album);
                    }
                    album.getPhotos().add(uri);
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, and whatever was read before the failure is kept; the
            // cursor is closed either way.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        // With no photos the result stays empty, so no all-photos album is offered.
        if (all.getPhotos().size() > 0) {
            result.add(all);
            result.addAll(buckets.values());
        }
        return result;
    }

    private void showAlbum(AlbumInfo album) {
        currentAlbum = album;
        actionBar.setActionBarTitle(album.getTitle());
        // commitAllowingStateLoss lets the swap run even after state has been saved, though the
        // change is then lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.encryptActivityContent,
                PhotoSelectorGridFragment.newInstance("files"), "files").commitAllowingStateLoss();
        curFragment = CurFragment.files;
    }
}
