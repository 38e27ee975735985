package util

/** BubbleJsonBuilder's name for [appcontext.AppContext]. */
typealias AppProvider = appcontext.AppContext
