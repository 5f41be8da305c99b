package com.bridano.sdkandroid.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * The campaigns' cache: videos in the app's "vc_videos" folder, thumbnails in "vc_thumbnails".
 */
public final class CampaignImageLoader {

    public enum Folder { vc_thumbnails, vc_videos }

    private CampaignImageLoader() {
    }

    /** Where the campaign's video or thumbnail is cached. */
    public static File cacheFile(Context context, Campaign campaign, Folder folder) {
        String name = folder == Folder.vc_videos ? campaign.getVideoFileName()
                : campaign.getThumbnailUrl() == null ? "" : Uri.parse(campaign.getThumbnailUrl()).getLastPathSegment();
        return new File(context.getDir(folder.name(), Context.MODE_PRIVATE), name);
    }

    /** The campaign's cached thumbnail, or null when it was not downloaded. */
    public static Bitmap loadBitmap(Context context, Campaign campaign, String folder) {
        if (context == null || campaign == null) {
            return null;
        }
        File file = cacheFile(context, campaign, Folder.valueOf(folder));
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /** Deletes the campaign's cached video and thumbnail. */
    public static void discardCampaign(Context context, Campaign campaign) {
        if (context == null || campaign == null) {
            return;
        }
        for (Folder folder : Folder.values()) {
            File file = cacheFile(context, campaign, folder);
            if (file.isFile() && !file.delete()) {
                DevLog.log(false, "CampaignImageLoader", "Could not delete " + file, DevLog.Level.LOG_ERROR);
            }
        }
    }
}
