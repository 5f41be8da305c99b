/*
 * Tests MTGRewardVideoActivity, the reward-video player, under Robolectric. Each test registers a
 * controller for its unit in the static map the player reads and caches a campaign with its file
 * and state. It then starts the activity with unit, user and reward extras, and told records the
 * controller's callbacks in order. The cases are: playing the local file, falling back to the
 * campaign's video_url, showing a playable page instead of a video, and a missing campaign. For
 * each, the tests check the views added, the reward passed on close and the lines logged under
 * MintegralReport.
 */
package com.mintegral.msdk.video.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.VideoView;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.reward.a.d;
import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;
import com.mintegral.msdk.videocommon.b.c;
import com.mintegral.msdk.videocommon.download.a;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MintegralPlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance for each test, so every test starts with an empty told.
     */
    private final List<String> told = new ArrayList<>();

    /** The publisher's controller of the unit, as the SDK's handler registers it. */
    private void registerController(String unitId) {
        // The map is static and keyed by unit id, so each test uses its own unit id and never
        // reaches another test's controller.
        com.mintegral.msdk.reward.b.a.b_3.put(unitId, new d() {
            @Override public void a() { told.add("shown"); }
            @Override public void a(String error) { told.add("failed " + error); }
            @Override public void b(String unit) { told.add("clicked"); }
            // Records whether the reward was granted and the reward object; the reward extra of 20
            // coins gives "closed true 20 coins".
            @Override public void a(boolean rewarded, c reward) { told.add("closed " + rewarded + " " + reward); }
        });
    }

    private MTGRewardVideoActivity open(String unitId, String campaignJson, String file, int state) throws Exception {
        registerController(unitId);
        CampaignEx campaign = new CampaignEx(new JSONObject(campaignJson));
        // The campaign is cached for the unit together with its video file path and a state value.
        com.mintegral.msdk.videocommon.download.c.getInstance().a(unitId, new a(campaign, file, state));
        Intent intent = new Intent(context, MTGRewardVideoActivity.class).putExtra("unitId", unitId)
                .putExtra("userId", "user-7").putExtra("reward", "{\"name\":\"coins\",\"amount\":20}");
        // setup runs create, start and resume, so the player has built its views by the time it is
        // returned.
        return Robolectric.buildActivity(MTGRewardVideoActivity.class, intent).setup().get();
    }

    private static MintegralContainerView container(MTGRewardVideoActivity activity) {
        // Views are looked up by resource name through findID.
        return activity.findViewById(activity.findID("mintegral_video_templete_container"));
    }

    @Test
    public void playsTheDownloadedVideoShowsTheEndCardAndGrantsTheReward() throws Exception {
        File video = File.createTempFile("campaign", ".mp4");
        // The file must exist; the second test shows that a missing path makes the player fall
        // back to the URL.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        MTGRewardVideoActivity activity = open("unit-1",
                "{\"id\":\"c1\",\"video_url\":\"https://cdn.test/c1.mp4\",\"rv\":{\"orientation\":2}}", video.getPath(), 5);
        MintegralVideoView videoView = activity.findViewById(activity.findID("mintegral_video_templete_videoview"));
        VideoView player = (VideoView) videoView.getChildAt(0);
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Completing playback puts the native end card as the container's first child.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        ViewGroup endCard = (ViewGroup) container(activity).getChildAt(0);
        assertTrue(endCard instanceof MintegralNativeEndCardView);
        assertFalse(activity.isFinishing());
        ((Button) endCard.getChildAt(0)).performClick();
        // Clicking the end card's first button finishes the activity, and the close reports the
        // reward as granted.
        assertTrue(activity.isFinishing());
        assertEquals("[shown, closed true 20 coins]", told.toString());
        // The reward is also logged together with the unit, user and campaign ids.
        assertTrue(ShadowLog.getLogsForTag("MintegralReport").stream()
                .anyMatch(l -> l.msg.equals("reward 20 coins unit_id=unit-1 user_id=user-7 cid=c1")));
    }

    @Test
    public void playsTheVideoUrlWhenTheDownloadedFileIsMissingAndRewardsNoEarlyClose() throws Exception {
        MTGRewardVideoActivity activity = open("unit-2",
                "{\"id\":\"c2\",\"video_url\":\"https://cdn.test/c2.mp4\"}", "/nowhere/c2.mp4", 5);
        MintegralVideoView videoView = activity.findViewById(activity.findID("mintegral_video_templete_videoview"));
        // "/nowhere/c2.mp4" does not exist, so the player plays the campaign's video_url.
        assertEquals("https://cdn.test/c2.mp4", shadowOf((VideoView) videoView.getChildAt(0)).getVideoPath());
        // Finishing before playback completes reports the close without the reward.
        activity.finish();
        assertEquals("[shown, closed false 20 coins]", told.toString());
    }

    @Test
    public void playableCampaignShowsItsPageAndGrantsTheRewardOnItsEvent() throws Exception {
        MTGRewardVideoActivity activity = open("unit-3",
                "{\"id\":\"c3\",\"playable_ads_without_video\":2,\"endcard_url\":\"https://cdn.test/play.html\"}", null, 0);
        View child = container(activity).getChildAt(0);
        assertTrue(child instanceof MintegralPlayableView);
        MintegralPlayableView playable = (MintegralPlayableView) child;
        assertEquals("https://cdn.test/play.html", shadowOf((WebView) playable.getChildAt(0)).getLastLoadedUrl());

        // Event 103 from the playable page grants the reward, as the true in the close below
        // shows.
        playable.d.a(103, "");
        activity.finish();
        assertEquals("[closed true 20 coins]", told.toString());
    }

    @Test
    public void missingCampaignIsReportedAndClosesThePlayer() {
        // No campaign is cached and no reward extra is given.
        registerController("unit-4");
        Intent intent = new Intent(context, MTGRewardVideoActivity.class).putExtra("unitId", "unit-4");
        MTGRewardVideoActivity activity = Robolectric.buildActivity(MTGRewardVideoActivity.class, intent).setup().get();
        // The player finishes itself during setup.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("MintegralReport").stream()
                .anyMatch(l -> l.msg.startsWith("key=2000037&desc=code=0,desc=campaign or reward is missing&template=&unit_id=unit-4&cid=&")));
        // The close reports no reward and a null reward object, with no "shown" before it.
        assertEquals("[closed false null]", told.toString());
    }
}
