/*
 * Static pass-throughs to the platform's SearchServiceHelper: each forwards its arguments
 * unchanged and returns the helper's answer, so the talent search reaches the smart search through
 * this one class.
 */
package kd.tdc.tdcs.bussiness.application.external;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.openservicehelper.search.SearchServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompParam;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompResp;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchResp;

/**
 * The platform's smart search, as the talent search uses it.
 */
public class ExtSearchService {
    /**
     * The scene configured for an entity of an app.
     */
    public static HrApiResponse<SearchSceneBo> querySearchScene(String entityNumber, String appNumber) {
        return SearchServiceHelper.querySearchScene(entityNumber, appNumber);
    }

    /**
     * The same lookup by scene id, as getPermQFilters uses it.
     */
    public static HrApiResponse<SearchSceneBo> querySearchScene(long sceneId) {
        return SearchServiceHelper.querySearchScene(sceneId);
    }

    /**
     * preTag and postTag wrap the matches; start and rows select the page of hits.
     */
    public static HrApiResponse<SmartSearchResp> search(SearchParam searchParam, List<String> searchField,
            QFilter[] filters, String preTag, String postTag, int start, int rows) {
        return SearchServiceHelper.search(searchParam, searchField, filters, preTag, postTag, start, rows);
    }

    /**
     * The history records of a scene and entity; deleteHisRecord and clearHisRecords remove one or
     * all of them.
     */
    public static HrApiResponse<List<String>> getHisRecords(long sceneId, String entityNumber) {
        return SearchServiceHelper.getHisRecords(sceneId, entityNumber);
    }

    public static void deleteHisRecord(long sceneId, String entityNumber, String hisRecord) {
        SearchServiceHelper.deleteHisRecord(sceneId, entityNumber, hisRecord);
    }

    public static void clearHisRecords(long sceneId, String entityNumber) {
        SearchServiceHelper.clearHisRecords(sceneId, entityNumber);
    }

    /**
     * The helper's label value completion, under another name.
     */
    public static HrApiResponse<List<LabelValCompResp>> searchAnnotation(LabelValCompParam param) {
        return SearchServiceHelper.labelValueCompletion(param);
    }

    /**
     * The label values of those ids, keyed as the helper returns them.
     */
    public static Map<String, String> getLabelValue(Object[] labelValueIds) {
        return SearchServiceHelper.getLabelValues(labelValueIds);
    }
}
