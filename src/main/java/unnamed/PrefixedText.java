/*
 * Text part rendered as the prefix, one space, then the payload's own string form.
 */
package unnamed;

public final class PrefixedText extends TextPart {
    public final TextPart payload;
    public final String prefix;

    public PrefixedText(String prefix, TextPart payload) {
        this.prefix = prefix;
        this.payload = payload;
    }

    @Override
    public final String toString() {
        return this.prefix + " " + this.payload;
    }
}
