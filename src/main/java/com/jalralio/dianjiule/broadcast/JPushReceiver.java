/*
 * Routes push broadcasts: custom messages are posted to the default EventBus as a
 * JPushEventMessage with code 0. Opened notifications launch MainActivity carrying the alert text
 * under JPUSH_MESSAGE. Any other action is ignored.
 */
package com.jalralio.dianjiule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.jalralio.dianjiule.MainActivity;
import com.jalralio.dianjiule.http.bean.JPushEventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 极光推送：自定义消息发给EventBus，点开的通知打开MainActivity并带上JPUSH_MESSAGE
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            EventBus.getDefault().post(new JPushEventMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), 0));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent main = new Intent(context, MainActivity.class);
            main.putExtra("JPUSH_MESSAGE", intent.getStringExtra(JPushInterface.EXTRA_ALERT));
            // Required because the activity is started from a receiver's context, not from an
            // activity.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        }
    }
}
