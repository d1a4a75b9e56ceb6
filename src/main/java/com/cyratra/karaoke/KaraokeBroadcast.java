/*
 * Receives broadcast intents and turns the two karaoke actions into open or close calls on the
 * shared KaraokeController. Any other action is logged and ignored.
 */
package com.cyratra.karaoke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyratra.karaoke.settings.KaraokeController;

public class KaraokeBroadcast extends BroadcastReceiver {
    private KaraokeController controller;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The controller singleton is fetched on the first broadcast and then cached in this
        // receiver instance.
        if (controller == null) {
            controller = KaraokeController.getInstance(context);
        }
        String action = intent.getAction();
        Log.d("TAG_zero", "KaraokeBroadcast广播接收到的Action为:" + action);
        switch (action) {
            case "intent.karaoke.open":
                controller.open();
                break;
            case "intent.karaoke.close":
                controller.close();
                break;
            default:
                break;
        }
    }
}
