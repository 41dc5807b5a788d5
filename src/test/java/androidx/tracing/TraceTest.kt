/*
 * Checks under Robolectric that the no-argument m gives something whose build() is non-null, and
 * that m(info, types) leaves info holding the caller's own array rather than a copy.
 */
package androidx.tracing

import android.view.inputmethod.EditorInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TraceTest {
    @Test
    fun buildsTracingConfigAndKeepsTheVeryMimeTypeArray() {
        assertNotNull(`Trace$$ExternalSyntheticApiModelOutline0`.m().build())
        val info = EditorInfo()
        val types = arrayOf("image/png", "image/gif")
        `Trace$$ExternalSyntheticApiModelOutline0`.m(info, types)
        // Changing the array after the call must show through info.contentMimeTypes.
        types[1] = "image/webp"
        assertEquals("image/webp", info.contentMimeTypes!![1])
    }
}
