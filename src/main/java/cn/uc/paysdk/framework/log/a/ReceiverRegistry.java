/*
 * Registers and unregisters broadcast receivers on the application context, or on the given
 * context when there is no application context. get builds a new wrapper on every call.
 */
package cn.uc.paysdk.framework.log.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 广播接收器注册，挂在应用 Context 上
 */
class ReceiverRegistry {

    private final Context context;

    private ReceiverRegistry(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static ReceiverRegistry get(Context context) {
        return new ReceiverRegistry(context);
    }

    void register(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 on, the overload with an export flag is used and receivers are registered as
        // exported. Earlier versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    void unregister(BroadcastReceiver receiver) {
        // Android throws IllegalArgumentException when the receiver is not registered on this
        // context.
        context.unregisterReceiver(receiver);
    }
}
