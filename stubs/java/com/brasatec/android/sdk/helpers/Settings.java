// Stand-in for the brasaTec SDK's Settings (not served by any registry): which automatic events
// the SDK sends.
package com.brasatec.android.sdk.helpers;

public class Settings {

    private boolean onFirstRunSendNewPlayerEvent = true;
    private boolean onInitSendGameStartedEvent = true;
    private boolean onInitSendClientDeviceEvent = true;

    public void setOnFirstRunSendNewPlayerEvent(boolean value) {
        onFirstRunSendNewPlayerEvent = value;
    }

    public void setOnInitSendGameStartedEvent(boolean value) {
        onInitSendGameStartedEvent = value;
    }

    public void setOnInitSendClientDeviceEvent(boolean value) {
        onInitSendClientDeviceEvent = value;
    }

    @Override
    public String toString() {
        return "newPlayer=" + onFirstRunSendNewPlayerEvent
                + " gameStarted=" + onInitSendGameStartedEvent
                + " clientDevice=" + onInitSendClientDeviceEvent;
    }
}
