// Stand-in for Firebase Realtime Database's root reference: each read re-reads the data file's
// "database" value; a string there cancels the read with that string as the error message.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import stubdata.StubData

class DatabaseReference internal constructor() {

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        Handler(Looper.getMainLooper()).post {
            val tree = StubData.read().opt("database")
            if (tree is String) {
                listener.onCancelled(DatabaseError(tree))
            } else {
                listener.onDataChange(DataSnapshot(null, tree))
            }
        }
    }
}
