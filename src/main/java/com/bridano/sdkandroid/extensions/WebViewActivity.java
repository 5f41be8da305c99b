/*
 * Hosts a full-screen WebView that shows a campaign page, with an overflow menu offering campaign
 * actions, sharing and opening the page in a browser. onCreate reads the page URL, settings and
 * campaign from the launching intent, hides the system bars and loads the page. showOverflowMenu
 * builds the popup, and handleActionSheetItem maps a picked item back to its meaning by title,
 * starts the matching intent and records a tracking event. The campaign and settings fields are
 * set once in onCreate and read by every menu path. The static safe* helpers wrap Intent and
 * startActivity calls with a debug log and a null-intent check.
 */
package com.bridano.sdkandroid.extensions;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.CampaignAction;
import com.bridano.sdkandroid.core.ErrorReporter;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.AdEventTracker;

import java.io.Serializable;

public class WebViewActivity extends FragmentActivity {

    CharSequence pageTitle;
    Campaign campaign;
    AppSettings appSettings;
    private WebView webView;
    /**
     * Bundle passed in under "playfragment_state"; when present, a back press hands it back to the
     * caller as the RESULT_OK extras.
     */
    private Bundle playFragmentState = null;

    /**
     * Opens a chooser over a plain-text ACTION_SEND intent; when text is null, fallbackUrl becomes
     * the body instead.
     */
    public static void shareText(Context context, String subject, String text, String title, String fallbackUrl) {
        Intent share = new Intent(Intent.ACTION_SEND);
        safeSetType(share, "text/plain");
        safePutExtra(share, Intent.EXTRA_SUBJECT, subject);
        safePutExtra(share, Intent.EXTRA_TEXT, text != null ? text : fallbackUrl);
        safeStartActivity(context, safeCreateChooser(share, title));
    }

    /**
     * PopupMenu needs API 11. The action-button click is tracked before the menu is built, so the
     * event is sent even if the user then picks nothing.
     */
    @TargetApi(11)
    private void showOverflowMenu(View anchor) {
        AdEventTracker.trackEvent(SdkContext.getContext(), this.campaign, Campaign.TrackingEvent.AdWebViewClickThruActionButton, null, this.appSettings, "WebViewActivity");
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.setOnMenuItemClickListener(new OverflowMenuListener(this));

        // Ids start at 1 and the order is id times 100, so items keep their insertion order. For
        // example, two actions plus share and browser give ids 1, 2, 3, 4 with orders 100, 200,
        // 300, 400.
        int count = 1;
        if (campaign.getActions() != null && campaign.getActions().length > 0) {
            for (CampaignAction action : campaign.getActions()) {
                popup.getMenu().add(0, count, count * 100, action.getLabel());
                count++;
            }
        }

        // Share and browser entries take the next free id after the actions. Their titles come
        // from settings strings, which handleActionSheetItem compares against.
        if (campaign.canShare()) {
            popup.getMenu().add(0, count, count * 100, this.appSettings.getString("android_webview_actionsheet_share"));
            count++;
        }

        if (campaign.canOpenBrowser())
            popup.getMenu().add(0, count, count * 100, this.appSettings.getString("android_webview_actionsheet_browser"));

        popup.show();
    }

    @Override
    public void onBackPressed() {
        // When the caller passed a playfragment state, it is returned as the result extras and
        // finish is requested; super.onBackPressed still runs afterwards in both cases.
        if (this.playFragmentState != null) {
            Intent intent = new Intent();
            safePutExtras(intent, this.playFragmentState);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Hide nav bar
        View decorView = getWindow().getDecorView();

            // Flags are combined with += rather than |. Each flag is a distinct bit and is added
            // at most once, so the sum equals their bitwise OR.
            int uiOptionsHiding = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptionsHiding = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                // Navigation hiding is skipped on devices with a hardware menu key.
                if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                    uiOptionsHiding += View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                    uiOptionsHiding += View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptionsHiding += View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            // Below API 14 no flag is set, so the decor view is left as it is.
            if (uiOptionsHiding>0)
                decorView.setSystemUiVisibility(uiOptionsHiding);

        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().setTitle("");
            getActionBar().setDisplayShowHomeEnabled(false);
        }

        // An intent without extras ends the activity. finish only schedules the close, so the
        // reads below still run.
        if (safeGetExtras(getIntent()) == null)
            finish();

        // These key names must match the ones the launching code used when it filled the intent.
        String url = safeGetStringExtra(getIntent(), "urlWebview");
        this.appSettings = (AppSettings)safeGetSettingsExtra(getIntent(), "settingsApp");
        this.campaign = (Campaign)safeGetCampaignExtra(getIntent(), "campaign");
        this.playFragmentState = safeGetBundleExtra(getIntent(), "playfragment_state");

        // Both objects are needed by the menu handlers, so the activity is closed without them.
        if (this.campaign == null || this.appSettings == null)
            finish();

        // Create WebView
        this.webView = new WebView(this);

        // JavaScript, overview mode and a wide viewport let pages render zoomed out to the screen
        // width.
        final WebSettings ws = this.webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);

        // The URL is loaded only on a fresh start. On recreation, the page comes back through
        // onRestoreInstanceState instead.
        if (savedInstanceState == null)
            this.webView.loadUrl(url);

        // Both clients receive the activity, so their callbacks can reach it.
        this.webView.setWebViewClient(new WebPageClient(this));
        this.webView.setWebChromeClient(new WebChromeHandler(this));

        setContentView(this.webView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu resource is looked up by name in the host package at runtime. Returning true
        // keeps the menu enabled even when nothing was inflated.
        if (this.campaign.hasMenu()) {
            MenuInflater inflater = getMenuInflater();

            inflater.inflate(getResources().getIdentifier("vc__menu_web_view", "menu", getPackageName()), menu);
        }

        return true;
    }

    public boolean handleActionSheetItem(MenuItem item) {
        if (this.campaign != null && this.appSettings != null) {
            // Items are matched by title, not id. Share is checked first, then browser, then the
            // actions, so an action whose label equals one of those strings is never reached.
            String itemID = item.getTitle().toString();

            if (itemID.equals(this.appSettings.getString("android_webview_actionsheet_share"))) {
                // The share body prefers the campaign's share URL and falls back to the page
                // currently shown.
                shareText(this, this.campaign.getTitle(), this.campaign.getShareUrl()!=null?this.campaign.getShareUrl():this.webView.getUrl(), this.appSettings.getString("android_webview_actionsheet_share"), "");
                AdEventTracker.trackEvent(SdkContext.getContext(), this.campaign, Campaign.TrackingEvent.AdWebViewClickThruShareButton, null, this.appSettings, "WebViewActivity");
                return true;
            }
            if (itemID.equals(this.appSettings.getString("android_webview_actionsheet_browser")))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // A null campaign browser URL falls back to the WebView's current URL.
                if (this.campaign.getBrowserUrl() == null) {
                    safeSetData(intent, Uri.parse(this.webView.getUrl()));
                } else {
                    safeSetData(intent, Uri.parse(this.campaign.getBrowserUrl()));
                }

                safeStartActivityFromWebView(this, intent);

                AdEventTracker.trackEvent(SdkContext.getContext(), this.campaign, Campaign.TrackingEvent.AdWebViewClickThruBrowserButton, null, this.appSettings, "WebViewActivity");

                return true;
            }
            // The first action whose label equals the title wins when labels repeat.
            for (CampaignAction action : this.campaign.getActions()) {
                if (itemID.equals(action.getLabel())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    safeSetData(intent, Uri.parse(action.getUrl()));

                    // The activity is started only when some activity resolves the intent.
                    // Otherwise an error is reported, but only when a support URL and an SDK
                    // session id are both available; in every case the click is still tracked.
                    if (safeResolveActivity(intent, getPackageManager()) != null) {
                        safeStartActivityFromWebView(this, intent);
                    } else if (this.appSettings.getSupportUrl() != null && SdkSession.getInstance().getSessionId() != null) {
                        ErrorReporter.report(ErrorReporter.Type.ERROR, ErrorReporter.Severity.Error, this.appSettings.getSupportUrl(), "2508 : URL not supported", "WebViewActivity - " + action.getUrl() + " - " + this.campaign.toString(), SdkSession.getInstance().getSessionId());
                    }

                    AdEventTracker.trackEvent(SdkContext.getContext(), this.campaign, Campaign.TrackingEvent.AdWebViewClickThruCustomActivity, null, this.appSettings, "WebViewActivity");

                    return true;
                }
            }
        }
        // False is returned when the campaign or settings are missing, or when no title matched.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        final int itemId = item.getItemId();

        // The overflow item id is resolved by name at runtime. After the popup is shown, control
        // falls through to the superclass result.
        if (itemId == getResources().getIdentifier("action_overflow", "id", getPackageName())) {
            showOverflowMenu(findViewById(getResources().getIdentifier("action_overflow", "id", getPackageName())));
        }
        else if (itemId == android.R.id.home) {
            // The home/up item closes the activity and consumes the event.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate in the lifecycle, so webView is already built when its saved page
        // and history are restored.
        this.webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes WebView state into the same bundle that onRestoreInstanceState later reads with
        // restoreState.
        this.webView.saveState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // Reapplies the flags from onCreate each time the window regains focus, for example after
        // the popup closes, since the system can clear them while the window is unfocused.
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            int uiOptionsHiding = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptionsHiding = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                    uiOptionsHiding += View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                    uiOptionsHiding += View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptionsHiding += View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            if (uiOptionsHiding>0)
                decorView.setSystemUiVisibility(uiOptionsHiding);
        }
    }

    // Null-safe wrappers around Intent and startActivity calls, each logging the wrapped call

    public static void safeStartActivity(Context context, Intent intent) {
        // Each wrapper logs first; here a null intent returns without starting anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public static Intent safeCreateChooser(Intent intent, CharSequence charSequence) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->createChooser(Landroid/content/Intent;Ljava/lang/CharSequence;)Landroid/content/Intent;");
        if (intent == null) {
            // A null intent gets whatever DexBridge.generateEmptyObject builds for the Intent
            // type, instead of calling createChooser.
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return Intent.createChooser(intent, charSequence);
    }

    /**
     * Returns null when the extra is absent, which leaves playFragmentState null and makes back
     * press behave normally.
     */
    public static Bundle safeGetBundleExtra(Intent intent, String str) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getBundleExtra(Ljava/lang/String;)Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getBundleExtra(str);
    }

    /**
     * A null result from getExtras is what onCreate uses to finish early.
     */
    public static Bundle safeGetExtras(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }

    /**
     * Has the same body as safeGetSettingsExtra; the two names only separate the campaign and
     * settings reads.
     */
    public static Serializable safeGetCampaignExtra(Intent intent, String str) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getSerializableExtra(Ljava/lang/String;)Ljava/io/Serializable;");
        if (intent == null) {
            return (Serializable) DexBridge.generateEmptyObject("Ljava/io/Serializable;");
        }
        return intent.getSerializableExtra(str);
    }

    public static Serializable safeGetSettingsExtra(Intent intent, String str) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getSerializableExtra(Ljava/lang/String;)Ljava/io/Serializable;");
        if (intent == null) {
            return (Serializable) DexBridge.generateEmptyObject("Ljava/io/Serializable;");
        }
        return intent.getSerializableExtra(str);
    }

    /**
     * Returns null when the key is missing, and that value is then passed to loadUrl.
     */
    public static String safeGetStringExtra(Intent intent, String str) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getStringExtra(str);
    }

    public static Intent safePutExtra(Intent intent, String str, String str2) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(str, str2);
    }

    /**
     * The bundle's entries are merged into the intent's existing extras.
     */
    public static Intent safePutExtras(Intent intent, Bundle bundle) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtras(Landroid/os/Bundle;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtras(bundle);
    }

    /**
     * resolveActivity yields null when no installed activity handles the intent, which is the case
     * handleActionSheetItem reports as an error.
     */
    public static ComponentName safeResolveActivity(Intent intent, PackageManager packageManager) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->resolveActivity(Landroid/content/pm/PackageManager;)Landroid/content/ComponentName;");
        if (intent == null) {
            return (ComponentName) DexBridge.generateEmptyObject("Landroid/content/ComponentName;");
        }
        return intent.resolveActivity(packageManager);
    }

    /**
     * The URI passed in comes from Uri.parse over a campaign or page URL.
     */
    public static Intent safeSetData(Intent intent, Uri uri) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setData(uri);
    }

    public static Intent safeSetType(Intent intent, String str) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setType(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setType(str);
    }

    /**
     * Starts the intent from the given activity instance, so the new activity joins that
     * activity's task.
     */
    public static void safeStartActivityFromWebView(WebViewActivity webViewActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/bridano/sdkandroid/extensions/WebViewActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        webViewActivity.startActivity(intent);
    }
}
