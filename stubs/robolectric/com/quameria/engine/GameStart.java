// The start: launches the game under Robolectric, its Android host, from the manifest's launcher
// intent, with the Play billing stand-in installed, through create and resume, and prints the
// app's log and what the native engine received. README: mvn -q test -Dtest=GameStart
package com.quameria.engine;

import android.app.Application;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBilling;
import com.quameria.ironbound.IronboundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Application application = RuntimeEnvironment.getApplication();
        PlayStoreBilling.install(application);
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        IronboundActivity game = Robolectric.buildActivity(IronboundActivity.class, launcher).setup().get();
        ShadowMarvinActivity engine = Shadow.extract(game);
        System.out.println("The native engine received:");
        for (Object[] call : engine.received()) {
            System.out.println("  " + Arrays.deepToString(call));
        }
    }
}
