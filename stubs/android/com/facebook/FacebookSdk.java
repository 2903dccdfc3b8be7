package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook Android SDK's FacebookSdk (the app calls only sdkInitialize): the
 * served SDK needs androidx and does not fit android.support, and the app signs nobody in with
 * Facebook. Initialising does nothing.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
