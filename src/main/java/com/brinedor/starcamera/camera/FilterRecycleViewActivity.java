/*
 * Shows filter groups in a scrolling list whose header title shrinks and fades as the list
 * scrolls, and opens a filter gallery for the tapped group. On the first resume it fills one
 * shared group list: first from the filter manager's common groups, then from cached or downloaded
 * groups inserted at the front. A loading dialog stays up for a fixed delay before the list and
 * native ad are pushed to the adapter. The `firstRun` flag holds back adapter updates and ads
 * until that delay has passed. Results from the gallery are either forwarded to the caller or used
 * to refresh the list. Unlock requests go through a coins tip view, and a confirmed exchange
 * spends coins.
 */
package com.brinedor.starcamera.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.FotoAdFactory;
import com.brinedor.coolart.R;
import com.brinedor.encourage.FEncourageCoinsTipView;
import com.brinedor.fotovariant.nativeAds.FotoNativeBaseWall;
import com.brinedor.paintlab.FullscreenActivity;
import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.prisma.AppPayHelpr;
import com.brinedor.starcamera.FilterUseGoState;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfoManager;
import com.brinedor.starcamera.commonview.FilterLandView;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AnalyticsHelper;
import unnamed.CoinManager;
import unnamed.ErrorLogger;
import unnamed.ExchangeHelper;
import unnamed.FilterGroupJsonParser;
import unnamed.FilterListAdapter;
import unnamed.HttpClient;
import unnamed.JsonResponseHandler;
import unnamed.LocaleUtil;
import unnamed.MaterialApi;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import unnamed.ProgressHudDialog;
import unnamed.SharedPrefsHelper;
import com.nineoldandroids.view.ViewHelper;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

/**
 * Also receives scroll callbacks for the collapsing header and the coin-unlock callbacks from the
 * tip view and the filter view.
 */
public class FilterRecycleViewActivity  extends  FullscreenActivity implements FEncourageCoinsTipView.CoinsTipListener, FilterLandView.UnlockListener,ObservableScrollViewCallbacks {


    private ObservableRecyclerView recyclerView;

    private FilterListAdapter adapter;

    /**
     * Backing list shared by the load methods, `addGroups` and `refreshList`; the adapter is
     * handed this list only once `firstRun` is false.
     */
    private ArrayList<FilterGroup> groups = new ArrayList<FilterGroup>();

    /**
     * Parsed from the `FROM_GO_USE_EXTRA` intent extra and defaulting to CAMERA. It is passed on
     * to the gallery and decides in `onActivityResult` whether a gallery result closes this
     * screen.
     */
    private FilterUseGoState useGoState = FilterUseGoState.CAMERA;
    /**
     * Stays true until the delayed runnable in `onResume` runs; while it is true, `refreshList`
     * and `showAd` leave the adapter untouched.
     */
    private boolean firstRun = true;
    private Handler handler = new Handler();
    private ProgressHudDialog loadingDialog;

    private AppPayHelpr payHelper;
    public static String FROM_GO_USE_EXTRA = "FROMGOUSE";

    private RelativeLayout mainContainer = null;
    FEncourageCoinsTipView coinsTipView;

    /**
     * Click positions are shifted down by one before indexing `groups`, so position 1 opens
     * `groups[0]`. The gallery is started even if the group has no filter infos; in that case no
     * temp group is set on the manager. Request code 120 is the one `onActivityResult` checks.
     */
    private  FilterListAdapter.OnItemClickListener itemClickListener = new FilterListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Log.v("FilterRecycleViewAC", "onItemClick positoin:" + String.valueOf(position-1));
            FilterGroup group;
            if (groups != null && groups.size() > position - 1) {
                group = groups.get(position-1);
                if (group != null && group.filterInfos != null) {
                    FilterInfoManager.getInstance().setTempGroup(group);
                    AnalyticsHelper.logEvent(PrismaApplication.context, "FilterSqure_GroupName", String.valueOf(group.groupId) + "_" + group.groupName);
                }
                try {
                    Intent intent = new Intent(FilterRecycleViewActivity.this, FilterGalleryActivity.class);
                    intent.putExtra("FromGoUse", useGoState.toString());
                    startActivityForResult(intent, 120);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Unlock code stored by `onUnlock` and spent by `onExchangeConfirmed`, which then clears it.
     */
    String pendingExchangeCode = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_recycle_view);

        flexibleSpace = findViewById(R.id.flexible_space);
        navbarLayout = (FrameLayout) findViewById(R.id.ly_navbar);
        navShadow = findViewById(R.id.nav_shadow);
        dividerLine = findViewById(R.id.divider_line);

        preLayout = (FrameLayout) findViewById(R.id.layout_pre);
        titleView = (TextView) findViewById(R.id.tx_title);
        smallTitleView = (TextView) findViewById(R.id.tv_small_title);

        preLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mainContainer = (RelativeLayout) findViewById(R.id.maincontainer);

        recyclerView = (ObservableRecyclerView) findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        recyclerView.setScrollViewCallbacks(this);


        View headerView = LayoutInflater.from(this).inflate(R.layout.view_header_recycler,null);


        // The header view is given to the adapter, which is why the click listener offsets
        // positions by one.
        adapter = new FilterListAdapter(this, null,headerView);

        adapter.setClickListener(this.itemClickListener);

        recyclerView.setAdapter(adapter);

        String fromGoUse = this.getIntent().getStringExtra(FROM_GO_USE_EXTRA);

        if (fromGoUse != null) {
            this.useGoState = FilterUseGoState.getStateWithStr(fromGoUse);
        }


        payHelper = new AppPayHelpr(this);

        flexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_height);

        // Posted so the navbar has been measured; the flexible space is made as tall as the header
        // space plus the navbar height.
        navbarLayout.post(new Runnable() {
            @Override
            public void run() {
                int navbarHeight = navbarLayout.getHeight();
                int flexibleHeight = flexibleSpaceHeight + navbarHeight;
                flexibleSpace.getLayoutParams().height = flexibleHeight;
            }
        });

        // Runs once the title has a layout, so the first header transform uses real widths instead
        // of zero.
        ScrollUtils.addOnGlobalLayoutListener(titleView, new Runnable() {
            @Override
            public void run() {
                updateHeaderForScroll(recyclerView.getCurrentScrollY());
            }
        });



        updatePremiumButton = (Button)findViewById(R.id.btn_update_premium);
        updatePremiumButton.setVisibility(View.GONE);
        updatePremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBuyAll();
            }
        });


    }

    /**
     * Ignored before the first delayed refresh or while finishing; any `Throwable` from the
     * adapter is logged rather than thrown.
     */
    public void showAd(FotoNativeBaseWall ad) {
        try {
            if (!isFinishing() && !firstRun) {
                adapter.setNativeAd(ad);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            // Only one dialog is created at a time; cancelling it routes through
            // `dismissLoadingDialog`, which clears the reference so a later call can show a new
            // one.
            loadingDialog = ProgressHudDialog.show(this, "", true, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissLoadingDialog();
                }
            }, false);
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First resume: both loads fill `groups` while `refreshList` is still a no-op. The delayed
        // runnable then dismisses the dialog, ends `firstRun` and pushes everything to the
        // adapter. The wait is 100 ms when ads are removed and 2000 ms otherwise. Download results
        // that arrive after the delay refresh the adapter themselves.
        if (firstRun) {
            showLoadingDialog();
            loadCommonGroups();
            loadDownloadGroups();
            final int delay = ApplicationState.isAdRemoved() ? 100 : 2000;
            handler.postDelayed(new Runnable() {
                public void run() {
                    dismissLoadingDialog();
                    firstRun = false;
                    FotoAdFactory.albumNativeAdDatas = null;
                    refreshList();
                }
            }, delay);
        } else {
            // Later resumes only reload the shared filter-lab ad view and hand it to the adapter;
            // the groups are not reloaded.
            if (FotoAdFactory.filterLabAdView != null) {
                FotoAdFactory.filterLabAdView.reloadView(this,0);
                showAd(FotoAdFactory.filterLabAdView);
            }
        }
    }


    private View flexibleSpace;
    private FrameLayout navbarLayout;
    private FrameLayout preLayout;
    private View navShadow;
    private TextView titleView;
    private TextView smallTitleView;
    private View dividerLine;

    private Button updatePremiumButton;

    private int flexibleSpaceHeight;

    // Scales, moves and fades the title and divider as the header collapses.
    private void updateHeaderForScroll(int y) {
        Log.e("ZQM", " ---- scrollY:" + y);
        // The flexible space follows the raw scroll offset; `y` is clamped only for the values
        // computed after this line.
        ViewHelper.setTranslationY(flexibleSpace, -y);
        y = (int) ScrollUtils.getFloat(y, 0, flexibleSpaceHeight);
        // extraScale runs from 2.125 with the header expanded down to 0 when collapsed. For example,
        // with height 200 and y 100, extraScale is 1.0625 and the title is drawn at scale 2.0625.
        float extraScale = ((flexibleSpaceHeight - y) * 2.125f) / flexibleSpaceHeight;

        // Width of the title at its largest scale (1 + 2.125). `distX` is therefore the free room
        // to its right, clamped at 0. `titleTransX` runs from the full `distX` when expanded down
        // to 0 when collapsed. For example, with screen 1080, width 200, left 40, padding 30 and y
        // halfway, `distX` is 385 and the shift is 192.
        int maxTextWidth = (int) (titleView.getWidth() * (1.0f + 2.125f));
        int contentLeftPadding = getResources().getDimensionPixelOffset(R.dimen.padding_right);
        int distX = LocaleUtil.getScreenWidth(this) - maxTextWidth - titleView.getLeft() - contentLeftPadding;
        distX = (distX < 0 ? 0 : distX);
        int titleTransX = (int) (distX * (1 - (y / (float) flexibleSpaceHeight)));


        float maxDividerWidth = dividerLine.getWidth() * (1.0f + 2.125f);
        // Same calculation for the divider, except that a negative distance is not clamped, so the
        // divider can shift left.
        float dividerDistX = LocaleUtil.getScreenWidth(this) - maxDividerWidth - dividerLine.getLeft() - contentLeftPadding;

        int dividerTransX = (int)(dividerDistX * (1 - (y / (float) flexibleSpaceHeight)));



        // Pivots at the top-left corner make both views grow right and down from their left edge,
        // which the translation maths above relies on.
        ViewHelper.setPivotX(titleView, 0);
        ViewHelper.setPivotX(dividerLine, 0);
        ViewHelper.setPivotY(titleView, 0);
        ViewHelper.setPivotY(dividerLine, 0);
        ViewHelper.setScaleX(titleView, 1 + extraScale);
        ViewHelper.setScaleX(dividerLine, 1 + extraScale);
        ViewHelper.setScaleY(titleView, 1 + extraScale);
        ViewHelper.setScaleY(dividerLine, 1 + extraScale);
        ViewHelper.setTranslationX(titleView, titleTransX);
        ViewHelper.setTranslationX(dividerLine, dividerTransX);
        // The divider sits `flexibleSpaceHeight` below its layout position when expanded and rises
        // to it as the header collapses.
        ViewHelper.setTranslationY(dividerLine, flexibleSpaceHeight - y);

        // extraScale < 0.25 covers the last ~12% of the collapse (y > ~0.88 of the height). In that
        // range the small title fades in as the large one fades out; at extraScale 0 only the small
        // title is visible.
        if(extraScale < 0.25)
        {
            this.smallTitleView.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(this.smallTitleView, 1 - extraScale * 4);
            ViewHelper.setAlpha(titleView, extraScale * 4);
        }else
        {
            this.smallTitleView.setVisibility(View.INVISIBLE);
            titleView.setAlpha(1.0f);
        }

        // Fully collapsed: plain dark title, navbar shadow shown and divider hidden; otherwise the
        // expanded style applies.
        if (y >= flexibleSpaceHeight) {
            titleView.setTextColor(getResources().getColor(R.color.title_dark_gray));
            titleView.getPaint().setFakeBoldText(false);
            navShadow.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.INVISIBLE);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.title_little_gray));
            titleView.getPaint().setFakeBoldText(true);
            navShadow.setVisibility(View.INVISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    private void openBuyAll() {
        Intent intent = new Intent(this, FilterBuyAllActivity.class);
        // With `CLEAR_TOP` and `SINGLE_TOP` together, an existing buy-all screen on the stack is
        // brought forward and given the intent instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }



    @Override
    protected void onDestroy() {
        if(payHelper!=null)
        {
            payHelper.destroy();
        }

        super.onDestroy();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void loadCommonGroups() {
        // Replaces the whole list with the common groups, so it must run before
        // `loadDownloadGroups`, which inserts in front of these.
        if (groups != null) {
            groups.clear();
            groups.addAll(FilterInfoManager.getInstance().getCommonGroupArray());
        }
        refreshList();
    }

    private void loadDownloadGroups() {
        // A non-empty download array cached in the manager is reused. Otherwise the material list
        // is fetched with a 10 s timeout; failures are only logged and leave the list as it is.
        if (FilterInfoManager.getInstance().getDownloadArray().size() > 0) {
            addGroups(FilterInfoManager.getInstance().getDownloadArray());
            refreshList();
        } else {
            try {
                String url = MaterialApi.getMaterialListUrl(this);
                Log.e("FilterRecycleViewAC", "url:" + url);
                HttpClient client = new HttpClient();
                client.setTimeout(10000);
                client.get(PrismaApplication.context, url, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int rcode, JSONObject response) {
                        if (response != null) {
                            addGroups(FilterGroupJsonParser.parseGroupList(response));
                            refreshList();
                        }
                    }

                    @Override
                    public void onFailure(int rcode, String reason) {
                        Log.e("FilterRecycleViewAC", "onFailure code:" + rcode + " description:" + reason);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshList() {

        for (int i = groups.size() - 1; i >= 0; i--) {
            FilterGroup group = groups.get(i);
        }

        // While `firstRun` is true this does nothing, so early calls from the load methods only
        // change `groups`.
        if (!firstRun) {
            if (FotoAdFactory.filterLabAdView != null) {
                showAd(FotoAdFactory.filterLabAdView);
            }
            adapter.updateGroups(groups);
            adapter.notifyDataSetChanged();
        }
    }

    private void addGroups(ArrayList<FilterGroup> newGroups) {
        if (newGroups != null) {
            // The first list received is stored in the manager as the download array; later lists
            // do not replace it.
            if (FilterInfoManager.getInstance().getDownloadArray().size() <= 0) {
                FilterInfoManager.getInstance().setDownloadArray(newGroups);
            }
            // Walking backwards and inserting each group at index 0 keeps the new groups in their
            // given order ahead of the existing ones. For example, [A, B, C] is added as C, then
            // B, then A, giving A, B, C, common... Groups the manager reports as existing by id
            // are not inserted, but every group still goes through `checkNeedBuy`.
            for (int i = newGroups.size() - 1; i >= 0; i--) {
                FilterGroup group = newGroups.get(i);
                if (!FilterInfoManager.getInstance().isGroupExistById(group.groupId)) {
                    groups.add(0, group);
                }
                checkNeedBuy(group);
            }
        }
    }

    /**
     * Adds `group` to the manager's need-buy list only when it is marked `needBuy` and no entry
     * with the same `groupId` is already there, so repeated loads do not create duplicates.
     */
    private void checkNeedBuy(FilterGroup group) {
        boolean isExists = false;
        ArrayList<FilterGroup> needBuyGroups = FilterInfoManager.getInstance().getNeedBuyGroupArray();
        if (needBuyGroups != null) {
            int size = needBuyGroups.size();
            for (int j = 0; j < size; j++) {
                FilterGroup buygroup = needBuyGroups.get(j);
                if (buygroup.groupId == group.groupId) {
                    isExists = true;
                }
            }
        }
        if (!isExists && group.needBuy) {
            needBuyGroups.add(group);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a gallery result when this screen was opened in FINISH mode: an OK result with data
        // is passed back to the caller and this screen closes. Missing ids are passed as -1. Any
        // other gallery result just redraws the list.
        if (requestCode == 120) {  //filterGalleryActivity
            if (useGoState == FilterUseGoState.FINISH) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Intent intent = new Intent();
                    int selectedInfoId = data.getIntExtra("SelectedInfoId", -1);
                    int selectedGroupId = data.getIntExtra("SelectedGroupId", -1);
                    intent.putExtra("SelectedInfoId", selectedInfoId);
                    intent.putExtra("SelectedGroupId", selectedGroupId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.notifyDataSetChanged();
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Every result is also offered to the pay helper; a code-120 result goes to the superclass
        // when the helper does not handle it (other codes already went there above).
        if (payHelper != null && !payHelper.handleActivityResult(requestCode, resultCode, data) && requestCode == 120)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        adapter.notifyDataSetChanged();
    }

    private void showCoinsTip() {
        try {
            // A single tip view is reused. It is detached from any previous parent first, because
            // adding a view that already has a parent throws. It is then laid over the main
            // container at full size.
            if (coinsTipView != null) {
                if (coinsTipView.getParent() != null) {
                    ((ViewGroup) (coinsTipView.getParent())).removeView(coinsTipView);
                }
            } else {
                coinsTipView = new FEncourageCoinsTipView(this);
            }
            coinsTipView.setLisenter(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mainContainer.addView(coinsTipView, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExchangeConfirmed() {
        try {
            // Guarded by the pending code, so a second confirmation without a new `onUnlock`
            // spends nothing. The toast shows the unlock cost and the remaining coin count.
            if (pendingExchangeCode != null && pendingExchangeCode.length() > 0) {
                ExchangeHelper.markExchanged(pendingExchangeCode);
                SharedPrefsHelper.setPurchased(pendingExchangeCode, true);
                CoinManager.getInstance().spendCoins(this);
                adapter.notifyDataSetChanged();
                Toast.makeText(this, String.format(getString(R.string.fe_exchange_tip), CoinManager.unlockCost, CoinManager.getInstance().getCoinCount(this)), Toast.LENGTH_SHORT).show();

                pendingExchangeCode = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onUnlock(String code) {
        try {
            // Empty or null codes are ignored; otherwise the code is remembered until the user
            // confirms in the tip view.
            if (code != null && code.length() > 0) {
                pendingExchangeCode = code;
                showCoinsTip();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Every scroll step recomputes the header transform from the current offset.
        updateHeaderForScroll(scrollY);
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }


}
