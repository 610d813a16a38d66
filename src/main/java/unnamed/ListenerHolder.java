/*
 * Holds a copy-on-write listener set and a volatile current Activity.
 */
package unnamed;

import android.app.Activity;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerHolder {
   public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();
   public volatile Activity activity;
}
