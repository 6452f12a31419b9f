package se.dravanor.app

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot

/**
 * Robolectric runs this in place of NanoApp (its Test<Name> convention). Compose's global snapshot
 * apply loop is started once per sandbox and can stall when Robolectric resets the main looper
 * between tests with a dispatch pending; applying state writes from the main looper here keeps
 * every later Compose test able to go idle.
 */
class TestNanoApp : NanoApp() {
    override fun onCreate() {
        applyWrites?.dispose()
        applyWrites = Snapshot.registerGlobalWriteObserver {
            Handler(Looper.getMainLooper()).post(Snapshot::sendApplyNotifications)
        }
        super.onCreate()
    }

    companion object {
        private var applyWrites: ObserverHandle? = null
    }
}
