package com.bridano.sdkandroid;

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
	
	 private boolean resumeOnFocus = false; 

    // Adds the fragment only when it is not null
    public static FragmentTransaction safeAddFragment(FragmentTransaction transaction,
            int containerId, Fragment fragment, String tag) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->add(ILandroid/app/Fragment;Ljava/lang/String;)Landroid/app/FragmentTransaction;");
        if (fragment == null) {
            return transaction;
        }
        return transaction.add(containerId, fragment, tag);
    }

    // Returns an empty bundle when there is no intent
    public static Bundle safeGetExtras(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        // A null intent returns an empty bundle, but an intent without extras still returns null,
        // so callers must check for null.
        return intent.getExtras();
    }

    @Override
    public void onBackPressed() {
    	// With an empty back stack, the press is swallowed and the activity stays open.
    	if (getFragmentManager().getBackStackEntryCount() == 0)
    		return;
    	
    	String fragmentName = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount()-1).getName();
    	
  	    // The top back stack entry name doubles as the fragment tag; the cast assumes every
  	    // fragment added here is a BaseFragment.
  	    BaseFragment bf = (BaseFragment) getFragmentManager().findFragmentByTag( fragmentName );
		
		if (bf != null)
			  bf.onUserCancel();
		
		// onUserCancel runs before the default handling pops the entry, so the fragment is still
		// attached when it reacts.
		super.onBackPressed(); 
	}

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vc__activity_movie);

        // Retrieve the parameters for the campaign and the user preferences passed as optional field
        Intent intent = getIntent();
        Campaign campaign = null;
        int animation = -1;
        AppSettings settings = null;

        Bundle extras =  safeGetExtras(intent);
        // Every extra is optional; campaign and settings may stay null and animation stays -1 when
        // absent.
        if(extras != null) {
            campaign = (Campaign)extras.getSerializable("campaign");
            animation = extras.getInt("animation", -1);
            settings = (AppSettings)extras.getSerializable("settings");
        }
        
        // After a recreation the fragment manager restores the player fragment, so it is only
        // added on a fresh start.
        if (savedInstanceState == null) {

            PlayerFragment playerFragment = PlayerFragment.newInstance(campaign,settings);

            // Check if the animation resource is valid
            if (animation == -1) {
                animation = R.animator.vc__fade_in;
            }
            else {
	            // A caller-supplied animation id that fails to resolve falls back to the default
	            // fade-in instead of crashing the transaction.
	            try {
	            	if ((getApplicationContext() == null) ||
	            			(getApplicationContext().getResources() == null) ||
	            			(getApplicationContext().getResources().getAnimation(animation) == null)) {
	            		animation = R.animator.vc__fade_in;
	                }
            	}
            	catch (Resources.NotFoundException e) {
            		animation = R.animator.vc__fade_in;
            	}
            }
            
            // define the animation to display the player
            safeAddFragment(getFragmentManager().beginTransaction()
                    .setCustomAnimations(animation, R.animator.vc__slide_out_left), R.id.vc__container, playerFragment, "playerFragment")
                    .addToBackStack("playerFragment").commit();
        }
    }
 
    public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);

	    if (hasFocus) {        
			if (getFragmentManager().getBackStackEntryCount() > 0) {
	    		String fragmentName = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount()-1).getName();
	    		
	    		// Playback restarts only when losing focus earlier reported that the player was
	    		// paused by that loss.
	    		if (resumeOnFocus && fragmentName.equals("playerFragment")) {
	    			PlayerFragment pf = (PlayerFragment) getFragmentManager().findFragmentByTag(fragmentName);
	        		if (pf != null)
	        			pf.restartPlayback();
	    			resumeOnFocus = false;
	    		}
	    	}

		    // The flags are distinct bits, so adding them equals OR-ing them; zero means nothing
		    // applies on this API level.
		    int newUiOptions = 0;
		    
		    // Navigation bar hiding:  Backwards compatible to ICS. 
		    if (Build.VERSION.SDK_INT >= 14) {
		        // Devices with a hardware menu key keep their navigation bar, so hiding it is
		        // skipped there.
		        if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
		            newUiOptions += View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // The navigation bar is automatically shown when the user touches the screen, or when an action requests the visibility of the navigation controls, and remains visible until there is no interaction for several seconds. 
		        }		    
		    }
		    
		    // Fullscreen layout: JellyBean and above
		    if (Build.VERSION.SDK_INT >= 16) {
		        newUiOptions += View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		        newUiOptions += View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		        newUiOptions += View.SYSTEM_UI_FLAG_FULLSCREEN;  // The status bar is hidden, so that your app can use the screen space. 
		        if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
		        	newUiOptions += View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		        }
		    }
		    
		    // Sticky immersive mode: KitKat and above
		    if (Build.VERSION.SDK_INT >= 19) {
		        newUiOptions += View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		    }

		    // Immersive flags are reapplied on every focus gain because the system clears them
		    // when the user interacts or a dialog appears.
		    if (newUiOptions > 0)
		    	getWindow().getDecorView().getRootView()
		        	.setSystemUiVisibility(newUiOptions);
	    }
	    else {
	    	if (getFragmentManager().getBackStackEntryCount() > 0) {
	    		String fragmentName = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount()-1).getName();
	    		BaseFragment bf = (BaseFragment) getFragmentManager().findFragmentByTag(fragmentName);
	    		if(fragmentName.equals("playerFragment")) {
				      // The cast assumes the fragment tagged "playerFragment" is a PlayerFragment;
				      // its return value decides whether playback resumes on the next focus gain.
				      resumeOnFocus = ((PlayerFragment) bf).onWorkerBackPressed();
	    		}
		    }
	    }
	}
    
}
