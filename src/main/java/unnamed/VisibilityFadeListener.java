/*
 * Keeps a view's transition alpha and layer type consistent across a fade. At animation start a
 * view with overlapping rendering and no layer gets a hardware layer, and at the end the layer is
 * removed only if this listener added it. A forward end or a cancel resets transition alpha to 1.
 * Pausing stores the current alpha, or 0 for a view that is not visible, in the
 * transition_pause_alpha tag, and resuming clears it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.pelvetor.liapp.R;

public final class VisibilityFadeListener extends AnimatorListenerAdapter implements TransitionListener {
    public final View view;
    public boolean layerChanged = false;

    public VisibilityFadeListener(View view) {
        this.view = view;
    }

    @Override
    public void onTransitionStart(ViewTransition transition) {}

    @Override
    public void onTransitionEnd(ViewTransition transition) {}

    @Override
    public void onTransitionCancel(ViewTransition transition) {}

    @Override
    public void onTransitionPause(ViewTransition transition) {
        view.setTag(R.id.transition_pause_alpha, view.getVisibility() == View.VISIBLE
                ? ViewAlpha.helper.getTransitionAlpha(view)
                : 0f);
    }

    @Override
    public void onTransitionResume(ViewTransition transition) {
        view.setTag(R.id.transition_pause_alpha, null);
    }

    @Override
    public void onTransitionPrepare(ViewTransition transition) {}

    /**
     * Treats a plain end as a forward end, so transition alpha is reset to 1.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        onAnimationEnd(animator, false);
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        if (layerChanged) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        if (!isReverse) {
            ViewAlpha.helper.setTransitionAlpha(view, 1f);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // A layer is added only when none is set, and layerChanged records this so onAnimationEnd
        // does not remove a layer the view already had.
        if (view.hasOverlappingRendering() && view.getLayerType() == View.LAYER_TYPE_NONE) {
            layerChanged = true;
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ViewAlpha.helper.setTransitionAlpha(view, 1f);
    }
}
