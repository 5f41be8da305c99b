/*
 * Retained fragment that owns a MediaPlayer playing the video at the path passed in its arguments,
 * drawn on a SurfaceView looked up in the host activity. onCreate reads the arguments and may
 * track a video-start event, onActivityCreated attaches the touch and surface callbacks, and
 * onStart prepares the player asynchronously. onPrepared sizes the surface, then seeks or starts
 * and posts the progress runnable. onStop saves the position and releases the player unless the
 * activity is only changing configuration. Events go to an optional PlayerListener, and
 * deactivate() clears the active flag so these lifecycle steps do nothing.
 */
package com.bridano.sdkandroid;

import android.Manifest;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.DevLog;
import com.bridano.sdkandroid.core.ExceptionReporter;
import com.bridano.sdkandroid.core.AdEventTracker;
import com.bridano.sdkandroid.core.PermissionChecker;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.SdkRuntime;

public class PlayerWorkerFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, View.OnTouchListener {

	private static final String VIDEO_PATH_KEY = "VIDEO_PATH_KEY";
	private static final String AD_VIDEO_START_CAMPAIGN = "AD_VIDEO_START_CAMPAIGN";

	private String videoPath;
	/**
	 * -1 means there is no saved position. onStop stores the current position, onPrepared seeks to
	 * it, and onSeekComplete then starts playback if playWhenReady is set.
	 */
	private int seekPosition = -1;
	private int duration;
	/**
	 * togglePlayback clears this on a user pause, so a player that is prepared again stays paused.
	 */
	private boolean playWhenReady = true;
	/**
	 * Cleared only by deactivate(); onCreate, onActivityCreated, onStart and onStop skip their
	 * work while it is false.
	 */
	private boolean active = true;
	boolean ready = true;

	private SurfaceView surfaceView;
	private SurfaceHolder.Callback surfaceCallback;
	private LinearLayout gradientOverlay;

	PlayerListener listener;

	MediaPlayer mediaPlayer;
	Handler handler;
	Runnable progressRunnable;

	private Campaign campaign;

	private SurfaceHolder.Callback createSurfaceCallback() {
		return new PlayerSurfaceCallback(this);
	}

	/**
	 * Nulling mediaPlayer is what lets onStart build a new player. Removing and nulling the
	 * surface callback makes the next start register a fresh one.
	 */
	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (surfaceView != null && surfaceView.getHolder() != null && surfaceCallback != null)
			surfaceView.getHolder().removeCallback(surfaceCallback);
		surfaceCallback = null;
		ready = false;
	}

	final void adjustVideoSize() {
		try {
			// Example: a 1280x720 video gives 1.778 and a 1080x1920 screen gives 0.5625, so the
			// video is wider and the height is 1080/1.778 ≈ 607 with full width. A 720x1280 video
			// on a 1920x1080 screen instead gets width 0.5625*1080 ≈ 607 with full height.
			float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			float screenProportion = (float) screenWidth / (float) screenHeight;

			ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
			if (videoProportion > screenProportion) {
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = (int) ((float) screenWidth / videoProportion);
			} else {
				lp.width = (int) (videoProportion * (float) screenHeight);
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			surfaceView.setLayoutParams(lp);
		} catch (Exception e) {
			// Any sizing failure is reported with the campaign. The listener is then told, or the
			// activity is finished when no listener is set.
			ExceptionReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);

			if (listener != null)
				listener.onPlayerError();
			else
				getActivity().finish();
		}
	}

	private void preparePlayer() {
		try {
			mediaPlayer = new MediaPlayer();
			// Listeners are registered before prepareAsync(), which returns at once and continues
			// in onPrepared.
			mediaPlayer.setDataSource(getActivity(), Uri.parse(videoPath));

			mediaPlayer.setOnPreparedListener(this);

			// The partial wake lock is requested only when the app holds the WAKE_LOCK permission.
			if (PermissionChecker.hasPermission(Manifest.permission.WAKE_LOCK, getActivity())) {
				mediaPlayer.setWakeMode(getActivity(), PowerManager.PARTIAL_WAKE_LOCK);
			}

			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			DevLog.log(false, "PlayerWorkerFragment", e.getMessage(), DevLog.LogLevel.LOG_ERROR);
			ExceptionReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);

			if (listener != null)
				listener.onPlayerError();
			else
				getActivity().finish();
		}
	}

	/**
	 * The campaign is optional; when it is present in the arguments, onCreate tracks the
	 * video-start event.
	 */
	public static PlayerWorkerFragment newInstance(String videoPath, Campaign campaign) {
		PlayerWorkerFragment pwf = new PlayerWorkerFragment();

		Bundle args = new Bundle();
		args.putString(VIDEO_PATH_KEY, videoPath);

		if (campaign != null) {
			args.putSerializable(AD_VIDEO_START_CAMPAIGN, campaign);
			if (pwf == null)
				return pwf;
		}

		pwf.setArguments(args);
		return pwf;
	}

	/**
	 * The return value tells the caller whether a pause actually happened.
	 */
	public boolean pauseIfPlaying() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			return true;
		} else
			return false;
	}

	public void resumeIfPaused() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying())
			mediaPlayer.start();
	}

	public void refreshVideoSize() {
		if (mediaPlayer == null || this == null)
			return;
		adjustVideoSize();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (this != null)
			super.onActivityCreated(savedInstanceState);

		if (active) {
			// Both views come from the activity's layout by id.
			surfaceView = (SurfaceView) getActivity().findViewById(R.id.vc__surfaceview);
			gradientOverlay = (LinearLayout) getActivity().findViewById(R.id.vc__gradient_overlay);

			try {
				// A failure here is only logged, so playback continues without touch progress
				// reports.
				gradientOverlay.setOnTouchListener(this);
			} catch (Exception e) {
				DevLog.log(false, "PlayerWorkerFragment",
						"ShadowLayoutMain is null. Can't add a Touch listener. Exception : " + "\n" + Log.getStackTraceString(e),
						DevLog.LogLevel.LOG_DEV);
			}
			// The callback is created once and added to each new surface view; releasePlayer nulls
			// it so a later start registers it again.
			if (surfaceView != null && surfaceView.getHolder() != null) {
				if (surfaceCallback == null)
					surfaceCallback = createSurfaceCallback();
				surfaceView.getHolder().addCallback(surfaceCallback);
			}
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (listener != null) {
			listener.onVideoComplete();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (this != null)
			super.onCreate(savedInstanceState);

		if (active) {
			if(this != null)
				setRetainInstance(true);

			if (getArguments() != null) {
				videoPath = getArguments().getString(VIDEO_PATH_KEY);
				if (getArguments().containsKey(AD_VIDEO_START_CAMPAIGN)) {
					campaign = (Campaign) getArguments().getSerializable(AD_VIDEO_START_CAMPAIGN);
					// The start event is tracked only when a session id exists; otherwise it is
					// silently skipped.
					if (SdkRuntime.getInstance() != null && SdkRuntime.getInstance().getSessionId() != null) {
						AdEventTracker.track(SdkContext.getInstance(), campaign, Campaign.EventType.AdVideoStart, null,
								SdkRuntime.getInstance().getSessionId(), "PlayerWorkerFragment");
					}
				}
			}
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (listener != null)
			listener.onPlayerError();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onPause() {
		if (this != null)
			super.onPause();

		if (surfaceView != null) {
			// The surface is hidden while paused and made visible again in onResume.
			surfaceView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp == null) {
			if (listener != null)
				listener.onPlayerError();
			return;
		}
		// The stored duration bounds the progress reports in onTouch.
		duration = mp.getDuration();

		if (surfaceView != null && this != null)
			adjustVideoSize();

		// On the seek path the start is deferred to onSeekComplete. State 1 means playing;
		// togglePlayback sends 0 on pause.
		if (seekPosition != -1)
			mp.seekTo(seekPosition);
		else if (playWhenReady) {
			mp.start();
			if (listener != null)
				listener.onPlayerStateChanged(1);
		}
		ready = true;
		// Each successful prepare creates a new Handler on the calling thread's looper and posts a
		// ProgressRunnable bound to this fragment.
		handler = new Handler();
		progressRunnable = new ProgressRunnable(this);
		handler.post(progressRunnable);

		if (listener == null)
			return;
		listener.onPlaybackFlagChanged(true);
	}

	@Override
	public void onResume() {
		if (surfaceView != null) {
			surfaceView.setVisibility(View.VISIBLE);
			if (this == null)
				return;
		}
		super.onResume();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (playWhenReady) {
			mp.start();
			if (listener != null)
				listener.onPlayerStateChanged(1);
		}
	}

	@Override
	public void onStart() {
		if (this != null)
			super.onStart();

		if (active) {
			ready = true;

			if (mediaPlayer == null) {
				if (this != null)
					preparePlayer();
				if (surfaceView != null && surfaceView.getHolder() != null)
					if (surfaceCallback == null) {
						surfaceCallback = createSurfaceCallback();
						surfaceView.getHolder().addCallback(surfaceCallback);
					}
			}
		}

	}

	@Override
	public void onStop() {
		if (this != null)
			super.onStop();

		// Skipping this during a configuration change keeps the retained player running through a
		// rotation.
		if (active && !getActivity().isChangingConfigurations()) {
			if (mediaPlayer != null) {
				// The saved position is used when onStart prepares the player again.
				seekPosition = mediaPlayer.getCurrentPosition();
				ready = false;
				if (this == null)
					return;
			} else
				seekPosition = -1;

			releasePlayer();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the overlay reports the current position to the listener
		v.performClick();
		// Progress is reported only for an overlay touch while the position is still below the
		// stored duration.
		if (gradientOverlay != null && (v.getId() == gradientOverlay.getId() && mediaPlayer != null) && mediaPlayer.getCurrentPosition() < duration) {
			if (listener != null)
				listener.onProgress(mediaPlayer.getCurrentPosition());
		}

		// Returning false leaves the touch unconsumed for other handlers.
		return false;
	}

	public void deactivate() {
		// After this, onStart no longer prepares a player, so playback cannot restart.
		active = false;
		if (this != null)
			releasePlayer();
	}

	/**
	 * playWhenReady records the user's choice so that a later prepare or seek keeps it.
	 */
	public void togglePlayback() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				playWhenReady = false;
				mediaPlayer.pause();
				if (listener != null)
					listener.onPlayerStateChanged(0);
			} else {
				playWhenReady = true;
				mediaPlayer.start();
				if (listener != null)
					listener.onPlayerStateChanged(1);
			}
		}
	}


	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}
}
