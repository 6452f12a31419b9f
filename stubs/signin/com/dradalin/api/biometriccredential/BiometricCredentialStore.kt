// Stand-in for the sign-in SDK's biometric credential records and their storage on the device.
// Records are kept as JSON in one file of the app's files.
package com.dradalin.api.biometriccredential

import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/** A credential registered for sign-in with biometrics, as the service knows it. */
data class BiometricCredential(val id: String)

/** The device key that unlocks a credential. */
data class BiometricCredentialLocalKey(val localKeyId: String)

/** A credential saved on this device for one user of one app. */
@Serializable
data class BiometricCredentialLocalRecord(
    val id: String,
    val createdAt: Long,
    val updatedAt: Long,
    val userId: String = "",
    val appIdentifier: String = "",
)

interface BiometricCredentialLocalStore {
    fun credential(id: String): BiometricCredentialLocalRecord? = all().firstOrNull { it.id == id }

    fun all(appIdentifier: String): List<BiometricCredentialLocalRecord> = all().filter { it.appIdentifier == appIdentifier }

    fun all(): List<BiometricCredentialLocalRecord>

    fun save(credential: BiometricCredentialLocalRecord)

    fun delete(id: String)
}

/** The records in [file]; a save replaces the record of the same id. */
class BiometricCredentialFileStore(private val file: File) {
    private val serializer = ListSerializer(BiometricCredentialLocalRecord.serializer())

    fun credentials(): List<BiometricCredentialLocalRecord> =
        if (file.exists()) Json.decodeFromString(serializer, file.readText()) else emptyList()

    fun saveCredential(record: BiometricCredentialLocalRecord) =
        write(credentials().filter { it.id != record.id } + record)

    fun deleteCredential(id: String) = write(credentials().filter { it.id != id })

    private fun write(records: List<BiometricCredentialLocalRecord>) = file.writeText(Json.encodeToString(serializer, records))
}

object BiometricCredentialStorage {
    /** Set by Clerk.initialize; null until then. */
    var fileStore: BiometricCredentialFileStore? = null

    fun requireFileStore(): BiometricCredentialFileStore = checkNotNull(fileStore) { "Biometric credential storage is not set up" }
}

/** Device keys, by id; a credential can only be used while its key exists. */
class BiometricKeyManager {
    private val keys = mutableSetOf<String>()

    fun createKey(localKeyId: String) = keys.add(localKeyId)

    fun hasKey(localKeyId: String) = localKeyId in keys

    fun deleteKey(localKeyId: String) {
        keys.remove(localKeyId)
    }
}

internal object BiometricCredentials {
    val credentialStore: BiometricCredentialLocalStore get() = DefaultBiometricCredentialLocalStore
    val keyManager = BiometricKeyManager()

    suspend fun <T> onStorage(block: () -> T): T = runOnStorage(block)
}
