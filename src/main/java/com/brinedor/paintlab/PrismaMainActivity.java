/*
 * Builds and runs the app's home screen: a header view with a two-page feature pager, a settings
 * button and an ad slot. When the recommend feed is allowed, the header becomes the first row of a
 * list of recommended functions and apps; otherwise it is added straight into the root layout.
 * Taps from the pager, the list and share intents lead to the camera, the gallery and the photo
 * editor. Steps that need a runtime permission resume in onRequestPermissionsResult once it is
 * granted. The lifecycle callbacks start and stop the ad widgets, analytics, the delayed push
 * registration and a receiver that refreshes the recommend list.
 */
package com.brinedor.paintlab;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.ChargeScreenHelpr;
import com.brinedor.ad.FotoAdFactory;
import com.brinedor.ad.FotoAdMediationDB;
import com.brinedor.ad.FotoAdStrategy;
import com.brinedor.ad.FotoCustomReport;
import com.brinedor.ad.HeartBeatAsyncTask;
import com.brinedor.ad.HomeWallFactory;
import com.brinedor.ad.NativeAdWrapper;
import com.brinedor.ad.StaticFlurryEvent;
import com.brinedor.adbuttonlib.TAdButtonGroup;
import com.brinedor.appInfo.FDeviceInfos;
import com.brinedor.battery.SmartCharge1Activity;
import com.brinedor.camera.PrismaCameraActivity;
import com.brinedor.camera.SinglePhotoSelectorActivity;
import com.brinedor.comlib.util.ImageCache;
import com.brinedor.coolart.R;
import com.brinedor.mainviewpager.MainViewPagerAdapter;
import com.brinedor.prisma.InAppPayHelpr;
import com.brinedor.prismalib.camera.PrismaHandleActivity;
import com.brinedor.recommendapp.RecommendAppInfo;
import com.brinedor.recommendapp.RecommendFuncInfo;
import com.brinedor.recommendapp.v2view.V2RootFuncAdapter;
import com.brinedor.recommendapp.view.RecommendRootListItemView;
import com.brinedor.setting.SettingActivity;
import com.brinedor.starcamera.camera.ActivityCameraNew;
import com.brinedor.starcamera.camera.FilterRecycleViewActivity;
import com.brinedor.starcamera.camera.PhotoAddFilterActivity;
import com.brinedor.web.TWebBrowActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnalyticsHelper;
import unnamed.ConfigManager;
import unnamed.EventTracker;
import unnamed.ExitAdPolicy;
import unnamed.ExitDialog;
import unnamed.HomeWallData;
import unnamed.HomeWallDefaults;
import unnamed.LaunchHelper;
import unnamed.LocaleUtil;
import unnamed.MainItemClickListener;
import org.greenrobot.eventbus.EventBus;
import unnamed.MessageEvent;
import unnamed.PermissionUtil;
import unnamed.PrefHelper;
import unnamed.PushManager;
import unnamed.PushRegisterListener;
import unnamed.RecommendSourceManager;
import unnamed.RootFuncItemListener;
import unnamed.UrlOpener;
import unnamed.ScreenUtil;
import unnamed.SharedPrefsHelper;
import unnamed.StarCameraLogger;
import unnamed.StatHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.WebPrepareHelper;

/**
 * This is the main screen of the application.
 * It contains listview with entry points for all impplemented features,
 * logic for operating with images and gridview-like adapter that handles releavant logic of listview.
 */



public class PrismaMainActivity extends FullscreenActivity implements HomeWallFactory.HomeWallClickListener, HomeWallFactory.fotoHomeWalladListener, PushRegisterListener, MainItemClickListener{
    //camera state,what kind of camera
    public enum CurCameraState {
        /**
         * Selects PrismaCameraActivity (request code 3012) in startCameraByStyle.
         */
        PRISMA, // prisma lab camera
        /**
         * Selects ActivityCameraNew in startCameraByStyle; this is the value cameraState starts
         * with.
         */
        Filter // star camera
    }
    /**
     * Log tag
     */
    static String TAG = "WantuActivity";
    /**
     * The four request codes must stay distinct, because onRequestPermissionsResult tells the
     * pending action apart only by this number.
     */
    private static final int RC_CAMERA_READ_EXTERNAL_STORAGE = 255;
    /**
     * Used by launchCameraWithPermission for CAMERA plus WRITE_EXTERNAL_STORAGE; its result branch
     * opens the camera only if every permission was granted.
     */
    private static final int RC_CAMERA_CAMERA_PERMISSIONS = 254;
    /**
     * Used by openGalleryWithPermission; a granted result opens the gallery picker.
     */
    private static final int RC_EXTRAL_READ_PERMISSION_ENSTYLE = 253 ;
    private static final int RC_EXTRAL_READ_PERMISSION_CAMERA = 252;

    /**
     * Root layout of the screen; headView is added to it directly only when the recommend list is
     * hidden.
     */
    RelativeLayout homePageView;
    private ImageButton settingButton;
    private FrameLayout adContainer;
    private ViewPager viewPager;
    private MainViewPagerAdapter pagerAdapter;
    /**
     * True for two seconds after the first back press on the toast-based exit path; a second press
     * inside that window exits.
     */
    private boolean exitPending = false;
    /**
     * Its height is recomputed from the screen width by adjustFunctionLayoutHeight.
     */
    private FrameLayout functionLayout;
    /**
     * Holds the pager, the settings button and the ad container; it is placed either as the list
     * header or inside homePageView.
     */
    private RecommendHeadView headView;

    /**
     * Assigned only when the recommend list is shown; it stays null on the hidden path.
     */
    private ListView listView;
    /**
     * Null unless the recommend list is shown, which is why the broadcast receiver checks it
     * before pushing new data.
     */
    private V2RootFuncAdapter funcAdapter;
    /**
     * Read from this activity's private preferences; it is true only when the stored flag was
     * never written.
     */
    private Boolean isFirstIn = true;

    // for prisma
    private String pendingSourceId; // source id chosen before opening the gallery
    /**
     * Decides which camera activity startCameraByStyle opens.
     */
    private CurCameraState cameraState = CurCameraState.Filter;

    /**
     * Created at most once by createDownloadReceiver, registered in onCreate and unregistered in
     * onDestroy.
     */
    BroadcastReceiver recommendReceiver;

    /**
     * Builds the screen in order: layout, event bus, header and pager, launch statistics, storage
     * check, ad setup and push scheduling, then one of two placements for the header, and finally
     * the broadcast receiver. Later steps look views up inside headView, so the header must be
     * created before them.
     */
    @Override
    public void onCreate( Bundle savedInstanceState ) {


        super.onCreate( savedInstanceState );
        // The layout must be set before findViewById for homePageView further down.
        setContentView( R.layout.activity_prisma_main );

        try {
            //如果插入锁屏页没有关闭，打开锁屏页
            ChargeScreenHelpr.shareInstance().getChargeHelpr().checkChargeLock(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // EventBus throws when the same instance is already registered; the empty catch lets
        // onCreate continue. It pairs with the unregister call in onDestroy.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }


        // Bumps the stored open counter before the ad mediation code reads it.
        recordAppOpened();

        homePageView = (RelativeLayout)findViewById( R.id.homepageview );

        // The pager, the settings button and the ad container live inside this header, so they are
        // looked up through headView rather than the activity.
        headView = new RecommendHeadView(this);

        pagerAdapter = new MainViewPagerAdapter(this);
        // Pager item taps come back to this activity through onItemClicked.
        pagerAdapter.setClickListener(this);

        pagerAdapter.setActivity(PrismaMainActivity.this);

        viewPager = (ViewPager)headView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

            }

            @Override
            public void onPageSelected( int position ) {
                // Keeps the home wall ad carousel on the same page as the pager.
                HomeWallFactory.scrollToPage(position);

            }

            @Override
            public void onPageScrollStateChanged( int state ) {

            }
        });

        functionLayout = (FrameLayout)headView.findViewById(R.id.layout_function);

        settingButton = (ImageButton)headView.findViewById( R.id.btn_setting );

        adContainer = headView.adContainerLayout;

        int nCount = FDeviceInfos.getOpenTimes( this );

        // Integer division groups open counts into buckets of five, for example 12 opens give "2";
        // from 45 opens on, the value is capped at "9".
        String countStr = nCount/5 + "";

        StaticFlurryEvent.logFabricEvent("UserActive", "opentimes", nCount >= 45 ? "9": countStr);

        // Set on intents that come from a tapped push notification; only those launches log the
        // push click.
        if (getIntent().getBooleanExtra("onlineGCM", false)) {
            StaticFlurryEvent.logGCMEventWithKV("pushkey", "PushMsgClickNotify");
            StaticFlurryEvent.logGCMEventUnique(PrismaApplication.context,"pushkey_Unique", "PushMsgClickNotify_Unique");
        }

        LaunchHelper.getInstance(this).onLaunch();

        FotoAdStrategy.clearLoadInfo( PrismaMainActivity.this );

        // Images written through ImageCache are stored as PNG from here on.
        ImageCache.compressFormat = Bitmap.CompressFormat.PNG;

        try
        {
            // The free-space check runs only when external storage is mounted or cannot be
            // removed; any exception is logged rather than stopping onCreate.
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())|| !ImageCache.isExternalStorageRemovable())
            {
                // warn when less than 20 MB are free
                if(ImageCache.getUsableSpace(Environment.getExternalStorageDirectory())<20971520L)
                {
                    try
                    {
                        // A failure to show the dialog is logged and the screen keeps loading.
                        createLowDiskDialog(this).show();
                    }
                    catch (Exception e)
                    {
                        Crashlytics.logException(e);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }

        // Clears any old home wall view before onResume builds a new one in adContainer.
        HomeWallFactory.clearView( );

        FotoAdStrategy.clearLoadInfo( PrismaMainActivity.this );

        //Ad SDK init
        TAdButtonGroup.instance( getApplication( ) ).setAcitivity( this );

        // Push registration runs two seconds later on the main thread instead of during onCreate.
        schedulePushRegistration();

        FotoAdMediationDB.UpdateMediaionDB( this );

        //调整FunctionLayout的高度
        adjustFunctionLayoutHeight(0);

        int dpi = this.getResources( ).getDisplayMetrics( ).densityDpi;

        // Screen size in pixels, used to size the header in both layout branches.
        int  height = this.getResources( ).getDisplayMetrics( ).heightPixels;
        int  width = this.getResources( ).getDisplayMetrics( ).widthPixels;

        settingButton.setOnClickListener( settingClickListener );

        // getPreferences gives a file private to this activity; commit writes synchronously, so
        // the flag is already false on the next launch.
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        isFirstIn = settings.getBoolean("isFirstIn", true);

        if (isFirstIn) {
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        }



        boolean recommdCanNotOpen = false;
        recommdCanNotOpen = SharedPrefsHelper.getSysConfigBoolean("recommend_cannotopen", false);

        int screenSizeDp = LocaleUtil.getScreenSize(this);
        boolean smallCheck =  screenSizeDp < LocaleUtil.minScreenSize;

        boolean isRemoveAds = ApplicationState.isAdRemoved();

        // The list is hidden by the remote config flag, a screen smaller than
        // LocaleUtil.minScreenSize, removed ads, or a first launch (open count of one or less).
        // For example, a second launch on a large screen with ads and the flag unset shows the
        // list.
        boolean hideRecommend = recommdCanNotOpen || smallCheck || isRemoveAds || FDeviceInfos.getOpenTimes(PrismaApplication.context) <=1;

        // Starts invisible; the branches below show or remove it depending on whether recommend
        // items exist.
        headView.getMoreview().setVisibility(View.INVISIBLE);
        if(!hideRecommend){

            try {

                Log.e(TAG, " RecommendSourceManager.instance().mainRootRecommendList :  " + RecommendSourceManager.instance().mainRootRecommendList.size() );
                // With no items, the header fills the whole screen and the more view is removed.
                // Otherwise 30 dp are taken off its height, so on a 1920 px tall screen at density
                // 3 the header is 1830 px and the first list rows show below it.
                if (RecommendSourceManager.instance().mainRootRecommendList.size() == 0) {

                    headView.getMoreview().setVisibility(View.GONE);

                    // AbsListView.LayoutParams is needed here because the header becomes a
                    // ListView row; the hidden path uses RelativeLayout.LayoutParams because its
                    // parent there is homePageView.
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.height = height;
                    layoutParams.width = width;

                    headView.setLayoutParams( layoutParams);

                } else {


                    headView.getMoreview().setVisibility(View.VISIBLE);
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.height = height-LocaleUtil.dip2px(this,30f);
                    layoutParams.width = width;

                    headView.setLayoutParams( layoutParams);
                }

                listView = (ListView) findViewById(R.id.scrollgridview);
                listView.setHorizontalScrollBarEnabled(false);
                listView.setVerticalScrollBarEnabled(false);
                listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                funcAdapter = new V2RootFuncAdapter(this);


                // Function type 701 opens the camera with the item's ids and 702 opens the gallery
                // remembering the source id; other types are ignored.
                funcAdapter.setListener(new RootFuncItemListener() {
                    @Override
                    public void onFuncItemClicked(RecommendFuncInfo funcInfo) {

                        String sourceId = funcInfo.sourceId;
                        String groupId = funcInfo.gruopId;

                        switch (funcInfo.functype) {
                            case 701:
                                //Camera
                                openCamera(sourceId, groupId);
                                break;
                            case 702:
                                //Gallery
                                openGalleryWithSource(sourceId);
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onAppItemClicked(RecommendAppInfo appInfo) {

                        Log.e(TAG, "itemClickedWithAppInstalled");

                        String adUrl = appInfo.adUrl;
                        String uri = appInfo.schemeUrl;

                        // A non-empty ad URL opens in the in-app web browser; otherwise the item's
                        // scheme URL goes to UrlOpener.
                        if (adUrl != null && adUrl.length() > 0) {
                            Intent adIntent = new Intent(PrismaMainActivity.this, TWebBrowActivity.class);
                            adIntent.putExtra("webUriString", adUrl);
                            startActivity(adIntent);
                        } else {
                            UrlOpener.openUrl(PrismaMainActivity.this, uri);
                        }
                    }
                });

                funcAdapter.setDatalist(RecommendSourceManager.instance().mainRootRecommendList);

                // The header is added before setAdapter, because older ListView versions reject
                // addHeaderView once an adapter is set.
                listView.addHeaderView(headView);
                listView.setAdapter( funcAdapter );

                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged( AbsListView view, int scrollState ) {

                        // Image loading in the list rows restarts only after scrolling stops, for
                        // the rows that are attached at that moment.
                        if(scrollState == SCROLL_STATE_IDLE){

                            isScrolling = false;
                            startVisibleImageLoaders();
                        } else {
                            isScrolling = true;
                        }
                    }

                    @Override
                    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {

                    }
                });

            }catch (Throwable e){

            }

        } else {
            headView.getMoreview().setVisibility(View.INVISIBLE);
            // On this path headView is a direct child of the RelativeLayout, so it takes
            // RelativeLayout params sized to the full screen.
            RelativeLayout.LayoutParams relativeLayoutParams  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayoutParams.height = height;
            relativeLayoutParams.width = width;
            headView.setLayoutParams( relativeLayoutParams);
            homePageView.addView(headView);
        }



        // Registered at the end of onCreate so the list and adapter exist before any refresh
        // broadcast is handled.
        registerDownloadReceiver();

        //唤起ap打开锁屏页
        ChargeScreenHelpr.shareInstance().getChargeHelpr().popChargeTipsActivity(this, R.anim.fade);
    }


    /**
     * Set by the list's scroll listener: true while the list moves, false once it is idle.
     */
    boolean isScrolling = false;

    /**
     * Walks only the child views the ListView has attached, which are the visible rows. The
     * instanceof check skips the header and any other row type.
     */
    private void startVisibleImageLoaders(){

        for(int i = 0; i<listView.getChildCount(); i++){
            View view = listView.getChildAt(i);
            if(view instanceof RecommendRootListItemView){
                ((RecommendRootListItemView) view).getRecyleView().startImageLoaders();
            }
        }
    }

    /**
     * Both ids fall back to -1 when parsing fails; because they share one try, "12" and "x" give
     * an info id of 12 and a group id of -1, and a null source id leaves both at -1.
     */
    private void openCamera(String sourceId, String groupId){

        int infoId = -1;
        int selectedGroupId = -1;
        try {
            infoId = Integer.parseInt(sourceId);
            selectedGroupId = Integer.parseInt(groupId);
        } catch (Throwable e) {

        }

        Intent intent = new Intent( this, ActivityCameraNew.class );

        intent.putExtra( "SelectedInfoId", infoId );
        intent.putExtra( "SelectedGroupId", selectedGroupId );

        startActivity(intent );

    }

    /**
     * The stored id is read when the gallery result (request 3021) arrives, which happens after
     * this method returns, so setting it after the call is still in time.
     */
    private void openGalleryWithSource(String sourceID){

        openGalleryWithPermission();
        pendingSourceId = sourceID;
    }
    
    private void openGallery(){
        Intent galleryIntent = new Intent( this, SinglePhotoSelectorActivity.class );
        // Request code 3021 is the case onActivityResult turns into a photo editor launch.
        startActivityForResult(galleryIntent, 3021);
        
        logHomeButtonEvent("HOMEBUTTON_CLICK", "GALLERY");
    }

    /**
     * Logs the event to both statistics backends.
     */
    private void logHomeButtonEvent(String eventId, String value) {

        StatHelper.logEvent(PrismaApplication.context, eventId, value);
        AnalyticsHelper.logEvent(eventId, value);

    }

    /**
     * Acts only on extras with isFromShare set. Type 702 needs selectedID, and type 701 needs both
     * selectedID and groupId. A missing type reads as 0 and does nothing. This runs on every
     * onResume with the activity's current intent, so the flag is dropped once acted on.
     */
    private void handleShareIntent(Intent intent){

        if (intent == null) return;
        Bundle bundle = intent.getExtras();

        if(bundle ==null) return;

        int functionType = bundle.getInt("type");
        String groupID = bundle.getString("groupId");
        String sourceID = bundle.getString("selectedID");

        boolean isFromShare = bundle.getBoolean("isFromShare", false);

        if(isFromShare == false) return;
        intent.removeExtra("isFromShare");

        if (functionType == 702){
            if (sourceID != null)
                openGalleryWithSource(sourceID);
        } else  if (functionType == 701) {

            if(groupID != null && sourceID !=null){
                openCamera(sourceID, groupID);
            }
        }

    }

    /**
     * Counts launches in PrefHelper and passes the new total to the mediation database; onStop
     * later passes -1 when the app has gone to the background.
     */
    private void recordAppOpened() {
        int nAppOpenedTimes = PrefHelper.getInt(this, "appOpenedTimes", 0);
        nAppOpenedTimes++;
        PrefHelper.putInt(this, "appOpenedTimes", nAppOpenedTimes);
        FotoAdMediationDB.setUserRecord( this,nAppOpenedTimes );
    }

    public static boolean isSmallScreen( Context context )
    {
        // Masks out the screen size bits and compares them to SMALL; together with a height above
        // 480 px, this decides whether the default home wall is shown.
        return ( context.getResources( ).getConfiguration( ).screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    boolean inBackground = true;
    /**
     * The download-complete branch of the receiver ignores any download whose id does not equal
     * this value.
     */
    long downloadId = -1;
    /**
     * From the second onStart on, an interstitial is shown, unless the activity is returning with
     * a RESULT_OK result, which sets returnedFromActivity and skips exactly one interstitial.
     */
    @Override
    public void onStart()
    {
        super.onStart( );

        if(!firstStart) {
            if(returnedFromActivity)
                returnedFromActivity = false;
            else
                FotoAdFactory.displayInterstitial( this, true );
        }
        else
            firstStart = false;

    }

    /**
     * inBackground is true only when the whole app, not just this screen, has left the foreground;
     * in that case the mediation user record is set to -1.
     */
    @Override
    public void onStop()
    {
        super.onStop( );

        headView.viewStoped();
        inBackground =  !ApplicationState.isAppOnForeground( this );
        if( inBackground )
            FotoAdMediationDB.setUserRecord( getApplicationContext( ),-1 );

    }

    /**
     * Unregisters the receiver and the event bus before super.onDestroy, mirroring the
     * registrations made in onCreate.
     */
    @Override
    public void onDestroy()
    {
        if(recommendReceiver != null){
            unregisterReceiver(recommendReceiver);
        }

        try {
            EventBus.getDefault().unregister(this);
        }catch (Exception e){

        }

        super.onDestroy( );
    }
    /**
     * Each cleanup call has its own try, so a failure in the ad buttons does not stop the home
     * wall views from being cleared; the main activity reference is cleared last.
     */
    private void clearAdViews() {
        try
        {
            TAdButtonGroup.instance( getApplication( ) ).removeAllAdButton( );
        }
        catch (Exception e)
        {
        }

        try
        {
            HomeWallFactory.clearView( );
            HomeWallFactory.clearNativeView();
        }
        catch (Exception e)
        {
        }

        ApplicationState.clearMainActivity();
    }

    ExitDialog exitDialog = null;
    boolean returnedFromActivity = false;
    boolean firstStart = true;

    /**
     * The exit ad is shown only when needClose is true and ads are not removed. The dialog cannot
     * be cancelled by touch or back, so it closes only through its own controls, and onExit leads
     * to exitApp.
     */
    private void showExitDialog(boolean needClose)
    {
        if(exitDialog != null )
            exitDialog = null;

        boolean isRemoveAds = ApplicationState.isAdRemoved( );

        exitDialog = new ExitDialog.Builder( PrismaMainActivity.this )
                .setShowAd( needClose == true && !isRemoveAds )
                .setOnExitListener( new ExitDialog.OnExitListener( ) {
                    @Override
                    public void onExit() {
                        exitApp();
                    }
                } )
                .build();
        exitDialog.setCanceledOnTouchOutside( false );
        exitDialog.setCancelable( false );
        exitDialog.show();
    }
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Only the first back event is handled, so a held key's repeats do nothing. The method
        // returns true, so the default back action never finishes the activity.
        if ( (keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount( ) == 0 )
        {
            // The charge screen helper gets the back key first; if it handles it, no exit logic
            // runs.
            if ( SmartCharge1Activity.handleBackKey( this ) )
            {
                return true;
            }

            // Non-Google builds, removed ads, a disabled exit ad policy, and the HK and SG country
            // codes use the press-twice-to-exit toast; every other case shows the exit dialog.
            if ( !ApplicationState._isGoogleApk || ApplicationState.isAdRemoved() || ExitAdPolicy.isDisabled( ) || FDeviceInfos.getCountryCode().equalsIgnoreCase( "HK" ) || FDeviceInfos.getCountryCode().equalsIgnoreCase( "SG" )){

                if(!exitPending) {
                    Toast.makeText( this, R.string.exit_app, Toast.LENGTH_SHORT ).show();
                    exitPending = true;
                    StaticFlurryEvent.logFabricEvent("Exit", "Dialog", "false");
                    // The Handler is created on the main thread, so the reset runs there after
                    // 2000 ms and ends the double-press window.
                    new Handler( ).postDelayed( new Runnable( ) {
                        @Override
                        public void run()
                        {
                            exitPending = false;
                        }
                    }, 2000 );
                } else {
                    exitApp();
                }

            }
            else
            {
                // Prevents a second exit dialog from opening on top of one that is already
                // showing.
                if ( exitDialog ==null || !exitDialog.isShowing() )
                {
                    StaticFlurryEvent.logFabricEvent( "Exit", "Dialog", "true" );
                    showExitDialog(true);
                }
            }

            return true;
        }

        return super.onKeyDown( keyCode, event );
    }
    /**
     * Clears the ad views and logs the exit page before finishing, so ad state does not outlive
     * the screen.
     */
    private void exitApp()
    {
        clearAdViews( );
        EventTracker.getInstance().trackPage(PrismaApplication.context, "正常退出页");
        PrismaMainActivity.this.finish( );
    }


    private Dialog createLowDiskDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder( context );
        builder.setIcon( R.drawable.icon );
        builder.setTitle( getResources( ).getString( R.string.warning ) );
        builder.setMessage( getResources( ).getString( R.string.low_disk_space ) );

        // A null listener still closes the dialog when the button is tapped.
        builder.setPositiveButton( getResources( ).getString( R.string.i_know ), null );

        return builder.create( );
    }

    private View.OnClickListener settingClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            logHomeButtonEvent("HOMEBUTTON_CLICK", "SETTING");

            Intent intent = new Intent(PrismaMainActivity.this, SettingActivity.class);
            // Request code 3050 has no case in onActivityResult, but a RESULT_OK return still sets
            // returnedFromActivity.
            PrismaMainActivity.this.startActivityForResult(intent, 3050);
        }
    };

    /**
     * Only RESULT_OK results are acted on. They first set returnedFromActivity so the next onStart
     * skips the interstitial. A gallery result (3021) with a URI opens the editor; the early
     * returns for missing data also skip the native ad handling below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == RESULT_OK){
            returnedFromActivity = true;

            Log.v("resultCode", String.valueOf(resultCode));
            Log.v("requestCode", String.valueOf(requestCode));

            switch (requestCode){
                case 3021:
                    if(data==null)
                    {
                        return;
                    }
                    final Uri selectedImageUri = data.getData();
                    if (selectedImageUri== null) {
                        return;
                    }

                    final String selectedImageUriString = selectedImageUri.toString();
                    if (selectedImageUriString != null) {

                        final ArrayList<String> uris = new ArrayList<>();
                        uris.add(selectedImageUriString);
                        // The single picked URI is wrapped in a list because the editor takes a
                        // list extra.
                        openPhotoEditor(uris, pendingSourceId);

                        break;

                    } else {
                        return;
                    }
            }

            // Every RESULT_OK result that gets this far is offered to the native ad wrapper; super
            // is called only when the wrapper reports it handled the result.
            boolean isNativeAdHandled = NativeAdWrapper.nativeAdHandleResult(requestCode, resultCode, data, PrismaMainActivity.this);
            if(isNativeAdHandled){
                super.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    private void openPhotoEditor(
            ArrayList<String> uris, String sourceId) {

        // The static flag is set before the editor starts, so the editor sees the current
        // ad-removed state.
        PrismaHandleActivity.adRemoved = ApplicationState.isAdRemoved();

        Intent intent = new Intent(this, PhotoAddFilterActivity.class);

        if (uris != null) {
            intent.putStringArrayListExtra("URIS_FROM_ALBUM", uris );
        }

        intent.putExtra("PHOTO_FROM_ALBUM", true);
        startActivity(intent);
    }

    /**
     * Each resume restarts the header animation, binds the ad buttons to this activity, rebuilds
     * the home wall, refreshes the config and reports, and handles any share intent last, after
     * the screen is ready.
     */
    @Override
    public void onResume()
    {
        super.onResume( );
        try {
            headView.animationMonkey();
        }catch (Throwable e){
            e.printStackTrace();
        }

        StatHelper.onPageResume(this);
        FlurryAgent.onPageView();

        // Fetches fresh recommend data; its completion arrives as the
        // ACTION_RCOMMEND_ONLINE_COMPLETE broadcast handled by recommendReceiver.
        RecommendSourceManager.instance().loadOnlineData(PrismaApplication.context);

        // The button group is taken from instance(getApplication()) on every call, so the activity
        // and click listener are set again on each resume.
        TAdButtonGroup.instance( getApplication( ) ).setAcitivity( this );
        TAdButtonGroup.instance( getApplication( ) ).setOnAdButtonClcikedLisener( new TAdButtonGroup.OnAdButtonClickedLisener(){

            @Override
            public void onAdButtonClicked( String url ) {
                openWebUrl(url);
            }

        } );
        TAdButtonGroup.instance( getApplication( ) ).request( );
        TAdButtonGroup.instance( getApplication( ) ).resumeAllButtonShow( );

        // A loaded home wall is created without default data; otherwise default data is used only
        // when the screen is not small and is taller than 480 px, so small screens get no default
        // wall.
        if ( !ApplicationState.isAdRemoved() )
        {
            try
            {
                HomeWallFactory.setHasLeft(false);
                if(HomeWallFactory.IsHomawallLoaded)
                    HomeWallFactory.createHomeWallAdView(this, adContainer,1,null,null,this, 6);
                else {

                    if(!isSmallScreen(this)&&getResources().getDisplayMetrics().heightPixels>480)
                        HomeWallFactory.createHomeWallAdView(this, adContainer,1, HomeWallDefaults.getDefaultData(), this,this, 6);
                }
                // Paired with stopCirclePlay in onPause, so the carousel runs only while the
                // screen is resumed.
                HomeWallFactory.startCirclePlay();
            }
            catch (Exception e)
            {
                Crashlytics.logException(e);
            }


        }

        FotoCustomReport.StartReportDataInMainActivity(this);
        EventTracker.getInstance().trackPage(PrismaApplication.context, "首页");

        EventTracker.getInstance().trackEvent(PrismaApplication.context, "监听事件", "首页", "onresume");
        ConfigManager.getInstance(PrismaApplication.context).refresh(PrismaApplication.context);

        handleShareIntent(getIntent());
    }

    /**
     * Null or empty URLs are ignored, and any Exception or Error from starting the browser is
     * swallowed.
     */
    private void openWebUrl( String url ) {
        try {

            if (url!=null && url.length()>0) {
                Intent intent = new Intent( this, TWebBrowActivity.class );
                intent.putExtra("webUriString", url);

                startActivity(intent);
            }
        }
        catch (Exception e) {
        } catch ( Error e ) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        StatHelper.onPagePause( PrismaMainActivity.this );
        
        try {

            TAdButtonGroup.instance( getApplication( ) ).stopAllButtonShow( );
            // Uses the same screen check as the default home wall in onResume, plus the loaded
            // flag, before stopping the carousel.
            if(!isSmallScreen(this)&&getResources().getDisplayMetrics().heightPixels>480&&HomeWallFactory.IsHomawallLoaded)
                HomeWallFactory.stopCirclePlay();
        } catch ( Exception e) {
           e.printStackTrace();
           Crashlytics.logException(e);
        }
        // Mirrors setHasLeft(false) in onResume.
        HomeWallFactory.setHasLeft(true);
        WebPrepareHelper.release(this);

        EventTracker.getInstance().trackEvent(PrismaApplication.context, "监听事件", "首页", "onpause");
    }

    @Override
    /**call back method when home wall is clicked*/
    public void onHomeWallClicked( String url) {
        Intent intent = new Intent( this, TWebBrowActivity.class );
        intent.putExtra("webUriString", url);

        startActivity(intent);
    }

    @Override
    /**call back method when home wall is received*/
    public void onHomeWallReceived(HomeWallData homeWallData) {

        // Replaces the default header content once a real home wall arrives, then recomputes the
        // function area height.
        headView.hideDefaultViewAnimation(HomeWallFactory.needHomeAnimation);
        adjustFunctionLayoutHeight(0);

    }

    @Override
    /**call back method when home wall loading failed*/
    public void onHomeWallLoadfailed() {

    }

    private WebPrepareHelper.PrepareListener adListener = new WebPrepareHelper.PrepareListener() {
        @Override
        public void onPrepared( String url ) {
            if (!url.startsWith("http://") && url.startsWith("https://"))
            {
            }
        }

        @Override
        public void onFailed( String url ) {

        }
    };

    /** Registers the receiver for updates of the recommend list. */
    private void registerDownloadReceiver() {

        createDownloadReceiver();
        // The filter matches only the recommend refresh action, not the download manager actions
        // the receiver also checks.
        IntentFilter filter = new IntentFilter("ACTION_RCOMMEND_ONLINE_COMPLETE");
        registerReceiver(recommendReceiver, filter);

    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage( msg );

        }
    };

    /**
     * Returns early when a receiver exists, so at most one instance is made. On a refresh
     * broadcast it gives the adapter the manager's current list and shows the more view only when
     * that list is non-empty.
     */
    private void createDownloadReceiver() {


        if(recommendReceiver != null)
            return;
        recommendReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive( Context context, Intent intent ) {
                String actionString = intent.getAction();

                if(actionString.equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){

                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // The extra defaults to -1, the same as the field's initial value.
                    if(downloadId == id ) {

                    } else {
                        return;

                    }
                }  else if (actionString.equalsIgnoreCase(DownloadManager.ACTION_NOTIFICATION_CLICKED)){

                } else if (actionString.equalsIgnoreCase("ACTION_RCOMMEND_ONLINE_COMPLETE")) {
                    if(funcAdapter != null){
                        funcAdapter.setDatalist( RecommendSourceManager.instance( ).mainRootRecommendList );

                        if (RecommendSourceManager.instance().mainRootRecommendList.size() == 0) {

                            headView.getMoreview().setVisibility(View.GONE);

                        } else {


                            headView.getMoreview().setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        };

    }

    /**
     * Logs success and sends a heartbeat only when Google push is available; other push paths do
     * nothing here.
     */
    @Override
    public void onPushRegistered( String token ) {

        if (PushManager.isGooglePushAvailable()) {
            StaticFlurryEvent.logGCMEventWithKV("pushkey", "push_registered_success");
            StaticFlurryEvent.logGCMEventUnique(PrismaApplication.context,"pushkey_Unique", "push_registered_success_Unique");

            HeartBeatAsyncTask.beat(PrismaMainActivity.this, true);

        }

    }

    private void schedulePushRegistration() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                registerPush();
            }
        }, 2000);
    }

    /**
     * After requesting registration, the current token is stored in the report field for the
     * active push path. The preference flag is written as true on both success and failure; the
     * failure is also logged.
     */
    protected void registerPush() {
        try {
            PushManager.getInstance().register(this, this, "YOUR_GCM_SENDER_ID");

            if (!PushManager.isGooglePushAvailable()) {
                FotoCustomReport.xgToken = PushManager.getInstance().getToken(getApplicationContext());
            } else {
                StaticFlurryEvent.logGCMEventWithKV("pushkey", "push_try_register");
                StaticFlurryEvent.logGCMEventUnique(PrismaApplication.context,"pushkey_Unique", "push_try_register_Unique");

                FotoCustomReport.googleToken = PushManager.getInstance().getToken(getApplicationContext());


            }

            {
                SharedPreferences sp = getSharedPreferences("com.wantu.android.WantuSetting", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("com.wantu.android.google.key", true);
                editor.apply();
            }


        } catch (Exception e	) {
            {
                SharedPreferences sp = getSharedPreferences("com.wantu.android.WantuSetting", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("com.wantu.android.google.key", true);
                editor.apply();
            }
            Crashlytics.logException(e);
        }
    }


    @Override
    public void onItemClicked( View view, String itemName ) {

        AnalyticsHelper.logEventWithContext(PrismaApplication.context, "HOMEBUTTON_CLICK", itemName);

        if (itemName.compareTo("item_gallery") == 0) {
            openGalleryWithPermission();
        } else if (itemName.compareTo("item_camera") == 0) {
            launchCameraWithPermission();
        } else if (itemName.compareTo("item_material") == 0) {
            startActivity(new Intent(this, FilterRecycleViewActivity.class));
        } else if(itemName.compareTo("next_page") == 0) {
            // The pager's next and previous buttons jump straight to page 1 or page 0.
            viewPager.setCurrentItem(1);
        } else if(itemName.compareTo("prev_page") == 0) {
            viewPager.setCurrentItem(0);
        }

    }

    /**
     * Below Android 6.0, permissions are granted at install, so the camera opens at once.
     * Otherwise, if either permission is missing, both are requested and the camera opens from the
     * RC_CAMERA_CAMERA_PERMISSIONS branch of the result callback.
     */
    private void launchCameraWithPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            // initialized for low than 6.0
            startCameraByStyle();

        } else if (!PermissionUtil
                .hasPermissions( PrismaMainActivity.this, new String[] { Manifest.permission.CAMERA , Manifest.permission.WRITE_EXTERNAL_STORAGE } )) {

            ActivityCompat.requestPermissions(PrismaMainActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    RC_CAMERA_CAMERA_PERMISSIONS);

        } else {
            startCameraByStyle();
        }
    }

    /**
     * Returns false when a permission request is pending (the gallery then opens from the result
     * callback) and true when the gallery was opened right away.
     */
    private boolean openGalleryWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(PrismaMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PrismaMainActivity.this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    RC_EXTRAL_READ_PERMISSION_ENSTYLE);
            return false;
        } else {
            openGallery();
        }
        return true;
    }

    private void startCameraByStyle() {

        switch (cameraState) {
            case PRISMA:

                // Request code 3012 has no case in onActivityResult; only the returnedFromActivity
                // flag reacts to it.
                PrismaCameraActivity.start( this, 3012 );

                logHomeButtonEvent("HOMEBUTTON_CLICK", "CAMERA");
                StaticFlurryEvent.logFabricEvent("HOMEBUTTON_CLICK");

                break;

            case Filter:

                startActivity( new Intent( this, ActivityCameraNew.class ) );
                logHomeButtonEvent("HOMEBUTTON_CLICK", "CAMERA");
                StaticFlurryEvent.logFabricEvent("HOMEBUTTON_CLICK");

                break;
        }

    }

    /**
     * An empty grantResults array means the request was interrupted, so every branch treats it as
     * a denial. The single-permission branches check only index 0; the camera branch needs every
     * entry to be granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case RC_CAMERA_READ_EXTERNAL_STORAGE:

                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission denied!!", Toast.LENGTH_SHORT).show();
                    return;
                }


                StarCameraLogger.logMainEventClicked("Camera");

                logHomeButtonEvent("HOMEBUTTON_CLICK", "ENSTYLE");

                startActivity(new Intent(this, ActivityCameraNew.class));
                // Fade-in for the new activity while this one holds still underneath.
                overridePendingTransition( R.anim.fade, R.anim.hold );

                break;

            case RC_EXTRAL_READ_PERMISSION_ENSTYLE:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission denied!!", Toast.LENGTH_SHORT).show();
                    return;
                }

                openGallery();

                break;

            case RC_EXTRAL_READ_PERMISSION_CAMERA:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission denied!!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A granted result here only ends the switch; no action follows.
                break;

            case RC_CAMERA_CAMERA_PERMISSIONS:
                if (grantResults.length > 0) {


                    boolean bAllowed = true;

                    for (int i = 0; i < grantResults.length; i++) {
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                            bAllowed = false;
                            break;
                        }
                    }

                    if (!bAllowed) {
                        Toast.makeText(this, "Permission denied!!", Toast.LENGTH_SHORT).show();
                    } else {
                        startCameraByStyle();
                    }
                } else {
                    Toast.makeText(this, "Permission denied!!", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Scales a 205 dp height designed for a 320 dp wide screen: at 360 dp wide the scale is 1.125,
     * giving 230.625 dp, which is then converted to pixels. The cast needs the layout's params to
     * be RelativeLayout.LayoutParams.
     */
    private void adjustFunctionLayoutHeight(int count){

        if(functionLayout != null){

            int screenWidthDp = ScreenUtil.getScreenWidthDp( this );
            float scale = (float) screenWidthDp / 320;
            float adjustedHeight =  scale * 205;

            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)functionLayout.getLayoutParams();

            layoutParam.height = ScreenUtil.dp2px(this, adjustedHeight);

            // The new height takes effect only after requestLayout triggers a layout pass.
            functionLayout.requestLayout();
        }

    }

    /**
     * Events are delivered on the main thread, so the adapter may be updated here directly.
     */
    @Subscribe( threadMode = ThreadMode.MAIN, sticky = false, priority = 0 )
    public void onMessageEvent(MessageEvent event) {
        // Case-insensitive equality with the purchase message; other messages are ignored.
        if ( event.message.compareToIgnoreCase( InAppPayHelpr.PURCHASE_COMPLETED ) == 0 ){
            // purchase state changed: refresh the pages
            if ( pagerAdapter != null ) {
                pagerAdapter.notifyDataSetChanged( );
                pagerAdapter.refreshNextPageButton( );
            }

        }
    }
}
