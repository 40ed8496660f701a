/* Stand-in for the billing client's purchase (see IabHelper): the sku bought and its developer payload. */
package com.example.android.trivialdrivesample.util;

public class Purchase {
    String mSku;
    String mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String toString() {
        return "Purchase(sku: " + mSku + ", payload: " + mDeveloperPayload + ")";
    }
}
