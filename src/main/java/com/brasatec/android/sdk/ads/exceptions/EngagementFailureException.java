package com.brasatec.android.sdk.ads.exceptions;

import com.brasatec.android.sdk.Engagement;

/**
 * An exception thrown to indicate a request to brasaTec did not generate an
 * expected outcome.
 */
public class EngagementFailureException extends Exception {
    public EngagementFailureException(Engagement engagement) {
        // A null engagement throws NullPointerException. The message is the engagement's error.
        super(engagement.getError());
    }
}
