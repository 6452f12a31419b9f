// Stand-in for the sign-in SDK's biometric enrollment logic.
// No prompt can be shown, so enrolling saves a credential of the signed-in user on the device at once.
package com.dradalin.ui.auth.biometriccredential

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.Clerk
import com.dradalin.api.biometriccredential.BiometricCredentialLocalRecord
import com.dradalin.api.biometriccredential.BiometricCredentialStorage
import com.dradalin.api.biometriccredential.BiometricCredentials
import com.dradalin.api.biometriccredential.DefaultBiometricCredentialLocalStore
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BiometricCredentialEnrollmentViewModel : ViewModel() {
    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state

    fun resetState() {
        _state.value = State.Idle
    }

    fun enroll(title: String, subtitle: String) {
        val user = Clerk.user
        if (user == null || BiometricCredentialStorage.fileStore == null) {
            _state.value = State.Error(if (user == null) "Not signed in" else "Biometric credential storage is not set up")
            return
        }
        _state.value = State.Loading
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            val record = BiometricCredentialLocalRecord("bc_${UUID.randomUUID()}", now, now, user.id, Clerk.applicationName.orEmpty())
            withContext(Dispatchers.IO) { DefaultBiometricCredentialLocalStore.save(record) }
            BiometricCredentials.keyManager.createKey(record.id)
            _state.value = State.Enrolled
        }
    }

    sealed interface State {
        data object Idle : State

        data object Loading : State

        data object Enrolled : State

        data class Error(val message: String?) : State
    }
}
