package yads;

import android.view.ViewTreeObserver;

import unnamed.DeclaredPropertyReference;
import unnamed.PropertyHandle;
import unnamed.ReflectionSupport;

public final class DesignViewBinder {
  public static final PropertyHandle[] properties;
  /**
   * Left unset by the constructor, so it starts null.
   */
  public DesignViewHolder designView;
  public final ViewTreeObserver.OnPreDrawListener preDrawListener;
  public final BinderState state;
  public final ViewDelegate delegate;

  static {
    // The string is a JVM method descriptor: a no-argument getter returning ViewGroup.
    DeclaredPropertyReference parentDesignView = new DeclaredPropertyReference(DesignViewBinder.class, "parentDesignView", "getParentDesignView()Landroid/view/ViewGroup;", 0);
    // Null check on the reflection factory.
    ReflectionSupport.factory.getClass();
    // Index 0 of properties is parentDesignView.
    PropertyHandle[] handles = new PropertyHandle[]{parentDesignView};
    properties = handles;
  }

  public DesignViewBinder(ViewTreeObserver.OnPreDrawListener preDrawListener) {
    BinderState binderState = new BinderState();
    this.preDrawListener = preDrawListener;
    this.state = binderState;
    this.delegate = new ViewDelegate(null);
  }
}
