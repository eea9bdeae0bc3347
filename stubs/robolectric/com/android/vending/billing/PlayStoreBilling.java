// Stand-in for the Play Store's in-app billing service (API version 3), which can't be had here:
// installed on the device under Robolectric, bound to the intent that apps bind, as installing
// the Play Store would. Whoever runs the app fills the catalog; the purchase screen ends unpaid
// unless payNextPurchase() was called.
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class PlayStoreBilling extends IInAppBillingService.Stub {

    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private final Application application;
    private final Map<String, String> catalog = new LinkedHashMap<String, String>();
    private final Map<String, String> owned = new LinkedHashMap<String, String>();
    private final Map<String, String> skuByToken = new LinkedHashMap<String, String>();
    private boolean paying;
    private String onPurchaseScreen;

    private PlayStoreBilling(Application application) {
        this.application = application;
    }

    /** Installs the service on the device, bound to the intent that GoogleIAP binds. */
    public static PlayStoreBilling install(Application application) {
        PlayStoreBilling service = new PlayStoreBilling(application);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), service);
        return service;
    }

    public synchronized void addProduct(String sku, long priceMicros, String currency, String price) throws JSONException {
        catalog.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                .put("price_amount_micros", priceMicros).put("price_currency_code", currency).toString());
    }

    /** The user pays on the next purchase screen, instead of leaving it. */
    public synchronized void payNextPurchase() {
        paying = true;
    }

    /** Ends the purchase screen that the activity started, handing it the screen's result. */
    public void endPurchaseScreen(Activity activity) throws JSONException {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent data = null;
        synchronized (this) {
            if (paying && onPurchaseScreen != null) {
                String token = UUID.randomUUID().toString();
                String purchase = new JSONObject().put("orderId", UUID.randomUUID().toString())
                        .put("packageName", application.getPackageName()).put("productId", onPurchaseScreen)
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("purchaseToken", token).toString();
                owned.put(onPurchaseScreen, purchase);
                skuByToken.put(token, onPurchaseScreen);
                data = new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", purchase)
                        .putExtra("INAPP_DATA_SIGNATURE", signature(purchase));
            }
            paying = false;
            onPurchaseScreen = null;
        }
        shadowOf(activity).callOnActivityResult(request.requestCode, data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /**
     * Only "inapp" counts as supported here, while the Play Store also supports "subs" from API
     * version 3.
     */
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return (apiVersion >= 3 && "inapp".equals(type)) ? OK : BILLING_UNAVAILABLE;
    }

    /**
     * Details carry only product ID, type and price fields, without the title and description that
     * the Play Store adds.
     */
    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle response = new Bundle();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null || skus.size() > 20) {
            response.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
            return response;
        }
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus) {
            if (catalog.containsKey(sku)) {
                details.add(catalog.get(sku));
            }
        }
        response.putInt("RESPONSE_CODE", OK);
        response.putStringArrayList("DETAILS_LIST", details);
        return response;
    }

    /**
     * The developerPayload argument is ignored, so purchase data here lacks the developerPayload
     * field that the Play Store includes, and the type is not checked.
     */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle response = new Bundle();
        if (owned.containsKey(sku)) {
            response.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
        } else if (!catalog.containsKey(sku)) {
            response.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
        } else {
            onPurchaseScreen = sku;
            Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("ITEM_ID", sku);
            response.putInt("RESPONSE_CODE", OK);
            response.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        }
        return response;
    }

    /**
     * No INAPP_PURCHASE_ITEM_LIST or continuation token comes back, though the Play Store returns
     * both, and owned items are listed whatever the type.
     */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>(owned.values());
        ArrayList<String> signatures = new ArrayList<String>();
        for (String purchase : data) {
            signatures.add(signature(purchase));
        }
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", OK);
        response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        response.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return response;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        String sku = skuByToken.remove(purchaseToken);
        if (sku == null) {
            return ITEM_NOT_OWNED;
        }
        owned.remove(sku);
        return OK;
    }

    /**
     * A Base64 SHA-256 digest of the purchase JSON stands in for the Play Store's RSA signature,
     * so checking it against the app's public key fails.
     */
    private static String signature(String purchase) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchase.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
