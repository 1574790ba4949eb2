/*
 * Stand-in for the Umeng Meizu push channel (org.android.agoo.mezu, not served; it needs the Meizu
 * push service): a receiver for that service's broadcasts, which never come here.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
