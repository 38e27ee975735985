package webview

/**
 * The privacy page's address, a setting so that runs and tests can point it at a local server.
 */
object PrivacyPage {
    var url = "https://site.example/privacy-policy"
}
