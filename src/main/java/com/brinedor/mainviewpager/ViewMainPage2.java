/*
 * Inflates the second main page, which holds ad buttons for slots 1, 2 and 3 and a previous-page
 * area whose taps go to a MainPageClickListener under "prev_page". Display callbacks store
 * localized names for slots 1 and 2, and an icon-banner flag for slot 3, in fields. They then
 * update the views only if those views have been looked up. initView applies the fields after
 * looking up the views, so a callback that comes before the lookup still shows. On screens not
 * classed as small, the page is scaled by width against a 320-unit reference.
 */
package com.brinedor.mainviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.adbuttonlib.TAdButton;
import com.brinedor.adbuttonlib.TAdButtonGroup;
import com.brinedor.adbuttonlib.TAdItem;
import com.brinedor.coolart.R;
import com.brinedor.paintlab.PrismaApplication;

import unnamed.DeviceUtil;
import unnamed.MainPageClickListener;
import unnamed.ViewScaleUtil;

public class ViewMainPage2   extends FrameLayout implements TAdButton.TAdButtonLisener {

    int srcWidthDp  = 320 ;

    int srcHeightDp = 243 ;

    ViewGroup layout_area ;
    TAdButton item_adC02 , item_adC03 , item_adC04;
    TextView  tx_ad02 , tx_ad03 , iconBannerAd ;
    /**
     * Cached slot 1 name; it starts empty, so initView shows no text until a name arrives.
     */
    String ad02txt = "";
    String ad03txt = "";
    /**
     * Set by the slot 3 callback and never reset; initView reads it to show the banner.
     */
    boolean hasIconBanner = false;

    View layout_prev_page ;
    MainPageClickListener clickerListener ;

    public ViewMainPage2(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_main_page_inland2, this, true);

        layout_area = (ViewGroup) findViewById(R.id.layout_area);

        initView();


    }

    // Consume all touch events on this page
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void initView(){
        layout_prev_page = findViewById(R.id.layout_prev_page);
        layout_prev_page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( clickerListener != null )
                    clickerListener.onItemClick(view , "prev_page");
            }
        });

        // Indexes 1, 2 and 3 match the branches in onAdButtonDisplay.
        item_adC02 = (TAdButton)findViewById(R.id.item_adC02) ;
        item_adC02.setAdButtonLisener(1, this);
        TAdButtonGroup.instance( PrismaApplication.getInstance()).registerAdButton(item_adC02, 1);

        item_adC03 = (TAdButton)findViewById(R.id.item_adC03) ;
        item_adC03.setAdButtonLisener( 2 , this );
        TAdButtonGroup.instance( PrismaApplication.getInstance()).registerAdButton(item_adC03, 2);

        item_adC04 = (TAdButton)findViewById(R.id.item_adC04) ;
        item_adC04.setAdButtonLisener( 3 , this );
        TAdButtonGroup.instance( PrismaApplication.getInstance()).registerAdButton(item_adC04, 3);

        if (!PrismaApplication.isSmallScreen(PrismaApplication.context))
            resize() ;

        // Looked up only after the buttons are registered, so a display callback fired during
        // registration finds these null and only stores the text, which the two setText calls
        // below then apply.
        tx_ad02 = (TextView)findViewById(R.id.tx_ad02);
        tx_ad03 = (TextView)findViewById(R.id.tx_ad03);

        tx_ad02.setText( ad02txt);
        tx_ad03.setText( ad03txt);

        iconBannerAd = (TextView) findViewById(R.id.icon_banner_ad);

        // Only ever makes the banner visible; without an icon ad, it keeps the visibility set in
        // the layout.
        if (hasIconBanner){
            iconBannerAd.setVisibility(View.VISIBLE);
        }


    }

    public void setOnClickListener(MainPageClickListener clickerListener ){
        this.clickerListener = clickerListener ;
    }


    public void resize() {

        int screenHeight = DeviceUtil.getScreenHeight(getContext());
        int screenWidth  = DeviceUtil.getScreenWidth(getContext()) ;
        float hRatio = (float)screenHeight/srcHeightDp ;
        // Same scale rule as the first page: a width of 640 over 320 gives 2.0, and the height
        // ratio is not applied.
        float wRatio = (float)screenWidth/srcWidthDp ;

        ViewScaleUtil.scale(this, wRatio) ;
        requestLayout();

    }

    @Override
    public void onAdButtonDisplay( int index  , TAdItem item ){

        // Each text slot picks CN, TW or EN in the same order as the first page.
        if ( index == 1  ) {
            if (DeviceUtil.isSimplifiedChinese()) {
                ad02txt = item.getNameCN();
            } else if (DeviceUtil.isTraditionalChinese()) {
                ad02txt = item.getNameTW();
            }else {
                ad02txt = item.getNameEN();
            }


            if (tx_ad02!= null)
                tx_ad02.setText( ad02txt);

        } else if ( index == 2 ){
            if (DeviceUtil.isSimplifiedChinese()) {
                ad03txt = item.getNameCN();
            } else if (DeviceUtil.isTraditionalChinese()) {
                ad03txt = item.getNameTW();
            }else {
                ad03txt = item.getNameEN();
            }


            if (tx_ad03 != null)
            tx_ad03.setText( ad03txt);
        }else if (index == 3){

            // The banner counts as present if the item has either an app id or a URL; when both
            // are null, nothing changes.
            if (item.getappId() != null || item.getadURL() != null) {
                hasIconBanner = true;

                if (iconBannerAd != null){
                    iconBannerAd.setVisibility(View.VISIBLE);
                }
            }

        }

    }
}
