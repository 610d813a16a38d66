/*
 * Stores a 2D velocity as two IEEE floats packed into one long. All arithmetic runs on the packed
 * form through static helpers that unpack with shifts and masks and then repack the result. An
 * instance only wraps the long for equality, hashing and printing.
 */
package unnamed;

/**
 * Velocity packed into one long: x as raw float bits in the high 32 bits and y in the low 32 bits.
 */
public final class Velocity {
    public final long packedValue;

    public Velocity(long packedValue) {
        this.packedValue = packedValue;
    }

    /**
     * Mask bit 1 keeps x from packed, ignoring the x argument, and bit 2 does the same for y.
     * copy(p, 5f, 7f, 1) keeps p's x and sets y to 7.
     */
    public static long copy(long packed, float x, float y, int mask) {
        if ((mask & 1) != 0) {
            x = Float.intBitsToFloat((int) (packed >> 32));
        }
        if ((mask & 2) != 0) {
            y = Float.intBitsToFloat((int) (packed & 0xFFFFFFFFL));
        }
        // The mask on the y half matters: a negative y such as -1f has bits 0xBF800000, and
        // widening that int without the mask sign-extends it to 0xFFFFFFFFBF800000, whose OR would
        // overwrite x with all ones.
        return (((long) Float.floatToRawIntBits(x)) << 32) | (((long) Float.floatToRawIntBits(y)) & 0xffffffffL);
    }

    public static final float getX(long packed) {
        // The arithmetic shift may fill the top with sign bits, but the int cast keeps only the
        // low 32 bits, which are x's bits.
        return Float.intBitsToFloat((int) (packed >> 32));
    }

    public static final float getY(long packed) {
        return Float.intBitsToFloat((int) (packed & 0xFFFFFFFFL));
    }

    public static final long minus(long packed, long other) {
        float x = Float.intBitsToFloat((int) (packed >> 32)) - Float.intBitsToFloat((int) (other >> 32));
        float y = Float.intBitsToFloat((int) (packed & 0xFFFFFFFFL)) - Float.intBitsToFloat((int) (other & 0xFFFFFFFFL));
        // Each component is subtracted separately, so (3, 4) minus (1, 1) is (2, 3); infinities
        // and NaN follow float rules.
        return (((long) Float.floatToRawIntBits(x)) << 32) | (((long) Float.floatToRawIntBits(y)) & 0xffffffffL);
    }

    public static final long plus(long packed, long other) {
        float x = Float.intBitsToFloat((int) (packed >> 32)) + Float.intBitsToFloat((int) (other >> 32));
        float y = Float.intBitsToFloat((int) (packed & 0xFFFFFFFFL)) + Float.intBitsToFloat((int) (other & 0xFFFFFFFFL));
        return (((long) Float.floatToRawIntBits(x)) << 32) | (((long) Float.floatToRawIntBits(y)) & 0xffffffffL);
    }

    public static final long times(long packed, float factor) {
        float x = Float.intBitsToFloat((int) (packed >> 32)) * factor;
        float y = Float.intBitsToFloat((int) (packed & 0xFFFFFFFFL)) * factor;
        // Scales both components by the same factor, so (2, 3) times 0.5 gives (1, 1.5).
        return (((long) Float.floatToRawIntBits(x)) << 32) | (((long) Float.floatToRawIntBits(y)) & 0xffffffffL);
    }

    public static String toString(long packed) {
        // Formats as, for example, "(1.0, 2.0) px/sec".
        return "(" + getX(packed) + ", " + getY(packed) + ") px/sec";
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Velocity) {
            final long other = ((Velocity) obj).packedValue;
            // Compares raw bits, so 0.0 and -0.0 differ while identical NaN bit patterns are
            // equal.
            return this.packedValue == other;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same long that equals compares, so equal velocities always share a hash.
        return Long.hashCode(this.packedValue);
    }

    @Override
    public final String toString() {
        return toString(this.packedValue);
    }

}
