// Stand-in for the Amazon Appstore SDK's FulfillmentResult (the served jar can't run here).
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED,
    UNAVAILABLE
}
