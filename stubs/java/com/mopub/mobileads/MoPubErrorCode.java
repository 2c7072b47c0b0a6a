// Stand-in for the MoPub SDK's error codes: the one a load without an ad unit id reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID
}
