/*
 * Small building blocks for a file walk, a char range, a read-only list view and a class holder.
 * FileWalkConfig fixes the start, direction and depth. Each WalkState yields the files of one
 * level through repeated step() calls until it returns null. DirectoryState lists a directory
 * lazily and hands out entries by index. The top-down and bottom-up states differ only in whether
 * the directory comes before or after its entries.
 */
package unnamed

import java.io.File
import kotlin.io.FileWalkDirection

// Minimal forms of the Kotlin stdlib internals that the decompiled stdlib copies (CharRange,
// FileWalkIterator, JavaClassHolder, ArrayBackedList, ImmutableRandomList) are built on: the real
// ones have internal constructors or are private to their files. The app uses the real stdlib.

/** kotlin.ranges.CharProgression with step 1: the chars from first to last. */
open class CharProgression(val first: Char, val last: Char) : Iterable<Char> {
    /**
     * Delegates to Kotlin's CharRange, so a first greater than last gives an empty iteration.
     */
    override fun iterator(): Iterator<Char> = (first..last).iterator()
}

/** The settings of a FileTreeWalk: where it starts, in which order it visits and how deep it goes. */
class FileWalkConfig(
    @JvmField val start: File,
    @JvmField val direction: FileWalkDirection = FileWalkDirection.TOP_DOWN,
    @JvmField val maxDepth: Int = Int.MAX_VALUE,
)

/** One level of the walk: step() gives its next file, or null when the level is done. */
abstract class WalkState(@JvmField val root: File) {
    abstract fun step(): File?
}

abstract class DirectoryState(root: File) : WalkState(root) {
    private var children: Array<File>? = null
    private var index = 0

    protected fun nextChild(): File? {
        // listFiles runs once, on the first child request, and its result is cached. Its null
        // result, given for a non-directory or an I/O error, is treated as having no entries.
        val files = children ?: (root.listFiles() ?: emptyArray()).also { children = it }
        // index grows even past the end, so once the entries are exhausted every later call
        // returns null.
        return files.getOrNull(index++)
    }
}

/** A start path that is a file: it is visited once. */
class SingleFileState(root: File) : WalkState(root) {
    private var visited = false

    /**
     * The first step returns root and marks it visited; every later step returns null.
     */
    override fun step(): File? = if (visited) null else root.also { visited = true }
}

/** The directory first, then its entries. */
class TopDownDirectoryState(walk: FileWalkIterator, root: File) : DirectoryState(root) {
    private var rootVisited = false

    /**
     * Entries are listed only after the root has been returned, so the first step never touches
     * the file system.
     */
    override fun step(): File? = if (!rootVisited) root.also { rootVisited = true } else nextChild()
}

/** The entries first, then the directory. */
class BottomUpDirectoryState(walk: FileWalkIterator, root: File) : DirectoryState(root) {
    private var rootVisited = false

    /**
     * A directory with entries a and b yields a, b, then itself, then null. An empty directory
     * yields only itself.
     */
    override fun step(): File? = nextChild() ?: if (!rootVisited) root.also { rootVisited = true } else null
}

object WhenBranches {
    /**
     * Declared to return Nothing, so it can end a branch that must not fall through; it always
     * throws.
     */
    @JvmStatic fun unmatched(): Nothing = throw NoWhenBranchMatchedException()
}

/** kotlin.jvm.internal.ClassBasedDeclarationContainer: the Java class behind a reference. */
interface ClassContainer {
    fun getJClass(): Class<*>
}

/**
 * ImmutableList's array view: indexed reads, the backing array, the used range of it and a bulk
 * copy out. (A Kotlin list base would make size() final for its Java subclass.)
 */
abstract class ReadOnlyList : java.util.RandomAccess {
    abstract fun get(index: Int): Any?

    abstract fun size(): Int

    abstract fun backingArray(): Array<Any?>

    abstract fun startOffset(): Int

    abstract fun endOffset(): Int

    abstract fun copyInto(array: Array<Any?>): Int
}

abstract class ListBase(val flag: Boolean) : java.util.AbstractList<Any?>()
