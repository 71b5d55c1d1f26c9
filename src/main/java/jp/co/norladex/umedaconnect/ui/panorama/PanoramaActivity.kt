package jp.co.norladex.umedaconnect.ui.panorama

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.io.FileInputStream
import java.io.IOException

import com.google.vr.sdk.widgets.pano.VrPanoramaView

import jp.co.norladex.umedaconnect.R
import jp.co.norladex.umedaconnect.extensions.view.applyButtonsEnabled
import jp.co.norladex.umedaconnect.extensions.view.loadPanoramaBitmap

/**
 * Shows the panorama image at the given path; BACK finishes it, which answers the pending channel
 * call of MainActivity.
 */
class PanoramaActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_IMAGE_PATH = "imagePath"
        private const val EXTRA_DEPTH_PATH = "depthPath"

        fun createIntent(context: Context, imagePath: String, depthPath: String): Intent {
            return Intent(context, PanoramaActivity::class.java)
                    .putExtra(EXTRA_IMAGE_PATH, imagePath)
                    .putExtra(EXTRA_DEPTH_PATH, depthPath)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_panorama)

        // An image that cannot be read gives a null bitmap, and the view stays empty.
        val panorama = try {
            FileInputStream(intent.getStringExtra(EXTRA_IMAGE_PATH)).use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
        findViewById<VrPanoramaView>(R.id.panorama_view).apply {
            applyButtonsEnabled(false)
            loadPanoramaBitmap(VrPanoramaView.Options(), panorama)
        }
    }
}
