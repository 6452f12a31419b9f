/*
 * Carries a single boolean validity flag through kotlinx.serialization.
 */
package com.dradalin.api.biometriccredential

import kotlinx.serialization.Serializable

/**
 * Serialized as an object whose one field is named valid.
 */
@Serializable data class BiometricCredentialValidation(val valid: Boolean)
