/*
 * Plays a campaign video with overlay controls, sends tracking events as playback advances, and
 * ends by opening a landing screen or by finishing the host activity with a result. onCreate reads
 * the arguments, resolves resources by name and shortens durations to the real file length.
 * onCreateView binds the views and attaches a worker fragment that plays the downloaded file and
 * reports back through the listener methods. Progress callbacks feed two percentage trackers, one
 * over the full duration and one over the guaranteed part, and switch to a Continue state past the
 * guaranteed part. A Handler-posted runnable hides the controls after a delay and is reposted or
 * cancelled as playback changes.
 */
package com.bridano.sdkandroid.extensions;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.utils.Logger;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.CampaignImageLoader;
import com.bridano.sdkandroid.core.ErrorReporter;
import com.bridano.sdkandroid.core.ExceptionReporter;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.SdkManager;
import com.bridano.sdkandroid.core.VolumeChangeReceiver;
import com.bridano.sdkandroid.core.AdEventTracker;
import com.bridano.sdkandroid.core.DevLog;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Video player.
 */
public class PlayerFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener,
        PlayerListener {

    /**
     * Total percentage that has been watched.
     */
    private int maxProgressReported = 0;

    /**
     * Guaranteed Total percentage that has been watched
     */
    private int maxGuaranteedProgressReported = 0;

    /**
     * Percentage that triggered last measure.
     */
    private String lastPercentReported = "";

    /**
     * Guaranteed Percentage that triggered last measure.
     */
    private String lastGuaranteedPercentReported = "";

    /**
     * ID of the fade out animation.
     */
    private int fadeOutAnimId;

    /**
     * ID of the fade in animation.
     */
    private int fadeInAnimId;

    /**
     * ID of the image when player is paused.
     */
    private int pauseImageId;

    /**
     * ID of the image when player is playing.
     */
    private int playImageId;

    /**
     * Component in charge of managing playback.
     */
    private PlayerWorkerFragment workerFragment;

    /**
     * Progress bar
     */
    ProgressBar progressBar;

    /**
     * Continue area shown once the video or its guaranteed part is over.
     */
    RelativeLayout continueLayout;

    /**
     * Gradients to increase visibility of the controls in the video.
     */
    FrameLayout[] gradientOverlays;

    /**
     * Image play/pause.
     */
    ImageButton playPauseImageView;

    /**
     * time left in the video.
     */
    TextView timeLeftTextView;

    /**
     * text of the bottom button.
     */
    private TextView continueTextView;

    /**
     * Top text of the video.
     */
    TextView topTextView;

    /**
     * Top button with the close icon.
     */
    ImageButton topImageView;

    /**
     * Player status: playing, paused.
     */
    private int playerState = -1; // -1 (not init), 0 (paused), 1 (play), 2 (ended)

    /**
     * Whether the controls are currently hidden.
     */
    boolean controlsHidden;

    /**
     * Whether the guaranteed part of the video has been watched.
     */
    boolean guaranteedComplete;

    /**
     * Runnable allowing to hide the controls.
     */
    private Runnable controlsHideRunnable;

    /**
     * Controls fade out animation.
     */
    Animation fadeOutAnimation;

    /**
     * Controls fade in animation.
     */
    private Animation fadeInAnimation;

    /**
     * Handler allowing to hide the controls.
     */
    Handler handler;

    /**
     * Play button drawable.
     */
    private Drawable playDrawable;

    /**
     * Pause button drawable.
     */
    private Drawable pauseDrawable;

    /**
     * First video play?
     */
    private boolean firstPlay = true;

    /**
     * Orientation of the player.
     */
    private int orientation;

    /**
     * Video reached its end?
     */
    private boolean ended = false;

    /**
     * Return value of the fragment.
     */
    private Campaign.Result result = Campaign.Result.OK;

    /**
     * Are we saving the state of the player?
     */
    private boolean savingState;

    /**
     * Volume change receiver on parent activity.
     */
    private VolumeChangeReceiver volumeReceiver = null;

    /**
     * Common decimal format used to calculate video progress percentage.
     */
    private final DecimalFormat percentFormat = new DecimalFormat("#");

    /**
     * Initializes a new instance of the player fragment.
     *
     * @param campaign Campaign to display.
     * @param settings Settings to apply
     * @return Player fragment.
     */
    public static PlayerFragment newInstance(Campaign campaign, AppSettings settings) {

        PlayerFragment fragment = new PlayerFragment();

        // Campaign and settings travel as Serializable arguments so that onCreate can read them
        // back, including when the framework recreates the fragment from its arguments.
        Bundle args = new Bundle();
        args.putSerializable("campaign", campaign);
        args.putSerializable("settings", settings);

        if (fragment != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * Logged wrapper around {@link FragmentTransaction#add(Fragment, String)}; skips a null fragment.
     */
    public static FragmentTransaction safedkTransactionAdd(FragmentTransaction transaction,
            Fragment fragment, String tag) {
        // Logs the delegated call before running it. A null fragment returns the transaction
        // untouched, so a chained call such as the one in showLanding still has a transaction to
        // work on and commit.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->add(Landroid/app/Fragment;Ljava/lang/String;)Landroid/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        return transaction.add(fragment, tag);
    }

    /**
     * Logged wrapper around {@link FragmentTransaction#hide(Fragment)}; skips a null fragment.
     */
    public static FragmentTransaction safedkTransactionHide(FragmentTransaction transaction,
            Fragment fragment) {
        // Same pattern as the add wrapper: log, then hide unless the fragment is null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->hide(Landroid/app/Fragment;)Landroid/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        return transaction.hide(fragment);
    }

    /**
     * Logged wrapper around {@link FragmentTransaction#replace(int, Fragment, String)}; skips a null fragment.
     */
    public static FragmentTransaction safedkTransactionReplace(FragmentTransaction transaction,
            int containerId, Fragment fragment, String tag) {
        // Used by showLanding to put the landing fragment in the container; with a null fragment
        // the replace is skipped but the caller still commits the returned transaction.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->replace(ILandroid/app/Fragment;Ljava/lang/String;)Landroid/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        return transaction.replace(containerId, fragment, tag);
    }

    /**
     * Logged wrapper around {@link IntentFilter#addAction(String)}; skips a null filter.
     */
    public static void safedkIntentFilterAddAction(IntentFilter filter, String action) {
        // Adds the action only when the filter exists; onResume uses this to build the
        // volume-change filter.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/IntentFilter;->addAction(Ljava/lang/String;)V");
        if (filter == null) {
            return;
        }
        filter.addAction(action);
    }

    /**
     * Extracts our views from our fragment view.
     */
    private void bindViews(View v) {

        // Every view id is looked up by resource name in the host package at run time, so a
        // renamed id in the layout is not caught when compiling; getIdentifier returns 0 for a
        // name it cannot find.
        progressBar = (ProgressBar) v
                .findViewById(getResources().getIdentifier("vc__progress_bar", "id",
                        getActivity().getPackageName()));

        playPauseImageView = (ImageButton) v
                .findViewById(getResources().getIdentifier("vc_play_pause_imageview", "id",
                        getActivity().getPackageName()));

        timeLeftTextView = (TextView) v
                .findViewById(getResources().getIdentifier("vc__time_left_textview", "id",
                        getActivity().getPackageName()));

        continueTextView = (TextView) v
                .findViewById(getResources().getIdentifier("vc__player_continue_textview", "id",
                        getActivity().getPackageName()));

        continueLayout = (RelativeLayout) v
                .findViewById(getResources().getIdentifier("vc__player_continue", "id",
                        getActivity().getPackageName()));

        topImageView = (ImageButton) v
                .findViewById(getResources().getIdentifier("vc__player_top_imageview", "id",
                        getActivity().getPackageName()));

        topTextView = (TextView) v
                .findViewById(getResources().getIdentifier("vc__player_top_textview", "id",
                        getActivity().getPackageName()));

        // Exactly three overlay slots are filled, and the show and hide loops call each one, so
        // every one of these ids has to resolve to a view in the layout.
        gradientOverlays = new FrameLayout[3];
        gradientOverlays[0] = (FrameLayout) v
                .findViewById(getResources().getIdentifier("vc__gradient_overlay_child1", "id",
                        getActivity().getPackageName()));

        gradientOverlays[1] = (FrameLayout) v
                .findViewById(getResources().getIdentifier("vc__gradient_overlay_child2", "id",
                        getActivity().getPackageName()));

        gradientOverlays[2] = (FrameLayout) v
                .findViewById(getResources().getIdentifier("vc__gradient_overlay_child3", "id",
                        getActivity().getPackageName()));

        TextViewStyler.apply(topTextView);
    }

    /**
     * Sets the layout adjustments according to start conditions.
     */
    private void setupControls() {

        // The animation ids are set in onCreate, so this must run after it. The two Animation
        // objects are shared by every control that fades in or out.
        this.fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), fadeInAnimId);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), fadeOutAnimId);

        // Only the fade-out gets a listener; the show path in toggleControls sets visibility
        // itself.
        fadeOutAnimation.setAnimationListener(new FadeOutListener(this));

        if (settings != null) {
            if (continueTextView != null) {

                continueTextView.setText(settings.getString(
                        "android_player_button_continue"));
            }
        }

        // Progress is measured in milliseconds against the guaranteed part only: a 15 s guaranteed
        // duration gives a maximum of 15000, so the bar fills when the guaranteed part ends, not
        // when the whole video does.
        progressBar.setProgress(0);
        progressBar.setMax(campaign.getGuaranteedDuration() * 1000);

        // The countdown starts at the guaranteed length in whole seconds, for example "15".
        timeLeftTextView.setText(String.valueOf(campaign.getGuaranteedDuration()));

        // playerState lives on the fragment instance, so when the view is rebuilt while the worker
        // is already playing, the button shows the pause icon at once.
        if (playerState == 1) {
            this.playPauseImageView.setImageDrawable(this.pauseDrawable);
        }

        if (settings != null) {
            topTextView.setText(settings.getString("android_player_label_watch"));
        } else {
            topTextView.setText("Watch the video");
        }

        // A fresh view starts with the controls visible and the guaranteed part not yet reached.
        this.controlsHidden = false;
        this.guaranteedComplete = false;

        this.controlsHidden = false;
        this.playPauseImageView.setOnClickListener(this);
        this.topImageView.setOnClickListener(this);
        this.continueLayout.setOnClickListener(this);

        // A Handler created without a Looper binds to the thread building the view, so the hide
        // runnable later runs on that thread.
        handler = new Handler();

        controlsHideRunnable = new HideControlsRunnable(this);
        // The first auto-hide is scheduled here. getControlsDelay picks the delay, for example
        // 5000 ms when neither the campaign nor the settings set one.
        handler.postDelayed(controlsHideRunnable, getControlsDelay());

        // When the campaign hides the close button, it is removed from the layout from the start;
        // every later path that shows it checks the same flag.
        if(campaign.isCloseButtonHidden()) {
            topImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Enables/disables controls on screen. Top image view, gradients and play/pause icon are shown or hidden.
     * @param progress Current time in milliseconds.
     */
    final void toggleControls(int progress) {

        // Nothing is toggled without a campaign, because the close delay and the guaranteed
        // duration come from it.
        if (this.campaign != null) {
            //Show
            if (controlsHidden) {
                // Show path: all controls fade in together, and guaranteedComplete chooses between
                // the timer and the Continue area.
                topTextView.startAnimation(fadeInAnimation);

                for (FrameLayout gradientOverlay : gradientOverlays) {
                    gradientOverlay.startAnimation(fadeInAnimation);
                }

                playPauseImageView.startAnimation(fadeInAnimation);
                // The close button appears only before guaranteed completion, once the close delay has passed.
                if (!guaranteedComplete &&
                        ((this.campaign.getCloseDelay() * 1000) < progress) &&
                        (!campaign.isCloseButtonHidden())) {
                    // Example: with a 5 s close delay, progress 6000 shows the button but progress
                    // 5000 does not, because this test is strict while onProgressUpdate uses >=.
                    topImageView.startAnimation(fadeInAnimation);
                    topImageView.setVisibility(View.VISIBLE);
                }

                // Before the guaranteed part ends, the remaining-time counter is shown; afterwards
                // the Continue area takes its place.
                if (!guaranteedComplete) {
                    timeLeftTextView.startAnimation(fadeInAnimation);
                    timeLeftTextView.setVisibility(View.VISIBLE);
                } else {
                    continueLayout.startAnimation(fadeInAnimation);
                    continueLayout.setVisibility(View.VISIBLE);
                }

                playPauseImageView.setVisibility(View.VISIBLE);
                topTextView.setVisibility(View.VISIBLE);

                for (FrameLayout gradientOverlay : gradientOverlays) {
                    gradientOverlay.setVisibility(View.VISIBLE);
                }

                // Auto-hide is rearmed only inside the guaranteed part and when not paused. With
                // 15 s guaranteed, a tap at 16000 ms leaves the controls up until the next tap.
                if (progress < (campaign.getGuaranteedDuration() * 1000)) {
                    if (handler != null && playerState != 0) {
                        handler.postDelayed(controlsHideRunnable, getControlsDelay());
                    }
                }

                controlsHidden = false;
            }
            //Hide
            else {
                // Hide path: the pending auto-hide is cancelled first, so no scheduled hide stays
                // queued after this manual one.
                if (handler != null) {
                    handler.removeCallbacks(controlsHideRunnable);
                }

                // The timer and close button fade out only while still in the guaranteed part, and
                // the close button only once its delay has passed and it is not hidden. These
                // mirror the conditions under which the show path made them visible.
                if (!guaranteedComplete) {
                    timeLeftTextView.startAnimation(fadeOutAnimation);

                    if (campaign.getCloseDelay() * 1000 < progress &&(!campaign.isCloseButtonHidden())) {
                        topImageView.startAnimation(fadeOutAnimation);
                    }
                }

                topTextView.startAnimation(fadeOutAnimation);
                playPauseImageView.startAnimation(fadeOutAnimation);
                // controlsHidden is set when the fade-outs start, not when they finish, so another
                // call in between takes the show path.
                controlsHidden = true;

                if (guaranteedComplete) {
                    continueLayout.startAnimation(fadeOutAnimation);
                }

                for (FrameLayout gradientOverlay : gradientOverlays) {
                    gradientOverlay.startAnimation(fadeOutAnimation);
                }
            }
        }
    }

    /**
     * Gets the controls delay from settings or uses 5 seconds as default value
     * @return Delay in milliseconds.
     */
    private int getControlsDelay() {

        // Campaign value takes priority over settings
        if (campaign != null && campaign.getControlsDelay() != -1) {

            // The campaign value is in seconds and -1 means unset, so 3 becomes 3000 ms and 0
            // gives a zero delay.
            return campaign.getControlsDelay() * 1000;

        } else {

            // Settings use 0 as unset instead of -1. For example, campaign -1 with settings 4
            // gives 4000 ms.
            if (settings != null && settings.getControlsDelay() != 0) {

                return settings.getControlsDelay() * 1000;

            } else {
                // Neither source set a delay, so the default of 5000 ms applies.
                return 5000;
            }
        }
    }

    /**
     * Fires guaranteed quartile and progress events as video playback progresses
     *
     * @param videoPosition current video time position in milliseconds
     */
    final void checkGuaranteedDuration(int videoPosition) {

        try {
            if (this.campaign != null) {

                // Position as a percent of the guaranteed part: with 10 s guaranteed, 2500 ms
                // gives 25.0.
                double videoPercOfTotalDuration = ((double) (videoPosition)
                        / (double) (this.campaign.getGuaranteedDuration() * 1000)) * 100;

                // The "#" pattern drops decimals with half-even rounding, so 2450 ms (24.5)
                // becomes "24" and 2550 ms (25.5) becomes "26". A quartile event needs a position
                // that rounds exactly to 25, 50 or 75.
                String percent = percentFormat.format(videoPercOfTotalDuration);

                // Consecutive updates that round to the same text are ignored, so a run of equal
                // percents is handled once.
                if (!lastGuaranteedPercentReported.equals(percent)) {
                    lastGuaranteedPercentReported = percent;

                    // Quartile hits fire their own events and leave maxGuaranteedProgressReported
                    // unchanged. Other percents fire the progress event only when they rise above
                    // the highest one sent so far.
                    if (percent.equals("25")) {
                        AdEventTracker.trackEvent(SdkContext.getContext(), campaign,
                                Campaign.TrackingEvent.AdVideoGuaranteedFirstQuartile, null, settings, "PlayerFragment");
                    } else if (percent.equals("50")) {
                        AdEventTracker.trackEvent(SdkContext.getContext(), campaign,
                                Campaign.TrackingEvent.AdVideoGuaranteedMidpoint, null, settings, "PlayerFragment");
                    } else if (percent.equals("75")) {
                        AdEventTracker.trackEvent(SdkContext.getContext(), campaign,
                                Campaign.TrackingEvent.AdVideoGuaranteedThirdQuartile, null, settings, "PlayerFragment");
                    } else if (maxGuaranteedProgressReported < Integer.parseInt(percent)) {

                        // Example: after 30 was sent, 28 is skipped and 31 is sent with "31" as
                        // its payload.
                        maxGuaranteedProgressReported = Integer.parseInt(percent);
                        AdEventTracker.trackEvent(SdkContext.getContext(), campaign,
                                Campaign.TrackingEvent.AdVideoGuaranteedProgressXX, percent, settings, "PlayerFragment");
                    }
                }
            }

        } catch (NumberFormatException ex) {

            // A zero guaranteed duration makes the ratio infinite or NaN, whose formatted text is
            // not a number. parseInt then throws, and the error lands here to be logged and
            // reported with the campaign.
            DevLog.log(false,
                    "PlayerFragment", "checkGuaranteedDuration : " +
                            "NumberFormatException with current Campaign",
                    DevLog.Level.LOG_DEV);

            ExceptionReporter.getInstance(this.getActivity())
                    .report(ex, Thread.currentThread().getStackTrace(),
                            this.campaign);

        } catch (Exception ex) {

            DevLog.log(false,
                    "PlayerFragment", "checkGuaranteedDuration : " +
                            "Exception with current Campaign ",
                    DevLog.Level.LOG_DEV);

            ExceptionReporter.getInstance(this.getActivity())
                    .report(ex, Thread.currentThread().getStackTrace(),
                            this.campaign);
        }
    }

    /**
     * Starts landing screen. Deactivate worker fragment.
     */
    private void showLanding() {
        AppSettings gs = settings;

        // The view-landing report needs a landing key and a session id; without them it is
        // skipped, but the landing still opens.
        if (gs != null
                && gs.getLandingKey() != null
                && SdkSession.getInstance() != null
                && SdkSession.getInstance().getSessionId() != null) {
            ErrorReporter.report(ErrorReporter.Type.VIEWLANDING, null,
                    gs.getLandingKey(), null, null, SdkSession
                            .getInstance().getSessionId());
        }

        // The worker is deactivated before the player is swapped out.
        if (workerFragment != null && workerFragment != null) {
            workerFragment.deactivate();
        }

        // Publishes the current result before the landing takes over: OK unless an error or a
        // cancel changed it.
        SdkManager.getInstance().setResult(result.toString());

        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();

        // The fades are resolved by name as animator resources, the kind the framework
        // FragmentTransaction takes.
        transaction.setCustomAnimations(
                getResources().getIdentifier("vc__fade_in", "animator",
                        getActivity().getPackageName()),
                getResources().getIdentifier("vc__fade_out", "animator",
                        getActivity().getPackageName()));

        // Hides the player and replaces the container's content with the landing; the back-stack
        // entry lets Back reverse it. Committing after the activity saved its state throws
        // IllegalStateException. This is why onPlaybackCompleted checks savingState, and why
        // callers catch exceptions and fall back to handleResult(OK).
        safedkTransactionReplace(safedkTransactionHide(transaction, this),
                getResources().getIdentifier("vc__container", "id",
                        getActivity().getPackageName()),
                LandingFragment.newInstance(campaign, settings),
                "landingFragment")
                .addToBackStack("landingFragment").commit();

        // Guaranteed-view validation is tracked on every call that gets this far.
        AdEventTracker.trackEvent(SdkContext.getContext(), campaign,
                Campaign.TrackingEvent.AdVideoGuaranteedValidate, null, settings, "PlayerFragment");
    }

    /**
     * Sets the "ready to continue" state of the player.
     */
    final void onGuaranteedComplete(int videoPosition) {

        // The flag is set first; onProgressUpdate, toggleControls, onKey and onClick all change
        // behaviour on it.
        guaranteedComplete = true;

        if ( this != null) {
            // Reports the guaranteed percent for this position, so a final progress event can go
            // out. For example, 15001 ms of 15 s gives "100".
            checkGuaranteedDuration(videoPosition);
        }

        // Call Track Event GuaranteedComplete
        AdEventTracker.trackEvent(SdkContext.getContext(), campaign,
                Campaign.TrackingEvent.AdVideoGuaranteedComplete, null, settings, "PlayerFragment");

        // Always hide the timer, and the close image button in guaranteed mode
        timeLeftTextView.setVisibility(View.GONE);
        // The close button stays gone from now on, because every path that shows it requires
        // guaranteedComplete to be false.
        topImageView.setVisibility(View.GONE);

        // The pending auto-hide is cleared and rearmed further down, so the Continue area stays up
        // for a full delay.
        if (handler != null ) {
            handler.removeCallbacks(controlsHideRunnable);
        }

        // If the controls were hidden, the top text and gradients come back as a backdrop for the
        // Continue area; the play/pause button is not re-shown here.
        if (controlsHidden) {
            for (FrameLayout gradientOverlay : gradientOverlays) {
                gradientOverlay.setVisibility(View.VISIBLE);
            }

            topTextView.setVisibility(View.VISIBLE);
            topTextView.startAnimation(fadeInAnimation);

            for (FrameLayout gradientOverlay : this.gradientOverlays) {
                gradientOverlay.startAnimation(fadeInAnimation);
            }
        }

        // Show Continue button, in guaranteed mode
        continueLayout.setVisibility(View.VISIBLE);
        continueLayout.startAnimation(fadeInAnimation);

        // Rearmed after the removal above, so a single hide is pending at this point.
        if(handler != null) {
            handler.postDelayed(controlsHideRunnable, getControlsDelay());
        }

        // Marks the controls as shown, so the next toggle takes the hide path.
        controlsHidden = false;
    }

    /**
     * Saves whether the video has ended.
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Set before saving, so a completion arriving afterwards shows the Continue area instead
        // of committing the landing transaction; onResume clears it.
        savingState = true;

        if (this != null) {
            super.onSaveInstanceState(outState);
        }

        // Only the ended flag is saved. onCreateView restores it, and onResume opens the landing
        // when it is set.
        outState.putBoolean("player_ended", ended);
    }

    /**
     * Inflates the player layout and attaches the worker fragment playing the video.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The layout is found by name in the host package and inflated without attaching, because
        // the fragment framework attaches the returned view itself.
        View v = inflater.inflate(getResources()
                        .getIdentifier("vc__fragment_player", "layout",
                                getActivity().getPackageName()),
                container, false);

        if (savedInstanceState != null) {

            // Restores the ended flag written by onSaveInstanceState.
            ended = savedInstanceState.getBoolean("player_ended");
        }

        // Views must be bound before setupControls, which configures them and schedules the first
        // auto-hide.
        bindViews(v);

        if ( this != null) {
            setupControls();
        }

        // Lists the files in the private video folder named after CampaignImageLoader's vc_videos
        // entry.
        File[] files =
                getActivity()
                        .getDir(CampaignImageLoader.Folder.vc_videos.name(), Context.MODE_PRIVATE)
                        .listFiles();


        if (this.campaign != null) {

            for (File file : files) {

                // Both names drop a trailing run of digits followed by "p", any character and
                // "mp4" before comparing. So "promo_720p.mp4" and "promo_480p.mp4" both become
                // "promo_" and match whichever resolution was downloaded.
                if ((file.getName().replaceAll(
                        "[0-9]{1,}p.mp4$", "")).equals(
                        (this.campaign.getVideoFileName().replaceAll(
                                "[0-9]{1,}p.mp4$", "")))) {
                    FragmentManager fm = getActivity().getFragmentManager();

                    // A worker already registered under this tag in the activity's fragment
                    // manager is reused, so a rebuilt view or a second matching file does not add
                    // another player.
                    workerFragment = (PlayerWorkerFragment) fm
                            .findFragmentByTag("player_worker_fragment");

                    if (workerFragment == null) {
                        workerFragment = PlayerWorkerFragment.newInstance(file
                                .getAbsolutePath(), this.campaign);

                        // A new worker gets the file path and the campaign, and is added with a
                        // tag but no container id.
                        safedkTransactionAdd(fm.beginTransaction(),
                                workerFragment, "player_worker_fragment").commit();
                    }

                    if (workerFragment != null) {
                        // The listener is set on every match, so a reused worker reports to this
                        // instance.
                        workerFragment.setPlayerListener(this);
                    }
                }
            }

            // Focus in touch mode lets the root view receive the key events handled by onKey.
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.setOnKeyListener(this);
            // Stored so that onConfigurationChanged can tell a real rotation from other
            // configuration changes.
            this.orientation = getResources().getConfiguration().orientation;

        } else {
            // Without a campaign the error path runs and a null view is returned, so no player
            // view is shown.
            onPlaybackError();
            v = null;
        }

        return v;
    }

    /**
     * Returning true consumes the key. Back is swallowed once the guaranteed part is done, or
     * while the close button is gone, and otherwise reaches the activity. Both key down and key up
     * match.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK && (guaranteedComplete || topImageView.getVisibility() == View.GONE));
    }

    /**
     * Unregisters the volume receiver.
     */
    @Override
    public void onPause() {

        if (this != null) {
            super.onPause();
        }

        // Unregisters what onResume registered. The receiver exists only when the campaign tracks
        // both mute and unmute.
        if (volumeReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(volumeReceiver);
        }
    }

    /**
     * Registers the volume receiver and shows the landing if the video has ended.
     */
    @Override
    public void onResume() {

        if (this != null) {
            super.onResume();
        }

        // Listens for the platform's volume-changed broadcast while the fragment is resumed;
        // onPause removes the receiver.
        if (volumeReceiver != null) {
            IntentFilter filters = new IntentFilter();
            safedkIntentFilterAddAction(filters, "android.media.VOLUME_CHANGED_ACTION");

            if (getActivity() != null) {
                getActivity().registerReceiver(volumeReceiver, filters);
            }
        }

        // State saving is over once resumed, so showLanding may commit transactions again.
        savingState = false;

        // A video that ended while state was being saved, or before recreation, opens the landing
        // here. If that throws, the error is reported and handleResult(OK) runs instead.
        if (ended) {
            if (this != null) {
                try {
                    showLanding();
                } catch (Exception ex) {

                    if (getActivity() != null) {
                        ExceptionReporter.getInstance(getActivity())
                                .report(ex, Thread.currentThread().getStackTrace(), campaign);
                    }

                    if ( this != null) {
                        handleResult(Campaign.Result.OK);
                    }
                }
            }
        }
    }

    /**
     * Loads resources and arguments, and corrects the durations with the actual video.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (this != null) {
            super.onCreate(savedInstanceState);
        }

        savingState = false;

        // Resources IDs
        this.fadeOutAnimId = getResources()
                .getIdentifier("vc__fade_out", "anim", getActivity().getPackageName());

        // Resources are resolved by name in the host package; a missing name gives id 0.
        this.fadeInAnimId = getResources().getIdentifier("vc__fade_in", "anim", getActivity().getPackageName());
        this.playImageId = getResources().getIdentifier("vc_play_image", "drawable", getActivity().getPackageName());
        this.pauseImageId = getResources().getIdentifier("vc_pause_image", "drawable", getActivity().getPackageName());

        // The drawables are loaded once and swapped on the play/pause button as the playback state
        // changes.
        this.playDrawable = getResources().getDrawable(playImageId);
        this.pauseDrawable = getResources().getDrawable(pauseImageId);

        if (getArguments() != null) {
            this.campaign = ((Campaign) getArguments()
                    .getSerializable("campaign"));

            this.settings = ((AppSettings) getArguments()
                    .getSerializable("settings"));


            // The impression is tracked only on the first creation, not when the fragment is
            // rebuilt from saved state.
            if (savedInstanceState == null) {
                // Call Track Event Impression
                AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdImpression,
                        null, settings, "PlayerFragment");
            }

            // init volume receiver
            if (campaign != null) {
                // A volume receiver is created only when the campaign has tracking for both mute
                // and unmute; otherwise onResume and onPause skip it.
                if ( campaign.getTracking(Campaign.TrackingEvent.AdVideoVolumeUnmute) != null
                        && campaign.getTracking(Campaign.TrackingEvent.AdVideoVolumeMute) != null) {
                    this.volumeReceiver = new VolumeChangeReceiver(this.campaign, this.settings);
                }
            }
        }

        // Correct durations with the actual length of the video file
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            // Reads the real length of the stored file, from the same private video folder
            // searched in onCreateView.
            File videoFolder = getActivity().getDir(CampaignImageLoader.Folder.vc_videos
                    .toString(), Context.MODE_PRIVATE);
            File file = new File(videoFolder, this.campaign.getVideoFileName());

            retriever.setDataSource(file.getAbsolutePath());
            // The duration metadata is milliseconds as text. A missing file or a missing value
            // makes setDataSource or parseInt throw; the error is only logged, and the declared
            // durations stay as they were.
            int duration = Integer.parseInt(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            // Durations are only shortened, never lengthened. A 12400 ms file with a declared 15 s
            // becomes 13 s through the ceiling, while a 16 s file leaves the 15 s unchanged.
            if (duration < campaign.getDuration() * 1000) {
                campaign.setDuration((int) Math.ceil(duration / 1000.0));
            }

        } catch (Exception e) {
            DevLog.log(false, "PlayerFragment",
                    "Retrieving video duration error : " + e.getMessage(),
                    DevLog.Level.LOG_ERROR);
        } finally {
            try {
                // The retriever is released whether or not reading succeeded; a failure while
                // releasing is ignored.
                retriever.release();
            } catch (Exception e) {
                // Nothing more to do if releasing fails.
            }
        }

        // The guaranteed part never exceeds the video. A fully guaranteed campaign, or one with 15
        // s guaranteed over a 13 s duration, gets guaranteed = duration. onPlaybackCompleted
        // relies on this when it builds a position past the guaranteed end.
        if (campaign != null
                && (campaign.isFullyGuaranteed()|| campaign.getDuration() < campaign
                .getGuaranteedDuration())) {
            campaign.setGuaranteedDuration(campaign.getDuration());
        }

        // Uses the same landing-or-fallback path as onResume when the ended flag is already set.
        if (ended) {
            if ( this != null) {
                try {
                    showLanding();
                } catch (Exception ex) {

                    if (getActivity() != null) {
                        ExceptionReporter.getInstance(getActivity())
                                .report(ex, Thread.currentThread().getStackTrace(), campaign);
                    }

                    if ( this != null) {
                        handleResult(Campaign.Result.OK);
                    }
                }
            }
        }
    }

    /**
     * Detects clicks on the different buttons in the fragment.
     */
    @Override
    public void onClick(View v) {

        // Clicks are matched by view id: close cancels, Continue opens the landing, and play/pause
        // toggles playback.
        if (v.getId() == topImageView.getId()) {

            if ( this != null) {
                onUserCancel();
            }

        } else if (v.getId() == continueLayout.getId()) {
            if ( this != null) {
                // If the landing cannot be shown, the error is reported and handleResult(OK)
                // finishes the activity when the campaign has a reward.
                try {
                    showLanding();
                } catch (Exception ex) {

                    if (getActivity() != null) {
                        ExceptionReporter.getInstance(getActivity())
                                .report(ex, Thread.currentThread().getStackTrace(), campaign);
                    }

                    if ( this != null) {
                        handleResult(Campaign.Result.OK);
                    }
                }
            }

        } else if (v.getId() == playPauseImageView.getId()) {
            // Once the video has ended and its guaranteed part is done, the play/pause button
            // opens the landing instead of toggling; otherwise the worker toggles playback.
            if (guaranteedComplete && ended) {
                if ( this != null) {
                    try {
                        showLanding();
                    } catch (Exception ex) {

                        if (getActivity() != null) {
                            ExceptionReporter.getInstance(getActivity())
                                    .report(ex, Thread.currentThread().getStackTrace(), campaign);
                        }

                        if ( this != null) {
                            handleResult(Campaign.Result.OK);
                        }
                    }
                }
            } else {
                if (workerFragment != null) {
                    workerFragment.togglePlayback();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if ( this != null) {
            super.onConfigurationChanged(newConfig);
        }

        // Only a real orientation change asks the worker to resize the video; other configuration
        // changes leave it alone.
        if (newConfig.orientation != this.orientation) {

            if (workerFragment != null) {
                workerFragment.refreshVideoSize();
            }

            this.orientation = newConfig.orientation;
        }
    }

    @Override
    public void onStateChanged(int state) {
        // State 1 means playing. Every other value, including 2 for ended, takes the paused path
        // below and fires a pause event.
        this.playerState = state;

        if (state == 1) {
            if (this.playPauseImageView != null) {
                this.playPauseImageView.setImageDrawable(this.pauseDrawable);
            }

            // The first transition to playing is not tracked as a play event; later ones are.
            if (settings != null && campaign != null && !firstPlay) {

                // Call Track Event Play
                AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdVideoPlay,
                        null, settings, "PlayerFragment");
            }

            firstPlay = false;

            // Playing rearms the auto-hide, and the paused path cancels it, so the controls stay
            // up while paused.
            if (handler != null) {
                handler.postDelayed(controlsHideRunnable, getControlsDelay());
            }

        } else {
            if (this.playPauseImageView != null) {
                this.playPauseImageView.setImageDrawable(this.playDrawable);
            }

            if (settings != null && campaign != null) {

                // Call Track Event Pause
                AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdVideoPause,
                        null, settings, "PlayerFragment");
            }

            if (handler != null) {
                handler.removeCallbacks(controlsHideRunnable);
            }
        }
    }

    @Override
    public void onReady(boolean ready) {

    }

    /**
     * Shows error, goes back.
     */
    @Override
    public void onPlaybackError() {

        // ERROR is recorded first so that finishWithResult below publishes it.
        this.result = Campaign.Result.ERROR;

        AppSettings gs = settings;

        // The error report goes out only with an error key and a session id. Its message carries
        // the device model, the API level, the campaign code and the video file name.
        if (gs != null && gs.getErrorKey() != null
                && SdkSession.getInstance() != null) {
            if (SdkSession.getInstance().getSessionId() != null) {
                ErrorReporter.report(ErrorReporter.Type.ERROR,
                        ErrorReporter.Severity.Error, gs.getErrorKey(),
                        "1505 : Player error", "PlayerFragment"
                                + " - "
                                + (SdkSession.getInstance().getSessionId() !=  null ?
                                SdkSession.getInstance().getSessionId() : "" )
                                + " - "
                                + Build.MODEL + " - " + Build.VERSION.SDK_INT
                                + " - " + campaign.getCampaignCode()
                                + " - " + campaign.getVideoFileName(),
                        SdkSession.getInstance().getSessionId());
            }
        }

        // Call Track Event Error
        AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdError,
                null, settings, "PlayerFragment");

        // After a failure the campaign is handed to CampaignImageLoader.discardCampaign with the
        // SDK context.
        CampaignImageLoader.discardCampaign(SdkManager.getInstance().getContext(), campaign);


        if ( this != null) {
            finishWithResult(this.result);
        }
    }

    /**
     * Toggles the controls unless the video has ended.
     *
     * @param time Current time.
     */
    @Override
    public void onSeekRequested(int time) {

        // Once the video has ended, seek requests leave the controls as they are.
        if (!ended) {
            if ( this != null) {
                toggleControls(time);
            }
        }
    }

    /**
     * Pauses the playback.
     *
     * @return result of the worker's pause
     */
    public boolean pausePlayback() {

        // Shows the play icon before asking the worker; the return value is the worker's
        // pauseIfPlaying result.
        this.playPauseImageView.setImageDrawable(this.playDrawable);

        return workerFragment
                .pauseIfPlaying();
    }

    /**
     * Resumes the playback, or finishes with an error when there is no worker.
     */
    public void resumePlayback() {

        if (this.playPauseImageView != null) {
            this.playPauseImageView.setImageDrawable(this.pauseDrawable);
        }

        // Without a worker nothing can resume, so the activity finishes with ERROR.
        if (workerFragment != null) {
            workerFragment.resumeIfPaused();

        } else {
            Campaign.Result error = Campaign.Result.ERROR;

            if ( this != null) {
                finishWithResult(error);
            }
        }
    }

    /**
     * Handles the result: OK finishes when the campaign has a reward, any other result finishes with it.
     *
     * @param result result to handle.
     */
    public void handleResult(Campaign.Result result) {

        // A null result is treated as ERROR.
        if (result  == null) {

            if ( this != null) {
                finishWithResult(Campaign.Result.ERROR);
            }


        } else if (result .equals(Campaign.Result.OK)) {

            // OK finishes only when the campaign has a reward, publishing OK as both the result
            // and the reward result; without a reward this call does nothing.
            if (campaign != null && campaign.getReward() != null) {
                SdkManager.getInstance().setResult(result.toString());
                SdkManager.getInstance().setRewardResult(result.toString());

                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

        } else {
            // Any other result, such as CANCEL or ERROR, is published and finishes the activity.
            finishWithResult(result);
        }
    }

    /**
     * Sets the result to CANCEL and finishes.
     */
    @Override
    public void onUserCancel() {

        // Call Track Event User Cancel
        AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdUserCancel, null,
                settings, "PlayerFragment");

        // Cancel is tracked before the result changes; CANCEL is then published and the activity
        // finished directly, without the landing.
        this.result = Campaign.Result.CANCEL;

        SdkManager.getInstance().setResult(result.toString());

        getActivity().finish();
    }

    /**
     * Sets the stop state and shows the landing or the Continue button.
     */
    @Override
    public void onPlaybackCompleted() {

        if (!guaranteedComplete) {

            // If completion arrives before the guaranteed part was marked done, a synthetic
            // position one second past the full duration is pushed through. Because onCreate caps
            // the guaranteed duration at the duration, a 20 s video gives 21000 ms. That exceeds
            // any guaranteed end and takes the guaranteed-complete branch, while checkDuration
            // sees 105%.
            final int videoPosition = campaign.getDuration() * 1000 + 1000;

            if ( this != null) {
                // Must run before ended is set below, because onProgressUpdate skips its UI
                // branches once ended is true.
                onProgressUpdate(videoPosition);
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(new CompletionRunnable(this));
            }
        }

        this.playerState = 2;
        this.ended = true;

        // Call Track Event Complete
        AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdVideoComplete, null, settings, "PlayerFragment");


        // The landing opens at once only when it is enabled and no state save is in progress,
        // since committing after a save throws. Otherwise the Continue area is shown, and onResume
        // opens the landing on the next resume because ended is now set.
        if (campaign != null && campaign.isLandingEnabled() && !savingState) {

            if ( this != null) {

                try {
                    showLanding();

                } catch (Exception ex) {

                    if (getActivity() != null) {
                        ExceptionReporter.getInstance(getActivity())
                                .report(ex, Thread.currentThread().getStackTrace(), campaign);
                    }

                    if ( this != null) {
                        handleResult(Campaign.Result.OK);
                    }
                }
            }

        // Otherwise show the Continue area
        } else {

            // Continue state: the timer, close and play/pause controls are removed. If the
            // controls were hidden, the top text and gradients fade back in as a backdrop.
            timeLeftTextView.setVisibility(View.GONE);
            topImageView.setVisibility(View.GONE);
            playPauseImageView.setVisibility(View.GONE);

            if (controlsHidden) {

                for (FrameLayout gradientOverlay : gradientOverlays) {
                    gradientOverlay.setVisibility(View.VISIBLE);
                }

                topTextView.setVisibility(View.VISIBLE);
                topTextView.startAnimation(fadeInAnimation);

                for (FrameLayout gradientOverlay : gradientOverlays) {
                    gradientOverlay.startAnimation(fadeInAnimation);
                }
            }

            continueLayout.setVisibility(View.VISIBLE);
            continueLayout.startAnimation(fadeInAnimation);

            this.controlsHidden = false;
        }

        // The pending auto-hide is cancelled on both paths, so the end-of-video controls stay
        // visible.
        if(handler != null) {
            handler.removeCallbacks(controlsHideRunnable);
        }
    }


    /**
     * Updates the progress bar and the remaining time.
     *
     * @param videoPosition Current time.
     */
    @Override
    public void onProgressUpdate(final int videoPosition) {

        // UI changes are posted through runOnUiThread. After the end, none of the branches below
        // run, but the whole-video percentage tracking at the bottom still does.
        if (getActivity() != null && campaign != null && !ended) {

            // Positions are compared in ms with the guaranteed end. With 15 s guaranteed, 15000
            // still takes the progress branch, and 15001 takes the guaranteed-complete branch.
            // Once guaranteedComplete is set, later positions take the guaranteed-progress branch.
            if (videoPosition <= campaign.getGuaranteedDuration() * 1000) {  // If we are not in guaranteed

                getActivity().runOnUiThread(new ProgressRunnable(this, videoPosition));

            } else {

                if (!guaranteedComplete) { // if we are in guaranteed but not complete

                    // guaranteedComplete is set in onGuaranteedComplete; until then, every
                    // position past the guaranteed end takes this branch.
                    getActivity().runOnUiThread(new GuaranteedCompleteRunnable(this, videoPosition));

                } else {  // if we are in guaranteed and complete.

                    getActivity().runOnUiThread(new GuaranteedProgressRunnable(this, videoPosition));
                }
            }

            // Enable close button once the close delay has passed, not in guaranteed mode only
            if (videoPosition >= (campaign.getCloseDelay() * 1000) &&
                    (!controlsHidden) && (!guaranteedComplete)) {

                // show Close button in normal mode Only
                if (!campaign.isCloseButtonHidden()) {
                    // Here the close-delay test uses >=, so a 5 s delay already passes at 5000 ms.
                    // It applies only while the controls are shown and the guaranteed part is not
                    // done. This change is made directly, not through runOnUiThread.
                    topImageView.setVisibility(View.VISIBLE);
                }
                controlsHidden = false;
            }

        }

        // Whole-video tracking runs for every update, including the synthetic one sent from
        // onPlaybackCompleted.
        checkDuration(videoPosition);
    }

    /**
     * Fires Quartile events as video playback hits 25, 50 and 75% complete points
     *
     * @param videoPosition current video time position in milliseconds
     */
    private void checkDuration(int videoPosition) {

        try {
            if (this.campaign != null) {

                // Same scheme as checkGuaranteedDuration, but over the full duration with its own
                // dedup text and maximum. A 20 s video at 10000 ms gives "50" and the midpoint
                // event.
                double videoPercOfTotalDuration = ((double) (videoPosition) / (double) (this.campaign.getDuration() * 1000)) * 100;

                String percent = percentFormat.format(videoPercOfTotalDuration);

                if (!lastPercentReported.equals(percent)) {
                    lastPercentReported = percent;


                    if (percent.equals("25")) {

                        AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdVideoFirstQuartile, null, settings, "PlayerFragment");
                    } else if (percent.equals("50")) {

                        AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdVideoMidpoint, null, settings, "PlayerFragment");
                    } else if (percent.equals("75")) {

                        AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdVideoThirdQuartile, null, settings, "PlayerFragment");
                    } else if (maxProgressReported < Integer.parseInt(percent)) {

                            // Only non-quartile percents raise maxProgressReported, so after 24
                            // was sent, 26 still goes out after the quartile 25.
                            maxProgressReported = Integer.parseInt(percent);

                            AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdVideoProgressXX, percent, settings, "PlayerFragment");
                    }
                }
            }


        } catch (NumberFormatException ex) {

            // A zero duration yields a non-numeric formatted percent; parseInt throws, and the
            // error is caught here, logged and reported with the campaign.
            DevLog.log(false, "PlayerFragment", "checkDuration : NumberFormatException with current Campaign", DevLog.Level.LOG_DEV);

            ExceptionReporter.getInstance(getActivity()).report(ex, Thread.currentThread().getStackTrace(), campaign);

        } catch (Exception ex) {

            DevLog.log(false, "PlayerFragment", "checkDuration : Exception with current Campaign", DevLog.Level.LOG_DEV);

            ExceptionReporter.getInstance(getActivity()).report(ex, Thread.currentThread().getStackTrace(), campaign);
        }
    }

    /**
     * Returns the result to the calling class and finishes.
     *
     * @param result Result code.
     */
    public void finishWithResult(Campaign.Result result) {

        // The result is published as text before finishing, and null is published as ERROR.
        if (result  != null) {

            SdkManager.getInstance().setResult(result .toString());

        } else {
            SdkManager.getInstance().setResult(Campaign.Result.ERROR.toString());
        }

        // Without an attached activity the result is still published, but nothing finishes.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
