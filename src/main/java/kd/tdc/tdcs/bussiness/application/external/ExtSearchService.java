package kd.tdc.tdcs.bussiness.application.external;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompParam;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompResp;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchResp;

/**
 * The platform's smart search.
 */
public class ExtSearchService {
    public static HrApiResponse<SearchSceneBo> querySearchScene(String entityNumber, String appNumber) {
        throw new UnsupportedOperationException();
    }

    public static HrApiResponse<SearchSceneBo> querySearchScene(long sceneId) {
        throw new UnsupportedOperationException();
    }

    public static HrApiResponse<SmartSearchResp> search(SearchParam searchParam, List<String> searchField,
            QFilter[] filters, String preTag, String postTag, int start, int rows) {
        throw new UnsupportedOperationException();
    }

    public static HrApiResponse<List<String>> getHisRecords(long sceneId, String entityNumber) {
        throw new UnsupportedOperationException();
    }

    public static void deleteHisRecord(long sceneId, String entityNumber, String hisRecord) {
        throw new UnsupportedOperationException();
    }

    public static void clearHisRecords(long sceneId, String entityNumber) {
        throw new UnsupportedOperationException();
    }

    public static HrApiResponse<List<LabelValCompResp>> searchAnnotation(LabelValCompParam param) {
        throw new UnsupportedOperationException();
    }

    public static Map<String, String> getLabelValue(Object[] labelValueIds) {
        throw new UnsupportedOperationException();
    }
}
