/*
 * Inflates the first main page and forwards taps on its three items and its next-page area to a
 * MainPageClickListener, each tagged with a string key. It shows a localized name for ad slot 0
 * and registers itself for that slot with TAdButtonGroup and for completion callbacks with
 * PlistManager. On screens not classed as small, the whole view tree is scaled by screen width
 * over a 320-unit reference. The next-page area is hidden whenever ApplicationState reports ads
 * removed, both at construction and in nextPageButtonUpdate.
 */
package com.brinedor.mainviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.ad.ApplicationState;
import com.brinedor.adbuttonlib.TAdButton;
import com.brinedor.adbuttonlib.TAdButtonGroup;
import com.brinedor.adbuttonlib.TAdItem;
import com.brinedor.coolart.R;
import com.brinedor.paintlab.PrismaApplication;

import unnamed.DeviceUtil;
import unnamed.PlistManager;
import unnamed.MainPageClickListener;
import unnamed.ViewScaleUtil;

public class ViewMainPage1   extends FrameLayout implements TAdButton.TAdButtonLisener , PlistManager.PlistListener {

    /**
     * Reference width that resize divides the screen width by to get the scale factor.
     */
    int srcWidthDp  = 320 ;

    int srcHeightDp = 480 ;

    FrameLayout item_gallery , item_camera, item_material;
    TextView new_update;
    TAdButton item_adC01 ;
    TextView tx_ad01;

    /**
     * Set through setOnClickListener(MainPageClickListener); every click handler checks it for
     * null, so taps before it is set are ignored.
     */
    MainPageClickListener clickerListener ;

    View layout_next_page;


    public ViewMainPage1(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main_page_inland1, this, true);

        item_gallery = (FrameLayout)findViewById(R.id.item_gallary) ;

        item_camera  = (FrameLayout)findViewById(R.id.item_camera) ;
        item_material = (FrameLayout)findViewById(R.id.item_material) ;
        new_update = (TextView) findViewById(R.id.new_update);
        new_update.setVisibility(View.INVISIBLE);

        item_adC01 = (TAdButton)findViewById(R.id.item_adC01) ;
        tx_ad01 =(TextView) findViewById(R.id.tx_ad01);

        item_gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( clickerListener != null )
                    clickerListener.onItemClick(view , "item_gallery");
            }
        });



        item_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( clickerListener != null )
                    clickerListener.onItemClick(view , "item_camera");
            }
        });



        item_material.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( clickerListener != null )
                    clickerListener.onItemClick(view , "item_material");
            }
        });

        layout_next_page = findViewById(R.id.layout_next_page);
        layout_next_page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( clickerListener != null )
                    clickerListener.onItemClick(view , "next_page");
            }
        });


        // Slot index 0 ties this button to the index == 0 branch of onAdButtonDisplay; the group
        // registration uses the same index.
        item_adC01.setAdButtonLisener( 0 , this );
        TAdButtonGroup.instance( PrismaApplication.getInstance()).registerAdButton(item_adC01, 0);

        if (ApplicationState.isAdRemoved()){
            layout_next_page.setVisibility(View.GONE);
        }


        // Scaling is skipped on small screens, which keep the layout's own sizes.
        if (!PrismaApplication.isSmallScreen(PrismaApplication.context))
            resize() ;

        PlistManager.getInstance().registerListener(this);
        // Reads the free-tip state now and again in onPlistFinish, once PlistManager reports it
        // has finished.
        showFreeTip( PlistManager.getInstance().isFreeTipEnabled(getContext().getApplicationContext()));
    }

    /**
     * Only ever hides the area; when ads are not removed, its visibility is left as it is.
     */
    public void nextPageButtonUpdate(){

        if (ApplicationState.isAdRemoved()){
            layout_next_page.setVisibility(View.GONE);
        }
    }

    /**
     * This overload takes a MainPageClickListener and is separate from
     * View.setOnClickListener(OnClickListener).
     */
    public void setOnClickListener(MainPageClickListener clickerListener ){
        this.clickerListener = clickerListener ;
    }

    @Override
    public void onAdButtonDisplay( int index  , TAdItem item ){
        // Name choice: Simplified Chinese locale gives the CN name, Traditional Chinese the TW
        // name, and any other locale the EN name.
        if ( index == 0  ) {
            if (DeviceUtil.isSimplifiedChinese()) {
                tx_ad01.setText(item.getNameCN());
            } else if (DeviceUtil.isTraditionalChinese()) {
                tx_ad01.setText( item.getNameTW());
            }else {
                tx_ad01.setText( item.getNameEN());
            }
        }

    }


    public void setHasBeautyNew(boolean hasNew){
    }

    private void showFreeTip(boolean isShow){
    }

    @Override
    public void onPlistFinish() {
        showFreeTip( PlistManager.getInstance().isFreeTipEnabled(getContext().getApplicationContext()));
    }

    private void resize() {

        int screenHeight = DeviceUtil.getScreenHeight(getContext());
        int screenWidth  = DeviceUtil.getScreenWidth(getContext()) ;
        // The float cast avoids integer division: a width of 500 gives 500/320 = 1.5625 rather
        // than 1.
        float hRatio = (float)screenHeight/srcHeightDp ;
        float wRatio = (float)screenWidth/srcWidthDp ;
        // Only the width ratio is applied, so the layout keeps its proportions; a width of 640
        // doubles every size.
        ViewScaleUtil.scale(this, wRatio) ;
        requestLayout();

    }
}
