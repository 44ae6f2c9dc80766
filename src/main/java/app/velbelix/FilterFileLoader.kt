package app.velbelix

import app.json.GsonProvider
import com.jalsario.business.edit.MakeupFilter
import java.io.File

/**
 * Reads a downloaded filter description (filter.json) into a MakeupFilter. Blocking: call it on
 * the IO dispatcher. An unreadable or malformed file, or one without an engine filter id, gives
 * null.
 */
fun File.loadFilterFile(): MakeupFilter? = try {
    GsonProvider.getGson().fromJson(readText(), MakeupFilter::class.java)?.takeIf { it.getAplId() != null }
} catch (e: Exception) {
    null
}
