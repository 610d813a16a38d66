/*
 * Holds state for FileIo.process across a suspension: the file, the resumed result and the label.
 * Resuming re-enters process with null arguments and this object.
 */
package unnamed;

import java.io.File;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FileContinuation extends ContinuationImpl {
   public File file;
   public Object result;
   public int label;

   public FileContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the continuation as resumed before re-entering the suspending call
      this.label |= Integer.MIN_VALUE;
      return FileIo.process(null, null, this);
   }
}
