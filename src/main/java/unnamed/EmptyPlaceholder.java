/*
 * A measure result of zero width and height that places nothing and reports no alignment lines,
 * returning the same empty map instance on every call.
 */
package unnamed;

import androidx.compose.ui.layout.MeasureResult;
import java.util.Map;
import kotlin.collections.MapsKt;

public final class EmptyPlaceholder implements MeasureResult {

    public final Map emptyMap = MapsKt.emptyMap();

    @Override
    public final void placeChildren() {
    }

    @Override
    public final Map getAlignmentLines() {
        return emptyMap;
    }

    @Override
    public final int getHeight() {
        return 0;
    }

    @Override
    public final int getWidth() {
        return 0;
    }
}
