/*
 * Compose modifier element that creates a ContentNode bound to itself; equality is identity only,
 * so distinct instances never match, and update changes nothing.
 */
package unnamed

import androidx.compose.ui.node.ModifierNodeElement

class ContentHolder : ModifierNodeElement<ContentNode>() {
    var state: ContentNode? = null
    var source: ContentSource? = null

    override fun create(): ContentNode {
        return ContentNode(this)
    }

    override fun equals(other: Any?): Boolean {
        return other === this
    }

    override fun update(node: ContentNode) {
    }

    override fun hashCode(): Int {
        return 234
    }
}
