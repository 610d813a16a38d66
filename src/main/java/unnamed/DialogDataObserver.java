/*
 * Keeps a PopupDialog in step with its adapter data. On a change, a dialog that is showing is
 * shown again, and invalidation dismisses it.
 */
package unnamed;

import android.database.DataSetObserver;

public final class DialogDataObserver extends DataSetObserver {
   public final PopupDialog dialog;

   public DialogDataObserver(PopupDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onChanged() {
      PopupDialog dialog = this.dialog;
      if(dialog.isShowing()) {
         dialog.show();
      }

   }

   @Override
   public final void onInvalidated() {
      this.dialog.dismiss();
   }
}
