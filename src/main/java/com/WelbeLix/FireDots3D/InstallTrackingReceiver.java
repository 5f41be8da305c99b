/*
 * Forwards each received broadcast to a new Tenjin receiver and then to a new Adjust receiver,
 * passing both the same context and intent.
 */
package com.WelbeLix.FireDots3D;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.tenjin.android.TenjinReferrerReceiver;

public class InstallTrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// New instances are built per broadcast, so no receiver state carries over between calls.
		new TenjinReferrerReceiver().onReceive(context, intent);
        new AdjustReferrerReceiver().onReceive(context, intent);
	}
	
}
