package kd.tdc.tdcs.bussiness.application;

import java.util.Map;

import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;

/**
 * The "my attention" statistics of the talent search home.
 */
public class TalentSearchCalculatorApplication {
    public Map<String, Object> getTalentSearchStatistics(HrApiResponse<SearchSceneBo> scene) {
        throw new UnsupportedOperationException();
    }
}
