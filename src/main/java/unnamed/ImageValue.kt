/*
 * Pairs an ImageData with a read-only extras map taken through MapSnapshots; equality, hashing and
 * toString all use both the image and the extras.
 */
package unnamed

class ImageValue(@JvmField val image: ImageData, extras: Map<Any?, Any?>?) {
	@JvmField
	val extras: Map<Any?, Any?> = MapSnapshots.readOnly(extras)

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ImageValue) return false

		return image == other.image && extras == other.extras
	}

	override fun hashCode(): Int {
		var result = image.hashCode()
		result = 31 * result + extras.hashCode()
		return result
	}

	override fun toString(): String {
		return "Value(image=$image, extras=$extras)"
	}
}
