/*
 * Lazily walks a file tree from config.start, yielding each File as the iterator advances. A stack
 * of walk states holds one state per directory level being visited; computeNext asks the top state
 * for its next file through step, pops states that are exhausted and pushes a new state for each
 * subdirectory it descends into. A start path that is a plain file produces just that file, and
 * one that is neither a file nor a directory produces nothing. The direction in config picks
 * top-down or bottom-up states, and maxDepth limits how many levels may be open at once.
 */
package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import kotlin.collections.AbstractIterator;

public final class FileWalkIterator extends AbstractIterator<File> {
    public final FileWalkConfig config;
    public final ArrayDeque<WalkState> stack;

    public FileWalkIterator(FileWalkConfig config) {
        super();
        this.config = config;
        ArrayDeque<WalkState> arrayDeque = new ArrayDeque<>();
        this.stack = arrayDeque;
        File file = config.start;
        if (file.isDirectory()) {
            arrayDeque.push(createWalker(file));
        } else if (file.isFile()) {
            arrayDeque.push(new SingleFileState(file));
        } else {
            done();
        }
    }

    public final DirectoryState createWalker(File file) {
        // Ordinal 0 selects the top-down state and ordinal 1 the bottom-up state; any other
        // ordinal goes to WhenBranches.unmatched.
        int ordinal = this.config.direction.ordinal();
        if (ordinal == 0) {
            return new TopDownDirectoryState(this, file);
        }
        if (ordinal == 1) {
            return new BottomUpDirectoryState(this, file);
        }
        WhenBranches.unmatched();
        return null;
    }

    @Override // kotlin.collections.AbstractIterator
    public void computeNext() {
        File file;
        while (true) {
            ArrayDeque<WalkState> stack = this.stack;
            WalkState peek = stack.peek();
            if (peek == null) {
                file = null;
                break;
            }
            file = peek.step();
            if (file == null) {
                // An exhausted state is popped so the loop resumes with its parent directory's
                // state.
                stack.pop();
                continue;
            }
            // Stop at files, at the state's own root and once the depth limit is reached
            if (file.equals(peek.root) || !file.isDirectory() || stack.size() >= this.config.maxDepth) {
                break;
            }
            // Depth counts open states: with maxDepth 1, children of the start directory are
            // returned but never entered. Otherwise the loop continues so the new state supplies
            // the next file.
            stack.push(createWalker(file));
        }
        if (file != null) {
            setNext(file);
        } else {
            done();
        }
    }
}
