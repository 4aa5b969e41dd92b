/*
 * Shows a download progress dialog at the bottom of the screen, with two filter icons and an
 * optional native ad above the progress bar. The nested Builder inflates the layout and stores its
 * progress bar, message and close views in static fields. It then calls loadAd, which either
 * reuses the static sharedAdView or requests a new ad, and showAd, which inserts the ad and
 * enlarges the container. Callers drive the dialog through setProgress and showMessage, which act
 * on those static views, so they always affect the most recently built dialog. The close icon only
 * dismisses once progress reaches 100 or showMessage has hidden the bar, and dismiss drops a
 * cached ad once it has been shown.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.FotoAdMediationDB;
import com.brinedor.ad.StaticFlurryEvent;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brinedor.coolart.R;
import com.brinedor.fotovariant.abstractor.IVariantFactory;
import com.brinedor.fotovariant.nativeAds.FotoNativeBaseWall;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfo;
import com.brinedor.starcamera.camera.model.FilterType;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadPopupDialog extends Dialog {
    /**
     * These views are static, so every instance shares the ones assigned by the latest build();
     * calling setProgress or showMessage on an older dialog changes the newest one.
     */
    private static TextView messageText;
    private static NumberProgressBar progressBar;
    private static ImageView closeImage;
    private static boolean progressFrozen = false;
    /**
     * Set by showAd when an ad is placed, and cleared by loadAd and by every adFailed callback. It
     * decides whether showMessage reveals the close icon, whether dismiss releases the cache and
     * whether showAd counts another showing.
     */
    public static boolean launchAdShown = false;
    /**
     * Base container height in dp; showAd adds adBaseHeight on top of it when an ad appears.
     */
    private static int containerHeightDp = 355;

    protected DownloadPopupDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The update is dropped before any dialog is built (progressBar null) or while progressFrozen
     * is set. Any value above 0 also stops a later showAd from inserting its ad.
     */
    public void setProgress(int progress) {
        if (progressBar != null && (!progressFrozen)) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * With freeze, the progress bar is hidden and the text centred. Hiding the bar lets the close
     * icon's handler dismiss the dialog, and the icon is made visible only if an ad was shown.
     * Without freeze, the bar returns and the text is left-aligned. Both branches use progressBar
     * and messageText directly, so a dialog must have been built first.
     */
    public void showMessage(String msg, boolean freeze) {
        if (messageText != null) {
            messageText.setText(msg);
        }
        if (freeze) {
            progressBar.setVisibility(View.GONE);
            messageText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            if(closeImage!=null){
                if(launchAdShown)
                    closeImage.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            messageText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * The cached ad is released only after it was displayed, so the next loadAd requests a fresh
     * one. An ad that loaded but was never shown stays cached.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(launchAdShown && Builder.sharedAdView!=null){
            Builder.sharedAdView = null;
        }
    }

    /**
     * The context must be an Activity, or the casts throw ClassCastException. isDestroyed only
     * exists from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing alone.
     */
    public boolean canShow(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = !((Activity) context).isDestroyed() && !((Activity) context).isFinishing();
        } else {
            result = !((Activity) context).isFinishing();
        }
        return result;
    }

    /**
     * Collects colours, the filter group and the ad switch, then build() creates the dialog. The
     * builder keeps the container views that asynchronous ad callbacks later resize.
     */
    public static class Builder {
        private final String eventName = "a_material_download_popup";
        private String processingText;
        private int textColor = Color.BLACK;
        private int tempInt = -1;
        /**
         * Set only by the click callback of the placement-id request, and reported when the close
         * icon dismisses the dialog.
         */
        private boolean adClicked;
        private boolean adEnabled = true;
        /**
         * Time in ms when the ad was inserted; 0 means no ad was shown, which suppresses the
         * timing events.
         */
        private long displayStartTime = 0;
        /**
         * Extra height in px for the ad slot, set to 80dp converted in build().
         */
        private float adBaseHeight;
        private FrameLayout adContainer;
        private ViewGroup secondAdContainer;
        private ViewGroup dialogContainer;
        private int reachedBarColor = Color.WHITE;
        private int unreachedBarColor;
        private int progressTextColor = Color.WHITE;
        protected Context context;
        private FilterGroup filterGroup;
        /**
         * Static cache of the last loaded ad view, shared by every Builder. loadAd drops it after
         * adCacheDurationMs, and dismiss drops it once it has been shown.
         */
        static FotoNativeBaseWall sharedAdView;
        /**
         * One hour (3,600,000 ms) after the last successful load, the cached ad is discarded.
         */
        private long adCacheDurationMs = 3600000;

        public Builder(Context context) {
            this.context = context;
            unreachedBarColor = 0xE5FFFFFF;
            // The default message comes from resources, so the context must be non-null when the
            // builder is created.
            processingText = this.context.getResources().getString(R.string.processing_tip);
        }

        public Builder setFilterGroup(FilterGroup filterGroup) {
            this.filterGroup = filterGroup;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setReachedBarColor(int reachedBarColor) {
            this.reachedBarColor = reachedBarColor;
            return this;
        }

        public Builder setProgressTextColor(int progressTextColor) {
            this.progressTextColor = progressTextColor;
            return this;
        }

        public Builder setAdEnabled(boolean adEnabled) {
            this.adEnabled = adEnabled;
            return this;
        }

        /**
         * Inflates the layout, captures its views into the static fields, fills the two icons from
         * the filter group and sizes the container. It then starts loadAd unless ads end up
         * disabled.
         */
        public DownloadPopupDialog build() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DownloadPopupDialog dialog = new DownloadPopupDialog(context, R.style.UploadAppDialog);

            View layout = inflater.inflate(R.layout.dlg_download_banner_ad, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            progressBar = (NumberProgressBar) layout.findViewById(R.id.progress);
            // White is the field default and works as "not set": only a different colour is pushed
            // to the bar, so choosing white explicitly keeps the bar's own colour.
            if (progressTextColor != Color.WHITE) {
                progressBar.setProgressTextColor(progressTextColor);
            }
            if (reachedBarColor != Color.WHITE) {
                progressBar.setReachedBarColor(reachedBarColor);
            }

            closeImage = (ImageView) layout.findViewById(R.id.dlg_close_img);
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until progress is at least 100 or showMessage(..., true)
                    // has hidden the bar.
                    if(progressBar.getProgress()>=100 || progressBar.getVisibility()==View.GONE){
                        // Display time is logged in whole seconds, so 7,900 ms after the ad
                        // appeared gives "7". Both events are skipped when no ad was shown.
                        if(displayStartTime!=0){
                            StaticFlurryEvent.logFabricEvent(eventName,"DisplayTime",""+(System.currentTimeMillis()-displayStartTime)/1000);
                            StaticFlurryEvent.logFabricEvent(eventName,"Clicked",String.valueOf(adClicked));
                        }
                        dialog.dismiss();
                    }
                }
            });
            ImageView firstIcon = (ImageView) layout.findViewById(R.id.material_img1);
            ImageView secondIcon = (ImageView) layout.findViewById(R.id.material_img2);

            if(filterGroup!=null){
                // Filter and SkyFilter groups take their icons from filterInfos; every other type
                // uses prismaInfos.
                if(filterGroup.filterType == FilterType.Filter || filterGroup.filterType == FilterType.SkyFilter){
                    FilterInfo filterInfo = filterGroup.filterInfos.get(0);
                    FilterInfo filterInfo1 = filterGroup.filterInfos.get(1);
                    // Skip an original or incomplete first entry and show the next two filters
                    if(filterInfo.name==null || filterInfo.name.isEmpty() || filterInfo.name.equalsIgnoreCase("Origin")
                            || filterInfo.name_cn==null || filterInfo.name_cn.isEmpty() || filterInfo.name_cn.equalsIgnoreCase("原图")
                            || filterInfo.icon == null || filterInfo.icon.isEmpty()) {
                        // When the first entry is skipped, the group needs at least three entries,
                        // or get(2) throws IndexOutOfBoundsException.
                        filterInfo = filterGroup.filterInfos.get(1);
                        filterInfo1 = filterGroup.filterInfos.get(2);
                    }
                    if(filterInfo.icon!=null && (filterInfo.icon.contains("http")||filterInfo.icon.contains("android_asset"))){
                        Glide.with(context).load(filterInfo.icon)
                                .placeholder(R.drawable.icon_filter_small_placehold)
                                .centerCrop()
                                .into(firstIcon);
                    }
                     else{
                        Glide.with(context).load(String.format("file:///android_asset/%s",filterInfo.icon))
                                .placeholder(R.drawable.icon_filter_small_placehold)
                                .centerCrop()
                                .into(firstIcon);
                    }
                    if(filterInfo1.icon!=null && (filterInfo1.icon.contains("http")||filterInfo1.icon.contains("android_asset"))){
                        Glide.with(context).load(filterInfo1.icon)
                                .placeholder(R.drawable.icon_filter_small_placehold)
                                .centerCrop()
                                .into(secondIcon);
                    }
                    else {
                        Glide.with(context).load(String.format("file:///android_asset/%s",filterInfo1.icon))
                                .placeholder(R.drawable.icon_filter_small_placehold)
                                .centerCrop()
                                .into(secondIcon);
                    }
                }
                else{
                    PrismaInfo prismaInfo = filterGroup.prismaInfos.get(0);
                    PrismaInfo prismaInfo1 = filterGroup.prismaInfos.get(1);
                    if(prismaInfo.icon!=null && prismaInfo.iconPath.contains("http")){
                        Glide.with(context).load(prismaInfo.iconPath)
                                .placeholder(R.drawable.icon_filter_small_placehold)
                                .centerCrop()
                                .into(firstIcon);
                    }
                    else if(prismaInfo.icon!=null && prismaInfo.iconPath.contains("android_asset")){
                        Glide.with(context).load(prismaInfo.iconPath)
                                .placeholder(R.drawable.icon_filter_small_placehold)
                                .centerCrop()
                                .into(firstIcon);
                    }
                    else{
                        Glide.with(context).load(String.format("file:///android_asset/%s",prismaInfo.iconPath))
                                .placeholder(R.drawable.icon_filter_small_placehold)
                                .centerCrop()
                                .into(firstIcon);
                    }

                    if(prismaInfo1.icon!=null && prismaInfo1.iconPath.contains("http")){
                        Glide.with(context).load(prismaInfo1.iconPath)
                                .placeholder(R.drawable.icon_filter_small_placehold)
                                .centerCrop()
                                .into(secondIcon);
                    }
                    else if(prismaInfo1.icon!=null && prismaInfo1.iconPath.contains("android_asset")){
                        Glide.with(context).load(prismaInfo1.iconPath)
                                .placeholder(R.drawable.icon_filter_small_placehold)
                                .centerCrop()
                                .into(secondIcon);
                    }
                    else {
                        Glide.with(context).load(String.format("file:///android_asset/%s",prismaInfo1.iconPath))
                                .placeholder(R.drawable.icon_filter_small_placehold)
                                .centerCrop()
                                .into(secondIcon);
                    }
                }
            }
            dialogContainer = (ViewGroup) layout.findViewById(R.id.dlgcontainer);
            // Width is the full screen width in px. Height is containerHeightDp in px until showAd
            // enlarges it.
            float containerWidth = LocaleUtil.getScreenWidth(context);
            adBaseHeight = LocaleUtil.dpToPx(context,80);

            messageText = (TextView) layout.findViewById(R.id.processtextview);
            messageText.setText(processingText);
            messageText.setTextColor(textColor);

            this.adContainer = (FrameLayout) layout.findViewById(R.id.adcontainer);
            this.secondAdContainer = (ViewGroup) layout.findViewById(R.id.adcontainer1);
            ViewGroup.LayoutParams containerParams = dialogContainer.getLayoutParams();
            containerParams.width = (int) containerWidth;
            containerParams.height = LocaleUtil.dpToPx(context,containerHeightDp);
            dialogContainer.setLayoutParams(containerParams);

            String gdtPrismaAdId = FotoAdMediationDB.getGDTPrismaADID(context);
            // Without the Google build flag, loadAd only requests the GDT placement, so an empty
            // id turns ads off even after setAdEnabled(true).
            boolean hasGdtAdId = (gdtPrismaAdId!=null && gdtPrismaAdId.length()>0)?true:false;
            if(!ApplicationState._isGoogleApk && !hasGdtAdId)
                adEnabled = false;

            if (adEnabled) {
                loadAd(adContainer);
            } else {
                // With ads off, both ad slots are collapsed so only the progress area takes space.
                this.adContainer.setVisibility(View.GONE);
                this.secondAdContainer.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);

            return dialog;
        }

        /**
         * Counts a showing attempt first, then gives up if progress has already started, so a late
         * ad is counted but never shown. Any error is logged to Crashlytics and leaves the dialog
         * without an ad.
         */
        public void showAd(FotoNativeBaseWall nativeAd, FrameLayout adContainer) {
            if(adContainer==null) return;
            if (nativeAd == null) return;
            try {
                // A view can have only one parent, so a cached ad still attached to an earlier
                // dialog is detached before it is added here.
                if (nativeAd.getParent() != null) {
                    ((ViewGroup) nativeAd.getParent()).removeView(nativeAd);
                }
                // Increments the daily counter that loadAd caps at four; while launchAdShown is
                // already true, repeated calls do not count again.
                if (!launchAdShown) {
                    SharedPreferences sharedPre = context.getSharedPreferences("dialogLaunchAd", Context.MODE_PRIVATE);
                    int launchCount = sharedPre.getInt("dialog_launch_ad_count", 0);
                    sharedPre.edit().putInt("dialog_launch_ad_count", ++launchCount).apply();
                }
                // Checks the static bar of the newest dialog. launchAdShown stays false on this
                // path, so the close icon and cache release stay off.
                if (progressBar.getProgress() > 0)
                    return;

                launchAdShown = true;
                displayStartTime = System.currentTimeMillis();

                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adContainer.addView(nativeAd, flp);
                nativeAd.registerImpression(null,null);
                ViewGroup.LayoutParams containerParams = dialogContainer.getLayoutParams();
                // New height is containerHeightDp in px plus adBaseHeight, so the dialog grows by
                // exactly the ad slot.
                containerParams.height = (int) adBaseHeight + LocaleUtil.dpToPx(context,containerHeightDp);
                dialogContainer.setLayoutParams(containerParams);


                // The second container gets the same 80dp height, reserving the ad's space in the
                // layout.
                ViewGroup.LayoutParams adParams = secondAdContainer.getLayoutParams();
                adParams.height = (int)adBaseHeight;
                secondAdContainer.setLayoutParams(adParams);

                this.adContainer.setVisibility(View.VISIBLE);
                this.secondAdContainer.setVisibility(View.VISIBLE);
                dialogContainer.requestLayout();
            } catch (Throwable e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }

        /**
         * material_launch_time is written only when a load succeeds, and it drives three rules.
         * After an hour the cache is dropped; a cached ad is shown at once; with no cache, a
         * request is made only if at least 10,000 ms have passed. For example, if an ad loaded 5 s
         * ago was shown and dismissed, the next dialog gets no ad until 10 s have passed.
         */
        public void loadAd(final FrameLayout adContainer) {
            try {
                // Cleared first so a true value left by an earlier dialog does not reveal the
                // close icon or release the cache before this dialog shows its own ad.
                launchAdShown = false;
                final SharedPreferences sharedPre = context.getSharedPreferences("dialogLaunchAd", Context.MODE_PRIVATE);
                long lastLoadTime = sharedPre.getLong("material_launch_time", 0);
                long now = new Date().getTime();
                // With no saved time, lastLoadTime is 0, so both the one-hour expiry and the 10 s
                // test pass.
                if (now - lastLoadTime >= adCacheDurationMs) {
                    sharedAdView = null;
                }
                if (sharedAdView != null) {
                    showAd(sharedAdView, adContainer);
                } else if (now - lastLoadTime >= 10000) {
                    if (ApplicationState._isGoogleApk) {
                        boolean isPurchaseVersion = PurchaseVersion.isPurchaseVersion();
                        if(isPurchaseVersion)
                            return;
                        // Calendar days are compared in the default time zone. If the last
                        // successful load was on another day, both launch counters restart at 0.
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        String nowDay = sf.format(new Date(now));
                        String savedTime = sf.format(sharedPre.getLong("material_launch_time", 0));
                        if (!savedTime.equalsIgnoreCase(nowDay)) {
                            sharedPre.edit().putInt("dialog_launch_fb_ad_count", 0).apply();
                            sharedPre.edit().putInt("dialog_launch_ad_count", 0).apply();
                        }
                        int fbLaunchCount = sharedPre.getInt("dialog_launch_fb_ad_count", 0);
                        int adLaunchCount = sharedPre.getInt("dialog_launch_ad_count", 0);
                        // At most four counted showings per day; showAd increments
                        // dialog_launch_ad_count.
                        if(adLaunchCount<4) {
                            // A non-empty ytMaterialDownloadAd id takes precedence and loads
                            // through StatHelper; otherwise the placement-id path below runs.
                            String ytMaterialDownloadAd = FotoAdMediationDB.getYTMaterialDownloadAd(context);
                            if(ytMaterialDownloadAd!=null && ytMaterialDownloadAd.length()>0){
                                StatHelper.loadNativeAd(context, ytMaterialDownloadAd, IVariantFactory.NativeStyle.MATERIAL_BANNER_STYLE,new FotoNativeBaseWall.AdLoadListener() {
                                    @Override
                                    public void adLoaded(FotoNativeBaseWall nativeAdLayout) {
                                        if (nativeAdLayout != null) {
                                            // Stamps the time used by the expiry and the 10 s gap,
                                            // detaches any previous cached view, caches the new
                                            // one and shows it in this builder's container.
                                            sharedPre.edit().putLong("material_launch_time", new Date().getTime()).apply();
                                            if (sharedAdView != null && sharedAdView.getParent() != null) {
                                                ((ViewGroup) sharedAdView.getParent()).removeView(sharedAdView);
                                            }
                                            sharedAdView = nativeAdLayout;
                                            showAd(sharedAdView, adContainer);
                                        }
                                    }

                                    @Override
                                    public void adFailed() {
                                        // Clearing the flag means showMessage will not reveal the
                                        // close icon and dismiss will not release the cache.
                                        DownloadPopupDialog.launchAdShown = false;
                                        Log.e("------- ad_request", "false");
                                    }

                                    @Override
                                    public void adClicked() {}
                                });
                            }
                            else {
                                String facebookPlacementId = FotoAdMediationDB.getFBADMaterialDownloadId(context);
                                String admobDefaultPlacementId = FotoAdMediationDB.getAdmobADMaterialDownloadId(context);
                                // Only one placement id is kept. Counts 0 and 1 clear
                                // admobDefaultPlacementId, and counts 2 and 3 clear
                                // facebookPlacementId, so a count of 2 passes only the admob id.
                                if(adLaunchCount<2){
                                    admobDefaultPlacementId = "";
                                }
                                else if(adLaunchCount>1){
                                    facebookPlacementId = "";
                                }

                                String preParseAdDataString = FotoNativeBaseWall.getAdJsonString(facebookPlacementId, "", admobDefaultPlacementId);

                                FotoNativeBaseWall fotoNativeAdLayout = StatHelper.createNativeAdWall(context);
                                if (fotoNativeAdLayout != null) {
                                    fotoNativeAdLayout.setFabricEvent("a_material_download_popup");
                                    fotoNativeAdLayout.setNativeStyle(IVariantFactory.NativeStyle.MATERIAL_BANNER_STYLE);
                                    fotoNativeAdLayout.loadAd(context, new FotoNativeBaseWall.AdLoadListener() {
                                        @Override
                                        public void adLoaded(FotoNativeBaseWall nativeAdLayout) {
                                            Log.e("ad_request", "success");
                                            if (nativeAdLayout != null) {
                                                sharedPre.edit().putLong("material_launch_time", new Date().getTime()).apply();
                                                if (sharedAdView != null && sharedAdView.getParent() != null) {
                                                    ((ViewGroup) sharedAdView.getParent()).removeView(sharedAdView);
                                                }
                                                sharedAdView = nativeAdLayout;
                                                showAd(sharedAdView, adContainer);
                                            }
                                        }

                                        @Override
                                        public void adFailed() {
                                            DownloadPopupDialog.launchAdShown = false;
                                            Log.e("ad_request", "false");
                                        }

                                        @Override
                                        public void adClicked() {
                                            // Records the click for the close-time event, then
                                            // logs the seconds from display to click, but only
                                            // once an ad was shown.
                                            adClicked = true;
                                            if (displayStartTime > 0) {
                                                StaticFlurryEvent.logFabricEvent(eventName, "ClickedTime",
                                                        "" + (System.currentTimeMillis() - displayStartTime) / 1000);
                                            }
                                        }
                                    }, preParseAdDataString, false);
                                }
                            }
                        }

                    } else {
                        // Builds without the Google flag use only the GDT placement and skip both
                        // the purchase check and the daily cap.
                        String gdtPrismaAdId = FotoAdMediationDB.getGDTPrismaADID(context);
                        boolean hasGdtAdId = (gdtPrismaAdId!=null && gdtPrismaAdId.length()>0)?true:false;
                        if(hasGdtAdId){
                            final String preParseAdDataString = FotoNativeBaseWall.getAdJsonString(gdtPrismaAdId);
                            FotoNativeBaseWall fotoNativeAdLayout = StatHelper.createInlandAdWall(context);
                            if (fotoNativeAdLayout != null) {
                                fotoNativeAdLayout.setFabricEvent("a_material_download_dialog_inland");
                                fotoNativeAdLayout.loadAd(context, new FotoNativeBaseWall.AdLoadListener() {
                                    @Override
                                    public void adLoaded(FotoNativeBaseWall nativeAdLayout) {
                                        Log.e("ad_request", "success");
                                        if (nativeAdLayout != null) {
                                            // Same success steps as the other paths, writing to
                                            // the same "dialogLaunchAd" preferences read above.
                                            context.getSharedPreferences("dialogLaunchAd", Context.MODE_PRIVATE).edit().putLong("material_launch_time", new Date().getTime()).apply();
                                            if (sharedAdView != null && sharedAdView.getParent() != null) {
                                                ((ViewGroup) sharedAdView.getParent()).removeView(sharedAdView);
                                            }
                                            sharedAdView = nativeAdLayout;
                                            showAd(sharedAdView, adContainer);
                                        }
                                    }

                                    @Override
                                    public void adFailed() {
                                        DownloadPopupDialog.launchAdShown = false;
                                        Log.e("ad_request", "false");
                                    }

                                    @Override
                                    public void adClicked() {

                                    }
                                }, preParseAdDataString, false);
                            }
                        }

                    }
                }
            } catch (Throwable e) {
                // Any exception thrown while reading preferences or starting a request is logged
                // to Crashlytics and leaves the dialog without an ad.
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

}
