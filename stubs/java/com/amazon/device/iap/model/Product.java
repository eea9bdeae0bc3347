// Stand-in for the Amazon Appstore SDK's Product: one catalog item.
package com.amazon.device.iap.model;

public final class Product {

    private final String price;

    public Product(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
