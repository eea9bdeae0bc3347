/*
 * Robolectric tests for which purchase provider the activity picks at start, plus the logged
 * helper that the other tests use to search Robolectric's captured log. The provider follows the
 * installer package and whether billing can be bound. When the provider's init fails, the provider
 * is NONE and the purchase calls reach nothing.
 */
package com.quameria.ironbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.android.vending.billing.PlayStoreBilling;
import com.quameria.engine.ShadowIronboundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * True when any captured log message contains the text. Nothing is cleared here, so it
     * searches everything logged in the test so far.
     */
    static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    private IronboundActivity start() {
        return Robolectric.buildActivity(IronboundActivity.class).setup().get();
    }

    @Test
    public void googleInstallBindsPlayBillingAndStartsSilentSignIn() {
        PlayStoreBilling.install(application);
        assertEquals("android_google", start().getIAPProvider());
        assertTrue(logged("Initialized IAP provider: android_google."));
        assertTrue(logged("[Google Play] Connected to Google IAB service."));
        assertTrue(logged("Google Game: starting silent sign in..."));
    }

    @Test
    public void amazonInstallUsesAmazonWithoutSignIn() {
        application.getPackageManager().setInstallerPackageName(application.getPackageName(), "com.amazon.venezia");
        assertEquals("android_amazon", start().getIAPProvider());
        assertFalse(logged("Google Game: starting silent sign in..."));
    }

    @Test
    public void providerWhoseInitFailsIsDropped() {
        // Making the billing bind action unbindable makes the Google provider's init fail.
        shadowOf(application).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        IronboundActivity game = start();
        assertEquals("NONE", game.getIAPProvider());
        assertTrue(logged("Could not initialize IAP provider"));
        ShadowIronboundActivity engine = Shadow.extract(game);
        // Counts the engine calls first, then idles after the purchase calls and checks that none
        // reached the engine: each start call returns false and consume sends nothing.
        int calls = engine.received().size();
        assertFalse(game.startResolveStoreItems(1, new ArrayList<String>(List.of("gems"))));
        assertFalse(game.startPurchaseItem(1, "gems"));
        assertFalse(game.startGetPurchases(1));
        game.consumePurchase("token");
        shadowOf(game.getMainLooper()).idle();
        assertEquals(calls, engine.received().size());
    }
}
