/*
 * Stand-in for the Nokia in-app payment service (billing); see NPayManager.
 */
package com.nokia.payment;

public final class ProductData {
}
