// Stand-in for the HR base platform: whether all words of the search content must match, or any.
package kd.hr.hbp.common.enums.smartsearch;

import java.util.Arrays;

public enum SearchKeyLogicEnum {
    AND("and"), OR("or");

    private final String value;

    SearchKeyLogicEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static SearchKeyLogicEnum of(String value) {
        return Arrays.stream(values()).filter(v -> v.value.equals(value)).findFirst().orElse(null);
    }
}
