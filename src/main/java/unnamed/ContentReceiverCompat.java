/*
 * Passes a compat content payload to a View's platform receive-content handling and converts the
 * result back to the compat type. It also exposes the MIME types the view accepts.
 */
package unnamed;

import androidx.core.view.ContentInfoCompat;

import android.view.ContentInfo;
import android.view.View;

import java.util.Objects;

public abstract class ContentReceiverCompat {
    public static ContentInfoCompat receiveContent(View view, ContentInfoCompat payload) {
        ContentInfo platPayload = (ContentInfo) Objects.requireNonNull((ContentInfo) payload.toContentInfo());
        ContentInfo receivedPayload = view.performReceiveContent(platPayload);
        if (receivedPayload == null) {
            return null;
        } else {
            // A null result means the view consumed everything. When the view returns the same
            // platform object, the caller's original compat wrapper is handed back instead of a
            // new one.
            return receivedPayload == platPayload ? payload : ContentInfoCompat.toContentInfoCompat(receivedPayload);
        }
    }

    public static String[] getReceiveContentMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }
}
