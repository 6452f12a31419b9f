/*
 * Tests whether a map holds an entry, telling a key mapped to null apart from an absent key.
 */
package kotlinx.collections.immutable.internal

@PublishedApi
internal fun <K, V> Map<K, V>.containsEntry(element: Map.Entry<K, V>): Boolean {
    return when (val value = get(element.key)) {
        null -> element.value == null && containsKey(element.key)
        else -> value == element.value
    }
}
