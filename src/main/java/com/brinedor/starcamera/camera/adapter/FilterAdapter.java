/*
 * Backs a list or grid of FilterItem cells inflated from one layout and rebound on every getView.
 * Icons from assets and local files are decoded here and kept in a small LRU cache keyed by the
 * icon string. Other icons resolve to a drawable resource by name or are loaded by Glide.
 */
package com.brinedor.starcamera.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.coolart.R;
import com.brinedor.starcamera.camera.model.ResType;

import java.io.InputStream;
import java.util.ArrayList;

import unnamed.FilterItem;
import com.bumptech.glide.Glide;

/**
 * Cells of the editor's filter rows: the icon loaded by resType, the name, the
 * selection highlight (selected), the paid badge (isPlaceholder) and the new badge (isHidden).
 */
public class FilterAdapter extends BaseAdapter {
    /**
     * URL form for assets; decodeIcon strips it to get the path inside the assets folder.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private final Context context;
    private ArrayList<FilterItem> items = new ArrayList<FilterItem>();
    private boolean folder = false;
    /**
     * Holds up to 40 icons, counted as entries rather than bytes, since sizeOf is not overridden.
     */
    private final LruCache<String, Bitmap> iconCache = new LruCache<String, Bitmap>(40);

    public FilterAdapter(Context context, ArrayList<FilterItem> items) {
        this.context = context;
        setArrayList(items);
    }

    public void setArrayList(ArrayList<FilterItem> items) {
        // A null list becomes an empty one, so getCount never fails; callers still need
        // notifyDataSetChanged after replacing the list.
        this.items = items != null ? items : new ArrayList<FilterItem>();
    }

    /**
     * Stored for callers to read through getFolder; the adapter's own drawing never reads it.
     */
    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public boolean getFolder() {
        return folder;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FilterItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPositionByItem(FilterItem item) {
        // indexOf compares with equals; if that finds nothing, a second pass matches on the id
        // field.
        int index = items.indexOf(item);
        if (index < 0 && item != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id == item.id) return i;
            }
        }
        // A missing or null item returns 0, not -1, so callers cannot tell it apart from a match
        // at the first position.
        return Math.max(index, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their earlier state, so every badge and the icon are set again on
        // each call.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.screens_filter_item, parent, false);
        FilterItem item = items.get(position);
        ((TextView) cell.findViewById(R.id.screens_item_name)).setText(item.name);
        cell.findViewById(R.id.screens_item_selected).setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
        cell.findViewById(R.id.screens_item_paid).setVisibility(item.isPlaceholder ? View.VISIBLE : View.GONE);
        // The new badge shows only when isHidden is set and the paid badge is not, so a paid item
        // never shows both.
        cell.findViewById(R.id.screens_item_new).setVisibility(item.isHidden && !item.isPlaceholder ? View.VISIBLE : View.GONE);
        bindIcon((ImageView) cell.findViewById(R.id.screens_item_icon), item);
        return cell;
    }

    private void bindIcon(ImageView view, FilterItem item) {
        String icon = item.icon;
        // Clearing matters for recycled cells, which would otherwise keep the previous item's
        // icon.
        if (icon == null || icon.length() == 0) {
            view.setImageDrawable(null);
            return;
        }
        // Assets, local files and any asset URL are decoded in this process and cached.
        if (item.resType == ResType.ASSET || item.resType == ResType.LOCAL || icon.startsWith(ASSET_PREFIX)) {
            Bitmap bitmap = iconCache.get(icon);
            if (bitmap == null) {
                bitmap = decodeIcon(icon, item.resType == ResType.ASSET);
                // A failed decode is not cached, so it is retried on the next bind while the
                // placeholder shows.
                if (bitmap != null) iconCache.put(icon, bitmap);
            }
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                view.setImageResource(R.drawable.icon_filter_small_placehold);
            }
            return;
        }
        // Only names made of lowercase letters, digits and underscores, such as "filter_01", are
        // tried as drawable names; a URL fails the pattern and goes to Glide.
        int drawableId = icon.matches("[a-z0-9_]+")
                ? context.getResources().getIdentifier(icon, "drawable", context.getPackageName()) : 0;
        // getIdentifier returns 0 when no drawable has that name, and that case also falls through
        // to Glide.
        if (drawableId != 0) {
            view.setImageResource(drawableId);
        } else {
            Glide.with(context).load(icon).placeholder(R.drawable.icon_filter_small_placehold).centerCrop().into(view);
        }
    }

    private Bitmap decodeIcon(String icon, boolean asset) {
        try {
            if (asset || icon.startsWith(ASSET_PREFIX)) {
                String path = icon.startsWith(ASSET_PREFIX) ? icon.substring(ASSET_PREFIX.length()) : icon;
                InputStream in = context.getAssets().open(path);
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
            return BitmapFactory.decodeFile(icon.startsWith("file://") ? icon.substring("file://".length()) : icon);
        } catch (Exception e) {
            // A missing file or asset gives null, as does a stream that BitmapFactory cannot
            // decode.
            return null;
        }
    }
}
