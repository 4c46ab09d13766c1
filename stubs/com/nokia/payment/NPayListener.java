/*
 * Stand-in for the Nokia in-app payment service (billing); see NPayManager.
 */
package com.nokia.payment;

public interface NPayListener {
    void purchaseCompleted(PurchaseData purchaseData);

    void productDataReceived(ProductData[] productData);
}
