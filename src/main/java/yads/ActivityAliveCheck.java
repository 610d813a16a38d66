/*
 * Kotlin one-argument lambda kept as a shared singleton: given a WeakReference to an Activity, it
 * reports as a boxed Boolean whether that activity can no longer be used.
 */
package yads;

import android.app.Activity;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class ActivityAliveCheck extends Lambda implements Function1 {
  public static final ActivityAliveCheck INSTANCE = new ActivityAliveCheck();

  public ActivityAliveCheck() {
    super(1);
  }

  // Returns true when the referenced activity is gone, finishing or destroyed.
  public Object invoke(Object input) {
    // Input that is not a WeakReference throws ClassCastException; a cleared reference yields
    // null, which counts as gone.
    WeakReference reference = (WeakReference) input;
    Activity activity = (Activity) reference.get();
    boolean isGone = false;
    if (activity == null || activity.isFinishing() || activity.isDestroyed())
    {
      isGone = true;
    }

    return isGone;
  }
}
