// Stand-in for the HR base platform: a label value that completes the input.
package kd.hr.hbp.common.model.smartsearch.search;

public class LabelValCompResp {
    private String displayName;
    private Long labelValKey;
    private String labelFilterProp;
    private String fieldAlias;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Long getLabelValKey() {
        return labelValKey;
    }

    public void setLabelValKey(Long labelValKey) {
        this.labelValKey = labelValKey;
    }

    public String getLabelFilterProp() {
        return labelFilterProp;
    }

    public void setLabelFilterProp(String labelFilterProp) {
        this.labelFilterProp = labelFilterProp;
    }

    public String getFieldAlias() {
        return fieldAlias;
    }

    public void setFieldAlias(String fieldAlias) {
        this.fieldAlias = fieldAlias;
    }
}
