// Stand-in for the HR base platform: one page of smart search hits and their total.
package kd.hr.hbp.common.model.smartsearch.search;

import java.util.List;
import java.util.Map;

public class SmartSearchResp {
    private long totalHits;
    private List<Map<String, Object>> dataList;

    public long getTotalHits() {
        return totalHits;
    }

    public void setTotalHits(long totalHits) {
        this.totalHits = totalHits;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }
}
