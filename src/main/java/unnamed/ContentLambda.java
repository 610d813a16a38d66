/*
 * Holds the seven arguments of a DotRow.draw call and, when invoked with a composer, calls
 * DotRow.draw again with them; invoke casts its first argument to UiComposer, ignores the second
 * and always returns Unit.INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Replays DotRow.draw with the arguments captured at construction when its scope restarts.
 */
public final class ContentLambda implements Function2 {
    public final UiModifier modifier;
    public final long tint;
    public final float size;
    public final long fillColor;
    public final int count;
    public final float offset;
    public final int flags;

    public ContentLambda(
            UiModifier modifier,
            long tint,
            float size,
            long fillColor,
            int count,
            float offset,
            int flags
    ) {
        this.modifier = modifier;
        this.tint = tint;
        this.size = size;
        this.fillColor = fillColor;
        this.count = count;
        this.offset = offset;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        UiComposer composerInstance = (UiComposer) composer;
        // The stored flags get their lowest bit set before going through
        // ComposeUtils.changedFlags, so the replay passes different bits than the original call
        // carried.
        DotRow.draw(modifier, tint, size, fillColor, count, offset, composerInstance,
                ComposeUtils.changedFlags(flags | 1));
        return Unit.INSTANCE;
    }
}
