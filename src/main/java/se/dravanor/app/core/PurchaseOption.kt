/*
 * Serializable option holding one flow string, defaulted so the field may be absent.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PurchaseOption(val flow: String = "")
