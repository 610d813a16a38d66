package unnamed;

import java.util.Map;

/**
 * A placeholder with zero width and height, no children, and no alignment lines.
 */
public final class EmptyPlaceholder implements PlaceholderSource {

    public final EmptyMapObject emptyMap = EmptyMapObject.INSTANCE;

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
