/*
 * Implements one suspendable two-argument lambda whose caseId picks one of thirteen bodies. These
 * bodies range from forwarding scoped actions, flows and animations to requesting a payment token
 * and finishing a service start. A caller builds a template with a constructor, then invoke passes
 * the receiver to create, which copies caseId and the captured arguments into a fresh instance,
 * and runs invokeSuspend on that copy. invokeSuspend is a resumable state machine: state holds the
 * resume label, and a body sets the next label before any call that may return
 * COROUTINE_SUSPENDED, so the next resume re-enters at that point. Some bodies also park values in
 * savedValue and firstArg across a suspension.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import com.pelvetor.liapp.R
import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Suspend block shared by several coroutines; [caseId] selects the body that runs.
 */
class CoroutineBlock private constructor(
    val caseId: Int,
    var savedValue: Any?,
    var firstArg: Any?,
    val secondArg: Any?,
    var state: Int,
    completion: ContinuationRef?,
) : SuspendLambdaBase(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Stores first and second as firstArg and secondArg, with a null savedValue and label 0;
     * create fills savedValue with the receiver afterwards for the cases that read it.
     */
    constructor(first: Any?, second: Any?, completion: ContinuationRef?, caseId: Int) :
        this(caseId, null, first, second, 0, completion)

    /**
     * Used when savedValue is itself a captured argument rather than the receiver, as create does
     * for cases 4, 6 and 7; those bodies then never read the receiver passed to invoke.
     */
    constructor(saved: Any?, first: Any?, second: Any?, completion: ContinuationRef?, caseId: Int) :
        this(caseId, saved, first, second, 0, completion)

    /**
     * Fixes caseId at 11 and keeps the source in secondArg; firstArg stays null until the body
     * copies the source there before waiting on the lock.
     */
    constructor(source: ValueSource, completion: ContinuationRef?) :
        this(11, null, null, source, 0, completion)

    /**
     * Fixes caseId at 12, keeps requestId in savedValue and reuses state to hold startId; that
     * body never suspends, so state still holds startId when it is passed to stopSelfResult.
     */
    constructor(
        requestId: String,
        serviceResult: ServiceResult,
        service: XVLibboxVpnService,
        startId: Int,
        completion: ContinuationRef?,
    ) : this(12, requestId, serviceResult, service, startId, completion)

    /**
     * Builds a fresh instance for one run, so a template can be invoked repeatedly without sharing
     * a label or saved values. Cases 0, 1, 2, 3, 5, 8 and 9 copy the captured arguments and put
     * value, the receiver, in savedValue. Cases 4, 6, 7 and 12 carry the existing savedValue over
     * instead, and cases 10 and 11 drop the receiver. Any caseId outside 0 to 11 is rebuilt as
     * case 12, the only case that copies state.
     */
    override fun create(value: Any?, completion: ContinuationRef): ContinuationRef {
        val caseId = this.caseId
        val secondArg = this.secondArg
        when (caseId) {
            0 -> {
                val block = CoroutineBlock(firstArg as ScopedAction, secondArg as ActionInput, completion, 0)
                block.savedValue = value
                return block
            }
            1 -> {
                val block = CoroutineBlock(firstArg as BridgeAction, secondArg as ScopeState, completion, 1)
                block.savedValue = value
                return block
            }
            2 -> {
                val block = CoroutineBlock(firstArg as ScopeState, secondArg as Function2<*, *, *>, completion, 2)
                block.savedValue = value
                return block
            }
            3 -> {
                val block = CoroutineBlock(firstArg as StateSource, secondArg as AnimatedValue, completion, 3)
                block.savedValue = value
                return block
            }
            // The four-argument constructor keeps the current savedValue, so the value argument is
            // discarded for this case.
            4 -> return CoroutineBlock(
                savedValue as AnimatedValue,
                firstArg as Function1<*, *>,
                secondArg as ObservableValue,
                completion,
                4,
            )
            5 -> {
                val block = CoroutineBlock(firstArg as CoroutineContext, secondArg as FlowSource, completion, 5)
                block.savedValue = value
                return block
            }
            6 -> return CoroutineBlock(
                savedValue as Function2<*, *, *>,
                firstArg as String,
                secondArg as ResultChannel,
                completion,
                6,
            )
            7 -> return CoroutineBlock(
                savedValue as PaymentViewModel,
                firstArg as Context,
                secondArg as Activity,
                completion,
                7,
            )
            8 -> {
                val block = CoroutineBlock(firstArg as PaymentRequest, secondArg as PaymentViewModel, completion, 8)
                block.savedValue = value
                return block
            }
            9 -> {
                val block = CoroutineBlock(firstArg as AwaitableJob, secondArg as Function2<*, *, *>, completion, 9)
                block.savedValue = value
                return block
            }
            // The receiver is not kept; case 10 later uses savedValue only to hold a failure while
            // the finish hook runs.
            10 -> return CoroutineBlock(firstArg as InterceptedCall, secondArg as CallRunner, completion, 10)
            // Only the source is copied; the new block starts with null firstArg and savedValue
            // and label 0.
            11 -> return CoroutineBlock(secondArg as ValueSource, completion)
            else -> return CoroutineBlock(
                savedValue as String,
                firstArg as ServiceResult,
                secondArg as XVLibboxVpnService,
                state,
                completion,
            )
        }
    }

    /**
     * Casts the receiver to the type the selected body expects, builds a fresh block through
     * create and starts it at label 0 with Unit as the first result. The return value is the
     * body's result or COROUTINE_SUSPENDED, in which case the completion is resumed later. A
     * receiver of the wrong type fails with ClassCastException before any body runs, even in cases
     * whose body ignores the receiver.
     */
    override fun invoke(receiver: Any?, completion: Any?): Any? {
        when (caseId) {
            0 -> return (create(receiver as ScopeRef, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
            1 -> return (create(receiver as InnerScope, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
            2 -> return (create(receiver as ScopeReceiver, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
            3 -> return (create(receiver as ScopeRef, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
            4 -> return (create(receiver as ScopeRef, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
            // Case 5 expects a ChannelProducer, which the body forwards the sink's values into.
            5 -> return (create(receiver as ChannelProducer, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
            6 -> return (create(receiver as ScopeRef, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
            // Case 7 discards the body's return value, so unlike the other cases its result never
            // reaches the caller.
            7 -> {
                // This body never returns normally, so the caller always sees a suspension.
                (create(receiver as ScopeRef, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
                return SuspendMarker.COROUTINE_SUSPENDED
            }
            8 -> return (create(receiver as ScopeRef, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
            9 -> return (create(receiver as ScopeRef, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
            10 -> return (create(receiver as ScopeRef, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
            11 -> return (create(receiver as ScopeRef, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
            else -> return (create(receiver as ScopeRef, completion as ContinuationRef) as CoroutineBlock).invokeSuspend(Unit)
        }
    }

    /**
     * Runs or resumes the body chosen by caseId. Each body reads state as its label: 0 means first
     * entry, and a higher value means the call that set that label returned COROUTINE_SUSPENDED
     * and has now resumed this block. A label a body does not expect is rejected through
     * Failures.illegalState. throwOnFailure(result) runs on entry and on resume, so a failed
     * resume rethrows its error at the suspension point.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val caseId = this.caseId
        var returnValue: Any? = null
        when (caseId) {
            0 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                // Label 1 means the action suspended earlier and has now finished, so only its
                // failure needs checking before completing with Unit.
                if (label != 0) {
                    if (label == 1) {
                        CoroutineUtils.throwOnFailure(result)
                        returnValue = Unit
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val scope = savedValue as ScopeRef
                    val action = firstArg as ScopedAction
                    val input = secondArg as ActionInput
                    // An action that suspends completes this block when it resumes it at label 1.
                    this.state = 1
                    // Passing this as the continuation makes the action resume this block once it
                    // finishes.
                    if (action.invoke(scope, input, this) == suspended) {
                        return suspended
                    }
                    returnValue = Unit
                }
                return returnValue
            }
            1 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return returnValue
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val innerScope = savedValue as InnerScope
                    val action = firstArg as BridgeAction
                    val holder = secondArg as ScopeState
                    // Wraps the inner scope and the holder in one bridge object, so the action
                    // receives both through a single argument.
                    val bridge = ScopeBridge(2, innerScope, holder)
                    this.state = 1
                    if (action.invoke(bridge, this) == suspended) {
                        return suspended
                    }
                }
                returnValue = Unit
                return returnValue
            }
            2 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return returnValue
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val receiver = savedValue as ScopeReceiver
                    val holder = firstArg as ScopeState
                    // Stores the receiver on the holder first, so it is already set while the
                    // block runs against the holder's innerScope.
                    holder.receiver = receiver
                    val block = secondArg as Function2<Any?, Any?, Any?>
                    val innerScope = holder.innerScope
                    this.state = 1
                    if (block.invoke(innerScope, this) == suspended) {
                        return suspended
                    }
                }
                returnValue = Unit
                return returnValue
            }
            3 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return returnValue
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val scope = savedValue as ScopeRef
                    val source = firstArg as StateSource
                    // Turns reads of the state source into a cold flow and collects it into the
                    // animated value through a collector bound to the scope; the body completes
                    // only when that collection ends.
                    val flow = CoroutineUtils.coldFlow(StateReader(source, 2))
                    val animated = secondArg as AnimatedValue
                    val collector = ForwardingCollector(6, animated, scope)
                    this.state = 1
                    if (flow.collect(collector, this) == suspended) {
                        return suspended
                    }
                }
                returnValue = Unit
                return returnValue
            }
            4 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return returnValue
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val animated = savedValue as AnimatedValue
                    val target = 1.0f
                    val spec = AnimationSpecs.tween(300, 2, DefaultEasing.INSTANCE)
                    this.state = 1
                    if (AnimatedValue.animateToWithDefaults(animated, target, spec, null, this, 12) == suspended) {
                        return suspended
                    }
                }
                // The callback runs only after the animation completes, either directly or on
                // resume at label 1, and receives the observable's Boolean as read at that moment.
                val callback = firstArg as Function1<Any?, Any?>
                val value = (secondArg as ObservableValue).getValue() as Boolean
                callback.invoke(value)
                returnValue = Unit
                return returnValue
            }
            5 -> {
                val sink = secondArg as FlowSource
                val context = firstArg as CoroutineContext
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                if (label == 0) {
                    CoroutineUtils.throwOnFailure(result)
                    val producer = savedValue as ChannelProducer
                    // With an empty context the sink is collected directly into a sending
                    // collector at label 1; any other context runs a forwarding block through
                    // runWithContext at label 2. Both labels resume to the same Unit result.
                    if (context == EmptyCoroutineContext) {
                        val collector = SendingCollector(producer, 0)
                        this.state = 1
                        if (sink.collect(collector, this) == suspended) {
                            return suspended
                        }
                    } else {
                        val block = ForwardBlock(sink, producer, null, 14)
                        this.state = 2
                        if (CoroutineBuilders.runWithContext(context, block, this) == suspended) {
                            return suspended
                        }
                    }
                } else {
                    // Labels 1 and 2 both end the body, since nothing follows either forwarding
                    // call.
                    if (label != 1 && label != 2) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return returnValue
                    }
                    CoroutineUtils.throwOnFailure(result)
                }
                returnValue = Unit
                return returnValue
            }
            6 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                // Label 2 means the outcome was already delivered to the channel, so resuming
                // there only checks for failure and ends.
                if (label != 0) {
                    if (label != 1) {
                        if (label == 2) {
                            CoroutineUtils.throwOnFailure(result)
                            return Unit
                        }
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return returnValue
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                }
                // Runs the block and wraps its completion or failure for the channel.
                val outcome: Any? = try {
                    // At label 1 the block suspended earlier; a failed resume throws here and is
                    // caught below as a Failure.
                    if (label == 1) {
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        val block = savedValue as Function2<Any?, Any?, Any?>
                        val argument = firstArg as String
                        this.state = 1
                        if (block.invoke(argument, this) == suspended) {
                            return suspended
                        }
                    }
                    Unit
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Failure(e)
                }
                val sink: ResultSink = secondArg as ResultChannel
                // Example: if the block throws an IllegalStateException, outcome is Failure(e) and
                // the channel receives Outcome(Failure(e)); if it returns normally, the channel
                // receives Outcome(Unit).
                val wrapped = Outcome(outcome)
                this.state = 2
                if (sink.deliver(this, wrapped) == suspended) {
                    return suspended
                }
                returnValue = Unit
                return returnValue
            }
            7 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                if (label != 0) {
                    // Label 1 could only be reached if the event collection resumed this block;
                    // after checking the result, the body treats that as having no return through
                    // Failures.noReturn.
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    } else {
                        CoroutineUtils.throwOnFailure(result)
                        Failures.noReturn()
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val viewModel = savedValue as PaymentViewModel
                    val events = viewModel.events
                    val context = firstArg as Context
                    val activity = secondArg as Activity
                    val handler = EffectHandler(context, activity, viewModel, 5)
                    this.state = 1
                    // The body returns COROUTINE_SUSPENDED whatever collect returns, so this block
                    // never completes normally on first entry.
                    events.stream.collect(handler, this)
                    returnValue = suspended
                }
                return returnValue
            }
            8 -> {
                // savedValue holds the receiver scope only until the token request; it is set to
                // null before each suspension, so the scope is not kept referenced while
                // suspended.
                val scope = savedValue as ScopeRef?
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                run processing@{
                    val response: Any?
                    if (label != 0) {
                        if (label != 1) {
                            // Labels 2 and 3 follow an effect emission, so after the failure check
                            // the body skips straight to clearing the loading state below.
                            if (label != 2 && label != 3) {
                                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                                return returnValue
                            }
                            CoroutineUtils.throwOnFailure(result)
                            return@processing
                        }
                        CoroutineUtils.throwOnFailure(result)
                        // At label 1 the token request has resumed, and its outcome is unwrapped
                        // from the result.
                        response = (result as Outcome).value
                    } else {
                        CoroutineUtils.throwOnFailure(result)
                        // A background task is launched in the scope first and is not awaited; the
                        // token request proceeds without waiting for it.
                        CoroutineBuilders.launchWithDefaults(
                            scope,
                            DispatcherProvider.background,
                            BackgroundTask(2, null, 14),
                            2,
                        )
                        val requestType = (firstArg as PaymentRequest).type
                        this.savedValue = null
                        this.state = 1
                        // Requests a token for the request type; the result is an Outcome value
                        // that exceptionOrNull checks below.
                        response = PaymentApi.INSTANCE.requestToken(requestType, "Production", this)
                        if (response == suspended) {
                            return suspended
                        }
                    }
                    val viewModel = secondArg as PaymentViewModel
                    val request = firstArg as PaymentRequest
                    // A failed request goes to the else branch, which emits the loading_failed
                    // error at label 3.
                    if (Outcome.exceptionOrNull(response) == null) {
                        val body = response as JsonNode
                        val requestType = request.type
                        this.savedValue = null
                        this.state = 2
                        var languageTag = ""
                        // Reads success, message and token from the response body.
                        val parsed: Any? = try {
                            val root = JsonAccess.asObject(body)
                            val dataNode = root.get("data") as JsonNode?
                            val data: JsonMap?
                            if (dataNode != null) {
                                data = JsonAccess.asObject(dataNode)
                            } else {
                                data = null
                            }
                            val successNode = root.get("success") as JsonNode?
                            val success: Boolean
                            if (successNode != null) {
                                // success is true only for a boolean true; a missing, null or
                                // non-boolean value counts as false.
                                success = JsonAccess.asBooleanOrNull(JsonAccess.asPrimitive(successNode)) == true
                            } else {
                                success = false
                            }
                            val messageNode = root.get("msg") as JsonNode?
                            val messagePrimitive = if (messageNode != null) JsonAccess.asPrimitive(messageNode) else null
                            var message: String?
                            if (messagePrimitive != null && messagePrimitive !is JsonNullValue) {
                                message = messagePrimitive.content()
                            } else {
                                message = null
                            }
                            // A missing or JSON null msg becomes an empty string, so the message
                            // branch below is skipped for it.
                            if (message == null) {
                                message = ""
                            }
                            val tokenNode = if (data != null) data.get("token") as JsonNode? else null
                            val tokenPrimitive = if (tokenNode != null) JsonAccess.asPrimitive(tokenNode) else null
                            val tokenText: String?
                            if (tokenPrimitive != null && tokenPrimitive !is JsonNullValue) {
                                tokenText = tokenPrimitive.content()
                            } else {
                                tokenText = null
                            }
                            // Example: a token of "  abc " becomes "abc"; a missing data object or
                            // token gives an empty string, which counts as blank below.
                            val token = (tokenText ?: "").trim()
                            TokenResponse(message, token, success)
                        } catch (e: Throwable) {
                            Failure(e)
                        }
                        val fallback = TokenResponse("", "", false)
                        // Any parse error, such as a root that is not an object, yields the
                        // fallback with success false and an empty message, which leads to the
                        // generic error effect.
                        val tokenResponse = (if (parsed is Failure) fallback else parsed) as TokenResponse
                        // A URL is opened only when success is true and the token is not blank;
                        // otherwise a non-blank message is shown, and failing both, the
                        // loading_failed error is emitted.
                        var effectResult: Any?
                        if (tokenResponse.success && !tokenResponse.token.isBlank()) {
                            val publicToken = tokenResponse.token
                            // Reading the system locale is wrapped, so any failure there yields no
                            // locale instead of aborting the request.
                            val localeOutcome: Any? = try {
                                Resources.getSystem().configuration.locales.get(0)
                            } catch (e: Throwable) {
                                Failure(e)
                            }
                            val locale = (if (localeOutcome is Failure) null else localeOutcome) as Locale?
                            val normalizedTag: String?
                            val rawTag = locale?.toLanguageTag()
                            if (rawTag != null) {
                                // Example: a tag of "EN-US" becomes "en-us"; a blank tag or the
                                // undetermined tag "und" falls back to "en-us" below.
                                normalizedTag = rawTag.trim().lowercase(Locale.ROOT)
                            } else {
                                normalizedTag = null
                            }
                            if (normalizedTag != null) {
                                languageTag = normalizedTag
                            }
                            var lang: String? = null
                            if (!languageTag.isBlank() && languageTag != "und") {
                                lang = languageTag
                            }
                            if (lang == null) {
                                lang = "en-us"
                            }
                            val hosts = PaymentHosts.hosts
                            val random = RandomSource.instance
                            val builder = UrlBuilder(1)
                            builder.scheme("https")
                            // A host is picked at random from the configured list; randomOrNull
                            // gives null for an empty list, and a fixed host is used then.
                            val host = hosts.randomOrNull(random) as String?
                            builder.host(host ?: "pay.vendor.example")
                            builder.pushSegment(0, 6, "vendor", false, false)
                            builder.pushSegment(0, 8, "checkout", false, false)
                            // The path segments are set first, then lang, publicToken and type are
                            // appended as query parameters in that order through a builder made
                            // from the built URL.
                            val queryBuilder = builder.build().newBuilder()
                            queryBuilder.addQueryParameter("lang", lang)
                            queryBuilder.addQueryParameter("publicToken", publicToken)
                            queryBuilder.addQueryParameter("type", requestType)
                            val url = queryBuilder.build().url
                            effectResult = viewModel.emitEffect(OpenUrlEffect(url), this)
                            // Any non-suspended result is set to Unit; the shared check after the
                            // three branches returns when emission suspends.
                            if (effectResult != SuspendMarker.COROUTINE_SUSPENDED) {
                                effectResult = Unit
                            }
                        } else if (!tokenResponse.message.isBlank()) {
                            val message = tokenResponse.message
                            effectResult = viewModel.emitEffect(MessageEffect(message), this)
                            if (effectResult != SuspendMarker.COROUTINE_SUSPENDED) {
                                effectResult = Unit
                            }
                        } else {
                            effectResult = viewModel.emitEffect(ErrorEffect(R.string.loading_failed), this)
                            if (effectResult != SuspendMarker.COROUTINE_SUSPENDED) {
                                effectResult = Unit
                            }
                        }
                        // The parsing branch set label 2 before emitting, so a suspended emission
                        // resumes at the reset step below.
                        if (effectResult == suspended) {
                            return suspended
                        }
                    } else {
                        val error = ErrorEffect(R.string.loading_failed)
                        this.savedValue = null
                        this.state = 3
                        if (viewModel.emitEffect(error, this) == suspended) {
                            return suspended
                        }
                    }
                }
                // Reached after any finished emission, directly or on resume at label 2 or 3:
                // loading is cleared and the UI state is rebuilt from its current value and the
                // current settings option.
                val viewModel = secondArg as PaymentViewModel
                viewModel.isLoading = false
                val uiState = viewModel.uiState
                // Retries until the state update is applied atomically.
                while (true) {
                    val value = uiState.getValue()
                    val updated = PaymentUiState.copyWithDefaults(
                        value as PaymentUiState,
                        null,
                        false,
                        null,
                        false,
                        false,
                        false,
                        (AppSettings.current.state.getValue() as SettingsSnapshot).option,
                        63,
                    )
                    // compareAndSet fails if another writer changed the state since getValue, and
                    // the loop then rebuilds the copy from the newer value.
                    if (uiState.compareAndSet(value, updated)) {
                        break
                    }
                }
                returnValue = Unit
                return returnValue
            }
            9 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                val scope: ScopeRef
                if (label != 0) {
                    if (label != 1) {
                        // Label 2 follows the block's own suspension, so resuming there only
                        // checks the result and completes.
                        if (label == 2) {
                            CoroutineUtils.throwOnFailure(result)
                            return Unit
                        }
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return returnValue
                    }
                    // On resume at label 1 the scope is read back from savedValue, where it was
                    // kept across the join.
                    scope = savedValue as ScopeRef
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    scope = savedValue as ScopeRef
                    // The block runs only after join returns or resumes this block, so it starts
                    // after the job has been waited on.
                    val job = firstArg as AwaitableJob
                    this.savedValue = scope
                    this.state = 1
                    if (job.join(this) == suspended) {
                        return suspended
                    }
                }
                val block = secondArg as Function2<Any?, Any?, Any?>
                // savedValue is cleared before the block may suspend, since the scope is not
                // needed once it has been passed to the block.
                this.savedValue = null
                this.state = 2
                if (block.invoke(scope, this) == suspended) {
                    return suspended
                }
                returnValue = Unit
                return returnValue
            }
            10 -> {
                val call = firstArg as InterceptedCall
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                // Runs the call between its start and finish hooks; the finish hook also runs on failure.
                val failure: Throwable? = run attempt@{
                    if (label != 0) {
                        if (label != 1) {
                            if (label != 2) {
                                if (label != 3) {
                                    // Label 4 resumes after the finish hook ran for a failure; the
                                    // saved error is rethrown, unless the hook's own resume
                                    // failed, in which case throwOnFailure throws that failure
                                    // instead.
                                    if (label == 4) {
                                        val error = savedValue as Throwable
                                        CoroutineUtils.throwOnFailure(result)
                                        throw error
                                    }
                                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                                    return returnValue
                                }
                                // Label 3 follows a successful finish hook, so the body just
                                // completes.
                                CoroutineUtils.throwOnFailure(result)
                                return Unit
                            }
                            // Label 2 resumes after the runner; its failure is returned as the
                            // attempt's outcome rather than thrown, so the finish hook still runs.
                            try {
                                CoroutineUtils.throwOnFailure(result)
                                return@attempt null
                            } catch (e: Throwable) {
                                return@attempt e
                            }
                        }
                        // Label 1 resumes after the start hook; on success control falls through
                        // to run the call.
                        try {
                            CoroutineUtils.throwOnFailure(result)
                        } catch (e: Throwable) {
                            return@attempt e
                        }
                    } else {
                        CoroutineUtils.throwOnFailure(result)
                        try {
                            // The start hook is optional; without it, the call runs directly at
                            // label 2.
                            val onStart = call.onStart
                            if (onStart != null) {
                                this.state = 1
                                if (onStart.invoke(this) == suspended) {
                                    return suspended
                                }
                            }
                        } catch (e: Throwable) {
                            return@attempt e
                        }
                    }
                    try {
                        val runner = secondArg as CallRunner
                        this.state = 2
                        if (runner.execute(call, this) == suspended) {
                            return suspended
                        }
                        null
                    } catch (e: Throwable) {
                        e
                    }
                }
                // A failure from the start hook or the runner reaches here. Example: if the runner
                // throws, the finish hook runs at label 4 with the error parked in savedValue, and
                // then the error is rethrown.
                if (failure != null) {
                    val onFinish = call.onFinish
                    if (onFinish != null) {
                        this.savedValue = failure
                        this.state = 4
                        if (onFinish.invoke(this) == suspended) {
                            return suspended
                        }
                    }
                    throw failure
                }
                val onFinish = call.onFinish
                if (onFinish != null) {
                    this.state = 3
                    if (onFinish.invoke(this) == suspended) {
                        return suspended
                    }
                }
                returnValue = Unit
                return returnValue
            }
            11 -> {
                // owner starts from secondArg; on resume it is read back from firstArg, where the
                // first entry copied it before waiting on the lock.
                var owner = secondArg as ValueSource
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val label = this.state
                val lock: AsyncLock
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return returnValue
                    }
                    owner = firstArg as ValueSource
                    lock = savedValue as AsyncLock
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    // Registers read observation for the value, with its change callback and read
                    // scope, before the lock is taken.
                    val observed = owner as ObservedValue
                    (ReadObserver.tracker.getValue() as ReadTracker).observeReads(
                        observed,
                        ReadObserver.onChanged,
                        observed.readScope,
                    )
                    lock = observed.lock
                    this.savedValue = lock
                    this.firstArg = owner
                    this.state = 1
                    // The lock is kept in savedValue so that the entry resumed at label 1 can
                    // release it.
                    if (lock.lock(this) == suspended) {
                        return suspended
                    }
                }
                // Caches the latest value and resumes a waiting caller while holding the lock.
                try {
                    val observed = owner as ObservedValue
                    observed.cachedValue = observed.source.getValue()
                    val pending = observed.pendingResume
                    if (pending != null) {
                        pending.resumeWith(observed.source.getValue())
                    }
                    // pendingResume is cleared after the resume, so a waiter is resumed at most
                    // once per refresh.
                    observed.pendingResume = null
                } finally {
                    // finally releases the lock even when reading the source or resuming the
                    // waiter throws.
                    lock.unlock(null)
                }
                returnValue = Unit
                return returnValue
            }
            else -> {
                // This body never suspends: it hands the result to a waiter registered under
                // requestId, if there is one, and then stops the service for this start.
                CoroutineUtils.throwOnFailure(result)
                val requestId = savedValue as String
                val serviceResult = firstArg as ServiceResult
                // remove both finds and unregisters the waiter, so a repeated request id completes
                // at most one waiter.
                val waiter = XVLibboxVpnService.pendingPulses.remove(requestId)
                // With no waiter the result is dropped, but stopSelfResult is still called with
                // the startId kept in state, which stops the service only if that start is the
                // most recent one.
                if (waiter != null) {
                    waiter.complete(serviceResult)
                }
                (secondArg as XVLibboxVpnService).stopSelfResult(this.state)
                return Unit
            }
        }
    }
}
