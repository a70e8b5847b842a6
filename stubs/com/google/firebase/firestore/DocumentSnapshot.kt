// Stand-in for Cloud Firestore's document snapshot: the document's fields from the data file.
package com.google.firebase.firestore

import org.json.JSONObject

class DocumentSnapshot internal constructor(val id: String, private val fields: JSONObject?) {

    /** Null when the field (or the document) is absent. */
    fun get(field: String): Any? = fields?.opt(field)?.takeIf { it != JSONObject.NULL }
}
