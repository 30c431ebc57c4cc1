// Stand-in for the HR base platform's smart search: scenes (hbp_searchscene) read from the store, search over the
// records of a scene's search object, search history per user, scene and entity, label value completion
// (hbp_labelvalue).
package kd.hr.hbp.business.openservicehelper.search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowFormHelper;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.enums.smartsearch.SearchCategoryEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchKeyLogicEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchModeEnum;
import kd.hr.hbp.common.model.smartsearch.scene.SearchFilterBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchRangFieldBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompParam;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompResp;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchResp;

public class SearchServiceHelper {
    private static final String HISTORY = "hbp_searchhistory";
    private static final String LABEL_VALUE = "hbp_labelvalue";

    /** The scene that serves that entity of that app. */
    public static HrApiResponse<SearchSceneBo> querySearchScene(String entityNumber, String appNumber) {
        return scene(new QFilter("entitynumber", "=", entityNumber).and(new QFilter("app", "=", appNumber)));
    }

    public static HrApiResponse<SearchSceneBo> querySearchScene(long sceneId) {
        return scene(new QFilter("id", "=", sceneId));
    }

    private static HrApiResponse<SearchSceneBo> scene(QFilter filter) {
        List<DynamicObject> found = Store.find("hbp_searchscene", filter);
        if (found.isEmpty()) {
            return HrApiResponse.fail("No search scene meets " + filter + ".");
        }
        DynamicObject row = found.get(0);
        SearchSceneBo scene = new SearchSceneBo();
        scene.setId(row.getLong("id"));
        scene.setSearchObjId(row.getLong("searchobjid"));
        scene.setSearchObjNumber(row.getString("searchobjnumber"));
        scene.setDefCategory(row.getString("defcategory"));
        scene.setDefSearchKeyLogic(row.getString("defsearchkeylogic"));
        scene.setSceneVersion(row.getString("version"));
        scene.setSearchRangFieldList(row.getDynamicObjectCollection("rangefields").stream()
                .map(r -> new SearchRangFieldBo(r.getString("rangenumber"), SearchModeEnum.of(r.getString("searchmode"))))
                .collect(Collectors.toList()));
        scene.setSearchFilterList(row.getDynamicObjectCollection("filterfields").stream().map(r -> {
            SearchFilterBo field = new SearchFilterBo();
            field.setFieldAlias(r.getString("fieldalias"));
            field.setName(r.getString("name"));
            field.setFieldType(r.getString("fieldtype"));
            field.setEntityNumber(r.getString("entitynumber"));
            return field;
        }).collect(Collectors.toList()));
        return HrApiResponse.success(scene);
    }

    /**
     * The search object's records that meet the filters and whose range fields hold the content (as one phrase, or
     * word by word with AND/OR; exact or in part by each field's mode); all of them for empty content. Each hit
     * holds its id, its range and asked fields, with the matches wrapped in the tags. A search with content joins
     * the user's history of that scene and entity.
     */
    public static HrApiResponse<SmartSearchResp> search(SearchParam param, List<String> searchField, QFilter[] filters,
            String preTag, String postTag, int start, int rows) {
        HrApiResponse<SearchSceneBo> sceneResponse = querySearchScene(param.getSceneId());
        if (!sceneResponse.isSuccess()) {
            return HrApiResponse.fail(sceneResponse.getErrorMessage());
        }
        SearchSceneBo scene = sceneResponse.getData();
        String content = param.getSearchContent() == null ? "" : param.getSearchContent().trim();
        List<String> words = content.isEmpty() ? Collections.emptyList()
                : param.getCategory() == SearchCategoryEnum.PHRASE_SEARCH ? Collections.singletonList(content)
                : Arrays.asList(content.split("\\s+"));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (DynamicObject record : Store.find(scene.getSearchObjNumber(), filters)) {
            Map<String, Object> hit = new LinkedHashMap<>();
            hit.put("id", record.getPkValue());
            long matched = words.stream().filter(word -> scene.getSearchRangFieldList().stream()
                    .anyMatch(field -> matches(record.getString(field.getRangeNumber()), word, field.getSearchMode()))).count();
            boolean hitsAll = param.getKeyLogic() == SearchKeyLogicEnum.AND ? matched == words.size() : matched > 0;
            if (!words.isEmpty() && !hitsAll) {
                continue;
            }
            for (SearchRangFieldBo field : scene.getSearchRangFieldList()) {
                String value = record.getString(field.getRangeNumber());
                for (String word : words) {
                    value = value != null && matches(value, word, field.getSearchMode()) ? value.replace(word, preTag + word + postTag) : value;
                }
                hit.put(field.getRangeNumber(), value);
            }
            (searchField == null ? Collections.<String>emptyList() : searchField).forEach(f -> hit.putIfAbsent(f, record.get(f)));
            hits.add(hit);
        }
        if (!content.isEmpty()) {
            deleteHisRecord(param.getSceneId(), param.getPermCtlDymNum(), content);
            DynamicObject record = new DynamicObject(HISTORY);
            record.set("user", RequestContext.get().getCurrUserId());
            record.set("scene", param.getSceneId());
            record.set("entity", param.getPermCtlDymNum());
            record.set("content", content);
            Store.save(HISTORY, record);
        }
        SmartSearchResp resp = new SmartSearchResp();
        resp.setTotalHits(hits.size());
        resp.setDataList(hits.subList(Math.min(start, hits.size()), Math.min(start + rows, hits.size())));
        return HrApiResponse.success(resp);
    }

    private static boolean matches(String value, String word, SearchModeEnum mode) {
        return value != null && (mode == SearchModeEnum.EXACT ? value.equals(word) : value.contains(word));
    }

    /** The current user's searches on that scene and entity, newest first. */
    public static HrApiResponse<List<String>> getHisRecords(long sceneId, String entityNumber) {
        return HrApiResponse.success(Store.find(HISTORY, mine(sceneId, entityNumber)).stream()
                .sorted(Comparator.comparing(r -> -r.getLong("id"))).map(r -> r.getString("content")).collect(Collectors.toList()));
    }

    public static void deleteHisRecord(long sceneId, String entityNumber, String content) {
        Store.delete(HISTORY, mine(sceneId, entityNumber), new QFilter("content", "=", content));
    }

    public static void clearHisRecords(long sceneId, String entityNumber) {
        Store.delete(HISTORY, mine(sceneId, entityNumber));
    }

    private static QFilter mine(long sceneId, String entityNumber) {
        return new QFilter("user", "=", RequestContext.get().getCurrUserId()).and(new QFilter("scene", "=", sceneId))
                .and(new QFilter("entity", "=", entityNumber));
    }

    /** The label values of the search object whose names hold the input text. */
    public static HrApiResponse<List<LabelValCompResp>> labelValueCompletion(LabelValCompParam param) {
        return HrApiResponse.success(Store.find(LABEL_VALUE, new QFilter("searchobjid", "=", param.getSearchObjId()),
                new QFilter("name", "like", "%" + param.getInputText() + "%")).stream().map(r -> {
                    LabelValCompResp resp = new LabelValCompResp();
                    resp.setDisplayName(r.getString("name"));
                    resp.setLabelValKey(r.getLong("id"));
                    resp.setLabelFilterProp(r.getString("labelfilterprop"));
                    resp.setFieldAlias(r.getString("fieldalias"));
                    return resp;
                }).collect(Collectors.toList()));
    }

    /** The F7 list of a label field's values; a chosen row names the label value entry. */
    public static ListShowParameter getLabelValueF7ShowForm(String fieldAlias, Long searchObjId) {
        ListShowParameter parameter = ShowFormHelper.createShowListForm(LABEL_VALUE, true, 0, true);
        parameter.getListFilterParameter().setFilter(new QFilter("fieldalias", "=", fieldAlias)
                .and(new QFilter("searchobjid", "=", searchObjId)));
        parameter.setCustomParam("entry", "entryentitylabelvalue");
        return parameter;
    }

    /** Label value names by id. */
    public static Map<String, String> getLabelValues(Object[] ids) {
        return Store.find(LABEL_VALUE, new QFilter("id", "in", ids)).stream()
                .collect(Collectors.toMap(r -> r.getString("id"), r -> r.getString("name")));
    }
}
