/*
 * Shows one photo, lets the user try filters on it, and shares the result. The base image,
 * originalBitmap, comes from one of two sources: album URIs decoded by PhotoProcessTask, or
 * bitmaps from PhotoSourceManager laid out by a CurveConfig template and then captured from the
 * view. processPreview then builds filterProcessor. Choosing a filter in FilterFolderListView
 * sends it down one of three paths: a local FilterEngine pass, a SkyFilterHelper pass, or an
 * upload whose decoded reply is cached in historyItems. Worker threads share filterBitmap,
 * originalBitmap, filterProcessor and the loading flag, and post view updates with runOnUiThread.
 * Blur and vignette work from filterBitmap, the seek bar sets layer alpha, and saving blends the
 * result over the original before opening the share screen.
 */
package com.brinedor.starcamera.camera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.FotoAdFactory;
import com.brinedor.coolart.R;
import com.brinedor.paintlab.FullscreenActivity;
import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.prisma.AppPayHelpr;
import com.brinedor.share.NewPhotoShareActivity;
import com.brinedor.starcamera.FilterUseGoState;
import com.brinedor.starcamera.camera.model.FilterInfo;
import com.brinedor.starcamera.camera.model.FilterInfoManager;
import com.brinedor.starcamera.camera.model.FilterType;
import com.brinedor.starcamera.commonview.FilterFolderListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.FilterEngine;
import unnamed.FilterImages;
import unnamed.RequestParams;
import unnamed.FilePart;
import unnamed.StringPart;
import unnamed.PhotoLayoutInfo;
import unnamed.EditBackDialog;
import unnamed.ProgressDialog2;
import unnamed.ErrorLogger;
import unnamed.FilterProcessor;
import unnamed.LocaleUtil;
import unnamed.HttpClient;
import unnamed.UploadListener;
import unnamed.PrefHelper;
import unnamed.AnalyticsHelper;
import unnamed.StatHelper;
import unnamed.DisplayUtil;
import unnamed.BitmapSaver;
import unnamed.PrismaInfo;
import unnamed.FileUtil;
import unnamed.ConfigManager;
import unnamed.BitmapMerger;
import unnamed.SignUtil;
import unnamed.SkyFilterHelper;
import unnamed.FilterImageLoader;
import unnamed.ShareImageSaver;
import unnamed.PhotoProcessTask;
import unnamed.MaterialApi;
import unnamed.StarCameraLogger;
import unnamed.SharedPrefsHelper;
import unnamed.ToastHelper;
import unnamed.ProgressHudDialog;
import unnamed.CurveData;
import unnamed.CurveConfig;
import unnamed.TemplateManager;
import unnamed.PhotoSourceManager;

import wantu.sephiroth.android.library.imagezoom.TRoundImageViewLayout;

public class PhotoAddFilterActivity extends FullscreenActivity {

	/**
	 * Static and public, so it is shared by every instance in the process. onCreate refreshes it
	 * from ApplicationState, and showUploadDialog reads it to make the upload dialog
	 * non-cancelable while it is true.
	 */
	public static boolean isAdRemoved = false;

	/**
	 * Read from the TEMPLATE_ID extra. Only the non-album path uses it, to look up the layout
	 * template.
	 */
	private int templateId;

	/**
	 * Created on the worker thread in processPreview. applyBlur, applyCorner and applyFilterImages
	 * skip their FilterEngine work while it is null, and applySkyFilter passes it on as it is.
	 */
	private FilterProcessor filterProcessor;
	/**
	 * At most one loading dialog exists at a time. showLoading does nothing while this is
	 * non-null, and hideLoading clears it.
	 */
	private ProgressHudDialog loadingDialog;

	private FrameLayout blurButton;
	private FrameLayout cornerButton;

	private SeekBar filterSeekBar;

	private FilterFolderListView filterListView;

	private FrameLayout imageAreaLayout;
	private ImageView sourceImageView;
	private ImageView composeImageView;
	private ImageView fadeComposeImageView;
	private View touchView;
	private FrameLayout tipLayout;
	private TextView filterNameText;
	private FrameLayout filterLayout;

	private Button saveButton;

	/**
	 * Current filtered result shown in composeImageView. Local, sky and upload filters overwrite
	 * it from their own threads, and the remove-color button swaps it with removeColorBitmap.
	 */
	private Bitmap filterBitmap;
	/**
	 * Unfiltered base image. Local, sky and upload filters all start from it or from a copy of it,
	 * and getShareBitmap blends the result back over it.
	 */
	private Bitmap originalBitmap;
	/**
	 * Last outputs of applyBlur and applyCorner. They are shown on screen but never assigned back
	 * into filterBitmap, so each blur or vignette toggle starts again from filterBitmap.
	 */
	private Bitmap blurBitmap;
	private Bitmap cornerBitmap;
	/**
	 * Alternate version of an upload result, built by BitmapMerger from the original and the
	 * filtered image, or loaded from a cached history file. The remove-color button exchanges it
	 * with filterBitmap.
	 */
	private Bitmap removeColorBitmap;

	private ArrayList<FilterProcessor> filterHistory = new ArrayList<FilterProcessor>();

	/**
	 * Source bitmaps handed to the template layout. Once originalBitmap exists, the list is
	 * cleared and holds only that bitmap.
	 */
	private ArrayList<Bitmap> composedBitmaps = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> blurredList = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> cornerList = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> filterList = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> shareList = new ArrayList<Bitmap>();

	/**
	 * Chooses between decoding album URIs and taking bitmaps from PhotoSourceManager.
	 * layoutComposite also reads it to pick the template by aspect ratio and to decide whether to
	 * capture the original after layout.
	 */
	private boolean fromAlbum = false;
	/**
	 * 10000 means no filter was preselected. processPreview asks the list to select
	 * groupInfoId/filterInfoId only when this differs from 10000.
	 */
	private int filterInfoId = 10000;
	private int groupInfoId = 100;

	/**
	 * processPreview turns these into strengths of 0.3 for soften and 0.5 for slim face, or 0 when
	 * the flag is off.
	 */
	private boolean softenEnable = true;
	private boolean slimFaceEnable = true;
	private boolean useFront = false;
	/**
	 * Current blur and vignette switches. applyFilterImages adds edge effects after each local
	 * filter only when one of them is true.
	 */
	private boolean blurEnabled = false;
	private boolean cornerEnabled = false;
	/**
	 * Toggled each time the already-selected filter is tapped again, to show or hide
	 * filterSeekBar.
	 */
	private boolean seekBarVisible = false;

	/**
	 * Filter strength from 0 to 1, equal to seek bar progress / 100. It sets the alpha of both
	 * compose image views and chooses the blend in getShareBitmap.
	 */
	private float filterLevel = 1f;

	/**
	 * Built at the end of bindListeners. The touch listener forwards every event to it, so
	 * bindListeners must run before the first touch.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Built in onCreate, registered in onStart and unregistered in onDestroy. On a new-material
	 * broadcast it reloads the filter list.
	 */
	private BroadcastReceiver materialReceiver = null;

	/**
	 * Name of the last local filter. Only applyFilterImages sets it, so sky and upload filters
	 * leave it unchanged; reportFilterSave sends it.
	 */
	private String filterName;

	private ImageButton backButton;
	private FrameLayout randomButton;

	/**
	 * True while the loading dialog is up. applyFilterImages, applySkyFilter and the random button
	 * return early while it is set.
	 */
	private boolean loading = false;
	/**
	 * Comes only from the NEEDSHOWWATERMARK preference, default true. The ad-removed and purchase
	 * checks in onCreate hide watermarkView but leave this flag as read, and shareImage uses the
	 * flag to decide whether to draw the watermark.
	 */
	private boolean showWatermark = false;
	private ImageView watermarkView;

	AlertDialog alertDialog = null;

	private TRoundImageViewLayout originalView;
	private TRoundImageViewLayout composeView;
	private TRoundImageViewLayout fadeComposeView;

	/**
	 * Upload requests that have been started. Cancelling the dialog removes the newest one, and
	 * onSuccess keeps a reply only while its request is still in this list.
	 */
	ProgressDialog2 progressDialog = null;
	ArrayList<HttpClient> uploadRequests = new ArrayList<HttpClient>();
	/**
	 * Milliseconds before the delayed showUploadResult runs; shouldShowUploadResult changes it.
	 */
	private long uploadTimeout = 5 * 1000;
	/**
	 * Set each time an upload begins. shouldShowUploadResult measures the elapsed time from this
	 * value.
	 */
	private long lastUploadTime = 0;
	private double filterRatio = 1;
	/**
	 * Downscaled upload image. saveUploadFile makes it once from originalBitmap, and every later
	 * upload from this activity reuses it.
	 */
	private File prismaFile;
	boolean filterApplied = false;
	/**
	 * Set just before an upload is sent and cleared when it fails or succeeds. showUploadResult
	 * shows the preview only while it is false.
	 */
	boolean isRequestingPrisma = false;
	/**
	 * Static, so it counts across every instance of this activity in the process. The requestCount
	 * == 0 branch of shouldShowUploadResult runs only once per process.
	 */
	private static int requestCount = 0;

	/**
	 * Set in onDestroy. Both upload callbacks skip all their work once it is true.
	 */
	private boolean destroyed = false;
	private FrameLayout removeColorButton;
	private boolean removeColorOn = false;
	private View removeColorFillView;
	double scaleFactor;
	/**
	 * Cache of upload results saved to temp files, keyed by filterId. One id can have two entries:
	 * the plain result and a removeColor one. applyFilterById reads the cache before going to the
	 * network.
	 */
	private ArrayList<PrismaInfo> historyItems = new ArrayList<>();

	private PhotoProcessTask processTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_add_filter);

		Log.e("OncreateTime", "" + System.currentTimeMillis());

		// Read on every create, so a purchase made elsewhere takes effect the next time this
		// screen opens.
		isAdRemoved = ApplicationState.isAdRemoved();

		Intent intent = getIntent();
		// Stays 0 when there is no intent. Missing extras fall back to the defaults below.
		templateId = 0;

		if (intent != null) {
			templateId = intent.getIntExtra("TEMPLATE_ID", 0);
			fromAlbum = intent.getBooleanExtra("PHOTO_FROM_ALBUM", false);
			filterInfoId = intent.getIntExtra("FILTERINFO_ID", 10000);
			groupInfoId = intent.getIntExtra("GROUPINFO_ID", 100);

			softenEnable = intent.getBooleanExtra("SOFTEN_ENABLE", true);
			slimFaceEnable = intent.getBooleanExtra("SLIMFACE_ENABLE", true);
			useFront = intent.getBooleanExtra("USE_FRONT", false);

		}
		blurButton = (FrameLayout) findViewById(R.id.btn_blur);
		removeColorButton = (FrameLayout) findViewById(R.id.btn_removecolor);
		removeColorFillView = findViewById(R.id.btn_removecolor_fillview);

		cornerButton = (FrameLayout) findViewById(R.id.btn_vignette);
		// Flips the button's selected state first, then passes that new state to applyBlur, so the
		// button and blurEnabled stay in step.
		blurButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				blurButton.setSelected(!blurButton.isSelected());
				applyBlur(blurButton.isSelected());
			}
		});

		randomButton = (FrameLayout) findViewById(R.id.btn_random);

		cornerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cornerButton.setSelected(!cornerButton.isSelected());
				applyCorner(cornerButton.isSelected());
			}
		});

		removeColorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (removeColorButton.isSelected()) {
					removeColorButton.setSelected(false);
				} else {
					removeColorButton.setSelected(true);
				}
				removeColorOn = removeColorButton.isSelected();

                // Swaps the two bitmaps instead of recomputing either one, so a second press
                // restores the first image. showFilteredPreview makes this button visible only
                // when removeColorBitmap is non-null; local and sky filters hide it again.
                Bitmap tempBitmap = removeColorBitmap;
                removeColorBitmap = filterBitmap;
                filterBitmap = tempBitmap;

                composeImageView.setImageBitmap(filterBitmap);
                fadeComposeImageView.setImageBitmap(filterBitmap);
			}
		});

		filterNameText = (TextView) findViewById(R.id.tv_filtername);
		filterNameText.setShadowLayer(5f, 3f, 2f, getResources().getColor(R.color.shadow_gray));
		filterNameText.setVisibility(View.INVISIBLE);

		filterLayout = (FrameLayout) findViewById(R.id.ly_filter);

		filterListView = (FilterFolderListView) findViewById(R.id.listview_filter);
		filterListView.setListener(filterListener);

		imageAreaLayout = (FrameLayout) findViewById(R.id.ly_imgae_area);

		sourceImageView = (ImageView) findViewById(R.id.img_source);

		composeImageView = (ImageView) findViewById(R.id.img_compose);
		fadeComposeImageView = (ImageView) findViewById(R.id.img_fadecompose);

		backButton = (ImageButton) findViewById(R.id.btn_back);

		saveButton = (Button) findViewById(R.id.btn_save);

		filterSeekBar = (SeekBar) findViewById(R.id.filter_seekbar);
		filterSeekBar.setVisibility(View.INVISIBLE);
		seekBarVisible = false;

		touchView = findViewById(R.id.view_touch);

		tipLayout = (FrameLayout) findViewById(R.id.layout_tip_fliping);

		originalView = (TRoundImageViewLayout) findViewById(R.id.iv_originalView);
		composeView = (TRoundImageViewLayout) findViewById(R.id.iv_compose);
		fadeComposeView = (TRoundImageViewLayout) findViewById(R.id.iv_fadecompose);
		fadeComposeView.setVisibility(View.VISIBLE);

		watermarkView = (ImageView) findViewById(R.id.iv_wm);

		// The watermark view is hidden when the preference is off, when ads are removed, or when
		// the purchase config flag is set.
		showWatermark = PrefHelper.getBoolean(this, "NEEDSHOWWATERMARK", true);

		if (!showWatermark || ApplicationState.isAdRemoved()
				|| SharedPrefsHelper.getSysConfigBoolean(
				AppPayHelpr.getAllBuyProductId(this), false)) {
			watermarkView.setVisibility(View.INVISIBLE);
		}

		// Album path: each string is parsed into a Uri and decoded in the background.
		// processListener then sets originalBitmap and runs the layout and preview. With no URI
		// list, nothing is loaded.
		if (fromAlbum) {
			List<String> uris = intent
					.getStringArrayListExtra("URIS_FROM_ALBUM");
			if (uris != null) {
				ArrayList<Uri> imageUris = new ArrayList<Uri>();
				for (int i = 0; i < uris.size(); i++) {
					imageUris.add(Uri.parse(uris.get(i)));
				}

				startPhotoProcess(imageUris);
			}
		} else {
			Log.e("getbitmao", "" + System.currentTimeMillis());

			// Non-album path: the template comes from the id, and layoutComposite later captures
			// originalBitmap from the laid-out view.
			composedBitmaps = PhotoSourceManager.getInstance().getBitmaps();
			template = TemplateManager.getInstance().getTemplateById(templateId);

			Log.e("getbitmao finish", "" + System.currentTimeMillis());

			layoutComposite(composedBitmaps);

			Log.e("composePhoto ", "" + System.currentTimeMillis());
		}

		// Must follow all the findViewById calls above, because it dereferences the buttons,
		// touchView and filterSeekBar.
		bindListeners();

		// A broadcast with a null action throws inside the try and is only printed, so the list is
		// not refreshed.
		materialReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if (null != intent && intent.getAction()
							.equalsIgnoreCase(MaterialApi.ACTION_MATERIAL_NEW)) {
						refreshFilterList();
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}

			}
		};

		// If loading the sky model fails, the exception is logged and the screen still opens; sky
		// filters then depend on SkyFilterHelper's own handling.
		try {
			SkyFilterHelper.loadModel(this);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		FotoAdFactory.createEditBackDlgAD(null, this);
	}

	private EditBackDialog editBackDialog;

	/**
	 * Returns true only when it showed the dialog, so the back key and the back button skip
	 * finishing. Discard sets EditBackDialog.discarded and finishes; Keep only dismisses. The
	 * NeedBackTip preference defaults to true.
	 */
	private boolean showEditBackDialog() {
		if (ApplicationState.needEditBack() && PrefHelper.getBoolean(
				ApplicationState.getmContext(), "NeedBackTip",
				true)) {
			if (null != editBackDialog) {
				editBackDialog = null;
			}

			editBackDialog = new EditBackDialog.Builder(
					PhotoAddFilterActivity.this)
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View view) {
							int view_id = view.getId();
							if (view_id == R.id.editback_discard_txt) {
								EditBackDialog.discarded = true;
								PhotoAddFilterActivity.this.finish();
								editBackDialog.dismiss();
							} else if (view_id == R.id.editback_keep_txt) {
								editBackDialog.dismiss();
							}
						}
					}).build();
			editBackDialog.show();

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows the swipe tip only while the showSlideTip config value is true. hideSlideTip writes
	 * false, so after the first hide later calls leave the tip hidden.
	 */
	private void showSlideTip() {
		if (tipLayout != null
				&& SharedPrefsHelper.getSysConfigBoolean("showSlideTip", true)) {
			tipLayout.setVisibility(View.VISIBLE);

		}
	}

	private void hideSlideTip() {
		if (tipLayout != null) {
			tipLayout.setVisibility(View.INVISIBLE);
		}
		SharedPrefsHelper.putSysConfigBoolean("showSlideTip", false);
	}

	private void onFilterApplied() {
	}

	private void onFilterReset() {
	}

	protected void registerMaterialReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(MaterialApi.ACTION_MATERIAL_NEW);
		registerReceiver(materialReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerMaterialReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Setting destroyed makes any upload callback that arrives later do nothing. The edit-back ad
	 * view is destroyed only when the dialog exists and its ad loaded.
	 */
	@Override
	protected void onDestroy() {
		if (materialReceiver != null) {
			unregisterReceiver(materialReceiver);
		}
		destroyed = true;
		hideSlideTip();
		onFilterReset();

		try {
			if (null != editBackDialog) {
				if (EditBackDialog.adLoaded
						&& FotoAdFactory.editBackDlgAdView != null) {
					FotoAdFactory.editBackDlgAdView.destroyAdWall();
					FotoAdFactory.editBackDlgAdView = null;
				}

				editBackDialog.dismiss();
				editBackDialog = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * The back key is consumed only when the edit-back dialog was shown; otherwise the default
	 * handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && showEditBackDialog()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void refreshFilterList() {
		if (null != filterListView) {
			filterListView.updateDatas();
		}
	}

	/**
	 * Returns a new copy of bitmap with the watermark resource drawn into its bottom-right corner,
	 * or null if anything throws. The scale uses the shorter side. For a 1200x1600 image, wmscale
	 * = 1200*0.7/2000 = 0.42, so a 500x100 mark becomes 210x42 at (990,1558)-(1200,1600).
	 */
	private Bitmap addWatermark(Bitmap bitmap) {
		Bitmap newBitmap = null;
		try {
			Bitmap watermark = BitmapFactory.decodeResource(getResources(),
					R.drawable.gr_wm_forever);
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			int wmw = watermark.getWidth(), wmh = watermark.getHeight();

			// watermark scale: 70% of the shorter side measured against 2000px
			final float width_scale = 0.7f;
			final float width_min = 2000f;
			double wmscale = (double) (w * width_scale) / width_min;

			if (w > h) {
				wmscale = (double) (h * width_scale) / width_min;
			}

			int resultw = (int) (wmw * wmscale);
			int resulth = (int) (wmh * wmscale);

			RectF dst = new RectF();
			dst.left = w - resultw;
			dst.top = h - resulth - 0;
			dst.bottom = h - 0;
			dst.right = dst.left + resultw;

			Rect rectSrc = new Rect(0, 0, watermark.getWidth(), watermark.getHeight());
			// These checks keep the destination rectangle inside the image: left and top stay
			// below w and h, and right and bottom go no further than the edges.
			if (dst.left > w)
				dst.left = w - 1;
			if (dst.right > w)
				dst.right = w;

			if (dst.top > h)
				dst.top = h - 1;
			if (dst.bottom > h)
				dst.bottom = h;
			newBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);

			Canvas canvas = new Canvas(newBitmap);

			canvas.drawBitmap(bitmap, 0, 0, null);

			canvas.drawBitmap(watermark, rectSrc, dst, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);

			canvas.restore();
		} catch (Exception ex) {
			ex.printStackTrace();
			newBitmap = null;
		}
		return newBitmap;
	}

	/**
	 * Only the first call while no dialog exists shows one and sets loading. Cancelling the dialog
	 * runs hideLoading, which clears the flag.
	 */
	private void showLoading() {
		try {
			if (loadingDialog == null) {
				loading = true;
				loadingDialog = ProgressHudDialog.show(this, "", true, false,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								hideLoading();
							}
						}, false);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears loading even when no dialog exists. After the first call the dialog is null, so
	 * repeat calls from several finally blocks only reset the flag.
	 */
	private void hideLoading() {
		try {
			loading = false;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}



	/**
	 * Runs once per photo. On a worker thread it copies originalBitmap, builds filterProcessor on
	 * that copy with the soften and slim strengths, and makes the same copy the initial
	 * filterBitmap. Then, on the UI thread, it preselects the filter from the intent and hides the
	 * compose layers.
	 */
	private void processPreview() {
		showLoading();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (originalBitmap != null) {
						Log.e("newInitEngine ---", ""
								+ System.currentTimeMillis());

						Bitmap bmp = originalBitmap.copy(
								Bitmap.Config.ARGB_8888, true);

						// slimFace is passed twice to createProcessor, once for each of its last
						// two strength arguments.
						float soften = softenEnable ? 0.3f : 0;
						float slimFace = slimFaceEnable ? 0.5f : 0;

						Log.d("PhotoAddFilterActivity", "bmp width:"
								+ bmp.getWidth() + " height:" + bmp.getHeight());

						Date startDate = new Date();
						long startTime = startDate.getTime();
						Log.d("PhotoAddFilterActivity",
								"operation PreProcess time:"
										+ String.valueOf(startTime));

						filterProcessor = FilterEngine.createProcessor(
								PhotoAddFilterActivity.this, bmp, true,
								soften, slimFace, slimFace);
						Date endDate = new Date();
						long elapsedTime = endDate.getTime() - startTime;

						Log.d("PhotoAddFilterActivity",
								"operation PreProcess spare time:"
										+ String.valueOf(elapsedTime));
						// filterBitmap becomes the copy that createProcessor received, not
						// originalBitmap itself, so later swaps and edits leave the original
						// untouched.
						filterBitmap = bmp;

						Log.e("newInitEngine-- finish", ""
								+ System.currentTimeMillis());

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.e("selectedInfo-- be", ""
										+ System.currentTimeMillis());
								// With a preselected filter, the dialog is hidden here only when
								// no filter is given; the finally block below hides it in either
								// case once this runnable has been posted.
								if (filterInfoId != 10000) {
									filterListView.setItemSelectedById(
											groupInfoId, filterInfoId);
								} else
									hideLoading();

								composeView.setVisibility(View.GONE);
								fadeComposeView.setVisibility(View.GONE);

								originalView.setVisibility(View.GONE);

							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					hideLoading();
				}
			}
		}).start();

	}

	/**
	 * Sets blurEnabled, then on a worker thread copies filterBitmap, prepares the processor on it,
	 * and applies edge effects with both the current blur and vignette flags. The result goes into
	 * blurBitmap and is shown; filterBitmap keeps its value.
	 */
	private void applyBlur(boolean value) {

		Log.v("PhotoAddFilterActivity", "doBlurAction:" + String.valueOf(value));
		blurEnabled = value;
		showLoading();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (filterProcessor != null) {
						Bitmap bmp = filterBitmap.copy(Bitmap.Config.ARGB_8888,
								true);
						filterProcessor.prepare(getAssets(), bmp);

						Bitmap merged = FilterEngine.applyEdgeEffects(
								PhotoAddFilterActivity.this, bmp, 0,
								cornerEnabled, blurEnabled);

						blurBitmap = merged;

					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The fade-in plays on composeImageView. After 300 ms the same bitmap
							// goes into fadeComposeImageView, so both layers end up showing it.
							if (blurBitmap != null && composeImageView != null) {
								composeImageView.setImageBitmap(blurBitmap);
								fadeInView(composeImageView, R.anim.fade_in,
										false);

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										fadeComposeImageView
												.setImageBitmap(blurBitmap);
									}
								}, 300);
							}
						}

					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					hideLoading();
				}
			}
		}).start();

	}

	/**
	 * Same flow as applyBlur with the vignette flag, except filterBitmap must be non-null before
	 * the copy. The result goes into cornerBitmap instead.
	 */
	private void applyCorner(boolean value) {
		Log.v("PhotoAddFilterActivity", "doCornerAction:"
				+ String.valueOf(value));
		cornerEnabled = value;
		showLoading();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (filterBitmap != null) {
						Bitmap bmp = filterBitmap.copy(Bitmap.Config.ARGB_8888,
								true);

						if (filterProcessor != null) {
							filterProcessor.prepare(getAssets(), bmp);

							Bitmap merged = FilterEngine.applyEdgeEffects(
									PhotoAddFilterActivity.this, bmp, 0,
									cornerEnabled, blurEnabled);

							cornerBitmap = merged;
						}

					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (cornerBitmap != null && composeImageView != null) {
								composeImageView.setImageBitmap(cornerBitmap);
								fadeInView(composeImageView, R.anim.fade_in,
										false);

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										fadeComposeImageView
												.setImageBitmap(cornerBitmap);
									}
								}, 300);
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					hideLoading();
				}
			}
		}).start();

	}

	/**
	 * Keeps at most one alert: any existing one is dismissed first. An empty or null message keeps
	 * the layout's own text. When isFinishActivity is true, pressing yes also closes this screen.
	 */
	private void showTooManyDialog(String message,
			final boolean isFinishActivity) {
		if (alertDialog != null) {
			dismissAlertDialog();
		}

		if (alertDialog == null) {
			try {

				alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
				View view = LayoutInflater.from(this).inflate(
						R.layout.dlg_toomany_activeuser, null);

				TextView textview = (TextView) view
						.findViewById(R.id.textview);
				if (message != null && message.length() > 0) {
					textview.setText(message);
				}

				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				Button accept = (Button) view.findViewById(R.id.btn_yes);
				accept.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissAlertDialog();
						if (isFinishActivity) {
							finish();
						}
					}
				});

				alertDialog.setContentView(view, layoutParams);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void dismissAlertDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * The dialog can be cancelled only when cancelable is true and ads are not removed. Cancelling
	 * does not call anything on the HttpClient; it removes the newest request from uploadRequests,
	 * and onSuccess then drops that request's reply.
	 */
	private void showUploadDialog(boolean cancelable) {
		if (progressDialog != null) {
			progressDialog = null;
		}
		progressDialog = new ProgressDialog2.Builder(PhotoAddFilterActivity.this)
				.setStyle(-1)
				.setCancelable(cancelable && !isAdRemoved ? true : false)
				.setMessage(R.string.prisma_process_tip_new).build();
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissUploadDialog();
				if (uploadRequests.isEmpty()) {
					return;
				}
				HttpClient request = uploadRequests.get(uploadRequests.size() - 1);
				if (request == null) {
					return;
				}
				uploadRequests.remove(request);
			}
		});
		progressDialog.show();

	}

	/**
	 * Does nothing once the dialog is gone, so progress that arrives after a cancel or dismiss is
	 * ignored.
	 */
	private void updateUploadProgress(int progress) {
		if (progressDialog != null) {
			progressDialog.setProgress(progress);
		}
	}

	/**
	 * Returns 0 when no dialog exists, so onProgress's fallback then starts counting from 3.
	 */
	private int getUploadProgress() {
		if (progressDialog != null) {
			return progressDialog.getProgress();
		}
		return 0;
	}

	private void showUploadError(boolean cancelable, String message) {
	}

	private void dismissUploadDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			progressDialog = null;
		}

	}

	/**
	 * On API 16 and later, alpha is a 0-1 float. Older releases use the 0-255 int overload, so 0.5
	 * becomes 127.
	 */
	@SuppressLint("NewApi")
	private void setViewAlpha(ImageView view, double alpha) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			view.setAlpha((float) alpha);
		} else {
			view.setAlpha((int) (255.0 * alpha));
		}
	}

	/**
	 * Shows the current filterBitmap once no request is running. While isRequestingPrisma is true
	 * it leaves the progress dialog up and only logs. caller is only appended to that log line.
	 */
	private void showUploadResult(String caller) {
		// When no request is running, the dialog is dismissed before filterBitmap is checked, so a
		// null result still closes it and then only logs.
		try {
			if (!isRequestingPrisma) {
				dismissUploadDialog();
				showUploadError(true,
						getResources().getString(R.string.OK));
			}

			if (filterBitmap == null || isRequestingPrisma) {

				Log.e("PhotoAddFilterActivity",
						"setHandleBmpToImageView failed handleBmp:"
								+ String.valueOf(filterBitmap == null)
								+ " isRequestPrisma:"
								+ String.valueOf(isRequestingPrisma) + caller);

			} else {
				showFilteredPreview();

			}
		} catch (Throwable e) {
		}

	}

	/**
	 * Posts to the UI thread, so upload callbacks and the delayed handler can call it. It resets
	 * remove-color to off, shows filterBitmap at full strength with the seek bar at 100, and fills
	 * the fade layer 300 ms later.
	 */
	private void showFilteredPreview() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (removeColorBitmap != null) {
					removeColorButton.setVisibility(View.VISIBLE);
					removeColorFillView.setVisibility(View.VISIBLE);
				}


				filterApplied = true;
				removeColorButton.setSelected(false);
				removeColorOn = false;
				composeImageView.setImageBitmap(filterBitmap);
				filterRatio = 1;
				// filterRatio was just set to 1, so scaleFactor equals LocaleUtil's scale factor.
				scaleFactor = filterRatio
						* LocaleUtil.getScaleFactor(PhotoAddFilterActivity.this);
				filterSeekBar.setProgress((int) (filterRatio * 100));
				setViewAlpha(composeImageView, filterRatio);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						fadeComposeImageView.setImageBitmap(filterBitmap);
					}
				}, 300);

			}
		});

	}

	/**
	 * Fits the image to at most 640 px on the long side and at least 100 px on the short side,
	 * with sides rounded down to multiples of 4. It writes JPEG at quality 100 to prismahandle.png
	 * in the image dir, replacing that file each time. Returns null if anything throws.
	 */
	private File saveUploadFile(Bitmap bitmap) {
		File newFile = null;
		try {
			int maxBound = 640;
			int minBound = 100;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int newWidth = width;
			int newHeight = height;
			int temp = 0;

			// Portrait example: 500x638 (ratio 0.7837). Both bounds already hold; 638 is not a
			// multiple of 4, so the height becomes 636 and the width (int)(636*0.7837)=498,
			// rounded to 496. The result is 496x636.
			float ratio = width / (float) height;
			if (ratio < 1) {
				if (newHeight > maxBound) {
					newHeight = maxBound;
					newWidth = (int) (maxBound * ratio);
				}

				// Raising the width to 100 recomputes the height from the ratio and can push it
				// past 640 again: 50x1000 gives 100x2000.
				if (newWidth < minBound) {
					newWidth = minBound;
					newHeight = (int) (minBound / ratio);
				}

				// Alignment is done only when the height is off by a multiple of 4. The width is
				// then derived from the aligned height and aligned in turn, falling back to 100 if
				// that makes it too small.
				if (newHeight % 4 != 0) {
					temp = newHeight % 4;
					newHeight = newHeight - temp;
					int alignedWidth = (int) (newHeight * ratio);
					if (alignedWidth % 4 != 0) {
						temp = alignedWidth % 4;
						alignedWidth = alignedWidth - temp;
					}

					// fall back to the minimum width if alignment made it too small
					if (alignedWidth >= minBound) {
						newWidth = alignedWidth;
					} else {
						newWidth = minBound;
					}
				}
			} else {
				if (newWidth > maxBound) {
					newWidth = maxBound;
					newHeight = (int) (maxBound / ratio);
				}

				if (newHeight < minBound) {
					newHeight = minBound;
					newWidth = (int) (minBound * ratio);
				}

				// Landscape mirror of the portrait steps. Example: 1920x1080 becomes 640x360, and
				// 640 is already a multiple of 4, so no alignment is needed.
				if (newWidth % 4 != 0) {
					temp = newWidth % 4;
					newWidth = newWidth - temp;
					newHeight = (int) (newWidth / ratio);
					if (newHeight % 4 != 0) {
						temp = newHeight % 4;
						newHeight = newHeight - temp;
					}

					// Only the short side gets this fallback to 100 after alignment; the width
					// keeps its aligned value.
					if (newHeight < minBound) {
						newHeight = minBound;
					}
				}
			}

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
					newHeight, true);

			newFile = new File(FileUtil.getImageDir(this) + "/prismahandle.png");
			FileOutputStream out = new FileOutputStream(newFile);

			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Throwable e) {
			e.printStackTrace();
			newFile = null;
		}

		return newFile;
	}

	/**
	 * Builds the remove-color variant of a new upload result by merging originalBitmap with
	 * filterBitmap. It saves that image to a temp file and, once the save reports done, adds a
	 * history entry flagged removeColor under the same filterId. With no temp file or a null
	 * merge, it returns without recording.
	 */
	private void recordFilterResult(final int filterId) {
		try {
			final File tempFile = FileUtil.getTempFile(this);
			if (tempFile == null) {
				return;
			}

			removeColorBitmap = BitmapMerger.merge(originalBitmap, filterBitmap);

			if (removeColorBitmap == null) {
				return;
			}

			// The history entry is added only in the save callback, so selecting the same filter
			// again before then finds no cached remove-color image.
			BitmapSaver.getInstance(this).save(removeColorBitmap,
					tempFile.getAbsolutePath(), PhotoAddFilterActivity.this,
					new BitmapSaver.SaveCallback() {
						@Override
						public void onSaved() {
							PrismaInfo prismaInfo = new PrismaInfo();
							prismaInfo.filterId = filterId;
							prismaInfo.path = tempFile.getAbsolutePath();
							prismaInfo.removeColor = true;
							historyItems.add(prismaInfo);
						}
					});

		} catch (Throwable e) {
			e.printStackTrace();
		}


	}

	/**
	 * Runs twice per upload: at the start, where only the side effects matter, and on success.
	 * Example: the first upload in the process makes the timeout 6000 ms. If that upload succeeds
	 * after 8000 ms, this returns true and the preview shows at once; after 3000 ms it returns
	 * false.
	 */
	private boolean shouldShowUploadResult() {
		boolean shouldRetry = false;
		// The first call in the process returns true with no time check and adds 1000 ms to this
		// instance's timeout.
		if (requestCount == 0) {
			shouldRetry = true;
			requestCount++;
			uploadTimeout += 1000;
		} else if (Math.abs(System.currentTimeMillis() - lastUploadTime) > uploadTimeout) {
			shouldRetry = true;
			requestCount++;
			uploadTimeout = ConfigManager.getInstance(this).intervalSeconds * 1000;
		}
		return shouldRetry;
	}

	/**
	 * Three outcomes, in order: a cached result for id is loaded from history and shown without
	 * network; with no connection, an error dialog appears and the list returns to its confirmed
	 * item; otherwise the original is uploaded and the reply becomes the new filterBitmap.
	 * filterName is not used here.
	 */
	private void applyFilterById(final int id, final String filterName) {

		boolean hasApplied = false;
		// The scan does not stop at the first match, so both the plain and the removeColor entry
		// for id are loaded. When there are duplicates, the later entry wins.
		for (int i = 0; i < historyItems.size(); i++) {
			PrismaInfo prismaInfo = historyItems.get(i);
			if (prismaInfo.filterId == id) {
				if (prismaInfo.removeColor) {
					removeColorBitmap = BitmapFactory
							.decodeFile(prismaInfo.path);
				} else {
					filterBitmap = BitmapFactory.decodeFile(prismaInfo.path);
				}
				hasApplied = true;

			}

		}

		if (hasApplied) {
			showFilteredPreview();
			filterListView.filterUseSuccess();
		} else if (!LocaleUtil.isNetworkConnected(this)) {
			showTooManyDialog(
					getResources().getString(R.string.network_error_content), false);
			if (null != filterListView) {
				filterListView.restoreConfirmedItem();
			}

		} else {
			// Called before lastUploadTime is reset and before the delay is posted, so the delay
			// uses the timeout this call may have just changed.
			shouldShowUploadResult();
			lastUploadTime = System.currentTimeMillis();
			// This delayed showUploadResult and the success path together show the result at the later
			// of two moments: when the upload completes, or uploadTimeout after it began. While
			// the request is still running, this callback only logs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showUploadResult(" handler");
				}
			}, uploadTimeout);

			showUploadDialog(true);

			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						// The file is made only once, so later uploads send the same downscaled
						// original.
						if (prismaFile == null) {
							prismaFile = saveUploadFile(originalBitmap);
						}

						// Set before the request starts, so a delayed showUploadResult firing
						// meanwhile only logs.
						isRequestingPrisma = true;

						ErrorLogger.log("PhotoAddFilterActivity",
								"upload size " + originalBitmap.getWidth()
										+ "----" + originalBitmap.getHeight());

						if (prismaFile != null) {

							String imageUrl = "https://upload.example";

							// Country code CN selects the second host, and the style_server_url
							// preference can override either one.
							if (LocaleUtil.getCountryCode().equalsIgnoreCase(
									"CN")) {
								imageUrl = "https://upload-cn.example";
							}
							// A URL in the "SP" setting style_server_url replaces the code's own hosts.
							imageUrl = getSharedPreferences("SP", MODE_PRIVATE).getString("style_server_url", imageUrl);

							// The form carries three parts: the image file, the filter id as
							// resid, and a sign computed from the same file.
							String sign = SignUtil.sign(prismaFile);

							FilePart file = new FilePart(prismaFile);
							RequestParams params = new RequestParams();
							params.put("image", file);
							params.put("resid",
									new StringPart(String.valueOf(id)));
							params.put("sign", new StringPart(sign));

							final HttpClient request = new HttpClient();
							// Both connect and response timeouts are 15 seconds.
							request.setConnectTimeout(15 * 1000);
							request.setResponseTimeout(15 * 1000);

							ErrorLogger.log("PhotoAddFilterActivity",
									"Upload image Url:" + imageUrl);
							AnalyticsHelper.logEvent("Prisma上传请求",
									"开始请求");
							StatHelper
									.logEvent(PhotoAddFilterActivity.this,
											"Prisma上传请求",
											"开始请求");
							request.post(PhotoAddFilterActivity.this,
									imageUrl, params, new UploadListener() {

										@Override
										public void onStart() {
											ErrorLogger.log(
													"PhotoAddFilterActivity",
													"Upload image start");
										}

										@Override
										public void onProgress(long current,
												long total) {
											// With a known total greater than current, progress is
											// a percentage: 512 of 2048 gives 25. Otherwise it
											// creeps up by 3 from the dialog's value, and reaching
											// 100 drops it back to 95, e.g. 98 becomes 95, so it
											// never shows complete.
											int progress;
											if (total > current) {
												progress = (int) (current * 100 / total);
											} else {
												progress = getUploadProgress() + 3;
												if (progress >= 100) {
													progress = 95;
												}
											}

											updateUploadProgress(progress);
										}

										@Override
										public void onFailure(int status,
												String message) {
											// On failure, if this screen is still alive, the
											// dialog closes, the request flag clears, the request
											// leaves the list, the too-many-users dialog shows,
											// and the list returns to its confirmed item.
											Log.e("PhotoAddFilterActivity",
													"Upload image failed"
															+ message);
											if (!destroyed) {
												try {
													StatHelper
															.logEvent(
																	PhotoAddFilterActivity.this,
																	"Prisma上传请求",
																	"请求失败");
													AnalyticsHelper
															.logEvent(
																	"Prisma上传请求",
																	"请求失败");
													showUploadError(
															false,
															getResources()
																	.getString(
																			R.string.toomanyactiveuser));
													dismissUploadDialog();
													isRequestingPrisma = false;
													uploadRequests
															.remove(request);
													showTooManyDialog(
															getResources()
																	.getString(
																			R.string.toomanyactiveuser),
															false);
												} catch (Throwable e) {
													e.printStackTrace();
												}
												try {
													filterListView.restoreConfirmedItem();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}

										@Override
										public void onSuccess(int status,
												byte[] response) {
											Log.e("PhotoAddFilterActivity",
													"Upload image success");

											if (!destroyed) {
												Log.e("PhotoAddFilterActivity",
														"onSuccess: " + status);
												// Any status other than 200 is handled like a
												// failure: dialog closed, flag cleared, request
												// removed, and the too-many-users dialog shown.
												if (status != HttpURLConnection.HTTP_OK) {
													try {
														StatHelper
																.logEvent(
																		PhotoAddFilterActivity.this,
																		"Prisma上传请求",
																		"请求失败");
														AnalyticsHelper
																.logEvent(
																		"Prisma上传请求",
																		"请求失败");
														showUploadError(
																false,
																getResources()
																		.getString(
																				R.string.toomanyactiveuser));
														dismissUploadDialog();

														isRequestingPrisma = false;
														uploadRequests
																.remove(request);
														showTooManyDialog(
																getResources()
																		.getString(
																				R.string.toomanyactiveuser),
																false);

													} catch (Throwable e) {
														e.printStackTrace();
													}

												} else {
													try {
														if (status == HttpURLConnection.HTTP_OK) {
															AnalyticsHelper
																	.logEvent(
																			"Prisma上传请求",
																			"请求成功");
															StatHelper
																	.logEvent(
																			PhotoAddFilterActivity.this,
																			"Prisma上传请求",
																			"请求成功");

															// 将byte数组转换成图片
															Bitmap bitmap = BitmapFactory
																	.decodeByteArray(
																			response,
																			0,
																			response.length);

															// The reply bytes are decoded as an image above. If
															// decoding fails, filterBitmap becomes null and
															// nothing is cached, but filterUseSuccess still runs
															// and the preview call below only logs.
															final File tempFile = FileUtil
																	.getTempFile(PhotoAddFilterActivity.this);

															// Cancelling the progress dialog removes the newest
															// request from uploadRequests. A request missing
															// from the list ends here: its result is not taken
															// and the list is not told of success.
															if (!uploadRequests
																	.contains(request)) {
																isRequestingPrisma = false;
																return;
															}

															// Assigned before caching, so recordFilterResult
															// below merges the original with this new result.
															filterBitmap = bitmap;

															if (bitmap != null) {
																// Caches the plain result under id once the save
																// completes, so choosing this filter again later
																// skips the upload.
																BitmapSaver.getInstance(
																		PhotoAddFilterActivity.this)
																		.save(bitmap,
																				tempFile.getAbsolutePath(),
																				PhotoAddFilterActivity.this,
																				new BitmapSaver.SaveCallback() {
																					@Override
																					public void onSaved() {
																						PrismaInfo prismaInfo = new PrismaInfo();
																						prismaInfo.filterId = id;
																						prismaInfo.path = tempFile
																								.getAbsolutePath();
																						historyItems
																								.add(prismaInfo);
																					}
																				});
																recordFilterResult(id);
															}

															// Marks the list selection as applied even before
															// the preview is shown. The preview waits on the
															// timing rule below.
															filterListView
																	.filterUseSuccess();
														} else {
															filterListView
																	.restoreConfirmedItem();
														}

													} catch (Throwable e) {
														e.printStackTrace();

													}
													try {
														// Must be cleared before showUploadResult, which
														// shows nothing while this flag is true.
														isRequestingPrisma = false;

														// If the delayed showUploadResult already fired while the
														// request was running, more than uploadTimeout has
														// passed and the preview is shown here. Otherwise
														// the pending delayed call shows it later.
														if (shouldShowUploadResult()) {
															showUploadResult(" request success");
														}
														uploadRequests
																.remove(request);
													} catch (Throwable e) {
														e.printStackTrace();
													}
												}

											}

										}
									});
							// Added only after post returns. onSuccess keeps a reply only while
							// its request is in this list.
							uploadRequests.add(request);

						}
					} catch (Throwable e) {
						e.printStackTrace();

						// Anything thrown while preparing or sending the upload closes the
						// progress dialog.
						showUploadError(
								false,
								getResources()
										.getString(R.string.toomanyactiveuser));
						dismissUploadDialog();

					}
				}
			}).start();
		}
	}

	/**
	 * Local filter path. Null images or a running load are ignored. On a worker thread it filters
	 * a fresh copy of originalBitmap at strength 1.0 and adds edge effects when blur or vignette
	 * is on. The result becomes filterBitmap. Then the name is announced and the list marks
	 * success.
	 */
	private void applyFilterImages(final FilterImages images,
			final String filterName) {
		try {
			if (images == null)
				return;
			if (loading)
				return;

			// When the images ask for a fade, the current filterBitmap is faded in first as a
			// transition, and the fade layer gets it 800 ms later.
			if (images.needsFade) {
				composeImageView.setImageBitmap(filterBitmap);
				fadeInView(composeImageView, R.anim.fade_in, false);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						fadeComposeImageView.setImageBitmap(filterBitmap);
					}
				}, 800);
			}

			this.filterName = filterName;

			Log.d("PhotoAddFilterActivity", "start  do filter operation:"
					+ filterName);
			showLoading();

			// Work starts from originalBitmap, not filterBitmap, so filters do not stack; each one
			// replaces the previous result.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (originalBitmap != null) {
							Bitmap bmp = originalBitmap.copy(
									Bitmap.Config.ARGB_8888, true);

							if (filterProcessor != null) {
								filterProcessor.prepare(getAssets(), bmp);

								Bitmap filtered = FilterEngine
										.applyFilterImages(
												PhotoAddFilterActivity.this,
												bmp, images, 1.0f,
												filterProcessor);

								Bitmap merged = filtered;
								// Edge effects are skipped when both switches are off, so the
								// filtered bitmap is used as it is.
								if (cornerEnabled || blurEnabled)
									merged = FilterEngine.applyEdgeEffects(
											PhotoAddFilterActivity.this,
											filtered, 0, cornerEnabled,
											blurEnabled);

								filterBitmap = merged;
							}
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("PhotoAddFilterActivity",
										"finished do filter operation:"
												+ filterName);
								if (composeImageView != null) {
									composeImageView
											.setImageBitmap(filterBitmap);
									fadeInView(composeImageView,
											R.anim.fade_in, false);

									// The 300 ms delay lets the fade-in run before the name label,
									// the fade layer, the swipe tip and the list update.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											filterNameText.setText(filterName);
											showFilterName();

											fadeComposeImageView
													.setImageBitmap(filterBitmap);

											showSlideTip();

											onFilterApplied();
											if (null != filterListView) {
												filterListView.filterUseSuccess();
											}
											// removeColorBitmap comes only from upload results, so
											// the remove-color button is hidden after a local
											// filter.
											if (removeColorButton != null) {
												removeColorButton
														.setVisibility(View.GONE);
												removeColorFillView.setVisibility(View.GONE);

											}
										}
									}, 300);
								}

							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						hideLoading();
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the filter name, plays the fade animation, and when that ends plays fade_out_longtime
	 * and hides the label.
	 */
	private void showFilterName() {

		filterNameText.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(PrismaApplication.context,
				R.anim.fade);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation anim = AnimationUtils.loadAnimation(
						PrismaApplication.context,
						R.anim.fade_out_longtime);

				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						filterNameText.setVisibility(View.INVISIBLE);
					}
				});
				filterNameText.startAnimation(anim);
			}
		});
		filterNameText.startAnimation(anim);

	}

	/**
	 * Wires the buttons, the compare touch area and the strength slider. It creates
	 * gestureDetector last, after which touches can be forwarded to it.
	 */
	private void bindListeners() {

		// Finishes directly only when the edit-back dialog was not shown.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Filter_btnBackClicked");

				if (!showEditBackDialog()) {
					finish();
				}
			}
		});

		// Ignored while loading. Otherwise it clears the swipe tip and asks the list for a random
		// filter.
		randomButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading) {
					FlurryAgent.logEvent("Filter_FilterRandomClicked");
					onFilterReset();
					hideSlideTip();
					if (null != filterListView) {
						filterListView.setRandomFilter();
					}

				}
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reportFilterSave();
				shareImage();
			}
		});

		// Returning true keeps the whole gesture coming to this view. Every event, including
		// ACTION_UP, also goes to gestureDetector.
		touchView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_UP makes the filtered image views visible again after onShowPress hid
				// them, so press-and-hold compares against the original.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					composeView.setVisibility(View.GONE);
					fadeComposeView.setVisibility(View.GONE);
					fadeComposeImageView.setVisibility(View.VISIBLE);
					composeImageView.setVisibility(View.VISIBLE);

					break;
				case MotionEvent.ACTION_DOWN:
					break;
				}

				gestureDetector.onTouchEvent(event);
				return true;
			}
		});

		filterSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						Log.v("PhotoAddFilterActivity", "onProgressChanged："
								+ progress);

						try {
							// Progress 40 gives filterLevel 0.4 and 40% opacity on both filtered
							// layers. The same value later picks the blend in getShareBitmap.
							filterLevel = progress / 100.0f;
							composeImageView.setAlpha(filterLevel);
							fadeComposeImageView.setAlpha(filterLevel);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						Log.v("PhotoAddFilterActivity", "onStartTrackingTouch");
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						Log.v("PhotoAddFilterActivity", "onStopTrackingTouch:"
								+ seekBar.getProgress());
					}
				});

		gestureDetector = new GestureDetector(this, gestureListener);
	}

	/**
	 * Sky filter path, skipped when the info is null, a load is running, or there is no original.
	 * The copy is made on the calling thread before the worker starts. The helper's callbacks show
	 * and hide loading, and on success filterBitmap is replaced and announced.
	 */
	private void applySkyFilter(final FilterInfo filterInfo) {

		if (filterInfo != null && !loading) {
			if (originalBitmap == null) {
				return;
			}
			final Bitmap copy = originalBitmap.copy(Bitmap.Config.ARGB_8888,
					true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						SkyFilterHelper.applyFilter(getApplicationContext(),
								copy, filterInfo, filterProcessor,
								new SkyFilterHelper.FilterCallback() {
									@Override
									public void onStart() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showLoading();
											}
										});
									}

									@Override
									public void onResult(final boolean success,
											final Bitmap resultBitmap) {
										// When success is false, only the loading dialog is
										// hidden; filterBitmap and the views keep their previous
										// image.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												hideLoading();
												if (success) {
													filterBitmap = resultBitmap;
													if (composeImageView == null) {
														return;
													}
													composeImageView
															.setImageBitmap(filterBitmap);
													fadeInView(composeImageView,
															R.anim.fade_in,
															false);
													new Handler()
															.postDelayed(
																	new Runnable() {

																		@Override
																		public void run() {
																			// The label uses name_cn for simplified Chinese,
																			// name_tw for traditional Chinese, and name
																			// otherwise.
																			String name = filterInfo.name;
																			if (LocaleUtil.isSimplifiedChinese()) {
																				name = filterInfo.name_cn;
																			} else if (LocaleUtil.isTraditionalChinese()) {
																				name = filterInfo.name_tw;
																			}

																			filterNameText
																					.setText(name);
																			showFilterName();

																			fadeComposeImageView
																					.setImageBitmap(filterBitmap);

																			showSlideTip();

																			onFilterApplied();
																			if (null != filterListView) {
																				filterListView
																						.filterUseSuccess();
																			}

																			if (removeColorButton != null) {
																				removeColorButton
																						.setVisibility(View.GONE);
																				removeColorFillView.setVisibility(View.GONE);

																			}
																		}
																	}, 300);
												}
											}
										});
									}
								});
					} catch (Exception e) {
						// If applyFilter throws, the exception is logged and the loading dialog is
						// hidden on the UI thread.
						Crashlytics.logException(e);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoading();
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * Used through gestureDetector: the press shows the original, and horizontal flings step
	 * through filters. onDown's false return has no effect because the touch listener always
	 * returns true.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			onFilterReset();
			hideSlideTip();
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		// Hides all four filtered layers, leaving the original on screen; ACTION_UP in the touch
		// listener shows them again.
		@Override
		public void onShowPress(MotionEvent e) {
			Log.v("PhotoAddFilterActivity", "onShowPress");
			composeView.setVisibility(View.INVISIBLE);
			fadeComposeView.setVisibility(View.INVISIBLE);

			composeImageView.setVisibility(View.INVISIBLE);
			fadeComposeImageView.setVisibility(View.INVISIBLE);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.v("PhotoAddFilterActivity", "onSingleTapUp");
			return false;
		}

		// The fling must be mostly horizontal: |dx| - |dy| > 50 px. Example: x 300→100 with dy 30
		// gives 200-30=170, and x1-x2=200 > 50 calls setNextFilter(true). The first test already
		// forces |dx| > 50, so one of the two branches always runs.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float x1 = e1.getX();
			float x2 = e2.getX();
			float y1 = e1.getY();
			float y2 = e2.getY();

			if (Math.abs(x2 - x1) - Math.abs(y2 - y1) > 50
					&& Math.abs(velocityX) > 0) {
				if (x1 - x2 > 50) {
					filterListView.setNextFilter(true);
					Log.v("PhotoAddFilterActivity", "ScreenSliderRight");
				} else if (x2 - x1 > 50) {
					filterListView.setNextFilter(false);
					Log.v("PhotoAddFilterActivity", "ScreenSliderLeft");
				}
			}

			return false;
		}
	};

	private Handler handler = new Handler();

	/**
	 * -1 until the first new filter is chosen; a repeat tap does not change it. reportFilterSave
	 * sends it.
	 */
	private int lastFilterId = -1;

	/**
	 * Callbacks from FilterFolderListView. The gallery and the more-filters screen open with
	 * request codes 189 and 190, which onActivityResult handles.
	 */
	private FilterFolderListView.OnFilterFolderListener filterListener = new FilterFolderListView.OnFilterFolderListener() {

		@Override
		public void onGroupDownloadRequested() {
			try {
				Intent intent = new Intent(PhotoAddFilterActivity.this,
						FilterGalleryActivity.class);
				intent.putExtra("FromGoUse",
						FilterUseGoState.FINISH.toString());

				startActivityForResult(intent, 189);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onMoreRequested() {
			openMoreFilters();
		}

		// isEdit means the chosen filter was tapped again. Otherwise the filter type picks the
		// path: Filter runs locally, SkyFilter runs through SkyFilterHelper, and any other type
		// goes through applyFilterById's cache or upload.
		@Override
		public void onFilterSelected(int filterId, String filterName,
				boolean isEdit, FilterType type) {
			Log.v("PhotoAddFilterActivity", "filterClicked:" + filterName);

			// Tapping the selected filter again only toggles the strength slider. It changes neither the filter
			// nor lastFilterId.
			if (isEdit) {
				seekBarVisible = !seekBarVisible;
				filterSeekBar
						.setVisibility((!seekBarVisible ? View.INVISIBLE
								: View.VISIBLE));

			} else {
				lastFilterId = filterId;

				try {
					if (type == FilterType.Filter) {

						// setProgress(100) fires onProgressChanged only when the value changes,
						// which resets the image views' alpha. Setting filterLevel here covers the
						// case where it was already 100.
						if (filterSeekBar != null) {
							filterSeekBar.setProgress(100);
						}

						filterLevel = 1.0f;
						composeView.setAlpha(1.0f);
						fadeComposeView.setAlpha(1.0f);

						FilterInfo filterInfo = FilterInfoManager.getInstance()
								.getFilterInfoById(filterId);
						if (filterInfo != null) {
							FilterImages filterImages = FilterImageLoader.getInstance(
									PhotoAddFilterActivity.this).loadFilterImages(filterInfo);
							String name = filterName;
							if (LocaleUtil.isSimplifiedChinese()) {
								name = filterInfo.name_cn;
							} else if (LocaleUtil.isTraditionalChinese()) {
								name = filterInfo.name_tw;
							}
							applyFilterImages(filterImages, name);
						}
					} else if (type == FilterType.SkyFilter) {
						FilterInfo filterInfo = FilterInfoManager.getInstance()
								.getFilterInfoById(filterId);
						applySkyFilter(filterInfo);
					} else {

						applyFilterById(filterId, filterName);

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		// These list toggles call the same methods as the blur and vignette buttons, but do not
		// change those buttons' selected state.
		@Override
		public void onBlurChanged(boolean checked) {
			FlurryAgent.logEvent("Filter_onBlurClicked");
			applyBlur(checked);

		}

		@Override
		public void onVignetteChanged(boolean checked) {
			FlurryAgent.logEvent("Filter_onCornerClicked");
			applyCorner(checked);
		}
	};

	/**
	 * Fits originalView to the template's aspect ratio within the screen minus 140 dp of height,
	 * sizes and places the watermark, and converts each curve's fractional points to pixels for
	 * the layout. On the non-album path it then hooks the capture of the original.
	 */
	private void layoutComposite(ArrayList<Bitmap> bitmaps) {

		try {

			Log.e("composePhoto ------", "" + System.currentTimeMillis());
			// For album photos, the template is chosen from the first bitmap's width/height ratio
			// rather than from templateId.
			if (fromAlbum) {
				Bitmap bitmap = bitmaps.get(0);
				float ratio = bitmap.getWidth() / (float) bitmap.getHeight();
				template = TemplateManager.getInstance().getTemplateByRatio(
						ratio);
				Log.e("PhotoAddFilterActivity", "template ratio:"
						+ String.valueOf(ratio));
			}

			if (template == null || originalView == null || bitmaps == null
					|| bitmaps.size() <= 0) {
				return;
			}
			float ratio = template.scale;

			float displayScreenWidth = getResources().getDisplayMetrics().widthPixels;
			float displayScreenHeight = getResources()
					.getDisplayMetrics().heightPixels
					- LocaleUtil.dpToPx(this, 140f);
			// Example: a 1080x1920 screen at density 3 leaves 1920-420=1500 px of height. Ratio
			// 0.75 is wider than 1080/1500=0.72, so the view becomes 1080x1440 instead of
			// 1125x1500.
			int compositeViewWidth = (int) (displayScreenHeight * ratio);
			float compositeViewHeight = displayScreenHeight;
			float maxWidth = displayScreenWidth;
			float maxHeight = displayScreenHeight;
			if (ratio > (maxWidth / maxHeight)) {
				compositeViewWidth = (int) maxWidth;
				compositeViewHeight = maxWidth / ratio;
			}

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.width = compositeViewWidth;
			layoutParams.height = (int) compositeViewHeight;

			originalView.setLayoutParams(layoutParams);
			originalView.setBackgroundColor(Color.WHITE);

			// watermark size
			layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

			// watermark scale: 70% of the shorter side measured against 2000px
			final float width_scale = 0.7f;
			final float width_min = 2000f;
			// For the 1080x1440 example, the shorter side is 1080, so wmscale = 1080/2000*0.7 =
			// 0.378.
			float wmscale = (compositeViewWidth > compositeViewHeight
					? compositeViewHeight / width_min
					: compositeViewWidth / width_min) * width_scale;

			Bitmap watermark = BitmapFactory.decodeResource(getResources(),
					R.drawable.gr_wm_forever);
			float wmw = watermark.getWidth(), wmh = watermark.getHeight();

			layoutParams.width = (int) (wmw * wmscale);
			layoutParams.height = (int) (wmscale * wmh);

			// The margins are half the leftover height and width, matching originalView's centered
			// gravity, so the mark sits at its bottom-right corner. In the example: bottom 30,
			// right 0.
			layoutParams.bottomMargin = (int) (maxHeight - compositeViewHeight) / 2;
			layoutParams.rightMargin = (int) (maxWidth - compositeViewWidth) / 2;

			watermarkView.setLayoutParams(layoutParams);

			List<List<Point>> points = new ArrayList<List<Point>>();
			List<List<PointF>> percentPoints = new ArrayList<List<PointF>>();

			// firstPoints are fractions of the view: (0.5, 0.25) in 1080x1440 becomes (540, 360).
			// secondPoints pass through unchanged.
			int count = template.curves.size();
			for (int i = 0; i < count; i++) {
				CurveData curve = template.curves.get(i);
				List<PointF> percentPointList = curve.firstPoints;

				List<Point> pointList = new ArrayList<Point>();

				int size = percentPointList.size();
				for (int j = 0; j < size; j++) {
					float xPoint = compositeViewWidth
							* percentPointList.get(j).x;
					float yPoint = percentPointList.get(j).y
							* compositeViewHeight;

					Point point = new Point((int) xPoint, (int) yPoint);
					pointList.add(point);
				}

				points.add(pointList);
				percentPoints.add(curve.secondPoints);
			}

			int spacing = 0;

			// Several curves get a 2 dp gap between cells; a single curve gets none.
			if (template.curves.size() != 1) {
				spacing = LocaleUtil.dpToPx(this, 2f);

			}

			PhotoLayoutInfo info = new PhotoLayoutInfo(points, percentPoints,
					bitmaps, 0, false, true, 0.0f);
			info.setSpacing(spacing);
			originalView.configByInfo(info);

			long saveTime = System.currentTimeMillis();
			Log.e("composePhoto --- finish", "" + saveTime);
			// Album photos already have originalBitmap from decoding, so only the template path
			// needs the after-layout capture.
			if (!fromAlbum) {
				hookLayoutListener();
			}
			Log.e("savePhoto --- finish", "" + saveTime);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On the first layout pass it captures originalView into originalBitmap, makes that the only
	 * composed bitmap, and starts processPreview. Then it removes itself so it runs once. If the
	 * view has no size yet, originalBitmap stays null and processPreview does nothing.
	 */
	private void hookLayoutListener() {
		final ViewTreeObserver observer = sourceImageView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				try {
					long saveTime = System.currentTimeMillis();
					Log.e("saveOriginalPhoto ---", "" + saveTime);

					originalBitmap = captureOriginal();

					sourceImageView.setImageBitmap(originalBitmap);
					composedBitmaps.clear();
					composedBitmaps.add(originalBitmap);

					processPreview();
					Log.e("saveOrigina ---finish", "" + saveTime);

				} catch (Exception error) {

					Crashlytics.logException(error);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastHelper.showToast(PhotoAddFilterActivity.this, R.string.photo_share_save_fail);
						}
					});
				}

				// Removes the listener after the first call whether the capture worked or not.
				// Before API 16 only the older method name exists.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					sourceImageView.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				} else {
					@SuppressWarnings("deprecation")
					ViewTreeObserver obs = sourceImageView.getViewTreeObserver();
					obs.removeGlobalOnLayoutListener(this); // 这里调用removeGlobalOnLayoutListener方法
				}
			}
		});
	}

	private void shareImage() {
		showLoading();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Both branches save the share bitmap, add it to the media scan, and open the
					// share screen with its file Uri. If the save fails, a toast appears instead.
					// The watermark branch draws the mark first.
					if (showWatermark) {

						File file = ShareImageSaver
								.saveBitmap(addWatermark(getShareBitmap()));
						if (file == null) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastHelper.showToast(PhotoAddFilterActivity.this, R.string.photo_share_save_fail);
									hideLoading();
								}
							});
							return;
						}

						final Uri uri = Uri.fromFile(file);

						ShareImageSaver.scanFile(file.getAbsolutePath(),
								PhotoAddFilterActivity.this);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent shareIntent = new Intent(
										PhotoAddFilterActivity.this,
										NewPhotoShareActivity.class);
								shareIntent.putExtra(
										"PhotoShareActivity_ToShareImageUri",
										uri.toString());
								startActivity(shareIntent);

							}
						});

					} else {
						File file = ShareImageSaver
								.saveBitmap(getShareBitmap());
						if (file != null) {
							final Uri uri = Uri.fromFile(file);
							ShareImageSaver.scanFile(file.getAbsolutePath(),
									PhotoAddFilterActivity.this);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent shareIntent = new Intent(
											PhotoAddFilterActivity.this,
											NewPhotoShareActivity.class);
									shareIntent.putExtra(
											"PhotoShareActivity_ToShareImageUri",
											uri.toString());
									startActivity(shareIntent);
								}
							});
						} else {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastHelper.showToast(PhotoAddFilterActivity.this, R.string.photo_share_save_fail);
									hideLoading();
								}
							});
							return;
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				} finally {
					hideLoading();
				}


			}
		}).start();

	}

	/**
	 * Draws originalView at 1.5x with anti-alias and bitmap filtering, then limits the size with
	 * scaleToMax. Example: a 1080x1440 view renders at 1620x2160; at density ≥ 2 that is reduced
	 * to 960x1280. Returns null while the view has no size.
	 */
	@Nullable
	private Bitmap captureOriginal(){

		final Bitmap result;

		if (null != originalView && originalView.getWidth() > 0
				&& originalView.getHeight() > 0) {
			double size_scale = 1.5;
			Bitmap bitmap = Bitmap.createBitmap(
					(int) (originalView.getWidth() * size_scale),

					(int) (originalView.getHeight() * size_scale),
					Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			canvas.scale(1.5f, 1.5f);

			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			originalView.draw(canvas);
			result = scaleToMax(bitmap, false);
		} else {
			Log.e("get ori----", "null");
			result = null;
		}
		return result;
	}

	/**
	 * Density below 1 gives 800, below 2 gives 960, otherwise 1280; e.g. density 1.5 gives 960.
	 */
	public int getMaxSize() {
		float density = DisplayUtil.getScreenDensity(PhotoAddFilterActivity.this);
		int maxSize = 0;
		if (density < 1.0) {
			maxSize = 800;
		} else if (density < 2.0) {
			maxSize = 960;
		} else {
			maxSize = 1280;
		}

		return maxSize;
	}

	/**
	 * Caps the long side at getMaxSize while keeping the aspect ratio, then rounds each side down
	 * to an even number. Returns null if anything throws.
	 */
	private Bitmap scaleToMax(Bitmap src, boolean isLimit) {
		Bitmap result = null;
		try {
			int maxSize = getMaxSize();

			Matrix m = new Matrix();
			int width = src.getWidth();
			int height = src.getHeight();
			// Example with max 960: 1601x1000 has ratio 1.601, so the width becomes 960 and the
			// height (int)(960/1.601)=599, which is then made even, giving 960x598. Square images
			// take the height branch.
			if (src != null && Math.max(src.getWidth(), src.getHeight()) > maxSize) {
				float ratio = (float) src.getWidth() / (float) src.getHeight();
				if (ratio > 1) {
					if (width > maxSize) {
						width = maxSize;
					}
					height = (int) (width / ratio);
				} else {
					if (height > maxSize) {
						height = maxSize;
					}
					width = (int) (height * ratio);
				}
			}

			if (width % 2 != 0 || height % 2 != 0) {
				if (width % 2 != 0) {
					width -= 1;
				}

				if (height % 2 != 0) {
					height -= 1;
				}

			}

			result = Bitmap.createScaledBitmap(src, width, height, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Draws bottom at full opacity, then top stretched to bottom's size at alpha 255*topOpacity
	 * (0.4 gives 102). The result has bottom's size. If anything throws, bottom is returned as it
	 * is.
	 */
	private Bitmap overlayBitmaps(Bitmap top, Bitmap bottom, float topOpacity) {
		Bitmap result = bottom;

		try {


			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(4);

			Bitmap merged = Bitmap.createBitmap(bottom.getWidth(),
					bottom.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(merged);

			canvas.drawBitmap(bottom, 0, 0, paint);

			// Draw second bitmap over first
			paint.setAlpha((int) (255 * topOpacity));

			float scaleX = (1f * bottom.getWidth()) / top.getWidth();
			float scaleY = (1f * bottom.getHeight()) / top.getHeight();

			canvas.scale(scaleX, scaleY);

			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(top, 0, 0, paint);
			result = merged;
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Picks what gets shared from the slider level. 0 gives originalBitmap and 1 gives the result
	 * on screen: filterBitmap, or its blur/vignette copy. Anything between blends that result over
	 * the original at that opacity. Returns null if this throws.
	 */
	private Bitmap getShareBitmap() {
		Bitmap result = null;
		try {

			result = originalBitmap;
			// Takes the bitmap composeImageView currently shows, which may be blurBitmap,
			// cornerBitmap or the remove-color swap. It falls back to filterBitmap when the
			// drawable is not a BitmapDrawable.
			Bitmap top = composeImageView.getDrawable() instanceof BitmapDrawable
					? ((BitmapDrawable) composeImageView.getDrawable()).getBitmap() : filterBitmap;

			if (filterLevel == 0.0) {
				result = this.originalBitmap;
			} else if (filterLevel == 1.0f) {
				result = top;
			} else {
				result = overlayBitmaps(top, originalBitmap, filterLevel);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			result = null;
		}
		return result;
	}

	/**
	 * Makes the view visible and plays the animation. With finalHidden false it stays visible
	 * afterwards.
	 */
	private void fadeInView(View targetView, int animId, boolean finalHidden) {
		animateViews(targetView, null, animId, finalHidden);
	}

	/**
	 * Both views are made visible, but only view1 animates. At the end, view1 is hidden only when
	 * goneFirst is true; a non-null view2 is always hidden.
	 */
	private void animateViews(final View view1, final View view2, int animId,
			final boolean goneFirst) {
		view1.setVisibility(View.VISIBLE);

		if (view2 != null) {
			view2.setVisibility(View.VISIBLE);
		}

		Animation anim = AnimationUtils.loadAnimation(
				PrismaApplication.context, animId);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (goneFirst) {
					view1.setVisibility(View.INVISIBLE);
				}
				if (view2 != null) {
					view2.setVisibility(View.INVISIBLE);
				}
			}
		});
		view1.startAnimation(anim);
	}

	/**
	 * Set from templateId in onCreate, or by aspect ratio for album photos. layoutComposite does
	 * nothing while it is null.
	 */
	private CurveConfig template;

	/**
	 * Decodes the album URIs in the background with the quality limit from MaterialApi.
	 * processListener receives the result. Exceptions are only printed, which leaves the screen
	 * without a photo.
	 */
	private void startPhotoProcess(ArrayList<Uri> uris) {
		try {
			processTask = new PhotoProcessTask();
			processTask.setListener(processListener);
			processTask.setUris(uris);

			int imageQualityLimit = MaterialApi.getImageQualityLimit();
			processTask.setQualityLimit(imageQualityLimit);

			processTask.start(new ArrayList[]{uris});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	PhotoProcessTask.ProcessListener processListener = new PhotoProcessTask.ProcessListener() {

		@Override
		public void onProgress(int process) {
		}

		@Override
		public void onProcessed(ArrayList<Bitmap> bitmaps, int duration) {
			Log.i("PhotoAddFilterActivity", "DidProcessed");
			// A null first bitmap shows a crop error and closes the screen. Otherwise it becomes
			// originalBitmap and the only composed bitmap, then gets laid out and preprocessed.
			Bitmap firstBitmap = bitmaps.get(0);
			if (null == firstBitmap) {
				Toast.makeText(PhotoAddFilterActivity.this.getApplicationContext(),
						R.string.error_crop_image, Toast.LENGTH_SHORT).show();
				PhotoAddFilterActivity.this.finish();
			} else {


				if (null != composedBitmaps) {
					composedBitmaps.clear();
					composedBitmaps.add(firstBitmap);
				}

				originalBitmap = firstBitmap;

				layoutComposite(composedBitmaps);

				sourceImageView.setImageBitmap(originalBitmap);
				processPreview();
			}

		}
	};

	/**
	 * Logs the last local filter name, the strength as a whole percent, and the two edge switches,
	 * then sends lastFilterId as its own event.
	 */
	private void reportFilterSave() {

		Map<String, String> filterSaveDict = new HashMap<String, String>();
		filterSaveDict.put("filtername", filterName);
		// The cast truncates: filterLevel 0.37 is sent as 37.
		int levelValue = (int) (filterLevel * 100);
		filterSaveDict.put("filterLevel", String.valueOf(levelValue));

		filterSaveDict.put("blurenable", String.valueOf(blurEnabled));
		filterSaveDict.put("cornerenable", String.valueOf(cornerEnabled));

		StarCameraLogger.logSavedPhotoRealUse(filterSaveDict);

		AnalyticsHelper.logEvent(PrismaApplication.context, "Filter_SaveShare",
				String.valueOf(lastFilterId));
	}

	/**
	 * Both the gallery (189) and more-filters (190) screens trigger a list reload. A
	 * SelectedGroupId other than -1 also expands that group.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 189 || requestCode == 190) {
			refreshFilterList();

			if (data != null) {
				int groupId = data.getIntExtra("SelectedGroupId", -1);
				if (groupId != -1) {
					filterListView.setGroupExpand(groupId);

				}
			}
		}
	}

	/**
	 * Opens the filter list screen for result 190, so the filter list reloads when it returns.
	 */
	private void openMoreFilters() {
		try {
			AnalyticsHelper.logEvent(this, "FilterClick", "more");
			Intent intent = new Intent(this,
					FilterRecycleViewActivity.class);
			intent.putExtra(FilterRecycleViewActivity.FROM_GO_USE_EXTRA,
					FilterUseGoState.FINISH.toString());
			startActivityForResult(intent, 190);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
