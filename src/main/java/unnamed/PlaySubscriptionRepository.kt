/*
 * Tracks the premium Play subscription and publishes its state through flows. start builds the
 * billing client once, restores a cached VIP flag from DataStore (which releases awaitState), then
 * asks requestRefresh to connect and run queued queries through fetchSubscriptions. Purchase lists
 * from those queries and from onPurchasesUpdated all go through handlePurchases. That method sets
 * vipActive, arms an expiry timer for the cache TTL, saves the result, acknowledges purchases and
 * emits events. The pending query flags and connecting are plain fields; the refresh entry points
 * move to the main dispatcher before touching them.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tracks the Google Play premium subscription and caches the last confirmed state.
 */
object PlaySubscriptionRepository : PurchasesUpdatedListener {
    private const val TAG = "PlaySubscriptionRepo"
    private const val SKU_PREMIUM = "premium_vpn"
    private const val VIP_ACTIVE_KEY = "play_vip_last_active"
    private const val VIP_CONFIRMED_AT_KEY = "play_vip_last_confirmed_at_ms"

    // A cached premium confirmation is trusted for 3 days
    private const val CACHE_TTL_MS = 259_200_000L

    /**
     * SupervisorJob keeps one failing child, such as a save or an expiry timer, from cancelling
     * the other launched coroutines.
     */
    private val repoScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Set by the first start call only; refreshIfStarted reads it to skip work before the client
     * exists.
     */
    private val started = AtomicBoolean(false)
    /**
     * Completed once restoreVipState has finished inside start, so awaitState can suspend until
     * then.
     */
    private val restoreDone = CompletableDeferred<Unit>()
    /**
     * Every flag starts false and the map starts empty.
     */
    private val state = MutableStateFlow(PlayState(false, false, false, false, emptyMap()))
    val playState: StateFlow<PlayState> = state.asStateFlow()
    private val vipFlow = MutableStateFlow(false)
    val vipActive: StateFlow<Boolean> = vipFlow.asStateFlow()
    /**
     * With 8 extra buffer slots, tryEmit does not fail while slow collectors lag up to 8 events;
     * with no collectors the event is simply dropped.
     */
    private val events = MutableSharedFlow<PlayEvent>(extraBufferCapacity = 8)
    val playEvents: SharedFlow<PlayEvent> = events.asSharedFlow()

    var client: BillingClient? = null
    /**
     * Filled by fetchSubscriptions and keyed by productId; launchPurchase looks up the SKU_PREMIUM
     * entry here.
     */
    private var productDetails: Map<String, ProductDetails> = emptyMap()
    private val planIds = setOf("weekly", "monthly")
    /**
     * True while startConnection is in flight, so a second request does not open another
     * connection.
     */
    private var connecting = false
    /**
     * Each flag stays set across calls until fetchSubscriptions consumes it.
     */
    private var pendingProductQuery = false
    private var pendingPurchaseQuery = false
    /**
     * Time of the last premium confirmation; 0 when there is none or it has expired.
     */
    private var lastVipConfirmedAtMs: Long = 0L
    /**
     * Clears VIP when the TTL runs out and is replaced on every new confirmation.
     */
    private var expiryJob: Job? = null

    /** Creates the billing client, restores the cached VIP flag (then awaitState returns) and queries products and purchases. */
    fun start(context: Context) {
        if (!started.compareAndSet(false, true)) return
        // The application context lives as long as the app, so no Activity is retained.
        client = BillingClient.newBuilder(context.applicationContext).setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        // Restoring runs before any query, so awaitState reflects the cached flag while the
        // network query is still running.
        repoScope.launch {
            restoreVipState()
            restoreDone.complete(Unit)
            refreshPurchases()
        }
    }

    fun requestRefresh(
        queryProducts: Boolean,
        queryPurchases: Boolean
    ) {
        // Requests are ORed together so none are lost while connecting; for example, (true, false)
        // followed by (false, true) during setup runs both queries once setup finishes.
        pendingProductQuery = pendingProductQuery || queryProducts
        pendingPurchaseQuery = pendingPurchaseQuery || queryPurchases
        // Before start there is no client, so the flags just stay queued.
        val current = client ?: return
        if (current.isReady) {
            fetchSubscriptions(current)
            return
        }
        // If a connection is already being set up, its setup callback will run the queued queries.
        if (!connecting) {
            connecting = true
            current.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    connecting = false
                    state.update { it.copy(billingUnavailable = billingResult.responseCode != BillingClient.BillingResponseCode.OK) }
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        fetchSubscriptions(current)
                    }
                }

                // Only clears the flag; the next requestRefresh opens a new connection.
                override fun onBillingServiceDisconnected() {
                    connecting = false
                }
            })
        }
    }

    /**
     * Marks VIP active only if the stored flag is true and the stored timestamp is positive, not
     * in the future and no older than CACHE_TTL_MS; otherwise VIP is cleared.
     */
    suspend fun restoreVipState() {
        val activeKey = booleanPreferencesKey(VIP_ACTIVE_KEY)
        val store = DataStoreUtil.dataStore
            ?: error("DataStoreUtil.initialize(context) must be called before use.")
        val storedActive = store.data.map { it[activeKey] ?: false }.first()
        val confirmedAtMs = DataStoreUtil.getLong(VIP_CONFIRMED_AT_KEY)
        val now = System.currentTimeMillis()
        // A confirmation 1 day old (86,400,000 ms) is within 259,200,000 and counts as fresh; one
        // 4 days old, or one stamped later than now, does not.
        val isFresh = storedActive &&
            confirmedAtMs >= 1L &&
            confirmedAtMs <= now &&
            now - confirmedAtMs <= CACHE_TTL_MS
        lastVipConfirmedAtMs = if (isFresh) confirmedAtMs else 0L
        vipFlow.value = isFresh
        if (isFresh) {
            expiryJob?.cancel()
            expiryJob = repoScope.launch {
                // Waits only for the remaining lifetime; for example, a confirmation 1 day old
                // waits about 2 days.
                delay(confirmedAtMs + CACHE_TTL_MS - System.currentTimeMillis())
                lastVipConfirmedAtMs = 0L
                vipFlow.value = false
            }
        }
    }

    /**
     * Premium means any SKU_PREMIUM purchase that is not pending; the confirmation time is set to
     * now, and VIP state is updated, timed, persisted and acknowledged from that.
     */
    fun handlePurchases(purchases: List<Purchase>, notify: Boolean) {
        val subs = purchases.filter { it.products.contains(SKU_PREMIUM) }
        // Holds every non-pending premium purchase, whether acknowledged or not.
        val activeUnacked = subs.filter { it.purchaseState != Purchase.PurchaseState.PENDING }
        val hasPending = subs.any { it.purchaseState == Purchase.PurchaseState.PENDING }
        val hasPremium = activeUnacked.isNotEmpty()

        // A value of 0 when there is no premium, so the stored timestamp is cleared as well.
        val confirmedAtMs = if (hasPremium) System.currentTimeMillis() else 0L
        lastVipConfirmedAtMs = confirmedAtMs
        vipFlow.value = hasPremium
        // The old timer is always dropped; a new one then measures the TTL from this confirmation.
        expiryJob?.cancel()
        if (hasPremium) {
            expiryJob?.cancel()
            expiryJob = repoScope.launch {
                delay(confirmedAtMs + CACHE_TTL_MS - System.currentTimeMillis())
                lastVipConfirmedAtMs = 0L
                vipFlow.value = false
            }
        }
        // Saving runs in repoScope, so the caller does not wait on it.
        repoScope.launch {
            SaveVipStateAction(hasPremium, confirmedAtMs)()
        }

        // Acknowledgement is skipped when the client is not ready and its result is ignored; an
        // unacknowledged purchase is picked up again by the next query.
        activeUnacked.filter { !it.isAcknowledged }.forEach { purchase ->
            val ready = client?.takeIf { it.isReady } ?: return@forEach
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            ready.acknowledgePurchase(params) { }
        }

        // Only onPurchasesUpdated passes notify = true, so background queries update state
        // silently; Active takes priority over Pending, then Unavailable.
        if (notify) {
            when {
                activeUnacked.isNotEmpty() -> events.tryEmit(PlayEvent.Active)
                hasPending -> events.tryEmit(PlayEvent.Pending)
                else -> events.tryEmit(PlayEvent.Unavailable)
            }
        }
    }

    fun refreshPurchases() {
        // Main.immediate keeps requestRefresh and its plain fields on the main thread and skips
        // the redispatch when the caller is already there.
        repoScope.launch(Dispatchers.Main.immediate) {
            requestRefresh(true, true)
        }
    }

    /**
     * Does nothing before start, and queries purchases only.
     */
    fun refreshIfStarted() {
        if (!started.get()) {
            return
        }
        repoScope.launch(Dispatchers.Main.immediate) {
            requestRefresh(false, true)
        }
    }

    /**
     * The flags are cleared before the async calls start, so requests arriving meanwhile queue up
     * for the next call.
     */
    fun fetchSubscriptions(billingClient: BillingClient) {
        val queryProducts = pendingProductQuery
        val queryPurchases = pendingPurchaseQuery
        pendingProductQuery = false
        pendingPurchaseQuery = false
        if (queryProducts) {
            // On failure the callback sets productsError and keeps the offers from the last
            // successful load.
            state.update { it.copy(loadingProducts = true, productsError = false) }
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SKU_PREMIUM)
                .setProductType("subs")
                .build()
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(listOf(product))
                .build()
            billingClient.queryProductDetailsAsync(params) { result, details ->
                val loaded = result.responseCode == BillingClient.BillingResponseCode.OK
                if (loaded) {
                    productDetails = details.associateBy { it.productId }
                    state.update { it.copy(offers = playOffers(details, planIds)) }
                }
                state.update { it.copy(loadingProducts = false, productsError = !loaded) }
            }
        }
        if (queryPurchases) {
            val params = QueryPurchasesParams.newBuilder()
                .setProductType("subs")
                .build()
            billingClient.queryPurchasesAsync(params) { result, purchases ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // A failed purchase query leaves the VIP state unchanged.
                    handlePurchases(purchases, false)
                }
            }
        }
    }

    /** Starts the Play purchase of base plan [planId]; false when billing is not ready or the plan's offer is not loaded. */
    fun launchPurchase(activity: Activity, planId: String): Boolean {
        val ready = client?.takeIf { it.isReady } ?: return false
        val details = productDetails[SKU_PREMIUM] ?: return false
        // Only the base plan offer (offerId null) is used, so other offers on the same plan are
        // ignored.
        val offer = details.subscriptionOfferDetails.orEmpty().firstOrNull { it.basePlanId == planId && it.offerId == null } ?: return false
        val product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).setOfferToken(offer.offerToken).build()
        // Cleared here if the launch fails, otherwise in onPurchasesUpdated.
        state.update { it.copy(purchaseInProgress = true) }
        val launched = ready.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product)).build())
        if (launched.responseCode != BillingClient.BillingResponseCode.OK) state.update { it.copy(purchaseInProgress = false) }
        return launched.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * Suspends until the cache has been restored, then returns the flag, which a later purchase
     * result may already have updated.
     */
    suspend fun awaitState(): Boolean {
        restoreDone.await()
        return vipFlow.value
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // Any result ends the purchase flow, including cancellation.
        state.update { it.copy(purchaseInProgress = false) }
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> handlePurchases(purchases ?: emptyList(), true)
            BillingClient.BillingResponseCode.USER_CANCELED -> Unit
            // The already-owned item is picked up by a silent purchase re-query instead of an
            // event.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> refreshIfStarted()
            else -> {
                events.tryEmit(PlayEvent.Unavailable)
                Log.w(TAG, "Purchase flow failed code=" + billingResult.responseCode)
            }
        }
    }
}
