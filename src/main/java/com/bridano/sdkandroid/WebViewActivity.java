/*
 * Shows a campaign's web page full screen in a WebView under a toolbar, with a popup menu of the
 * campaign's custom actions plus optional share and open-in-browser entries. onCreate reads the
 * page URL, AppSettings, Campaign and an optional saved bundle from the launching intent.
 * showActionMenu builds the popup, and onMenuItemClick picks the chosen entry by matching its
 * title text, launching an intent and tracking an event for each choice. WebView state is saved
 * and restored when the activity is recreated. The system UI flags are set in onCreate and set
 * again whenever the window regains focus.
 */
package com.bridano.sdkandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bridano.sdkandroid.core.AdEventTracker;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.CampaignAction;
import com.bridano.sdkandroid.core.ErrorReporter;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.SdkProvider;

public class WebViewActivity extends Activity
        implements PopupMenu.OnMenuItemClickListener {

    Toolbar toolbar;
    CharSequence title;
    Campaign campaign;
    /**
     * Supplies the localized share and browser menu titles through getString, and the error key
     * used when an action URL cannot be opened.
     */
    AppSettings settingsApp;
    private WebView webView;

    // saved state of the play fragment
    private Bundle savedState = null;

    /**
     * The URL takes priority as the shared body; messageText is used only when urlParam is null.
     * From onMenuItemClick, messageText is "", so if neither a share URL nor a page URL exists the
     * body is empty.
     */
    public static void shareText(
            Context ctx, String subject, String urlParam, String titleText, String messageText) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        String shareBody = urlParam;

        if (shareBody == null) {
            shareBody = messageText;
        }

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        ctx.startActivity(Intent.createChooser(sharingIntent, titleText));
    }

    /**
     * Tracks the action-button click before building the menu. Ids and sort orders come from one
     * counter, so custom actions always sort ahead of share, which sorts ahead of browser. With
     * two actions, they get ids 1 and 2 (orders 100 and 200), share gets id 3 (order 300) and
     * browser gets id 4 (order 400). The ids are not used afterwards, because onMenuItemClick
     * matches items by title.
     */
    final void showActionMenu(View anchor) {
        AdEventTracker.track(SdkContext.getInstance(),
                campaign, Campaign.EventType.AdWebViewClickThruActionButton, null, settingsApp, "WebViewActivity");
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.setOnMenuItemClickListener(this);
        int order = 1;

        // A null or empty actions array adds no custom items, so the menu may hold only share and
        // browser, or nothing at all.
        if (campaign.getActions() != null && campaign.getActions().length > 0) {
            for (CampaignAction action : campaign.getActions()) {
                popup.getMenu().add(Menu.NONE, order, order * 100, action.getLabel());
                order++;
            }
        }

        if (campaign.hasShare()) {
            popup.getMenu().add(Menu.NONE, order,
                    order * 100, settingsApp.getString("android_webview_actionsheet_share"));
            order++;
        }

        // The counter is not advanced here because browser is always the last item added.
        if (campaign.hasBrowser()) {
            popup.getMenu().add(Menu.NONE, order, order * 100,
                    settingsApp.getString("android_webview_actionsheet_browser"));
        }

        popup.show();
    }

    @Override
    public void onBackPressed() {
        // When the launcher passed a "playfragment_state" bundle, it is handed back with RESULT_OK
        // so the caller can restore its play fragment.
        if (savedState != null) {
            Intent i = new Intent();
            i.putExtras(savedState);
            setResult(RESULT_OK, i);
            finish();
        }

        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        //-------------------------------------------------
        // Hide Android Navbar
        //-------------------------------------------------

        // Get Root view
        View decorView = getWindow().getDecorView();

        // Set Nav Bar Flags
        int flags = 0;

        // Is Jelly Bean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Flags are accumulated per API level: the fullscreen layout and status-bar hiding are
            // set first, then the navigation-hiding flags and the sticky immersive bit are added.
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;

            // Does the device have Hardware menu buttons
            if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                // The navigation bar flags are added only on devices without a permanent menu key.
                flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }

        // Is ICE CREAM
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Does the device have Hardware menu buttons
            if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                flags = flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }

        // Is KITKAT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky
            flags = flags + 4096;
        }

        // Do Hide and set immersive
        if (flags > 0) {
            // Set the flags
            decorView.setSystemUiVisibility(flags);
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.vc__activity_webview);

        // The activity finishes when it is started without extras.
        if (getIntent().getExtras() == null) {
            finish();
        }

        // Get data
        String urlWebview = getIntent().getStringExtra("urlWebview");
        // The intent extras are keyed "urlWebview", "settingsApp", "campaign" and
        // "playfragment_state"; the first three are needed for the page and the menu.
        settingsApp = (AppSettings) getIntent().getSerializableExtra("settingsApp");
        campaign = (Campaign) getIntent().getSerializableExtra("campaign");
        savedState = getIntent().getBundleExtra("playfragment_state");

        if (campaign == null || settingsApp == null) {
            finish();
        }

        webView = (WebView) findViewById(R.id.vc__webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the campaign page. Overview mode together with a wide viewport
        // scales the page to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // The URL is loaded only on a fresh start. On recreation, onRestoreInstanceState restores
        // the WebView's saved history instead, and a load here would replace it.
        if (savedInstanceState == null) {
            webView.loadUrl(urlWebview);
        }

        // Both clients receive this activity so they can call back into it.
        webView.setWebViewClient(new PageClient(this));
        webView.setWebChromeClient(new ChromeClient(this));

        // Set up the toolbar
        toolbar = (Toolbar) findViewById(R.id.vc__toolbar);
        // The empty title leaves only the back icon and the inflated menu visible in the toolbar.
        toolbar.setTitle("");

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);
        // Tints the back arrow white to match the white title colour.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        toolbar.inflateMenu(R.menu.vc__menu_web_view);
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Without a campaign or settings, no item can be matched, so the click is reported as not
        // handled.
        if (campaign == null || settingsApp == null) {
            return false;
        }

        String itemText = item.getTitle().toString();

        // Dispatch compares the title text against the settings strings first. A custom action
        // whose label equals the share or browser string is therefore handled as share or browser.
        if (itemText.equals(settingsApp.getString("android_webview_actionsheet_share"))) {
            // The campaign's share URL is used when set; otherwise the page currently shown in the
            // WebView is shared.
            WebViewActivity.shareText(this,
                    campaign.getTitle(),
                    (campaign.getShareUrl() != null) ? campaign.getShareUrl() : webView.getUrl(),
                    settingsApp.getString("android_webview_actionsheet_share"),
                    ""
            );

            AdEventTracker.track(SdkContext.getInstance(), campaign, Campaign.EventType.AdWebViewClickThruShareButton, null, settingsApp, "WebViewActivity");
            return true;

        } else if (itemText.equals(settingsApp.getString("android_webview_actionsheet_browser"))) {
            Intent i = new Intent(Intent.ACTION_VIEW);

            // Without a campaign browser URL, the page currently shown in the WebView is opened in
            // an external browser.
            if (campaign.getBrowserUrl() == null) {
                i.setData(Uri.parse(webView.getUrl()));
            } else {
                i.setData(Uri.parse(campaign.getBrowserUrl()));
            }

            startActivity(i);

            AdEventTracker.track(SdkContext.getInstance(),
                    campaign, Campaign.EventType.AdWebViewClickThruBrowserButton, null, settingsApp, "WebViewActivity");
            return true;

        } else {
            // The first action whose label equals the item title wins, so duplicate labels always
            // run the earliest action.
            for (CampaignAction action : campaign.getActions()) {
                if (itemText.equals(action.getLabel())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(action.getUrl()));

                    // resolveActivity checks that some app can handle the URI before startActivity
                    // is called. When none can, an error is reported, but only if an error key and
                    // a reporter id are both available.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        if (settingsApp.getErrorKey() != null
                                && SdkProvider.get() != null
                                && SdkProvider.get().getConfig() != null
                                && SdkProvider.get().getConfig().getReporterId() != null) {
                            ErrorReporter.report(ErrorReporter.Severity.ERROR,
                                    ErrorReporter.Type.Error, settingsApp.getErrorKey(),
                                    "2508 : URL not supported",
                                    "WebViewActivity - " + action.getUrl() + " - " + campaign.toString(),
                                    SdkProvider.get().getConfig().getReporterId());
                        }
                    }

                    // The custom-action event is tracked whether or not an activity was actually
                    // launched.
                    AdEventTracker.track(SdkContext.getInstance(),
                            campaign, Campaign.EventType.AdWebViewClickThruCustomActivity, null, settingsApp, "WebViewActivity");
                    return true;
                }
            }
        }

        // Reached when the title matches no entry.
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the WebView history written by onSaveInstanceState, which is why onCreate skips
        // loadUrl when there is saved state.
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sets the same fullscreen flags as onCreate each time the window regains focus, for
        // instance after the popup menu, the share chooser or another app closes.
        if (hasFocus) {

            //----------------------------------
            //
            //            IMMERSIVE MODE
            //
            //-------------------------------------
            // Get Root view
            View decorView = getWindow().getDecorView();

            // Set Nav Bar Flags
            int flags = 0;

            // Is Jelly Bean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;

                // Does the device have Hardware menu buttons
                if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                    flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
            }

            // Is ICE CREAM
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Does the device have Hardware menu buttons
                if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                    flags = flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
            }

            // Is KITKAT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Immersive sticky
                flags = flags + 4096;
            }

            // Do Hide and set immersive
            if (flags > 0) {
                // Set the flags
                decorView.setSystemUiVisibility(flags);
            }
        }
    }
}
