/*
 * Backs the refund form and the subscription-refund screen. RefundService.post sends each call
 * through ApiFailoverExecutor with the saved login and client info, picks the service method by
 * path, and turns any answer whose success flag is not true into a failure. ApplyRefundViewModel
 * submits the form with images encoded as data URIs and reports the outcome through its state and
 * a buffered effect flow. SubscriptionRefundViewModel loads the subscription list when created,
 * passes the summary to CoroutineEmitter, and can cancel auto-renewal and reload. RefundCoroutine
 * and RefreshCoroutine wrap those suspend calls as blocks a caller can launch.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvetor.liapp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** The user-host calls of the refund screens; a failure carries the backend's msg when it answered success=false. */
object RefundService {
    suspend fun post(path: String, body: JsonObject): Result<JsonObject> {
        // Credentials and client info are read once per post, before failover starts, so every
        // attempt sends the same values.
        val login = LoginRepository.loadSavedCredentials()
        val client = ClientInfoProvider.current()
        return ApiFailoverExecutor.execute(ApiOperation.ServiceUpdate) { c ->
            val url = c.url.newBuilder().addPathSegment(path).build().toString()
            // The request id is idfv, an underscore and the current epoch millis, built again
            // inside each attempt.
            val reqId = "${client.idfv}_${System.currentTimeMillis()}"
            // Only cancelAutoSubscribe and subscribeList have their own service method; any other
            // path, such as applyRefund, goes to feedback.
            val answer = when (path) {
                "cancelAutoSubscribe" -> c.service.cancelAutoSubscribe(url, reqId, client.pkgName, client.idfv, login.userCode,
                    login.token, client.appVersionName, client.appVersionCode, client.languageCode, jsonObject = body)
                "subscribeList" -> c.service.subscribeList(url, reqId, client.pkgName, client.idfv, login.userCode,
                    login.token, client.appVersionName, client.appVersionCode, client.languageCode, jsonObject = body)
                // The refund request has the feedback call's shape (headers and a JSON body).
                else -> c.service.feedback(url, reqId, client.pkgName, client.idfv, login.userCode,
                    login.token, client.appVersionName, client.appVersionCode, client.languageCode, jsonObject = body)
            }.jsonObject
            // A success field that is missing, not a boolean or false fails the attempt. The
            // message is the backend's msg, or "failed" when msg is absent.
            check(answer["success"]?.jsonPrimitive?.booleanOrNull == true) { answer["msg"]?.jsonPrimitive?.content ?: "failed" }
            answer
        }
    }
}

// ---- apply for refund ------------------------------------------------------------------------------------------

enum class RefundReason(@StringRes @JvmField val label: Int) {
    NotWorking(R.string.refund_reason_not_working),
    SlowConnection(R.string.refund_reason_slow),
    AccidentalPurchase(R.string.refund_reason_accidental),
    Other(R.string.refund_reason_other),
}

/** The refund form (ActionDispatcher case 3 reduces it); [submitted] shows the success banner. */
data class ApplyRefundUiState(
    @JvmField val reason: RefundReason? = null,
    @JvmField val description: String = "",
    @JvmField val contact: String = "",
    @JvmField val images: List<Uri> = emptyList(),
    @JvmField val confirmed: Boolean = false,
    @JvmField val submitting: Boolean = false,
    @JvmField val submitted: Boolean = false,
)

/**
 * The form's actions: one per field change, plus reset and submit, which carry no data.
 */
sealed interface ApplyRefundAction
data class ApplyRefundReasonSelected(val reason: RefundReason) : ApplyRefundAction
data class ApplyRefundDescriptionChanged(val text: String) : ApplyRefundAction
data class ApplyRefundContactChanged(val text: String) : ApplyRefundAction
data class ApplyRefundImagesAdded(val uris: List<Uri>) : ApplyRefundAction
data class ApplyRefundImageRemoved(val uri: Uri) : ApplyRefundAction
data class ApplyRefundConfirmationChanged(val checked: Boolean) : ApplyRefundAction
data object ApplyRefundReset : ApplyRefundAction
data object ApplyRefundSubmit : ApplyRefundAction

/** A one-off message: the string [resId] with [formatArgs]. */
data class ImagesLimitEffect(@StringRes @JvmField val resId: Int, @JvmField val formatArgs: List<Any> = emptyList())

class ApplyRefundViewModel(private val context: Context) : ViewModel() {
    /**
     * uiState is the same flow object as state, and events is the same as effects; the second
     * names only expose them.
     */
    @JvmField val state = MutableStateFlow(ApplyRefundUiState())
    @JvmField val uiState = state
    /**
     * With no replay, effects emitted while nobody collects are lost. The 8 extra slots let
     * tryEmit succeed while a collector lags, and a ninth waiting effect is dropped.
     */
    private val effects = MutableSharedFlow<ImagesLimitEffect>(extraBufferCapacity = 8)
    @JvmField val events = effects

    /**
     * tryEmit never suspends, so it can be called from non-suspending code; its false result on a
     * full buffer is ignored.
     */
    fun sendEffect(effect: ImagesLimitEffect) { effects.tryEmit(effect) }

    /** Sends the request with the screenshots as data URIs; success shows the banner, failure a message. */
    suspend fun submit(form: ApplyRefundUiState, reason: RefundReason, description: String, contact: String) {
        // Images are read on the IO dispatcher. An image that fails to load is skipped without
        // notice, so the request can carry fewer images than the form shows.
        val images = withContext(Dispatchers.IO) {
            form.images.mapNotNull { runCatching { AppHelpers.loadImageAsDataUri(context, it) }.getOrNull() }
        }
        val body = buildJsonObject {
            // The reason is sent as the enum name, for example "SlowConnection", not as its label
            // text.
            put("reason", reason.name)
            put("description", description)
            put("contact", contact)
            put("images", JsonArray(images.map(::JsonPrimitive)))
        }
        // The "applyRefund" path is not one of RefundService's named cases, so it goes out through
        // the feedback call.
        val ok = RefundService.post("applyRefund", body).isSuccess
        // submitting is cleared either way; submitted becomes true only on success, which shows
        // the banner.
        state.update { it.copy(submitting = false, submitted = ok) }
        // A failed submit reuses ImagesLimitEffect to carry its message.
        if (!ok) sendEffect(ImagesLimitEffect(R.string.apply_refund_submit_failed))
    }
}

typealias PackageReducer = ApplyRefundViewModel
typealias PackageState = ApplyRefundUiState

/**
 * Builds a block that calls submit with the given arguments, ready for the caller to launch in its
 * own scope.
 */
fun RefundCoroutine(
    viewModel: ApplyRefundViewModel, form: ApplyRefundUiState, reason: RefundReason, description: String, contact: String,
    continuation: Any?,
): suspend CoroutineScope.() -> Unit = { viewModel.submit(form, reason, description, contact) }

// ---- subscription refund -----------------------------------------------------------------------------------------

data class SubscriptionRefundUiState(
    @JvmField val subscription: SubscriptionDisplay? = null,
    @JvmField val cancellable: Boolean = false,
    @JvmField val isSubmitting: Boolean = false,
    @JvmField val showRetry: Boolean = false,
    @JvmField val isLoading: Boolean = true,
    /** The confirmation prompt: kept on only while the user has no subscription and no pending order, unless forced. */
    @JvmField val enabled: Boolean = false,
    @JvmField val hasPendingOrder: Boolean = false,
) {
    /**
     * Bit 16 of mask decides whether isSubmitting comes from state or from the argument; the other
     * fields always take the arguments. For example, mask 16 with isSubmitting false leaves a true
     * state.isSubmitting as it is, while mask 0 sets it to false.
     */
    companion object {
        /** copy with a loaded summary's values (CoroutineEmitter case 5); mask bit 16 keeps isSubmitting. */
        @JvmStatic fun copyWith(
            state: SubscriptionRefundUiState, enabled: Boolean, hasPendingOrder: Boolean, subscription: SubscriptionDisplay?,
            cancellable: Boolean, isSubmitting: Boolean, mask: Int,
        ) = state.copy(enabled = enabled, hasPendingOrder = hasPendingOrder, subscription = subscription, cancellable = cancellable,
            isSubmitting = if (mask and 16 != 0) state.isSubmitting else isSubmitting)
    }
}

/** The screen's actions (ActionDispatcher case 14): retry loading, request a refund, cancel auto-renewal. */
sealed interface SubscriptionRefundEvent
data object RefundSubmitEvent : SubscriptionRefundEvent
data object RefundCancelEvent : SubscriptionRefundEvent
data object RefundCheckEvent : SubscriptionRefundEvent

/** One-off effects: open the refund form, or show a message. */
sealed interface SubscriptionRefundEffect
data object RefundCloseEffect : SubscriptionRefundEffect
data class RefundHintEffect(@StringRes @JvmField val resId: Int) : SubscriptionRefundEffect

class SubscriptionRefundViewModel(@JvmField val context: Context) : ViewModel() {
    @JvmField val state = MutableStateFlow(SubscriptionRefundUiState())
    @JvmField val uiState = state
    private val effects = MutableSharedFlow<SubscriptionRefundEffect>(extraBufferCapacity = 8)
    @JvmField val events = effects

    /**
     * Loading starts as soon as the model is created, which matches the initial isLoading = true.
     */
    init { refresh() }

    fun sendEffect(effect: SubscriptionRefundEffect) { effects.tryEmit(effect) }

    /** Loads the user's subscriptions; a failure offers a retry. */
    fun refresh() {
        // Set before launching, so a retry hides the retry button and shows loading again at once.
        state.update { it.copy(isLoading = true, showRetry = false) }
        viewModelScope.launch {
            // Sends an empty JSON body. On success show runs, and a missing "data" field passes
            // null.
            RefundService.post("subscribeList", JsonObject(emptyMap()))
                .onSuccess { show(it["data"]?.jsonObject) }
                .onFailure { state.update { it.copy(isLoading = false, showRetry = true) } }
        }
    }

    /**
     * Shows the current order (CoroutineEmitter case 5: a renewing active one, else an active one, else any; the latest
     * expiry wins in each pass). Only a renewing active order can be cancelled.
     */
    private suspend fun show(data: JsonObject?) {
        // The active subscription is decoded only when "activeSubscription" is present as an
        // object; otherwise it is null. A decoding error is not caught here.
        val active = (data?.get("activeSubscription") as? JsonObject)
            ?.let { SubscriptionMapping.toSubscriptionInfo(JsonHolder.json.decodeFromJsonElement(RemoteVipStatus.serializer(), it)) }
        // Only a present value that reads as boolean true counts. An absent value, null or
        // anything else gives false, and a non-primitive value throws from jsonPrimitive.
        fun flag(name: String) = data?.get(name)?.jsonPrimitive?.booleanOrNull == true
        // The summary goes to CoroutineEmitter case 5, which chooses the order to show. isLoading
        // is cleared only after emit returns.
        CoroutineEmitter(5, this).emit(SubscriptionListSummary(active, flag("hasPendingOrder"), flag("shouldForceShowConfirm")))
        state.update { it.copy(isLoading = false) }
    }

    /** Cancels auto-renewal of [subscription], shows the outcome and reloads. */
    suspend fun cancelAutoRenew(subscription: SubscriptionDisplay) {
        // isSubmitting is set before the call and cleared after it, whatever the outcome.
        state.update { it.copy(isSubmitting = true) }
        // The backend receives the subscription's subscribeId as "orderId".
        val result = RefundService.post("cancelAutoSubscribe", buildJsonObject { put("orderId", subscription.subscribeId) })
        state.update { it.copy(isSubmitting = false) }
        sendEffect(RefundHintEffect(if (result.isSuccess) R.string.cancel_auto_subscribe_success else R.string.cancel_auto_subscribe_failed))
        // Reloads only on success; refresh shows the loading state again while it runs.
        if (result.isSuccess) refresh()
    }
}

/**
 * Builds a block that runs cancelAutoRenew for the given subscription, ready for the caller to
 * launch.
 */
fun RefreshCoroutine(viewModel: SubscriptionRefundViewModel, subscription: SubscriptionDisplay, continuation: Any?, kind: Int):
    suspend CoroutineScope.() -> Unit = { viewModel.cancelAutoRenew(subscription) }
