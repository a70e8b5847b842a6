// Stand-in for Firebase Realtime Database's error: the message of a cancelled read.
package com.google.firebase.database

class DatabaseError internal constructor(val message: String)
