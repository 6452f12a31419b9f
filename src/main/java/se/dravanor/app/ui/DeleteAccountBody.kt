package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/** Request body for deleting the account, carrying the user's typed [confirmation]. */
@Serializable internal data class DeleteAccountBody(val confirmation: String)
