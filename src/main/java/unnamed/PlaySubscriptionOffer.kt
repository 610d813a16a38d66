/*
 * A value type for one purchasable base plan, made of its price in micros, plan id, display price
 * and currency code. Equality, hashing and the string form are written by hand over those four
 * fields.
 */
package unnamed

class PlaySubscriptionOffer(
    val priceAmountMicros: Long,
    val basePlanId: String,
    val formattedPrice: String,
    val priceCurrencyCode: String
) {
    /**
     * Equality covers all four fields. hashCode mixes the same four, so equal offers hash equally.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is PlaySubscriptionOffer) return false
        return this.basePlanId == o.basePlanId && this.formattedPrice == o.formattedPrice && this.priceAmountMicros == o.priceAmountMicros && this.priceCurrencyCode == o.priceCurrencyCode
    }

    override fun hashCode(): Int {
        // The hash starts from basePlanId's hash times 31, folds in formattedPrice and then
        // priceAmountMicros through HashMixer with multiplier 31, and adds the currency hash last.
        // Equal fields feed the same inputs, so they give the same value.
        val result = HashMixer.mixLong(
            HashMixer.mixString(basePlanId.hashCode() * 31, 31, formattedPrice),
            31,
            priceAmountMicros
        )
        return priceCurrencyCode.hashCode() + result
    }

    /**
     * Lists every field, including the formatted price and currency.
     */
    override fun toString(): String {
        return "PlaySubscriptionOffer(" +
                "basePlanId=" + basePlanId +
                ", " +
                "formattedPrice=" + formattedPrice +
                ", " +
                "priceAmountMicros=" + priceAmountMicros +
                ", " +
                "priceCurrencyCode=" + priceCurrencyCode +
                ")"
    }
}
