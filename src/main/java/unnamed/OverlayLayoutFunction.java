package unnamed;

import androidx.compose.ui.text.input.OffsetMapping;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Function1 whose action code picks the branch. The default branch computes the overlay's bounds
 * in the caller's layout coordinates.
 */
public final class OverlayLayoutFunction implements Function1 {
    public final int action;
    public final MapController controller;

    public OverlayLayoutFunction(MapController mapController, int i) {
        this.action = i;
        this.controller = mapController;
    }

    @Override
    public final Object invoke(Object obj) {
        LayoutRect rect;
        float f;
        MapController mapController = this.controller;
        switch (this.action) {
            case 0:
                return new ClickAction(7, mapController);
            case 1:
                mapController.update();
                return Unit.INSTANCE;
            default:
                TextLayout textLayout = (TextLayout) obj;
                ConnectionJob connectionJob2 = mapController.job;
                LayoutRect result = LayoutRect.EMPTY;
                if (connectionJob2 != null) {
                    // A disposed job is handled like a missing job, so the result is the empty
                    // rect.
                    if (connectionJob2.disposed) {
                        connectionJob2 = null;
                    }
                    if (connectionJob2 != null) {
                        OffsetMapping e = mapController.tracker;
                        long j = mapController.getSelection().range;
                        int defaultIndex = 0;
                        // The selection range packs the start in the high 32 bits and the end in
                        // the low 32 bits. For example, 0x0000000500000009 gives start 5 and end
                        // 9.
                        int i = (int) (j >> 32);
                        i = e.originalToTransformed(i);
                        OffsetMapping g = mapController.tracker;
                        int i2 = (int) (mapController.getSelection().range & 4294967295L);
                        i2 = g.originalToTransformed(i2);
                        ConnectionJob connectionJob3 = mapController.job;
                        long packedMin = 0;
                        TextLayout startLayout;
                        // Offsets pack x and y as float bits, x high and y low. With no layout the
                        // value stays 0, which reads back as 0.0f for both.
                        long d2 = (connectionJob3 == null || (startLayout = connectionJob3.getLayout()) == null) ? 0 : startLayout.transform(mapController.getHandlePosition(true));
                        ConnectionJob connectionJob4 = mapController.job;
                        if (connectionJob4 != null) {
                            TextLayout c = connectionJob4.getLayout();
                            if (c != null) {
                                packedMin = c.transform(mapController.getHandlePosition(false));
                            }
                        }
                        ConnectionJob connectionJob5 = mapController.job;
                        TextLayout topLayout;
                        if (connectionJob5 == null || (topLayout = connectionJob5.getLayout()) == null) {
                            f = 0.0f;
                        } else {
                            Glyph d4 = connectionJob2.getGlyph();
                            // Only the y half of the transformed point is kept. The point sits at
                            // x 0, at the top of the start character's box.
                            f = Float.intBitsToFloat((int) (topLayout.transform((((long) Float.floatToRawIntBits(0.0f)) << 32) | ((long) Float.floatToRawIntBits(d4 != null ? d4.layoutInfo.boxAt(i).top : 0.0f)) & 4294967295L) & 4294967295L));
                        }
                        float floatBitsToFloat = 0.0f;
                        ConnectionJob connectionJob6 = mapController.job;
                        if (connectionJob6 != null) {
                            TextLayout c2 = connectionJob6.getLayout();
                            if (c2 != null) {
                                Glyph d5 = connectionJob2.getGlyph();
                                floatBitsToFloat = Float.intBitsToFloat((int) (c2.transform((((long) Float.floatToRawIntBits(0.0f)) << 32) | ((long) Float.floatToRawIntBits(d5 != null ? d5.layoutInfo.boxAt(i2).top : 0.0f)) & 4294967295L) & 4294967295L));
                            }
                        }
                        // The rect spans both handles horizontally. It runs from the higher line
                        // top to 25 density-scaled units below the lower handle.
                        float min = Math.min(Float.intBitsToFloat((int) (d2 >> 32)), Float.intBitsToFloat((int) (packedMin >> 32)));
                        float max = Math.max(Float.intBitsToFloat((int) (d2 >> 32)), Float.intBitsToFloat((int) (packedMin >> 32)));
                        float min2 = Math.min(f, floatBitsToFloat);
                        float maxBottom = Math.max(Float.intBitsToFloat((int) (d2 & 4294967295L)), Float.intBitsToFloat((int) (packedMin & 4294967295L)));
                        // For example, density 2 and a lowest handle y of 100 give a bottom of
                        // 150.
                        float floatBitsToFloat2 = (connectionJob2.owner.density.get() * 25.0f) + maxBottom;
                        rect = new LayoutRect(min, min2, max, floatBitsToFloat2);
                    } else {
                        rect = result;
                    }
                } else {
                    rect = result;
                }
                ConnectionJob connectionJob7 = mapController.job;
                if (connectionJob7 != null) {
                    TextLayout c3 = connectionJob7.getLayout();
                    if (c3 != null) {
                        // If either layout is detached, the empty rect is returned. Null comes
                        // back only when there is no job or no layout.
                        if (c3.isAttached() && textLayout.isAttached()) {
                            long topLeft = rect.getTopLeft();
                            // Moves the top-left corner into textLayout's local coordinates and
                            // keeps the rect's size.
                            result = Rects.fromOffsetAndSize(textLayout.localPositionOf(Layouts.resolve(c3), topLeft), rect.getSize());
                        }
                        return result;
                    }
                }
                return null;
        }
    }
}
