// Stand-in for the support library's android.support.v4.content.LocalBroadcastManager (not served on
// any registry reached here): one per application, it keeps the receivers registered with it.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Receivers and filters sit in parallel lists of one shared instance; unlike the support library,
 * it has no sendBroadcast, so nothing is ever delivered.
 */
public class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private LocalBroadcastManager() {
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager();
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        int index = receivers.indexOf(receiver);
        if (index >= 0) {
            receivers.remove(index);
            filters.remove(index);
        }
    }
}
