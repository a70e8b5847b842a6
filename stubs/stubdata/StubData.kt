// Shared reader for the stand-ins' local data file: the JSON file named by the system
// property "stubs.data" (see the stand-ins for Firebase and Play Billing).
package stubdata

import java.io.File
import org.json.JSONObject

object StubData {

    const val PROPERTY = "stubs.data"

    /** Reads the file afresh; no property or no file gives an empty object. */
    fun read(): JSONObject {
        val path = System.getProperty(PROPERTY) ?: return JSONObject()
        val file = File(path)
        if (!file.isFile) return JSONObject()
        return JSONObject(file.readText())
    }
}
