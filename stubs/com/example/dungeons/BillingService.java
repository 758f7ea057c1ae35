// Stand-in for the app store billing client's service. No store is reached: each request that can
// be sent is answered through ResponseHandler as a store would answer it. The store has two
// settings that only a test's own call may change: reachable (yes by default; no: no request is
// sent) and paying (no by default, so a purchase comes back canceled, unpaid).
package com.example.dungeons;

import android.content.Context;

import com.example.dungeons.Consts.PurchaseState;
import com.example.dungeons.Consts.ResponseCode;

public class BillingService {
    private static boolean sReachable = true;
    private static boolean sPaying = false;

    private Context mContext;
    private boolean mUnbound;

    public static void setReachable(boolean reachable) {
        sReachable = reachable;
    }

    public static void setPaying(boolean paying) {
        sPaying = paying;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean checkBillingSupported() {
        if (!canSend()) {
            return false;
        }
        ResponseHandler.checkBillingSupportedResponse(true);
        return true;
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        if (!canSend()) {
            return false;
        }
        ResponseHandler.responseCodeReceived(new RequestPurchase(productId), ResponseCode.RESULT_OK);
        ResponseHandler.purchaseResponse(mContext,
                sPaying ? PurchaseState.PURCHASED : PurchaseState.CANCELED, productId,
                System.currentTimeMillis(), developerPayload);
        return true;
    }

    /** The store holds no paid purchase, so the restore answers only that it is done. */
    public boolean restoreTransactions() {
        if (!canSend()) {
            return false;
        }
        ResponseHandler.responseCodeReceived(new RestoreTransactions(), ResponseCode.RESULT_OK);
        return true;
    }

    /** After this no request is sent and nothing more is answered. */
    public void unbind() {
        mUnbound = true;
    }

    private boolean canSend() {
        return sReachable && !mUnbound;
    }

    public class RequestPurchase {
        public final String mProductId;

        RequestPurchase(String productId) {
            mProductId = productId;
        }
    }

    public class RestoreTransactions {
    }
}
