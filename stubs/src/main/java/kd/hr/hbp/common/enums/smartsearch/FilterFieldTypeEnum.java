// Stand-in for the HR base platform: the kinds of a smart search filter field.
package kd.hr.hbp.common.enums.smartsearch;

public enum FilterFieldTypeEnum {
    LABEL("label");

    private final String value;

    FilterFieldTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
