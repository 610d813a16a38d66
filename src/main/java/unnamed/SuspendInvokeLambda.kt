package unnamed

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope as AnimationScope2

class SuspendInvokeLambda(
    private val stateHolder: State<*>,
    private val action: suspend (AnimationHolder) -> Unit
) {
    suspend operator fun invoke(scope: AnimationScope2, animator: AnimationTarget) {
        // Throws ClassCastException when the holder's current value is not an AnimationHolder.
        val animationHolder = stateHolder.value as AnimationHolder
        action.invoke(animationHolder)
    }
}
