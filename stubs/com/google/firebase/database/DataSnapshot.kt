// Stand-in for Firebase Realtime Database's snapshot: a read-only view of one node of the data
// file's "database" tree (org.json values).
package com.google.firebase.database

import org.json.JSONObject

class DataSnapshot internal constructor(val key: String?, value: Any?) {

    private val value: Any? = if (value == JSONObject.NULL) null else value

    /** A missing child is a snapshot whose value is null. */
    fun child(path: String): DataSnapshot = DataSnapshot(path, (value as? JSONObject)?.opt(path))

    /** Integer-like keys first in numeric order, then the other keys in string order. */
    val children: Iterable<DataSnapshot>
        get() {
            val node = value as? JSONObject ?: return emptyList()
            return node.keys().asSequence()
                .sortedWith(compareBy({ it.toIntOrNull() == null }, { it.toIntOrNull() }, { it }))
                .map { child(it) }
                .toList()
        }

    /** For Int (primitive or boxed): an integral number as Int. Else: the value if it is a cls. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(cls: Class<T>): T? {
        val result = if (cls == Int::class.javaPrimitiveType || cls == Int::class.javaObjectType) {
            (value as? Number)?.toDouble()
                ?.takeIf { it % 1.0 == 0.0 && it >= Int.MIN_VALUE && it <= Int.MAX_VALUE }
                ?.toInt()
        } else {
            value?.takeIf { cls.isInstance(it) }
        }
        return result as T?
    }
}
