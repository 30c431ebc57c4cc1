// Stand-in for the form platform: permission checks and data permission filters, answered from grant tables that the
// caller fills (none by default).
package kd.bos.servicehelper.permission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;

public class PermissionServiceHelper {
    private static final Set<String> GRANTS = new HashSet<>();
    private static final Map<String, QFilter> DATA_RULES = new HashMap<>();

    public static void grant(long userId, String appId, String entityNumber, String permItemId) {
        GRANTS.add(userId + "|" + appId + "|" + entityNumber + "|" + permItemId);
    }

    /** Lets the user see only the records of baseDataEntity that meet the filter, where that form of that app shows them. */
    public static void grantData(long userId, String appId, String entityNumber, String baseDataEntity, QFilter filter) {
        DATA_RULES.put(userId + "|" + appId + "|" + entityNumber + "|" + baseDataEntity, filter);
    }

    public static void clearGrants() {
        GRANTS.clear();
        DATA_RULES.clear();
    }

    /** The user's data permission filter on baseDataEntity there, or null when none applies. */
    public static QFilter getDataPermission(long userId, String appId, String entityNumber, String baseDataEntity) {
        return DATA_RULES.get(userId + "|" + appId + "|" + entityNumber + "|" + baseDataEntity);
    }

    public static boolean checkPermission(long userId, String appId, String entityNumber, String permItemId) {
        return GRANTS.contains(userId + "|" + appId + "|" + entityNumber + "|" + permItemId);
    }
}
