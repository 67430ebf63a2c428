/*
 * Broadcast receiver that reads the RESPONSE_STRING string extra from each intent it receives.
 */
package com.sytelix.pes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WebRequestReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra("RESPONSE_STRING");
    }
}
