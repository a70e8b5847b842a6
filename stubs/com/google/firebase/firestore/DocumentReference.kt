// Stand-in for Cloud Firestore's document reference: get() re-reads the data file and completes
// on the main thread; a missing document gives a snapshot with no fields, as a real read does.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import stubdata.StubData

class DocumentReference internal constructor(private val collectionId: String, val id: String) {

    fun get(): Task<DocumentSnapshot> {
        val source = TaskCompletionSource<DocumentSnapshot>()
        Handler(Looper.getMainLooper()).post {
            val fields = StubData.read().optJSONObject("firestore")
                ?.optJSONObject(collectionId)
                ?.optJSONObject(id)
            source.setResult(DocumentSnapshot(id, fields))
        }
        return source.task
    }
}
