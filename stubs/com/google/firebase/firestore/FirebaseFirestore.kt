// Stand-in for Cloud Firestore: serves the "firestore" object of the local data file
// (stubdata.StubData), laid out as collection -> document -> fields; no server.
package com.google.firebase.firestore

class FirebaseFirestore private constructor() {

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(collectionPath)

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}
