package com.dradalin.api.biometriccredential

import com.dradalin.api.network.ClerkApi

// Best-effort rollback: revoke the credential remotely, drop the stored record, then delete the local key.
// Only the outcome of the key deletion is reported.
internal suspend fun cleanUpSavedCredential(
  credential: BiometricCredential,
  key: BiometricCredentialLocalKey,
): Result<Unit> {
  // Each step is wrapped separately so a failed revoke or record delete never stops the next one.
  runCatching { ClerkApi.biometricCredential.revoke(credential.id) }
  runCatching {
    BiometricCredentials.onStorage { BiometricCredentials.credentialStore.delete(credential.id) }
  }
  return runCatching { BiometricCredentials.keyManager.deleteKey(key.localKeyId) }
}
