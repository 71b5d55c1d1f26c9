/*
 * Holds the state shared by the actions: a weakly held fragment, the current status and the
 * pending start and stop completions. Subclasses store these completions and clear them after
 * firing.
 */
package jp.co.norladex.umedaconnect.ui.ar.action

import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment

import java.lang.ref.WeakReference

import jp.co.norladex.umedaconnect.ui.ar.ErrorGroup

abstract class LinkRayAction(fragment: LightIDFragment?) {
    /**
     * Holding the fragment weakly lets it be collected. Calls made through fragment then become
     * no-ops.
     */
    private val _fragment = WeakReference(fragment)
    protected val fragment: LightIDFragment?
        get() = _fragment?.get()
    protected var status = ActionStatus.IDLING
    protected var startCompletion: ((ErrorGroup?) -> Unit)? = null
    protected var stopCompletion: ((ErrorGroup?) -> Unit)? = null
}
