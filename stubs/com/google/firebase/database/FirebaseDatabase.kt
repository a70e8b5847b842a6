// Stand-in for Firebase Realtime Database: serves the "database" tree of the local data file
// (stubdata.StubData); no server.
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    val reference: DatabaseReference = DatabaseReference()

    companion object {
        private val shared by lazy { FirebaseDatabase() }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = shared
    }
}
