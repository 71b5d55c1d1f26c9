package jp.co.norladex.umedaconnect.scratch

import android.os.Looper
import jp.co.norladex.umedaconnect.ui.ar.ARNavigationActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

// Temporary scratch of helper arscreen; deleted before the report.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ArscreenScratch {
    private fun mark(s: String) { System.out.flush(); System.err.println("MARK $s"); System.err.flush(); Thread.sleep(50) }
    @Test
    fun run() {
        val a = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        mark("inflate")
        android.view.LayoutInflater.from(a).inflate(com.zennolor.lightid.sdk.embedded.arnavigation.R.layout.fragment_light_id, null)
        mark("targetview")
        com.zennolor.lightid.sdk.embedded.DefaultTargetView(a, null)
        mark("webview")
        android.webkit.WebView(a)
        mark("build")
        val c = Robolectric.buildActivity(ARNavigationActivity::class.java)
        mark("create"); c.create()
        mark("start"); c.start()
        mark("postCreate"); c.postCreate(null)
        mark("resume"); c.resume()
        mark("visible"); c.visible()
        mark("idle"); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        mark("done")
    }
}
