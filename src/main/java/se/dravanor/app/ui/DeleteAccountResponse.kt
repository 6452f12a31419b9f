/*
 * Decoded account-deletion reply; a missing deleted field reads as false.
 */
package se.dravanor.app.ui

import kotlinx.serialization.Serializable

@Serializable internal data class DeleteAccountResponse(val deleted: Boolean = false)
