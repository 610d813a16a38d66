/*
 * Declares the transition-listener contract that DispatchHelper notifies, a notifier that picks
 * which callback to fire for a transition, and the two exception types that its throw helpers
 * raise.
 */
package unnamed

// The library roles DispatchHelper implements: androidx.transition's listener notification (not on the classpath) and
// the failures its throw helpers raise.

class AnimatedTransition

interface TransitionCallback {
    fun onTransitionStart(transition: AnimatedTransition)
    fun onTransitionEnd(transition: AnimatedTransition)
    fun onTransitionCancel(transition: AnimatedTransition)
    fun onTransitionPause(transition: AnimatedTransition)
    fun onTransitionResume(transition: AnimatedTransition)
}

/**
 * A fun interface, so any lambda taking a listener, a transition and reverse can be passed
 * wherever a TransitionNotifier is expected.
 */
fun interface TransitionNotifier { fun onTransition(listener: TransitionCallback, transition: AnimatedTransition, reverse: Boolean) }

interface DispatchTarget

class CodedFailure(code: Int) : RuntimeException()

/** kotlinx.serialization's unknown-field failure. */
class FieldLookupException(message: String) : IllegalArgumentException(message)
