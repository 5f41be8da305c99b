/*
 * Decides at startup whether to show the privacy agreement and the minors' age gate, driven by two
 * server calls and two flag files in internal storage. checkCountry asks the server for a region
 * flag. When "cn" is true, or when the request fails, it calls showPrivacyAgreement on the UI
 * thread of the top tracked activity. That call posts the tracker code to the privacy endpoint. On
 * success the agreement page is shown unless the stored flag reads true, in which case the age
 * gate runs; on failure the age gate runs directly. Most other listener callbacks are only
 * forwarded to CallbackDispatcher.
 */
package com.mitanor.archiver.lifecycle;

import android.app.Activity;
import android.text.TextUtils;

import com.mitanor.archiver.core.callback.CallbackDispatcher;
import com.mitanor.archiver.core.callback.DownloadListener;
import com.mitanor.archiver.core.net.HttpClient;
import com.mitanor.archiver.realname.AgeCalculator;
import com.mitanor.archiver.realname.FileUtils;
import com.mitanor.archiver.realname.RealNameAuth;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class AgreementHelper {
    /**
     * The current time is appended once, when the class initializes, so the query suffix stays
     * fixed for the process but differs between launches.
     */
    private static final String PRIVACY_URL =
            "https://h5.vendor-site.example/agreement/app/privacy.html?" + System.currentTimeMillis();
    private static final String USER_AGREEMENT_URL =
            "https://h5.vendor-site.example/agreement/user.html?" + System.currentTimeMillis();

    public static void showPrivacyAgreement(final Activity topActivity) {
        showPrivacyDialog(topActivity);
    }

    public static String getPrivacyUrl() {
        return PRIVACY_URL;
    }

    public static String getUserAgreementUrl() {
        return USER_AGREEMENT_URL;
    }

    public static void showAgeGate(final Activity topActivity) {

        String temp = "";
        try {
            temp = FileUtils.readInternalFileText(topActivity, "/mitanor_authentication.t");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An unreadable or empty file leaves age at 0, which counts as under 18 and so reaches the
        // gate.
        int age = 0;
        if (!TextUtils.isEmpty(temp)) {

            // The file holds seconds, converted here to milliseconds: 1000000000 becomes
            // 1000000000000. Content that is not a plain integer makes parseLong throw
            // NumberFormatException, which is not caught here.
            long timeStamp = Long.parseLong(temp) * 1000;
            age = AgeCalculator.getAge(timeStamp);
        }

        // Adults are not gated.
        if (age >= 18) {
            return;
        }
        // A finishing activity is skipped, and any exception from checkAuthAge is swallowed so the
        // gate does not break the caller.
        if (topActivity != null && !topActivity.isFinishing()) {
            try {
                RealNameAuth.checkAuthAge(topActivity, age);
            } catch (Exception e) {
            }
        }
    }

    public static void checkCountry() {
        // An empty parameter map is posted; the reply decides only whether the agreement flow
        // starts.
        HttpClient.post(new HashMap<>(), "https://app2.vendor-site.example/get_country", new DownloadListener() {
            @Override
            public void onPrepare() {
                CallbackDispatcher.dispatchPrepare(this);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onMessage(String message) {
                CallbackDispatcher.dispatchMessage(this, message);
            }

            @Override
            public void onProgress(int progress) {
                CallbackDispatcher.dispatchProgress(this, progress);
            }

            @Override
            public void onSize(long size) {
                CallbackDispatcher.dispatchSize(this, size);
            }

            @Override
            public void onError(Exception e) {
                CallbackDispatcher.dispatchError(this, e);
            }

            @Override
            public void onCancel() {
                CallbackDispatcher.dispatchCancel(this);
            }

            @Override
            public void onResult(String data, int channelId) {
                CallbackDispatcher.dispatchResult(this, data, channelId);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

                // optBoolean yields false when "cn" is missing or not convertible to a boolean, so
                // such replies show nothing.
                boolean isChina = jsonObject.optBoolean("cn");
                // The top activity is looked up at reply time; with none tracked, the reply is
                // dropped.
                final Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                if (topActivity == null) {
                    return;
                }
                topActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isChina) {
                            showPrivacyAgreement(topActivity);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed region check still shows the agreement, so an unreachable server leads
                // down the same path as a true flag.
                final Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                if (topActivity == null) {
                    return;
                }
                topActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPrivacyAgreement(topActivity);
                    }
                });
            }

            @Override
            public void onFinish() {
                CallbackDispatcher.dispatchFinish(this);
            }
        });
    }

    private static void showPrivacyDialog(final Activity activity) {
        HashMap<String, String> param = new HashMap<>();
        // The tracker's code, 66217 unless setCode changed it, is sent as the id.
        param.put("id", String.valueOf(ActivityTracker.getInstance().getCode()));
        HttpClient.post(param, "https://app2.vendor-site.example/app_privacy?", new DownloadListener() {
            @Override
            public void onPrepare() {
                CallbackDispatcher.dispatchPrepare(this);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onMessage(String message) {
                CallbackDispatcher.dispatchMessage(this, message);
            }

            @Override
            public void onProgress(int progress) {
                CallbackDispatcher.dispatchProgress(this, progress);
            }

            @Override
            public void onSize(long size) {
                CallbackDispatcher.dispatchSize(this, size);
            }

            @Override
            public void onError(Exception e) {
                CallbackDispatcher.dispatchError(this, e);
            }

            @Override
            public void onCancel() {
                CallbackDispatcher.dispatchCancel(this);

            }

            @Override
            public void onResult(String data, int channelId) {
                CallbackDispatcher.dispatchResult(this, data, channelId);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String temp = "";
                        try {
                            temp =  FileUtils.readInternalFileText(activity, "/mitanor_privacy_agreement.t");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Boolean.parseBoolean is true only for "true" in any letter case. A
                        // missing, empty or other value therefore shows the agreement again, and
                        // only a stored true moves on to the age gate.
                        if (TextUtils.isEmpty(temp) || !Boolean.parseBoolean(temp)) {
                            // optString returns an empty string for a missing key, which the check
                            // below replaces with the built-in privacy URL.
                            String url = jsonObject.optString("privacy_url");
                            if (TextUtils.isEmpty(url)) {
                                url = getPrivacyUrl();
                            }
                            RealNameAuth.showPrivacyAgreement(activity, url, getUserAgreementUrl());
                        }else {
                            showAgeGate(activity);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // If the privacy request fails, the agreement is skipped and only the age gate is
                // checked.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAgeGate(activity);
                    }
                });
            }

            @Override
            public void onFinish() {
                CallbackDispatcher.dispatchFinish(this);
            }
        });
    }
}
