package com.mitanor.archiver.core.task;

import com.mitanor.archiver.lifecycle.AgreementHelper;

/**
 * Runs once the activity tracker has been up for two seconds, so that a first activity exists:
 * starts the consent flow with the country check.
 */
public class WarmupTask {

    public static void start() {
        AgreementHelper.checkCountry();
    }
}
