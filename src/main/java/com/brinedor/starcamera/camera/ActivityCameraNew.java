/*
 * Runs a full-screen camera that shoots one photo for each cell of a multi-cell template, then
 * opens PhotoAddFilterActivity with the finished set; it also records video, picks an album photo
 * and handles flash, timer, smoothing and setting toggles. onCreate wires views and listeners. A
 * one-shot global-layout listener sizes the preview and bottom bars once a preview size exists,
 * then loads the first template. Each shot reaches a(byte[]), which advances shotIndex and the
 * mask cell and queues decoding on a single-worker executor that appends to capturedBitmaps; when
 * the list covers every curve, the filter screen opens. Template selection, closePhotoView and
 * openPhotoAddFilter reset shotIndex, capturedBitmaps and the mask together.
 */
package com.brinedor.starcamera.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.FotoAdMediationDB;
import com.brinedor.camera.SinglePhotoSelectorActivity;
import com.brinedor.coolart.R;
import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.starcamera.commonview.CameraSoftButton;
import com.brinedor.starcamera.commonview.CameraTimerButton;
import com.brinedor.starcamera.commonview.CircleProgressBar;
import com.brinedor.starcamera.commonview.EnumState;
import com.brinedor.starcamera.commonview.SurfaceMaskImageView;
import com.brinedor.starcamera.pintu.PTTemplateIcon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.camera.export.BeautyCameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumCameraCaptureState;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumPreviewRatio;
import jp.co.cyberagent.android.gpuimage.export.CameraCaptureActivity;
import jp.co.cyberagent.android.gpuimage.export.CameraCaptureActivity.EnumRecordResult;
import jp.co.cyberagent.android.gpuimage.export.Rotation;
import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;

import unnamed.BitmapDecoder;
import unnamed.BitmapLoader;
import unnamed.CameraHintDialog;
import unnamed.CameraOrientationUtil;
import unnamed.CameraPrefs;
import unnamed.CameraRotationHelper;
import unnamed.CountdownThread;
import unnamed.CurveConfig;
import unnamed.LocaleUtil;
import unnamed.PhotoSourceManager;
import unnamed.ShareImageSaver;
import unnamed.SharedPrefsHelper;
import unnamed.StarCameraLogger;
import unnamed.TakingBarListener;
import unnamed.TemplateManager;
import unnamed.ToastHelper;

/**
 * onCreate registers this activity as both the capture and the operate callback of the preview
 * view, so the overridden one-letter methods below are entered from that view's code; most of them
 * move their view changes onto the UI thread with runOnUiThread.
 */
public class ActivityCameraNew extends CameraCaptureActivity implements CameraGLSurfaceView.b, CameraGLSurfaceView.c {
	
	public static String CAPTURE_STATE = "capture_state";
	
    private String logTag = "ActivityCameraNew";
    
	private ImageView waitPhotoImage;
	private FrameLayout captureBar;
	private FrameLayout frameBar;
	/**
	 * Adapter for the bottom taking-bar pager; it exposes videoView, reports shutter, video, ratio
	 * and album events through takingBarListener, and is told to advance or reset the template.
	 */
	private TakingBarAdapter barAdapter;
	private FrameLayout smallTemplateLayout;
	/**
	 * Thumbnail of the current template whose highlighted cell advances after each shot; it is
	 * visible only for templates with more than one curve.
	 */
	private PTTemplateIcon smallTemplateIcon;
	
	/**
	 * Filled in onCreate from MediaStore.EXTRA_OUTPUT; hasOutputUri is true only when that extra
	 * holds a non-null Uri.
	 */
	private boolean hasOutputUri = false;
	private Uri outputUri;
	
	private ImageView changecamera;
	private ImageButton  back;
	
	/**
	 * Overlay outlining the cell being shot; setCell receives the current curve together with the
	 * template scale.
	 */
	private SurfaceMaskImageView maskImageView;
	
	private FrameLayout previewContainer;
	private CircleProgressBar progressBar;
	private TextView progressText;
	private CameraTemplateListView templateListView;
	private FrameLayout frameCloseButton;
	private CameraTimerButton timerButton;
	private ImageView flashButton;
	private ViewPager viewPager;
	
	private ImageView settingButton;
	private ImageView takePicTip;
	/**
	 * Request code shared by both album launches in onPickPhotoClicked and
	 * onRequestPermissionsResult, and matched again in onActivityResult.
	 */
	public final int PICK_PHOTO_REQUEST = 1243;
	/**
	 * Position of the current mode in i.getFlashLightList(); flashClickListener advances it modulo
	 * the list size.
	 */
	private int flashIndex = 0;

	/**
	 * Defaults kept when the intent lacks SelectedInfoId or SelectedGroupId; openPhotoAddFilter
	 * passes both on unchanged as FILTERINFO_ID and GROUPINFO_ID.
	 */
	private int selectedInfoId = 10000;
	private int selectedGroupId = 100;

	/**
	 * Continuous recording cannot survive a pause here: the record timer stops and the state drops
	 * back to prepare, so elapsed seconds do not keep counting while the activity is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;

		Log.i(logTag, "onPause complete");

		if (i.getCaptureState() == EnumCameraCaptureState.STATE_CONTINOUS_RECORD) {
			stopRecordTimer();
			i
					.setCaptureState(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
			barAdapter.setRecording(false);
		}
		
		// An open photo view gets a chance to save its photo before the activity leaves the
		// foreground.
		if (imageHandlerView != null) {
			imageHandlerView.savePhotoWhenPause();
		}

		// Sensor updates stop while paused; onResume registers a fresh listener.
		unregisterLightSensor();

	}
    
    
    /**
     * Listener and sensor both stay null when registerLightSensor finds no light sensor, so such
     * devices skip the unregister call.
     */
    private  void unregisterLightSensor () {
        //  Unregister the listener for the light sensor
        if(lightListener!=null&&lightSensor!=null){
            
            sensorManager.unregisterListener(lightListener, lightSensor);
        }
    }

	/**
	 * Starts true, is cleared in onPause and is set again near the end of onResume; isResumedState
	 * exposes it.
	 */
	boolean isResumed = true;
	public boolean isResumedState() {
		return isResumed;
	}
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Uses the deprecated Display getters; screenWidth and screenHeight are read by the a(...)
	 * call right after this in onCreate, so this must run first.
	 */
	private void readScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		screenWidth = width;
		screenHeight = height;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, otherwise the platform throws;
        // the fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_camera_new_main);
        
		// Template filter ids supplied by the caller; the defaults 10000 and 100 stay when the
		// extras are absent.
		if (getIntent() != null){
			selectedInfoId = getIntent().getIntExtra("SelectedInfoId", 10000);
			selectedGroupId = getIntent().getIntExtra("SelectedGroupId", 100);
		}
		
		BeautyCameraGLSurfaceView surfaceView = (BeautyCameraGLSurfaceView) findViewById(R.id.cameraPreview_surfaceView);

		surfaceView.setCameraCaptureCallBack(this);
		surfaceView.setCameraOperateCallBack(this);

		super.a(surfaceView, this, true);
		
		i.setSoundOn(true);
	
		readScreenSize();
		
		
		a(screenWidth, screenHeight, EnumCameraCaptureState.STATE_TAKE_PHOTO);

		/*
		 * If we were started with an EXTRA_OUTPUT uri, remember it.
		 */
		Intent intent = getIntent();
		// A caller-supplied MediaStore.EXTRA_OUTPUT Uri is remembered, and the taking bar is told
		// about it through setHasOutputUri.
		if (intent.getExtras() != null) {
			outputUri = intent.getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);
			hasOutputUri = (outputUri != null);
		}
		

		smallTemplateLayout = (FrameLayout) findViewById(R.id.small_template_layout);
		smallTemplateIcon = (PTTemplateIcon)findViewById(R.id.small_template_imgview);
		smallTemplateIcon.setAlpha(0.5f);
		smallTemplateIcon.setSelectedColor(getResources().getColor(R.color.mask_blue_color));
		// Hidden until setTemplate sees a template with more than one curve.
		smallTemplateLayout.setVisibility(View.INVISIBLE);
		
		changecamera = (ImageView) findViewById(R.id.img_switch_camera);
		flashButton = (ImageView)findViewById(R.id.img_flash_camera);
		previewContainer = (FrameLayout)findViewById(R.id.cameraPreview_afl);
		captureBar = (FrameLayout)findViewById(R.id.bar_capturePhoto);
		
		frameBar = (FrameLayout)findViewById(R.id.bar_camframe);
		
		templateListView = (CameraTemplateListView)findViewById(R.id.cam_frame_list_1);
		frameCloseButton = (FrameLayout)findViewById(R.id.btn_frameclose);
		
		settingButton = (ImageView)findViewById(R.id.img_setting_camera);
		
		maskImageView = (SurfaceMaskImageView)findViewById(R.id.cameraPreview_surfaceMaskView);
		progressBar = (CircleProgressBar)findViewById(R.id.circleProgressBar);
		progressText = (TextView)findViewById(R.id.progressBarText);
		timerButton = (CameraTimerButton)findViewById(R.id.camtimeButton);
		takePicTip = (ImageView)findViewById(R.id.takepicTip);
		back = (ImageButton)findViewById(R.id.btn_back);
		softButton = (CameraSoftButton)findViewById(R.id.camsoftButton);
		
		noTouchContainer = (FrameLayout)findViewById(R.id.notouchcontainer);
		// Starts hidden; a(byte[]) shows it after the last cell is shot, and every reset of the
		// shot state hides it again.
		noTouchContainer.setVisibility(View.INVISIBLE);
		
		waitPhotoImage = (ImageView) findViewById(R.id.img_wait_take_photo);
		viewPager = (ViewPager)findViewById(R.id.pager);
		 
		fillLightView = findViewById(R.id.view_filllight_use);
		// a(true) shows this overlay in dark surroundings; it is hidden after each shot and on
		// every resume.
		fillLightView.setVisibility(View.INVISIBLE);
		
		barAdapter = new TakingBarAdapter();
		// The listener and the output-Uri flag are given to the adapter before it is attached to
		// the pager.
		barAdapter.setListener(takingBarListener);
		barAdapter.setHasOutputUri(hasOutputUri);
		viewPager.setAdapter(barAdapter);
		
		frameCloseButton.setOnClickListener(buttonClickListener);
		settingButton.setOnClickListener(buttonClickListener);
		templateListView.setListener(templateSelectListener);
		timerButton.setOnClickListener(buttonClickListener);
		back.setOnClickListener(buttonClickListener);
		softButton.setOnClickListener(buttonClickListener);
		
		changecamera.setOnClickListener(switchClickListener);
		flashButton.setOnClickListener(flashClickListener);
		
		settingLayout = (RelativeLayout) findViewById(R.id.layout_setting);
		settingLayout.setVisibility(View.INVISIBLE);
		settingToggleView = (ImageView) findViewById(R.id.btn_setting);
		slimFaceButton = (Button) findViewById(R.id.btn_slimface);
		// Button states mirror the field defaults: slim face on, touch shot off.
		slimFaceButton.setSelected(slimFaceEnabled);
		touchShotButton = (Button) findViewById(R.id.btn_touchshot);
		touchShotButton.setSelected(touchShotEnabled);
		
		settingToggleView.setOnClickListener(buttonClickListener);
		slimFaceButton.setOnClickListener(buttonClickListener);
		touchShotButton.setOnClickListener(buttonClickListener);
		
		// Created here on the main thread, so the no-argument Handler binds to the main looper;
		// RecordTimerTask posts to it from the Timer thread.
		movieTimeHandler = new MovieTimeHandler();
		
		applyCameraSettings();
		
		// Touches on the preview feed gestureDetector, which turns confirmed single taps into
		// onSurfaceTapped.
		surfaceView.setOnTouchListener(touchListener);
		gestureDetector = new GestureDetector(this, gestureListener);
		
		// Sizing waits for the capture bar's first global layout in which i reports a non-zero
		// preview size.
		setupPreviewLayout();
		
		
		 
		takePicTip.setVisibility(View.INVISIBLE);
		
		
		templateTipLayout = (RelativeLayout) findViewById(R.id.tip_template);
		hideTemplateTipInitially();
	}

	private FrameLayout noTouchContainer;

	private ImageView settingToggleView;

	private Button slimFaceButton;
	private Button touchShotButton;
	private RelativeLayout settingLayout;
	
	private RelativeLayout templateTipLayout;
	private void hideTemplateTipInitially() {
		
		templateTipLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Besides hiding the tip, stores showTemplateTip as false in the system config; it runs on
	 * shutter, on opening the frame list and on camera failure.
	 */
	private void hideTemplateTip() {
		if (templateTipLayout != null)
			templateTipLayout.setVisibility(View.INVISIBLE);
		SharedPrefsHelper.putSysConfigBoolean("showTemplateTip", false);
	}
	
	/**
	 * Pushes the starting values to i: auto focus, filter level 0.7, no filter type and soften
	 * level 0.4.
	 */
	private void applyCameraSettings() {
		if (i != null) {
			i.setUseAutoFocus(true);
			i.setFilterLevel(filterLevel);
			i.setFilterType(null);
			i.setSoftenLevel(softenLevel);
		}
		
	}
	
	private GestureDetector gestureDetector;
	/**
	 * Always returns true, consuming every touch it receives; only touches on the preview view are
	 * forwarded to the gesture detector.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.cameraPreview_surfaceView) {
				gestureDetector.onTouchEvent(event);
			}
			return true;
		}
	};
	
	private SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
		
		// Waiting for a confirmed single tap means the first half of a double tap does not fire
		// the action.
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			onSurfaceTapped();
			return true;
	    }
		
		@Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
	};
	
	/**
	 * A tap first slides the frame bar away if it is open. On page 0 it shoots only when touch
	 * shot is on; on the other page it toggles video recording, and the event logged depends on
	 * whether videoTimer is null after that toggle.
	 */
	private void onSurfaceTapped() {
		
		if (frameBar.getVisibility() == View.VISIBLE) {
			// slide_in_bottom with keepVisible false makes animateView hide the bar once the
			// animation ends.
			animateView(frameBar, R.anim.slide_in_bottom, false);
			
		}
		if (viewPager.getCurrentItem() == 0) {//photo
			if (touchShotEnabled) {
				FlurryAgent.logEvent("ActiviyCamera_SurfaceContainerPhotoClicked");
				onShutterPressed();
			}
		}
		else {
			barAdapter.videoView.onClickVideoRecord();
			
			if (videoTimer == null) {
				FlurryAgent.logEvent("ActiviyCamera_SurfaceContainerVideoStartClicked");
			}
			else {
				FlurryAgent.logEvent("ActiviyCamera_SurfaceContainerVideoStopClicked");
			}
		}
	}
	
	/**
	 * Request code 1 is the storage permission asked in onPickPhotoClicked. A grant opens the
	 * photo selector exactly as the already-granted path does; a denial, or an empty result from
	 * an interrupted request, shows a toast.
	 */
	@Override  
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {  
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
        switch (requestCode) {  
            case 1: {  
  
                if (grantResults.length > 0  
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  
                	FlurryAgent.logEvent("ActivityCamera_PhotoSelectorClicked");
                	Intent intent = new Intent(this, SinglePhotoSelectorActivity.class);
                	startActivityForResult(intent, PICK_PHOTO_REQUEST);
                } else {  
                  
                    Toast.makeText(this, "Permission denied!!", Toast.LENGTH_SHORT).show();  
                }  
                break;  
            }  
            default:
                break;
        }  
    }  
	
	/**
	 * Fades the panel in and leaves it visible, or fades it out and lets animateView hide it when
	 * the animation ends.
	 */
	private void toggleSettingPanel() {
		if (settingLayout.getVisibility() != View.VISIBLE) {
			
			animateView(settingLayout, R.anim.fade_in, true);
		}
		else {
			
			animateView(settingLayout, R.anim.fade_out, false);
		}
	}
	
	private boolean slimFaceEnabled = true;
	private boolean touchShotEnabled = false;
	/**
	 * Flips only the flag and the button state; the flag reaches the filter screen as
	 * SLIMFACE_ENABLE.
	 */
	private void toggleSlimFace() {
		slimFaceEnabled = !slimFaceEnabled;
		slimFaceButton.setSelected(slimFaceEnabled);
		if (slimFaceEnabled) 
			showCenterText(getResources().getString(R.string.thin_face_on), 23);
		else
			showCenterText(getResources().getString(R.string.thin_face_off), 23);
	}
	
	/**
	 * Text is shown only when touch shot is turned on; turning it off is silent.
	 */
	private void toggleTouchShot() {
		touchShotEnabled = !touchShotEnabled;
		touchShotButton.setSelected(touchShotEnabled);
		
		if (touchShotEnabled)
			showCenterText(getResources().getString(R.string.click_takephoto), 23);
	}

	
	/**
	 * The view is made visible first so the animation can be seen; at the end it is hidden unless
	 * keepVisible is set. The same helper therefore both shows and hides views, and the animation
	 * resource decides the direction.
	 */
	private void animateView(final View view, int animResId, final boolean keepVisible) {
		view.setVisibility(View.VISIBLE);
		Animation anima = AnimationUtils.loadAnimation(PrismaApplication.context, animResId);
		anima.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				if (!keepVisible) {
					view.setVisibility(View.INVISIBLE);
				}
			}
		});
		view.startAnimation(anima);
	}
	
	private TakingBarListener takingBarListener = new TakingBarListener() {
		
		@Override
		public void onPreviewRatioChanged(boolean fourToThree) {
			     EnumPreviewRatio ratio;
			     if (!fourToThree) {
			    	 ratio = EnumPreviewRatio.Ratio_one2one;
			    	 i.setPreviewRatio(EnumPreviewRatio.Ratio_one2one);
			    	 i.updateVideoSize(EnumPreviewRatio.Ratio_one2one);
			     }
			     else {
			    	 ratio = EnumPreviewRatio.Ratio_four2three;
			    	 i.setPreviewRatio(EnumPreviewRatio.Ratio_four2three);
			    	 i.updateVideoSize(EnumPreviewRatio.Ratio_four2three);
			     }
			     ActivityCameraNew.this.a(ratio);
			     FlurryAgent.logEvent("ActivityCamera_BtnVideoRatio");
		}
		
		@Override
		public void onVideoStop() {
			stopVideoRecord();
			
			FlurryAgent.logEvent("ActivityCamera_BtnVideoShotStop");
		}
		
		@Override
		public boolean onVideoStart() {
			
			FlurryAgent.logEvent("ActivityCamera_BtnVideoShotStart");
			
			// The taking bar receives startVideoRecord's result: true only when recording actually
			// started.
			return startVideoRecord();
			
		}
		
		@Override
		public void onShowFrameList() {
			
			hideTemplateTip();
			// keepVisible true leaves the frame bar on screen; the close button or a tap on the
			// preview hides it again.
			animateView(frameBar, R.anim.slide_out_bottom, true);
			
			FlurryAgent.logEvent("ActivityCamera_BtnShowFrame");
		}
		
		@Override
		public void onFilterClicked() {
			
		}
		
		@Override
		public void onRandomFilterClicked() {
			
			
		}
		
		@Override
		public void onShutterClicked() {
			onShutterPressed();
			hideTemplateTip();
			FlurryAgent.logEvent("ActivityCamera_BtnShotClicked");
		}
		
		@Override
		public void  onPickPhotoClicked() {
			  // On M and above albumSupported is always true, so the branch depends only on the M
			  // check. On API 23+ a missing storage permission is requested with code 1 and the
			  // flow continues in onRequestPermissionsResult; on API 21, for example, the selector
			  // opens directly.
			  boolean albumSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH; 
				if (albumSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
						    
					int permissionCheck = ContextCompat.checkSelfPermission(ActivityCameraNew.this,  
			                    Manifest.permission.WRITE_EXTERNAL_STORAGE);  
			        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {  
			            ActivityCompat.requestPermissions(ActivityCameraNew.this,  
			                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},  
			                    1);  
			        }else {  
			        	 FlurryAgent.logEvent("ActivityCamera_PhotoSelectorClicked");
			        	 Intent intent = new Intent(ActivityCameraNew.this, SinglePhotoSelectorActivity.class);
				 	     ActivityCameraNew.this.startActivityForResult(intent, PICK_PHOTO_REQUEST);
			        }  
						
					
				}
				else{
					FlurryAgent.logEvent("ActivityCamera_PhotoSelectorClicked");
					Intent intent = new Intent(ActivityCameraNew.this, SinglePhotoSelectorActivity.class);
				    ActivityCameraNew.this.startActivityForResult(intent, PICK_PHOTO_REQUEST);
				}
				
		}
		
	};
	

	@Override
	public void b() {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				updateFlashIcon(flashIndex);
			}
		});
		
		
	}

	@Override
	public void onBackPressed () {
		if (imageHandlerView != null) {
			closePhotoView();
		}
		else {
			finish();
		}
	}
	
	
	private boolean templateOpened = false;
	

	private SensorManager sensorManager;
	private Sensor lightSensor;
	
	/**
	 * Runs on every resume and replaces sensorManager, lightSensor and lightListener; onPause
	 * unregisters the current pair. Without a light sensor, lightLevel keeps its last value, 0 at
	 * first, which a(true) treats as dark.
	 */
	private void registerLightSensor() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.getSensorList(Sensor.TYPE_ALL);
		
		lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		if (lightSensor != null) {
            float maximumRange = lightSensor.getMaximumRange();
            Log.e(logTag, "light sensor maximum = "+maximumRange);

            lightListener = new SensorEventListener() {

                @Override
                public void onSensorChanged(SensorEvent event) {

                    // For a light sensor, values[0] is ambient illuminance in lux.
                    lightLevel = event.values[0];
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    Log.e(logTag, "accuracy = "+ accuracy);

                }
            };
			// SENSOR_DELAY_UI gives a rate fit for UI updates rather than the fastest one.
			sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_UI);

        }

		
	}
	
	/**
	 * Latest lux reading, written by the sensor callback; a(true) shows the fill light when it is
	 * below 10.
	 */
	private float lightLevel;
    SensorEventListener lightListener;
	
	@Override
	protected void onResume() {	
		// The display orientation for the current facing is set on i before super.onResume runs.
		i.setCamDisplayOrientation(CameraOrientationUtil.getDisplayOrientation(this, i.isFrontFacing()));
		super.onResume();	
		
		clearTempPhotos(this);
		
		// use full screen brightness
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		
		// Full brightness applies to this window only; the system brightness setting is left as it
		// is.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
		
		registerLightSensor();
		fillLightView.setVisibility(View.INVISIBLE);
	
		r = imageHandlerView == null ? false : true;
		if (i.isFrontFacing()) {
			// Stored per-facing rotation offset plus getCameraRotation: for example, a stored 90
			// with a back camera mounted at 90 and the display at 0 gives 90 + 90 = 180.
			rotationDegree = CameraPrefs.getInt(CameraPrefs.KEY_FRONT_CAMERA_ROTATION, 0);  
		}
		else {
			rotationDegree = CameraPrefs.getInt(CameraPrefs.KEY_BACK_CAMERA_ROTATION, 0);  
		}
		
		rotationDegree += getCameraRotation();
		
		Rotation mappedRotation = Rotation.NORMAL;
		// Only remainders of 90, 180 and 270 map to a rotated value; anything else, for example
		// 45, stays NORMAL. 450 % 360 = 90 gives ROTATION_90.
		switch (rotationDegree % 360) {
		case 90:
			mappedRotation = Rotation.ROTATION_90;
			break;
		case 180:
			mappedRotation = Rotation.ROTATION_180;
			break;
		case 270:
			mappedRotation = Rotation.ROTATION_270;
			break;
		default:
			break;
		}
		
		i.setRotation(i.isFrontFacing(),false);
		i.setIsTakingPhoto(false);
		isResumed = true;
		// A photo view that stayed open across the pause resumes its video playback.
		if (imageHandlerView != null) {
			imageHandlerView.startPlayVideo();
		}
		
		updateProgressVisibility();

		logPreviewRatio();
		logFirstUseTimes();
	}
	
	/**
	 * The second argument true starts each of these as a timed event, once per resume.
	 */
	private void logFirstUseTimes() {
		FlurryAgent.logEvent("Time_FirstTemplateBtnClicked", true);
		FlurryAgent.logEvent("Time_FirstCapturePhotoClicked", true);
		FlurryAgent.logEvent("Time_FirstStartRecordCLicked", true);
	}
	
	/**
	 * Logs the preview and desired height-to-width ratios only once, since the stored flag
	 * defaults to true and is set false after logging. For example, preview 1280x720 gives
	 * 720/1280 = 0.5625. Float division means a zero width yields Infinity or NaN rather than an
	 * exception.
	 */
	private void logPreviewRatio() {
		boolean shouldLog = CameraPrefs.getBoolean(CameraPrefs.KEY_LOG_PREVIEW_RATIO, true);
		if (shouldLog) {
			float previewRatio = (float)i.getPreviewHeight() / i.getPreviewWidth();
			float cameraRatio = (float)i.getDesiredHeight() / i.getDesiredWidth();
		    StarCameraLogger.logCameraParams(String.valueOf(previewRatio), String.valueOf(cameraRatio));
			CameraPrefs.putBoolean(CameraPrefs.KEY_LOG_PREVIEW_RATIO, false);
		}
		
		
	}
	
	/**
	 * Acts only on the photo page (item 0): with a timer set, the ring is shown and reset to 0;
	 * with TIME_NONE it is removed from layout.
	 */
	private void updateProgressVisibility() {
		if (viewPager.getCurrentItem() == 0) {
			if (timeState != EnumState.TimeState.TIME_NONE) {
				
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
			}
			else {
				progressBar.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Shows the icon for the mode at index and applies that mode to i. An empty list hides the
	 * button, and an index beyond the list changes nothing. The checks are separate ifs, so a mode
	 * other than auto, off, on or torch leaves icon and flash untouched; torch reuses the flash-on
	 * icon.
	 */
	private void updateFlashIcon(int index) {
		ArrayList<String> flashModes = i.getFlashLightList();
		if (flashModes.size() == 0) {
			flashButton.setVisibility(View.INVISIBLE);
		}
		else if (index < flashModes.size()) {
			
			flashButton.setVisibility(View.VISIBLE);
			if (flashModes.get(index).equals(Camera.Parameters.FLASH_MODE_AUTO)) {
			       flashButton.setImageResource(R.drawable.btn_flashauto);
			            i.setCameraFlashlight(Camera.Parameters.FLASH_MODE_AUTO);
			       
			      }
			if (flashModes.get(index).equals(Camera.Parameters.FLASH_MODE_OFF)) {
			     flashButton.setImageResource(R.drawable.btn_flashoff);
			   i.setCameraFlashlight(Camera.Parameters.FLASH_MODE_OFF);
			      }
			if (flashModes.get(index).equals(Camera.Parameters.FLASH_MODE_ON)) 
			{
			   flashButton.setImageResource(R.drawable.btn_flashon);
			  i.setCameraFlashlight(Camera.Parameters.FLASH_MODE_ON);
			}

	        if (flashModes.get(index).equals(Camera.Parameters.FLASH_MODE_TORCH))
	        {
	       	flashButton.setImageResource(R.drawable.btn_flashon);
	        	i.setCameraFlashlight(Camera.Parameters.FLASH_MODE_TORCH);
	        }
		}
		
			
	 
	}
	private boolean softenEnabled = true;
	/**
	 * Current self-timer setting; TIME_NONE makes the shutter shoot at once, and the other values
	 * go through CountdownThread.
	 */
	private EnumState.TimeState timeState = EnumState.TimeState.TIME_NONE;
	/**
	 * Decoded shots in cell order; the executor worker adds to it and the UI thread reads its
	 * size. It is cleared on template change, after handing off to the filter screen and when a
	 * photo view is closed.
	 */
	private ArrayList<Bitmap> capturedBitmaps = new ArrayList<Bitmap>();
	private GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE filterType = null;
	/**
	 * Created as the activity is constructed on the main thread, so its messages are handled
	 * there.
	 */
	private ShotHandler shotHandler = new ShotHandler();
	/**
	 * Template whose curves list sets the number of shots; its height is sent as TEMPLATE_ID and
	 * used in log keys.
	 */
	private CurveConfig currentTemplate;

	private String selectedFilterName = null;
	
	public int captureMode = 0;
	
	
	/**
	 * Without a timer the shutter shoots at once. With a timer, the first press starts a countdown
	 * and later presses pause or resume it; countdownTimer becomes null again when ShotHandler
	 * handles message 0 or 2.
	 */
	private void onShutterPressed() {
		
		switch (timeState) {
		case TIME_NONE:
			takePhoto();
			break;
		case TIME_1:
		case TIME_2:
		case TIME_5:
			
			if (countdownTimer == null) {
				startCountdown();
			}
			else {
				if (countdownTimer.isPaused ()) {
					countdownTimer.resumeCountdown();
				}
				else {
					countdownTimer.pause();
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	
	public void takePhoto() {
    // Ignored while i reports a photo in progress, so rapid presses yield one shot; restartPreview
    // and onResume clear that flag again.
    if (!i.getIsTakingPhoto()) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animateView(takePicTip, R.anim.anim_takepic_tip, false);
            }
        });

    	showTakingAnimation();
    	i.takePhoto();
    }
}

	@Override
	public void a(final byte[] data) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideTakingAnimation();
				fillLightView.setVisibility(View.INVISIBLE);
				
			}
		});

		// Once shotIndex equals the curve count, further data is dropped until the shot state is
		// reset.
		if (shotIndex < currentTemplate.curves.size()) {
			smallTemplateIcon.nextOneSelected();
			barAdapter.nextTemplate();
			shotIndex++;
			if (shotIndex < currentTemplate.curves.size()) {
				maskImageView.setCell(currentTemplate.curves.get(shotIndex),currentTemplate.scale);
				restartPreview();
			}
			else {
				// Message 2 clears the countdown and shotReady, so no further timed shot starts.
				shotHandler.sendEmptyMessage(2);
				noTouchContainer.setVisibility(View.VISIBLE);
				i.stopPreview();
			}
			
			executor.execute(new Runnable() {
				@Override
				public void run() {
					
					// The decode limit depends on how many cells the template has; the same square
					// value caps the longer edge below.
					int requestWidth = BitmapLoader.getMaxSizeForLevel(currentTemplate.curves.size());
					int requestHeight = requestWidth;
					Bitmap bitmap = BitmapDecoder.decodeBitmap(data, data, requestWidth, requestHeight);
					
					Matrix matrix = new Matrix();
					
					// The rotation to upright is applied first and the front-camera mirror after
					// it, so the flip acts on the already rotated image.
					int angle = CameraRotationHelper.getCameraRotation(i.isFrontFacing());
					matrix.postRotate(angle);
					
					if (i.isFrontFacing()) {
						matrix.postScale(-1.0f,1.0f);  //mirror the image  
					}
					
					// filter true gives smoothed resampling; after a 90 or 270 degree rotation the
					// copy has width and height swapped.
					Bitmap sourceBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth()
							, bitmap.getHeight(), matrix, true);
					
					int maxWidth = requestWidth;
					
					int finalWidth, finalHeight;
					// The longer side is scaled down to the limit with the aspect kept: 3000x2000
					// with a limit of 1500 has ratio 1.5 and becomes 1500x1000, while 2000x3000
					// becomes 1000x1500. Images within the limit keep their size.
					if (sourceBitmap != null && Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight()) > maxWidth) {
						float bitmapRatio = (float)sourceBitmap.getWidth() / sourceBitmap.getHeight();
						if (bitmapRatio > 1) {
							finalWidth = maxWidth;
							finalHeight = (int)(finalWidth / bitmapRatio);
						} else {
							finalHeight = maxWidth;
							finalWidth = (int)(finalHeight * bitmapRatio);
						}
					}
					else {
						finalWidth = sourceBitmap.getWidth();
						finalHeight = sourceBitmap.getHeight();
					}
					
					// keep both dimensions even
					if (finalWidth % 2 != 0 || finalHeight % 2 != 0) {
						  // An odd side loses one pixel: for example, 1001x750 becomes 1000x750.
						  if (finalWidth % 2 != 0) {
						   finalWidth--;
						  }
						  if (finalHeight % 2 != 0) {
						   finalHeight--;
						  }
						 }
					Bitmap realImage = Bitmap.createScaledBitmap(sourceBitmap, finalWidth, finalHeight, true);
					Log.i(logTag, "realImage.width:+" + realImage.getWidth() + " height:" + realImage.getHeight());
					
					capturedBitmaps.add(realImage);
					
					// shotIndex is read after decoding, so it already reflects later shots.
					// Message 3 starts the next countdown only when the previous one ended
					// normally, then shows the switch button.
					if (shotIndex < currentTemplate.curves.size()) {
					    shotHandler.sendEmptyMessage(3);
					}
					
					// The shared photo store is replaced with the whole list after each decode, so
					// it always holds every shot taken so far.
					PhotoSourceManager.getInstance().clearPhotos();
		    	    PhotoSourceManager.getInstance().setPhotos(capturedBitmaps);
		    	    runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Only the task that brings the list up to the curve count opens
								// the filter screen: with 2 curves, the first task sees size 1 and
								// does nothing.
								if (capturedBitmaps.size() >= currentTemplate.curves.size()) {
									logCaptureSuccess();
									openPhotoAddFilter(false, null);
								}
							}
						});
					
				}
			});
				
		}
	}
	
	/**
	 * At most one worker, ended after 60 s idle: decode tasks run one at a time in the order the
	 * shots arrive, so capturedBitmaps keeps the order of the template curves.
	 */
	ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	
	/**
	 * The template's height serves as its id in the log key; for example, height 7 logs resId_7.
	 */
	private void logCaptureSuccess() {
		StarCameraLogger.logTemplateRealUse("resId_" + currentTemplate.height);
		StarCameraLogger.logEnterFilterActivityFrom("Camera");
	}
	

	
	/**
	 * Deletes each entry of camera_photo_temp under the storage directory. A non-empty
	 * subdirectory just fails to delete, without throwing, and any exception is reported rather
	 * than thrown.
	 */
	private static void clearTempPhotos(Context context) {
		try {
			File fileDir = new File(ShareImageSaver.getStorageDirPath() + "/camera_photo_temp");
			if (fileDir.exists() && fileDir.isDirectory()) {
				String[] children = fileDir.list();
				for (int i = 0; i < children.length; i++) {
					new File(fileDir, children[i]).delete();
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Photo view placed over the content view; non-null means it is open, and closePhotoView nulls
	 * it only once its slide-out animation ends.
	 */
	private CameraImageHandlerView imageHandlerView;
	
	

	private int rotationDegree = 0;
	/**
	 * Combines the display rotation with the camera's mounting orientation: front cameras add and
	 * back cameras subtract. A back camera at 90 with the display at 90 gives (90-90+360)%360 = 0;
	 * a front camera at 270 with the display at 90 gives (90+270)%360 = 0. Without camera info it
	 * returns 0.
	 */
	public int getCameraRotation() {

        int rotation = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
            	rotation = 0;
                break;
            case Surface.ROTATION_90:
            	rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }
        
          int degree = 0;
        
        CameraInfo info = i.getCameraInfo();
        
        if (info != null) {
        	if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
        		 degree = (rotation + info.orientation) % 360;
        	}
        	else {
	        	
	        	 degree = (info.orientation - rotation + 360) % 360;
	           
        	}
        	
        	
        }
        
       
       return degree;
	}
	
	private void setupPreviewLayout() {		
		captureBar.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// Returning early keeps the listener registered, so sizing is retried on
						// the next layout pass until i has a preview size.
						if (i.getPreviewHeight() == 0
								|| i.getPreviewWidth() == 0) {
							return;
						}
						int ph = getResources().getDisplayMetrics().heightPixels;
						int pw = getResources().getDisplayMetrics().widthPixels;

						// The preview fills the width and its height scales by
						// previewWidth/previewHeight: width 1080 with a 1280x960 preview gives
						// 1080 * 1.333 = 1440.
						int widgetHeight = (int) (pw * ((float) i
								.getPreviewWidth() / i.getPreviewHeight()));
						int actionBarHeight = LocaleUtil.dip2px(
								ActivityCameraNew.this, 45.0f);
						// Scales the 96-dp bar height by screen width over a 320-dp reference: if
						// dip2px gives 960 and 288, a 1080-px width yields 1080/960*288 = 324.
						int bottomBarHeight = (int) ((float) pw / LocaleUtil.dip2px(ActivityCameraNew.this, 320.0f) * LocaleUtil
								.dip2px(ActivityCameraNew.this, 96.0f));
						// the bottom bar takes whatever space the preview leaves, if that is not smaller
						if (ph - widgetHeight - actionBarHeight >= bottomBarHeight) {
							// For example, a 1920 screen minus a 1440 preview and a 135 action bar
							// leaves 345, which is at least 324, so the bar grows to 345.
							bottomBarHeight = ph - widgetHeight - actionBarHeight;
						}

						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT);
						params.leftMargin = 0;
						params.topMargin = actionBarHeight;
						params.height = widgetHeight;
						params.width = pw;
						params.gravity = Gravity.TOP;
						previewContainer.setLayoutParams(params);
						h = widgetHeight;
						g = pw;
						i.setSurfaceContainerSize(g, h);
						FrameLayout.LayoutParams paramsCapturePhoto = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT);
						paramsCapturePhoto.leftMargin = 0;
						paramsCapturePhoto.bottomMargin = 0;
						paramsCapturePhoto.height = bottomBarHeight;
						paramsCapturePhoto.width = pw;
						paramsCapturePhoto.gravity = Gravity.BOTTOM;
						captureBar.setLayoutParams(paramsCapturePhoto);
						captureBar.setBackgroundColor(getResources().getColor(R.color.white));

						FrameLayout.LayoutParams paramsCameraFrame = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT);
						paramsCameraFrame.leftMargin = 0;
						paramsCameraFrame.bottomMargin = 0;
						paramsCameraFrame.height = bottomBarHeight;
						paramsCameraFrame.width = pw;
						paramsCameraFrame.gravity = Gravity.BOTTOM;
						frameBar.setLayoutParams(paramsCameraFrame);
					
						ArrayList<CurveConfig> templates =  TemplateManager
								.getInstance().getTemplates();
						// The first template becomes the initial selection; an empty template list
						// would throw here.
						currentTemplate = templates.get(0);
						setTemplate(currentTemplate);
			
						templateListView.intialAdjustItems(templates);
                       
						j.sendMessage(j
								.obtainMessage(2));
						
						takePicTip.bringToFront();
						
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)takePicTip.getLayoutParams();
						// The tip sits half the bottom bar height plus 40 dp above the bottom
						// edge.
						layoutParams.bottomMargin = bottomBarHeight /2 + LocaleUtil.dip2px(ActivityCameraNew.this, 40.0f);
						takePicTip.requestLayout();
						
						// removeOnGlobalLayoutListener exists from API 16; older versions use the
						// deprecated name, which removes it the same way, so sizing runs once.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							captureBar.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							captureBar.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});

	}

	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.setReportLocation(false);
        FlurryAgent.setContinueSessionMillis (90*1000l);
        FlurryAgent.logEvent ("userActive");
        ApplicationState.checkAppStateAfterOnStart (this);

		FlurryAgent.onStartSession(this, FotoAdMediationDB.getFlurryID(this));

	}

	@Override
	protected void onStop() {

		super.onStop();
		
		// Ends the analytics session opened in onStart.
		FlurryAgent.onEndSession(this);
		ApplicationState.checkAppStateAfterOnStop (this);

	}

	/**
	 * Children are deleted depth-first, so each directory is empty when its own delete runs; for a
	 * plain file the final delete simply returns false.
	 */
	public void deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.exists()) {
			if (fileOrDirectory.isFile()) {
				fileOrDirectory.delete();
			} else if (fileOrDirectory.isDirectory()) {
				File[] files = fileOrDirectory.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
			}
			fileOrDirectory.delete();
		}
	}


	@Override
	protected void e() {
		stopRecordTimer();
	    barAdapter.setRecording(false);
		Toast.makeText(getApplicationContext(), "record failed.",
				Toast.LENGTH_SHORT).show();
		deleteRecursively(new File(videoPath));

		ShareImageSaver.scanMediaFile(videoPath, this);
		l = true;
	}
	
	
	
	/**
	 * The timer button returns the next state in its own cycle; the label, the progress ring and
	 * any running countdown follow it.
	 */
	private void onTimerClicked() {
		 timeState = timerButton.TimerClicked();
	     updateTimerLabel();
	}
	
	/**
	 * Shows the seconds as large centred text (size 42); TIME_NONE shows an empty string. It also
	 * runs from the countdown's finish callback and passes the state to a running countdown.
	 */
	private void updateTimerLabel() {
		String timeString = "";
		switch (timeState) {
		case TIME_NONE:
			timeString = "";
			break;
		case TIME_1:
			timeString = "1";
			break;
		case TIME_2:
			timeString = "2";
			break;
		case TIME_5:
			timeString = "5";
			break;
		default:
			break;
		}
		updateProgressVisibility();
		showCenterText(timeString, 42);
		if (countdownTimer != null) {
			countdownTimer.setTimeState(timeState);
		}
		
	}
	
	private float softenLevel = 0.4f;
	private float filterLevel = 0.7f;
	/**
	 * Maps the button's next state to soften level 0.4, 0.6 or 0.9; SOFT_NONE leaves the level at
	 * 0 and clears softenEnabled. The level is applied to i at once and the centred text follows
	 * softenEnabled.
	 */
	private void onSoftClicked() {
		float softLevels[] = {0.4f, 0.6f,0.9f};
		float level = 0;
				
		EnumState.CamSoftState softState = softButton.SoftClicked();
		switch (softState) {
		case SOFT_1:
			level = softLevels[0];
			softenEnabled = true;
			break;
		case SOFT_2:
			level = softLevels[1];
			break;
		case SOFT_3:
			level = softLevels[2];
			break;
		case SOFT_NONE:
			softenEnabled = false;
			break;
		default:
			break;
		}
		
		softenLevel = level;
		
		i.setSoftenLevel(level);
		
		if (softenEnabled) {
			showCenterText(getResources().getString(R.string.smooth_on), 23);
		}
		else {
			showCenterText(getResources().getString(R.string.smooth_off), 23);
		}
		
	}
	
	
	
	/**
	 * Slides the photo view out and removes it from the content view when the animation ends, but
	 * resets the shooting state at once: bitmaps cleared, shotIndex 0, touches unblocked, first
	 * cell shown. The preview restarts if i still has a camera; otherwise i starts one.
	 */
	private void closePhotoView() {
		if (imageHandlerView != null) {
			templateOpened = false;
			Animation hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
			hideAnimation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					((ViewGroup)findViewById(android.R.id.content)).removeView(imageHandlerView);
					imageHandlerView = null;
				}
			});
			
			imageHandlerView.startAnimation(hideAnimation);
			
			capturedBitmaps.clear();
			System.gc();
			shotIndex = 0;
			noTouchContainer.setVisibility(View.INVISIBLE);
			barAdapter.setTemplate(currentTemplate);
			updateTemplateIcon(currentTemplate);
			maskImageView.setCell(currentTemplate.curves.get(0),currentTemplate.scale);
			
			if (i.getCamera() != null)
			     restartPreview();
			else 
				 i.startCamera();
			
			i.setIsTakingPhoto(false);
			
			l = true;
		}
	}
	
	/**
	 * Builds the filter-screen intent from the template id, filter ids, soften and slim-face flags
	 * and camera facing, adding album paths when given; more than one path also sets Origin as the
	 * filter name. After launching, it resets the shot state. If anything throws, the error is
	 * logged and the reset is skipped.
	 */
	private void openPhotoAddFilter(boolean isFromAlbum, ArrayList<String> paths) {
		try {
			Intent intent = new Intent(ActivityCameraNew.this,
					PhotoAddFilterActivity.class);
			if (currentTemplate != null)
				intent.putExtra("TEMPLATE_ID", currentTemplate.height);
			
			intent.putExtra("FILTERINFO_ID", selectedInfoId);
			intent.putExtra("GROUPINFO_ID", selectedGroupId);
			intent.putExtra("SOFTEN_ENABLE", softenEnabled);
			intent.putExtra("SLIMFACE_ENABLE", slimFaceEnabled);
			
			if (paths != null) {
				if (paths.size() > 1) {
					intent.putExtra("Filter_filtername", "Origin");
				}
				
				intent.putStringArrayListExtra("URIS_FROM_ALBUM", paths);
			}
			
			if (isFromAlbum) {
				intent.putExtra("PHOTO_FROM_ALBUM", isFromAlbum);
			}
			
			intent.putExtra("USE_FRONT", i.isFrontFacing());
			
			ActivityCameraNew.this.startActivity(intent);
			
			capturedBitmaps.clear();
			System.gc();
			shotIndex = 0;
			noTouchContainer.setVisibility(View.INVISIBLE);
			if(currentTemplate != null){
			barAdapter.setTemplate(currentTemplate);
			
			maskImageView.setCell(currentTemplate.curves.get(0),currentTemplate.scale);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
	
	/**
	 * Does nothing without a camera; otherwise it restarts the preview and clears the taking flag,
	 * so the next takePhoto is accepted.
	 */
	private void restartPreview() {
		if ( i.getCamera() != null) {
			i.getCamera().startPreview();
			i.setIsTakingPhoto(false);
		}
	}

	/**
	 * Index of the next cell to shoot, from 0 up to curves.size(); reaching the size means every
	 * cell has been shot.
	 */
	private int shotIndex = 0;
	/**
	 * Shows the thumbnail only for multi-cell templates and records the selection by height in
	 * TemplateManager; selectedTemplate must not be null, since its height is read at the end.
	 */
	private void setTemplate(CurveConfig selectedTemplate) {
		
		currentTemplate = selectedTemplate;
		if (currentTemplate != null && currentTemplate.curves != null && currentTemplate.curves.size() > 1) {
			smallTemplateLayout.setVisibility(View.VISIBLE);
			
		}
		else {
			smallTemplateLayout.setVisibility(View.INVISIBLE);
		}
		
		updateTemplateIcon(currentTemplate);
		TemplateManager.getInstance().selectTemplate(selectedTemplate.height);
		
	}
	
	/**
	 * Fits the icon into a 50-dp box by the template scale: if dip2px gives 150, scale 0.75 yields
	 * 150 high and 112 wide, while scale 2 yields 150 wide and 75 high. Any exception is logged.
	 */
	private void updateTemplateIcon(CurveConfig template) {
		try {
			float curveScale = template.scale;
			
			int iconHeight =  LocaleUtil.dip2px(this, 50.0f);
			int iconWidth = (int)(iconHeight * curveScale);
			
			if (curveScale > 1) {
				iconWidth = LocaleUtil.dip2px(this, 50.0f);
				iconHeight = (int)(iconWidth / curveScale);
			}
			
			if (smallTemplateIcon != null) {
				FrameLayout.LayoutParams layoutParams =  (FrameLayout.LayoutParams) smallTemplateIcon.getLayoutParams();

				layoutParams.height = iconHeight;
				layoutParams.width = iconWidth;
				
				layoutParams.gravity = Gravity.CENTER;
				smallTemplateIcon.setLayoutParams(layoutParams);
				smallTemplateIcon.setTemplate(template);
				smallTemplateIcon.nextOneSelected();
			}
		}catch (Exception e) {
			Crashlytics.logException(e);
		}
		
	}
	
	/**
	 * Fades the text in over 1 s, then chains a 1 s fade-out that hides it; a new call replaces
	 * the text and restarts the fade-in.
	 */
	private void showCenterText(String text,int size) {
		progressText.setText(text);
		progressText.setTextSize(size);
		final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(1000);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				progressText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
				anim.setDuration(1000);
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						progressText.setVisibility(View.INVISIBLE);
					}
				});
				progressText.startAnimation(anim);
			}
		});
		progressText.startAnimation(anim);
	}
	
	/**
	 * Starts a CountdownThread with the current timer setting and shotHandler; when it finishes,
	 * updateTimerLabel runs on the UI thread.
	 */
	private void startCountdown() {
		countdownTimer = new CountdownThread(this, timeState, shotHandler,
				new CountdownThread.CountdownListener() {

					@Override
					public void onFinished() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								updateTimerLabel();

							}
						});
					}
				});
		countdownTimer.start();
	}
	
	private CountdownThread countdownTimer = null;
	
	/**
	 * Runs on the main looper. Message 1 advances the progress ring, wrapping to 0 at its maximum,
	 * and hides the switch button; 0 ends a countdown as ready; 2 ends it as not ready; 3 may
	 * start another; 4 shows the switch button.
	 */
	public class ShotHandler extends Handler {

		/**
		 * Set when a countdown ends normally with message 0; message 3 starts the next cell's
		 * countdown only while it is true.
		 */
		public boolean  shotReady = false;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// countdown tick
				int progress = progressBar.getProgress();
				progress = progress + 1;
				progressBar.setProgress(progress);
				if (progress == progressBar.getMaxProgress()) {
					progressBar.setProgress(0);
				}
				changecamera.setVisibility(View.INVISIBLE);
				break;
			case 0:
				countdownTimer = null;
				shotReady = true;
				// runOnUiThread runs the task immediately when called on the UI thread, as here.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						updateProgressVisibility();
						
						changecamera.setVisibility(View.VISIBLE);

					}
				});
				break;
			case 2:
				countdownTimer = null;
				shotReady = false;
				changecamera.setVisibility(View.VISIBLE);
				break;
			case 3:
				// start the next countdown, then fall through
				if (shotReady) {
					startCountdown();
				} 
			case 4 :
				changecamera.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Cycles through i's flash modes: with three modes, index 2 wraps to 0. An empty list leaves
	 * everything unchanged.
	 */
	private OnClickListener flashClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(i.getFlashLightList().size() == 0) return;

			flashIndex++;
			flashIndex = (flashIndex) % (i.getFlashLightList().size());
			updateFlashIcon(flashIndex);
			FlurryAgent.logEvent("ActivityCamera_BtnFlash");
		}
	};

	/**
	 * The display orientation is computed for the facing opposite the current one before k() runs;
	 * afterwards the rotation is recomputed from isFrontFacing as in onResume.
	 */
	private OnClickListener switchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FlurryAgent.logEvent("ActivityCamera_BtnSwitch");
	
			i.setCamDisplayOrientation(CameraOrientationUtil.getDisplayOrientation(ActivityCameraNew.this, !i.isFrontFacing()));
			k();
			if (i.isFrontFacing()) {
				
				rotationDegree = CameraPrefs.getInt(CameraPrefs.KEY_FRONT_CAMERA_ROTATION, 0); 
				
			}
			else {
				rotationDegree = CameraPrefs.getInt(CameraPrefs.KEY_BACK_CAMERA_ROTATION, 0);
			}
			
			rotationDegree += getCameraRotation();  
			
	
			Rotation mappedRotation = Rotation.NORMAL;
			switch (rotationDegree % 360) {
			case 90:
				mappedRotation = Rotation.ROTATION_90;
				break;
			case 180:
				mappedRotation = Rotation.ROTATION_180;
				break;
			case 270:
				mappedRotation = Rotation.ROTATION_270;
				break;
			default:
				break;
			}
			
			i.setRotation(i.isFrontFacing(),false);
			i.setIsTakingPhoto(false);
			
		}
	} ;

	/**
	 * Shared by seven buttons; the view id picks the action.
	 */
	private OnClickListener buttonClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.btn_frameclose:
				FlurryAgent.logEvent("ActivityCamera_BtnFrameClose");
				animateView(frameBar, R.anim.slide_in_bottom, false);
				break;
			case R.id.btn_back:
				finish();
				FlurryAgent.logEvent("ActivityCamera_Back");		
				break;
			case R.id.btn_setting:
				FlurryAgent.logEvent("ActivityCamera_BtnSetting");
				toggleSettingPanel();
				break;
			case R.id.camtimeButton:
				onTimerClicked();
				FlurryAgent.logEvent("ActivityCamera_BtnCamtime");
				break;
			case R.id.camsoftButton:
				onSoftClicked();
				FlurryAgent.logEvent("ActivityCamera_BtnSoft");
				break;
			case R.id.btn_slimface:
				FlurryAgent.logEvent("ActivityCamera_BtnSlimface");
				toggleSlimFace();
				break;
			case R.id.btn_touchshot:
				toggleTouchShot();
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Choosing a template discards the shots taken so far and starts again at its first cell.
	 */
	private CameraTemplateListView.OnTemplateSelectedListener  templateSelectListener = new CameraTemplateListView.OnTemplateSelectedListener () {

		@Override
		public void onTemplateSelected(CurveConfig templateConfig) {
			
			setTemplate(templateConfig);
			capturedBitmaps.clear();
			shotIndex = 0;
			noTouchContainer.setVisibility(View.INVISIBLE);
			
			maskImageView.setCell(templateConfig.curves.get(0),templateConfig.scale);
		}
	};

    private CameraStarFilterListView.OnFilterSelectedListener filterSelectListener = new CameraStarFilterListView.OnFilterSelectedListener() {
		
		@Override
		public void onFilterCanceled() {
			
		}

		
		// Stores the choice and applies it to i at the current filterLevel.
		@Override
		public void onFilterSelected(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE selectedFilterType, String filterName) {
			
			filterType = selectedFilterType;
			i.setFilterType(selectedFilterType);
			i.setFilterLevel(filterLevel);
			
			selectedFilterName = filterName;
		}

	};
	
	private CameraSoftButton softButton;
	
	private int elapsedSeconds = 0;
	private Timer videoTimer;
	private RecordTimerTask recordTask;
	private String videoPath;
	
	private long recordStartNanos = 0;
	private MovieTimeHandler movieTimeHandler;
	private boolean recordTooShort = false;
	
	/**
	 * Formats elapsedSeconds into the video page's time label; it runs on the main thread via
	 * MovieTimeHandler and stopRecordTimer.
	 */
	private void updateMovieTime() { 
		barAdapter.videoView.mTvMovieTime.setText(formatTime(elapsedSeconds));
		barAdapter.videoView.mTvMovieTime.invalidate();
	}
	
	/**
	 * Names the file from the current time in the video directory, notes the start time and asks
	 * the base a(path) to record. Only success switches to continuous recording and starts a 1 s
	 * timer; its delay of 0 makes the first tick run at once, so the label shows 00:01 right away.
	 * The null checks keep a second timer from starting.
	 */
	private boolean startVideoRecord() {
		boolean started = false;
		videoPath = new File(ShareImageSaver.getVideoDir().toString(), newVideoFileName()).toString();
		recordStartNanos = System.nanoTime();
		recordTooShort = false;
		EnumRecordResult result = a(videoPath);
		
		switch (result) {
		case RESULT_SUCCESS:
			i.setCaptureState(EnumCameraCaptureState.STATE_CONTINOUS_RECORD);
            if (videoTimer == null && recordTask == null) {
            	videoTimer = new Timer();
				recordTask = new RecordTimerTask();
				videoTimer.schedule(recordTask, 0, 1000);
			}
			started = true;
			break;
		case RESULT_FAIL_PERMISSION_DENY:
			Toast.makeText(this, "record failed", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return started;
	}
	
	/**
	 * Cancels both the Timer and its task, then resets the count and the label to 00:00.
	 */
	private void stopRecordTimer() {
		if (videoTimer != null) {
			videoTimer.cancel();
			videoTimer = null;
		}
		
		if (recordTask != null) {
			recordTask.cancel();
			recordTask = null;
		}
		
		elapsedSeconds = 0;
		updateMovieTime();
	}
	
	private void stopVideoRecord() {
		stopRecordTimer();
		barAdapter.setRecording(false);
		// Recordings shorter than 0.5 s (500,000,000 ns) are flagged too short and toasted; longer
		// ones return to prepare state and go to the media scanner.
		if (System.nanoTime() - recordStartNanos < 500000000) {
			recordTooShort = true;
			l();
			Toast.makeText(this, "video is too short",
					Toast.LENGTH_SHORT).show();
		}
		else {
			l();
			i.setCaptureState(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
			ShareImageSaver.scanMediaFile(videoPath, this);
		}
	}
	
	
	/**
	 * Caps at 3599 s: 75 gives 01:15, and 3700 gives 59:59.
	 */
	private String formatTime(int value) {
		String label;
		if (value > 3599)
			value = 3599;
		int minutes = value / 60;
		int seconds = value % 60;
		if (minutes < 10)
			label = String.format("0%d", minutes);
		else
			label = String.format("%d", minutes);
		label += ":";
		if (seconds < 10)
			label += String.format("0%d", seconds);
		else
			label += String.format("%d", seconds);
		return label;
	}
	
	/**
	 * Locale.US keeps the digits ASCII whatever the device locale.
	 */
	private static final SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyyMMdd-HHmmss", Locale.US);

	private static final String getCurrentDate() {
		GregorianCalendar now = new GregorianCalendar();
		return sDateFormat.format(now.getTime());
	}
	
	/**
	 * Names come from a yyyyMMdd-HHmmss stamp, so two recordings started within the same second
	 * get the same name.
	 */
	private static final String newVideoFileName() {
		return "InstaCam-" + getCurrentDate() + ".mp4";
	}
	
	@Override
	public void a(String reason, Exception e) {
		StarCameraLogger.logCameraFailedReason(reason);
		Crashlytics.logException(e);
		
		ActivityCameraNew.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					CameraHintDialog.showSettingsHint(ActivityCameraNew.this);
					hideTemplateTip();
				} catch (Exception e) {
					Crashlytics.logException(e);
				}

			}
		});
	}

	@Override
	public void f() {
		i.setIsSwitchCamera(false);
	}

	@Override
	public void a(int code) {
	}
	
	/**
	 * Blinks between full and 0.3 alpha every 100 ms in reverse mode, repeating until
	 * hideTakingAnimation clears it.
	 */
	private void showTakingAnimation() {
		waitPhotoImage.setVisibility(View.VISIBLE);
		// Set up the blinking animation
		AlphaAnimation fade = new AlphaAnimation(1.0f,0.3f);
        fade.setDuration(100);  
        fade.setInterpolator(new LinearInterpolator()); 
        fade.setRepeatCount(Animation.INFINITE);  
        fade.setRepeatMode(Animation.REVERSE); 
        waitPhotoImage.startAnimation(fade);

    }
	
    private void hideTakingAnimation() {
    	waitPhotoImage.setVisibility( View.INVISIBLE);
    	waitPhotoImage.clearAnimation();
   }
    
	private View  fillLightView;
	
	
	@Override
    public void a(boolean enabled) {
		 
	   if (enabled) {
			 if (lightLevel < 10)  {
		       runOnUiThread(new Runnable(){
				@Override
				public  void run ()  {
						fillLightView.setVisibility(View.VISIBLE);
				}
		      });
			 }
	    }
		
		
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == PICK_PHOTO_REQUEST) {
				if (data == null) {
					// Display an error
					ToastHelper.showToast(
							ActivityCameraNew.this,
							getResources().getString(
									R.string.photoPickerNotFoundText1));

					return;
				} else {
					
					ArrayList<String> selectedImagePaths = new ArrayList<String>();
					
					Uri uri = data.getData();
					if (uri != null) {
						selectedImagePaths.add(uri.toString());
						StarCameraLogger.logEnterFilterActivityFrom("PickPhoto");
						openPhotoAddFilter(true, selectedImagePaths);
					}
					
				}

			} 
		}
	}
	
	
	
	// Counts the seconds of a running video recording
	class RecordTimerTask extends TimerTask {

		@Override
		public void run() {

			// Runs on the Timer thread, so the label update is posted through movieTimeHandler
			// instead of touching views here.
			elapsedSeconds++;
			movieTimeHandler.sendEmptyMessage(1);
		}

	}
	
	/**
	 * Handles only what 1, refreshing the time label on the main thread.
	 */
	public class   MovieTimeHandler  extends  Handler  {
		

		@Override
		public void  handleMessage (Message msg) {
			
			switch (msg.what) {
			case 1:
				updateMovieTime();
				break;
			default:
				break;
			}

		}
	}

	
}
