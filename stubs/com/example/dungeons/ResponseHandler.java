// Stand-in for the app store billing client's response handler: it hands the store's answers to
// the one registered observer, and drops them when none is registered. Its delivering methods are
// the store's side: the billing stand-in calls them, and so may a test playing the store.
package com.example.dungeons;

import android.content.Context;

import com.example.dungeons.BillingService.RequestPurchase;
import com.example.dungeons.BillingService.RestoreTransactions;
import com.example.dungeons.Consts.PurchaseState;
import com.example.dungeons.Consts.ResponseCode;

import java.util.function.Consumer;

public class ResponseHandler {
    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    public static void checkBillingSupportedResponse(boolean supported) {
        deliver(observer -> observer.onBillingSupported(supported));
    }

    public static void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
        deliver(observer -> observer.onRequestPurchaseResponse(request, responseCode));
    }

    public static void responseCodeReceived(RestoreTransactions request, ResponseCode responseCode) {
        deliver(observer -> observer.onRestoreTransactionsResponse(request, responseCode));
    }

    /** A paid purchase is recorded in the purchase database before the observer hears of it. */
    public static void purchaseResponse(Context context, PurchaseState purchaseState,
            String productId, long purchaseTime, String developerPayload) {
        int quantity = 0;
        if (purchaseState == PurchaseState.PURCHASED) {
            PurchaseDatabase db = new PurchaseDatabase(context);
            quantity = db.recordPurchase(productId);
            db.close();
        }
        int owned = quantity;
        deliver(observer -> observer.onPurchaseStateChange(purchaseState, productId, owned,
                purchaseTime, developerPayload));
    }

    /** Hands the answer to the observer registered now, if any, through its handler. */
    private static void deliver(Consumer<PurchaseObserver> answer) {
        PurchaseObserver observer = observer();
        if (observer != null) {
            observer.post(() -> answer.accept(observer));
        }
    }

    private static synchronized PurchaseObserver observer() {
        return sPurchaseObserver;
    }
}
