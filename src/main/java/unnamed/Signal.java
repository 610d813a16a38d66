/*
 * Value holding a name, a code and a numeric address, with equality and hashing over all three
 * fields.
 */
package unnamed;

public final class Signal extends BaseSignal {
    public final long address;
    public final String code;
    public final String name;

    public Signal(String name, String code, long address) {
        this.name = name;
        this.code = code;
        this.address = address;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof BaseSignal) {
            Signal other = (Signal) obj;
            // name and code are dereferenced, so both must be non-null for this comparison to
            // complete.
            if (this.name.equals(other.name) && this.code.equals(other.code) && this.address == other.address) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        long j = this.address;
        // The long address is folded to an int by XORing its high and low halves, so 1L << 32
        // contributes the same as 1.
        return ((((this.name.hashCode() ^ 1000003) * 1000003) ^ this.code.hashCode()) * 1000003) ^ ((int) (j ^ (j >>> 32)));
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("Signal{name=").append(this.name).append(", code=").append(this.code)
                .append(", address=");
        return builder.append(this.address).append("}").toString();
    }
}
