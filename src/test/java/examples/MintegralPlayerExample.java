/*
 * Runs the Mintegral rewarded player in Robolectric without a network. A CampaignEx built from
 * JSON and a listener that prints each publisher callback are both stored under the key unit-42,
 * and MTGRewardVideoActivity is built from an intent that names that unit. The test finds the
 * video and container views by resource name, fires the video's completion listener by hand and
 * clicks the end card. It prints the video path, the end card's class and whether the activity is
 * finishing.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;
import com.mintegral.msdk.video.module.MintegralContainerView;
import com.mintegral.msdk.video.module.MintegralVideoView;
import com.mintegral.msdk.videocommon.b.c;
import com.mintegral.msdk.videocommon.download.a;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's part around the rewarded player: cache a loaded campaign for a unit, register the publisher's
 * controller, open the player as the SDK does, let the video end and close the end card.
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralPlayerExample {

    @Test
    public void run() throws Exception {
        // Only id and video_url are set; the path printed after the player starts shows what the
        // VideoView was given.
        CampaignEx campaign = new CampaignEx(new JSONObject().put("id", "c-42").put("video_url", "https://cdn.example/c-42.mp4"));
        com.mintegral.msdk.videocommon.download.c.getInstance().a("unit-42", new a(campaign, null, 0));
        com.mintegral.msdk.reward.b.a.b_3.put("unit-42", new com.mintegral.msdk.reward.a.d() {
            @Override public void a() { System.out.println("publisher: ad shown"); }
            @Override public void a(String error) { System.out.println("publisher: show failed: " + error); }
            @Override public void b(String unitId) { System.out.println("publisher: clicked " + unitId); }
            @Override public void a(boolean rewarded, c reward) { System.out.println("publisher: closed, rewarded " + rewarded + " with " + reward); }
        });

        // unitId uses the same key, unit-42, under which the campaign and listener were stored;
        // reward is a JSON string holding a name and an amount.
        Intent intent = new Intent().putExtra("unitId", "unit-42").putExtra("userId", "player-1")
                .putExtra("reward", "{\"name\":\"gems\",\"amount\":5}");
        MTGRewardVideoActivity player = Robolectric.buildActivity(MTGRewardVideoActivity.class, intent).setup().get();
        // findID turns a resource name into an id at run time.
        MintegralVideoView videoView = player.findViewById(player.findID("mintegral_video_templete_videoview"));
        VideoView video = (VideoView) videoView.getChildAt(0);
        System.out.println("playing " + shadowOf(video).getVideoPath());
        // The completion listener is called directly with a null player instead of playing a
        // video; the container's first child is then printed as the end card.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        MintegralContainerView container = player.findViewById(player.findID("mintegral_video_templete_container"));
        ViewGroup endCard = (ViewGroup) container.getChildAt(0);
        System.out.println("end card shown: " + endCard.getClass().getSimpleName());
        // Clicking the end card's first child closes it; the next line prints whether the activity
        // is finishing.
        endCard.getChildAt(0).performClick();
        System.out.println("player finishing: " + player.isFinishing());
    }
}
