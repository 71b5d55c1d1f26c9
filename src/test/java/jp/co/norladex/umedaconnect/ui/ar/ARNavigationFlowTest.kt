/*
 * Follows the AR screen past the licence check to a spot link, through the two choice dialogs and
 * into ArNavigationFragment, then out through its exit dialog. It also checks that links without a
 * usable spot end in the route-info-empty error. Each test instance starts a WebServiceStandIn
 * when it is created, and @After stops it and forgets LicencedState. choose waits for a list
 * dialog, checks its item labels in order and clicks one by index.
 */
package jp.co.norladex.umedaconnect.ui.ar

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zennolor.lightid.sdk.embedded.ErrorInfo
import com.zennolor.lightid.sdk.embedded.LicencedStart.idleUntil
import com.zennolor.lightid.sdk.embedded.LicencedState
import com.zennolor.lightid.sdk.embedded.arnavigation.R
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view.TwoButtonPopupDialog
import lidpf.WebServiceStandIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

/** The AR screen's way from a spot link to AR navigation and back (A7). */
@RunWith(RobolectricTestRunner::class)
class ARNavigationFlowTest {
    /**
     * Started in the initializer, so it also runs for the second test, which never passes it to
     * the screen.
     */
    private val server = WebServiceStandIn.start()

    @After
    fun stop() {
        server.stop()
        LicencedState.forget()
    }

    private fun choose(item: Int, vararg items: String) {
        idleUntil("a choice") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The labels must match exactly and in order, so an extra or missing item fails.
        assertEquals(items.toList(), dialog.items.map { it.toString() })
        dialog.clickOnItem(item)
    }

    @Test
    fun spotLinkLeadsToNavigationAndCloseFinishes() {
        ARScreenBehindLicence.device(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ARNavigationActivity::class.java).setup().get()
        ARScreenBehindLicence.start(activity, server)
        // The spot's ID (789) converts to its link with scheme=ARNavi and app://departure_umeda.json.
        ARScreenBehindLicence.showId(activity, 0x07, 0x89)
        choose(0, "Grand Front Osaka", "Hankyu Osaka-umeda Station")
        choose(0, "Via the stairs", "Via the escalator")
        idleUntil("AR navigation") { activity.supportFragmentManager.fragments.any { it is ArNavigationFragment } }
        // The route choice reaches analytics as a route_search event that carries
        // destination_and_route=D1.R1 for these two choices.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("logEvent route_search") && it.msg.contains("destination_and_route=D1.R1") })
        val navigation = activity.supportFragmentManager.fragments.filterIsInstance<ArNavigationFragment>().single()
        assertEquals("Grand Front Osaka", navigation.requireView().findViewById<TextView>(R.id.destination_text_view).text.toString())
        // The navigation fragment takes over the same container.
        assertEquals(com.zennolor.lightid.sdk.embedded.arnavigation.R.id.container, navigation.id)

        // The close button asks in the exit dialog; its finish button ends navigation and the screen.
        navigation.requireView().findViewById<View>(R.id.lid_arnavi_sdk_close_button).performClick()
        idleUntil("the exit dialog") { activity.supportFragmentManager.fragments.any { it is TwoButtonPopupDialog && it.dialog != null } }
        activity.supportFragmentManager.fragments.filterIsInstance<TwoButtonPopupDialog>().single().dialog!!.findViewById<View>(R.id.subButton).performClick()
        idleUntil("the end") { activity.isFinishing }
        // Finishing also removes the navigation fragment.
        assertTrue(activity.supportFragmentManager.fragments.none { it is ArNavigationFragment })
    }

    @Test
    fun linkWithoutSpotGivesRouteInfoEmpty() {
        // No device preparation and no licence start: the links are handed straight to the
        // callback.
        val activity = Robolectric.buildActivity(ARNavigationActivity::class.java).setup().get()
        // org.json accepts single quotes. The first link names the umeda file but has no
        // scheme=ARNavi; the second has the scheme but names another file. Both must end in the
        // same error.
        for (link in listOf("{'redirectURI':'app://departure_umeda.json','uriAttribute':''}",
                "{'redirectURI':'app://departure_nowhere.json','uriAttribute':'scheme=ARNavi'}")) {
            activity.onResponseFromID(ErrorInfo("LID-00000000", ""), JSONArray().put(JSONObject(link)))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("Error (route-info-empty)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
            // Dismissed so that each link's dialog is checked on its own.
            ShadowAlertDialog.getLatestAlertDialog().dismiss()
        }
    }
}
