/*
 * Shows a landing screen for a campaign and turns the user's taps into tracked URL openings.
 * newInstance packs a Campaign and AppSettings into the arguments, onCreate restores them into the
 * inherited campaign and settingsApp fields, and onCreateView inflates the layout, binds the views
 * in findViews and then fills them in populateContent. populateContent builds a blurred background
 * and a thumbnail from the campaign image, chooses the lead and title texts and schedules
 * delayedRunnable. onClick maps the tapped view to a URL and a tracking event, expands
 * placeholders and passes the result to openClickUrl, which picks the in-app web view or an
 * external app. Tapping the top area, or onBackToGame, records the event, sets an OK result and
 * finishes the activity.
 */
package com.bridano.sdkandroid;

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
import android.view.Display;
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
import com.bridano.sdkandroid.core.SdkInstance;

import java.util.HashMap;

/**
 * The aim of this class is to show to the user a landing page and to a click 
 * to the correct url
 */
public class LandingFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    /**
     * onKey reads this view's visibility to decide whether the back key is swallowed.
     */
    ImageView landingTopImage;
    TextView titleText;

    private ImageView thumbnail;
    private RelativeLayout callToAction;
    private RelativeLayout landingTop;
    private ImageView blurredBackground;
    private TextView callToActionText;
    private RelativeLayout landingLink;
    private TextView linkText;
    /**
     * Posted by populateContent after the campaign's delay, so it runs once per created view.
     */
    private Runnable delayedRunnable = new LandingDelayedRunnable(LandingFragment.this);

    /**
     * Logs the call, then adds the category. A null intent yields DexBridge.generateEmptyObject's
     * Intent instead of a dereference.
     */
    public static Intent safedk_Intent_addCategory(Intent intent, String category) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addCategory(Ljava/lang/String;)Landroid/content/Intent;");
        if(intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addCategory(category);
    }

    /**
     * Logs the call, then copies the extras into the intent, with the same null-intent fallback.
     */
    public static Intent safedk_Intent_putExtras(Intent intent, Bundle extras) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtras(Landroid/os/Bundle;)Landroid/content/Intent;");
        if(intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtras(extras);
    }

    /**
     * Logs the call, then asks the PackageManager which activity would handle the intent.
     * openClickUrl treats a null result as "no handler".
     */
    public static ComponentName safedk_Intent_resolveActivity(Intent intent, PackageManager packageManager) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->resolveActivity(Landroid/content/pm/PackageManager;)Landroid/content/ComponentName;");
        if(intent == null) {
            return (ComponentName) DexBridge.generateEmptyObject("Landroid/content/ComponentName;");
        }
        return intent.resolveActivity(packageManager);
    }

    /**
     * Logs the call, then sets the intent's data URI, with the same null-intent fallback.
     */
    public static Intent safedk_Intent_setData(Intent intent, Uri data) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
        if(intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setData(data);
    }

    /**
     * Blurs a mutable ARGB_8888 copy of source with the RenderScript intrinsic blur and returns
     * that copy, or null when source is null or an error is caught. The source is recycled on
     * success and on a caught error, so callers must pass a bitmap they can give up. The
     * RenderScript context is released in the finally block on every path.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blurBitmap(Bitmap source) {
        // Note : This method work only for API level >= 17 (JELLY_BEAN_MR1)       
        Bitmap bitmap = null;
        if(source != null) {
            RenderScript mRs = null;
            try {
                mRs = RenderScript.create(getActivity());
                // The blur runs on 4-byte U8_4 pixels, which matches ARGB_8888. The copy is
                // mutable because the result is written back into it.
                bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                Allocation input;
                // From API 18 the allocation is created with script and shared usage and no mipmaps.
                // Older levels use the plain overload.
                if(Build.VERSION.SDK_INT >= 18) {
                    input = Allocation.createFromBitmap(mRs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT | Allocation.USAGE_SHARED);

                } else {
                    input = Allocation.createFromBitmap(mRs, bitmap);
                }
                // The blur reads from input and writes to a separate allocation of the same size
                // and format. output.copyTo then moves the pixels back into bitmap.
                Allocation output = Allocation.createTyped(mRs, input.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(mRs, Element.U8_4(mRs));
                script.setInput(input);
                script.setRadius(25f);    
                script.forEach(output);         
                output.copyTo(bitmap);
                input.destroy();
                output.destroy();
                script.destroy();
                // The caller hands in a throwaway copy, so recycling it frees that memory right
                // away.
                source.recycle();
            } catch (OutOfMemoryError e) {
                // Returning null tells populateContent to leave the background unset.
                if(source != null && !source.isRecycled()) {
                    source.recycle();
                }
                DevLog.log(false, "LandingFragment","Error blurBitmap  OutOfMemoryError - " + e.getMessage(), DevLog.Destination.LOG_DEV);
                return null; 
            } catch(Exception e) {
                if(source != null && !source.isRecycled()) {
                    source.recycle();
                }
                DevLog.log(false, "LandingFragment","Error blurBitmap - " + e.getMessage(), DevLog.Destination.LOG_DEV);
                return null;
            } finally {
                if(mRs != null) {
                    mRs.destroy();
                }
            }
        }          
        return bitmap;
    } 
    
    /**
     * Stores both objects as Serializable arguments, so onCreate can restore them when the system
     * recreates the fragment.
     */
    public static LandingFragment newInstance(Campaign c, AppSettings s) {
        LandingFragment fragment = null;
        fragment = new LandingFragment();
        Bundle args = new Bundle();  
        args.putSerializable("campaign", c); 
        args.putSerializable("settings", s);
        if (fragment != null) {
            fragment.setArguments(args);
        }
        return fragment; 
    }
    
    /**
     * Expands template tokens in a click URL. A null or empty URL, or a missing campaign or
     * settings, is returned unchanged. The substitution itself is done by
     * settingsApp.renderTemplate, which gets this map plus the SDK instance, the OS API level and
     * the device model.
     */
    private String applyPlaceholders(String url) {
        String resultUrl = url;
        if(url != null && !url.isEmpty() && campaign != null && settingsApp != null) {
            // Prepare placeholders
            HashMap<String, Object> placeholders = new HashMap<String, Object>();
            String currentOrientation = "Portrait";
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape
                currentOrientation = "Landscape";
            }
            placeholders.put("[CURRENTORIENTATION]", currentOrientation);
            placeholders.put("[PLACEMENTCODE]", campaign.getPlacementCode());
            placeholders.put("[CAMPAIGNCODE]", campaign.getCampaignCode());
            // This fragment always reports itself as the "Landing" page.
            placeholders.put("[CURRENTPAGE]", "Landing");
            resultUrl = settingsApp.renderTemplate(url, placeholders, SdkInstance.get() , Build.VERSION.SDK_INT , Build.MODEL);
        }
        return resultUrl;
    }


    /**
     * Loads the campaign thumbnail and scales it to the display width. When no image loads, the
     * background and thumbnail steps are skipped, but the link, delay and title steps still run.
     * findViews must have run first, because every view field is dereferenced here.
     */
    private void populateContent() {
        // Get image thumbnail => background image & call to action
        Bitmap originalBitmap = CampaignImageLoader.load(getActivity(), campaign, CampaignImageLoader.ImageType.vc_thumbnails.toString());

        Bitmap scaledBitmap = null;
        if(originalBitmap != null) {

            int orWidth = originalBitmap.getWidth();
            int orHeight = originalBitmap.getHeight();

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            // Keeps the aspect ratio. For example, a 400x300 image on a 1080-pixel-wide display
            // gives a height of (1080/400)*300 = 810.
            int height = (int)((width / (float)orWidth) * orHeight);
            scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);

            if(scaledBitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Bitmap blurredBitmap = null;
                try {
                    // Passes an RGB_565 copy because blurBitmap recycles whatever it receives, and
                    // scaledBitmap is still needed for the thumbnail below.
                    blurredBitmap = blurBitmap(scaledBitmap.copy(Bitmap.Config.RGB_565, true));
                    if(blurredBitmap != null) {                  
                        BitmapDrawable backgroundBitmapDrawable = new BitmapDrawable(getResources(), Bitmap.createBitmap(blurredBitmap));
                        blurredBackground.setImageDrawable(backgroundBitmapDrawable);
                        blurredBitmap.recycle();
                    }
                }catch (OutOfMemoryError e) {
                    if(blurredBitmap != null && !blurredBitmap.isRecycled()) {
                        blurredBitmap.recycle();
                    } 
                }
            }



            // The thumbnail appears only when the campaign has a thumbnail URL. It then becomes
            // the click target and the call-to-action block is hidden. Otherwise the thumbnail and
            // the landing link are hidden.
            if(campaign != null && campaign.getThumbnailImageUrl() != null && !campaign.getThumbnailImageUrl().isEmpty() && scaledBitmap != null) {
                Bitmap copyBitmap = null;
                try {
                    copyBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), Bitmap.createBitmap(copyBitmap));
                    thumbnail.setImageDrawable(bitmapDrawable);
                    copyBitmap.recycle();
                    // redirect click
                    thumbnail.setOnClickListener(this);

                    // scaledBitmap is no longer needed once its copy backs the drawable.
                    scaledBitmap.recycle();

                    callToAction.setVisibility(View.GONE);
                } catch (OutOfMemoryError e) {
                    if(copyBitmap != null && !copyBitmap.isRecycled()) {
                        copyBitmap.recycle();
                    }
                    if(scaledBitmap != null && !scaledBitmap.isRecycled()) {
                        scaledBitmap.recycle();
                    }
                }
            } else {
                thumbnail.setVisibility(View.GONE);
                landingLink.setVisibility(View.GONE);
            }
        }
        // Link
        if(settingsApp != null && campaign != null && campaign.getLandingUrl() != null && !campaign.getLandingUrl().isEmpty()) {
            if(campaign.getLeadText() != null && !campaign.getLeadText().isEmpty()) {
                // Turns both escaped "\n" sequences and real newlines into spaces, so the lead
                // text reads as one line in both views.
                callToActionText.setText(campaign.getLeadText().replace("\\n", " ").replace("\n", " "));
                linkText.setText(campaign.getLeadText().replace("\\n", " ").replace("\n", " "));
            } else {
                // With no campaign lead text, the shared setting "android_landing_lead_text" fills
                // both views.
                callToActionText.setText(settingsApp.getString("android_landing_lead_text"));
                linkText.setText(settingsApp.getString("android_landing_lead_text"));
            }			
            // redirect click
            callToAction.setOnClickListener(this);
        } else {
            callToAction.setVisibility(View.GONE);
            landingLink.setVisibility(View.GONE);
        }

        // Only link type 0 makes the landing link clickable. Any other type hides it, even if the
        // earlier step left it visible.
        if(campaign != null && campaign.getLinkType() == 0 ) {
            landingLink.setOnClickListener(this);
        } else {
            landingLink.setVisibility(View.GONE);
        }
        // back to game section
        landingTop.setOnClickListener(this);

        // Delay
        Handler handler = new Handler();
        // The campaign gives whole seconds. A delay of 3 posts the runnable after 3000 ms, and
        // with no campaign it is posted with no delay.
        long delayInMilliseconds = campaign != null ? campaign.getDelaySeconds() * 1000 : 0;
        handler.postDelayed(delayedRunnable, delayInMilliseconds);

        // A campaign title wins over the header labels. Each settings token in it is replaced by
        // the campaign's item name or item id, and only when both the token and the value are
        // non-null.
        if(campaign != null && campaign.getTitle() != null) {
            String title = campaign.getTitle();
            if(settingsApp != null && settingsApp.getItemNameToken() != null && campaign.getItemName() != null) {
                title = title.replace(settingsApp.getItemNameToken(), campaign.getItemName());
            }
            if(settingsApp != null && settingsApp.getItemIdToken() != null && campaign.getItemId() != null) {
                title = title.replace(settingsApp.getItemIdToken(), campaign.getItemId());
            }

            titleText.setText(title);
        } else {
            // Title
            if(settingsApp != null && campaign != null && campaign.getHeaderType() != null && campaign.getHeaderType().compareTo("ITEM") == 0) {
                String title = String.format("%s %s %s", settingsApp.getString("android_landing_label_header_item"), campaign.getItemId(), campaign.getItemName());
                titleText.setText(title);
            } else if(settingsApp != null && campaign != null && campaign.getHeaderType() != null && campaign.getHeaderType().compareTo("ACCESS") == 0) {
                final String title = settingsApp.getString("android_landing_label_header_access");
                titleText.setText(title);
            } else if(settingsApp != null) {
                final String title = settingsApp.getString("android_landing_label_header_unknown");
                titleText.setText(title);
            } else {
                String title = "Thank you for watching!"; // by default, if no value we use this text
                titleText.setText(title);
            }
        }
    }

    /**
     * Binds every view that populateContent and onClick use, and applies the shared font to the
     * title and link text.
     */
    private void findViews(View view) {
        thumbnail = (ImageView)view.findViewById(R.id.vc__thumbnail);
        callToAction = (RelativeLayout) view.findViewById(R.id.vc__call_to_action);
        landingTop=(RelativeLayout)view.findViewById(R.id.vc__landing_top);
        landingTopImage=(ImageView)view.findViewById(R.id.vc__landing_top_imageview);    
        blurredBackground=(ImageView)view.findViewById(R.id.vc__blurred_background);
        callToActionText = (TextView) view.findViewById(R.id.vc__call_to_action_text);
        landingLink = (RelativeLayout) view.findViewById(R.id.vc__landing_link);		
        linkText = (TextView) view.findViewById(R.id.vc__landing_link_textview);   
        titleText=(TextView)view.findViewById(R.id.vc__landing_top_textview); 

        //INIT FONT
        FontHelper.applyFont(titleText);       
        FontHelper.applyFont(linkText);  
    }

    /**
     * A non-external URL whose scheme settings marks as in-app opens WebViewActivity with args.
     * Every other URL goes to any app that accepts a browsable ACTION_VIEW. A null URL does
     * nothing.
     */
    private void openClickUrl(String url, boolean isExternal, Bundle args) {
        if(url != null) {
            String urlSplitted[] = url.split(":");
            if(!isExternal && urlSplitted.length > 0 && settingsApp != null && settingsApp.isInAppScheme(urlSplitted[0])) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                safedk_Intent_putExtras(intent, args);
                if(LandingFragment.this != null) {
                    startActivity(intent);
                }
            } else {
                 Intent intent = new Intent(Intent.ACTION_VIEW);
                 safedk_Intent_addCategory(intent, Intent.CATEGORY_BROWSABLE);
                 safedk_Intent_setData(intent, Uri.parse(url));
                 PackageManager packageManager = getActivity().getPackageManager();
                 // A null result means no installed app can open this URL, so nothing starts and
                 // error 2508 is reported.
                 if (safedk_Intent_resolveActivity(intent, packageManager) != null) {
                     // Open external browser
                     if(LandingFragment.this != null) {
                         LandingFragment.this.startActivity(intent);
                     }
                 } else {
                     // error
                     if(settingsApp != null && settingsApp.getPlacementCode() != null && campaign != null && SdkInstance.get() != null && SdkInstance.get().getConfig() != null && SdkInstance.get().getConfig().getLogId() != null) {
                         ErrorReporter.report(ErrorReporter.Level.ERROR, ErrorReporter.Category.Error, settingsApp.getPlacementCode(), "2508 : URL not supported", "LandingFragment - " + url + " - " + campaign.toString(), SdkInstance.get().getConfig().getLogId());
                     }
                 }
            }
        }
    }

    //==============================================================================================
    // Callback
    //==============================================================================================
    @Override
    public void onClick(View v) {
        // url and clickEvent stay null unless the tapped view has a usable URL. In that case
        // nothing is tracked or opened.
        String url = null;
        Campaign.TrackingEvent clickEvent = null;
        // The top area is checked first. It ends the screen without needing a campaign.
        if(v.getId() == landingTop.getId()) {
            AdEventTracker.track(SdkContext.get(), campaign, Campaign.TrackingEvent.AdUserBackToGame, null, settingsApp, "LandingFragment");
            SdkInstance.get().setResult(Campaign.ResultCode.OK.toString());
            getActivity().finish();
        } else if(campaign != null && v.getId() == landingLink.getId()) {
            if(campaign.getLandingUrl() != null && !campaign.getLandingUrl().isEmpty()) {
                url = applyPlaceholders(campaign.getLandingUrl());
                clickEvent = Campaign.TrackingEvent.AdLandingClickThruLink;
            }
        } else if(campaign != null && v.getId() == thumbnail.getId()) {
            // The thumbnail prefers its own click URL and falls back to the landing URL. Both
            // cases are tracked as a thumbnail click.
            if(campaign.getThumbnailClickUrl() != null && !campaign.getThumbnailClickUrl().isEmpty()) {
                url = applyPlaceholders(campaign.getThumbnailClickUrl());
                clickEvent = Campaign.TrackingEvent.AdLandingClickThruThumbnail;
            } else if(campaign.getLandingUrl() != null && !campaign.getLandingUrl().isEmpty()) {
                url = applyPlaceholders(campaign.getLandingUrl());
                clickEvent = Campaign.TrackingEvent.AdLandingClickThruThumbnail;
            }            
        } else if(campaign != null && v.getId() == callToAction.getId()) {
            if(campaign.getLandingUrl() != null  && !campaign.getLandingUrl().isEmpty()) {
                url = applyPlaceholders(campaign.getLandingUrl());
                clickEvent = Campaign.TrackingEvent.AdLandingClickThruMainRedirect;
            }
        }
        // Tracks the click before opening it. args carries the URL, the settings and the campaign
        // under the keys that WebViewActivity reads.
        if(url != null && !url.isEmpty()) {      
            AdEventTracker.track(SdkContext.get(), campaign, clickEvent, null, settingsApp, "LandingFragment");
            Bundle args = new Bundle();
            args.putString("urlWebview", url);
            args.putSerializable("settingsApp", settingsApp);
            args.putSerializable("campaign", campaign); 
            // An external campaign always skips the in-app web view, whatever its scheme.
            boolean isExternal = campaign.isExternal();
            if(LandingFragment.this != null) {
                openClickUrl(url, isExternal, args);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(LandingFragment.this != null) {
            super.onCreate(savedInstanceState);
        }
        // Reads the objects stored by newInstance. Without arguments, campaign and settingsApp are
        // left unset, and later code checks them for null.
        if (getArguments() != null) {
            campaign = (Campaign)getArguments().getSerializable("campaign");
            settingsApp = (AppSettings)getArguments().getSerializable("settings");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vc__fragment_landing, container, false);
        if(LandingFragment.this != null) {
            findViews(view);
            if(LandingFragment.this != null) {
                populateContent();
            }
        } else {
            populateContent();
        }
        // The root view takes focus so that key events, the back key among them, reach onKey.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        return view;
    }

    @Override 
    public boolean onKey(View v, int keyCode, KeyEvent event) { 
        boolean handled = false; 
        // BACK button is pressed
        if (keyCode == KeyEvent.KEYCODE_BACK && landingTopImage.getVisibility() != View.VISIBLE) {
            handled = true; 
        } 
        return handled; 
    }

    @Override
    public void onBackToGame() {
        AdEventTracker.track(SdkContext.get(), campaign, Campaign.TrackingEvent.AdUserBackToGame, null, settingsApp, "LandingFragment");
        SdkInstance.get().setResult(Campaign.ResultCode.OK.toString());
        getActivity().finish();
    }   
}
