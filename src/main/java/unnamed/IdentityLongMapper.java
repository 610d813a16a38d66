/*
 * A color connector whose map returns the packed color unchanged, whatever source, destination and
 * render intent are passed to the superclass.
 */
package unnamed;

import androidx.compose.ui.graphics.colorspace.ColorSpace;

public final class IdentityLongMapper extends ColorConnector {
    public IdentityLongMapper(ColorSpace input, ColorSpace output, int renderIntent) {
        super(input, output, renderIntent);
    }

    @Override
    public final long map(long input) {
        return input;
    }
}
