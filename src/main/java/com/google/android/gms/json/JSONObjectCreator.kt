package com.google.android.gms.json

import org.json.JSONObject

class JSONObjectCreator{

    companion object{
        private var string: String? = null
    }
    fun create(s: String): JSONObjectCreator{
        // The string is shared by all instances; each create() replaces it, so the newest input is
        // read.
        string = s
        return this
    }

    fun get(): JSONObject? {

        return try {
             // A missing or unparseable string yields null.
             JSONObject(string!!)
        }catch (e: Exception){
            null
        }

    }
}
