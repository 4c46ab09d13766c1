/*
 * Stand-in for the Nokia in-app payment service (billing); see NPayManager.
 */
package com.nokia.payment;

public final class PurchaseData {

    public static final int PURCHASE_SUCCESS = 0;

    private final String productId;
    private final int status;

    PurchaseData(String productId, int status) {
        this.productId = productId;
        this.status = status;
    }

    public String getProductId() {
        return productId;
    }

    public int getStatus() {
        return status;
    }
}
