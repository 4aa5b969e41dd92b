/*
 * Shows one filter group as a full-width card with a preview image, a filter count and an action
 * button, plus an optional coin-unlock button. The constructors call initSelf, which inflates the
 * layout and looks up the child views. handleFilterData then fills them from a FilterGroup and
 * records its skuId. It picks the locked or unlocked look through setDownloadBtn and attaches a
 * touch handler to match. Pressing the unlock button either passes skuId to the UnlockListener or
 * opens FEncourageActivity, depending on the coin balance.
 */
package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.ad.ApplicationState;
import com.brinedor.coolart.R;
import com.brinedor.encourage.FEncourageActivity;
import com.brinedor.prisma.AppPayHelpr;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfoManager;
import com.brinedor.starcamera.camera.model.FilterType;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.CoinManager;
import unnamed.ExchangeHelper;
import com.bumptech.glide.Glide;
import unnamed.LocaleUtil;
import unnamed.MessageEvent;
import unnamed.SharedPrefsHelper;
import org.greenrobot.eventbus.Subscribe;

public class FilterLandView extends FrameLayout {
    private static final String TAG = "FilterLandView";
    private ImageView ivContent;

    private MessageEvent message;

    private FrameLayout downloadButton;
    private TextView txt_detail;
    private ImageView filterUseLogo;
    private TextView filterUseText;
    private FrameLayout root;


    /**
     * Receives the skuId of the last bound group when the coin unlock goes through; stays null
     * until setListener is called.
     */
    private UnlockListener listener = null;

    public void setListener(UnlockListener listener) {
        this.listener = listener;
    }

    public FilterLandView(Context context) {
        super(context);
        initSelf();
    }

    public FilterLandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelf();
    }

    public FilterLandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSelf();
    }

    private void initSelf() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.filter_list_item_view,this,true);
        root = (FrameLayout)findViewById(R.id.root);
        // The root size is fixed in code: full screen width, and a height of half the screen
        // height plus the pixel value of 40 dp. On a 1920-pixel-tall screen that is 960 plus the
        // converted 40 dp.
        FrameLayout.LayoutParams params = (LayoutParams) root.getLayoutParams();
        params.width = LocaleUtil.getScreenWidth(getContext());
        params.height = (int)(LocaleUtil.getScreenHeight(getContext())/2.0F + LocaleUtil.dip2px(getContext(),40.0F));
        root.setLayoutParams(params);
        ivContent = (ImageView)findViewById(R.id.iv_content);
        txt_detail = (TextView)findViewById(R.id.txt_detail);
        downloadButton = (FrameLayout)findViewById(R.id.btn_download);
        // lineView, btnUnlock and unlockText are fields declared below this method, so they are
        // set here before any click can reach btnUnlockClicked.
        lineView = findViewById(R.id.line_view);
        btnUnlock = (FrameLayout) findViewById(R.id.unlock_container);
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnUnlockClicked();
            }
        });
        filterUseText = (TextView) findViewById(R.id.filter_use_text);
        filterUseLogo = (ImageView) findViewById(R.id.filter_down_logo);
        unlockText = (TextView) findViewById(R.id.filter_unlock_text);
        unlockText.setText( getContext().getString(R.string.fe_unlock_for_free));
    }

    View lineView;
    FrameLayout btnUnlock;
    TextView unlockText;

    /**
     * Copied from the group in handleFilterData and passed to the UnlockListener, so it always
     * refers to the most recently bound group.
     */
    String skuId = null;

    private void btnUnlockClicked() {
        try {
            // Coins are spent through the listener only when the unlock button is shown and the
            // balance reaches unlockCost. Otherwise an unlock is requested and FEncourageActivity
            // is opened. Any failure is caught and printed.
            if (btnUnlock.getVisibility() == View.VISIBLE && CoinManager.getInstance().getCoinCount(getContext()) >= CoinManager.unlockCost) {
                if (listener != null)
                    listener.onUnlock(skuId);
            } else {
                // Logs the click with false as the second argument, while the download button's
                // ACTION_UP handler makes the same call with true.
                ExchangeHelper.logUnlockClick(CoinManager.getInstance().isUnlockEnabled(getContext()), false);
                Intent intent = new Intent(getContext(), FEncourageActivity.class);
                getContext().startActivity(intent);
            }
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * showUnlock sets the visibility of both the unlock button and its divider line. needBuy is
     * checked before needDownload, so the buy colours win when both are true, as they are in the
     * locked path of handleFilterData. Any exception is printed, which can leave the views partly
     * restyled.
     */
    private void setDownloadBtn(boolean showUnlock, boolean needBuy, boolean needDownload, String txt) {
        try {
            btnUnlock.setVisibility(showUnlock ? View.VISIBLE : View.GONE);
            lineView.setVisibility(showUnlock ? View.VISIBLE : View.GONE);
            filterUseText.setText(txt);
            // Buy look: with the unlock button showing, the action button turns white with green
            // text and has no icon. Without it, the button is blue with a lock icon.
            if (needBuy) {
                if (showUnlock) {
                    filterUseLogo.setVisibility(View.GONE);
                    downloadButton.setBackgroundResource(R.color.white);
                    filterUseText.setTextColor(getResources().getColor(R.color.filter_lib_green));
                    txt_detail.setBackgroundColor(getResources().getColor(R.color.filter_lib_green));
                }
                else {
                    filterUseLogo.setVisibility(View.VISIBLE);
                    filterUseLogo.setBackgroundResource(R.drawable.fe_lock);
                    downloadButton.setBackgroundResource(R.color.filter_lib_blue);
                    filterUseText.setTextColor(getResources().getColor(R.color.white));
                    txt_detail.setBackgroundColor(getResources().getColor(R.color.filter_lib_blue));
                }
            }
            else if (needDownload) {
                filterUseLogo.setVisibility(View.VISIBLE);
                filterUseLogo.setBackgroundResource(R.drawable.fe_download);
                downloadButton.setBackgroundResource(R.color.filter_lib_red);
                filterUseText.setTextColor(getResources().getColor(R.color.white));
                txt_detail.setBackgroundColor(getResources().getColor(R.color.filter_lib_red));
            }
            else {
                filterUseLogo.setVisibility(View.GONE);
                downloadButton.setBackgroundResource(R.color.filter_apply_bg);
                filterUseText.setTextColor(getResources().getColor(R.color.white));
                txt_detail.setBackgroundColor(getResources().getColor(R.color.filter_apply_bg));
            }
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    public void handleFilterData(final FilterGroup group) {
        try {
            if (null != group) {
                skuId = group.skuId;

                if (null != group.bigIcon && !group.bigIcon.isEmpty() && group.bigIcon.startsWith("http")) {
                    Glide.with(getContext()).load(group.bigIcon).centerCrop().into(ivContent);
                } else if (null != group.bigIcon && !group.bigIcon.isEmpty()) {
                    Glide.with(getContext()).load(String.format("file:///android_asset/%s", group.bigIcon)).centerCrop().into(ivContent);
                }
                // Only the Filter and Prisma types set the count text. For any other type,
                // txt_detail keeps the text it had before.
                int infoCount = 1;
                if (group.filterType == FilterType.Filter) {
                    infoCount = group.filterInfos.size();
                    txt_detail.setText(infoCount + " filters");
                } else if (group.filterType == FilterType.Prisma) {
                    infoCount = group.prismaInfos.size();
                    txt_detail.setText(infoCount + " filters");
                }
                if (handleFilterNeedBuy(group)) {
                    // 未解锁
                    String price = AppPayHelpr.getCachedPrice(getContext().getApplicationContext(), group.skuId);
                    // When no price is cached, a fetch is started and "??" is shown. The label is
                    // not refreshed from here when that fetch finishes.
                    if (price == null || price.length() <= 0) {
                        AppPayHelpr.fetchPrice(getContext().getApplicationContext(), group.skuId);
                        price = "??";
                    }
                    setDownloadBtn(CoinManager.getInstance().isUnlockEnabled(getContext()), true, true, "Get it for " + price);
                    // Returning true consumes every touch on the locked button. ACTION_UP only
                    // stores the group as FilterInfoManager's temp group and logs the click.
                    downloadButton.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                FilterInfoManager.getInstance().setTempGroup(group);
                                ExchangeHelper.logUnlockClick(CoinManager.getInstance().isUnlockEnabled(getContext()), true);
                            }
                            return true;
                        }
                    });
                } else {
                    // 已解锁 或者是 不需要解锁
                    downloadButton.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            ivContent.dispatchTouchEvent(event);
                            return false;
                        }
                    });

                    // A group that FilterInfoManager already holds shows Apply. Otherwise it shows
                    // Download with the red download styling.
                    if (FilterInfoManager.getInstance().isGroupExistById(group.groupId)) {
                        setDownloadBtn(false, false, false, getContext().getString(R.string.apply));
                    } else {
                        setDownloadBtn(false, false, true, getContext().getString(R.string.download));
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContentResource(int resource) {
        ivContent.setImageResource(resource);
    }

    /**
     * Returns true only when the group needs buying and none of these holds: its own sku is
     * purchased, the all-products id is purchased, or ads are removed.
     */
    private boolean handleFilterNeedBuy(FilterGroup group) {
        return !(!group.needBuy || SharedPrefsHelper.isPurchased(group.skuId) ||
                SharedPrefsHelper.isPurchased(AppPayHelpr.getAllBuyProductId(getContext())) ||
                ApplicationState.isAdRemoved());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void onMessageEvent(final MessageEvent messageEvent){
    }

    public interface UnlockListener {
        void onUnlock(String skuId);
    }

}
