/*
 * A string set preloaded at construction with a fixed list of permission names.
 */
package app.login;

import java.util.HashSet;

public final class PermissionSet extends HashSet<String> {

    {
        add("ads_management");
        add("create_event");
        add("");
    }
}
