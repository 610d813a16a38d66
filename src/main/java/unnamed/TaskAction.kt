/*
 * A single function object whose behavior is chosen by kind, with the four slots cast to different
 * types in each branch. Kinds 0, 2 and 5 handle one frame of an AnimationRun: they apply the
 * frame's value and end the run by clearing runningState and calling onCancel when clamping
 * occurs, scrolling falls short, or a stop condition holds. Kind 3 advances a looping transition
 * from a Long frame time. Kinds 1 and 4 attach a registration or a decoration and return a
 * disposable. Any other kind, which the secondary constructor sets to 6, navigates.
 */
package unnamed

import android.os.Bundle
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import kotlin.Unit
import kotlinx.coroutines.CoroutineScope

class TaskAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : (Any?) -> Any? {
    /**
     * The argument order differs from the primary constructor: navigated lands in the fourth slot,
     * which matches the casts in the else branch.
     */
    constructor(navigated: BooleanHolder, host: NavigationHost, destination: NavDestination, args: Bundle?) :
        this(host, destination, args, navigated, 6)

    override fun invoke(argument: Any?): Any? {
        when (kind) {
            0 -> {
                val animatable = first as ItemInfo
                val endState = second as RecognizerSettings
                val block = third as ((Any?) -> Any?)?
                val clampingNeeded = fourth as BooleanHolder
                val scope = argument as AnimationRun
                AnimationSupport.updateState(scope, animatable.internalState)
                val valueState = scope.valueState
                val clampedValue = ItemInfo.clampToBounds(animatable, valueState.value)
                // When clamping changes the frame value, both states take the clamped value, block
                // runs, the run is ended and clampingNeeded records it. Otherwise only block runs.
                if (clampedValue != valueState.value) {
                    animatable.internalState.valueState.value = clampedValue
                    endState.valueState.value = clampedValue
                    block?.invoke(animatable)
                    scope.runningState.value = false
                    scope.onCancel.invoke()
                    clampingNeeded.value = true
                } else {
                    block?.invoke(animatable)
                }
                return Unit
            }
            1 -> {
                val handshake = first as EffectHost
                val pool = second as Registry
                val state = third as VersionRef
                val callback = fourth as VariableRef
                // Registration happens only while the handshake is active, but a DisposeAction is
                // returned either way.
                if (handshake.isActive()) {
                    val target = handshake.target
                    val listenerContext = handshake.listenerContext
                    val registrationContext = handshake.registrationContext
                    // The slot starts empty so the binding can be built before the registration
                    // exists. It is filled once register has run.
                    val slot = RegistrationSlot(0)
                    val binding = ListenerBinding(target, listenerContext, slot)
                    val source = pool.source
                    source.register(state, callback, binding, registrationContext)
                    val registration = Registration(pool, source)
                    // The same registration object ends up stored in the pool, the slot and the
                    // handshake.
                    pool.current.set(registration)
                    slot.value = registration
                    handshake.registration = registration
                }
                return DisposeAction(1)
            }
            2 -> {
                val animationState = first as FloatHolder
                val scrollTarget = second as ScrollScope
                val targetVelocity = third as FloatHolder
                val scope = argument as AnimationRun
                // This is the frame value minus the last applied value; for example, last 100 and
                // frame 130 give 30.
                val currentVelocity = (scope.valueState.value as Number).toFloat() - animationState.value
                val consumed = scrollTarget.scrollBy(currentVelocity)
                // Stored after scrolling, so the next frame's difference starts here even if only
                // part of it was consumed.
                animationState.value = (scope.valueState.value as Number).toFloat()
                targetVelocity.value = (scope.typeConverter.convertFromVector.invoke(scope.velocityVector) as Number).toFloat()
                // The run ends when the scroll leaves more than 0.5 unconsumed; for example,
                // asking for 30 and consuming 20 stops it.
                if (Math.abs(currentVelocity - consumed) > 0.5f) {
                    scope.runningState.value = false
                    scope.onCancel.invoke()
                }
                return Unit
            }
            3 -> {
                val loadingState = first as MutableState<Any?>
                val transition = second as LoopingTransition
                val durationScale = third as FloatHolder
                val scope = fourth as CoroutineScope
                val now = argument as Long
                val placeholderType = loadingState.value as State<Any?>?
                val playTimeNanos = if (placeholderType != null) (placeholderType.value as Number).toLong() else now
                val animationState = transition.animations
                // The clock restarts when the transition has never started (MIN_VALUE) or when the
                // context's duration scale has changed. In either case every animation is flagged
                // for reset.
                if (transition.startTimeNanos == Long.MIN_VALUE ||
                    durationScale.value != AnimationSupport.durationScale(scope.coroutineContext)
                ) {
                    transition.startTimeNanos = now
                    val content = animationState.content
                    val size = animationState.size
                    for (index in 0 until size) {
                        (content[index] as LoopingAnimation).needsReset = true
                    }
                    durationScale.value = AnimationSupport.durationScale(scope.coroutineContext)
                }
                val scale = durationScale.value
                // A zero scale jumps each animation straight to its spec's target value and flags
                // it for reset, so no timing is done.
                if (scale == 0.0f) {
                    val content = animationState.content
                    val size = animationState.size
                    for (index in 0 until size) {
                        val animationNode = content[index] as LoopingAnimation
                        animationNode.valueState.value = animationNode.spec.targetValue
                        animationNode.needsReset = true
                    }
                } else {
                    // Elapsed time is divided by the scale; for example, 2,000,000 ns elapsed at
                    // scale 2 gives 1,000,000.
                    val currentGlobalTime = ((playTimeNanos - transition.startTimeNanos) / scale).toLong()
                    val content = animationState.content
                    val size = animationState.size
                    var allNodesFinished = true
                    for (index in 0 until size) {
                        val animationNode = content[index] as LoopingAnimation
                        if (!animationNode.isFinished) {
                            animationNode.transition.refreshNeededState.value = false
                            // A reset animation takes the current global time as its offset, so
                            // its local time restarts at zero.
                            if (animationNode.needsReset) {
                                animationNode.needsReset = false
                                animationNode.playTimeOffsetNanos = currentGlobalTime
                            }
                            val localTime = currentGlobalTime - animationNode.playTimeOffsetNanos
                            animationNode.valueState.value = animationNode.spec.valueAtNanos(localTime)
                            animationNode.isFinished = animationNode.spec.isFinishedAtNanos(localTime)
                        }
                        // Checked again after the update, so an animation that finishes on this
                        // frame already counts as finished.
                        if (!animationNode.isFinished) {
                            allNodesFinished = false
                        }
                    }
                    // The transition stays running while any animation is still unfinished.
                    transition.runningState.value = !allNodesFinished
                }
                return Unit
            }
            4 -> {
                val owner = first as BindingOwner
                val host = second as ContentHost
                val state = third as ContentState
                val handler = fourth as ContentHandler
                // Each call builds a new active decoration for owner, replacing any earlier one,
                // and returns OwnerDisposable(9, owner).
                val detent = Decoration()
                detent.host = host
                detent.state = state
                detent.handler = handler
                detent.active = true
                owner.decoration = detent
                return OwnerDisposable(9, owner)
            }
            5 -> {
                val currentAnimationValue = first as FloatHolder
                val scrollHandler = second as ScrollHandler
                val scrollScope = third as ScrollScope
                val finishedListener = fourth as StopCondition
                val animationFrame = argument as AnimationRun
                val currentAnimationState = animationFrame.valueState
                val onCancel = animationFrame.onCancel
                val runningState = animationFrame.runningState
                val delta = (currentAnimationState.value as Number).toFloat() - currentAnimationValue.value
                if (!FloatChecks.isZero(delta)) {
                    // scrollBy returns how much it consumed. Any remainder ends the run without
                    // advancing the stored value, so only fully consumed differences move it.
                    if (!FloatChecks.isZero(delta - scrollHandler.scrollBy(scrollScope, delta))) {
                        runningState.value = false
                        onCancel.invoke()
                        return Unit
                    }
                    currentAnimationValue.value += delta
                }
                // The stop condition is tested on every frame, including frames where the
                // difference was zero.
                if (finishedListener.invoke(currentAnimationValue.value) as Boolean) {
                    runningState.value = false
                    onCancel.invoke()
                }
                return Unit
            }
            else -> {
                val navigated = fourth as BooleanHolder
                val host = first as NavigationHost
                val destination = second as NavDestination
                val bundle = third as Bundle?
                val entry = argument as NavBackStackEntry
                // navigated becomes true before navigate is called, so it stays set even if
                // navigate throws.
                navigated.value = true
                host.navigate(destination, bundle, entry, NavigationOptions.DEFAULT)
                return Unit
            }
        }
    }
}
