// Stand-in for the HR base platform: whether all words of the search content must match, or any.
package kd.hr.hbp.common.enums.smartsearch;

public enum SearchKeyLogicEnum {
    AND("and"), OR("or");

    private final String value;

    SearchKeyLogicEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
