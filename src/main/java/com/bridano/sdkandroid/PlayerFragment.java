/*
 * Drives the on-screen controls and ad tracking for a campaign video that a separate
 * PlayerWorkerFragment actually plays. newInstance packs the campaign and settings into arguments;
 * onCreate reads them, tracks the impression and corrects the duration from the video file;
 * onCreateView binds views, runs setupPlayer and attaches or reuses the worker, which calls back
 * through the PlayerListener methods. Position callbacks become percentage tracking events and
 * show or hide controls, with an auto-hide Handler task rearmed after each reveal. Once the
 * guaranteed part or the whole video completes, a continue control leads to openLanding, while
 * every exit path writes an outcome to ResultStore and finishes the activity.
 */
package com.bridano.sdkandroid;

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
import com.bridano.sdkandroid.core.AdEventTracker;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.CampaignImageLoader;
import com.bridano.sdkandroid.core.DevLog;
import com.bridano.sdkandroid.core.ErrorReporter;
import com.bridano.sdkandroid.core.ExceptionReporter;
import com.bridano.sdkandroid.core.ResultStore;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.VolumeChangeReceiver;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Listens for clicks on its controls, for key events on the root view and for worker callbacks,
 * keeping a single set of flags (controlsHidden, guaranteedComplete, playerEnded, stateSaved) that
 * all of these paths read and write.
 */
public class PlayerFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener, PlayerListener {

    ProgressBar progressBar;
    ImageButton playPauseButton;
    TextView timeLeftText;
    TextView topText;
    private TextView continueText;
    ImageButton skipButton;
    RelativeLayout continueLayout;

    /**
     * Found by the tag "player_worker_fragment" or created in onCreateView; it stays null when no
     * stored file matches the campaign video, and methods that use it check for null before
     * calling it.
     */
    private PlayerWorkerFragment workerFragment;

    /**
     * The listener attached in setupPlayer receives this animation's events, so every control
     * faded out shares one animation and one listener.
     */
    Animation fadeOutAnimation;
    private Animation fadeInAnimation;

    /**
     * Created in setupPlayer on the thread that builds the view; it only ever runs
     * progressRunnable, posted after getHideDelay() to hide the controls automatically.
     */
    Handler handler;

    // last state reported by the worker fragment: 1 while playing, 2 once completed
    private int playerState = -1;

    /**
     * True while the controls are faded out; toggleControls checks it to decide which direction to
     * animate, and onProgressUpdate checks it before revealing the skip button.
     */
    boolean controlsHidden;
    /**
     * Set once by onGuaranteedComplete and reset only in setupPlayer; after that point the timer
     * and skip button stay hidden and the continue layout takes their place.
     */
    boolean guaranteedComplete;

    /**
     * Holds the three gradient overlay children filled in by bindViews; every fade loops over all
     * three entries.
     */
    FrameLayout[] gradientOverlays;

    private final int fadeOutAnimRes = R.anim.vc__fade_out;
    private final int fadeInAnimRes = R.anim.vc__fade_in;

    private final int playImageRes = R.drawable.vc_play_image;
    private final int pauseImageRes = R.drawable.vc_pause_image;

    /**
     * playDrawable is shown while the video plays and pauseDrawable while it is paused;
     * setupPlayer fills them from the image resources that match those states.
     */
    private Drawable playDrawable;
    private Drawable pauseDrawable;

    /**
     * A ProgressRunnable bound to this fragment; it is always posted or removed through handler,
     * so removeCallbacks cancels exactly the pending auto-hide.
     */
    private Runnable progressRunnable;
    /**
     * Stays true until the first playing state arrives, so the initial start of playback sends no
     * AdVideoPlay event and only later resumes are tracked.
     */
    private boolean initialState = true;
    /**
     * Set by onVideoComplete and restored from the "player_ended" key after recreation; once it is
     * true, progress callbacks stop changing the controls and onResume opens the landing page.
     */
    private boolean playerEnded = false;
    /**
     * Starts as OK, becomes ERROR in onPlayerError and CANCEL in onUserCancel; openLanding stores
     * its current value in ResultStore.
     */
    private Campaign.Outcome result = Campaign.Outcome.OK;
    /**
     * lastPercent and lastQuartile deduplicate progress events for the full video, and the
     * Guaranteed pair does the same for the guaranteed duration; the strings skip repeats of the
     * same rounded value and the ints allow only rising ProgressXX percentages.
     */
    private int lastPercent = 0;
    private int lastGuaranteedPercent = 0;
    private String lastQuartile = "";
    private String lastGuaranteedQuartile = "";
    /**
     * Created in onCreate only when the campaign has both mute and unmute tracking URLs;
     * registered in onResume and unregistered in onPause.
     */
    private VolumeChangeReceiver volumeReceiver = null;
    /**
     * Pattern "#" formats a double as a whole number with DecimalFormat's default half-even
     * rounding, so 24.6 becomes "25" and 12.5 becomes "12".
     */
    private final DecimalFormat percentFormat = new DecimalFormat("#");
    /**
     * The orientation recorded in onCreateView, compared in onConfigurationChanged to detect
     * rotation.
     */
    private int orientation;
    /**
     * True between onSaveInstanceState and the next onCreate or onResume; while it is set,
     * onVideoComplete does not attempt the landing fragment transaction, because committing after
     * state is saved throws IllegalStateException.
     */
    private boolean stateSaved;

    /**
     * Static factory which produces new instance of PlayerFragment
     * with campaign and appsettings passed to mandatory arguments.
     *
     * @param campaign    campaign instance to be played in fragment
     * @param appSettings instance of appSettings
     * @return instance of PlayerFragment
     */
    public static PlayerFragment newInstance(Campaign campaign, AppSettings appSettings) {
        // The keys "campaign" and "settings" must match the ones read back in onCreate, and both
        // objects must be Serializable to be placed in the Bundle.
        PlayerFragment instance = new PlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("campaign", campaign);
        bundle.putSerializable("settings", appSettings);
        if (instance != null) {
            instance.setArguments(bundle);
        }
        return instance;
    }

    /**
     * Logs a trace line and then adds the fragment; a null fragment returns the transaction
     * untouched so a chained call still has a transaction to work on.
     */
    public static FragmentTransaction addFragment(FragmentTransaction transaction, Fragment fragment, String tag) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->add(Landroid/app/Fragment;Ljava/lang/String;)Landroid/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        return transaction.add(fragment, tag);
    }

    /**
     * Same pattern as addFragment, for hide: a null fragment leaves the transaction unchanged.
     */
    public static FragmentTransaction hideFragment(FragmentTransaction transaction, Fragment fragment) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->hide(Landroid/app/Fragment;)Landroid/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        return transaction.hide(fragment);
    }

    /**
     * Same pattern for replace; openLanding chains it after hideFragment so the player is hidden
     * and the landing fragment takes the container in one transaction.
     */
    public static FragmentTransaction replaceFragment(FragmentTransaction transaction, int containerId, Fragment fragment,
            String tag) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->replace(ILandroid/app/Fragment;Ljava/lang/String;)Landroid/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        return transaction.replace(containerId, fragment, tag);
    }

    /**
     * Adds an action to the filter after logging a trace line; a null filter is ignored rather
     * than throwing.
     */
    public static void addFilterAction(IntentFilter filter, String action) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/IntentFilter;->addAction(Ljava/lang/String;)V");
        if (filter == null) {
            return;
        }
        filter.addAction(action);
    }

    /**
     * Method which binds views to variables referenced in this class.
     *
     * @param view main view of the fragment representing UI of the fragment
     */
    private void bindViews(View view) {
        // Must run before setupPlayer, which dereferences these views without null checks.
        progressBar = (ProgressBar) view.findViewById(R.id.vc__progress_bar);
        playPauseButton = (ImageButton) view.findViewById(R.id.vc_play_pause_imageview);
        timeLeftText = (TextView) view.findViewById(R.id.vc__time_left_textview);
        continueText = (TextView) view.findViewById(R.id.vc__player_continue_textview);
        continueLayout = (RelativeLayout) view.findViewById(R.id.vc__player_continue);
        skipButton = (ImageButton) view.findViewById(R.id.vc__player_top_imageview);
        topText = (TextView) view.findViewById(R.id.vc__player_top_textview);

        // The array always has exactly three slots, one for each overlay child id in the layout.
        gradientOverlays = new FrameLayout[3];
        gradientOverlays[0] = (FrameLayout) view.findViewById(R.id.vc__gradient_overlay_child1);
        gradientOverlays[1] = (FrameLayout) view.findViewById(R.id.vc__gradient_overlay_child2);
        gradientOverlays[2] = (FrameLayout) view.findViewById(R.id.vc__gradient_overlay_child3);

        FontHelper.applyFont(topText);
    }

    @Override
    public void onPlayerStateChanged(int newState) {
        this.playerState = newState;

        if (newState == 1) {
            if (this.playPauseButton != null) {
                this.playPauseButton.setImageDrawable(this.playDrawable);
            }

            // AdVideoPlay is skipped while initialState is true, so only resumes after a pause are
            // tracked, not the first start.
            if (this.settings != null && this.campaign != null && !this.initialState) {
                AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoPlay, null, this.settings, "PlayerFragment");
            }

            this.initialState = false;

            if (this.handler != null) {
                // Playback (re)starting arms the auto-hide, so the controls fade out after the
                // hide delay unless the user interacts first.
                this.handler.postDelayed(this.progressRunnable, this.getHideDelay());
            }
        } else {
            if (this.playPauseButton != null) {
                this.playPauseButton.setImageDrawable(this.pauseDrawable);
            }
            if (this.settings != null && this.campaign != null) {
                AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoPause, null, this.settings, "PlayerFragment");
            }
            if (this.handler != null) {
                // Cancels any pending auto-hide so the controls stay visible while paused.
                this.handler.removeCallbacks(this.progressRunnable);
            }
        }
    }

    @Override
    public void onPlaybackFlagChanged(boolean isPaused) {}

    /**
     * Method which configures views and values for presenting the player
     * for campaign video.
     */
    private void setupPlayer() {
        // playDrawable, shown during playback, gets the pause image so the button offers the
        // opposite action; pauseDrawable gets the play image.
        this.playDrawable = this.getResources().getDrawable(this.pauseImageRes);
        this.pauseDrawable = this.getResources().getDrawable(this.playImageRes);

        this.fadeInAnimation = AnimationUtils.loadAnimation(this.getActivity(), this.fadeInAnimRes);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(this.getActivity(), this.fadeOutAnimRes);
        // FadeOutListener receives the end of each fade-out; fadeInAnimation has no listener, so
        // visibility on reveal is set directly in the calling code.
        this.fadeOutAnimation.setAnimationListener(new FadeOutListener(this));

        if (this.settings != null && this.continueText != null) {
            String playerContinue = this.settings.getString("android_player_button_continue");
            this.continueText.setText(playerContinue);
        }

        // The bar counts milliseconds of the campaign duration, for example a 15 s duration gives
        // a max of 15000, matching the millisecond positions the worker reports.
        this.progressBar.setProgress(0);
        this.progressBar.setMax(this.campaign.getDuration() * 1000);

        this.timeLeftText.setText(String.valueOf(this.campaign.getDuration()));

        // Restores the playing icon when the view is rebuilt while the worker is still playing.
        if (this.playerState == 1) {
            this.playPauseButton.setImageDrawable(this.playDrawable);
        }

        // Falls back to a fixed English label when no settings are available.
        if (this.settings != null) {
            this.topText.setText(this.settings.getString("android_player_label_watch"));
        } else {
            this.topText.setText("Watch the video");
        }

        this.controlsHidden = false;
        this.guaranteedComplete = false;
        this.controlsHidden = false;

        this.playPauseButton.setOnClickListener(this);
        this.skipButton.setOnClickListener(this);
        this.continueLayout.setOnClickListener(this);

        // The Handler binds to the looper of the current thread, which is the thread building the
        // view, so the auto-hide task runs there.
        this.handler = new Handler();
        this.progressRunnable = new ProgressRunnable(this);

        // Arms the first auto-hide so the controls fade out after the delay even if the user never
        // touches them.
        this.handler.postDelayed(this.progressRunnable, this.getHideDelay());

        // A campaign that hides skip removes the button from layout entirely; toggleControls and
        // onProgressUpdate also check isSkipHidden so it never comes back.
        if (this.campaign.isSkipHidden()) {
            this.skipButton.setVisibility(View.GONE);
        }
    }

    /**
     * Method which shows or hides player controls with corresponding
     * animation depending on campaign state and values.
     *
     * @param currentProgress current playback position(in milliseconds)
     */
    void toggleControls(int currentProgress) {
        // If the controls are hidden, this fades them in and rearms the auto-hide; otherwise it
        // cancels the pending hide and fades them out. Fading out only starts the animations; it
        // does not change visibility here.
        if (this.campaign != null) {
            if (this.controlsHidden) {
                this.topText.startAnimation(this.fadeInAnimation);

                for (FrameLayout overlay : this.gradientOverlays) {
                    overlay.startAnimation(this.fadeInAnimation);
                }

                this.playPauseButton.startAnimation(this.fadeInAnimation);

                // The skip button reappears only after its offset, for example an offset of 5 s
                // shows it once currentProgress exceeds 5000, and never after the guaranteed part
                // completes.
                if (!this.guaranteedComplete && this.campaign.getSkipOffset() * 1000 < currentProgress
                        && !this.campaign.isSkipHidden()) {
                    this.skipButton.startAnimation(this.fadeInAnimation);
                    this.skipButton.setVisibility(View.VISIBLE);
                }

                // Before guaranteed completion the time-left text is the bottom control;
                // afterwards the continue layout replaces it.
                if (!this.guaranteedComplete) {
                    this.timeLeftText.startAnimation(this.fadeInAnimation);
                    this.timeLeftText.setVisibility(View.VISIBLE);
                } else {
                    this.continueLayout.startAnimation(this.fadeInAnimation);
                    this.continueLayout.setVisibility(View.VISIBLE);
                }

                this.playPauseButton.setVisibility(View.VISIBLE);
                this.topText.setVisibility(View.VISIBLE);

                for (FrameLayout overlay : this.gradientOverlays) {
                    overlay.setVisibility(View.VISIBLE);
                }

                // Rearms the auto-hide only while the position is still inside the duration and
                // the last reported state is not 0.
                if (currentProgress < this.campaign.getDuration() * 1000
                        && this.handler != null && this.playerState != 0) {
                    this.handler.postDelayed(this.progressRunnable, this.getHideDelay());
                }

                this.controlsHidden = false;
            } else {
                if (this.handler != null) {
                    // Removing the pending hide first keeps the auto-hide task from firing again
                    // while the controls are already fading out.
                    this.handler.removeCallbacks(this.progressRunnable);
                }

                if (!this.guaranteedComplete) {
                    this.timeLeftText.startAnimation(this.fadeOutAnimation);

                    // The skip button is faded only if it could be showing, using the same offset
                    // test as on reveal.
                    if (this.campaign.getSkipOffset() * 1000 < currentProgress && !this.campaign.isSkipHidden()) {
                        this.skipButton.startAnimation(this.fadeOutAnimation);
                    }
                }

                this.topText.startAnimation(this.fadeOutAnimation);
                this.playPauseButton.startAnimation(this.fadeOutAnimation);
                this.controlsHidden = true;

                if (this.guaranteedComplete) {
                    this.continueLayout.startAnimation(this.fadeOutAnimation);
                }

                FrameLayout[] overlays = this.gradientOverlays;
                int count = this.gradientOverlays.length;

                for (int index = 0; index < count; ++index) {
                    FrameLayout overlay = overlays[index];
                    overlay.startAnimation(this.fadeOutAnimation);
                }
            }

        }
    }

    /**
     * Priority: the campaign delay unless it is -1, then the settings default unless it is 0, then
     * 5000 ms; for example a campaign value of -1 with a default of 3 gives 3000 ms.
     */
    private int getHideDelay() {
        int hideDelay;
        if (this.campaign != null && this.campaign.getHideDelaySeconds() != -1) {
            hideDelay = this.campaign.getHideDelaySeconds() * 1000;
        } else if (this.settings != null && this.settings.getDefaultHideDelaySeconds() != 0) {
            hideDelay = this.settings.getDefaultHideDelaySeconds() * 1000;
        } else {
            hideDelay = 5000;
        }

        return hideDelay;
    }

    /**
     * Method which checks current player playback progress against
     * video duration quartiles.
     *
     * @param currentProgress current playback position(in milliseconds)
     */
    private void checkDuration(int currentProgress) {
        // Converts the position into a whole percentage of the maximum duration: 5000 ms of a 20 s
        // maximum gives 25.0, which is "25" and sends AdVideoFirstQuartile. The 25, 50 and 75
        // cases send quartile events; any other value sends AdVideoProgressXX only if it is above
        // lastPercent.
        try {
            if (this.campaign != null) {
                // With a zero maximum the division is not finite, the formatted text is not an
                // integer, and Integer.parseInt in the default branch throws
                // NumberFormatException, which the first catch reports.
                double progress = (double) currentProgress / (double) (this.campaign.getMaxDuration() * 1000) * 100.0D;
                String percentProgress = this.percentFormat.format(progress);
                // The same rounded percentage can arrive on several callbacks in a row; comparing
                // against lastQuartile sends each value at most once per change.
                if (!this.lastQuartile.equals(percentProgress)) {
                    this.lastQuartile = percentProgress;
                    switch (percentProgress) {
                        case "25":
                            AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoFirstQuartile, null, this.settings, "PlayerFragment");
                            break;
                        case "75":
                            AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoThirdQuartile, null, this.settings, "PlayerFragment");
                            break;
                        case "50":
                            AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoMidpoint, null, this.settings, "PlayerFragment");
                            break;
                        default:
                            // Quartile values do not update lastPercent, so after "25" the next
                            // "26" still counts as higher.
                            if (this.lastPercent < Integer.parseInt(percentProgress)) {
                                this.lastPercent = Integer.parseInt(percentProgress);
                                AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoProgressXX, percentProgress, this.settings, "PlayerFragment");
                            }
                    }
                }
            }
        } catch (NumberFormatException e) {
            // Both catches only log and report, so a failed tracking calculation never interrupts
            // playback.
            DevLog.log(false, "PlayerFragment", "checkDuration : NumberFormatException with current Campaign", DevLog.Level.LOG_DEV);
            ExceptionReporter.from(this.getActivity()).reportException(e, Thread.currentThread().getStackTrace(), this.campaign);
        } catch (Exception e) {
            DevLog.log(false, "PlayerFragment", "checkDuration : Exception with current Campaign", DevLog.Level.LOG_DEV);
            ExceptionReporter.from(this.getActivity()).reportException(e, Thread.currentThread().getStackTrace(), this.campaign);
        }

    }

    /**
     * Mirrors checkDuration but measures against getDuration() instead of getMaxDuration() and
     * sends the Guaranteed event types, with separate dedupe fields so the two series do not
     * interfere.
     */
    final void checkGuaranteedDuration(int currentProgress) {
        try {
            if (this.campaign != null) {
                // For example 7500 ms of a 10 s duration gives 75.0, formatted "75", which sends
                // AdVideoGuaranteedThirdQuartile.
                double progress = (double) currentProgress / (double) (this.campaign.getDuration() * 1000) * 100.0D;
                String percentProgress = this.percentFormat.format(progress);
                if (!this.lastGuaranteedQuartile.equals(percentProgress)) {
                    this.lastGuaranteedQuartile = percentProgress;
                    switch (percentProgress) {
                        case "25":
                            AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoGuaranteedFirstQuartile, null, this.settings, "PlayerFragment");
                            break;
                        case "50":
                            AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoGuaranteedMidpoint, null, this.settings, "PlayerFragment");
                            break;
                        case "75":
                            AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoGuaranteedThirdQuartile, null, this.settings, "PlayerFragment");
                            break;
                        default:
                            if (this.lastGuaranteedPercent < Integer.parseInt(percentProgress)) {
                                this.lastGuaranteedPercent = Integer.parseInt(percentProgress);
                                AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoGuaranteedProgressXX, percentProgress, this.settings, "PlayerFragment");
                            }
                    }
                }
            }
        } catch (NumberFormatException e) {
            DevLog.log(false, "PlayerFragment", "checkGuaranteedDuration : NumberFormatException with current Campaign", DevLog.Level.LOG_DEV);
            ExceptionReporter.from(this.getActivity()).reportException(e, Thread.currentThread().getStackTrace(), this.campaign);
        } catch (Exception e) {
            DevLog.log(false, "PlayerFragment", "checkGuaranteedDuration : Exception with current Campaign ", DevLog.Level.LOG_DEV);
            ExceptionReporter.from(this.getActivity()).reportException(e, Thread.currentThread().getStackTrace(), this.campaign);
        }

    }

    /**
     * Reports the landing view when app id and account key are available, stops the worker, stores
     * the current outcome, then hides the player and replaces the container content with
     * LandingFragment. The transaction is placed on the back stack as "landingFragment", so back
     * returns to the player.
     */
    private void openLanding() {
        if (this.settings != null && this.settings.getAppId() != null && SessionManager.getInstance() != null && SessionManager.getInstance().getAccount() != null && SessionManager.getInstance().getAccount().getKey() != null) {
            ErrorReporter.report(ErrorReporter.Category.VIEWLANDING, null, this.settings.getAppId(), null, null, SessionManager.getInstance().getAccount().getKey());
        }

        if (this.workerFragment != null) {
            this.workerFragment.deactivate();
        }

        // The outcome is stored before the transaction so it is already recorded even if the
        // commit throws and the caller falls back to handleResult.
        ResultStore.getInstance().setResult(this.result.toString());
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.vc__fade_in, R.animator.vc__fade_out);

        Fragment landingFragment = LandingFragment.newInstance(this.campaign, this.settings);
        replaceFragment(hideFragment(transaction, this), R.id.vc__container, landingFragment, "landingFragment").addToBackStack("landingFragment").commit();
        // AdVideoGuaranteedValidate is sent only after commit returns; if the transaction throws,
        // this event is not sent.
        AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoGuaranteedValidate, null, this.settings, "PlayerFragment");
    }

    /**
     * Marks the guaranteed part as finished, sends its final percentage and
     * AdVideoGuaranteedComplete, then swaps the timer and skip button for the continue layout.
     */
    final void onGuaranteedComplete(int currentProgress) {
        this.guaranteedComplete = true;
        if (this != null) {
            checkGuaranteedDuration(currentProgress);
        }

        AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoGuaranteedComplete, null, this.settings, "PlayerFragment");
        this.timeLeftText.setVisibility(View.GONE);
        this.skipButton.setVisibility(View.GONE);
        if (this.handler != null) {
            this.handler.removeCallbacks(this.progressRunnable);
        }

        // When the controls are hidden, the overlays and top text are made visible and faded in so
        // the continue layout does not appear alone.
        if (this.controlsHidden) {
            FrameLayout[] overlays = this.gradientOverlays;
            int count = this.gradientOverlays.length;

            int index;
            for (index = 0; index < count; ++index) {
                FrameLayout overlay = overlays[index];
                overlay.setVisibility(View.VISIBLE);
            }

            this.topText.setVisibility(View.VISIBLE);
            this.topText.startAnimation(this.fadeInAnimation);
            overlays = this.gradientOverlays;
            count = this.gradientOverlays.length;

            for (index = 0; index < count; ++index) {
                FrameLayout overlay = overlays[index];
                overlay.startAnimation(this.fadeInAnimation);
            }
        }

        this.continueLayout.setVisibility(View.VISIBLE);
        this.continueLayout.startAnimation(this.fadeInAnimation);
        if (this.handler != null) {
            // Rearms the auto-hide so the continue layout and overlays fade out again after the
            // delay.
            this.handler.postDelayed(this.progressRunnable, this.getHideDelay());
        }

        this.controlsHidden = false;
    }

    /**
     * Shows the play icon and returns what the worker's pauseIfPlaying reports, which the caller
     * can use to decide whether back was handled.
     */
    public boolean onWorkerBackPressed() {
        this.playPauseButton.setImageDrawable(pauseDrawable);
        return this.workerFragment.pauseIfPlaying();
    }

    /**
     * Switches to the playing icon and asks the worker to resume; without a worker there is
     * nothing to play, so the activity finishes with ERROR.
     */
    public void restartPlayback() {
        if (this.playPauseButton != null) {
            this.playPauseButton.setImageDrawable(this.playDrawable);
        }

        if (this.workerFragment != null) {
            this.workerFragment.resumeIfPaused();
        } else {
            Campaign.Outcome outcome = Campaign.Outcome.ERROR;
            if (this != null) {
                finishWithResult(outcome);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == this.skipButton.getId()) {
            if (this != null) {
                onUserCancel();
            }
        } else if (view.getId() == this.continueLayout.getId()) {
            if (this != null) {
                try {
                    openLanding();
                } catch (Exception e) {
                    if (this.getActivity() != null) {
                        ExceptionReporter.from(this.getActivity()).reportException(e, Thread.currentThread().getStackTrace(), this.campaign);
                    }

                    Campaign.Outcome outcome = Campaign.Outcome.OK;
                    if (this != null) {
                        handleResult(outcome);
                    }
                }
            }
        } else if (view.getId() == this.playPauseButton.getId()) {
            if (this.guaranteedComplete && this.playerEnded) {
                if (this != null) {
                    try {
                        openLanding();
                    } catch (Exception e) {
                        if (this.getActivity() != null) {
                            ExceptionReporter.from(this.getActivity()).reportException(e, Thread.currentThread().getStackTrace(), this.campaign);
                        }

                        Campaign.Outcome outcome = Campaign.Outcome.OK;
                        if (this != null) {
                            handleResult(outcome);
                        }
                    }
                }
            } else if (this.workerFragment != null) {
                // Before the end, the button only toggles the worker; the icon change arrives
                // later through onPlayerStateChanged.
                this.workerFragment.togglePlayback();
            }
        }

    }

    /**
     * Method which figures out if playerFragment view changed its
     * orientation during runtime. If it did, it asks the worker fragment
     * to refresh the video size.
     *
     * @param config {@link Configuration} object specifying runtime
     *               configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        if (this != null) {
            super.onConfigurationChanged(config);
        }

        // Only a real orientation change triggers refreshVideoSize; other configuration changes
        // leave the video size alone.
        if (config.orientation != this.orientation) {
            if (this.workerFragment != null) {
                this.workerFragment.refreshVideoSize();
            }

            this.orientation = config.orientation;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (this != null) {
            super.onCreate(savedInstanceState);
        }

        // A new instance starts with no saved state, so openLanding is allowed again.
        this.stateSaved = false;
        if (this.getArguments() != null) {
            this.campaign = (Campaign) this.getArguments().getSerializable("campaign");
            this.settings = (AppSettings) this.getArguments().getSerializable("settings");
            // The impression is tracked only on a fresh start; recreation after a configuration
            // change carries a saved state and is not counted again.
            if (savedInstanceState == null) {
                AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdImpression, null, this.settings, "PlayerFragment");
            }

            if (this.campaign != null && this.campaign.getTrackingUrl(Campaign.EventType.AdVideoVolumeUnmute) != null && this.campaign.getTrackingUrl(Campaign.EventType.AdVideoVolumeMute) != null) {
                this.volumeReceiver = new VolumeChangeReceiver(this.campaign, this.settings);
            }
        }

        // Reads the stored file's real length in milliseconds; if it is shorter than the maximum,
        // it becomes the duration. For example 14500 ms against a 30 s maximum gives 14, since
        // duration / 1000 is integer division before Math.ceil.
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            File videosDir = this.getActivity().getDir(CampaignImageLoader.Directory.vc_videos.toString(), Context.MODE_PRIVATE);
            File videoFile = new File(videosDir, campaign.getVideoFileName());
            metaRetriever.setDataSource(videoFile.getAbsolutePath());
            int duration = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (duration < this.campaign.getMaxDuration() * 1000) {
                this.campaign.setDuration((int) Math.ceil(duration / 1000));
            }
        } catch (Exception e) {
            DevLog.log(false, "PlayerFragment", "Retrieving video duration error : " + e.getMessage(), DevLog.Level.LOG_ERROR);
        } finally {
            // release runs on every path and has its own catch so a release failure cannot replace
            // the original result.
            try {
                metaRetriever.release();
            } catch (Exception e) {
                DevLog.log(false, "PlayerFragment", "Releasing retriever error : " + e.getMessage(), DevLog.Level.LOG_ERROR);
            }
        }

        // Caps the duration at the maximum when it is unknown or longer, so later comparisons of
        // duration against maxDuration hold.
        if (this.campaign != null && (this.campaign.isDurationUnknown() || this.campaign.getMaxDuration() < this.campaign.getDuration())) {
            this.campaign.clampDuration(this.campaign.getMaxDuration());
        }

        if (this.playerEnded && this != null) {
            try {
                openLanding();
            } catch (Exception e) {
                if (this.getActivity() != null) {
                    ExceptionReporter.from(this.getActivity()).reportException(e, Thread.currentThread().getStackTrace(), this.campaign);
                }

                Campaign.Outcome outcome = Campaign.Outcome.OK;
                if (this != null) {
                    handleResult(outcome);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores playerEnded from the saved state, binds the views and runs setupPlayer, then
        // looks for a stored video matching the campaign and connects the worker. Without a
        // campaign it reports a player error and returns no view.
        View layout = inflater.inflate(R.layout.vc__fragment_player, container, false);
        viewSetup:
        {
            if (savedInstanceState != null) {
                // Reads the flag written in onSaveInstanceState, so a recreated fragment knows the
                // video already ended.
                this.playerEnded = savedInstanceState.getBoolean("player_ended");
                if (this == null) {
                    this.setupPlayer();
                    break viewSetup;
                }
            }
            this.bindViews(layout);
            if (this != null) {
                this.setupPlayer();
            }
        }

        File videosDir = this.getActivity().getDir(CampaignImageLoader.Directory.vc_videos.name(), Context.MODE_PRIVATE);
        File[] savedVideos = videosDir.listFiles();
        if (this.campaign != null) {
            File[] videos = savedVideos;
            int count = savedVideos.length;

            for (int index = 0; index < count; ++index) {
                File video = videos[index];
                // Strips a trailing resolution suffix before comparing names, so "ad_480p.mp4" and
                // "ad_1080p.mp4" both reduce to "ad_" and any stored resolution of the same video
                // matches.
                if (video.getName().replaceAll("[0-9]{1,}p.mp4$", "").equals(this.campaign.getVideoFileName().replaceAll("[0-9]{1,}p.mp4$", ""))) {
                    FragmentManager fragmentManager = this.getActivity().getFragmentManager();
                    // Reusing the worker found by its tag keeps the existing player instance
                    // across view recreation instead of starting a second one.
                    this.workerFragment = (PlayerWorkerFragment) fragmentManager.findFragmentByTag("player_worker_fragment");
                    if (this.workerFragment == null) {
                        this.workerFragment = PlayerWorkerFragment.newInstance(video.getAbsolutePath(), this.campaign);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        addFragment(fragmentTransaction, this.workerFragment, "player_worker_fragment")
                                .commit();
                    }

                    if (this.workerFragment != null) {
                        // The listener is set on every match, including a reused worker, so
                        // callbacks reach this instance rather than a previous one.
                        this.workerFragment.setListener(this);
                    }
                }
            }

            // The root view must be focusable and focused to receive key events through onKey.
            layout.setFocusableInTouchMode(true);
            layout.requestFocus();
            layout.setOnKeyListener(this);
            this.orientation = this.getResources().getConfiguration().orientation;
        } else {
            this.onPlayerError();
            layout = null;
        }

        return layout;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key code 4 is the back key; it is consumed while the guaranteed part is complete or the
        // skip button is gone. Any other key is left to the default handling, and both down and up
        // events are matched because the action is not checked.
        return keyCode == 4 && (this.guaranteedComplete || this.skipButton.getVisibility() == View.GONE);
    }

    /**
     * Fragment lifecycle method. Unregisters volume options receiver
     * if exists.
     */
    @Override
    public void onPause() {
        if (this != null) {
            super.onPause();
        }

        if (this.volumeReceiver != null && this.getActivity() != null) {
            // Unregisters the receiver registered in onResume; the two calls stay paired across
            // each pause and resume.
            this.getActivity().unregisterReceiver(this.volumeReceiver);
        }

    }

    /**
     * Fragment lifecycle method. Registers volume options receiver if
     * it exists and opens the landing page if playback has already ended.
     */
    @Override
    public void onResume() {
        if (this != null) {
            super.onResume();
        }

        if (this.volumeReceiver != null) {
            IntentFilter volumeIntent = new IntentFilter();
            // Listens for the platform volume-change broadcast, which VolumeChangeReceiver handles
            // for mute and unmute tracking.
            addFilterAction(volumeIntent, "android.media.VOLUME_CHANGED_ACTION");
            if (this.getActivity() != null) {
                this.getActivity().registerReceiver(this.volumeReceiver, volumeIntent);
            }
        }

        this.stateSaved = false;
        // If the video ended while the fragment was in the background, the landing page is opened
        // when it returns.
        if (this.playerEnded && this != null) {
            try {
                openLanding();
            } catch (Exception e) {
                if (this.getActivity() != null) {
                    ExceptionReporter.from(this.getActivity()).reportException(e, Thread.currentThread().getStackTrace(), this.campaign);
                }

                Campaign.Outcome outcome = Campaign.Outcome.OK;
                if (this != null) {
                    handleResult(outcome);
                }
            }
        }

    }

    /**
     * Fragment lifecycle method. Stores playerEnded value to bundle
     * before persisted to storage.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before saving so onVideoComplete skips openLanding until onResume clears the flag.
        this.stateSaved = true;
        if (this != null) {
            super.onSaveInstanceState(outState);
        }

        // The key "player_ended" must match the one read in onCreateView.
        outState.putBoolean("player_ended", this.playerEnded);
    }

    @Override
    public void onPlayerError() {
        // Records ERROR, reports an error with the session id, device model, SDK level, campaign
        // name and video file when app id and account key are available, tracks AdError, removes
        // the campaign from the cache directory and finishes.
        this.result = Campaign.Outcome.ERROR;
        if (this.settings != null && this.settings.getAppId() != null && SessionManager.getInstance() != null && SessionManager.getInstance().getAccount() != null && SessionManager.getInstance().getAccount().getKey() != null) {
            ErrorReporter.report(ErrorReporter.Category.ERROR, ErrorReporter.Severity.Error, this.settings.getAppId(), "1505 : Player error", "PlayerFragment - " + (SessionManager.getInstance().getSessionId() != null ? SessionManager.getInstance().getSessionId() : "") + " - " + Build.MODEL + " - " + Build.VERSION.SDK_INT + " - " + this.campaign.getCampaignName() + " - " + this.campaign.getVideoFileName(), SessionManager.getInstance().getAccount().getKey());
        }

        AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdError, null, this.settings, "PlayerFragment");
        CampaignImageLoader.removeCampaign(ResultStore.getInstance().getCacheDirectory(), this.campaign);
        Campaign.Outcome outcome = this.result;
        if (this != null) {
            finishWithResult(outcome);
        }

    }

    /**
     * Triggers toggling controls method if player hasn't ended playback
     * already and passes current playback position to method.
     *
     * @param currentProgress current playback position(in milliseconds)
     */
    @Override
    public void onProgress(int currentProgress) {
        // Each call toggles the controls once; after the video has ended this does nothing.
        if (!this.playerEnded && this != null) {
            toggleControls(currentProgress);
        }

    }

    /**
     * A null outcome finishes with ERROR and any outcome other than OK finishes with that outcome.
     * OK stores the result and finishes only when the campaign has a redirect URL; otherwise
     * nothing happens and the activity stays open.
     */
    public void handleResult(Campaign.Outcome result) {
        if (result == null) {
            Campaign.Outcome outcome = Campaign.Outcome.ERROR;
            if (this != null) {
                finishWithResult(outcome);
            }
        } else if (result.equals(Campaign.Outcome.OK)) {
            if (this.campaign != null && this.campaign.getRedirectUrl() != null) {
                ResultStore.getInstance().setResult(result.toString());
                ResultStore.getInstance().setCallbackResult(result.toString());
                if (this.getActivity() != null) {
                    this.getActivity().finish();
                }
            }
        } else {
            finishWithResult(result);
        }

    }

    @Override
    public void onUserCancel() {
        // The cancel event is tracked first, then CANCEL is stored before the activity finishes so
        // the stored result reflects the skip.
        AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdUserCancel, null, this.settings, "PlayerFragment");
        this.result = Campaign.Outcome.CANCEL;
        ResultStore.getInstance().setResult(this.result.toString());
        this.getActivity().finish();
    }

    /**
     * Provides actions for tracking and player layout for finished video.
     * Depending on campaign state, it either presents the landing page
     * or presents the finished video layout.
     */
    @Override
    public void onVideoComplete() {
        // If the guaranteed part never finished, a position past the maximum is fed in: a 30 s
        // maximum gives 31000, which is beyond the duration because it is capped at the maximum.
        // The update still runs because playerEnded is only set below.
        if (!this.guaranteedComplete) {
            int currentProgress = ((this.campaign.getMaxDuration() + 1) * 1000);
            if (this != null) {
                this.onProgressUpdate(currentProgress);
            }

            if (this.getActivity() != null) {
                this.getActivity().runOnUiThread(new VideoCompleteRunnable(this));
            }
        }

        // Whichever branch follows, the fragment is now ended and AdVideoComplete is sent exactly
        // once per call.
        this.playerState = 2;
        this.playerEnded = true;
        AdEventTracker.track(SdkContext.current(), this.campaign, Campaign.EventType.AdVideoComplete, null, this.settings, "PlayerFragment");
        // Opens the landing page directly when the campaign asks for it and the state is not
        // saved; otherwise, or after saving, it shows the end layout, and onResume opens the
        // landing page later.
        if (this.campaign != null && this.campaign.isLandingOnComplete() && !this.stateSaved && this != null) {
            try {
                this.openLanding();
            } catch (Exception e) {
                if (this.getActivity() != null) {
                    ExceptionReporter.from(this.getActivity()).reportException(e, Thread.currentThread().getStackTrace(), this.campaign);
                }

                Campaign.Outcome outcome = Campaign.Outcome.OK;
                if (this != null) {
                    this.handleResult(outcome);
                }
            }
        } else {
            // End layout: timer, skip and play button are removed and only the top text, overlays
            // and continue layout remain.
            this.timeLeftText.setVisibility(View.GONE);
            this.skipButton.setVisibility(View.GONE);
            this.playPauseButton.setVisibility(View.GONE);
            if (this.controlsHidden) {
                FrameLayout[] overlays = this.gradientOverlays;
                int count = this.gradientOverlays.length;

                int index;
                for (index = 0; index < count; ++index) {
                    FrameLayout overlay = overlays[index];
                    overlay.setVisibility(View.VISIBLE);
                }

                this.topText.setVisibility(View.VISIBLE);
                this.topText.startAnimation(this.fadeInAnimation);
                overlays = this.gradientOverlays;
                count = this.gradientOverlays.length;

                for (index = 0; index < count; ++index) {
                    FrameLayout overlay = overlays[index];
                    overlay.startAnimation(this.fadeInAnimation);
                }
            }

            this.continueLayout.setVisibility(View.VISIBLE);
            this.continueLayout.startAnimation(this.fadeInAnimation);
            this.controlsHidden = false;
        }

        // Both branches end by cancelling the auto-hide so the end layout stays on screen.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.progressRunnable);
        }

    }

    /**
     * Posts the progress update to the UI thread, shows the skip button
     * once its offset is reached and checks the campaign duration quartiles.
     *
     * @param currentProgress current playback position(in milliseconds)
     */
    @Override
    public void onProgressUpdate(int currentProgress) {
        // Chooses one of three UI-thread tasks: positions within the duration, positions past it
        // before guaranteed completion, and positions past it afterwards. Once playback has ended
        // or there is no activity or campaign, no task is posted.
        if (this.getActivity() != null && this.campaign != null && !this.playerEnded) {
            if (currentProgress <= this.campaign.getDuration() * 1000) {
                this.getActivity().runOnUiThread(new ProgressUpdateRunnable(this, currentProgress));
            } else if (!this.guaranteedComplete) {
                this.getActivity().runOnUiThread(new ShowProgressRunnable(this, currentProgress));
            } else {
                this.getActivity().runOnUiThread(new GuaranteedProgressRunnable(this, currentProgress));
            }

            // Reveals the skip button once the position reaches the offset, for example an offset
            // of 5 s shows it from 5000 ms, while the controls are visible and the guaranteed part
            // is not complete.
            if (currentProgress >= this.campaign.getSkipOffset() * 1000 && !this.controlsHidden && !this.guaranteedComplete) {
                if (!this.campaign.isSkipHidden()) {
                    this.skipButton.setVisibility(View.VISIBLE);
                }

                this.controlsHidden = false;
                if (this == null) {
                    return;
                }
            }
        }

        // Percentage tracking runs on every call, even when no UI task was posted.
        this.checkDuration(currentProgress);
    }

    /**
     * A null outcome is stored as ERROR, so a result is always written before the activity is
     * asked to finish.
     */
    public void finishWithResult(Campaign.Outcome result) {
        if (result != null) {
            ResultStore.getInstance().setResult(result.toString());
        } else {
            ResultStore.getInstance().setResult(Campaign.Outcome.ERROR.toString());
        }

        if (this.getActivity() != null) {
            this.getActivity().finish();
        }

    }
}
