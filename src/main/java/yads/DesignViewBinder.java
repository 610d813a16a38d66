/*
 * Groups the state needed to bind a design view: the caller's pre-draw listener, a fresh
 * BinderState and a ViewDelegate built with a null argument. A static block creates one mutable
 * property reference, parentDesignView, and stores it in properties.
 */
package yads;

import android.view.ViewTreeObserver;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class DesignViewBinder {
  public static final KProperty[] properties;
  /**
   * Starts null, because the constructor leaves it unset.
   */
  public DesignViewHolder designView;
  public final ViewTreeObserver.OnPreDrawListener preDrawListener;
  public final BinderState state;
  public final ViewDelegate delegate;

  static {
    MutablePropertyReference1Impl parentDesignView = new MutablePropertyReference1Impl(DesignViewBinder.class, "parentDesignView", "getParentDesignView()Landroid/view/ViewGroup;", 0);
    // Hands the reference to the reflection factory.
    Reflection.mutableProperty1(parentDesignView);
    KProperty[] handles = new KProperty[]{parentDesignView};
    properties = handles;
  }

  public DesignViewBinder(ViewTreeObserver.OnPreDrawListener preDrawListener) {
    BinderState binderState = new BinderState();
    this.preDrawListener = preDrawListener;
    this.state = binderState;
    this.delegate = new ViewDelegate(null);
  }
}
