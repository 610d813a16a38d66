/*
 * Passes app-level foreground changes on to registered listeners. Under FirebaseInit.LOCK it walks
 * every registered app, and for each active one it logs and visits its background listeners. Only
 * a move to the foreground calls onForeground on each listener's app notifier.
 */
package unnamed;

import com.google.android.gms.common.api.internal.BackgroundDetector;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundStateNotifier implements BackgroundDetector.BackgroundStateChangeListener {

    public static final AtomicReference listenerRef = new AtomicReference<>();

    @Override
    public final void onBackgroundStateChanged(boolean background) {
        synchronized(FirebaseInit.LOCK) {
            // The values are copied into a new list while the lock is held, and the loop walks
            // that copy.
            ArrayList apps = new ArrayList<>(FirebaseInit.INSTANCES.values());
            int size = apps.size();
            int index = 0;
            while(index < size) {
                Object entry = apps.get(index);
                index++;
                FirebaseInit app = (FirebaseInit) entry;
                if(app.active.get()) {
                    Log.d("FirebaseApp", "Notifying background state change listeners.");
                    for(StateListener listener : app.backgroundListeners) {
                        // A change to the background only logs for each active app. No listener is
                        // called.
                        if(!background) {
                            listener.app.notifier.get().onForeground();
                        }
                    }
                }
            }
        }
    }
}
