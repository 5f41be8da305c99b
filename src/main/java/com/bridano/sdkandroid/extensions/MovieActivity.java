/*
 * Full-screen activity that hosts the ad player. On first creation it reads the campaign, the
 * settings and an optional enter-animation id from the intent extras. It then adds a
 * PlayerFragment under the tag and back-stack name "playerFragment". Back presses let the top
 * fragment react through handleBackPress before it is popped. Focus changes pause the player when
 * focus is lost and resume it when focus returns, but only if it was playing, and they reapply the
 * immersive system UI flags.
 */
package com.bridano.sdkandroid.extensions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;

public class MovieActivity extends Activity {
    /**
     * Set from pausePlayback() when focus is lost, so playback resumes on regained focus only if
     * it had been running. It is cleared once used.
     */
    private boolean resumeOnFocus = false;

    // Logs the call and skips the add when the fragment is null.
    public static FragmentTransaction safeAddFragment(FragmentTransaction transaction, int containerViewId,
            Fragment fragment, String tag) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->add(ILandroid/app/Fragment;Ljava/lang/String;)Landroid/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        // Returns the transaction so the caller can chain addToBackStack and commit.
        return transaction.add(containerViewId, fragment, tag);
    }

    // Logs the call and returns an empty bundle when the intent is null.
    public static Bundle safeGetExtras(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }

    @Override
    public void onBackPressed() {
        // When the back stack is empty, super is never called, so the back key neither finishes
        // nor leaves the activity.
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            // Back-stack names are used as fragment tags, which works because the player is added
            // with the same string for both.
            String tag = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
            // Assumes the top fragment extends BaseFragment; any other type would throw
            // ClassCastException here.
            BaseFragment currentFragment = (BaseFragment)getFragmentManager().findFragmentByTag(tag);
            if (currentFragment != null) {
                currentFragment.handleBackPress();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, animator and view ids are all looked up by name at run time, and getIdentifier
        // gives 0 when a name is not found.
        setContentView(getResources().getIdentifier("vc__activity_movie", "layout", getPackageName()));
        Campaign campaign = null;
        AppSettings settings = null;
        // -1 means no animation was supplied, and it matches the default passed to getInt below.
        int animationID = -1;

        Bundle extras = safeGetExtras(getIntent());
        if (extras != null) {
            campaign = (Campaign) extras.getSerializable("campaign");
            animationID = extras.getInt("animation", -1);
            settings = (AppSettings)extras.getSerializable("settings");
        }

        // Only on first creation: after a recreation the FragmentManager restores the fragment,
        // and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            PlayerFragment playerFragment = PlayerFragment.newInstance(campaign, settings);
            try {
                // Falls back to the vc__fade_in animator when no id was passed, when the context
                // or resources are missing, or when the lookup returns null or throws
                // NotFoundException.
                if (animationID == -1 || getApplicationContext() == null || getApplicationContext().getResources() == null || getApplicationContext().getResources().getAnimation(animationID) == null) {
                    animationID = getResources().getIdentifier("vc__fade_in", "animator", getPackageName());
                }
            } catch (Resources.NotFoundException e) {
                animationID = getResources().getIdentifier("vc__fade_in", "animator", getPackageName());
            }

            // The first argument animates the entering player and the second, vc__slide_out_left,
            // the exiting fragment.
            FragmentTransaction ft = getFragmentManager().beginTransaction().setCustomAnimations(animationID, getResources().getIdentifier("vc__slide_out_left", "animator", getPackageName()));
            safeAddFragment(ft, getResources().getIdentifier("vc__container", "id", getPackageName()), playerFragment, "playerFragment")
                .addToBackStack("playerFragment")
                .commit();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // The flags are separate bits, so adding them acts like a bitwise OR as long as none
            // is added twice. For example, API 19 or later with no hardware menu key adds six
            // flags.
            int newVis = 0;

            if (getFragmentManager().getBackStackEntryCount() > 0) {
                String tag = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
                if (resumeOnFocus && tag.equals("playerFragment")) {
                    PlayerFragment bf = (PlayerFragment) getFragmentManager().findFragmentByTag(tag);
                    if (bf != null) {
                        bf.resumePlayback();
                    }
                    resumeOnFocus = false;
                }
            }
            if (Build.VERSION.SDK_INT >= 14 && !ViewConfiguration.get(this).hasPermanentMenuKey()) {
                newVis += View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                newVis += View.SYSTEM_UI_FLAG_LAYOUT_STABLE + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN + View.SYSTEM_UI_FLAG_FULLSCREEN;

                if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                    newVis += View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
            }
            if (Build.VERSION.SDK_INT >= 19) {
                newVis += View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            // Stays 0 below API 14, and also below API 16 when a permanent menu key is present; in
            // those cases system UI visibility is left alone.
            if (newVis > 0) {
                getWindow().getDecorView().getRootView().setSystemUiVisibility(newVis);
            }
        } else {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                String tag = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
                BaseFragment bf = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
                if (tag.equals("playerFragment")) {
                    // Only when the player is on top: the cast assumes the "playerFragment" tag
                    // always belongs to a PlayerFragment.
                    resumeOnFocus = ((PlayerFragment)bf).pausePlayback();
                }
            }
        }

    }
}
