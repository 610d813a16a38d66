/*
 * An immutable pair of price strings whose equality, hash and text form all use both fields.
 */
package unnamed;

public final class SubscriptionPriceTexts {

    public final String priceText;
    public final String subPriceText;

    public SubscriptionPriceTexts(String priceText, String subPriceText) {
        this.priceText = priceText;
        this.subPriceText = subPriceText;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SubscriptionPriceTexts)) return false;
        SubscriptionPriceTexts that = (SubscriptionPriceTexts) other;
        // Both strings are compared with String.equals, so values differing only in case or
        // spacing are unequal.
        return priceText.equals(that.priceText)
                && subPriceText.equals(that.subPriceText);
    }

    @Override
    public final int hashCode() {
        // Combines the two hashes as 31 * h(priceText) + h(subPriceText); for "a" and "b" that is
        // 31 * 97 + 98 = 3105.
        return (priceText.hashCode() * 31) + subPriceText.hashCode();
    }

    @Override
    public final String toString() {
        return "SubscriptionPriceTexts(priceText=" + priceText + ", subPriceText=" + subPriceText + ")";
    }
}
