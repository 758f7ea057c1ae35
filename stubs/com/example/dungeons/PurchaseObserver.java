// Stand-in for the app store billing client's observer: the game overrides its four callbacks.
package com.example.dungeons;

import android.app.Activity;
import android.os.Handler;

import com.example.dungeons.BillingService.RequestPurchase;
import com.example.dungeons.BillingService.RestoreTransactions;
import com.example.dungeons.Consts.PurchaseState;
import com.example.dungeons.Consts.ResponseCode;

public abstract class PurchaseObserver {
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(RequestPurchase request,
            ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(RestoreTransactions request,
            ResponseCode responseCode);

    /** Answers reach the observer through its handler, after the call that caused them. */
    void post(Runnable answer) {
        mHandler.post(answer);
    }
}
