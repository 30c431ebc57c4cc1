// Stand-in for the HR base platform: a field the search content is matched against.
package kd.hr.hbp.common.model.smartsearch.scene;

import kd.hr.hbp.common.enums.smartsearch.SearchModeEnum;

public class SearchRangFieldBo {
    private String rangeNumber;
    private SearchModeEnum searchMode;

    public SearchRangFieldBo(String rangeNumber, SearchModeEnum searchMode) {
        this.rangeNumber = rangeNumber;
        this.searchMode = searchMode;
    }

    public String getRangeNumber() {
        return rangeNumber;
    }

    public SearchModeEnum getSearchMode() {
        return searchMode;
    }
}
