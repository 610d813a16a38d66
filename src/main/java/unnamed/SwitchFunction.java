/*
 * One Function1 whose behaviour is fixed at construction by kind. invoke switches on kind and
 * casts the receiver to the type that branch expects, so a receiver of the wrong type throws
 * ClassCastException. The branches cover boxing an int, packing and unpacking float pairs, looking
 * up serializers, drawing paths and lines on a DrawingScope, checking subscription status,
 * computing cursor movement deltas, testing for night mode, and rebuilding an oriented position
 * from a list. Any kind outside 0 to 28 falls to the default branch, which returns Unit.
 */
package unnamed;

import android.content.res.Resources;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class SwitchFunction implements Function1 {
    /**
     * Chooses the branch in invoke. It is final, so an instance runs the same branch on every
     * call.
     */
    public final int kind;

    public SwitchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object receiver) {
        switch (kind) {
            case 0: {
                return new IntWrapper((Integer) receiver);
            }
            case 1: {
                StatusHolder source = (StatusHolder) receiver;
                // Returns true unless the holder is non-null with status 2, so a null receiver
                // yields true.
                return !(source != null && source.status == 2);
            }
            case 2: {
                long source = ((FloatPacked) receiver).value;
                // The long packs two float bit patterns, x in the high 32 bits and y in the low
                // 32. Masking with 0x7FFFFFFF7FFFFFFF clears both sign bits, so the comparison
                // with the fixed constant ignores sign. A match returns VectorDefaults.unspecified
                // instead of a new vector.
                return (9205357640488583168L & 0x7FFFFFFF7FFFFFFFL) == (source & 0x7FFFFFFF7FFFFFFFL) ? VectorDefaults.unspecified : new FloatVector(Float.intBitsToFloat((int) (source >> 32)), Float.intBitsToFloat((int) (source & 0xFFFFFFFFL)));
            }
            case 3: {
                float x = ((FloatVector) receiver).x;
                float y = ((FloatVector) receiver).y;
                // The reverse of kind 2: x's raw bits go to the high word and y's to the low word.
                // The low word is masked because a negative y sign-extends. For example, -1.0f has
                // bits 0xBF800000, which widens to 0xFFFFFFFFBF800000 and would overwrite x
                // without the mask.
                return new FloatPacked((((long) Float.floatToRawIntBits(x)) << 32) | (((long) Float.floatToRawIntBits(y)) & 0xffffffffL));
            }
            case 4: {
                final Sequence source = (Sequence) receiver;
                // getClass here only forces a NullPointerException on a null receiver. The same
                // idiom appears in the later branches.
                source.getClass();
                return source.iterator();
            }
            case 5: {
                // True exactly when the receiver is null.
                return receiver != null ? false : true;
            }
            case 6: {
                final KClassRef source = (KClassRef) receiver;
                source.getClass();
                DeserializationStrategy serializer = StringHelpers.findSerializer(source);
                // Returns the serializer found by StringHelpers.findSerializer. If none is found,
                // an interface class gets a new InterfaceSerializer and any other class gives
                // null.
                return serializer == null ? DelayKt.javaClassOf(source).isInterface() ? new InterfaceSerializer(source) : null : serializer;
            }
            case 7: {
                final KClassRef source = (KClassRef) receiver;
                source.getClass();
                DeserializationStrategy serializer = StringHelpers.findSerializer(source);
                Object result;
                if (serializer == null) {
                    if (DelayKt.javaClassOf(source).isInterface()) {
                        serializer = new InterfaceSerializer(source);
                    } else {
                        serializer = null;
                    }
                }
                if (serializer != null) {
                    // Does the same lookup as kind 6, but a found serializer is wrapped with
                    // SerializerHelpers.nullable before it is returned. Null still means nothing
                    // was found.
                    result = SerializerHelpers.nullable(serializer);
                } else {
                    result = null;
                }
                return result;
            }
            case 8: {
                DrawingScope it = (DrawingScope) receiver;
                it.getClass();
                // Draws five curves starting left of the area and five starting above it. All use
                // the default colour at 0.16 alpha and a stroke of toPx(1.2).
                long color = ComposeColors.withAlpha(ComposeColors.defaultColor, 0.16F);
                float strokeWidth = it.toPx(1.2F);
                StrokeStyle stroke = new StrokeStyle(strokeWidth, 0.0F, 1, 0, null, 26);
                for (int j = 0; j < 5; j++) {
                    float y = (float) j * it.toPx((float) 28);
                    PathBuilder path = PathFactory.create();
                    // size() packs width in the high 32 bits and height in the low 32. Each curve
                    // starts toPx(40) left of the edge at half the height plus its offset. For
                    // example, j = 2 shifts the curve down by 2 * toPx(28).
                    path.moveTo(-it.toPx((float) 40), y + (Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.5F));
                    path.path.cubicTo(Float.intBitsToFloat((int) (it.size() >> 32)) * 0.22F, y + (Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.4F), Float.intBitsToFloat((int) (it.size() >> 32)) * 0.22F, y + (Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.88F), Float.intBitsToFloat((int) (it.size() >> 32)) * 0.48F, y + (Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.92F));
                    DrawingScope.drawPathDefault(it, path, color, 0.0F, stroke, 52);
                }
                for (int j = 0; j < 5; j++) {
                    float x = (float) j * it.toPx((float) 22);
                    PathBuilder path = PathFactory.create();
                    // These curves start toPx(20) above the top at 66 percent of the width, each
                    // shifted right by j * toPx(22), and end at 82 percent of the height.
                    path.moveTo(x + (Float.intBitsToFloat((int) (it.size() >> 32)) * 0.66F), -it.toPx((float) 20));
                    path.path.cubicTo(x + (Float.intBitsToFloat((int) (it.size() >> 32)) * 0.72F), Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.22F, x + (Float.intBitsToFloat((int) (it.size() >> 32)) * 0.52F), Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.52F, x + (Float.intBitsToFloat((int) (it.size() >> 32)) * 0.72F), Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.82F);
                    DrawingScope.drawPathDefault(it, path, color, 0.0F, stroke, 52);
                }
                return Unit.INSTANCE;
            }
            case 9: {
                final Group source = (Group) receiver;
                source.getClass();
                // Builds a key from the prefix "group-" and the group's id through
                // TextUtil.concat.
                return TextUtil.concat("group-", source.id);
            }
            case 10: {
                int id = ((Integer) receiver).intValue();
                return Unit.INSTANCE;
            }
            case 11: {
                EventState state = (EventState) receiver;
                state.getClass();
                // Marks the event state as consumed and returns Unit.
                state.consumed = true;
                return Unit.INSTANCE;
            }
            case 12: {
                final ActionEvent source = (ActionEvent) receiver;
                return Unit.INSTANCE;
            }
            case 13: {
                final ResultEvent source = (ResultEvent) receiver;
                return Unit.INSTANCE;
            }
            case 14: {
                final SubscribedOrderInfo source = (SubscribedOrderInfo) receiver;
                source.getClass();
                // True only when the id is non-null, the renew status is 1 and the subscribe
                // status equals "ACTIVE" ignoring case. The null check on renew status runs first,
                // so intValue never sees null.
                return source.getId() != null && (source.getRenewStatus() != null && source.getRenewStatus().intValue() == 1 && kotlin.text.StringsKt.equals(source.getSubscribeStatus(), "ACTIVE", true));
            }
            case 15: {
                final SubscribedOrderInfo source = (SubscribedOrderInfo) receiver;
                source.getClass();
                // The same as kind 14 without the renew-status condition.
                return source.getId() != null && kotlin.text.StringsKt.equals(source.getSubscribeStatus(), "ACTIVE", true);
            }
            case 16: {
                final SubscribedOrderInfo source = (SubscribedOrderInfo) receiver;
                source.getClass();
                // Requires only a non-null id.
                return source.getId() != null;
            }
            case 17: {
                DrawingScope it = (DrawingScope) receiver;
                it.getClass();
                long color = ComposeColors.defaultColor;
                // Draws two strokes of width toPx(3) that cross from 12 to 88 percent of the size,
                // with each endpoint repacked as x high and y low. For example, a 100 by 50 area
                // gives the segments (12,6)-(88,44) and (88,6)-(12,44).
                it.drawLine(color, (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() >> 32)) * 0.12F)) << 32) | (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.12F)) & 0xffffffffL), (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() >> 32)) * 0.88F)) << 32) | (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.88F)) & 0xffffffffL), it.toPx(3.0F));
                it.drawLine(color, (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() >> 32)) * 0.88F)) << 32) | (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.12F)) & 0xffffffffL), (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() >> 32)) * 0.12F)) << 32) | (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.88F)) & 0xffffffffL), it.toPx(3.0F));
                return Unit.INSTANCE;
            }
            case 18: {
                DrawingScope it = (DrawingScope) receiver;
                it.getClass();
                long color = ComposeColors.defaultColor;
                // Draws two joined strokes of width toPx(2.4): from (0.12w, 0.52h) to (0.42w,
                // 0.8h), then from there to (0.9w, 0.18h).
                it.drawLine(color, (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() >> 32)) * 0.12F)) << 32) | (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.52F)) & 0xffffffffL), (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() >> 32)) * 0.42F)) << 32) | (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.8F)) & 0xffffffffL), it.toPx(2.4F));
                it.drawLine(color, (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() >> 32)) * 0.42F)) << 32) | (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.8F)) & 0xffffffffL), (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() >> 32)) * 0.9F)) << 32) | (((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (it.size() & 0xFFFFFFFFL)) * 0.18F)) & 0xffffffffL), it.toPx(2.4F));
                return Unit.INSTANCE;
            }
            case 19: {
                SemanticsReceiver descendants = (SemanticsReceiver) receiver;
                PropertyRef[] properties = SemanticsPropertyTable.properties;
                final SemanticsKey key = SemanticsProperties.flagKey;
                final PropertyRef value = SemanticsPropertyTable.properties[5];
                // Sets flagKey to Boolean.TRUE on the semantics receiver.
                descendants.set(key, Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 20: {
                final AnimationScope source = (AnimationScope) receiver;
                return Unit.INSTANCE;
            }
            case 21: {
                final Resources source = (Resources) receiver;
                source.getClass();
                // Masking uiMode with 48 isolates the night-mode bits, and 32 is the night value,
                // so this returns true only in night mode.
                return ((source.getConfiguration().uiMode & 48) != 32) ? false : true;
            }
            case 22: {
                final SelectionState source = (SelectionState) receiver;
                CursorDelta delta;
                String text = source.content.text;
                long range = source.selection;
                int base = Dimens.base;
                // The cursor offset comes from the low 32 bits of selection. With no boundary
                // finder, or when the finder returns a negative result, the code steps back one
                // code point. At offset 0 no move is possible and null is returned. For example,
                // offset 5 with a surrogate pair at 3 and 4 gives a boundary of 3 and
                // CursorDelta(2, 0).
                final int startIdx = (int) (range & 0xFFFFFFFFL);
                int startBoundary;
                if (startIdx > 0) {
                    BoundaryFinder finder = AppConfig2.getBoundaryFinder();
                    if (finder == null) {
                        if (startIdx > 0) {
                            startBoundary = Character.offsetByCodePoints(text, startIdx, -1);
                        } else {
                            startBoundary = -1;
                        }
                    } else {
                        startBoundary = finder.previousBoundary(text, startIdx - 1);
                        // Fall back to code point stepping when no boundary was found
                        if (startBoundary < 0) {
                            if (startIdx > 0) {
                                startBoundary = Character.offsetByCodePoints(text, startIdx, -1);
                            } else {
                                startBoundary = -1;
                            }
                        }
                    }
                } else {
                    startBoundary = -1;
                }
                if (startBoundary != -1) {
                    final int endBoundary = (int) (source.selection & 0xFFFFFFFFL);
                    final int length = endBoundary - startBoundary;
                    delta = new CursorDelta(length, 0);
                } else {
                    delta = null;
                }
                return delta;
            }
            case 23: {
                final SelectionState source = (SelectionState) receiver;
                CursorDelta delta;
                String text = source.content.text;
                long range = source.selection;
                int base = Dimens.base;
                // A result of -1 from findNextBoundary means there is no boundary and gives null.
                // Otherwise the forward distance goes in the second field; for example, offset 4
                // with a boundary at 7 gives CursorDelta(0, 3).
                final int nextBoundary = AppConfig2.findNextBoundary((int) (range & 0xFFFFFFFFL), text);
                if (nextBoundary != -1) {
                    final int endBoundary = (int) (source.selection & 0xFFFFFFFFL);
                    final int length = nextBoundary - endBoundary;
                    delta = new CursorDelta(0, length);
                } else {
                    delta = null;
                }
                return delta;
            }
            case 24: {
                final SelectionState source = (SelectionState) receiver;
                // Backward moves put the distance from the boundary to the cursor in the first
                // CursorDelta field. A null boundary gives a null delta.
                final Number number = source.previousWordBoundary();
                CursorDelta delta = null;
                if (number != null) {
                    final int boundary = number.intValue();
                    final long range = source.selection;
                    final int base = Dimens.base;
                    final int endBoundary = (int) (range & 0xFFFFFFFFL);
                    final int length = endBoundary - boundary;
                    delta = new CursorDelta(length, 0);
                }
                return delta;
            }
            case 25: {
                final SelectionState source = (SelectionState) receiver;
                // Forward moves put the distance from the cursor to the next word boundary in the
                // second field.
                final Number number = source.nextWordBoundary();
                CursorDelta delta = null;
                if (number != null) {
                    final int boundary = number.intValue();
                    final long range = source.selection;
                    final int base = Dimens.base;
                    final int startIdx = (int) (range & 0xFFFFFFFFL);
                    final int length = boundary - startIdx;
                    delta = new CursorDelta(0, length);
                }
                return delta;
            }
            case 26: {
                final SelectionState source = (SelectionState) receiver;
                // Works like the word case, but uses the previous line boundary.
                final Number number = source.previousLineBoundary();
                CursorDelta delta = null;
                if (number != null) {
                    final int intValue = number.intValue();
                    final long range = source.selection;
                    final int base = Dimens.base;
                    final int endBoundary = (int) (range & 0xFFFFFFFFL);
                    final int length = endBoundary - intValue;
                    delta = new CursorDelta(length, 0);
                }
                return delta;
            }
            case 27: {
                final SelectionState source = (SelectionState) receiver;
                // Works like the word case, but uses the next line boundary.
                final Number number = source.nextLineBoundary();
                CursorDelta delta = null;
                if (number != null) {
                    final int boundary = number.intValue();
                    final long range = source.selection;
                    final int base = Dimens.base;
                    final int startIdx = (int) (range & 0xFFFFFFFFL);
                    final int length = boundary - startIdx;
                    delta = new CursorDelta(0, length);
                }
                return delta;
            }
            case 28: {
                List list = (List) receiver;
                Object saver = OrientedPosition.saver;
                Object vertical = list.get(1);
                vertical.getClass();
                // The list holds the position at index 0 and a vertical flag at index 1. True maps
                // to Vertical and false to Horizontal. A null element throws NullPointerException,
                // and a list shorter than two elements throws IndexOutOfBoundsException.
                ScrollOrientation orientation = ((Boolean) vertical).booleanValue() ? ScrollOrientation.Vertical : ScrollOrientation.Horizontal;
                Object position = list.get(0);
                position.getClass();
                float floatValue = (Float) position;
                return new OrientedPosition(orientation, floatValue);
            }
            default: {
                final FieldValue source = (FieldValue) receiver;
                return Unit.INSTANCE;
            }
        }
    }
}
