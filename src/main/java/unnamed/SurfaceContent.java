/*
 * Draws the pull-to-refresh indicator inside a box scope, aligned top-centre, by passing the
 * stored state and enabled flag to SurfaceRenderer. It first works out from the passed flags
 * whether the scope changed. It then either renders or calls skipToGroupEnd.
 */
package unnamed;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.material3.pulltorefresh.PullToRefreshState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class SurfaceContent implements Function3
{
    public final boolean enabled;
    public final PullToRefreshState content;

    public SurfaceContent(PullToRefreshState content, boolean enabled)
    {
        this.content = content;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object scope, Object owner, Object flags)
    {
        BoxScope layoutScope = (BoxScope)scope;
        LayoutOwner layoutOwner = (LayoutOwner)owner;
        int passedFlags = ((Number)flags).intValue();
        int changedFlags = passedFlags;
        // The scope is checked only when neither bit of mask 6 is set. It then adds 4 if the scope
        // changed and 2 if not, so flags 0 with an unchanged scope become 2.
        if((passedFlags & 6) == 0) {
            int scopeFlag;
            if(layoutOwner.changed(layoutScope)) {
                scopeFlag = 4;
            } else {
                scopeFlag = 2;
            }

            changedFlags = passedFlags | scopeFlag;
        }

        // The second argument is false only when flags & 19 equals 18. For example, 18 gives
        // false, while 20, where the scope changed, gives true.
        if(layoutOwner.shouldExecute(changedFlags & 1, (changedFlags & 19) != 18)) {
            SurfaceRenderer renderer = SurfaceRenderer.INSTANCE;
            PullToRefreshState content = this.content;
            boolean enabled = this.enabled;
            Modifier element = layoutScope.align(Modifier.Companion, Alignment.Companion.getTopCenter());
            renderer.render(content, enabled, element, 0L, 0L, 0.0F, layoutOwner, 1572864);
        } else {
            layoutOwner.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }
}
