/*
 * Hosts a full-screen rewarded or interstitial video ad. checkEnv reads the launch extras, finds
 * the downloaded campaign and the reward controller for the unit, and picks the screen
 * orientation. loadVideoData then either attaches a preloaded template web view driven through the
 * JS bridge, or falls back through defaultLoad to native video and end-card views. Inner listeners
 * turn numbered player, playable and end-card events into reward-controller calls and into the
 * rewardGranted flag. release runs from finish() or from onDestroy when not yet finished; it
 * reports the outcome, sends the server reward when it applies, and drops the cached web view.
 */
package com.mintegral.msdk.reward.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.entity.p;
import com.mintegral.msdk.base.utils.h;
import com.mintegral.msdk.base.utils.l;
import com.mintegral.msdk.base.utils.q;
import com.mintegral.msdk.base.utils.t;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.video.js.activity.VideoWebViewActivity;
import com.mintegral.msdk.video.module.MintegralContainerView;
import com.mintegral.msdk.video.module.MintegralVideoView;
import com.mintegral.msdk.video.module.a.a.f;
import com.mintegral.msdk.video.module.a.a.m;
import com.mintegral.msdk.video.module.a.a.n;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.MintegralFilesBridge;
import com.safedk.android.utils.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频播放
 *
 */
public class MTGRewardVideoActivity extends VideoWebViewActivity {

    /**
     * Extra keys read by checkEnv, so a caller launching this activity must put its values under
     * these names.
     */
    public static final String INTENT_REWARD = "reward";
    public static final String INTENT_MUTE = "mute";
    public static final String INTENT_ISIV = "isIV";
    public static final String INTENT_USERID = "userId";
    public static final String INTENT_UNITID = "unitId";
    private String unitId; //广告位ID,用来请求广告
    private String userId;  //用来发送服务器奖励回调时的userID
    private com.mintegral.msdk.videocommon.b.c rewardInfo;//激励信息
    private CampaignEx campaign;//广告
    private com.mintegral.msdk.videocommon.e.c videoConfig;//广告配置信息
    private com.mintegral.msdk.videocommon.download.a downloadTask; //上下文下载管理的task封装
    private com.mintegral.msdk.reward.a.d rewardController; //激励的执行者
    /**
     * 2 is also the value checkEnv uses when the mute extra is absent; it is later passed to the
     * JS common module and to the native video view.
     */
    private int soundState = 2;//设置视频开始播放时候的声音状态
    /**
     * Set only by player event 17 and playable event 103; release reads it to report the result to
     * the controller and to decide whether the server reward is sent.
     */
    private boolean rewardGranted = false; //是否达成激励发放的条件
    /**
     * Set at the start of release, so onDestroyBody does not release a second time after finish()
     * already did.
     */
    private boolean finished = false; //表示本页面是否已经结束
    /**
     * Set in onPause and never cleared here, so every resume after the first pause sends the play
     * command.
     */
    private boolean paused = false; //表示页面是否已暂停,回来时需要手动调用play方法.
    View progressBar;//加载数据时候，用来展示进度条
    /**
     * Posted with a 250 ms delay by receiveSuccess and by playable event 100; release removes it
     * so it cannot run after teardown. The null check covers the case where initViews found no
     * progress bar.
     */
    private Runnable hideProgressRunnable = new Runnable() {

        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    public MTGRewardVideoActivity() {
        // The argument expression runs before the delegated constructor, so the first log line is
        // written before any superclass construction; stopMeasure then closes the timing started
        // in the private constructor.
        this(logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/reward/player/MTGRewardVideoActivity;-><init>()V");
    }

    /**
     * The parameter only gives this constructor a signature distinct from the public no-arg one,
     * which lets that one route through logConstruction.
     */
    private MTGRewardVideoActivity(StartTimeStats startTimeStats) {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/reward/player/MTGRewardVideoActivity;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/reward/player/MTGRewardVideoActivity;-><init>()V");
    }

    // 在委托构造之前记录日志
    private static StartTimeStats logConstruction() {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/reward/player/MTGRewardVideoActivity;-><init>()V");
        return StartTimeStats.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/reward/player/MTGRewardVideoActivity;->onCreate(Landroid/os/Bundle;)V");
        // With the SDK disabled, super.onCreate is still called, because Android requires it, and
        // the activity finishes at once without any ad setup.
        if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        // startMeasure and stopMeasure must be paired with the same signature string, so the
        // timing covers exactly onCreateBody.
        startTimeStats.startMeasure("com.mintegral.msdk",
                "Lcom/mintegral/msdk/reward/player/MTGRewardVideoActivity;->onCreate(Landroid/os/Bundle;)V");
        onCreateBody(savedInstanceState);
        startTimeStats.stopMeasure("Lcom/mintegral/msdk/reward/player/MTGRewardVideoActivity;->onCreate(Landroid/os/Bundle;)V");
    }

    public void onCreateBody(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int open = q.a(getApplicationContext(), "mintegral_reward_activity_open", "anim");
        int stay = q.a(getApplicationContext(), "mintegral_reward_activity_stay", "anim");
        // Both values must exceed 1 before they are used as animation resources; otherwise the
        // default window transition stays.
        if (open > 1 && stay > 1) {
            overridePendingTransition(open, stay);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // The pause command is inside try so that a missing JS video module is only logged and
        // does not crash the lifecycle callback.
        try {
            getJSVideoModule().videoOperate(2);
        } catch (Throwable e) {
            h.c("AbstractJSActivity", e.getMessage(), e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The play command is only sent after an earlier pause, so the first resume after
            // creation does not start playback itself.
            if (paused) {
                getJSVideoModule().videoOperate(1);
            }
            l.a(getWindow().getDecorView());
        } catch (Throwable e) {
            h.c("AbstractJSActivity", e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/reward/player/MTGRewardVideoActivity;->onDestroy()V");
        // With the SDK disabled, only the platform teardown runs; release is skipped.
        if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            super.onDestroy();
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.mintegral.msdk",
                "Lcom/mintegral/msdk/reward/player/MTGRewardVideoActivity;->onDestroy()V");
        onDestroyBody();
        startTimeStats.stopMeasure("Lcom/mintegral/msdk/reward/player/MTGRewardVideoActivity;->onDestroy()V");
    }

    public void onDestroyBody() {
        super.onDestroy();
        // finish() has normally already released; this catches destruction without finish(), such
        // as a system kill of the activity.
        if (!finished) {
            release();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DexBridge.isSDKEnabled("com.mintegral.msdk");
        DetectTouchUtils.activityOnTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // release runs after super.finish and sets finished, which keeps the later onDestroyBody
        // from releasing again.
        release();
    }

    @Override
    public boolean checkEnv(Intent intent) { // 读取参数，检查上下文运行环境
        unitId = getStringExtraSafely(intent, INTENT_UNITID);
        userId = getStringExtraSafely(intent, INTENT_USERID);
        // A missing mute extra keeps the default of 2; a null intent gives 0 through
        // getIntExtraSafely.
        soundState = getIntExtraSafely(intent, INTENT_MUTE, 2);
        mIsIV = getBooleanExtraSafely(intent, INTENT_ISIV, false);
        String reward = getStringExtraSafely(intent, INTENT_REWARD);
        boolean z = false;
        if (!TextUtils.isEmpty(unitId)) {
            com.mintegral.msdk.videocommon.e.b.a();
            videoConfig = com.mintegral.msdk.videocommon.e.b.a(com.mintegral.msdk.base.controller.a.d().k(), unitId);
            // If this unit has no config of its own, the shared default config is used, so
            // videoConfig is non-null for the later loadModuleDatas calls.
            if(videoConfig == null){
                videoConfig = com.mintegral.msdk.videocommon.e.b.d();
            }
            downloadTask = com.mintegral.msdk.videocommon.download.c.getInstance().a(unitId);// 获取广告数据
            if (downloadTask != null) {
                campaign = downloadTask.k();
                downloadTask.a(true);
                downloadTask.b(false);
            }

            rewardInfo = com.mintegral.msdk.videocommon.b.c.a(reward);
            // The controller stored for this unit is wrapped at the next step in a new controller
            // built with the config, and the error listener receives that wrapper.
            rewardController = com.mintegral.msdk.reward.b.a.b_3.get(unitId);
            if (downloadTask != null && campaign != null && rewardInfo != null) {
                rewardController = new com.mintegral.msdk.reward.c.b(videoConfig, rewardController);//激励控制器

                registerErrorListener(new com.mintegral.msdk.reward.c.d(rewardController));
                z = true;
                com.mintegral.msdk.videocommon.e.c config = this.videoConfig;
                // The campaign's template mode decides orientation first; only when that gives
                // neither 1 nor 2 (say 0, so applyOrientation returns false) does the config's
                // value apply.
                boolean orientationSet = false;
                if (this.campaign != null) {
                    com.mintegral.msdk.base.entity.CampaignEx.b templateMode = this.campaign.getRewardTemplateMode();
                    if (templateMode != null) {
                        orientationSet = this.applyOrientation(templateMode.b());
                    }
                }
                if (!orientationSet && config != null) {
                    this.applyOrientation(this.videoConfig.a());
                }
            }
        }
        return z;
    }


    @Override
    protected void loadVideoData() {
        // The JS factory gets the current web view, native views and campaign. The JS common
        // module is given the sound state, unit id, config and callback listener before the web
        // view is attached.
        registerJsFactory(new com.mintegral.msdk.video.js.a.c(this, this.windVaneWebView, this.mintegralVideoView, this.mintegralContainerView, this.getCampaignEx()));
        WindVaneWebView windVaneWebView = this.windVaneWebView;
        com.mintegral.msdk.videocommon.download.c.getInstance().a(true);//打开开关
        this.getJSCommon().a(this.soundState);
        this.getJSCommon().a(this.unitId);

        this.getJSCommon().a(this.videoConfig);
        this.getJSCommon().a(new JsCallbackListener());
        if (windVaneWebView != null) {
            ViewGroup viewGroup = (ViewGroup) this.findViewById(q.a(this.getApplicationContext(), "mintegral_video_templete_webview_parent", "id"));
            windVaneWebView.setApiManagerContext(this);
            // A child that already has a parent cannot be added again, since ViewGroup.addView
            // would throw IllegalStateException, so such a web view goes to the native fallback.
            if (windVaneWebView.getParent() != null) {
                this.defaultLoad(0, "preload template webview is null or load error");
            } else {
                // Only a web view whose object has the expected type gets readyStatus and the base
                // data load; in either case the view is then added to the parent.
                if (windVaneWebView.getObject() instanceof com.mintegral.msdk.video.js.b.h) {
                    int g = ((com.mintegral.msdk.video.js.b.h) windVaneWebView.getObject()).g();
                    this.getJSContainerModule().readyStatus(g);
                    super.loadVideoData();
                    ((com.mintegral.msdk.video.js.b.b) this.getJSCommon()).e.a();
                }

                // -1 is MATCH_PARENT, so the web view fills its parent in both dimensions.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
                if (windVaneWebView != null) {
                    viewGroup.addView(windVaneWebView, layoutParams);
                }
            }
        } else {
            // With no preloaded web view, the code goes straight to the native fallback with error
            // code 0.
            this.defaultLoad(0, "preload template webview is null or load error");
        }
    }

    @Override
    public void loadModuleDatas() {
        // Relies on checkEnv having returned true, because campaign and videoConfig are used here
        // without null checks.
        this.mintegralVideoView.setSoundState(this.soundState);
        this.mintegralVideoView.setCampaign(this.campaign);
        // getPlayUrl prefers the locally downloaded file over the remote URL.
        this.mintegralVideoView.setPlayURL(this.getPlayUrl());
        this.mintegralVideoView.setVideoSkipTime(this.videoConfig.e());
        this.mintegralVideoView.setBufferTimeout(getBufferTimeout());
        this.mintegralVideoView.setNotifyListener(new n(this.jsFactory, this.campaign, this.rewardInfo, this.downloadTask, this.unitId, this.videoConfig.g(), this.videoConfig.e(), new PlayerEventListener()));
        this.mintegralContainerView.setCampaign(this.campaign);
        this.mintegralContainerView.setUnitID(this.unitId);
        this.mintegralContainerView.setCloseDelayTime(this.videoConfig.k());
        this.mintegralContainerView.setVideoInteractiveType(this.videoConfig.i());
        this.mintegralContainerView.setEndscreenType(this.videoConfig.m());
        // When getPlayable_ads_without_video returns 2, only the playable view is shown and the
        // video view is never preloaded. Any other value preloads both views, with the end-card
        // listener on the container.
        if (this.campaign.getPlayable_ads_without_video() == 2) {
            this.mintegralContainerView.setNotifyListener(new com.mintegral.msdk.video.module.a.a.h(this.campaign, this.downloadTask, this.rewardInfo, this.unitId, new VideoEventListener()));
            this.mintegralContainerView.preLoadData();
            this.mintegralContainerView.showPlayableView();
        } else {
            this.mintegralContainerView.setNotifyListener(new com.mintegral.msdk.video.module.a.a.c(this.jsFactory, this.campaign, this.rewardInfo, this.downloadTask, this.unitId, new EndcardEventListener(this,this.campaign)));
            this.mintegralContainerView.preLoadData();
            this.mintegralVideoView.preLoadData();
        }

    }


    @Override
    public void receiveSuccess() {
        // Once the JS bridge is connected, the pending connect-timeout runnable is cancelled and
        // the progress bar is hidden 250 ms later.
        super.receiveSuccess();
        h.a("AbstractJSActivity", "receiveSuccess ,start hybrid");
        this.mHandler.removeCallbacks(this.jsbridgeConnectTimeout);
        this.mHandler.postDelayed(this.hideProgressRunnable, 250L);
    }

    @Override
    public void defaultLoad(int errorCode, String errorMsg) {
        super.defaultLoad(errorCode, errorMsg);
        h.a("AbstractJSActivity", "hybrid load error ,start defaultLoad,desc:" + errorMsg);
        // If the earlier load succeeded, native views take over. Otherwise the error is reported
        // and the activity closes, which triggers release.
        if (this.isLoadSuccess()) {
            if (this.campaign.getPlayable_ads_without_video() == 2) {
                this.mintegralContainerView.setCampaign(this.campaign);
                this.mintegralContainerView.setUnitID(this.unitId);
                this.mintegralContainerView.setCloseDelayTime(this.videoConfig.k());
                // This repeats the playable-only wiring from loadModuleDatas, because the JS path
                // may have failed before that wiring ran.
                this.mintegralContainerView.setNotifyListener(new com.mintegral.msdk.video.module.a.a.h(this.campaign, this.downloadTask, this.rewardInfo, this.unitId, new VideoEventListener()));
                this.mintegralContainerView.preLoadData();
                this.mintegralContainerView.showPlayableView();
            } else {
                this.reportError(errorCode, errorMsg);
                this.progressBar.setVisibility(View.GONE);
                // loadModuleDatas installs the JS-based listeners first. Both are then replaced by
                // variants that take both views, so the order of these calls matters.
                this.loadModuleDatas();
                this.mintegralVideoView.setNotifyListener(new m(this.mintegralVideoView, this.mintegralContainerView, this.campaign, this.rewardInfo, this.downloadTask, this.unitId, this.videoConfig.g(), this.videoConfig.e(), new PlayerEventListener()));
                this.mintegralVideoView.defaultShow();
                this.mintegralContainerView.setNotifyListener(new com.mintegral.msdk.video.module.a.a.b(this.mintegralVideoView, this.mintegralContainerView, this.campaign, this.rewardInfo, this.downloadTask, this.unitId, new EndcardEventListener(this,this.campaign)));
                this.mintegralContainerView.defaultShow();
            }

        } else {
            this.reportError(errorCode, errorMsg);
            // reportError runs before finish, while campaign and unitId are still available for
            // the report.
            this.finish();
        }
    }

    @Override
    public VideoWebViewActivity.a getH5Templete() {
        // This activity supplies no H5 template object.
        return null;
    }

    @Override
    public int getLayoutID() {
        return this.findLayout("mintegral_reward_activity_video_templete");
    }

    @Override
    public WindVaneWebView findWindVaneWebView() {
        try {
            com.mintegral.msdk.videocommon.a_2.a webViewHolder = com.mintegral.msdk.videocommon.a_2.a(this.campaign);
            // A cached web view is used only when its holder exists and b() is true. The
            // campaign's cache entry is then removed before the view is returned.
            if (webViewHolder != null && webViewHolder.b()) {
                com.mintegral.msdk.videocommon.a_2.c(this.campaign);
                return webViewHolder.a();
            }
        } catch (Exception e) {
            if (MIntegralConstans.DEBUG) {
                e.printStackTrace();
            }
        }
        // A null return makes loadVideoData fall back to defaultLoad.
        return null;
    }

    @Override
    public MintegralVideoView findMintegralVideoView() {
        return (MintegralVideoView) this.findViewById(this.findID("mintegral_video_templete_videoview"));
    }

    @Override
    public MintegralContainerView findMintegralContainerView() {
        return (MintegralContainerView) this.findViewById(this.findID("mintegral_video_templete_container"));
    }

    @Override
    public boolean initViews() {
        this.progressBar = this.findViewById(this.findID("mintegral_video_templete_progressbar"));
        // Setup fails when the layout has no progress bar.
        return progressBar != null;
    }

    @Override
    public CampaignEx getCampaignEx() {
        return this.campaign;
    }

    @Override
    public boolean canBackPress() {
        // With no container, back is always allowed.
        return this.mintegralContainerView == null || this.mintegralContainerView.canBackPress();
    }


    @Override
    public void onBackPressed() {
        // On a playable end card, back closes the activity only when the container allows it;
        // otherwise default back handling applies.
        if (this.mintegralContainerView != null && this.mintegralContainerView.endcardIsPlayable()) {
            if (this.canBackPress()) {
                this.finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void release() {
        // Each step runs in a fixed order inside one try, and any Throwable is logged. Because
        // finished is set first, a failure later on still keeps onDestroyBody from re-entering.
        try {
            this.finished = true;
            if (this.rewardController != null) {
                // The controller is always told whether the reward was earned, granted or not.
                this.rewardController.a(this.rewardGranted, this.rewardInfo);
            }
            this.mHandler.removeCallbacks(this.hideProgressRunnable);
            com.mintegral.msdk.reward.b.a.b();
            // Interstitial ads never send the server-side reward; rewarded ads send it only once
            // rewardGranted is true.
            if (!this.mIsIV && this.rewardGranted) {
                h.a("AbstractJSActivity", "sendToServerRewardInfo");
                com.mintegral.msdk.video.module.b.a.a(this.campaign, this.rewardInfo, this.unitId, this.userId);
            }
            com.mintegral.msdk.videocommon.a_2.c(this.campaign);
        } catch (Throwable e) {
            h.c("AbstractJSActivity", e.getMessage(), e);
        }
    }

    private void reportError(int errorCode, String errorMsg) {
        // Builds a report of type 2000037. For example, defaultLoad(0, "preload template webview
        // is null or load error") gives the description "code=0,desc=preload template webview is
        // null or load error". Template and campaign id stay empty when there is no campaign.
        try {
            p entity = new p();
            entity.l("2000037");
            entity.h("code=" + errorCode + ",desc=" + errorMsg);
            String templet = "";
            if (this.campaign != null && this.campaign.getRewardTemplateMode() != null) {
                templet = this.campaign.getRewardTemplateMode().d();
            }

            entity.g(templet);
            entity.j(this.unitId);
            entity.k(this.campaign != null ? this.campaign.getId() : "");
            // The network type is stored as a number and is also passed on, together with the
            // context, for a second field.
            int networkType = com.mintegral.msdk.base.utils.c.n(this.getApplicationContext());
            entity.a(networkType);
            entity.n(com.mintegral.msdk.base.utils.c.a(this.getApplicationContext(), networkType));
            com.mintegral.msdk.video.module.b.a.a(p.b(entity), this.unitId);
        } catch (Throwable e) {
            h.c("AbstractJSActivity", e.getMessage(), e);
        }
    }

    private String getPlayUrl() {
        // The remote encoded URL is the default. A null downloadTask throws inside try and is
        // caught, leaving that URL.
        String url = this.campaign.getVideoUrlEncode();
        try {
            // The local path is returned only when downloadTask.h() equals 5, the file name is
            // non-empty, and the file exists.
            if (this.downloadTask.h() == 5) {
                String fileName = this.downloadTask.c();
                if (!t.a(fileName) && MintegralFilesBridge.fileExists(new File(fileName))) {
                    return fileName;
                }
            }
        } catch (Throwable e) {
            h.c("AbstractJSActivity", e.getMessage(), e);
        }

        return url;
    }

    private boolean applyOrientation(int orientation) {
        try {
            // 1 requests SCREEN_ORIENTATION_PORTRAIT (1) and 2 requests
            // SCREEN_ORIENTATION_LANDSCAPE (0). Any other value returns false so the caller can
            // try the config's orientation.
            switch (orientation) {
                case 1:
                    this.setRequestedOrientation(1);
                    return true;
                case 2:
                    this.setRequestedOrientation(0);
                    return true;
            }
        } catch (Throwable e) {
            h.c("AbstractJSActivity", e.getMessage(), e);
        }

        return false;
    }

    private static int getBufferTimeout() {
        // Stays 5 when the common config is missing or when reading it throws. Otherwise the
        // config's i() value is cast to int, which drops any fraction.
        int buffetTimeout = 5;
        try {
            com.mintegral.msdk.videocommon.e.b.a();
            com.mintegral.msdk.videocommon.e.a configCommon = com.mintegral.msdk.videocommon.e.b.b();
            if (configCommon == null) {
                com.mintegral.msdk.videocommon.e.b.a();
                com.mintegral.msdk.videocommon.e.b.c();
            }

            if (configCommon != null) {
                buffetTimeout = (int) configCommon.i();
            } else {
                buffetTimeout = 5;
            }
            h.b("AbstractJSActivity", "MintegralBaseView buffetTimeout:" + buffetTimeout);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return buffetTimeout;
    }

    // 对Intent为null时的安全读取
    public static boolean getBooleanExtraSafely(Intent intent, String name, boolean defaultValue) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getBooleanExtra(Ljava/lang/String;Z)Z");
        // With a null intent nothing is read and false is returned. Otherwise Intent returns
        // defaultValue when the extra is missing.
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra(name, defaultValue);
    }

    public static int getIntExtraSafely(Intent intent, String name, int defaultValue) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getIntExtra(Ljava/lang/String;I)I");
        // A null intent gives 0 without reading anything; otherwise the missing-extra default
        // comes from defaultValue.
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra(name, defaultValue);
    }

    public static String getStringExtraSafely(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        // For a null intent the result comes from DexBridge.generateEmptyObject, not from the
        // intent. A non-null intent without the extra returns null, which the TextUtils.isEmpty
        // check in checkEnv handles.
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getStringExtra(name);
    }

    /**
     * Handles player events after the base class has seen them. 12 reports "play error", 10 calls
     * rewardController.a(), 16 calls the JS common d(), and 17 grants the reward. 2 and 11 do
     * nothing further here.
     */
    private final class PlayerEventListener extends f {
        private PlayerEventListener() {
            super();
        }

        @Override
        public final void a(int event, Object args) {
            super.a(event, args);
            switch (event) {
                case 2:
                case 11:
                case 12: {

                    if (event == 12) {
                        MTGRewardVideoActivity.this.rewardController.a("play error");
                    }
                    break;
                }
                case 10: {
                    MTGRewardVideoActivity.this.rewardController.a();
                    break;
                }
                case 16: {
                    getJSCommon().d();
                    break;
                }
                case 17: {
                    MTGRewardVideoActivity.this.rewardGranted = true;
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Handles playable-only events. 100 hides the progress bar after 250 ms and calls
     * rewardController.a(). 101 and 102 call the JS common d(). 103 grants the reward and then
     * calls d().
     */
    private final class VideoEventListener extends f {
        private VideoEventListener() {
            super();
        }

        @Override
        public final void a(int event, Object args) {
            super.a(event, args);
            switch (event) {
                case 100: {
                    MTGRewardVideoActivity.this.mHandler.postDelayed(MTGRewardVideoActivity.this.hideProgressRunnable, 250L);
                    MTGRewardVideoActivity.this.rewardController.a();
                    break;
                }
                case 101:
                case 102: {
                    getJSCommon().d();
                    break;
                }

                case 103: {
                    MTGRewardVideoActivity.this.rewardGranted = true;
                    getJSCommon().d();
                    break;
                }

                default:
                    break;
            }

        }
    }

    /**
     * Handles end-card events after the base handling. 106 and 113 call rewardController.b with
     * the unit id, the same call JsCallbackListener.b() makes.
     */
    private final class EndcardEventListener extends com.mintegral.msdk.video.module.a.a.a {
        public EndcardEventListener(Activity activity, CampaignEx campaign) {
            super(activity, campaign);
        }

        @Override
        public final void a(int event, Object args) {
            super.a(event, args);

            switch (event) {
                case 105: {
                    MTGRewardVideoActivity.this.getJSCommon().b(1, "");
                    break;
                }

                case 106:
                case 113: {
                    MTGRewardVideoActivity.this.rewardController.b(MTGRewardVideoActivity.this.unitId);
                    break;
                }

                case 108: {
                    // A new listener wrapping the JS common module and a fresh JsCallbackListener
                    // is installed before b(1, "") is called, so later callbacks go through it.
                    MTGRewardVideoActivity.this.getJSCommon().a(new com.mintegral.msdk.video.js.b.b.b_2(MTGRewardVideoActivity.this.getJSCommon(), new JsCallbackListener()));
                    MTGRewardVideoActivity.this.getJSCommon().b(1, "");
                    break;
                }

                default:
                    break;
            }
        }

    }

    /**
     * Links JS bridge callbacks to the activity. a() means a successful connection, error
     * callbacks fall back to defaultLoad, and redirection callbacks toggle the progress bar.
     */
    private final class JsCallbackListener extends com.mintegral.msdk.video.js.b.b.a {
        private JsCallbackListener() {
            super();
        }

        @Override
        public final void a() {
            super.a();
            MTGRewardVideoActivity.this.receiveSuccess();
        }

        @Override
        public final void onStartRedirection(Campaign campaign, String requestUrl) {
            super.onStartRedirection(campaign, requestUrl);
            // The progress bar changes only after a successful load. View visibility must be
            // changed on the UI thread, so the change is posted there.
            if (MTGRewardVideoActivity.this.isLoadSuccess()) {
                MTGRewardVideoActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        }

        @Override
        public final void onFinishRedirection(Campaign campaign, String url) {
            super.onFinishRedirection(campaign, url);
            if (MTGRewardVideoActivity.this.isLoadSuccess()) {
                MTGRewardVideoActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
            // The activity closes after a redirect only when the campaign is a CampaignEx,
            // getLinkType() is 3, getEndcard_click_result() is 2 and progress is exactly "1.0".
            // Given {"progress":"1.0"} it finishes; "0.5", or a missing key that yields "", leaves
            // it open.
            if (campaign != null) {
                if (campaign instanceof CampaignEx) {
                    try {
                        CampaignEx camp = (CampaignEx) campaign;
                        String str = MTGRewardVideoActivity.this.getJSVideoModule().getCurrentProgress();

                        JSONObject jb = new JSONObject(str);
                        String progress = jb.optString("progress", "");
                        if (camp.getLinkType() == 3
                                && camp.getEndcard_click_result() == 2
                                && progress.equals("1.0")) {
                            MTGRewardVideoActivity.this.finish();
                        }


                        Log.i("this is jindu--->", progress);

                    } catch (JSONException e) {
                        // Progress text that is not valid JSON is only printed, and the activity
                        // stays open.
                        e.printStackTrace();
                    }


                }
            }
        }

        @Override
        public final void onRedirectionFailed(Campaign campaign, String requestUrl) {
            super.onRedirectionFailed(campaign, requestUrl);
            if (MTGRewardVideoActivity.this.isLoadSuccess()) {
                MTGRewardVideoActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }

        }

        @Override
        public final void b() {
            super.b();
            // Gives the controller the same call as end-card events 106 and 113.
            MTGRewardVideoActivity.this.rewardController.b(MTGRewardVideoActivity.this.unitId);
        }

        @Override
        public final void a(int errorCode, String errorMsg) {
            super.a(errorCode, errorMsg);
            // A bridge error falls back to the native path, or closes the activity when the load
            // had not succeeded.
            MTGRewardVideoActivity.this.defaultLoad(errorCode, errorMsg);
        }

        @Override
        public final void c() {
            super.c();
            // Cancels the pending receiveRunnable on the handler; the null check guards against a
            // handler that was never set.
            if (MTGRewardVideoActivity.this.mHandler != null) {
                MTGRewardVideoActivity.this.mHandler.removeCallbacks(MTGRewardVideoActivity.this.receiveRunnable);
            }

        }
    }
}
