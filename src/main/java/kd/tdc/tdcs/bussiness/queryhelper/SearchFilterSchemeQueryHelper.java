package kd.tdc.tdcs.bussiness.queryhelper;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The talent search filter schemes of each user (tdcs_searchfilterscheme: scene, user, name, filter).
 */
public class SearchFilterSchemeQueryHelper {
    public static final HRBaseServiceHelper SCHEME_HELPER = new HRBaseServiceHelper("tdcs_searchfilterscheme");

    public static boolean isExists(long schemeId) {
        return SCHEME_HELPER.isExists(new QFilter("id", "=", schemeId));
    }

    /**
     * Whether another scheme of that user and scene has the name; the scheme itself, when it has an id, does not
     * count.
     */
    public static boolean isExists(Long schemeId, long sceneId, long userId, String name) {
        QFilter filter = new QFilter("scene", "=", sceneId).and(new QFilter("user", "=", userId))
                .and(new QFilter("name", "=", name));
        if (schemeId != null) {
            filter.and(new QFilter("id", "!=", schemeId));
        }
        return SCHEME_HELPER.isExists(filter);
    }

    /**
     * The user's schemes of that scene, oldest first, each with "schemeNameId" (its id as a string),
     * "schemeName" and "schemeSelectedFilter" (its filters).
     */
    public static List<Map<String, Object>> getMyFilterSchemes(long sceneId, long userId) {
        QFilter[] filters = {new QFilter("scene", "=", sceneId), new QFilter("user", "=", userId)};
        return Arrays.stream(SCHEME_HELPER.query("id,name,filter", filters))
                .sorted(Comparator.comparing(scheme -> scheme.getLong("id"))).map(scheme -> {
                    Map<String, Object> map = new HashMap<>(4);
                    map.put("schemeNameId", scheme.getString("id"));
                    map.put("schemeName", scheme.getString("name"));
                    map.put("schemeSelectedFilter", JSON.parseArray(scheme.getString("filter")));
                    return map;
                }).collect(Collectors.toList());
    }
}
