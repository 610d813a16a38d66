/*
 * Gives the minimal shapes of the animation, effect, scroll and navigation objects that TaskAction
 * works with, grouped by the kind that uses them. Most are interfaces that name the properties a
 * step reads or writes. Only a few have bodies: AnimationSupport copies a running animation's
 * value into its state and reads the motion duration scale, OwnerDisposable detaches an owner's
 * decoration on dispose, and FloatChecks.isZero treats tiny scroll deltas as zero.
 */
package unnamed

import android.os.Bundle
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.ui.MotionDurationScale
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs

// TaskAction's library roles: minimal forms of the compose-animation, foundation and navigation internals it steps.

class BooleanHolder { @JvmField var value = false }
class FloatHolder { @JvmField var value = 0f }

// Kinds 0 and 2: Animatable / fling animation frames (AnimationState, AnimationScope).
interface RecognizerSettings { val valueState: MutableState<Any?> }
/**
 * internalState exposes the valueState that AnimationSupport.updateState writes, and the
 * companion's clampToBounds just forwards to the instance method.
 */
interface ItemInfo {
    val internalState: RecognizerSettings
    fun clampToBounds(value: Any?): Any?
    companion object { fun clampToBounds(animatable: ItemInfo, value: Any?) = animatable.clampToBounds(value) }
}
interface AnimationRun : RecognizerSettings {
    val runningState: MutableState<Boolean>
    val onCancel: () -> Unit
    val typeConverter: TwoWayConverter<Any?, AnimationVector>
    val velocityVector: AnimationVector
}
object AnimationSupport {
    /**
     * Copies only the current value; the scope's running state, velocity and cancel callback are
     * left as they are.
     */
    fun updateState(scope: AnimationRun, state: RecognizerSettings) { state.valueState.value = scope.valueState.value }
    /**
     * A context with no MotionDurationScale element gives 1f, the neutral factor.
     */
    fun durationScale(context: CoroutineContext) = context[MotionDurationScale]?.scaleFactor ?: 1f
}

// Kind 1: a DisposableEffect registering a listener.
interface EffectHost {
    fun isActive(): Boolean
    val target: Any?
    val listenerContext: Any?
    val registrationContext: Any?
    var registration: Registration?
}
typealias VersionRef = Any
typealias VariableRef = Any
fun interface RegistrySource { fun register(state: VersionRef, callback: VariableRef, binding: ListenerBinding, context: Any?) }
/**
 * current starts as null, and the AtomicReference lets callers compare-and-set the active
 * Registration.
 */
class Registry(@JvmField val source: RegistrySource) { @JvmField val current = AtomicReference<Registration?>() }
class RegistrationSlot(kind: Int) { @JvmField var value: Registration? = null }
class ListenerBinding(val target: Any?, val context: Any?, val slot: RegistrationSlot)
class Registration(val pool: Registry, val source: RegistrySource)
fun DisposeAction(kind: Int): DisposableEffectResult = DisposeStub(kind)

// Kind 3: InfiniteTransition's frame callback.
class ItemArray(@JvmField val content: Array<Any?>, @JvmField val size: Int)
interface LoopingSpec { val targetValue: Any?; fun valueAtNanos(playTimeNanos: Long): Any?; fun isFinishedAtNanos(playTimeNanos: Long): Boolean }
interface LoopingTransition {
    val animations: ItemArray
    var startTimeNanos: Long
    val runningState: MutableState<Boolean>
    val refreshNeededState: MutableState<Boolean>
}
interface LoopingAnimation : RecognizerSettings {
    var needsReset: Boolean
    var playTimeOffsetNanos: Long
    var isFinished: Boolean
    val spec: LoopingSpec
    val transition: LoopingTransition
}

// Kind 4: a DisposableEffect installing a handler.
typealias ContentHost = Any
typealias ContentState = Any
typealias ContentHandler = Any
class Decoration { var host: ContentHost? = null; var state: ContentState? = null; var handler: ContentHandler? = null; var active = false }
interface BindingOwner { var decoration: Decoration? }
/**
 * dispose clears the owner's decoration whatever kind is, so after disposal owner.decoration is
 * null even if another decoration was set in between.
 */
class OwnerDisposable(val kind: Int, val owner: BindingOwner) : DisposableEffectResult { override fun dispose() { owner.decoration = null } }

// Kind 5: a scroll-animation step.
fun interface ScrollHandler { fun scrollBy(scope: ScrollScope, delta: Float): Float }
typealias StopCondition = (Float) -> Boolean
/**
 * The threshold is strict: 0.49f counts as zero, while 0.5f and -0.5f do not.
 */
object FloatChecks { fun isZero(value: Float) = abs(value) < 0.5f }

// The rest: NavController.navigate's callback that adds the entry to the back stack.
fun interface NavigationHost { fun navigate(destination: NavDestination, args: Bundle?, entry: NavBackStackEntry, restored: List<NavBackStackEntry>) }
/**
 * DEFAULT is one shared, immutable, empty list.
 */
object NavigationOptions { val DEFAULT = emptyList<NavBackStackEntry>() }
