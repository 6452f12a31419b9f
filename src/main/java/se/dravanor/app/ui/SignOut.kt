/*
 * Exposes Auth sign-out to the UI layer as a suspending call.
 */
package se.dravanor.app.ui

import se.dravanor.app.core.Auth

suspend fun signOut() = Auth.signOut()
