/*
 * Photo picker that may show an album interstitial before its grid, and shows the grid only when
 * photo loading has finished and no ad is pending. A loading dialog covers the screen until then.
 * loadPhotoGrid is called from onPhotosLoaded and from onResume, and returns early until both
 * conditions hold. selectorState is 0 while loading, 1 when images were found and 2 when none were
 * found. adPending means the ad screen was started and has not yet come back. adShowing records
 * adPending at the last pause.
 */
package com.brinedor.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.FotoAdFactory;
import com.brinedor.ad.FotoAdMediationDB;
import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.interstitialAd.FotoAlbumInterstitialActivity;
import com.brinedor.coolart.R;
import com.brinedor.photoselector.activity.CurFragment;
import com.brinedor.photoselector.activity.PhotoSelectorGridFragment;
import com.brinedor.prismalib.camera.PrismaSinglePhotoSelectorActivity;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;

import unnamed.AlbumInfo;
import unnamed.ProgressHudDialog;

public class SinglePhotoSelectorActivity extends PrismaSinglePhotoSelectorActivity {

    /**
     * Non-null only between showLoadingDialog and a dismiss that found it showing, so a second
     * show is skipped.
     */
    private ProgressHudDialog loadingDialog;
    private boolean adPending  = false;
    private boolean adShowing = false;
    private int selectorState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLoadingDialog();
        showAlbumAdIfDue();
    }

    private void showAlbumAdIfDue(){

        SharedPreferences prefs = ApplicationState.getmContext().getSharedPreferences("FotoAdStrategy", MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();

        // With no stored time the default makes intervalTime 0, which the check below counts as
        // due.
        long lastLaunchTime = prefs.getLong("album_launch_time",currentTime);
        long intervalTime = currentTime - lastLaunchTime;
        // Seconds to milliseconds: a 30-second setting needs more than 30000 ms since the last
        // launch, so a launch 20 s ago shows no ad.
        long intervals =  FotoAdMediationDB.getSrcSpaceTime_s(ApplicationState.getmContext()) * 1000; //广告显示间隔
        if (intervalTime == 0 || (intervalTime > intervals)) {
            // Only the first ad in the list is used.
            if (FotoAdFactory.albumNativeAdDatas != null && FotoAdFactory.albumNativeAdDatas.size() > 0){
                adPending = true;
                Object object = FotoAdFactory.albumNativeAdDatas.get(0);
                // An element of some other type still starts the ad screen, without a new show
                // info being set.
                if (object instanceof FotoNativeInfo) {
                    FotoAlbumInterstitialActivity.setNextShowInfo(object);

                } else if (object instanceof NativeContentAd) {
                    FotoAlbumInterstitialActivity.setNextShowInfo(object);

                } else if (object instanceof NativeAppInstallAd) {
                    FotoAlbumInterstitialActivity.setNextShowInfo(object);

                }

                Intent  intent  = new Intent(this, FotoAlbumInterstitialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            }
        }
    }

    @Override
    public void onPhotosLoaded(final boolean haveImage) {


        // Moves the state change onto the main thread; the posted runnable then runs loadPhotoGrid
        // after the current message finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                selectorState = haveImage? 1 : 2;

                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadPhotoGrid();
                    }
                });
            }
        });

    }

    private void loadPhotoGrid() {

        if (adPending)
            return;

        if (selectorState == 0)
            return;

        // With state 2 the dialog is dismissed but no fragment is added, so the screen stays
        // without a grid.
        dismissLoading();

        // Any exception here is printed and swallowed, leaving no grid with the dialog already
        // gone.
        try {
            if (selectorState == 1) {
                PhotoSelectorGridFragment frag = null;
                ArrayList<AlbumInfo> albuminfoList = loadAlbums(null);
                if (albuminfoList != null && albuminfoList.size() > 0) {
                    // The first album becomes current and sets the title, but the fragment is
                    // added even when the album list is empty.
                    this.currentAlbum = albuminfoList.get(0);
                    actionBar.setActionBarTitle(this.currentAlbum.getTitle());
                }

                frag = PhotoSelectorGridFragment.newInstance("files");

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.encryptActivityContent, frag, "files");
                curFragment = CurFragment.files;
                // Allows commit after state was saved, as this can run from a posted runnable; the
                // transaction may be lost on restore.
                transaction.commitAllowingStateLoss();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onResume() {
        super.onResume();

        // Back from the ad, or photos already loaded: dropping the ad list means the same ad is
        // not shown again until it is refilled. Photos still loading get their grid from
        // onPhotosLoaded.
        if (adPending && (selectorState != 0 || adShowing)) {
            // On the first resume after onCreate, adShowing is still false, so an ad that has not
            // yet covered this screen is not treated as finished. On return from the ad, onPause
            // has set adShowing, so the grid loads and the list is cleared.
            adPending = false;
            FotoAdFactory.albumNativeAdDatas = null;
            loadPhotoGrid();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // True when the screen was paused while the ad was pending, meaning the ad screen covered
        // it.
        adShowing = adPending;
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ProgressHudDialog.show(this, "",
                    true, false,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog goes through dismissLoading so the field is
                            // cleared as well.
                            dismissLoading();
                        }
                    }, false);
        }
    }

    @Override
    public void dismissLoading() {
        // The field is cleared only when the dialog was showing, which lets showLoadingDialog
        // create a new one later.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
