// Stand-in for the brasaTec SDK's EngageListener (not served by any registry).
package com.brasatec.android.sdk.listeners;

import com.brasatec.android.sdk.Engagement;

public interface EngageListener<E extends Engagement> {

    void onCompleted(E engagement);

    void onError(Throwable t);
}
