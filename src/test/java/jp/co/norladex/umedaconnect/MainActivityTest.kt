/*
 * Sends each transition method through MainActivity's channel, then checks which activity starts
 * and when the channel replies. call records every Result callback into answers, in order, and
 * idles the main looper so posted work has run. Each test then reads the started intent from the
 * shadow. For a screen started for a result, the test hands a result back with receiveResult,
 * which triggers the reply. JUnit builds a new instance for each test, so main and answers start
 * fresh every time.
 */
package jp.co.norladex.umedaconnect

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.vr.sdk.widgets.pano.VrPanoramaView
import com.mikepenz.aboutlibraries.ui.LibsActivity
import com.mikepenz.aboutlibraries.ui.item.LibraryItem
import com.mikepenz.fastadapter.FastAdapter
import io.flutter.plugin.common.MethodChannel
import jp.co.norladex.umedaconnect.ui.ar.ARNavigationActivity
import jp.co.norladex.umedaconnect.ui.panorama.PanoramaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The transition channel's calls (A1 to A4), sent as the Dart side sends them. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val answers = mutableListOf<String>()

    private fun call(method: String, arguments: Any? = null) {
        main.flutterView.invokeMethod("jp.co.norladex.umedaconnect/transition", method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { answers += "success($result)" }
            // Only the error code is recorded, so expectations name the code and not the message.
            override fun error(code: String?, message: String?, details: Any?) { answers += "error($code)" }
            override fun notImplemented() { answers += "notImplemented" }
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun arnavigationStartsTheARScreenAndIsAnsweredWhenItReturns() {
        call("arnavigation")
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(ARNavigationActivity::class.java.name, started.intent.component?.className)
        assertEquals(0, started.requestCode)
        // The call is not answered when the screen starts, only when it returns.
        assertTrue(answers.isEmpty())
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("success(null)"), answers)
    }

    @Test
    fun panoramaShowsTheImageUntilBack() {
        // Without arguments, panorama starts nothing. The empty check further down shows it sends
        // no reply either.
        call("panorama", null)
        assertNull(shadowOf(main).nextStartedActivity)
        val image = File("src/test/resources/panorama/image.png").absolutePath
        call("panorama", listOf(image, "depth.png"))
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(PanoramaActivity::class.java.name, started.intent.component?.className)
        // Request code 1 tells this screen's result apart from arnavigation's 0.
        assertEquals(1, started.requestCode)
        val panorama = Robolectric.buildActivity(PanoramaActivity::class.java, started.intent).setup().get()
        val shown = (panorama.findViewById<VrPanoramaView>(R.id.panorama_view).drawable as BitmapDrawable).bitmap
        // sameAs compares size, configuration and every pixel, so the screen must show the file
        // exactly as decoded.
        assertTrue(shown.sameAs(File(image).inputStream().use { BitmapFactory.decodeStream(it) }))
        panorama.onBackPressed()
        assertTrue(panorama.isFinishing)
        assertTrue(answers.isEmpty())
        shadowOf(main).receiveResult(started.intent, shadowOf(panorama).resultCode, null)
        assertEquals(listOf("success(null)"), answers)
    }

    @Test
    fun toOssLicenseListsTheNamedLibraries() {
        call("toOssLicense")
        val started = shadowOf(main).nextStartedActivity
        assertEquals(LibsActivity::class.java.name, started.component?.className)
        val licences = Robolectric.buildActivity(LibsActivity::class.java, started).setup().get()
        val list = licences.findViewById<RecyclerView>(com.mikepenz.aboutlibraries.R.id.cardListView)
        var shown = emptyList<String>()
        // The library list is read in a background task.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val adapter = list.adapter as FastAdapter<*>
            // Adapter items that are not LibraryItem are dropped, and each library becomes a
            // "name: licence" line.
            shown = (0 until adapter.itemCount).mapNotNull { (adapter.getItem(it) as? LibraryItem)?.library }
                    .map { "${it.libraryName}: ${it.license?.licenseName}" }
            if (shown.isNotEmpty()) break
            Thread.sleep(20)
        }
        // containsAll allows other libraries in the list. The message prints the whole list on
        // failure.
        assertTrue(shown.toString(), shown.containsAll(listOf("petitparser: MIT License", "firebase_analytics: BSD 3-Clause License", "vector_math: zlib License")))
        // This is a plain start, so no result comes back and the channel has not replied.
        assertTrue(answers.isEmpty())
    }

    @Test
    fun anotherMethodIsNotImplemented() {
        // A method name the channel does not handle.
        call("toMap")
        assertEquals(listOf("notImplemented"), answers)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
