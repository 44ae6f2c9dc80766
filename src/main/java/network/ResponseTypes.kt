package network

import java.lang.reflect.Type

/**
 * Marker for HttpRequest.responseType: hand the reply's `data` element over as its raw JSON text
 * instead of parsing it into a class.
 */
object RawJsonType : Type

/**
 * Marker for HttpRequest.responseType: hand the reply text over as it is, without parsing.
 */
object RawTextType : Type
