/*
 * Builds a GridView in code from the photos of the host picker's current album, read once when the
 * view is created. A tap ends the host activity with the chosen Uri as its result data.
 */
package com.brinedor.photoselector.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinedor.coolart.R;
import com.brinedor.prismalib.camera.PrismaSinglePhotoSelectorActivity;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

/**
 * Grid of the picker's current album; a tap returns that image's content Uri with RESULT_OK.
 */
public class PhotoSelectorGridFragment extends Fragment {
    private static final int COLUMNS = 3;

    /**
     * The type is stored under "type" in the arguments; this class never reads it back.
     */
    public static PhotoSelectorGridFragment newInstance(String type) {
        PhotoSelectorGridFragment fragment = new PhotoSelectorGridFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A separate list filled now, so photos added to the album later do not appear until the
        // view is recreated.
        final ArrayList<Uri> photos = new ArrayList<Uri>();
        Activity activity = getActivity();
        // Any other host, or a host with no current album, gives an empty grid.
        if (activity instanceof PrismaSinglePhotoSelectorActivity) {
            PrismaSinglePhotoSelectorActivity selector = (PrismaSinglePhotoSelectorActivity) activity;
            if (selector.currentAlbum != null) photos.addAll(selector.currentAlbum.getPhotos());
        }
        final int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        // Example: a screen 1080 pixels wide at density 3 gives spacing 6 and cellSize (1080 - 12)
        // / 3 = 356, which is used as each row's height.
        final int cellSize = (getResources().getDisplayMetrics().widthPixels - spacing * (COLUMNS - 1)) / COLUMNS;
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        // Columns stretch to fill the width, so each cell is about cellSize wide to match its
        // fixed height.
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setBackgroundResource(R.color.screens_page_bg);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Uri getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = (ImageView) convertView;
                // Only new cells get the scale type and layout params; recycled cells already
                // carry them.
                if (cell == null) {
                    cell = new ImageView(parent.getContext());
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));
                }
                // Glide gets the Uri as a string and shows the placeholder colour until the image
                // loads; each bind loads the image for the current position.
                Glide.with(parent.getContext()).load(photos.get(position).toString())
                        .placeholder(R.color.screens_thumb_bg).centerCrop().into(cell);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = getActivity();
                // The fragment may already be detached when the click arrives, and then there is
                // no activity to return a result to.
                if (activity == null) return;
                Intent data = new Intent();
                data.setData(photos.get(position));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
        return grid;
    }
}
