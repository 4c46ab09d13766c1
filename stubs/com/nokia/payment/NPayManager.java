/*
 * Stand-in for the Nokia in-app payment service (billing). Nothing is ever bought here: the
 * game's listener hears of a purchase only when a test reports one with testPurchase.
 */
package com.nokia.payment;

import javax.microedition.midlet.MIDlet;

public final class NPayManager {

    private static NPayManager current;
    private NPayListener listener;

    public NPayManager(MIDlet midlet) {
        current = this;
    }

    public void setNPayListener(NPayListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: reports a completed purchase of the product to the listener.
     */
    public static void testPurchase(String productId) {
        current.listener.purchaseCompleted(new PurchaseData(productId, PurchaseData.PURCHASE_SUCCESS));
    }
}
