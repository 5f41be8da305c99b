/*
 * Decides whether a creative needs a new sample and records each sample in sample_table.
 * shouldSendSample reads the newest row for the payload's creative, network and format, and allows
 * a sample when there is none or when the ad cache period has passed since that row's sample.
 * saveOrUpdateSample then writes the current time back to that same row.
 */
package com.mibefen.sdk.engine.features.samplead;

import com.mibefen.sdk.engine.MibeFen;

import p.haeg.mediation.AdPayload;
import p.haeg.mediation.DbHelper;
import p.haeg.mediation.SampleAdMapper;
import p.haeg.mediation.SqlQueryBuilder;
import p.haeg.mediation.StorageManager;

/**
 * Which creatives the SDK already sent a sample of: a creative is sampled again only after the
 * sample period (the ad cache period of the block list) has passed.
 */
public class SampleAdDataHandler {
    /**
     * A singleton created lazily; getInstance is synchronized, so threads calling it at the same
     * time for the first time still get a single instance.
     */
    private static SampleAdDataHandler instance;
    private final SampleAdMapper mapper = new SampleAdMapper();

    public static synchronized SampleAdDataHandler getInstance() {
        if (instance == null) instance = new SampleAdDataHandler();
        return instance;
    }

    /**
     * Uses the storage manager that DbHelper already holds, and falls back to the one for the
     * SDK's context when DbHelper has none.
     */
    private StorageManager storage() {
        StorageManager storage = DbHelper.getStorageManager();
        return storage != null ? storage : StorageManager.getInstance(MibeFen.getContext());
    }

    /**
     * Matches rows on creative id, network id and format id, newest sample_time first, with a
     * limit of one row; a missing network or format is matched as id 0, so payloads that lack one
     * share rows.
     */
    private static SqlQueryBuilder byCreative(AdPayload payload) {
        return new SqlQueryBuilder("sample_table", new String[]{"cid", "adnid", "adf"},
                new String[]{payload.getCidOrSpace(), String.valueOf(payload.getAdSdk() != null ? payload.getAdSdk().getId() : 0),
                        String.valueOf(payload.getAdFormat() != null ? payload.getAdFormat().getId() : 0)},
                SqlQueryBuilder.Operator.EQUAL, SqlQueryBuilder.SortOrder.DESCENDING, "sample_time", 1);
    }

    public boolean shouldSendSample(AdPayload payload) {
        SampleAd sample = storage().queryFirst(byCreative(payload), mapper);
        // Example: with an ad cache period of 3,600,000 ms, a sample taken 3,000,000 ms ago blocks
        // a new one and one taken 4,000,000 ms ago allows it; a creative with no row is always
        // allowed.
        return sample == null || System.currentTimeMillis() - sample.getSampleTimestamp() > p.haeg.mediation.AdapterManager.getInstance().getAdCacheMillis();
    }

    public void saveOrUpdateSample(AdPayload payload) {
        SampleAd sample = new SampleAd();
        sample.setCreativeId(payload.getCidOrSpace());
        sample.setAdNetwork(payload.getAdSdk() != null ? payload.getAdSdk().getId() : 0);
        sample.setAdFormat(payload.getAdFormat() != null ? payload.getAdFormat().getId() : 0);
        sample.setPresentationAdFormat(payload.getAdFormatField() != null ? payload.getAdFormatField().getId() : 0);
        sample.setAdFormatClass(payload.getAdfc() != null ? payload.getAdfc().getFormatCode() : 0);
        sample.setSampleTimestamp(System.currentTimeMillis());
        // Uses the same match as shouldSendSample, so the upsert targets the row that the next
        // check will read.
        SqlQueryBuilder query = byCreative(payload);
        query.setValues(mapper.toValues(sample));
        storage().upsert(query);
    }
}
