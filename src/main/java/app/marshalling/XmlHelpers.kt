/*
 * Small helpers over the XmlPull API. One writes a text-only element. The read extensions check
 * that the parser stands on the expected start tag, take its text and leave the parser on the end
 * tag. skip passes over a whole subtree. A wrong position or a bad value throws.
 */
package app.marshalling

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlSerializer

object XmlWriterHelper {
    /** Writes <name>value</name>. */
    fun writeElement(serializer: XmlSerializer, name: String, value: Any) {
        serializer.startTag(null, name)
        // The serializer escapes characters such as < and &, so toString output needs no escaping
        // here.
        serializer.text(value.toString())
        serializer.endTag(null, name)
    }
}

/** Fails unless the parser stands on the start tag of name. */
fun XmlPullParser.checkStartTag(name: String) {
    if (eventType != XmlPullParser.START_TAG || this.name != name)
        throw XmlPullParserException("Expected <$name>", this, null)
}

/** Reads the text of element name and leaves the parser on its end tag. */
fun XmlPullParser.readString(name: String): String {
    checkStartTag(name)
    return nextText()
}

/**
 * Surrounding whitespace is trimmed; text that is not a Long throws NumberFormatException.
 */
fun XmlPullParser.readLong(name: String): Long = readString(name).trim().toLong()

fun XmlPullParser.readInt(name: String): Int = readString(name).trim().toInt()

/**
 * Only true or false, after trimming, is accepted; anything else, such as 1 or TRUE, throws
 * IllegalArgumentException.
 */
fun XmlPullParser.readBoolean(name: String): Boolean = readString(name).trim().toBooleanStrict()

/** Passes over the current element, whatever it holds, and leaves the parser on its end tag. */
fun XmlPullParser.skip() {
    if (eventType != XmlPullParser.START_TAG) throw XmlPullParserException("Expected a start tag", this, null)
    // For <a><b/></a> started on a, b's start makes depth 2, its end 1, and a's end 0, where the
    // loop stops.
    var depth = 1
    while (depth > 0) {
        when (next()) {
            XmlPullParser.START_TAG -> depth++
            XmlPullParser.END_TAG -> depth--
            XmlPullParser.END_DOCUMENT -> throw XmlPullParserException("Unexpected end of file", this, null)
        }
    }
}
