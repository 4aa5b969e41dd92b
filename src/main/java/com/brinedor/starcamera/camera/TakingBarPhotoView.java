/*
 * A bottom-bar panel of camera photo controls that inflates its own layout and sends each button
 * press to a `TakingBarListener`. One shared click handler chooses the listener call by the
 * clicked view's id. Presses are dropped while no listener is set. The first shutter press and the
 * first frame press each end a Flurry timed event, once per view instance. The frame press also
 * starts the timing of a template selection. Template changes resize the frame icon and forward
 * the template to it.
 */
package com.brinedor.starcamera.camera;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.brinedor.coolart.R;
import com.brinedor.starcamera.commonview.SAutoBgFrameLayout;
import com.brinedor.starcamera.pintu.PTTemplateIcon;

import unnamed.CurveConfig;
import unnamed.LocaleUtil;
import unnamed.TakingBarListener;

public class TakingBarPhotoView extends FrameLayout {

	private SAutoBgFrameLayout mBtnCapture;
	private PTTemplateIcon mBtnOpenFrame;

	private ImageButton mBtnFrame;

	private SAutoBgFrameLayout mBtnFilterRandom;
	private SAutoBgFrameLayout mBtnOpenFilter;
	private ImageButton mBtnPhotoSelector;
	private TakingBarListener mListener;

	/**
	 * One-shot flags, so each first-use analytics event fires only on the first matching click of
	 * this view.
	 */
	private boolean isFirstTemplate = true;
	private boolean isFirstPhotoCapture = true;

	public void setListener(TakingBarListener listener) {
		mListener = listener;
	}

	public TakingBarPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TakingBarPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated buttons its children, so the `findViewById`
		// calls below find them.
		inflater.inflate(R.layout.view_item_takingbar_photo, this, true);

		mBtnOpenFrame = (PTTemplateIcon) findViewById(R.id.photoframeBtn);

		mBtnOpenFrame.setStrokeColor(Color.rgb(110, 110, 110));
		mBtnOpenFrame.setSelectedColor(getResources().getColor(R.color.primary_blue));

		mBtnCapture = (SAutoBgFrameLayout) findViewById(R.id.photocaptureBtn);
		mBtnFilterRandom = (SAutoBgFrameLayout) findViewById(R.id.photorandomButton);
		mBtnOpenFilter = (SAutoBgFrameLayout) findViewById(R.id.photofilterButton);
		mBtnPhotoSelector = (ImageButton) findViewById(R.id.photoselectButton);
		mBtnFrame = (ImageButton) findViewById(R.id.btn_frame);

		// All six clickable views share one handler, which switches on their ids.
		mBtnCapture.setOnClickListener(mcommonListener);
		mBtnOpenFrame.setOnClickListener(mcommonListener);
		mBtnOpenFilter.setOnClickListener(mcommonListener);
		mBtnFilterRandom.setOnClickListener(mcommonListener);
		mBtnPhotoSelector.setOnClickListener(mcommonListener);
		mBtnFrame.setOnClickListener(mcommonListener);

	}

	public void setTemplateNextOne() {
		mBtnOpenFrame.nextOneSelected();
	}

	/**
	 * Fits the template icon into a 35 dp box while keeping its width/height ratio. For example,
	 * scale 0.5 gives 17.5 x 35 dp and scale 2 gives 35 x 17.5 dp. template must not be null.
	 */
	public void setTemplate(CurveConfig template) {

		float scale = template.scale;

		int defaultSize = LocaleUtil.dip2px(getContext(), 35.0F);

		int desireWidth = (int) (defaultSize * scale);
		int desireHeight = defaultSize;
		// For scales above 1 the width is fixed at 35 dp and the height shrinks instead, so
		// neither side exceeds the box.
		if (scale > 1) {
			desireWidth = LocaleUtil.dip2px(getContext(), 35.0F);
			desireHeight = (int) (desireWidth / scale);
		}

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mBtnOpenFrame.getLayoutParams();

		param.height = desireHeight;
		param.width = desireWidth;
		param.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		mBtnOpenFrame.setLayoutParams(param);
		mBtnOpenFrame.setTemplate(template);
		mBtnOpenFrame.nextOneSelected();

	}

	private OnClickListener mcommonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks before `setListener` are dropped, and the first-use analytics flags are not
			// cleared by them.
			if (mListener == null) {
				return;
			}

			switch (v.getId()) {
				case R.id.photoselectButton: {

					mListener.onPickPhotoClicked();
				}
					break;
				case R.id.photofilterButton: {

					mListener.onFilterClicked();
				}
					break;
				case R.id.photocaptureBtn: {
					mListener.onShutterClicked();

					if (isFirstPhotoCapture) {
						isFirstPhotoCapture = false;
						FlurryAgent.endTimedEvent("Time_FirstCapturePhotoClicked");
					}

				}
					break;

				case R.id.photorandomButton: {
					mListener.onRandomFilterClicked();
				}
					break;

				// The template icon and the frame button trigger the same frame-list action and
				// share the same first-use tracking.
				case R.id.photoframeBtn:case R.id.btn_frame: {
					mListener.onShowFrameList();

					if (isFirstTemplate) {
						isFirstTemplate = false;
						FlurryAgent.endTimedEvent("Time_FirstTemplateBtnClicked");
						// Passing true starts a timed event, which is ended by an `endTimedEvent`
						// call with the same name.
						FlurryAgent.logEvent("Time_TemplateSelectClicked", true);
					}

				}
					break;
			}
		}
	};

}
