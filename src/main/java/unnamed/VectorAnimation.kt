/*
 * A Compose Animation that plays a fling-style decay on every component of an AnimationVector. The
 * constructor precomputes the resting target for each component, a duration equal to the longest
 * component fling, and a final velocity. getValueFromNanos and getVelocityVectorFromNanos compute
 * from these until isFinishedFromNanos reports the end, then return targetValue and finalVector.
 * Target, velocity and value scratch vectors live on the VectorizedDecay state, are created on
 * first use and are overwritten by later calls.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import androidx.compose.animation.core.Animation
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.copy

/**
 * Decay animation over vectors. The target and duration come from the fling of each
 * component; the velocity at the end of the animation is clamped to zero.
 */
class VectorAnimation(
    decaySpec: DecaySpec,
    override val typeConverter: TwoWayConverter<Any?, AnimationVector>,
    val initialValue: Any?,
    initialVelocity: AnimationVector,
) : Animation<Any?, AnimationVector> {
    /**
     * Every calculation below casts this state's spec to FloatDecay with a SplineCalculator, and
     * fails with ClassCastException if the spec is anything else.
     */
    val animationState = VectorizedDecay(14, decaySpec.floatDecaySpec)
    val startVector: AnimationVector = typeConverter.convertToVector.invoke(initialValue)
    /**
     * Copying keeps later writes to the caller's initialVelocity from changing this running
     * animation.
     */
    val velocityVector: AnimationVector = initialVelocity.copy()
    override val targetValue: Any?
    override val durationNanos: Long
    val finalVector: AnimationVector

    override val isInfinite: Boolean
        get() = false

    init {
        val convertFromVector = typeConverter.convertFromVector

        // Each component moves by its fling distance in the direction of its velocity.
        if (animationState.targetVector == null) {
            animationState.targetVector = startVector.newVector()
        }
        val targetVector = animationState.targetVector!!
        for (i in 0 until targetVector.size) {
            val calculator = (animationState.spec as FloatDecay).calculator as SplineCalculator
            val value = startVector.get(i)
            val velocity = initialVelocity.get(i)
            val deceleration = calculator.deceleration(velocity)
            val rate = FlingConstants.DECELERATION_RATE
            val coefficient = calculator.friction * calculator.physicalCoefficient
            // Distance is exp(rate / (rate - 1) * deceleration) * friction * physicalCoefficient,
            // and signum(velocity) gives its direction, so a component with zero velocity stays at
            // its start value.
            val distance = (Math.exp(rate / (rate - 1.0) * deceleration) * coefficient).toFloat()
            targetVector.put(Math.signum(velocity) * distance + value, i)
        }
        targetValue = convertFromVector.invoke(targetVector)

        // The animation lasts as long as the longest fling among the components.
        if (animationState.velocityVector == null) {
            animationState.velocityVector = startVector.newVector()
        }
        val stateVelocity = animationState.velocityVector!!
        var duration = 0L
        for (i in 0 until stateVelocity.size) {
            val calculator = (animationState.spec as FloatDecay).calculator as SplineCalculator
            val velocity = initialVelocity.get(i)
            duration = Math.max(
                duration,
                (Math.exp(calculator.deceleration(velocity) / (FlingConstants.DECELERATION_RATE - 1.0)) * 1000.0).toLong() * 1000000L
            )
        }
        durationNanos = duration

        finalVector = animationState.getVelocityFromNanos(durationNanos, startVector, initialVelocity).copy()
        for (i in 0 until finalVector.size) {
            // Clamping into the range from -0 to 0 forces every component to zero, so after the
            // end the reported velocity is always zero.
            finalVector.put(finalVector.get(i).coerceIn(-0.0f, 0.0f), i)
        }
    }

    override fun getValueFromNanos(playTimeNanos: Long): Any? {
        if (!isFinishedFromNanos(playTimeNanos)) {
            val convertFromVector = typeConverter.convertFromVector
            if (animationState.valueVector == null) {
                animationState.valueVector = startVector.newVector()
            }
            val valueVector = animationState.valueVector!!
            for (i in 0 until valueVector.size) {
                val calculator = (animationState.spec as FloatDecay).calculator as SplineCalculator
                val value = startVector.get(i)
                val velocity = velocityVector.get(i)
                val playTimeMillis = playTimeNanos / 1000000L
                val fling = calculator.flingInfo(velocity)
                val durationMillis = fling.durationMillis
                // The fraction uses this component's own fling duration, so for example 250 ms
                // into a 500 ms fling gives 0.5. A zero-length fling uses 1 and sits at its full
                // distance.
                val fraction = if (durationMillis > 0L) playTimeMillis.toFloat() / durationMillis else 1.0f
                valueVector.put(
                    Math.signum(fling.initialVelocity) * fling.distance * FlingSpline.position(fraction).distanceCoefficient + value,
                    i
                )
            }
            return convertFromVector.invoke(valueVector)
        }
        return targetValue
    }

    override fun getVelocityVectorFromNanos(playTimeNanos: Long): AnimationVector {
        if (!isFinishedFromNanos(playTimeNanos)) {
            // While running, velocity comes from the decay state using the copied initial
            // velocity.
            return animationState.getVelocityFromNanos(playTimeNanos, startVector, velocityVector)
        }
        return finalVector
    }
}
