/*
 * Stand-in for the in-app billing client: the store is not rebuilt here. It answers unpaid: setup
 * succeeds, the inventory holds no purchase, and a purchase flow ends in failure. Only a test's own
 * call may make the store answer paid or hold an owned item (the static fields below); no main code
 * sets them.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    /** Whether the store answers the next purchase flows as paid. */
    public static boolean sPaid = false;
    /** The skus that the store holds as bought and not yet consumed. */
    public static final Set<String> sOwned = new HashSet<String>();

    public boolean mAsyncInProgress = false;

    int mRequestCode;
    String mPurchasingSku;
    String mPayload;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        for (String sku : sOwned) {
            inv.mPurchaseMap.put(sku, new Purchase(sku, ""));
        }
        listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refreshed."), inv);
    }

    /** Asks the store for the sku; its answer comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        mAsyncInProgress = true;
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPayload = extraData;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mAsyncInProgress || requestCode != mRequestCode) return false;
        mAsyncInProgress = false;
        if (resultCode == Activity.RESULT_OK && sPaid) {
            sOwned.add(mPurchasingSku);
            mPurchaseListener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"),
                    new Purchase(mPurchasingSku, mPayload));
        } else {
            mPurchaseListener.onIabPurchaseFinished(new IabResult(IabResult.USER_CANCELED, "Not paid"), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (sOwned.remove(purchase.getSku())) {
            listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(IabResult.ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
        }
    }
}
