package vb

/** The resource helpers' name for [appcontext.AppContext]. */
typealias AppContext = appcontext.AppContext
