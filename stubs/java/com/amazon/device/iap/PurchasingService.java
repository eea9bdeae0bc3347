// Stand-in for the Amazon Appstore SDK's PurchasingService (the served jar can't run here): sends
// each request to the device's AmazonAppstore and answers on the main thread through the
// registered listener.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {

    /**
     * Fixed at true here; the Amazon SDK sets it at run time by whether the app talks to App
     * Tester's sandbox or to the live store.
     */
    public static final boolean IS_SANDBOX_MODE = true;

    private static AmazonAppstore store;
    private static PurchasingListener listener;

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        store = AmazonAppstore.on(context);
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        final UserDataResponse response = new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, store.user);
        return answer(new Runnable() {
            public void run() {
                listener.onUserDataResponse(response);
            }
        });
    }

    public static RequestId getProductData(Set<String> skus) {
        Map<String, Product> products = new HashMap<String, Product>();
        for (String sku : skus) {
            if (store.catalog.containsKey(sku)) {
                products.put(sku, new Product(store.catalog.get(sku)));
            }
        }
        final ProductDataResponse response = new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products);
        return answer(new Runnable() {
            public void run() {
                listener.onProductDataResponse(response);
            }
        });
    }

    public static RequestId purchase(String sku) {
        RequestId requestId = new RequestId();
        Receipt receipt = store.unfulfilledReceipt(sku);
        PurchaseResponse.RequestStatus status;
        if (!store.catalog.containsKey(sku)) {
            status = PurchaseResponse.RequestStatus.INVALID_SKU;
        } else if (receipt != null) {
            status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
        } else if (!store.paying) {
            status = PurchaseResponse.RequestStatus.FAILED;
        } else {
            store.paying = false;
            receipt = new Receipt(UUID.randomUUID().toString(), sku, false);
            store.unfulfilled.add(receipt);
            status = PurchaseResponse.RequestStatus.SUCCESSFUL;
        }
        final PurchaseResponse response = new PurchaseResponse(requestId, status, store.user, receipt);
        answer(new Runnable() {
            public void run() {
                listener.onPurchaseResponse(response);
            }
        });
        return requestId;
    }

    /**
     * reset is ignored: each call gives every unfulfilled receipt in one page, whereas the Amazon
     * SDK with reset false gives only what changed since the last call.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                store.user, new ArrayList<Receipt>(store.unfulfilled), false);
        return answer(new Runnable() {
            public void run() {
                listener.onPurchaseUpdatesResponse(response);
            }
        });
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        if (result == FulfillmentResult.FULFILLED) {
            for (Receipt receipt : store.unfulfilled) {
                if (receipt.getReceiptId().equals(receiptId)) {
                    store.unfulfilled.remove(receipt);
                    return;
                }
            }
        }
    }

    private static RequestId answer(Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
        return new RequestId();
    }
}
