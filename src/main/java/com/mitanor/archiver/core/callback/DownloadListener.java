package com.mitanor.archiver.core.callback;

import org.json.JSONObject;

/**
 * Callbacks of the kit's HTTP requests and archive downloads; every body is empty, so a caller
 * overrides only the events it needs.
 */
public abstract class DownloadListener {

    public void onPrepare() {
    }

    public void onStart() {
    }

    public void onMessage(String message) {
    }

    public void onProgress(int progress) {
    }

    public void onSize(long size) {
    }

    public void onTotalSize(long size) {
    }

    public void onError(Exception e) {
    }

    public void onError(String message) {
    }

    public void onException(Exception e) {
    }

    public void onCancel() {
    }

    public void onResult(String data, int channelId) {
    }

    public void onSuccess(JSONObject jsonObject) {
    }

    public void onFailure(int code, String message) {
    }

    public void onComplete() {
    }

    public void onExtractProgress(String item, int progress) {
    }

    public void onFinish() {
    }
}
