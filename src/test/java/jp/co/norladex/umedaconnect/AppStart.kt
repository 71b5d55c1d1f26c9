/*
 * Runs a single channel call under Robolectric and prints what happens at each stage. start parses
 * the call, grants the permissions the manifest asks for, and records the channel's reply in one
 * field that each Result callback overwrites. It then hands the started activity to run, which
 * repeats three steps up to six times: let queued work finish, show the screen, press one control.
 * show walks the view tree with texts and draws the PNG with saveScreen. Both the choice of what
 * to press and the drawing read the same list of open dialogs. Every step that can post work is
 * followed by idle, so what gets printed is the settled screen.
 */
package jp.co.norladex.umedaconnect

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/**
 * The start command (README, "Start"), not a test: surefire runs it only when named with
 * -Dtest=AppStart. It creates MainActivity as Android does, sends the transition call given in
 * -Dcall (method, then its arguments) through the Flutter stand-in as the Dart side would, brings
 * up the activity that the call starts, prints what each of its screens shows and saves it as a PNG
 * under the build folder, closes it (a dialog's button, else BACK) and prints the channel's answer.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class AppStart {
    private val out = File(System.getProperty("build.dir") ?: "target")
    /**
     * The last Result callback to fire overwrites this. If none fires, this text is what gets
     * printed.
     */
    private var answer = "none yet: the call is pending"

    @Test
    fun start() {
        // The text is trimmed, then split on runs of whitespace. For example, "panorama /a.png
        // depth.png" gives the method panorama and the arguments [/a.png, depth.png]. An unset
        // property still yields one empty word, so words[0] always exists.
        val words = (System.getProperty("call") ?: "").trim().split(Regex("\\s+"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The user has allowed what the manifest asks for (camera, location).
        val asked = main.packageManager.getPackageInfo(main.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        // requestedPermissions is null when the manifest asks for nothing, so orEmpty keeps the
        // spread and the print from failing.
        shadowOf(main.application).grantPermissions(*asked.orEmpty())
        println("granted: ${asked.orEmpty().joinToString { it.removePrefix("android.permission.") }}")
        println("call: ${words[0]} ${words.drop(1)}")
        // The arguments go as a list of strings, or as null when only the method was given.
        main.flutterView.invokeMethod("jp.co.norladex.umedaconnect/transition", words[0],
                words.drop(1).ifEmpty { null }, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = "success($result)" }
            override fun error(code: String?, message: String?, details: Any?) { answer = "error($code, $message)" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        idle()
        val started = shadowOf(main).nextStartedActivityForResult
        if (started == null) {
            println("no activity started")
        } else {
            println("started: ${started.intent.component?.className}, request code ${started.requestCode}")
            try {
                run(started.intent, started.requestCode, main)
            } catch (e: Throwable) {
                println("the started activity could not run: $e")
                e.stackTrace.take(8).forEach { println("    at $it") }
            }
        }
        ShadowLog.getLogsForTag("FirebaseAnalytics").forEach { println("analytics: ${it.msg}") }
        println("answer: $answer")
    }

    private fun run(intent: Intent, requestCode: Int, main: Activity) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // There are at most six rounds, so a screen that never finishes is reported as still open.
        // Each round saves one PNG named after the activity and the step number.
        for (step in 1..6) {
            idle()
            show(activity, "${type.simpleName}-$step")
            if (activity.isFinishing) break
            val dialog = dialogs().lastOrNull()
            // Only the newest dialog that is still showing is used, and only its first visible
            // Button in tree order. An ImageButton is not a Button, so a dialog with only image
            // buttons gets BACK instead.
            val button = dialog?.let { buttons(it.window!!.decorView).firstOrNull() }
            if (button != null) {
                println("  press: ${button.text}")
                button.performClick()
            } else {
                println("  press: BACK")
                // Both halves are sent because Activity acts on BACK when the key comes up after a
                // tracked press.
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            }
            idle()
            if (activity.isFinishing) break
        }
        println(if (activity.isFinishing) "${type.simpleName} finished" else "${type.simpleName} is still open")
        // As Android does, a finished activity started for a result hands that result back.
        if (activity.isFinishing && requestCode >= 0) {
            shadowOf(main).receiveResult(intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            idle()
        }
    }

    /** Runs what is queued on the main thread, and waits for background tasks posting to it. */
    private fun idle() {
        val pool = AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor
        var rounds = 0
        var busy = true
        // The loop always runs ten rounds. After that it continues only while the pool had work at
        // the start of the round, up to 299 rounds in all. Each round moves the looper on by 100
        // ms and sleeps 20 ms in real time, so an idle pool ends after 1 s of looper time.
        while (rounds++ < 10 || (busy && rounds < 300)) {
            // Measured first, so that what a finished task posted runs in this round.
            busy = pool.activeCount + pool.queue.size > 0
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }


    private fun show(activity: Activity, name: String) {
        println("screen $name:")
        texts(activity.window.decorView).forEach { println("  $it") }
        dialogs().forEach { dialog -> texts(dialog.window!!.decorView).forEach { println("  dialog: $it") } }
        saveScreen(activity, File(out, "start-$name.png"))
    }

    /**
     * The walk is depth-first and skips hidden views along with everything under them. Runs of
     * whitespace fold into one space, so "Open\n  now" prints as "Open now", and blank text prints
     * nothing. WebView is matched before ViewGroup, so its children are not walked.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() }?.replace(Regex("\\s+"), " "))
        view is WebView -> listOf("[web page ${view.url}]")
        view is ImageView -> listOfNotNull((view.drawable as? BitmapDrawable)?.bitmap
                ?.let { "[${view.javaClass.simpleName}${view.contentDescription?.let { d -> " \"$d\"" } ?: ""} showing an image ${it.width}x${it.height}]" })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * This is the same walk as texts, so the first button returned is the first visible one in
     * tree order.
     */
    private fun buttons(view: View): List<Button> = when {
        !view.isShown -> emptyList()
        view is Button -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/** The dialogs on screen. */
internal fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

/** Draws the screen with its dialogs over it (dimmed) into the PNG file. */
internal fun saveScreen(activity: Activity, file: File) {
    val decor = activity.window.decorView
    // A floor of 1 keeps createBitmap from rejecting a decor view that has not been laid out yet.
    val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    decor.draw(canvas)
    // Each dialog dims the whole picture again with half-opaque black, so dialogs lower in the
    // stack come out darker.
    dialogs().map { it.window!!.decorView }.filter { it.width > 0 }.forEach {
        canvas.drawColor(Color.argb(128, 0, 0, 0))
        canvas.save()
        // The dialog is centred: a 300-pixel dialog on a 360-pixel bitmap shifts 30 pixels right.
        // save and restore keep one dialog's shift from adding to the next.
        canvas.translate((bitmap.width - it.width) / 2f, (bitmap.height - it.height) / 2f)
        it.draw(canvas)
        canvas.restore()
    }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("  saved: $file")
}
