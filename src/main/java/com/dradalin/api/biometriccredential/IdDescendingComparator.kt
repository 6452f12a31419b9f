/*
 * Wraps a previous comparator and breaks its ties by id, in descending order.
 */
package com.dradalin.api.biometriccredential

internal class IdDescendingComparator(
  private val previous: Comparator<BiometricCredentialLocalRecord>,
) : Comparator<BiometricCredentialLocalRecord> {
  override fun compare(
    a: BiometricCredentialLocalRecord,
    b: BiometricCredentialLocalRecord,
  ): Int {
    val previousComparison = previous.compare(a, b)
    // Ids decide only when previous returns 0; "b" sorts before "a".
    return if (previousComparison != 0) previousComparison else compareValues(b.id, a.id)
  }
}
