/*
 * Implements several callback interfaces in one class, where the kind chosen at construction picks
 * what each method does, and kinds that a method does not name fall to its default branch. It also
 * holds static helpers that each build and throw one exception, so that a call site stays a single
 * call. sneakyThrow lets ParseFailure escape without a throws clause, whatever its type.
 */
package unnamed;

import android.os.Bundle;

import java.util.NoSuchElementException;

import yads.BundleConverter;
import yads.BundleValue;
import yads.BundledEntry;
import yads.BundledRecord;
import yads.ContainerExtractor;
import yads.DefaultExtractorSet;
import yads.ExtractorProvider;
import yads.FailureListener;
import yads.ParseFailure;
import yads.PrimaryExtractorSet;
import yads.SecondaryExtractorSet;
import yads.TertiaryExtractorSet;

public final class DispatchHelper implements TransitionNotifier, DispatchTarget, ComponentCreator, BundleConverter, FailureListener, ExtractorProvider {
    // Selects the behaviour of each interface method.
    public final int kind;

    /**
     * Failures are ignored for every kind.
     */
    @Override
    public final void onFailure(Exception ex) {
    }

    @Override
    public final BundleValue convert(Bundle bundle) {
        // Kind 18 yields a BundledEntry; every other kind, including the extractor and transition
        // kinds, yields a BundledRecord.
        switch (this.kind) {
            case 18:
                return BundledEntry.fromBundle(bundle);
            default:
                return BundledRecord.fromBundle(bundle);
        }
    }

    public DispatchHelper(int kind) {
        this.kind = kind;
    }

    /**
     * None of these helpers returns normally, so callers can treat a call as the end of their
     * path.
     */
    public static void throwCodedFailure() {
        throw new CodedFailure(0);
    }

    public static void throwUnknownField(int index) {
        throw new FieldLookupException(ValueUtils.join(index, "An unknown field for index "));
    }

    public static void throwWriteFailure(int c, int i) {
        // c is printed as a character, so 65 shows as A in the message.
        throw new ArrayIndexOutOfBoundsException("Failed writing " + ((char) c) + " at index " + i);
    }

    public static void throwUtf8LengthOverflow(long length) {
        throw new IllegalArgumentException("UTF-8 length does not fit in int: " + length);
    }

    public static void throwNoSuchElement(String message) {
        throw new NoSuchElementException(message);
    }

    public static void throwParseFailure(String message, Exception cause) {
        // sneakyThrow rethrows the new ParseFailure unchanged, so callers see the ParseFailure
        // itself rather than a wrapper, even though nothing is declared.
        try {
            throw new ParseFailure(message, cause, true, 1);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwRuntime(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    public static void throwJoinedIllegalArgument(StringBuilder sb, Object first, Object second) {
        sb.append(first);
        sb.append(second);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwWrapped(Throwable cause) {
        throw new RuntimeException(cause);
    }

    public static void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    public static void throwUnsupportedMessage(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** The fallthrough of an exhaustive when. */
    public static void throwNoWhenBranchMatched() {
        throw new kotlin.NoWhenBranchMatchedException();
    }

    @Override
    public final ContainerExtractor[] newExtractors() {
        // Kinds 19, 24 and 27 each pick their own extractor set; any other kind gets the default
        // set.
        switch (this.kind) {
            case 19:
                return PrimaryExtractorSet.create();
            case 24:
                return SecondaryExtractorSet.create();
            case 27:
                return TertiaryExtractorSet.create();
            default:
                return DefaultExtractorSet.create();
        }
    }

    @Override
    public final void onTransition(TransitionCallback transitionListener, AnimatedTransition transition, boolean z) {
        // Kinds 0 to 3 map to start, end, cancel and pause; any other value, negatives included,
        // is treated as resume. The boolean is not used.
        switch (this.kind) {
            case 0:
                transitionListener.onTransitionStart(transition);
                return;
            case 1:
                transitionListener.onTransitionEnd(transition);
                return;
            case 2:
                transitionListener.onTransitionCancel(transition);
                return;
            case 3:
                transitionListener.onTransitionPause(transition);
                return;
            default:
                transitionListener.onTransitionResume(transition);
                return;
        }
    }

    @Override
    public final Object create(ComponentLookup container) {
        // Every branch returns null, so no component is created for any kind.
        switch (this.kind) {
            case 6:
                return null;
            case 7:
                return null;
            default:
                return null;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so any Throwable passes through. At the call site T is
        // inferred as an unchecked type, which keeps the compiler from requiring a throws clause.
        throw (T) thrown;
    }
}
