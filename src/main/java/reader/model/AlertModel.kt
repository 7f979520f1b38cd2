/*
 * Base for list models that hold a type and a display mode. A holder can set alertModelUpdated to
 * hear of changes; when it is null, nobody is told.
 */
package reader.model

import com.evdarix.onereader.data.DisplayMode

/**
 * A list model whose holder is alerted through [alertModelUpdated] when its settings change.
 */
abstract class AlertModel<T>(open var type: T) {

    var displayMode: DisplayMode = DisplayMode.AUTO

    var alertModelUpdated: (() -> Unit)? = null
}
