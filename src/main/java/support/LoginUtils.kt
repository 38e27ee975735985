package support

object LoginUtils {
    /** The permission lists that a device login confirms: granted, declined and expired. */
    class Callback(
        var grantedPermissions: List<String>,
        var declinedPermissions: List<String>,
        var expiredPermissions: List<String>,
    )
}
