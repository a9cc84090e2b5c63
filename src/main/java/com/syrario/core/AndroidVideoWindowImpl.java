/*
 * Wraps a rendering SurfaceView and a preview SurfaceView and relays their surface lifecycle
 * events to one VideoWindowListener. init() registers a SurfaceHolder callback on each non-null
 * view, and stop() removes those same callback objects. The rendering callback also tracks the
 * current Surface in mSurface under the instance monitor. It sets the field when the surface
 * changes and clears it when the surface is destroyed. The listener is read at each event, so
 * setListener may be called before or after init().
 */
package com.syrario.core;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytelor.abm.util.LogUtil;

public class AndroidVideoWindowImpl   {
	/**
	 * The ready events fire on every surfaceChanged, so they can arrive more than once for the
	 * same surface. Each destroyed event follows one surfaceDestroyed.
	 */
	public interface VideoWindowListener {
		void surfaceCreated(SurfaceHolder holder);
		void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);
		void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);
		void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);
		void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
	}

	private SurfaceView mVideoRenderingView;
	private SurfaceView mVideoPreviewView;
	/**
	 * Holds the latest rendering Surface from surfaceChanged. It is null before the first change
	 * and after destruction, and it is written only while holding this object's monitor.
	 */
	private Surface mSurface;
	private VideoWindowListener mListener;

    /**
     * Either view may be null, and init() then registers nothing for it.
     */
    public AndroidVideoWindowImpl(SurfaceView svr, SurfaceView svp) {
        mVideoRenderingView = svr;
        mVideoPreviewView = svp;

        mSurface = null;
        mListener = null;
    }
    
   
    /**
     * Kept so stop() can remove the exact instances init() added. Each stays null if its view was
     * null.
     */
    SurfaceHolder.Callback  callback = null;
    SurfaceHolder.Callback  previewCallback = null;

    /**
     * Call this once per instance. A second call overwrites both fields, and the earlier callbacks
     * then stay registered where stop() cannot reach them.
     */
    public void init() {
    	if (mVideoRenderingView != null) {
    		callback = new SurfaceHolder.Callback() {
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					LogUtil.v("mediastreamer : MTZ_Video display surface is being changed.");
					// The Surface is stored under the instance monitor before the listener runs.
					synchronized (AndroidVideoWindowImpl.this) {
						mSurface = holder.getSurface();
					}
					// Events that arrive before setListener are only logged.
					if (mListener != null) {
						mListener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, mVideoRenderingView);
					}
					LogUtil.v("mediastreamer : MTZ_Video display surface changed");
				}

				public void surfaceCreated(SurfaceHolder holder) {
					if (mListener != null)
						mListener.surfaceCreated(holder);
					LogUtil.v("mediastreamer : MTZ_Video display surface created");
				}

				// The field is cleared under the same lock before the listener is told the surface
				// is gone.
				public void surfaceDestroyed(SurfaceHolder holder) {
					synchronized (AndroidVideoWindowImpl.this) {
						mSurface = null;
					}
					if (mListener != null) {
						mListener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
					}
					LogUtil.v("mediastreamer : MTZ_Video display surface destroyed");
				}
			};
    		mVideoRenderingView.getHolder().addCallback(callback);
    	}

    	if (mVideoPreviewView != null) {
    		previewCallback = new SurfaceHolder.Callback() {
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					LogUtil.v("mediastreamer : MTZ_Video preview surface is being changed.");
					// Preview events do not track a Surface; they pass only the preview view
					// itself to the listener.
					if (mListener != null) {
						mListener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, mVideoPreviewView);
					}
					LogUtil.v("mediastreamer : MTZ_Video preview surface changed");
				}

				public void surfaceCreated(SurfaceHolder holder) {
				
					LogUtil.v("mediastreamer : MTZ_Video preview surface created");
				}

				public void surfaceDestroyed(SurfaceHolder holder) {
					if (mListener != null) {
						mListener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
					}
					LogUtil.v("mediastreamer : MTZ_Video preview surface destroyed");
				}
			};
    		mVideoPreviewView.getHolder().addCallback(previewCallback);
    	}
   	
    }

    public void setListener(VideoWindowListener listener) {
    	mListener = listener;
    }

  

	/**
	 * Reads straight from the rendering view's holder instead of mSurface, so it needs a non-null
	 * rendering view and does not depend on the callback state.
	 */
	public Surface getSurface() {
		return mVideoRenderingView.getHolder().getSurface();
	}

	/**
	 * Removes callbacks only; mListener and mSurface keep their values.
	 */
	public void stop() {
		if (callback != null) {
			mVideoRenderingView.getHolder().removeCallback(callback);
		}
		if (previewCallback != null) {
			mVideoPreviewView.getHolder().removeCallback(previewCallback);
		}
	}
}
