/*
 * Starts StaticAdActivity from the caller's activity as a suspend block taking a coroutine scope.
 * The new activity reads its ad from StaticAdActivity's companion fields, not from the intent.
 */
package io.voodoo.adn.xenoss.internal.staticad

import android.app.Activity
import android.content.Intent
import com.safedk.android.utils.Logger
import kotlinx.coroutines.CoroutineScope

internal class StaticAdActivityCompanionShowAdClosure2x2(private val activity: Activity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The intent here is never null and carries no extras.
        activity.startActivityWithLog(Intent(activity, StaticAdActivity::class.java))
    }

    companion object {
        // Logs the call before starting the activity; a null intent is ignored.
        @JvmStatic
        fun Activity.startActivityWithLog(intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            startActivity(intent)
        }
    }
}
