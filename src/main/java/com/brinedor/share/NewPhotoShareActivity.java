/*
 * Runs the screen shown after a photo is saved and lets the user share it, browse recommendations
 * or go back to the editor. onCreate first resets the saved share result, then reads the image
 * extras into shareUri, shareImageUri and shareBitmap, builds a recommendation list with a header
 * view, and starts the save-tip animation. Share requests reach onShareAction either from the
 * inline scroll view or from the bottom dialog, and are routed to ShareHelper with the Uri or the
 * bitmap. Instagram shares write their outcome to the "shareStyle" preferences, and onResume reads
 * that outcome, reports it once and clears it. Ads are shown on the first resume and paused or
 * dismissed in onPause.
 */
package com.brinedor.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.FotoAdFactory;
import com.brinedor.ad.FotoAdMediationDB;
import com.brinedor.ad.HomeWallFactory;
import com.brinedor.ad.StaticFlurryEvent;
import com.brinedor.appInfo.FDeviceInfos;
import com.brinedor.autowakeup.TestService;
import com.brinedor.common.CommonActionBarView1;
import com.brinedor.coolart.R;
import com.brinedor.paintlab.FullscreenActivity;
import com.brinedor.paintlab.PhotoShareToInstagramActivity;
import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.paintlab.PrismaMainActivity;
import com.brinedor.prisma.AppPayHelpr;
import com.brinedor.prisma.InAppPayHelpr;
import com.brinedor.recommendapp.RecommendAppInfo;
import com.brinedor.recommendapp.RecommendFuncInfo;
import com.brinedor.recommendapp.v2view.V2RootFuncAdapter;
import com.brinedor.savepagescrollview.ShareScrolladView;
import com.brinedor.web.TWebBrowActivity;

import java.io.File;
import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

import unnamed.AdKeys;
import unnamed.AnalyticsHelper;
import unnamed.AppUtils;
import unnamed.EventTracker;
import unnamed.HomeWallData;
import unnamed.ImageSizeUtil;
import unnamed.LoadingDialog;
import unnamed.LocaleUtil;
import unnamed.PlacementAdManager;
import unnamed.PrefHelper;
import unnamed.RootFuncItemListener;
import unnamed.RecommendSourceManager;
import unnamed.ShareActionCallback;
import unnamed.ShareHelper;
import unnamed.SharedPrefsHelper;
import unnamed.UrlOpener;
import unnamed.ViewAnimHelper;

/**
 * Implements the home-wall, action-bar and share callbacks, so the ad view, the action bar and
 * both share scroll views call back into this activity; readIntentImage fills the image fields
 * that every share branch uses.
 */
public class NewPhotoShareActivity extends FullscreenActivity implements HomeWallFactory.HomeWallClickListener,
    HomeWallFactory.fotoHomeWalladListener, CommonActionBarView1.OnAcceptListener, ShareActionCallback {
  /**
   * This is the intent extra key whose value is stored in shareFromWhere.
   */
  public static String shareFromWhereKey = "ShareFromWhere";
  private ImageView tipImageView;
  private RelativeLayout tipImageContainer;
  private ImageView tipTrueImageView;
  private TextView tipTextView;
  private BottomDialog shareDialog;
  CommonActionBarView1 actionBarView;
  ArrayList<String> collageIds;
  InAppPayHelpr inAppPayHelper;
  AppPayHelpr appPayHelper;
  private Resources resources;
  /**
   * Decoded image passed to the bitmap-based share helpers (Facebook, Twitter, Tumblr, Moments,
   * WeChat); stays null when the intent carries neither image extra.
   */
  private Bitmap shareBitmap;
  /**
   * Always the same Uri object as shareUri once readIntentImage succeeds; used as EXTRA_STREAM for
   * the system chooser.
   */
  private Uri shareImageUri;
  /**
   * Set only when the "share_tag" extra is present and non-empty; otherwise it keeps its previous
   * value.
   */
  private String pendingShareTag;
  private FrameLayout adContainer;
  private Handler handler;
  /**
   * Its path is used to measure the image for Instagram and is handed to the Uri-based share
   * helpers; stays null when no image extra was given.
   */
  private Uri shareUri;
  private String shareFromWhere;
  private RecommendShareHeadView headView;
  private ListView listView;
  private ShareScrolladView scrollView;
  String placeholderText = "";
  /**
   * backClicked and homeClicked are never reset once set, and handleNavigation tests backClicked
   * first, so back wins if both are set.
   */
  private boolean backClicked = false;
  private boolean homeClicked = false;
  /**
   * Read from the "share_tag" extra; passed to the Sina share and cleared by shareToInstagram
   * after one use.
   */
  String shareTag = null;

  private boolean fromCollage = false;

  /**
   * Attached to the recommendation adapter in onCreate; app items open a link, and function items
   * reopen the main editor with the chosen source.
   */
  private RootFuncItemListener recommendListener = new RootFuncItemListener() {


    @Override
    public void onAppClicked(RecommendAppInfo info) {
      String adUrl = info.adUrl;
      String schemeUrl = info.schemeUrl;

      // A non-empty adUrl opens in the in-app browser; a null or empty adUrl falls back to opening
      // schemeUrl through UrlOpener.
      if (adUrl != null && adUrl.length() > 0) {

        Intent intent = new Intent(NewPhotoShareActivity.this, TWebBrowActivity.class);
        intent.putExtra("webUriString", adUrl);
        startActivity(intent);
      } else {
        UrlOpener.openUrl(NewPhotoShareActivity.this, schemeUrl);
      }
    }

    @Override
    public void onFuncClicked(RecommendFuncInfo info) {


      int functype = info.functype;
      String sourceId = info.sourceId;
      String groupId = info.gruopId;


      // Logs an analytics event before leaving the screen.
      EventTracker.getInstance().logEvent(PrismaApplication.getInstance(), "有效事件", "保存页推荐点击");
      // The extras tell PrismaMainActivity which source, group and function type to open, and
      // "isFromShare" marks where the request came from.
      Intent intent = new Intent();
      intent.putExtra("selectedID", sourceId);
      intent.putExtra("groupId", groupId);
      intent.putExtra("type", functype);
      intent.putExtra("isFromShare", true);
      intent.setClass(NewPhotoShareActivity.this, PrismaMainActivity.class);
      startActivity(intent);
      overridePendingTransition(R.anim.fade, R.anim.hold);
      // Finishing removes this screen, so pressing back in the editor does not return here.
      finish();
    }
  };
  private boolean rateShown = false;
  private final String rateTimeKey = "showfivestaralerttime1";
  private final String hasRatedKey = "hasRateInSaveShareView1";
  private PlacementAdManager.Listener homeWallListener = new PlacementAdManager.Listener() {

    @Override
    public void onUrlClicked(String finalurl) {

      if (finalurl.startsWith("http://") || finalurl.startsWith("https://")) {
        if (finalurl != null && finalurl.length() > 0) {
          Intent intent = new Intent(NewPhotoShareActivity.this, TWebBrowActivity.class);
          intent.putExtra("webUriString", finalurl);
          startActivity(intent);
        }
      }
    }

    @Override
    public void onPackageClicked(String packname) {

    }
  };
  /**
   * True until the first onResume, which is the only resume that tries to display an interstitial.
   */
  boolean firstResume = true;
  private LoadingDialog loadingDialog = null;
  private int unusedCounter = 0;
  private int unusedLimit = 10;
  /**
   * Holds the most recently shown promote dialog so onDestroy can dismiss it.
   */
  private AlertDialog promoteDialog = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {


    super.onCreate(savedInstanceState);
    TestService.testFcount(this);
    FDeviceInfos.collectDeviceInfo(getApplicationContext());

    // Clears any share result left in "shareStyle" before this visit, so the first onResume
    // reports nothing stale.
    SharedPreferences preferences = getSharedPreferences("shareStyle", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("shareName", "isempty");
    editor.putInt("ShareState", 0);
    editor.apply();

    // Reads the stored "gsonString" and clears it at once, so the value is taken only once.
    SharedPreferences saveInfoPrefs = this.getSharedPreferences("saveAndShareInfo", Context.MODE_PRIVATE);
    String savedInfoJsonString = saveInfoPrefs.getString("gsonString", null);
    SharedPreferences.Editor edit = saveInfoPrefs.edit();
    edit.putString("gsonString", null);
    edit.apply();


    setContentView(R.layout.new_photo_share);
    resources = getResources();
    handler = new Handler();

    final Intent intent = getIntent();
    // Extras read here: the source screen, the share tag, the collage re-entry flag and the
    // collage ids.
    shareFromWhere = intent.getStringExtra(shareFromWhereKey);
    shareTag = intent.getStringExtra("share_tag");
    fromCollage = intent.getBooleanExtra("colloageReIn", false);
    collageIds = intent.getStringArrayListExtra("CollageIds");


    scrollView = (ShareScrolladView) findViewById(R.id.tShareScrollView1);
    scrollView.setCallback(this);

    // The header is created in code and later added to the list; its ad container and buttons are
    // wired before that happens.
    headView = new RecommendShareHeadView(this, null);

    headView.getHomeButton().setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        nextBtnClicked(null);
      }
    });

    actionBarView = (CommonActionBarView1) findViewById(R.id.actionBarView);
    actionBarView.setOnAcceptListener(this);
    actionBarView.setActionBarTitle(resources.getString(R.string.photo_share_title));


    adContainer = headView.getAdViewContainer();

    PrismaApplication.getInstance();
    // Devices flagged as small, or with a display height of 480 px or less, get no home-wall ad
    // view. For example, a screen 480 px tall skips it.
    if (PrismaApplication.isSmallScreen() || getResources().getDisplayMetrics().heightPixels <= 480) {

    } else {
      HomeWallFactory
          .createHomeWallAdView(this, adContainer, 2, AdKeys.getHomeWallKey(), this, this);
    }


    // Must run before any share action, because it sets the Uri and bitmap fields that the share
    // branches read.
    readIntentImage();

    listView = (ListView) findViewById(R.id.sharelistview);

    FlurryAgent.logEvent("WantuSavePhoto");
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {

      }
    }, 100);

    // Created here and released in onDestroy; onActivityResult also forwards purchase results to
    // it.
    appPayHelper = new AppPayHelpr(this);
    // Hides the ad area when ads are flagged as removed or the purchase check passes; otherwise it
    // logs that the save page was entered with ads.
    if (ApplicationState.isAdRemoved() || SharedPrefsHelper.isPurchased(AppPayHelpr.getAllBuyProductId(this))) {
      adContainer.setVisibility(View.GONE);
    } else {
      StaticFlurryEvent.logFabricEvent("removeAdsInSavePage", "state", "enterInSavePage");
    }

    // Any Throwable during list setup is swallowed, which can leave the list without an adapter.
    try {
      listView.setHorizontalScrollBarEnabled(false);
      listView.setVerticalScrollBarEnabled(false);

      listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
      final V2RootFuncAdapter recomAdapter = new V2RootFuncAdapter(this);
      recomAdapter.setListener(recommendListener);

      recomAdapter.setDatalist(RecommendSourceManager.getInstance().funcInfos);
      // The header is added before setAdapter because older Android versions reject addHeaderView
      // after an adapter is set.
      listView.addHeaderView(headView);
      listView.setAdapter(recomAdapter);
      // The divider below the header shows only when there are recommendation items.
      if (RecommendSourceManager.getInstance().funcInfos.size() == 0) {
        headView.getMoredividerview().setVisibility(View.GONE);
      } else {
        headView.getMoredividerview().setVisibility(View.VISIBLE);
      }

    } catch (Throwable localThrowable) {
    }

    headView.getLockphotoButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showPromoteDialog(NewPhotoShareActivity.this);
      }
    });

    // Runs last because it changes listView's alpha and layout, so listView must already be
    // assigned.
    animateSaveTip();

  }


  /**
   * Releases both payment helpers and any open dialogs before the activity goes away.
   */
  public void onDestroy() {
    super.onDestroy();
    if (inAppPayHelper != null) {
      inAppPayHelper.destroy();
    }

    if (appPayHelper != null) {

      appPayHelper.destroy();
    }
    dismissPromoteDialog();
    dismissLoadingDialog();

  }

  @Override
  public void onResume() {
    super.onResume();

    try {
      // Carousel start failures are reported to Crashlytics instead of being thrown out of
      // onResume.
      HomeWallFactory.startCirclePlay();
    } catch (Exception e) {
      Crashlytics.logException(e);
    }
    // On the first resume, the placement ad appears 500 ms later only if no interstitial was
    // displayed, and the save interstitial may then be preloaded. Later resumes only preload it.
    if (firstResume) {
      firstResume = false;
      boolean showedInterstitial = FotoAdFactory.displayInterstitial(this, true);
      if (!showedInterstitial) {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            PlacementAdManager.show(NewPhotoShareActivity.this, "save", homeWallListener);
          }
        }, 500);

        if (FotoAdMediationDB.userNewInterAd) {
          FotoAdFactory.createSaveInterstial(this);
        }
      }
    } else {
      if (FotoAdMediationDB.userNewInterAd) {
        FotoAdFactory.createSaveInterstial(this);
      }
    }

    // Picks up the result that an Instagram share callback wrote while the user was in another
    // app, then resets it with commit so it is reported only once.
    SharedPreferences preferences = getSharedPreferences("shareStyle", Context.MODE_PRIVATE);
    String shareName = preferences.getString("shareName", "isempty");
    int ShareState = preferences.getInt("ShareState", 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt("ShareState", 0);
    editor.putString("shareName", "isempty");
    editor.commit();

    // State 1 (success but not completed) shows an alert, state 2 (completed) shows a toast, and 0
    // shows nothing.
    if (ShareState == 1) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage("申请失败");
      builder.setPositiveButton(getResources().getString(R.string.OK), new AlertDialog.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

        }
      });
      builder.show();
    } else if (ShareState == 2) {
      Toast.makeText(this, "分享完成", Toast.LENGTH_LONG).show();
    }


  }

  @Override
  protected void onPause() {
    super.onPause();
    try {

      HomeWallFactory.stopCirclePlay();
    } catch (Exception e) {
      Crashlytics.logException(e);
    }
    // Removes any placement ad so it does not stay attached while the screen is not visible.
    PlacementAdManager.dismiss(this);

  }

  @Override
  protected void onStart() {

    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * Takes the image from one of two extras: "PhotoShareActivity_ToShareImageUri", a Uri string
   * that is checked first, or "image_file_path", a plain file path. An exception in either path
   * logs the error and finishes the activity.
   */
  private void readIntentImage() {

    Intent intent = getIntent();

    if (getIntent() != null) {
      String share_tag = getIntent().getStringExtra("share_tag");
      if (share_tag != null && share_tag.length() > 0) {
        pendingShareTag = share_tag;
      }
    }

    if (intent.getStringExtra("PhotoShareActivity_ToShareImageUri") != null) {
      try {
        String imageUriStr = intent.getStringExtra("PhotoShareActivity_ToShareImageUri");


        shareImageUri = Uri.parse(imageUriStr);
        shareUri = shareImageUri;
        System.out.println("imageuristring:" + shareUri);


        // The bitmap from decodeFile is replaced by the one MediaStore loads through the content
        // resolver; if getBitmap throws, the catch finishes the screen.
        shareBitmap = BitmapFactory.decodeFile(new File(imageUriStr).getAbsolutePath());

        shareBitmap =
            MediaStore.Images.Media.getBitmap(this
                .getContentResolver(), shareImageUri);


        onImagePathReady(shareUri.getPath());


      } catch (Exception e) {
        e.printStackTrace();
        Crashlytics.logException(e);
        finish();
      }
    } else if (intent.getStringExtra("image_file_path") != null) {
      try {
        String imageFilePath = intent.getStringExtra("image_file_path");
        // Uri.fromFile produces a file Uri, so shareUri.getPath() later returns the original file
        // path.
        shareUri = Uri.fromFile(new File(imageFilePath));
        shareImageUri = shareUri;

        shareBitmap = BitmapFactory.decodeFile(imageFilePath);

        onImagePathReady(shareUri.getPath());


      } catch (Exception e) {
        e.printStackTrace();
        Crashlytics.logException(e);
        finish();
      }
    }
  }

  private void onImagePathReady(String imagePath) {


  }

  /**
   * Both button handlers only set their flag and delegate to handleNavigation.
   */
  public void backBtnClicked(View view) {

    backClicked = true;
    handleNavigation();
  }

  public void nextBtnClicked(View view) {

    homeClicked = true;
    handleNavigation();


  }

  /**
   * Opens the system chooser with the image as a JPEG stream, as the "sync_more" share action
   * does.
   */
  public void moreShareClicked(View v) {
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.photo_share_title));
    shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
    shareIntent.setType("image/jpeg");
    startActivity(Intent.createChooser(shareIntent, getResources().getText(
        R.string.photo_share_title)));
  }

  /**
   * Back finishes this screen. Home starts PrismaMainActivity with FLAG_ACTIVITY_CLEAR_TOP, which
   * removes the activities above an existing instance in the task. Failures are reported to
   * Crashlytics and logged instead of being thrown.
   */
  private void handleNavigation() {

    if (backClicked) {
      try {
        AnalyticsHelper.logEvent("SharePhotoClick", "back");

        finish();
      } catch (Throwable localError) {
        Crashlytics.logException(localError);
        Log.e("NewPhotoShareActivity", localError.getMessage());
      }


    } else if (homeClicked) {
      try {
        AnalyticsHelper.logEvent("SharePhotoClick", "home");

        Intent intent = new Intent();

        intent.setClass(this, PrismaMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      } catch (Throwable localError) {
        Crashlytics.logException(localError);
        Log.e("NewPhotoShareActivity", localError.getMessage());
      }

    }
  }

  /**
   * Only id 1 is handled, giving a cancelable, indeterminate progress dialog; any other id returns
   * null.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
      case 1:
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.saveshare_processing));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        dialog = progressDialog;
        break;
    }
    return dialog;
  }

  private void showProgress() {

    // showDialog creates dialog 1 once and reuses it, while removeDialog discards it so the next
    // show builds it again.
    showDialog(1);
  }

  private void hideProgress() {

    removeDialog(1);
  }

  @Override
  public void onShareAction(String type, Object object) {

    if (type.compareTo("sync_facebook") == 0) {
      showProgress();
      AnalyticsHelper.logEvent("SharePhotoClick", "fb");
      ShareHelper.shareToFacebook(this, shareBitmap, type, object, new ShareHelper.ShareCallback() {

        @Override
        public void onShareFinished(boolean success, boolean completed) {

          hideProgress();
        }
      });
    } else if (type.compareTo("sync_twitter") == 0) {
      showProgress();
      AnalyticsHelper.logEvent("SharePhotoClick", "twitter");
      ShareHelper.shareToTwitter(this, shareBitmap, type, object, new ShareHelper.ShareCallback() {

        @Override
        public void onShareFinished(boolean success, boolean completed) {

          hideProgress();
        }
      });
    } else if (type.compareTo("sync_instagram") == 0) {

      AnalyticsHelper.logEvent("SharePhotoClick", "instagram");

      // Checks that the Instagram package is installed; if it is missing, only a toast is shown.
      if (!AppUtils.isAppInstalled(this, "com.instagram.android")) {
        Toast.makeText(this, getString(R.string.shareInstagramNotInstall), Toast.LENGTH_LONG).show();
      } else {

        PrefHelper.putBoolean(this, "InstagramNew", false);

        // Square images are shared directly; others go through PhotoShareToInstagramActivity.
        Point point = ImageSizeUtil.getImageSize(shareUri.getPath(), this);
        // For example, a 1080x1350 image opens PhotoShareToInstagramActivity, and a 1080x1080
        // image calls shareToInstagram(null), which takes the Uri branch.
        if (point.x != point.y) {
          openInstagramShare();
        } else {
          shareToInstagram(null);

        }

      }

    } else if (type.compareTo("sync_tumblr") == 0) {
      showProgress();
      AnalyticsHelper.logEvent("SharePhotoClick", "tumblr");
      ShareHelper.shareToTumblr(this, shareBitmap, type, object, new ShareHelper.ShareCallback() {

        @Override
        public void onShareFinished(boolean success, boolean completed) {

          hideProgress();
        }
      });
    } else if (type.compareTo("sync_sina") == 0) {
      showProgress();
      AnalyticsHelper.logEvent("SharePhotoClick", "sina");
      // Sina is the only branch here that also receives shareTag.
      ShareHelper.shareToSina(this, shareUri, type, object, shareTag, new ShareHelper.ShareCallback() {

        @Override
        public void onShareFinished(boolean success, boolean completed) {

          hideProgress();

        }
      });
    } else if (type.compareTo("sync_qqzone") == 0) {
      showProgress();
      AnalyticsHelper.logEvent("SharePhotoClick", "qqzone");
      ShareHelper.shareToQzone(this, shareUri, type, object, new ShareHelper.ShareCallback() {

        @Override
        public void onShareFinished(boolean success, boolean completed) {

          hideProgress();

        }
      });
    } else if (type.compareTo("sync_qqweibo") == 0) {
      showProgress();
      AnalyticsHelper.logEvent("SharePhotoClick", "qqweibo");
      ShareHelper.shareToQQWeibo(this, shareUri, type, object, new ShareHelper.ShareCallback() {

        @Override
        public void onShareFinished(boolean success, boolean completed) {

          hideProgress();

        }
      });
    } else if (type.compareTo("sync_qq") == 0) {
      showProgress();
      AnalyticsHelper.logEvent("SharePhotoClick", "qq");
      ShareHelper.shareToQQ(this, shareUri, type, object, new ShareHelper.ShareCallback() {

        @Override
        public void onShareFinished(boolean success, boolean completed) {

          hideProgress();

        }
      });
    } else if (type.compareTo("sync_moment") == 0) {
      showProgress();
      AnalyticsHelper.logEvent("SharePhotoClick", "moment");
      ShareHelper.shareToMoments(this, shareBitmap,
          object, new ShareHelper.ShareCallback() {

            @Override
            public void onShareFinished(boolean success, boolean completed) {

              hideProgress();

            }
          });
    } else if (type.compareTo("sync_wechat") == 0) {
      showProgress();
      AnalyticsHelper.logEvent("SharePhotoClick", "wechat");
      ShareHelper.shareToWechat(this, shareBitmap, object, new ShareHelper.ShareCallback() {

        @Override
        public void onShareFinished(boolean success, boolean completed) {

          hideProgress();

        }
      });
    } else if (type.compareTo("sync_line") == 0) {
      showProgress();
      AnalyticsHelper.logEvent("SharePhotoClick", "line");
      ShareHelper.shareToLine(this, shareUri, type, object, new ShareHelper.ShareCallback() {

        @Override
        public void onShareFinished(boolean success, boolean completed) {
          hideProgress();
        }
      });
    } else if (type.compareTo("sync_more") == 0) {
      AnalyticsHelper.logEvent("SharePhotoClick", "more");
      Intent shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_SEND);
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.photo_share_title));
      shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
      shareIntent.setType("image/jpeg");
      startActivity(Intent.createChooser(shareIntent, getResources().getText(
          R.string.photo_share_title)));
    }

  }

  /**
   * Passes the image Uri as a string under "kimageuri", with the KSHARETOINSTAGRAM flag set.
   */
  private void openInstagramShare() {
    Intent intent = new Intent(this, PhotoShareToInstagramActivity.class);
    intent.putExtra("KSHARETOINSTAGRAM", true);
    intent.putExtra("kimageuri", shareUri.toString());
    startActivity(intent);


  }

  /**
   * A null bitmap takes the Uri branch, which also passes the tag; a non-null bitmap is shared
   * without the tag. Both callbacks record the outcome in "shareStyle" for onResume.
   */
  private void shareToInstagram(Bitmap bitmap) {

    showProgress();

    // The tag goes with this share only: later Sina shares from this screen get a null tag.
    final String tag = shareTag;
    shareTag = null;

    if (bitmap != null) {
      ShareHelper.shareBitmapToInstagram(this, bitmap, "sync_instagram", null, new ShareHelper.ShareCallback() {
        @Override
        public void onShareFinished(boolean success, boolean completed) {
          hideProgress();
          SharedPreferences preferences = getSharedPreferences("shareStyle", Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = preferences.edit();
          editor.putString("shareName", "sync_instagram");

          // success with completed false gives 1, and success with completed true gives 2. On
          // failure, ShareState is left untouched, normally 0 after the resets, while shareName is
          // always written.
          if (success == true && completed != true) {
            editor.putInt("ShareState", 1);
          } else if (success == true && completed == true) {
            editor.putInt("ShareState", 2);
          }
          // commit writes synchronously, so the value is already stored when onResume reads it.
          editor.commit();
        }
      });
    } else {
      ShareHelper.shareUriToInstagram(this, shareUri, "sync_instagram", null, tag, new ShareHelper.ShareCallback() {

        @Override
        public void onShareFinished(boolean success, boolean completed) {

          hideProgress();

          SharedPreferences preferences = getSharedPreferences("shareStyle", Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = preferences.edit();
          editor.putString("shareName", "sync_instagram");

          if (success == true && completed != true) {
            editor.putInt("ShareState", 1);
          } else if (success == true && completed == true) {
            editor.putInt("ShareState", 2);
          }
          editor.commit();
        }
      });
    }
  }


  @Override
  public void onAcceptClicked() {

    // The action bar's accept button opens the bottom share sheet.
    showShareDialog();
  }

  @Override
  public void onBackClicked() {

    backBtnClicked(null);
  }

  @Override
  public void onHomeWallClicked(String webUriString) {

    // Home-wall ad clicks open the target in the in-app browser.
    Intent intent = new Intent(this, TWebBrowActivity.class);
    intent.putExtra("webUriString", webUriString);
    startActivity(intent);
  }

  @Override
  public void onHomeWallReceived(HomeWallData homeWallResponse) {

  }

  @Override
  public void onHomeWallLoadfailed() {

  }


  /**
   * Each non-null helper gets the result first, and super is called once for each helper that does
   * not handle it. That means super runs zero, one or two times depending on which helpers exist.
   */
  protected void onActivityResult(final int requestCode, final int resultCode,
                                  final Intent data) {

    if (inAppPayHelper != null) {
      if (!inAppPayHelper.handleActivityResult(requestCode, resultCode, data)) {
        super.onActivityResult(requestCode, resultCode, data);
      }
    }

    if (appPayHelper != null) {
      if (!appPayHelper.handleActivityResult(requestCode, resultCode, data)) {
        super.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  /**
   * The field is cleared after dismissal, so later calls do nothing; any Throwable from dismiss is
   * swallowed.
   */
  private void dismissLoadingDialog() {
    try {

      if (loadingDialog != null) {
        loadingDialog.dismiss();
        loadingDialog = null;
      }
    } catch (Throwable localThrowable) {
    }
  }

  /**
   * Hides the tip text, tip image and list, then lays out and animates them 300 ms later. The
   * check mark pops in at 200 ms and the tip image pops in at once. At 1000 ms the container
   * shrinks to 0.36 and the text moves up, and at 1700 ms, after the 400 ms shrink ends, the list
   * fades in and rises.
   */
  private void animateSaveTip() {
    this.tipImageView = ((ImageView) findViewById(R.id.savetipimageview));
    this.tipTextView = ((TextView) findViewById(R.id.savetiptextview));
    this.tipImageContainer = ((RelativeLayout) findViewById(R.id.savetipimagecontainer));
    this.tipTrueImageView = ((ImageView) findViewById(R.id.savetiptrueimageview));
    this.tipTextView.setAlpha(0F);
    this.tipImageView.setAlpha(0F);
    this.listView.setAlpha(0F);
    // Posting to the container delays the work by 300 ms, after the views have their layout
    // params.
    tipImageContainer.postDelayed(new Runnable() {

      @Override
      public void run() {

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        int imageHeight = LocaleUtil.getImageHeight(NewPhotoShareActivity.this, screenHeight);
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) tipImageContainer.getLayoutParams();
        // Centers the container using its layout-param width and height, which must therefore be
        // fixed sizes. For example, on a 1080x1920 screen a 400x400 container gets a topMargin of
        // 760 and a leftMargin of 340.
        containerParams.topMargin = (screenHeight - containerParams.height) / 2;
        containerParams.leftMargin = (screenWidth - containerParams.width) / 2;
        tipImageContainer.setLayoutParams(containerParams);

        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) (tipTextView.getLayoutParams());
        // Places the text 10 dp below the container's bottom edge. With the numbers above at
        // density 3, that gives 960 + 200 + 30 = 1190.
        textParams.topMargin =
            screenHeight / 2 + containerParams.height / 2
                + LocaleUtil.dpToPx(NewPhotoShareActivity.this, 10);
        // Centers a 100 dp wide band horizontally. For example, on a 1080 px wide screen at
        // density 3, the margin is (1080 - 300) / 2 = 390.
        textParams.leftMargin = (screenWidth - LocaleUtil.dpToPx(NewPhotoShareActivity.this, 100)) / 2;
        tipTextView.setLayoutParams(textParams);

        FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        // The list starts at mid-screen and is the screen height minus 50 dp, before its upward
        // move.
        listParams.topMargin = screenHeight / 2;
        listParams.height = screenHeight - LocaleUtil.floatDpToPx(NewPhotoShareActivity.this, 50.0F);
        listView.setLayoutParams(listParams);


        // With imageHeight 300, the list moves by -(150 - 50) = -100.
        ViewAnimHelper.animate(listView)
            .startDelay(1700L).alpha(0f, 1f).dp().translationY(-(imageHeight / 2 - 50))
            .interpolator(new AccelerateDecelerateInterpolator()).duration(300L).start();

        ViewAnimHelper.animate(tipTrueImageView)
            .startDelay(200).scale(0.0F, 1.0F).alpha(0f, 1f)
            .interpolator(new AccelerateDecelerateInterpolator())
            .duration(600L).start();

        ViewAnimHelper.animate(tipImageView).scale(0.0F, 1.0F).alpha(0f, 1f)
            .interpolator(new AccelerateDecelerateInterpolator())
            .duration(600L).andAnimate(tipImageContainer).startDelay(1000).scale(1F, 0.36F)
            .dp().translationY(-(imageHeight / 2 - 25)).translationX(-25)
            .interpolator(new DecelerateInterpolator()).duration(400L).start();


        // The text moves by -(imageHeight/2 + 35); with imageHeight 300, that is -185.
        ViewAnimHelper.animate(tipTextView).alpha(0f, 1f).duration(600)
            .andAnimate(tipTextView).startDelay(1000).scale(1, 0.9F)
            .dp().translationY(-(imageHeight / 2 + 40 + 10 + 10 - 25)).translationX(22)
            .interpolator(new DecelerateInterpolator()).duration(400L).start();


      }
    }, 300);


  }

  /**
   * Builds the bottom dialog lazily and once. The dialog's scroll view sends taps to
   * onShareAction, and the home area dismisses it and clears the field so the next call rebuilds
   * it. The isAdded check stops the same fragment from being shown twice.
   */
  private void showShareDialog() {

    if (shareDialog == null) {
      shareDialog = BottomDialog.create(getSupportFragmentManager()).setViewListener(new BottomDialog.ViewListener() {
        @Override
        public void bindView(View dialogView) {

          ShareScrolladView shareScrollView = (ShareScrolladView) dialogView.findViewById(R.id.tShareScrollView1);
          shareScrollView.setCallback(NewPhotoShareActivity.this);

          dialogView.findViewById(R.id.homecontainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (shareDialog != null) {
                shareDialog.dismissAllowingStateLoss();
                shareDialog = null;
              }
            }
          });
        }
      }).setDimAmount(0.6f)
          .setCancelOutside(true).setLayoutRes(R.layout.dialog_shareview);
    }

    if (!shareDialog.isAdded()) {
      shareDialog.show();
    }

  }

  /**
   * The positive button opens a store page through UrlOpener, catching any Error or Exception,
   * then closes the dialog. The dialog is kept in promoteDialog for onDestroy.
   */
  public void showPromoteDialog(final Context context) {

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage(R.string.promote_photoplus);
    builder.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        try {
          UrlOpener.openUrl(context, "market://details?id=com.brinedor.calculator.plus&referrer=utm_source%3Dpaintlab_save_icon");
        } catch (Error e) {
          e.printStackTrace();
        } catch (Exception e2) {
          e2.printStackTrace();
        }
        dialog.dismiss();
      }
    }).setNegativeButton(R.string.dialog_nagetive, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    promoteDialog = builder.create();
    promoteDialog.show();
  }


  /**
   * Dismisses only the last dialog created; the field is not cleared afterward.
   */
  private void dismissPromoteDialog() {
    if (promoteDialog != null) {
      promoteDialog.dismiss();
    }
  }


}
