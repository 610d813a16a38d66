/*
 * A function object whose action number picks one of three behaviours over a shared
 * TextFieldSelectionManager. Action 0 returns a ClickAction built with 7 and the manager, and
 * action 1 calls update and returns Unit. Any other action treats its argument as layout
 * coordinates. It computes a box around both selection handles in the state's layout space and
 * maps it into that layout's local space. All positions travel as packed longs, with x float bits
 * in the high 32 bits and y float bits in the low 32 bits.
 */
package unnamed;

import androidx.compose.ui.text.input.OffsetMapping;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OverlayLayoutFunction implements Function1 {
    /**
     * Fixed at construction; only 0 and 1 have their own cases, and every other value runs the
     * rectangle computation.
     */
    public final int action;
    public final TextFieldSelectionManager manager;

    public OverlayLayoutFunction(TextFieldSelectionManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final Object invoke(Object obj) {
        LayoutRect rect;
        float f;
        TextFieldSelectionManager manager = this.manager;
        switch (this.action) {
            case 0:
                return new ClickAction(7, manager);
            case 1:
                manager.update();
                return Unit.INSTANCE;
            default:
                // The argument is cast without a check, so in this branch anything other than
                // PackedLayoutCoordinates throws ClassCastException.
                PackedLayoutCoordinates textLayout = (PackedLayoutCoordinates) obj;
                LegacyTextFieldState state2 = manager.state;
                LayoutRect result = LayoutRect.EMPTY;
                if (state2 != null) {
                    // A stale layout is handled like a missing state, so the result is the empty
                    // rect.
                    if (state2.isLayoutResultStale) {
                        state2 = null;
                    }
                    if (state2 != null) {
                        // The range packs two text offsets, one per 32-bit half; for example
                        // 0x0000000300000007 yields 3 and 7, and each is then mapped into
                        // transformed-text offsets for bounding-box lookups.
                        long j = manager.getValue().range;
                        int i = (int) (j >> 32);
                        i = manager.offsetMapping.originalToTransformed(i);
                        int i2 = (int) (manager.getValue().range & 4294967295L);
                        i2 = manager.offsetMapping.originalToTransformed(i2);
                        LegacyTextFieldState state3 = manager.state;
                        long packedMin = 0;
                        PackedLayoutCoordinates startLayout;
                        // Position of the start handle in the state's layout coordinates, or 0
                        // when state or coordinates are missing; 0 unpacks to (0.0, 0.0).
                        long d2 = (state3 == null || (startLayout = state3.getLayoutCoordinates()) == null) ? 0 : startLayout.transform(manager.getHandlePosition(true));
                        LegacyTextFieldState state4 = manager.state;
                        if (state4 != null) {
                            PackedLayoutCoordinates c = state4.getLayoutCoordinates();
                            if (c != null) {
                                // Same for the end handle, with the same zero fallback.
                                packedMin = c.transform(manager.getHandlePosition(false));
                            }
                        }
                        LegacyTextFieldState state5 = manager.state;
                        PackedLayoutCoordinates topLayout;
                        if (state5 == null || (topLayout = state5.getLayoutCoordinates()) == null) {
                            f = 0.0f;
                        } else {
                            TextLayoutResultProxy d4 = state2.getLayoutResult();
                            // Packs (0, top of the first offset's bounding box), transforms it,
                            // and keeps only the low half, so f is the transformed y of that
                            // line's top; a missing layout result uses top 0.
                            f = Float.intBitsToFloat((int) (topLayout.transform((((long) Float.floatToRawIntBits(0.0f)) << 32) | ((long) Float.floatToRawIntBits(d4 != null ? d4.value.getBoundingBox(i).top : 0.0f)) & 4294967295L) & 4294967295L));
                        }
                        float floatBitsToFloat = 0.0f;
                        LegacyTextFieldState state6 = manager.state;
                        if (state6 != null) {
                            PackedLayoutCoordinates c2 = state6.getLayoutCoordinates();
                            if (c2 != null) {
                                TextLayoutResultProxy d5 = state2.getLayoutResult();
                                // Same transform for the second offset's line top.
                                floatBitsToFloat = Float.intBitsToFloat((int) (c2.transform((((long) Float.floatToRawIntBits(0.0f)) << 32) | ((long) Float.floatToRawIntBits(d5 != null ? d5.value.getBoundingBox(i2).top : 0.0f)) & 4294967295L) & 4294967295L));
                            }
                        }
                        // Horizontal extent spans both handles' x values, whichever handle is
                        // further left.
                        float min = Math.min(Float.intBitsToFloat((int) (d2 >> 32)), Float.intBitsToFloat((int) (packedMin >> 32)));
                        float max = Math.max(Float.intBitsToFloat((int) (d2 >> 32)), Float.intBitsToFloat((int) (packedMin >> 32)));
                        // The box starts at the higher of the two line tops, since a smaller y is
                        // higher.
                        float min2 = Math.min(f, floatBitsToFloat);
                        float maxBottom = Math.max(Float.intBitsToFloat((int) (d2 & 4294967295L)), Float.intBitsToFloat((int) (packedMin & 4294967295L)));
                        // Bottom is the lower handle's y plus 25 density-scaled units; density 2
                        // and maxBottom 100 give 150.
                        float floatBitsToFloat2 = (state2.textDelegate.density.get() * 25.0f) + maxBottom;
                        rect = new LayoutRect(min, min2, max, floatBitsToFloat2);
                    } else {
                        rect = result;
                    }
                } else {
                    rect = result;
                }
                LegacyTextFieldState state7 = manager.state;
                if (state7 != null) {
                    PackedLayoutCoordinates c3 = state7.getLayoutCoordinates();
                    if (c3 != null) {
                        // If either layout is detached, the empty rect is returned. Null comes
                        // back only when there is no state or no layout.
                        if (c3.isAttached() && textLayout.isAttached()) {
                            // The state's layout coordinates are resolved and the box's top-left
                            // is re-expressed in textLayout's local space, while the size is kept
                            // unchanged.
                            long topLeft = rect.getTopLeft();
                            result = Rects.fromOffsetAndSize(textLayout.localPositionOf(Layouts.resolve(c3), topLeft), rect.getSize());
                        }
                        return result;
                    }
                }
                return null;
        }
    }
}
