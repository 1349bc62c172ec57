/*
 * Turns a JavaScript custom-event JSON string into a PianoEventData. The outer JSON is parsed into
 * PianoCustomData, whose params object itself holds JSON strings. Its params string is parsed into
 * offer and template ids, and its terms string becomes a list of PianoTerm that termindex selects
 * from. Parse failures come back as null from the converter rather than as exceptions.
 */
package ch.valneza.unity.piano.misc

import ch.valneza.unity.piano.model.analytics.PianoCustomData
import ch.valneza.unity.piano.model.analytics.PianoEventData
import ch.valneza.unity.piano.model.analytics.PianoInternalParams
import ch.valneza.unity.piano.model.analytics.PianoTerm
import com.google.gson.reflect.TypeToken

class PianoMapper(val objectToStringConverter: PianoObjectToStringConverter) {

    fun parseJSCustomEventString(eventData: String?): PianoEventData? {
        val data = eventData ?: return null

        val mapType = object : TypeToken<PianoCustomData>() {}.type
        val pianoCustomData: PianoCustomData? = objectToStringConverter.fromString(
            data,
            mapType
        )

        // Without params no event is produced, so a missing or unparsable payload returns null.
        val pianoParams = pianoCustomData?.params ?: return null

        val internalParams: PianoInternalParams? = objectToStringConverter.fromString(
            pianoParams.params ?: "",
            object : TypeToken<PianoInternalParams>() {}.type
        )

        // An empty or missing terms string skips parsing and leaves terms null.
        val terms: List<PianoTerm>? = if (pianoParams.terms.isNullOrEmpty()) {
            null
        } else {
            objectToStringConverter.fromString(
                pianoParams.terms,
                object : TypeToken<List<PianoTerm>>() {}.type
            )
        }

        // termindex is a string index into terms, so "1" picks the second term. A non-numeric or
        // out-of-range index leaves termId null.
        val termId = pianoParams.termindex?.let {
            it.toIntOrNull()?.let { index -> terms?.getOrNull(index) }?.termId
        }

        val termRid = pianoParams.termindex?.let {
            it.toIntOrNull()?.let { index -> terms?.getOrNull(index) }?.resource?.rid
        }

        val pianoEventData = PianoEventData(
            eventName = pianoCustomData.eventName,
            offerId = internalParams?.offerId,
            templateId = internalParams?.templateId,
            templateVariantId = internalParams?.templateVariantId,
            termId = termId,
            productCategory = termRid,
            buttonPos = pianoParams.position,
            destLink = pianoParams.destlink,
            eventLabel = pianoParams.eventlabel
        )

        return pianoEventData
    }
}
