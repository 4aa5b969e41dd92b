/*
 * A pager adapter for the camera's bottom bar, reporting one page: a photo controls view, with a
 * video view also handled for position 1. Each view is created once and kept across destroy and
 * re-create. A listener or template set before a view exists is stored and applied when that view
 * is built. Otherwise it is pushed straight into the existing view. Construction logs an analytics
 * event that depends on whether the device runs API 18 or later.
 */
package com.brinedor.starcamera.camera;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.brinedor.paintlab.PrismaApplication;

import unnamed.CurveConfig;
import unnamed.TakingBarListener;

public class TakingBarAdapter extends PagerAdapter{
	
	private TakingBarPhotoView photoView;
	/**
	 * Left null unless the pager asks for position 1.
	 */
	public TakingBarVideoView videoView;
	
	private TakingBarListener listener;
	
	private boolean hasOutputUri = false;
	private CurveConfig template;
	
	public void setListener(TakingBarListener listener) {
		this.listener = listener;
		if (photoView != null) {
			photoView.setListener(this.listener);
		}
		if (videoView != null) {
			videoView.setListener(this.listener);
		}
	}
	
	public void setHasOutputUri(boolean hasOutputUri) {
		this.hasOutputUri = hasOutputUri;
	}

	public void setTemplate(CurveConfig template) {
		// Stored so that a photo view created later gets the same template in `instantiateItem`.
		this.template = template;
		if (photoView != null) {
			photoView.setTemplate(template);
		}
	}
	
	public void nextTemplate() {
		if (photoView != null) {
			photoView.setTemplateNextOne();
		}
	}
	
	/**
	 * Ignored until the video view exists.
	 */
	public void setRecording(boolean isRecording) {
		if (videoView != null) {
			videoView.resetVideoState(isRecording);
			videoView.setIsRecording(isRecording);
		}
	}
	
	public TakingBarAdapter() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			FlurryAgent.logEvent("TakingBar_HasVideo");
		} else {
			FlurryAgent.logEvent("TakingBar_NoVideo");
		}
	}
	
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout view = null;
		if (position == 0) {
			// The cached view is reused rather than rebuilt; only its listener is re-applied
			// before it is attached again.
			if (photoView == null) {
				photoView = new TakingBarPhotoView(PrismaApplication.context, null);
				if (template != null) {
					photoView.setTemplate(template);
				}
			}
			if (listener != null) {
				photoView.setListener(listener);
			}
			container.addView(photoView);
			view = photoView;
		}else if (position == 1) {
			if (videoView == null) {
				videoView = new TakingBarVideoView(PrismaApplication.context, null);
			}
			if (listener != null) {
				videoView.setListener(listener);
			}
			container.addView(videoView);
			view = videoView;
		}
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is detached but kept, so a later `instantiateItem` reattaches the same
		// instance.
		if (position == 0 ) {
			if (photoView != null) {
				container.removeView(photoView);
			}
		}else if (position == 1) {
			if (videoView != null) {
				container.removeView(videoView);
			}
		}
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// `instantiateItem` returns the page view itself, so identity comparison is enough.
		return view == object;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		if (position == 0) {
			return "CAMERA";
		}else if (position == 1) {
			return "VIDEO";
		}
		return "";
	}
	
}
