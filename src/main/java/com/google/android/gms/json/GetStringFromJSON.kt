package com.google.android.gms.json

class GetStringFromJSON{


    fun getString(jsonObjectCreator: JSONObjectCreator, key: String, defaultValue: String):String {
        val jsonObject = jsonObjectCreator.get()
        // An empty string counts as missing, so callers get defaultValue instead.
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.getString(key).isNullOrEmpty()){
            return jsonObject.getString(key)
        }
        return defaultValue
    }
}
