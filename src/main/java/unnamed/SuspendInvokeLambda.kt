/*
 * On each call, casts the state's current value to AnimationHolder and passes it to the action;
 * invoke's two arguments go unused.
 */
package unnamed

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

class SuspendInvokeLambda(
    private val stateHolder: State<*>,
    private val action: suspend (AnimationHolder) -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope, animator: AnimationTarget) {
        val animationHolder = stateHolder.value as AnimationHolder
        action.invoke(animationHolder)
    }
}
