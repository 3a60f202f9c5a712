/*
 * Stand-in for the Google consent SDK, which this build cannot fetch. The consent status is kept
 * in the "consent" preferences; whether the user is in the EEA is a setting there too
 * (setRequestLocationInEea), false unless set. The form is a plain dialog with the offered choices.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
