package unnamed

class SuspendInvokeLambda(
    private val stateHolder: StateHolder,
    private val action: suspend (AnimationHolder) -> Unit
) {
    suspend operator fun invoke(scope: AnimationScope2, animator: AnimationTarget) {
        // Throws ClassCastException when the holder's current value is not an AnimationHolder.
        val animationHolder = stateHolder.current as AnimationHolder
        action.invoke(animationHolder)
    }
}
