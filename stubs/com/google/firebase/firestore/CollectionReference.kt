// Stand-in for Cloud Firestore's collection reference (see FirebaseFirestore).
package com.google.firebase.firestore

class CollectionReference internal constructor(val id: String) {

    fun document(documentPath: String): DocumentReference = DocumentReference(id, documentPath)
}
