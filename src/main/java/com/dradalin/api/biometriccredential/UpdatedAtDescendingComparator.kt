/*
 * Keeps the previous comparator's order and, on ties, puts the most recently updated record first.
 */
package com.dradalin.api.biometriccredential

internal class UpdatedAtDescendingComparator(
  private val previous: Comparator<BiometricCredentialLocalRecord>,
) : Comparator<BiometricCredentialLocalRecord> {
  override fun compare(
    a: BiometricCredentialLocalRecord,
    b: BiometricCredentialLocalRecord,
  ): Int {
    val previousComparison = previous.compare(a, b)
    // When previous returns 0, updatedAt 9 precedes updatedAt 4.
    return if (previousComparison != 0) previousComparison else compareValues(b.updatedAt, a.updatedAt)
  }
}
