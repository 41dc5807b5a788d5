/*
 * Two static helpers: one makes a new TracingConfig.Builder, the other sets which content MIME
 * types an EditorInfo accepts.
 */
package androidx.tracing;

import android.view.inputmethod.EditorInfo;
import android.webkit.TracingConfig;

public final class Trace$$ExternalSyntheticApiModelOutline0 {

    public static TracingConfig.Builder m() {
        return new TracingConfig.Builder();
    }

    public static void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        // Stores the caller's array reference, so later changes to that array show through.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
