/*
 * Resyncs auth on each emitted user, ignoring the value itself.
 */
package se.dravanor.app.ui

import com.dradalin.api.user.User
import kotlinx.coroutines.flow.FlowCollector
import se.dravanor.app.core.Auth

internal val nanoRootUserCollector = FlowCollector<User?> { user ->
    Auth.sync()
}
