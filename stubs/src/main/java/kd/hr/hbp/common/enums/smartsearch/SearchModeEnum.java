// Stand-in for the HR base platform: how a range field matches: exactly or in part.
package kd.hr.hbp.common.enums.smartsearch;

import java.util.Arrays;

public enum SearchModeEnum {
    EXACT("exact"), FUZZY("fuzzy");

    private final String value;

    SearchModeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static SearchModeEnum of(String value) {
        return Arrays.stream(values()).filter(v -> v.value.equals(value)).findFirst().orElse(null);
    }
}
