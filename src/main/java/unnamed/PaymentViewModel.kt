/*
 * Runs the subscription paywall. PaymentViewModel derives PaymentUiState from
 * PlaySubscriptionRepository's play state and turns a Continue click into either a Play purchase
 * or a web-checkout order. Effects go out over EffectChannel's buffered channel to EffectHandler,
 * which opens the checkout page, starts the Play flow or shows a toast. PaymentApi makes the order
 * on the backend through ApiFailoverExecutor.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvetor.liapp.R
import com.pelvetor.up.ui.screen.subscription.SubscriptionCheckoutActivity
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.random.Random

/** The paywall's plans: Play base plan id, titles, and the USD price (micros) of the web checkout. */
enum class PlanPeriod(@JvmField val planId: String, @JvmField val titleRes: Int, @JvmField val subtitleRes: Int, @JvmField val priceMicros: Long) {
    /**
     * Micros of a dollar: 2_990_000 is 2.99 USD.
     */
    Weekly("weekly", R.string.subscription_weekly, R.string.subscription_weekly_subtitle, 2_990_000L),
    /**
     * 6_990_000 micros is 6.99 USD.
     */
    Monthly("monthly", R.string.subscription_monthly, R.string.subscription_monthly_subtitle, 6_990_000L),
}

/** The rows of the free/pro feature table. */
enum class PlanKind(@JvmField val titleRes: Int) {
    Servers(R.string.subscription_feature_servers),
    Speed(R.string.subscription_feature_speed),
    NoAds(R.string.subscription_feature_no_ads),
    Unlimited(R.string.subscription_feature_unlimited),
}

enum class ClickEvent { CLICK }

/** How the web checkout ended. */
enum class CheckoutResult { SUCCESS, CANCELLED }

/**
 * The paywall state. [fallbackMode]: Play billing is unavailable, so plans are sold by the web checkout at the USD
 * prices; [isRefund]: the first link opens the refund policy rather than the privacy policy.
 */
data class PaymentUiState(
    @JvmField val selectedPlan: PlanPeriod,
    @JvmField val submitting: Boolean,
    @JvmField val offers: Map<PlanPeriod, PlaySubscriptionOffer>,
    @JvmField val offersLoaded: Boolean,
    @JvmField val fallbackMode: Boolean,
    @JvmField val loading: Boolean,
    @JvmField val isRefund: Boolean,
) {
    /**
     * Example: mask 126 keeps every field but selectedPlan, so only the plan changes. A cleared
     * bit with a null plan or offers throws NullPointerException.
     */
    companion object {
        /** copy() with a default mask: a set bit i keeps field i of [state]. */
        @JvmStatic
        fun copyWithDefaults(
            state: PaymentUiState, selectedPlan: PlanPeriod?, submitting: Boolean, offers: Map<PlanPeriod, PlaySubscriptionOffer>?,
            offersLoaded: Boolean, fallbackMode: Boolean, loading: Boolean, isRefund: Boolean, mask: Int,
        ) = PaymentUiState(
            if (mask and 1 != 0) state.selectedPlan else selectedPlan!!, if (mask and 2 != 0) state.submitting else submitting,
            if (mask and 4 != 0) state.offers else offers!!, if (mask and 8 != 0) state.offersLoaded else offersLoaded,
            if (mask and 16 != 0) state.fallbackMode else fallbackMode, if (mask and 32 != 0) state.loading else loading,
            if (mask and 64 != 0) state.isRefund else isRefund,
        )
    }
}

/** What the paywall asks its screen to do. */
sealed class PaymentEffect
class OpenUrlEffect(val url: String) : PaymentEffect()
class MessageEffect(val message: String) : PaymentEffect()
class ErrorEffect(@StringRes val messageRes: Int) : PaymentEffect()
class PurchaseEffect(val plan: PlanPeriod) : PaymentEffect()

/** A web-checkout order request for a plan type. */
class PaymentRequest(@JvmField val type: String)

class TokenResponse(val message: String, val token: String, val success: Boolean)

/** The web checkout's hosts: remote config's pay hosts (domain_config payHosts). */
object PaymentHosts {
    /**
     * Read on each access, so a change to remote config reaches the next checkout.
     */
    val hosts: List<String> get() = RemoteConfigManager.activeDomainHosts
}

object RandomSource {
    /**
     * Random.Default, the shared random generator.
     */
    val instance: Random = Random.Default
}

class SettingsSnapshot(val option: Boolean)

/** The settings the paywall reads: the refund-policy option is on while Play billing is unavailable. */
object AppSettings {
    object current {
        /**
         * Each read builds a new flow holding the billing flag as it is at that moment.
         */
        val state: StateFlow<SettingsSnapshot>
            get() = MutableStateFlow(SettingsSnapshot(PlaySubscriptionRepository.playState.value.billingUnavailable))
    }
}

/** The web checkout's order: the backend's createOrder on the user host. */
class PaymentApi {
    /** Runs [createOrder] under [continuation]: its answer (JsonElement, or Failure), resumed wrapped in an Outcome. */
    fun requestToken(type: String, env: String, continuation: Continuation<Any?>): Any? {
        // When createOrder suspends, the call returns COROUTINE_SUSPENDED. This wrapper later
        // resumes continuation with Outcome(answer), on continuation's context.
        val wrapped = Continuation<Any?>(continuation.context) { continuation.resumeWith(Result.success(Outcome(it.getOrThrow()))) }
        return (suspend { createOrder(type, env) }).startCoroutineUninterceptedOrReturn(wrapped)
    }

    suspend fun createOrder(type: String, env: String): Any? {
        // Saved login and device headers fill the request. The order id is userId plus "_" and the
        // current milliseconds; for example, user "u1" at 123 ms gives "u1_123".
        val login = LoginRepository.loadSavedCredentials()
        val device = HeaderProvider.baseHeaders()
        // ApiFailoverExecutor runs the call against a host under the ServiceUpdate operation, and
        // each attempt builds its URL from that host's base URL plus "/createOrder".
        val result = ApiFailoverExecutor.execute(ApiOperation.ServiceUpdate) { c ->
            val url = c.url.newBuilder().addPathSegment("createOrder").build().toString()
            c.service.createOrder(
                url, login.userId + "_" + System.currentTimeMillis(), device.appId, device.deviceId, login.userCode, login.token,
                device.appVersion, device.osVersion, device.language, device.deviceId, device.platform,
                JsonObject(mapOf("type" to JsonPrimitive(type), "env" to JsonPrimitive(env))),
            )
        }
        // A failure is returned as Failure(cause) rather than thrown, so the caller tells the two
        // outcomes apart by type.
        return result.getOrElse { Failure(it) }
    }

    companion object {
        @JvmField val INSTANCE = PaymentApi()
    }
}

/** A one-shot effect stream: [stream] is read by the screen, [send] suspends the sender until there is room. */
class EffectChannel {
    /**
     * A buffered channel holds effects until the screen collects them. Each effect reaches one
     * collector once, unlike a StateFlow, which would replay the last one.
     */
    private val channel = Channel<PaymentEffect>(Channel.BUFFERED)
    val stream = FlowSource(channel.receiveAsFlow())
    suspend fun send(effect: PaymentEffect) = channel.send(effect)
}

/**
 * The paywall: the plans priced from the Play offers (PlaySubscriptionRepository), the selected plan, and Continue,
 * which buys the plan through Play or, while Play billing is unavailable, through the web checkout.
 */
class PaymentViewModel : ViewModel() {
    /**
     * Starts from the play state current at construction, with Weekly selected.
     */
    @JvmField val uiState = MutableStateFlow(stateOf(PlaySubscriptionRepository.playState.value, PlanPeriod.Weekly))
    @JvmField val state: StateFlow<PaymentUiState> = uiState.asStateFlow()
    val events = EffectChannel()

    /** A web-checkout order is being made; the screen shows it as submitting. */
    var isLoading = false
        set(value) {
            field = value
            // Keeps the submitting flag in the UI state in step with this field.
            uiState.update { it.copy(submitting = value) }
        }

    init {
        viewModelScope.launch {
            // Each play-state emission rebuilds the state but keeps the selected plan. It keeps
            // submitting from isLoading, since stateOf alone would reset it to false mid-order.
            PlaySubscriptionRepository.playState.collect { play -> uiState.update { stateOf(play, it.selectedPlan).copy(submitting = isLoading) } }
        }
        // Queries products only; purchases are not part of this request.
        PlaySubscriptionRepository.requestRefresh(queryProducts = true, queryPurchases = false)
    }

    fun selectPlan(plan: PlanPeriod) = uiState.update { it.copy(selectedPlan = plan) }

    /** Loads the Play offers again. */
    fun retry() = PlaySubscriptionRepository.requestRefresh(queryProducts = true, queryPurchases = false)

    fun send(event: ClickEvent) {
        val current = uiState.value
        // Clicks while an order is being made do nothing, so a double tap cannot start two orders.
        if (current.submitting) return
        // Without Play billing, the selected plan's id is sent as a web-checkout order, and
        // isLoading is set first so the screen shows submitting at once.
        if (current.fallbackMode) {
            isLoading = true
            viewModelScope.launch(block = CoroutineBlock(PaymentRequest(current.selectedPlan.planId), this, null, 8) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
        } else if (current.offersLoaded) {
            viewModelScope.launch { events.send(PurchaseEffect(current.selectedPlan)) }
        }
    }

    /** Sends [effect] to the screen under [continuation] (the checkout coroutine's). */
    fun emitEffect(effect: PaymentEffect, continuation: Continuation<Any?>): Any? =
        (suspend { events.send(effect) }).startCoroutineUninterceptedOrReturn(continuation)

    private fun stateOf(play: PlayState, plan: PlanPeriod): PaymentUiState {
        // Only plans with a Play offer under their planId are kept. Example: offers for "weekly"
        // alone give {Weekly} and offersLoaded true, while no offers give an empty map and false.
        val offers = PlanPeriod.entries.mapNotNull { p -> play.offers[p.planId]?.let { p to it } }.toMap()
        // The billing-unavailable flag sets both fallbackMode and isRefund, so the web checkout
        // always shows with the refund-policy link.
        return PaymentUiState(plan, false, offers, offers.isNotEmpty(), play.billingUnavailable, play.loadingProducts, play.billingUnavailable)
    }
}

/** The paywall's effects on screen: the web checkout page, the Play purchase flow, and messages. */
class EffectHandler(private val context: Context, private val activity: Activity?, private val viewModel: PaymentViewModel, kind: Int) :
    FlowCollector<Any?> {
    /**
     * Without an Activity, the Intent gets FLAG_ACTIVITY_NEW_TASK, which Android requires when a
     * non-Activity context starts an activity.
     */
    override suspend fun emit(value: Any?) {
        when (value) {
            is OpenUrlEffect -> context.startActivity(
                Intent(context, SubscriptionCheckoutActivity::class.java).putExtra(SubscriptionCheckoutActivity.EXTRA_WEB_URL, value.url)
                    .apply { if (activity == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
            )
            is PurchaseEffect -> if (activity == null || !PlaySubscriptionRepository.launchPurchase(activity, value.plan.planId)) {
                // Shown when there is no Activity to host the Play flow or launchPurchase reports
                // it could not start.
                Toast.makeText(context, R.string.loading_failed, Toast.LENGTH_SHORT).show()
            }
            is MessageEffect -> Toast.makeText(context, value.message, Toast.LENGTH_SHORT).show()
            is ErrorEffect -> Toast.makeText(context, value.messageRes, Toast.LENGTH_SHORT).show()
        }
    }
}
