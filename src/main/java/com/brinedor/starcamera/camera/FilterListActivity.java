/*
 * Lists filter groups, built-in ones plus a downloaded catalog, and opens a gallery for the tapped
 * group. Common groups load first, and downloaded groups are placed ahead of them; these come from
 * the FilterInfoManager cache or, when that is empty, from a network request. A tap stores the
 * group in the manager and starts FilterGalleryActivity with request code 120; in FINISH mode the
 * gallery's selected ids are passed back to this activity's caller. The adapter can report an
 * unlock request: onUnlock keeps the id and shows a coins prompt, and onExchangeConfirmed spends
 * coins and marks the id purchased.
 */
package com.brinedor.starcamera.camera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.coolart.R;
import com.brinedor.encourage.FEncourageCoinsTipView;
import com.brinedor.paintlab.FullscreenActivity;
import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.prisma.AppPayHelpr;
import com.brinedor.starcamera.FilterUseGoState;
import com.brinedor.starcamera.camera.adapter.FilterSquareListAdapter;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfoManager;
import com.brinedor.starcamera.commonview.FilterLandView;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AnalyticsHelper;
import unnamed.CoinManager;
import unnamed.ExchangeHelper;
import unnamed.FilterGroupJsonParser;
import unnamed.HttpClient;
import unnamed.JsonResponseHandler;
import unnamed.MaterialApi;
import unnamed.SharedPrefsHelper;

public class FilterListActivity extends FullscreenActivity implements FEncourageCoinsTipView.CoinsTipListener, FilterLandView.UnlockListener {

    /**
     * Intent extra carrying the launch mode as a FilterUseGoState string; when it is absent the
     * mode stays CAMERA.
     */
    public static String EXTRA_FROM_GO_USE = "FROMGOUSE";
    FEncourageCoinsTipView coinsTipView;
    private FrameLayout backLayout;
    private RelativeLayout mainContainer = null;
    private TextView titleView;
    private ListView listView;
    private FilterSquareListAdapter adapter;
    private ArrayList<FilterGroup> filterGroups = new ArrayList<FilterGroup>();
    private FilterUseGoState useGoState = FilterUseGoState.CAMERA;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                final int position, long id) {
            Log.v("FilterListActivity", "onItemClick");
            FilterGroup filterGroup = adapter.getItem(position);

            if (filterGroup != null && filterGroup.filterInfos != null) {
                // The group is stored only when it has filterInfos, but the gallery opens in
                // either case.
                FilterInfoManager.getInstance().setTempGroup(filterGroup);

                // Label joins id and name, e.g. group 12 "Retro" gives "12_Retro".
                AnalyticsHelper.logEvent(PrismaApplication.context, "FilterSqure_GroupName", String.valueOf(filterGroup.groupId) + "_" + filterGroup.groupName);

            }

            try {
                Intent intent = new Intent(FilterListActivity.this, FilterGalleryActivity.class);
                // Passes the launch mode on to the gallery under "FromGoUse".
                intent.putExtra("FromGoUse", useGoState.toString());
                startActivityForResult(intent, 120);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private AppPayHelpr payHelper;
    /**
     * Id awaiting a coins exchange; onUnlock sets it and onExchangeConfirmed clears it after
     * exchanging.
     */
    String pendingExchangeId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_list);

        backLayout = (FrameLayout) findViewById(R.id.layout_pre);
        titleView = (TextView) findViewById(R.id.tx_title);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterListActivity.this.finish();
            }
        });
        mainContainer = (RelativeLayout)findViewById(R.id.maincontainer);
        listView = (ListView) findViewById(R.id.lst_filter);
        adapter = new FilterSquareListAdapter(this, null);
        adapter.setListener(FilterListActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        Intent intent = getIntent();
        String strFromGoUse  = intent.getStringExtra(EXTRA_FROM_GO_USE);
        if( strFromGoUse != null){
            this.useGoState = FilterUseGoState.getStateWithStr(strFromGoUse);
        }

        // Order matters: loadCommonGroups clears filterGroups, so it must run before the
        // downloaded groups are prepended.
        loadCommonGroups();
        loadDownloadedGroups();


        Button resume = (Button) findViewById(R.id.resumebutton);

        payHelper = new AppPayHelpr(this);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the billing helper to refresh purchases.
                payHelper.refreshPurchases(true);
            }
        });


    }

    @Override
    protected void onDestroy() {
        // The helper is released before super.onDestroy.
        if (payHelper != null)
            payHelper.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {


        super.onStop();

    }

    private void loadCommonGroups() {
        if (filterGroups != null) {
            filterGroups.clear();
            filterGroups.addAll(FilterInfoManager.getInstance().getCommonGroupArray());
        }
        adapter.setGroups(filterGroups);
        adapter.notifyDataSetChanged();
    }

    private void loadDownloadedGroups() {
        // A cache hit skips the network; the first successful response fills the cache through
        // addGroups, so later openings reuse it.
        if (FilterInfoManager.getInstance().getDownloadArray().size() > 0) {
            addGroups(FilterInfoManager.getInstance().getDownloadArray());
            adapter.setGroups(this.filterGroups);
            adapter.notifyDataSetChanged();
        } else {
            try {

                String url = MaterialApi.getMaterialListUrl(this);
                Log.e("FilterListActivity", "url:" + url);

                HttpClient httpClient = new HttpClient();
                // The request gives up after 10000 ms.
                httpClient.setTimeout(10000);
                httpClient.get(PrismaApplication.context, url, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (response != null) {
                            addGroups(FilterGroupJsonParser.parseGroupList(response));
                            adapter.setGroups(filterGroups);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int code, String description) {
                        // Failure is only logged; the list keeps just the common groups.
                        Log.e("FilterListActivity", "onFailure code:" + code + " description:" + description);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void addGroups(ArrayList<FilterGroup> groups) {
        if (groups == null)
            return;
        // The cache is filled only while empty, so the first list received stays cached.
        if (FilterInfoManager.getInstance().getDownloadArray().size() <= 0)
            FilterInfoManager.getInstance().setDownloadArray(groups);
        // Walking backward while inserting at index 0 keeps the original order: [A, B, C] inserts
        // C, then B, then A, giving A, B, C ahead of the common groups.
        for (int i = groups.size() - 1; i >= 0; i--) {
            FilterGroup group = groups.get(i);
            // A group whose id the manager already knows is not added again, but it is still
            // checked for the need-buy list.
            if (!FilterInfoManager.getInstance().isGroupExistById(group.groupId))
                this.filterGroups.add(0, group);
            markNeedBuy(group);
        }
    }

    //添加到待买列表
    private void markNeedBuy(FilterGroup group) {
        ArrayList<FilterGroup> needArray = FilterInfoManager.getInstance().getNeedBuyGroupArray();
        boolean exist = false;
        if (needArray != null) {
            //遍历是否存在待买列表里
            for (int x = 0, len = needArray.size(); x < len; x++) {
                FilterGroup g = needArray.get(x);
                if (g.groupId == group.groupId)
                    exist = true;
            }
        }
        // Adds only groups flagged needBuy whose id is not already in the list.
        if (!exist && group.needBuy) {
            needArray.add(group);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 120) {


            // In FINISH mode with RESULT_OK, both ids are forwarded (-1 when missing) and this
            // activity finishes; otherwise the rows are only redrawn.
            if (useGoState == FilterUseGoState.FINISH && resultCode == RESULT_OK && intent != null) {
                Intent data = new Intent();
                int selectedInfoId = intent.getIntExtra("SelectedInfoId", -1);
                int selectedGroupId = intent.getIntExtra("SelectedGroupId", -1);
                data.putExtra("SelectedInfoId", selectedInfoId);

                data.putExtra("SelectedGroupId", selectedGroupId);


                setResult(RESULT_OK, data);
                this.finish();


            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.notifyDataSetChanged();
            super.onActivityResult(requestCode, resultCode, intent);
        }

        // The billing helper sees every result, including code 120. Other codes already went to
        // the parent above, so only 120 goes there when the helper does not handle it.
        if (payHelper != null && !payHelper.handleActivityResult(requestCode, resultCode, intent) && requestCode == 120) {
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        adapter.notifyDataSetChanged();

    }


    private void showCoinsTip() {
        try {
            if (coinsTipView != null) {
                // One tip view is reused; it is removed from its old parent first, because addView
                // throws IllegalStateException for a view that already has one.
                if (coinsTipView.getParent() != null) {
                    ((ViewGroup) coinsTipView.getParent()).removeView(coinsTipView);
                }
            } else {
                coinsTipView = new FEncourageCoinsTipView(this);
            }

            coinsTipView.setLisenter(this);

            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Added at full size inside mainContainer, so it covers the list.
            this.mainContainer.addView(coinsTipView, contentLayoutParams);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onExchangeConfirmed() {

        try {
            if( pendingExchangeId != null && pendingExchangeId.length() > 0){
                // Exchange, then mark as purchased, then spend the coins. The toast reads the
                // balance after the spend, and clearing the id makes a repeated confirm do
                // nothing.
                ExchangeHelper.markExchanged(pendingExchangeId);
                SharedPrefsHelper.setPurchased(pendingExchangeId, true);
                CoinManager.getInstance().spendCoins(this);
                adapter.notifyDataSetChanged();
                // The message is formatted with the unlock cost and the remaining coin count.
                Toast.makeText(this,String.format(getString(R.string.fe_exchange_tip),CoinManager.unlockCost,CoinManager.getInstance().getCoinCount(this)),Toast.LENGTH_SHORT).show();
                pendingExchangeId = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnlock(String uuid) {

        try {
            // Null or empty ids are ignored; a new request replaces one that was never confirmed.
            if( uuid != null && uuid.length() > 0){
                pendingExchangeId = uuid;
                showCoinsTip();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
