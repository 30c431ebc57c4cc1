package kd.tdc.tdcs.common.bo.talentsearch;

/**
 * A field the search content is matched against, as the search controls show it.
 */
public class SearchRangeFiledVo {
    private String rangeNumber;
    private String searchMode;

    public String getRangeNumber() {
        return rangeNumber;
    }

    public void setRangeNumber(String rangeNumber) {
        this.rangeNumber = rangeNumber;
    }

    public String getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }
}
