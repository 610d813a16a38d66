package unnamed

/**
 * Progress an animation to a new target value.
 */
internal suspend fun AnimationScope2<*, *>.FloatAnimationContinuation(
    anchors: AnchorPositions,
    target: AnchorValue,
    host: AnimatedHost,
    velocity: Float,
    spec: MotionSpec,
) {

    val targetPosition = anchors.positionOf(target)

    // A target that has no position gives NaN, and then nothing is animated.
    if (targetPosition.isNaN()) return

    // An undefined current value starts the animation from zero
    var startValue = if (host.state.animatedValue.value.isNaN())
        0f
    else
        host.state.animatedValue.value

    animateFloat2(
        startValue,
        targetPosition,
        velocity,
        spec
    ) { value, frameVelocity ->

        dragTo(value, frameVelocity)
        startValue = value
    }
}
