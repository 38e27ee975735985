package config

/**
 * Process foreground/background callbacks and the startup task, implemented by App.
 */
interface AppLifecycleListener {
    fun onStopCallBack()
    fun onStartCallBack()
    fun launchStartupTask()
}
