/*
 * Shows a swipeable gallery of the items in the group that FilterInfoManager holds as its temp
 * group, and drives one action button that buys, unlocks with coins, downloads or applies that
 * group. refreshGroup copies the group's items into filterInfos or prismaInfos, and
 * currentGroup.filterType picks which list is live: Filter and SkyFilter use filterInfos, any
 * other type uses prismaInfos. FilterPagerAdapter, the page listener, the background color
 * animator, applySelection and startCamera all read that list. A download either fetches and
 * parses a zip (filter types) or runs a timer-driven fake progress (other types), then registers
 * the group and broadcasts MaterialApi.ACTION_MATERIAL_NEW.
 */
package com.brinedor.starcamera.camera;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.StaticFlurryEvent;
import com.brinedor.comlib.ui.CircleProgressView;
import com.brinedor.coolart.R;
import com.brinedor.encourage.FEncourageActivity;
import com.brinedor.encourage.FEncourageCoinsTipView;
import com.brinedor.paintlab.FullscreenActivity;
import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.prisma.AppPayHelpr;
import com.brinedor.starcamera.FilterUseGoState;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfo;
import com.brinedor.starcamera.camera.model.FilterInfoManager;
import com.brinedor.starcamera.camera.model.FilterType;
import com.brinedor.starcamera.camera.model.ResType;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ErrorLogger;
import unnamed.LocaleUtil;
import unnamed.HttpClient;
import unnamed.UploadListener;
import unnamed.MessageEvent;
import unnamed.CoinManager;
import unnamed.ExchangeHelper;
import unnamed.PrismaInfo;
import unnamed.MaterialApi;
import unnamed.StarCameraLogger;
import unnamed.SharedPrefsHelper;
import unnamed.FilterGroupJsonParser;
import unnamed.DownloadPopupDialog;

public class FilterGalleryActivity extends FullscreenActivity implements FEncourageCoinsTipView.ExchangeListener {

    /**
     * Background colors used by initColorAnimator when an item has no color string or the string
     * fails to parse. Item i takes entry i modulo the array length, so with six entries item 7
     * reuses entry 1.
     */
    private static final int[] fallbackColors = new int[]{-9713766, -2247862, -1669263, -2529654, -7963171, -9982774};

    /**
     * Replaced in refreshGroup by FilterInfoManager's temp group; when that is null the activity
     * finishes.
     */
    private FilterGroup currentGroup = new FilterGroup();
    /**
     * Pages shown for Filter and SkyFilter groups. refreshGroup clears and refills it, and may
     * drop its first entry.
     */
    private ArrayList<FilterInfo> filterInfos = new ArrayList<>();
    /**
     * Pages for every other group type; the fake download also copies this list into the group it
     * registers.
     */
    private ArrayList<PrismaInfo> prismaInfos = new ArrayList<>();
    /**
     * Zero-based index of the selected page. It is set only when the selected position lies inside
     * the live list, and applySelection and startCamera read it to pick the item to use.
     */
    private int currentIndex = 0;
    /**
     * Chooses what applySelection does after a tap on Apply. It starts as CAMERA and onCreate
     * replaces it from the "FromGoUse" intent extra.
     */
    private FilterUseGoState useGoState = FilterUseGoState.CAMERA;

    private ViewPager viewPager;
    private FilterPagerAdapter pagerAdapter;
    private RelativeLayout mainContainer;
    private FrameLayout backButton;
    private FrameLayout downloadButton;
    private ImageView useIcon;
    private TextView useText;
    private TextView nameText;
    private TextView descText;
    private TextView numberText;
    private TextView totalNumText;
    private CircleProgressView progressView;
    private CirclePageIndicator pageIndicator;
    private TextView encourageText;
    private FrameLayout encourageContainer;

    /**
     * Never started. onPageScrolled seeks it by play time, so the background color tracks the
     * swipe position across the per-item colors.
     */
    ValueAnimator backgroundAnimator = null;
    /**
     * Forwards touches on the main container to the pager, so swipes that begin outside the
     * pager's own bounds still turn its pages.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return viewPager.dispatchTouchEvent(event);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Maps the scroll position onto the 3000 ms animator. Example: with 5 pages itemCount
            // is 4; at position 2 with offset 0.5 progress is 2.5 / 4 * 3000 = 1875 ms, between
            // the third and fourth colors. With zero or one page there is no span to map, so the
            // seek is skipped.
            int itemCount = pagerAdapter.getCount() -1;
            if (itemCount > 0) {
                int progress = (int)((position+positionOffset)/itemCount*3000);
                if (backgroundAnimator != null ) {
                    backgroundAnimator.setCurrentPlayTime(progress);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The size checks ignore positions beyond the live list, so currentIndex then keeps
            // its previous value.
            if (currentGroup.filterType == FilterType.Filter || currentGroup.filterType == FilterType.SkyFilter) {
                if (filterInfos.size() > position) {
                    currentIndex = position;
                    updatePageCounter(currentIndex, filterInfos.size());
                }
            } else {
                if (prismaInfos.size() > position) {
                    currentIndex = position;
                    updatePageCounter(currentIndex, prismaInfos.size());
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    DownloadPopupDialog downloadDialog = null;

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Purchase is offered only when the group needs buying and none of these is owned: its
            // own sku, the all-buy product, or ad removal. Otherwise a group already known to
            // FilterInfoManager is applied. A group that can still be unlocked with coins goes to
            // startUnlock, and anything else starts downloading.
            if ((currentGroup == null || currentGroup.needBuy) && (!SharedPrefsHelper.isPurchased(currentGroup.skuId) && (!SharedPrefsHelper.isPurchased(AppPayHelpr.getAllBuyProductId(FilterGalleryActivity.this)) && (!ApplicationState.isAdRemoved())))) {
                startPurchase();
            } else {
                if (FilterInfoManager.getInstance().isGroupExistById(currentGroup.groupId)) {
                    applySelection();
                } else {
                    if (canUnlockWithCoins()) {
                        startUnlock();
                    } else {
                        startGroupDownload();
                    }
                }
            }
        }
    };

    /**
     * Created once in refreshGroup with the first group's sku. onActivityResult routes billing
     * results to it, and onDestroy releases it.
     */
    AppPayHelpr payHelper;

    /**
     * Percent for the fake download. The main thread adds 10 per tick, and the completion branch
     * resets it to 0 so a later download starts from scratch.
     */
    private int fakeProgress = 0;
    /**
     * Created while the activity is constructed, so it posts to the main thread. Timer tasks run
     * on the Timer's own thread and send all view work through it.
     */
    private Handler handler = new Handler();
    /**
     * Single timer for every fake-progress tick. onDestroy cancels it, after which it accepts no
     * more tasks.
     */
    private Timer timer = new Timer();

    // Simulates download progress for prisma groups, then registers the group as downloaded.
    class FilterProgressTask extends TimerTask {

        @Override
        public void run() {
            // The count is read on the timer thread and the update runs on the main thread. Each
            // tick below 100 adds 10 and schedules the next tick, so 100 is reached after ten 300
            // ms ticks (about 3 seconds). The eleventh tick then takes the completion branch.
            if (fakeProgress < 100) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fakeProgress += 10;
                        if (downloadDialog != null) {
                            downloadDialog.setProgress(fakeProgress);
                        }
                        progressView.setProgress(fakeProgress);
                        scheduleFakeProgress();
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadDialog != null) {
                            downloadDialog.setCancelable(true);
                            // The dialog is dismissed only while launchAdShown is still false;
                            // showDownloadDialog resets that flag for each download. Otherwise the
                            // dialog stays up, now cancelable, and only shows the completion
                            // message.
                            if (!DownloadPopupDialog.launchAdShown) {

                                try {
                                    if (downloadDialog.canShow(FilterGalleryActivity.this)) {
                                        downloadDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.log("download dialog", e.toString());
                                    StaticFlurryEvent.logFabricEvent("material_download",
                                            "DismissError", e.getMessage());
                                }
                            }
                        }
                        if (downloadDialog != null) {
                            downloadDialog.showMessage("Congratulations! Download completed. ", true);
                        }
                        progressView.setVisibility(View.INVISIBLE);
                        fakeProgress = 0;

                        // Builds a fresh, unlocked group from the current group's metadata and the
                        // prisma items already held, and marks it ONLINE. After registration,
                        // isGroupExistById finds it, so the next tap applies instead of
                        // downloading.
                        FilterGroup group = new FilterGroup();
                        group.groupName = currentGroup.groupName;
                        group.groupName_cn = currentGroup.groupName_cn;
                        group.groupName_tw = currentGroup.groupName_tw;
                        group.bigIcon = currentGroup.bigIcon;
                        group.minVer = currentGroup.minVer;
                        group.needRate = false;
                        group.groupId = currentGroup.groupId;
                        group.needBuy = false;
                        group.filterType = currentGroup.filterType;
                        group.smallIcon = currentGroup.smallIcon;
                        group.prismaInfos.addAll(prismaInfos);
                        group.resType = ResType.ONLINE;
                        FilterInfoManager.getInstance().addCommonGroup(group);
                        sendFilterBroadcast();

                        // Switches the button to its applied look: no icon, black text and the
                        // filled background.
                        updateActionButton(false, false, false, getResources().getString(R.string.apply));
                        downloadButton.setBackgroundResource(R.drawable.bg_download_btn_fill);

                    }
                });
            }
        }
    }

    private FilterProgressTask progressTask;

    /**
     * A new task is made each time because a TimerTask cannot be scheduled twice. Each call queues
     * exactly one tick 300 ms ahead.
     */
    private  void scheduleFakeProgress() {
        progressTask = new FilterProgressTask();
        timer.schedule(progressTask, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_gallery);

        // Registration is what lets onMessageEvent receive price events; a failure here is ignored
        // and the screen still works without them.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

        Intent intent = getIntent();
        if (intent != null) {
            useGoState = FilterUseGoState.getStateWithStr(intent.getStringExtra("FromGoUse"));
        }

        useText = (TextView) findViewById(R.id.filter_use_text);
        useIcon = (ImageView) findViewById(R.id.filter_use_icon);
        numberText = (TextView) findViewById(R.id.txt_number);
        // The counters stay hidden until updatePageCounter first runs.
        numberText.setVisibility(View.INVISIBLE);
        totalNumText = (TextView)findViewById(R.id.tv_total_num);
        totalNumText.setVisibility(View.INVISIBLE);


        mainContainer = (RelativeLayout) findViewById(R.id.maincontainer);
        mainContainer.setOnTouchListener(touchListener);

        backButton = (FrameLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameText = (TextView) findViewById(R.id.tv_name);
        descText = (TextView) findViewById(R.id.tv_desc);

        progressView = (CircleProgressView) findViewById(R.id.circle_progress);

        encourageText = (TextView) findViewById(R.id.txt_encourage);
        encourageText.setText(getString(R.string.fe_unlock_for_free));

        encourageContainer = (FrameLayout) findViewById(R.id.encourage_container);
        encourageContainer.setVisibility(View.GONE);
        encourageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUnlock();
            }
        });

        downloadButton = (FrameLayout) findViewById(R.id.btn_download);

        downloadButton.setOnClickListener(downloadClickListener);


        viewPager = (ViewPager) findViewById(R.id.pager_content);
        pagerAdapter = new FilterPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(40);
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        pageIndicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        pageIndicator.setViewPager(viewPager);
        // The listener is given to the indicator rather than the pager: CirclePageIndicator
        // installs itself as the pager's page-change listener and forwards events to this one.
        pageIndicator.setOnPageChangeListener(pageChangeListener);

        // Must run before the name and animator setup below, because both read currentGroup and
        // the filled lists.
        refreshGroup();

        if (currentGroup != null) {
            String showName = currentGroup.groupName;
            // Picks the name for the device locale, falling back to the default name for any other
            // language.
            if (LocaleUtil.isSimplifiedChinese()) {
                showName = currentGroup.groupName_cn;
            } else if (LocaleUtil.isTraditionalChinese()) {
                showName = currentGroup.groupName_tw;
            }

            nameText.setText(showName);
            pagerAdapter.notifyDataSetChanged();
            // Runs after notifyDataSetChanged, because it sizes its color array from the adapter's
            // current count.
            initColorAnimator();
        }

    }

    /**
     * Builds one color keyframe per page from the items' color strings. The keyframes are spread
     * evenly over the 3000 ms duration that onPageScrolled maps page positions onto.
     */
    private void initColorAnimator() {
        if (backgroundAnimator == null) {
            // Targets the container's backgroundColor property and starts from one color;
            // setIntValues below replaces it when there are pages.
            backgroundAnimator = ObjectAnimator.ofInt(mainContainer, "backgroundColor",
                    Color.parseColor("#FF8019"));
        }

        int count = pagerAdapter.getCount();
        int[] values = new int[count];
        for (int i = 0; i < count; ++i) {
            String colorStr;

            // Reads filterInfos when it has items and prismaInfos otherwise. Entries stay 0 when
            // neither list has items.
            if (filterInfos != null && filterInfos.size() > 0) {
                colorStr = filterInfos.get(i).mColor;
                if (colorStr != null) {
                    try {
                        values[i] = Color.parseColor(colorStr);
                    } catch (Exception e) {
                        values[i] = fallbackColors[i % fallbackColors.length];
                    }
                } else {
                    values[i] = fallbackColors[i % fallbackColors.length];
                }
            } else if (prismaInfos != null && prismaInfos.size() > 0) {
                colorStr = prismaInfos.get(i).color;
                if (colorStr != null) {
                    try {
                        values[i] = Color.parseColor(colorStr);
                    } catch (Exception e) {
                        values[i] = fallbackColors[i % fallbackColors.length];
                    }
                } else {
                    values[i] = fallbackColors[i % fallbackColors.length];
                }
            }

        }
        // With no pages the animator keeps the single starting value it was created with.
        if (values.length > 0) {
            backgroundAnimator.setIntValues(values);
        }
        // ArgbEvaluator blends each color channel separately rather than interpolating the packed
        // int. LinearInterpolator keeps play time proportional to scroll distance, so equal swipes
        // move equally through the colors.
        backgroundAnimator.setEvaluator(new ArgbEvaluator());
        backgroundAnimator.setInterpolator(new LinearInterpolator());
        // Must match the 3000 factor in onPageScrolled, or the last page would not land on the
        // last color.
        backgroundAnimator.setDuration(3000);
        // Because play time is set by hand rather than by running the animator, the container is
        // invalidated on each update so the new background gets drawn.
        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mainContainer != null) {
                    mainContainer.invalidate();
                }
            }
        });
    }



    /**
     * Creates a new non-cancelable dialog for each download and resets launchAdShown. The ad is
     * enabled only when asked for and ads have not been removed. The completion and failure paths
     * turn cancelling back on.
     */
    private void showDownloadDialog(boolean shouldShowAd,FilterGroup group) {
        if (downloadDialog != null) {
            downloadDialog = null;
        }
        DownloadPopupDialog.launchAdShown = false;
        boolean localBool = ApplicationState.isAdRemoved();

        downloadDialog = new DownloadPopupDialog.Builder(this)
                .setTextColor(-11293917)
                .setReachedBarColor(-11293917)
                .setProgressTextColor(-11293917)
                .setAdEnabled(shouldShowAd && !localBool)
                .setFilterGroup(group)
                .build();
        downloadDialog.showMessage("Downloading", false);
        downloadDialog.setCanceledOnTouchOutside(false);

        downloadDialog.setCancelable(false);

        downloadDialog.show();
    }

    /**
     * Set when the user asks to unlock and cleared by startPurchase. onResume shows the coins tip
     * only while it is set, for example on returning from the encourage screen with enough coins.
     */
    private boolean encourageClicked = false;
    /**
     * Shows the coins tip in place when the encourage container is visible and the balance covers
     * unlockCost. Otherwise it logs the click and opens FEncourageActivity, where coins can be
     * earned.
     */
    private void startUnlock() {
        encourageClicked = true;
        if (encourageContainer.getVisibility() == View.VISIBLE
            && CoinManager.getInstance().getCoinCount(this) >= CoinManager.unlockCost) {
            showCoinsTip();
        } else {
            ExchangeHelper.logUnlockClick(canUnlockWithCoins(), false);
            ExchangeHelper.logOpenEncourage();
            startActivity(new Intent(this, FEncourageActivity.class));
        }
    }

    /**
     * True only when the group name has not been unlocked yet, CoinManager has unlocking enabled,
     * and ads have not been removed. Unlocks are keyed by group name, not id.
     */
    private boolean canUnlockWithCoins() {
        boolean canUnlock = !SharedPrefsHelper.isUnlocked(currentGroup.groupName) && CoinManager.getInstance().isUnlockEnabled(this);

        if (canUnlock && ApplicationState.isAdRemoved()) {
            canUnlock = false;
        }

        return canUnlock;
    }

    /**
     * Shows a one-based counter. Example: index 0 of 8 shows "1" and " / 8". View errors are
     * caught and only printed.
     */
    private void updatePageCounter(int currentNumber, int totalNumber) {

        try {
            numberText.setVisibility(View.VISIBLE);
            numberText.setText(String.valueOf(currentNumber + 1));
            totalNumText.setVisibility(View.VISIBLE);
            totalNumText.setText(" / " + String.valueOf(totalNumber));

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * notDownloaded (used for paid groups not yet owned) gives white text, with the icon hidden
     * when unlocking is offered or the lock icon otherwise. Else shouldDownload gives a lock or
     * download icon, and the title becomes "GET NOW" when unlocking is offered. With both false
     * the button shows the applied look. The title is always set first.
     */
    private void updateActionButton(boolean shoundShowUnlock, boolean notDownloaded, boolean shouldDownload, String title) {
        try {
            useText.setText(title);
            if (notDownloaded) {
                if (shoundShowUnlock) {
                    useIcon.setVisibility(View.GONE);
                    useText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    useIcon.setVisibility(View.VISIBLE);
                    useIcon.setBackgroundResource(R.drawable.fe_lock);
                    useText.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                if (shouldDownload) {
                    useIcon.setVisibility(View.VISIBLE);
                    useIcon.setBackgroundResource(shoundShowUnlock ? R.drawable.fe_lock : R.drawable.fe_download);
                    useText.setTextColor(getResources().getColor(R.color.white));
                    if (shoundShowUnlock) {
                        useText.setText("GET NOW");
                    }
                } else {
                    useIcon.setVisibility(View.GONE);
                    useText.setTextColor(getResources().getColor(R.color.black));
                    downloadButton.setBackgroundResource(R.drawable.bg_download_btn_fill);
                }
            }
        } catch ( Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the temp group and then sets, in order, the action button, the description and the
     * live item list. Any exception is printed and stops the refresh at that point.
     */
    private void refreshGroup() {
        try {
            currentGroup = FilterInfoManager.getInstance().getTempGroup();
            if (currentGroup != null) {
                if (payHelper == null) {
                    payHelper = new AppPayHelpr(this, currentGroup.skuId);
                }
                if ((currentGroup.needBuy) && (!SharedPrefsHelper.isPurchased(currentGroup.skuId)&&!SharedPrefsHelper.isPurchased(AppPayHelpr.getAllBuyProductId(this)))) {
                    // A non-null payEvent means a price event has arrived through onMessageEvent.
                    // Then the button changes only if payHelper reports the sku as purchased,
                    // becoming Apply or Download; otherwise the label stays as it was.
                    if (payEvent != null) {
                        if (payHelper.isPurchased(currentGroup.skuId)) {
                            if (FilterInfoManager.getInstance().isGroupExistById(currentGroup.groupId)) {
                                updateActionButton(false, false, false, getResources().getString(R.string.apply));
                            } else {
                                updateActionButton(false, false, true, getResources().getString(R.string.download));
                            }
                        }
                    } else {
                        if (payHelper == null) {
                            payHelper = new AppPayHelpr(this, currentGroup.skuId);
                        }
                        // Uses the cached price when present. Otherwise it requests one and shows
                        // "??" until a later refresh, such as the one onMessageEvent runs, can
                        // show the real price.
                        String payPrice = AppPayHelpr.getCachedPrice(getApplicationContext(),currentGroup.skuId);
                        if (payPrice == null || payPrice.length() <= 0) {
                            AppPayHelpr.fetchPrice(getApplicationContext(),currentGroup.skuId);
                            payPrice = "??";
                        }
                        String textTitle = "Get it for "+payPrice;
                        updateActionButton(canUnlockWithCoins(), true, true, textTitle);
                    }
                } else {
                    // Free or already-owned groups show Apply once downloaded and Download before
                    // that, with the unlock offer decided by canUnlockWithCoins.
                    if (FilterInfoManager.getInstance().isGroupExistById(currentGroup.groupId)) {
                        updateActionButton(false, false, false, getResources().getString(R.string.apply));
                    } else {
                        updateActionButton(canUnlockWithCoins(), false, true, getResources().getString(R.string.download));
                    }
                }

                String showBottomDescription = currentGroup.description;

                if (LocaleUtil.isTraditionalChinese()) {
                    showBottomDescription = currentGroup.description_tw;
                } else if (LocaleUtil.isSimplifiedChinese()) {
                    showBottomDescription = currentGroup.description_cn;
                }
                descText.setText(showBottomDescription);
                if (currentGroup.filterType == FilterType.Filter || currentGroup.filterType == FilterType.SkyFilter) {
                    if (currentGroup.filterInfos != null) {
                        filterInfos.clear();
                        filterInfos.addAll(currentGroup.filterInfos);
                        // The first filter is dropped when it lacks a name, a Chinese name or an
                        // icon, or when either name equals the literals checked here. The gallery
                        // then pages only through the remaining filters.
                        FilterInfo firstFilter = filterInfos.get(0);
                        if (firstFilter.name == null || firstFilter.name.isEmpty() || firstFilter.name.equalsIgnoreCase("Origin") ||
                                firstFilter.name_cn == null || firstFilter.name_cn.isEmpty() || firstFilter.name_cn.equalsIgnoreCase("原图") ||
                                firstFilter.icon == null || firstFilter.icon.isEmpty()) {
                            filterInfos.remove(0);
                        }
                        // Runs after the trim, so the total counts only the filters actually
                        // paged.
                        updatePageCounter(currentIndex, filterInfos.size());
                    }
                } else {
                    if (currentGroup.prismaInfos != null) {
                        prismaInfos.clear();
                        prismaInfos.addAll(currentGroup.prismaInfos);
                        updatePageCounter(currentIndex, prismaInfos.size());
                    }
                }
            } else {
                // With no temp group there is nothing to show, so the activity closes.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the group has a zip URL. It shows the dialog, waits 300 ms on the handler,
     * then downloads the archive for filter types or runs the fake progress for other types.
     */
    private void startGroupDownload() {
        if (currentGroup != null && currentGroup.groupZipUrl != null && !currentGroup.groupZipUrl.isEmpty()) {

            showDownloadDialog(true, currentGroup);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentGroup.filterType == FilterType.Filter || currentGroup.filterType == FilterType.SkyFilter) {
                        final HttpClient httpClient = new HttpClient();
                        httpClient.setTimeout(300000);
                        httpClient.get(PrismaApplication.context, currentGroup.groupZipUrl, new UploadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(long loaded, long total) {
                                // Example: 512000 of 1024000 bytes gives a fraction of 0.5 and a
                                // percent of 50, which goes to both the dialog and the circular
                                // progress view.
                                float fraction = loaded / (float)total;
                                Log.i("FilterGalleryActivity","progress:" + String.valueOf(fraction));

                                int percent = (int)(fraction * 100);

                                try {
                                    if (downloadDialog != null) {
                                        downloadDialog.setProgress((percent));
                                    }
                                    Log.i("FilterGalleryActivity","progress:" + String.valueOf(percent) + "%");
                                    progressView.setProgress(percent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, byte[] responseBody) {
                                if (responseBody != null) {
                                    try {

                                        // Example: group id 12 gives the key "filterGroup_12" for
                                        // the parsed archive.
                                        String cacheKey = String.format("filterGroup_%d", currentGroup.groupId);

                                        // The parsed group brings its filters from the archive.
                                        // Names, icons, version, id and type are copied from
                                        // currentGroup, and it is marked new and not requiring
                                        // purchase before registration.
                                        FilterGroup group = FilterGroupJsonParser.loadGroupFromArchive(responseBody, cacheKey);
                                        group.groupName = currentGroup.groupName;
                                        group.groupName_cn = currentGroup.groupName_cn;
                                        group.groupName_tw = currentGroup.groupName_tw;
                                        group.bigIcon = currentGroup.bigIcon;
                                        group.minVer = currentGroup.minVer;
                                        group.needRate = false;
                                        group.isNew = true;
                                        group.groupId = currentGroup.groupId;
                                        group.needBuy = false;
                                        group.filterType = currentGroup.filterType;
                                        FilterInfoManager.getInstance().addCommonGroup(group);
                                        sendFilterBroadcast();

                                        updateActionButton(false, false, false, getResources().getString(R.string.apply));
                                        if (downloadDialog != null) {
                                            downloadDialog.setCancelable(true);
                                            if (!DownloadPopupDialog.launchAdShown) {
                                                try {
                                                    if (downloadDialog.canShow(FilterGalleryActivity.this)) {
                                                        downloadDialog.dismiss();
                                                    }
                                                } catch (Exception e) {
                                                    ErrorLogger.log("download dialog", e.toString());
                                                    StaticFlurryEvent.logFabricEvent("material_download",
                                                            "DismissError", e.getMessage());
                                                }
                                            }
                                        }
                                        if (downloadDialog != null) {
                                            downloadDialog.showMessage("Congratulations! Download completed. ", true);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A parse failure reuses the failure path, so the dialog
                                        // shows the failure message and becomes cancelable.
                                        onFailure(statusCode, null);
                                    } finally {
                                        // Runs whether or not parsing succeeded, so the spinner is
                                        // always hidden. Listeners are told to reload materials
                                        // only once the group was added, above.
                                        progressView.setVisibility(View.INVISIBLE);
                                        downloadButton.setBackgroundResource(R.drawable.bg_download_btn_fill);

                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String responseBody) {


                                // Hides the spinner and lets the user close the dialog. The button
                                // keeps its download state, so another tap retries the download.
                                progressView.setVisibility(View.INVISIBLE);

                                if (downloadDialog != null) {
                                    downloadDialog.setCancelable(true);
                                    downloadDialog.showMessage("Download Failed!", true);
                                }

                            }
                        });

                    } else {
                        scheduleFakeProgress();
                    }
                }
            }, 300);

        }
    }

    /**
     * Called from the coins tip. The group is marked unlocked before coins are spent and the
     * screen refreshed, so canUnlockWithCoins is false and the button drops its unlock offer. The
     * toast shows the cost and the remaining balance.
     */
    @Override
    public void onExchange() {
        try {
            ExchangeHelper.logExchange(currentGroup.groupName);
            SharedPrefsHelper.setUnlocked(currentGroup.groupName);
            CoinManager.getInstance().spendCoins(this);
            refreshGroup();
            Toast.makeText(FilterGalleryActivity.this, String.format(getString(R.string.fe_exchange_tip), CoinManager.unlockCost, CoinManager.getInstance().getCoinCount(FilterGalleryActivity.this)), Toast.LENGTH_SHORT).show();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages follow the live list chosen by currentGroup.filterType. Each position gets a new
     * FilterGalleryItemView, and the view itself serves as the page key.
     */
    class FilterPagerAdapter extends PagerAdapter {
        private Context context;

        public FilterPagerAdapter(Context context) {
            super();
            if (context != null) {
                this.context = context;
            }
        }

        @Override
        public int getCount() {
            int num = 0;
            // A null group counts prismaInfos, as does any type other than Filter and SkyFilter.
            if (currentGroup != null && (currentGroup.filterType == FilterType.Filter || currentGroup.filterType == FilterType.SkyFilter)) {
                if (filterInfos != null) {
                    num = filterInfos.size();
                }
            } else {
                if (prismaInfos != null) {
                    num = prismaInfos.size();
                }
            }
            return num;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;

            // Each page is built fresh from the item at its position and added to the container
            // before being returned.
            if (currentGroup.filterType == FilterType.Filter || currentGroup.filterType == FilterType.SkyFilter) {
                FilterInfo info = filterInfos.get(position);

                FilterGalleryItemView itemView = new FilterGalleryItemView(container.getContext(), null);
                itemView.filldataWithFilter(info);

                container.addView(itemView);

                view = itemView;
            } else {
                PrismaInfo info = prismaInfos.get(position);

                FilterGalleryItemView itemView = new FilterGalleryItemView(container.getContext(), null);
                itemView.filldataWithPrisma(info);

                container.addView(itemView);

                view = itemView;
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view of the page being destroyed.
            if (filterInfos != null) {
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            } else {
                container.removeAllViews();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Matches because instantiateItem returns the added view itself as the page's key.
            return view == o;
        }
    }

    /**
     * Tells other components that a new material exists; both download paths call it right after
     * adding the group to FilterInfoManager.
     */
    private void sendFilterBroadcast() {
        sendBroadcast(new Intent(MaterialApi.ACTION_MATERIAL_NEW));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and clearing the handler stops pending fake-progress ticks and the
        // delayed download start from touching views after destruction.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (payHelper != null) {
            payHelper.destroy();
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results go to payHelper first; super sees the result only when payHelper does
        // not handle it.
        if (payHelper != null && !payHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant, applySelection runs again, now finds the permission granted and starts the
        // camera. On denial the screen stays open with a toast.
        if (requestCode == REQ_CODE_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applySelection();
            } else {
                Toast.makeText(this, "Permission denied!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads the temp group and refreshes the pages for the group carried by the new launch.
        super.onNewIntent(intent);
        refreshGroup();
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning with coins enough for a nonzero unlockCost, after the user asked to
        // unlock, the tip is shown right away.
        if (canUnlockWithCoins() && CoinManager.getInstance().getCoinCount(this) >= CoinManager.unlockCost && CoinManager.unlockCost != 0 && encourageClicked) {
            showCoinsTip();
        }
    }

    FEncourageCoinsTipView coinsTipView;
    /**
     * Reuses one tip view. It is detached from any current parent before being added again, since
     * Android refuses to add a view that already has a parent.
     */
    private void showCoinsTip() {
        if (coinsTipView != null) {
            if (coinsTipView.getParent() != null) {
                ((ViewGroup)coinsTipView.getParent()).removeView(coinsTipView);
            }
        } else {
            coinsTipView = new FEncourageCoinsTipView(this);
        }
        coinsTipView.setLisenter(this);
        // The tip covers the whole container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainContainer.addView(coinsTipView,params);
    }

    /**
     * SelectedGroupId is always put in the result, and SelectedInfoId only when currentIndex is
     * inside the live list. FINISH and EDIT return the result and close; CAMERA opens the camera,
     * asking for the permission first on Android 6.0 and later. Any other state leaves the
     * activity open.
     */
    private void applySelection() {
        Intent result = new Intent();
        if (currentGroup.filterType == FilterType.Filter || currentGroup.filterType == FilterType.SkyFilter) { //filter
            if (filterInfos != null && currentIndex < filterInfos.size()) {
                FilterInfo info = filterInfos.get(currentIndex);
                result.putExtra("SelectedInfoId", info.id);
                result.putExtra("SelectedGroupId", currentGroup.groupId);

            } else {
                result.putExtra("SelectedGroupId", currentGroup.groupId);
            }
        } else { //prisma
            if (prismaInfos != null && currentIndex < prismaInfos.size()) {
                PrismaInfo info = prismaInfos.get(currentIndex);
                result.putExtra("SelectedInfoId", info.id);
                result.putExtra("SelectedGroupId", currentGroup.groupId);
            } else {
                result.putExtra("SelectedGroupId", currentGroup.groupId);
            }
        }

        if (useGoState == FilterUseGoState.FINISH) {
            setResult(RESULT_OK, result);
            finish();
        } else if (useGoState == FilterUseGoState.CAMERA) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                startCamera();
            }else{
                int hasCameraPermission = ContextCompat.checkSelfPermission(FilterGalleryActivity.this, Manifest.permission.CAMERA);
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FilterGalleryActivity.this,new String[]{Manifest.permission.CAMERA},REQ_CODE_CAMERA);
                } else {
                    startCamera();
                }
            }
        } else if (useGoState == FilterUseGoState.EDIT) {
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult to resume applySelection.
     */
    static final int REQ_CODE_CAMERA = 199;
    /**
     * Logs the chosen item, opens ActivityCameraNew with the same ids applySelection would return,
     * and closes this screen. With currentIndex out of range nothing happens.
     */
    void startCamera() {

        if (currentGroup.filterType == FilterType.Filter || currentGroup.filterType == FilterType.SkyFilter) {
            if (filterInfos != null && currentIndex < filterInfos.size()) {
                FilterInfo info = filterInfos.get(currentIndex);
                StarCameraLogger.logFilterSquareClicked("FilterName",info.name);
                Intent intent = new Intent(this, ActivityCameraNew.class);
                intent.putExtra("SelectedInfoId",info.id);
                intent.putExtra("SelectedGroupId", currentGroup.groupId);
                startActivity(intent);
                finish();
            }
        } else {
            if (prismaInfos != null && currentIndex < prismaInfos.size()) {
                PrismaInfo info = prismaInfos.get(currentIndex);
                StarCameraLogger.logFilterSquareClicked("FilterName",info.name);
                Intent intent = new Intent(this, ActivityCameraNew.class);
                intent.putExtra("SelectedInfoId",info.id);
                intent.putExtra("SelectedGroupId", currentGroup.groupId);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Clears encourageClicked so onResume does not pop the coins tip after the billing flow
     * returns. The purchase starts only if payHelper exists, and errors are printed.
     */
    void startPurchase() {
        try {
            ExchangeHelper.logUnlockClick(canUnlockWithCoins(), true);
            encourageClicked = false;
            if (payHelper != null) {
                payHelper.purchase(this, currentGroup.skuId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Latest price event. Once it is set, refreshGroup's paid branch waits for payHelper to report
     * the purchase instead of showing a price.
     */
    MessageEvent payEvent;

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void onMessageEvent(MessageEvent event) {
        // Only events whose message equals productPriceKey, ignoring case, count. They run on the
        // main thread, so refreshGroup can update views directly.
        if (event.message.compareToIgnoreCase(AppPayHelpr.productPriceKey) == 0) {
            payEvent = event;
            refreshGroup();
        }
    }
}
