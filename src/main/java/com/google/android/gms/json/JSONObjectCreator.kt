package com.google.android.gms.json

import org.json.JSONObject

class JSONObjectCreator{

    companion object{
        private var string: String? = null
    }
    fun create(s: String): JSONObjectCreator{
        // The string is shared by all instances, so only the first create() stores it and later
        // inputs are dropped.
        if (string == null){
            string = s
        }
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
