/*
 * Checks ErrorGroup.convert against sample codes. Null and an unmatched code give null, and each
 * matched code gives its group wrapping the same code string. assertEquals relies on the groups
 * comparing equal by their code. A code too short to split falls back to FatalError instead of
 * null.
 */
package jp.co.norladex.umedaconnect.ui.ar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The grouping of SDK error codes that decides which dialog the AR screen shows. */
@RunWith(RobolectricTestRunner::class)
class ErrorGroupTest {

    @Test
    fun codesMapToTheirGroups() {
        assertNull(ErrorGroup.convert(null))
        // A well-formed code outside every group gives no group at all, unlike the short code at
        // the end.
        assertNull(ErrorGroup.convert("LID-30007000"))
        assertEquals(NotAgree("LID-30067112"), ErrorGroup.convert("LID-30067112"))
        assertEquals(FatalError("LID-30067102"), ErrorGroup.convert("LID-30067102"))
        assertEquals(CameraPermissionError("LID-30017302"), ErrorGroup.convert("LID-30017302"))
        // This code differs from the camera permission code only in its last digits and still
        // gives FatalError, so the detail part decides the group within a class.
        assertEquals(FatalError("LID-30017304"), ErrorGroup.convert("LID-30017304"))
        assertEquals(DevelopError("LID-30017999"), ErrorGroup.convert("LID-30017999"))
        assertEquals(NetworkError("LID-30027103"), ErrorGroup.convert("LID-30027103"))
        assertEquals(GPSPermissionError("ANV-30011101"), ErrorGroup.convert("ANV-30011101"))
        assertEquals(RouteSearchError("ANV-30011102"), ErrorGroup.convert("ANV-30011102"))
        // Only a 12-character code is split into class and detail.
        assertEquals(FatalError("LID-3006"), ErrorGroup.convert("LID-3006"))
    }
}
