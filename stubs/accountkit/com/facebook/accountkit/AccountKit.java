/*
 * Stand-in for Facebook's Account Kit, a sign-in service that can't be had here. It holds only
 * what MyApplication calls: initialize(Context), which has nothing to set up.
 */
package com.facebook.accountkit;

import android.content.Context;

public final class AccountKit {

    private AccountKit() {
    }

    public static void initialize(Context context) {
    }
}
