/*
 * Holds the billing state snapshot and turns Play Billing product details into offers keyed by
 * base plan id. playOffers flattens every product's subscription offers and keeps only base plans
 * (offerId null) whose id is in planIds. It prices each one from its last pricing phase, so an
 * introductory phase never sets the shown price.
 */
package unnamed

import com.android.billingclient.api.ProductDetails

/** PlaySubscriptionRepository's billing state; [offers] are keyed by base plan id. */
data class PlayState(
    val loadingProducts: Boolean,
    val productsError: Boolean,
    val purchaseInProgress: Boolean,
    /** The billing client could not connect (no Play Store, or the store refused the setup). */
    val billingUnavailable: Boolean,
    val offers: Map<String, PlaySubscriptionOffer>,
)

/** The outcome of a purchase flow, sent once. */
enum class PlayEvent { Active, Pending, Unavailable }

/** The base-plan offers of [details] whose plan is one of [planIds], priced by their last (recurring) phase. */
fun playOffers(details: List<ProductDetails>, planIds: Set<String>): Map<String, PlaySubscriptionOffer> =
    details.flatMap { it.subscriptionOfferDetails.orEmpty() }
        .filter { it.offerId == null && it.basePlanId in planIds }
        .associate { offer ->
            val price = offer.pricingPhases.pricingPhaseList.last()
            // associate keeps the last pair for a repeated base plan id, so if two products share
            // a plan id the later product's offer wins. last() throws when an offer has no pricing
            // phases.
            offer.basePlanId to PlaySubscriptionOffer(price.priceAmountMicros, offer.basePlanId, price.formattedPrice, price.priceCurrencyCode)
        }
