package appcontext

import android.app.Application
import android.content.Context

/**
 * The application context, set by App.onCreate.
 */
object AppContext {
    lateinit var app: Application

    fun get(): Context = app

    fun getContext(): Context = app
}
