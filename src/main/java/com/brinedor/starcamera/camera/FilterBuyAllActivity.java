/*
 * Shows a page offering the purchase identified by AppPayHelpr.getAllBuyProductId. The helper is
 * created in onCreate, receives activity results so it can complete purchase flows, and is
 * released in onDestroy. The buy button starts that purchase and logs an analytics event. When the
 * product is not yet recorded as bought, the button text becomes the cached price.
 */
package com.brinedor.starcamera.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brinedor.coolart.R;
import com.brinedor.paintlab.FullscreenActivity;
import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.prisma.AppPayHelpr;

import unnamed.AnalyticsHelper;
import unnamed.LocaleUtil;
import unnamed.SharedPrefsHelper;

public class FilterBuyAllActivity extends FullscreenActivity {
    AppPayHelpr payHelper;
    private FrameLayout backButton;
    private Button buyAllButton;
    private RelativeLayout topContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_buyall);

        backButton = (FrameLayout) findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        buyAllButton = (Button) findViewById(R.id.buyallbutton);
        topContainer = (RelativeLayout) findViewById(R.id.topcontianer);
        //scale the top view's height with the screen width (354:720)
        int screenWidth = LocaleUtil.getScreenWidth(this);
        // Only the height is replaced.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A 1080-pixel-wide screen gives 1080 * 354 / 720 = 531 pixels; the multiply happens in
        // int before the float divide.
        layoutParams.height = (int) (screenWidth * 354 / 720.0f);
        topContainer.setLayoutParams(layoutParams);


        payHelper = new AppPayHelpr(this);

        buyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payHelper != null)
                    payHelper.purchase(FilterBuyAllActivity.this, AppPayHelpr.getAllBuyProductId(FilterBuyAllActivity.this));
                // Logged on every click, even when the helper is null and no purchase starts.
                AnalyticsHelper.logEvent(PrismaApplication.context, "CLICK_BUY_ALL", "Buy_page");
            }
        });


        // Once bought, the button keeps the text set by the layout.
        if (!SharedPrefsHelper.isPurchased(AppPayHelpr.getAllBuyProductId(this))) {
            String price= AppPayHelpr.getCachedPrice(this,AppPayHelpr.getAllBuyProductId(this));
            buyAllButton.setText(price);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payHelper != null)
            payHelper.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent sees a result only when the helper exists and reports that it did not handle
        // it.
        if (payHelper != null && !payHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
