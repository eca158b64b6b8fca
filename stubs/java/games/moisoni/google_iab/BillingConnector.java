/*
 * Stand-in for the billing library (not served here): no store is reached and nothing is paid.
 * Once connected it reports the owned purchases, none unless a test's own call to
 * setOwnedPurchasesForTest says otherwise, and every purchase ends in BILLING_UNAVAILABLE. Answers
 * arrive on the main thread, after the caller has set its listener.
 */
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;

public class BillingConnector {
    private static List<PurchaseInfo> owned = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BillingEventListener listener;

    public BillingConnector(Context context, String base64Key) {
    }

    public static void setOwnedPurchasesForTest(List<PurchaseInfo> purchases) {
        owned = new ArrayList<>(purchases);
    }

    public BillingConnector setConsumableIds(List<String> ids) {
        return this;
    }

    public BillingConnector setNonConsumableIds(List<String> ids) {
        return this;
    }

    public BillingConnector setSubscriptionIds(List<String> ids) {
        return this;
    }

    public BillingConnector autoAcknowledge() {
        return this;
    }

    public BillingConnector autoConsume() {
        return this;
    }

    public BillingConnector enableLogging() {
        return this;
    }

    public BillingConnector connect() {
        handler.post(() -> {
            if (listener != null) {
                listener.onPurchasedProductsFetched(ProductType.NON_CONSUMABLE, new ArrayList<>(owned));
            }
        });
        return this;
    }

    public void setBillingEventListener(BillingEventListener listener) {
        this.listener = listener;
    }

    public void purchase(Activity activity, String productId) {
        handler.post(() -> {
            if (listener != null) {
                listener.onBillingError(this, new BillingResponse(ErrorType.BILLING_UNAVAILABLE));
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
