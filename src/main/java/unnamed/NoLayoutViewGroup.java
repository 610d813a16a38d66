package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import androidx.compose.ui.graphics.AndroidCanvas_androidKt;
import androidx.compose.ui.graphics.Canvas;

/**
 * A {@link ViewGroup} that takes no space, ignores layout requests and reports no children;
 * its children are drawn explicitly through {@link #drawChildWithLayer}.
 */
public abstract class NoLayoutViewGroup extends ViewGroup {

    public NoLayoutViewGroup(Context context) {
        super(context);
    }

    @Override
    public final void forceLayout() {
        // do not propagate forceLayout event to children
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The group always measures 0×0, whatever the specs.
        setMeasuredDimension(0, 0);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public final void drawChildWithLayer(Canvas canvas, View child, long time) {
        // The child is drawn through the native canvas with the given drawing time, bypassing the
        // normal dispatch.
        super.drawChild(AndroidCanvas_androidKt.getNativeCanvas(canvas), child, time);
    }

    @Override
    public final ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Returning null stops invalidation from climbing past this group.
        return null;
    }

    @Override
    public int getChildCount() {
        // Code that walks children by count sees none, so the framework does not traverse or draw
        // them itself.
        return 0;
    }

    @Override
    public final void requestLayout() {
        // do not propagate requestLayout event to children
    }
}
