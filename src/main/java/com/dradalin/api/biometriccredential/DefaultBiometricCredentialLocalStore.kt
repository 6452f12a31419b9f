/*
 * Local credential store built on BiometricCredentialStorage's file store: it reads from the store
 * when one exists and writes through requireFileStore.
 */
package com.dradalin.api.biometriccredential

object DefaultBiometricCredentialLocalStore : BiometricCredentialLocalStore {
  override fun credential(id: String): BiometricCredentialLocalRecord? = super.credential(id)

  override fun all(appIdentifier: String): List<BiometricCredentialLocalRecord> = super.all(appIdentifier)

  /**
   * When fileStore is null, reads return an empty list.
   */
  override fun all(): List<BiometricCredentialLocalRecord> {
    return BiometricCredentialStorage.fileStore?.credentials().orEmpty()
  }

  override fun save(credential: BiometricCredentialLocalRecord) {
    BiometricCredentialStorage.requireFileStore().saveCredential(credential)
  }

  override fun delete(id: String) {
    BiometricCredentialStorage.requireFileStore().deleteCredential(id)
  }
}
