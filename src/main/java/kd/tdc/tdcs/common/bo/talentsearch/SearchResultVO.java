/*
 * Holds one row of search results: the employee id as a string, an attention flag, and the row's
 * values keyed by field name, all set and read through plain accessors.
 */
package kd.tdc.tdcs.common.bo.talentsearch;

import java.util.Map;

/**
 * One row of the search result table.
 */
public class SearchResultVO {
    private String employeeId;
    private Boolean attention;
    private Map<String, Object> data;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public Boolean getAttention() {
        return attention;
    }

    public void setAttention(Boolean attention) {
        this.attention = attention;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
