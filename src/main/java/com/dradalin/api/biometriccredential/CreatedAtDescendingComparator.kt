/*
 * Sorts local credential records newest-first by createdAt, so createdAt 5 comes before createdAt
 * 3.
 */
package com.dradalin.api.biometriccredential

internal class CreatedAtDescendingComparator : Comparator<BiometricCredentialLocalRecord> {
  override fun compare(
    a: BiometricCredentialLocalRecord,
    b: BiometricCredentialLocalRecord,
  ): Int {
    return compareValues(b.createdAt, a.createdAt)
  }
}
