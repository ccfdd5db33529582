/*
 * Stand-in for the app store's billing service (the one-time purchase that disables ads).
 * No store can be reached here, so it always answers "not paid". Only a test's own call to
 * setPaidForTest may make it answer "paid"; nothing in the app calls it.
 */
package com.garsarix.stubs;

public class Billing {

    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    private static boolean paid = false;

    /** Whether the purchase is owned (the store's query of past purchases). */
    public static boolean isPaid() {
        return paid;
    }

    /** Starts the purchase flow; the answer is given at once. */
    public static void purchase(PurchaseListener listener) {
        listener.onPurchaseResult(paid);
    }

    /** For tests only. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }
}
