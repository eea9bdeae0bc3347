// Stand-in for the native engine's game callbacks behind IronboundActivity: a Robolectric shadow
// of its native methods, kept and logged as in ShadowMarvinActivity.
package com.quameria.engine;

import com.quameria.ironbound.IAPItemDetails;
import com.quameria.ironbound.IronboundActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Each callback only records its name and arguments through receive; the native engine's own
 * handling of ads, store results and sign-in never runs here.
 */
@Implements(IronboundActivity.class)
public class ShadowIronboundActivity extends ShadowMarvinActivity {

    @Implementation
    protected void rewardedAdEnded(int result) {
        receive("rewardedAdEnded", result);
    }

    @Implementation
    protected void resolveStoreItemsFinished(ArrayList<IAPItemDetails> result) {
        receive("resolveStoreItemsFinished", result);
    }

    @Implementation
    protected void purchaseItemSucceededGoogle(String itemID, String purchaseToken) {
        receive("purchaseItemSucceededGoogle", itemID, purchaseToken);
    }

    @Implementation
    protected void purchaseItemSucceededAmazon(String itemID, String purchaseToken) {
        receive("purchaseItemSucceededAmazon", itemID, purchaseToken);
    }

    @Implementation
    protected void purchaseItemFailed(boolean cancelled) {
        receive("purchaseItemFailed", cancelled);
    }

    @Implementation
    protected void getPurchasesFinishedGoogle(ArrayList<String> purchases) {
        receive("getPurchasesFinishedGoogle", purchases);
    }

    @Implementation
    protected void getPurchasesFinishedAmazon(String itemID, ArrayList<String> purchaseID) {
        receive("getPurchasesFinishedAmazon", itemID, purchaseID);
    }

    @Implementation
    protected void achievementsOnSignedIn() {
        receive("achievementsOnSignedIn");
    }
}
