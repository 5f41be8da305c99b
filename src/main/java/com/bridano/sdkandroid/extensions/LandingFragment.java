/*
 * Shows the landing screen for a campaign ad. It reads the campaign and app settings from its
 * arguments, then fills the header text, a thumbnail scaled to screen width, a blurred copy of
 * that thumbnail as background, and the call-to-action and link views. A tap on the top area
 * records a back-to-game event, sets an OK result and closes the host activity. A tap on the
 * thumbnail, link or call-to-action picks a redirect URL, expands its placeholder tokens, records
 * the matching click event and hands the URL to openUrl, which opens either WebViewActivity or an
 * external viewer. The fragment must be built through newInstance so that onCreate finds its
 * arguments before onCreateView binds and fills the views.
 */
package com.bridano.sdkandroid.extensions;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.bridano.sdkandroid.core.AdEventTracker;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.CampaignImageLoader;
import com.bridano.sdkandroid.core.DevLog;
import com.bridano.sdkandroid.core.ErrorReporter;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.SdkManager;

import java.util.HashMap;

/**
 * Ad landing screen for a campaign.
 * Receives the campaign and app settings as objects in the arguments bundle.
 * Blurs the downloaded thumbnail as background with RenderScript (API Level 17).
 *
 */
public class LandingFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    /**
     * Its visibility decides in onKey whether the back key is consumed.
     */
    ImageView topImageView;

    private ImageView thumbnail;

    private ImageView blurredBackground;

    private TextView callToActionText;

    private TextView linkTextView;

    /**
     * Receives the header text chosen at the end of updateContent.
     */
    TextView topTextView;

    /**
     * The three clickable containers below share this fragment as listener, and onClick tells them
     * apart by view id.
     */
    private RelativeLayout callToAction;

    private RelativeLayout landingTop;

    private RelativeLayout landingLink;

    /**
     * Posted from updateContent after the campaign's hide delay.
     */
    private Runnable hideTask = new LandingHideRunnable(this);

    // Logged wrappers around Intent calls; each returns an empty object for a null intent

    public static Intent intentAddCategory(Intent p0, String p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addCategory(Ljava/lang/String;)Landroid/content/Intent;");
        if (p0 == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return p0.addCategory(p1);
    }

    public static Intent intentPutExtras(Intent p0, Bundle p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtras(Landroid/os/Bundle;)Landroid/content/Intent;");
        if (p0 == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return p0.putExtras(p1);
    }

    /**
     * openUrl treats a null result as no app being able to handle the intent and reports an error
     * instead of starting it.
     */
    public static ComponentName intentResolveActivity(Intent p0, PackageManager p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->resolveActivity(Landroid/content/pm/PackageManager;)Landroid/content/ComponentName;");
        if (p0 == null) {
            return (ComponentName) DexBridge.generateEmptyObject("Landroid/content/ComponentName;");
        }
        return p0.resolveActivity(p1);
    }

    public static Intent intentSetData(Intent p0, Uri p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
        if (p0 == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return p0.setData(p1);
    }

    /**
     * Returns a blurred ARGB_8888 copy of bmp, or null when bmp is null or the blur throws. On
     * success and on each caught failure the input bitmap is recycled, so the caller must not use
     * it afterwards.
     */
    @TargetApi(17)
    private Bitmap blurBitmap(Bitmap bmp) {
        Bitmap outBitmap = null;
        RenderScript rs = null;
        try {
            if (bmp != null) {
                // 25 is the largest radius that ScriptIntrinsicBlur accepts.
                float radius = 25.0F;

                rs = RenderScript.create(getActivity());
                // The intrinsic is created for U8_4 elements, four bytes per pixel, so the RGB_565
                // bitmap from updateContent is first copied to ARGB_8888.
                Bitmap mutableBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                Allocation input;
                // Shared script allocations need API 18; older devices fall back to the plain
                // overload.
                if (Build.VERSION.SDK_INT >= 18) {
                    input = Allocation.createFromBitmap(rs, mutableBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT | Allocation.USAGE_SHARED);
                } else {
                    input = Allocation.createFromBitmap(rs, mutableBitmap);
                }
                // The output allocation has the same type and size as the input, so the result can
                // be copied straight back into mutableBitmap.
                Allocation output = Allocation.createTyped(rs, input.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                script.setInput(input);
                script.setRadius(radius);
                script.forEach(output);
                // The blurred pixels overwrite mutableBitmap, which becomes the return value, and
                // the script and both allocations are released here.
                output.copyTo(mutableBitmap);
                script.destroy();
                input.destroy();
                output.destroy();
                outBitmap = mutableBitmap;
                bmp.recycle();
            }
        }catch (OutOfMemoryError e) {
            if(!bmp.isRecycled()) bmp.recycle();
            DevLog.log(false, "LandingFragment", "Error blurBitmap  OutOfMemoryError - " + e.getMessage(), DevLog.Level.LOG_DEV);
            outBitmap = null;
        }catch (Exception e) {
            if(!bmp.isRecycled()) bmp.recycle();
            DevLog.log(false, "LandingFragment", "Error blurBitmap - " + e.getMessage(), DevLog.Level.LOG_DEV);
            outBitmap = null;
        } finally {
            // The RenderScript context is released on both the success and the failure paths.
            if (rs != null) {
                rs.destroy();
            }
        }
        return outBitmap;
    }

    /**
     * Factory Static method replacing constructor.
     *
     * @param campaign the running campaign
     * @param settings current app settings object
     * @return Fragment instance
     */
    public static LandingFragment newInstance(Campaign campaign, AppSettings settings) {
        // The campaign and settings go in as Serializable arguments under "campaign" and
        // "settings", the keys onCreate reads back, so they survive fragment recreation.
        LandingFragment landingFragment = new LandingFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("campaign", campaign);
        arguments.putSerializable("settings", settings);
        if (landingFragment != null) landingFragment.setArguments(arguments);
        return landingFragment;
    }

    /**
     * Expands URL tokens through settings.replaceMacros, passing four values specific to this
     * screen plus the SDK manager, API level and device model. On a landscape device, for example,
     * "[CURRENTORIENTATION]" maps to "Landscape", and "[CURRENTPAGE]" always maps to "Landing". A
     * null or empty URL, or a missing campaign or settings, comes back unchanged. The method uses
     * getActivity(), so the fragment must be attached.
     */
    private String applyPlaceholders(String _url) {
        if(_url != null && !_url.isEmpty() && campaign != null && settings != null) {
            HashMap<String,Object> placeholders = new HashMap<String, Object>();
            placeholders.put("[CURRENTORIENTATION]", getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait");
            placeholders.put("[PLACEMENTCODE]", campaign.getPlacementCode());
            placeholders.put("[CAMPAIGNCODE]", campaign.getCampaignCode());
            placeholders.put("[CURRENTPAGE]", "Landing");
            _url = settings.replaceMacros(_url, placeholders, SdkManager.getInstance(), Build.VERSION.SDK_INT, Build.MODEL);
        }
        return _url;
    }

    /**
     * Fills the views from the campaign: thumbnail, blurred background,
     * links and header text.
     */
    private void updateContent() {
        // Loads the campaign thumbnail from the vc_thumbnails folder; when it is null, the
        // thumbnail and blurred background keep their layout state.
        Bitmap b0 = CampaignImageLoader.loadBitmap(getActivity(), campaign, CampaignImageLoader.Folder.vc_thumbnails.toString());
        if(b0 != null) { //Per il caso in cui non sia arrivata la thumbnail
            int width = b0.getWidth();
            int height = b0.getHeight();

            int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

            // The thumbnail is scaled to screen width with its aspect ratio kept: a 540x300 image
            // on a 1080-pixel screen gives ratioW 2.0 and ratioH 600, so b is 1080x600.
            float ratioW = screenWidth / (float) width;
            float ratioH = ratioW * height;

            Bitmap b = Bitmap.createScaledBitmap(b0, screenWidth, (int)ratioH, true);

            Bitmap blurredBitmap = null;
            // Blur
            if (b != null && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    // The RGB_565 copy goes to blurBitmap, which recycles it, while b stays alive
                    // for the thumbnail below.
                    Bitmap bImage = b.copy(Bitmap.Config.RGB_565 , true);
                    blurredBitmap = blurBitmap(bImage);
                    if (blurredBitmap != null) {
                        // The background gets a copy, so the blur output can be recycled right
                        // away; on OutOfMemoryError the background is simply left unset.
                        Bitmap resizedBitmap = Bitmap.createBitmap(blurredBitmap);
                        final BitmapDrawable d = new BitmapDrawable(getResources(), resizedBitmap);
                        blurredBackground.setImageDrawable(d);

                        blurredBitmap.recycle();
                    }
                }catch (OutOfMemoryError e) {
                    if(blurredBitmap != null && !blurredBitmap.isRecycled()) blurredBitmap.recycle();
                }
            }

            // The thumbnail is shown only when the campaign has a thumbnail URL. In that case it
            // becomes clickable and the call-to-action box is hidden, so the thumbnail takes its
            // place.
            if(campaign != null && campaign.getThumbnailUrl() != null && !campaign.getThumbnailUrl().isEmpty() && b != null) {
                Bitmap thumbnailBitmap = null;
                try {
                    thumbnailBitmap = b.copy(Bitmap.Config.ARGB_8888, true);
                    final BitmapDrawable _thumbnail = new BitmapDrawable(getResources(), Bitmap.createBitmap(thumbnailBitmap));
                    thumbnail.setImageDrawable(_thumbnail);

                    thumbnailBitmap.recycle();

                    thumbnail.setOnClickListener(this);

                    b.recycle();

                    callToAction.setVisibility(View.GONE);
                }catch (OutOfMemoryError e) {
                    if(thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) thumbnailBitmap.recycle();
                    if(!b.isRecycled()) b.recycle();
                }
            }else {
                // Without a thumbnail URL, both the thumbnail and the link row are removed.
                thumbnail.setVisibility(View.GONE);
                landingLink.setVisibility(View.GONE);
            }
        }

        // The call-to-action and link rows both need a non-empty redirect URL; otherwise both are
        // hidden.
        if(settings != null && campaign != null && campaign.getRedirectUrl() != null && !campaign.getRedirectUrl().isEmpty()) {
            if(campaign.getCallToActionText() != null && !campaign.getCallToActionText().isEmpty()) {
                // Both literal backslash-n sequences and real line breaks become spaces, so
                // "Play\nnow" is shown as "Play now".
                callToActionText.setText(campaign.getCallToActionText().replace("\\n", " ").replace("\n", " "));
                linkTextView.setText(campaign.getCallToActionText().replace("\\n", " ").replace("\n", " "));
            }else {
                // Falls back to the lead label from settings when the campaign has no
                // call-to-action text.
                callToActionText.setText(settings.getString("android_landing_lead_text"));
                linkTextView.setText(settings.getString("android_landing_lead_text"));
            }
            callToAction.setOnClickListener(this);
        }else {
            callToAction.setVisibility(View.GONE);
            landingLink.setVisibility(View.GONE);
        }

        // Only link mode 0 keeps the link row clickable; any other mode hides it even when a
        // redirect URL exists.
        if(campaign != null && campaign.getLinkMode() == 0) {
            landingLink.setOnClickListener(this);
        }else landingLink.setVisibility(View.GONE);

        // The top area is always clickable and acts as the back-to-game control in onClick.
        landingTop.setOnClickListener(this);

        final Handler handler = new Handler();
        // The hide delay is given in seconds and converted to milliseconds, so 3 becomes 3000;
        // without a campaign the task is posted with no delay.
        long hideDelay = (campaign != null) ? campaign.getHideDelay() * 1000 : 0L;
        handler.postDelayed(hideTask, hideDelay);

        // Header priority: the campaign's own header text with reward macros replaced, then a
        // label based on reward type, then the generic settings label, then a fixed English line.
        if(campaign != null && campaign.getHeaderText() != null) {
            String content = campaign.getHeaderText();

            // Each macro is replaced only when both the macro and its campaign value exist, so an
            // unmatched macro stays in the text.
            if(settings != null && settings.getRewardNameMacro() != null && campaign.getRewardName() != null)
                content = content.replace(settings.getRewardNameMacro(), campaign.getRewardName());

            if(settings != null && settings.getRewardAmountMacro() != null && campaign.getRewardAmount() != null)
                content = content.replace(settings.getRewardAmountMacro(), campaign.getRewardAmount());

            topTextView.setText(content);

        }else if(settings != null && campaign != null && campaign.getRewardType() != null && campaign.getRewardType().compareTo("ITEM") == 0) {
            // An item reward with amount "100" and name "coins" shows the item label followed by
            // "100 coins".
            topTextView.setText(String.format("%s %s %s", settings.getString("android_landing_label_header_item"), campaign.getRewardAmount(), campaign.getRewardName()));
        }else if(settings != null && campaign != null && campaign.getRewardType() != null && campaign.getRewardType().compareTo("ACCESS") == 0) {
            topTextView.setText(settings.getString("android_landing_label_header_access"));
        }else if(settings != null) {
            topTextView.setText(settings.getString("android_landing_label_header_unknown"));
        }else {
            topTextView.setText("Thank you for watching!");
        }
    }

    /**
     * Called on view creation. Link views to objects.
     *
     * @param view the landing container
     */
    private void bindViews(View view) {
        // Ids are resolved by name at run time; a name missing from the resources yields id 0 and
        // a null view.
        thumbnail = (ImageView) view.findViewById(getResources().getIdentifier("vc__thumbnail", "id", getActivity().getPackageName()));
        callToAction = (RelativeLayout) view.findViewById(getResources().getIdentifier("vc__call_to_action", "id", getActivity().getPackageName()));
        landingTop = (RelativeLayout) view.findViewById(getResources().getIdentifier("vc__landing_top", "id", getActivity().getPackageName()));
        topImageView = (ImageView) view.findViewById(getResources().getIdentifier("vc__landing_top_imageview", "id", getActivity().getPackageName()));
        blurredBackground = (ImageView) view.findViewById(getResources().getIdentifier("vc__blurred_background", "id", getActivity().getPackageName()));

        callToActionText = (TextView) view.findViewById(getResources().getIdentifier("vc__call_to_action_text", "id", getActivity().getPackageName()));
        landingLink = (RelativeLayout) view.findViewById(getResources().getIdentifier("vc__landing_link", "id", getActivity().getPackageName()));
        linkTextView = (TextView) view.findViewById(getResources().getIdentifier("vc__landing_link_textview", "id", getActivity().getPackageName()));
        topTextView = (TextView) view.findViewById(getResources().getIdentifier("vc__landing_top_textview", "id", getActivity().getPackageName()));

        TextViewStyler.apply(topTextView);
        TextViewStyler.apply(linkTextView);
    }

    /**
     * Decides where url opens. Unless external is set, a scheme that settings lists as a WebView
     * scheme goes to WebViewActivity with argument as extras; every other URL goes to an
     * ACTION_VIEW intent.
     */
    private void openUrl(String url, boolean external, Bundle argument) {
        if (url != null) {

            // Break the url if there is : in it
            boolean isWebViewLink = false;
            String[] splitUrl = url.split(":");
            if (external != true) {
                // Check whether the scheme opens in the WebView
                if (splitUrl.length > 0 && settings != null && settings.isWebViewScheme(splitUrl[0])) {
                    isWebViewLink = true;
                }
            }

            // Logic to open Intent
            // Open WebViewActivity
            if (isWebViewLink) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intentPutExtras(intent, argument);
                if (this != null) {
                    this.startActivity(intent);
                }
            } else {
                // Open externally
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The browsable category limits matches to activities that can be opened from a
                // browser link.
                intentAddCategory(intent, Intent.CATEGORY_BROWSABLE);
                intentSetData(intent, Uri.parse(url));

                // Checking resolution first avoids starting an intent that no installed app can
                // handle.
                if (intentResolveActivity(intent, getActivity().getPackageManager()) != null) {
                    if (this != null) {
                        this.startActivity(intent);
                    }
                } else {
                    // The 2508 report is sent only when the app id, campaign and session id are
                    // all available; otherwise the tap does nothing visible.
                    if(settings != null && settings.getAppId() != null && campaign != null && SdkManager.getInstance() != null && SdkManager.getInstance().getSession() != null && SdkManager.getInstance().getSession().getSessionId() != null) ErrorReporter.report(ErrorReporter.Type.ERROR, ErrorReporter.Severity.Error, settings.getAppId(), "2508 : URL not supported", "LandingFragment - " + url + " - " + campaign.toString(),  SdkManager.getInstance().getSession().getSessionId());
                }

            }
        }
    }

    /**
     * Handles clicks on the landing views: back to game, or open the campaign link.
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        // A tap on the top area counts as returning to the game, the same as onUserBackToGame.
        if(v.getId() == (landingTop.getId())) {
            AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdUserBackToGame, null, settings, "LandingFragment");
            SdkManager.getInstance().setResult(Campaign.Result.OK.toString());
            getActivity().finish();

        }else {
            String url = null;
            Campaign.TrackingEvent eventType = null;
            // The clicked view's id selects the redirect URL and the tracking event; a view with
            // no matching URL leaves url null.
            if(campaign != null && v.getId() == landingLink.getId()) {
                if (campaign.getRedirectUrl() != null && !campaign.getRedirectUrl().isEmpty()) {
                    url = applyPlaceholders(campaign.getRedirectUrl());
                    eventType = Campaign.TrackingEvent.AdLandingClickThruLink;
                }
            }else if(campaign != null && v.getId() == thumbnail.getId()) {
                // The thumbnail prefers its own redirect URL and falls back to the main one, and
                // both cases record the thumbnail click event.
                if(campaign.getThumbnailRedirectUrl() != null && !campaign.getThumbnailRedirectUrl().isEmpty()){
                    url = applyPlaceholders(campaign.getThumbnailRedirectUrl());
                    eventType = Campaign.TrackingEvent.AdLandingClickThruThumbnail;
                }else if(campaign.getRedirectUrl() != null && !campaign.getRedirectUrl().isEmpty()){
                    url = applyPlaceholders(campaign.getRedirectUrl());
                    eventType = Campaign.TrackingEvent.AdLandingClickThruThumbnail;
                }

            }else if (campaign != null && v.getId() == callToAction.getId()){
                if (campaign.getRedirectUrl() != null && !campaign.getRedirectUrl().isEmpty()){
                    url = applyPlaceholders(campaign.getRedirectUrl());
                    eventType = Campaign.TrackingEvent.AdLandingClickThruMainRedirect;
                }
            }

            //Apertura finale dell' Url, una volta convertito il placholder
            if(url != null && !url.isEmpty()) {
                AdEventTracker.trackEvent(SdkContext.getContext(), campaign, eventType, null, settings, "LandingFragment");
                Bundle argument = new Bundle();
                // These extras reach WebViewActivity when openUrl takes the WebView path.
                argument.putString("urlWebview", url);
                argument.putSerializable("settingsApp", settings);
                argument.putSerializable("campaign", campaign);


                // A campaign flagged for external redirect skips the WebView scheme check in
                // openUrl.
                boolean external = campaign.isExternalRedirect();
                if (this != null) {
                    this.openUrl(url, external, argument);
                }
            }
        }
    }

    /**
     * On Fragment creation.
     * Get campaign and app settings.
     *
     * @param savedInstanceState passed to super
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(this != null)
            super.onCreate(savedInstanceState);
        // Without arguments, campaign and settings keep whatever values they already had.
        if(getArguments() != null) {
            campaign = (Campaign) getArguments().getSerializable("campaign");
            settings = (AppSettings) getArguments().getSerializable("settings");
        }
    }

    /**
     * Inflates the landing view and loads content in views.
     *
     * @param inflater layout inflater
     * @param container parent view
     * @param savedInstanceState ignored
     *
     * @return landing view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View landingView = inflater.inflate(getResources().getIdentifier("vc__fragment_landing", "layout", getActivity().getPackageName()), container, false);

        // bindViews must run before updateContent, because updateContent writes into the bound
        // view fields.
        if (this != null) {
            bindViews(landingView);
            if(this != null)
                updateContent();
        }else updateContent();

        //Back button
        landingView.setFocusableInTouchMode(true);
        // Focus in touch mode lets the root view receive key events, so the back key reaches
        // onKey.
        landingView.requestFocus();
        landingView.setOnKeyListener(this);
        return landingView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key is swallowed while the top image is hidden; any other key, or back while it
        // is visible, falls through to default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && topImageView.getVisibility() != View.VISIBLE) {
            // Consume the back key while the top image is not visible
            return true;
        }
        return false;
    }

    /**
     * Return to game.
     *
     */
    @Override
    public void onUserBackToGame() {
        // Records the same event and result as a tap on the top area, then closes the host
        // activity.
        AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdUserBackToGame, null, settings, "LandingFragment");
        SdkManager.getInstance().setResult(Campaign.Result.OK.toString());
        getActivity().finish();
    }
}
