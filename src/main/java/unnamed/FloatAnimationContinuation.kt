/*
 * Animates an anchored drag from the host's current animated value to the position of a target
 * anchor, passing each frame's value and velocity to dragTo; if the target has no position,
 * nothing is animated.
 */
package unnamed

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animate
import androidx.compose.foundation.gestures.AnchoredDragScope
import androidx.compose.foundation.gestures.DraggableAnchors
import kotlin.Any as AnchorValue

/**
 * Progress an animation to a new target value.
 */
internal suspend fun AnchoredDragScope.FloatAnimationContinuation(
    anchors: DraggableAnchors<AnchorValue>,
    target: AnchorValue,
    host: AnimatedHost,
    velocity: Float,
    spec: AnimationSpec<Float>,
) {

    val targetPosition = anchors.positionOf(target)

    // positionOf gives NaN for a value that is not one of the anchors, so an unknown target
    // returns before any drag happens.
    if (targetPosition.isNaN()) return

    // An undefined current value starts the animation from zero
    var startValue = if (host.state.animatedValue.value.isNaN())
        0f
    else
        host.state.animatedValue.value

    animate(
        startValue,
        targetPosition,
        velocity,
        spec
    ) { value, frameVelocity ->

        dragTo(value, frameVelocity)
        startValue = value
    }
}
