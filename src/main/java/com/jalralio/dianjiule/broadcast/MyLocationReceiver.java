/*
 * Forwards broadcasts whose action equals Constants.INTENT_ACTION_UPDATE_DATA to the
 * LoctionCallBack given to the constructor; null intents and other actions are ignored.
 */
package com.jalralio.dianjiule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalralio.dianjiule.util.maputil.Constants;

public class MyLocationReceiver extends BroadcastReceiver {

    private LoctionCallBack loctionCallBack;
    public MyLocationReceiver(LoctionCallBack loctionCallBack) {
        this.loctionCallBack = loctionCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (Constants.INTENT_ACTION_UPDATE_DATA.equals(action)) {
                // The callback is not null-checked, so the receiver must be built with a non-null
                // one.
                loctionCallBack.disposeUpdateDataAction(intent);
            }
        }
    }

    public interface LoctionCallBack{
        void disposeUpdateDataAction(Intent intent);
    }
}
