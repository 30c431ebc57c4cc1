package kd.tdc.tdcs.bussiness.queryhelper;

import java.util.List;
import java.util.Map;

/**
 * The talent search filter schemes of each user (tdcs_searchfilterscheme).
 */
public class SearchFilterSchemeQueryHelper {
    public static boolean isExists(long schemeId) {
        throw new UnsupportedOperationException();
    }

    public static boolean isExists(Long schemeId, long sceneId, long userId, String name) {
        throw new UnsupportedOperationException();
    }

    public static List<Map<String, Object>> getMyFilterSchemes(long sceneId, long userId) {
        throw new UnsupportedOperationException();
    }
}
