package locale

import java.util.Locale

/**
 * A locale by its BCP 47 tag, e.g. "en-US".
 */
class LocaleInfo(val tag: String) {
    companion object {
        fun current(): LocaleInfo = LocaleInfo(Locale.getDefault().toLanguageTag())
    }
}
