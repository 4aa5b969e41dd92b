/*
 * A list cell that shows one filter's thumbnail and title, filled from either a FilterInfo or a
 * PrismaInfo. Both fill methods pick the title by locale, with simplified Chinese first, then
 * traditional Chinese, then the default name. The icon goes to Glide with a placeholder and center
 * crop. A source that already contains "http" or "android_asset" is loaded as given; any other
 * source is treated as a path inside the app's assets.
 */
package com.brinedor.starcamera.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.coolart.R;
import com.brinedor.starcamera.camera.model.FilterInfo;

import com.bumptech.glide.Glide;
import unnamed.LocaleUtil;
import unnamed.PrismaInfo;

public class FilterGalleryItemView extends FrameLayout {
    private ImageView imageview;
    private TextView titleView;

    public FilterGalleryItemView(Context context) {
        super(context);
        init();
    }

    public FilterGalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes this FrameLayout the parent, so the findViewById
        // calls below find the inflated children; both constructors rely on this.
        inflater.inflate(R.layout.view_filtergallery_item, this, true);
        imageview = (ImageView) findViewById(R.id.imageview);
        titleView = (TextView) findViewById(R.id.tv_title);

    }

    public void filldataWithFilter(FilterInfo filterInfo) {
        // A null info changes nothing, so a reused cell keeps its earlier title and image.
        if (filterInfo != null) {

            if (LocaleUtil.isSimplifiedChinese()) {
                titleView.setText(filterInfo.name_cn);
            } else if (LocaleUtil.isTraditionalChinese()) {
                titleView.setText(filterInfo.name_tw);
            } else {
                titleView.setText(filterInfo.name);
            }

            if (filterInfo.icon != null && (filterInfo.icon.contains("http") || filterInfo.icon.contains("android_asset"))) {
                Glide.with(getContext()).load(filterInfo.icon).placeholder(R.drawable.icon_filter_small_placehold).centerCrop().into(imageview);
            } else {
                Glide.with(getContext()).load(String.format("file:///android_asset/%s", filterInfo.icon)).placeholder(R.drawable.icon_filter_small_placehold).centerCrop().into(imageview);
            }
        }
    }

    public void filldataWithPrisma(PrismaInfo filterInfo) {
        if (filterInfo != null) {

            if (LocaleUtil.isSimplifiedChinese()) {
                titleView.setText(filterInfo.nameCn);
            } else if (LocaleUtil.isTraditionalChinese()) {
                titleView.setText(filterInfo.nameTw);
            } else {
                titleView.setText(filterInfo.name);
            }

            // The first two branches load iconPath as given but are gated on icon being set; with
            // icon null, iconPath always takes the asset-prefix branch below.
            if (filterInfo.icon != null && filterInfo.iconPath.contains("http")) {
                Glide.with(getContext()).load(filterInfo.iconPath).placeholder(R.drawable.icon_filter_small_placehold).centerCrop().into(imageview);
            } else if (filterInfo.icon != null && filterInfo.iconPath.contains("android_asset")) {
                Glide.with(getContext()).load(filterInfo.iconPath).placeholder(R.drawable.icon_filter_small_placehold).centerCrop().into(imageview);
            } else {
                Glide.with(getContext()).load(String.format("file:///android_asset/%s", filterInfo.iconPath)).placeholder(R.drawable.icon_filter_small_placehold).centerCrop().into(imageview);
            }
        }
    }
}
