// Stand-in for the HR base platform: what a label value completion looks in: fields or labels.
package kd.hr.hbp.common.enums.smartsearch;

import java.util.Arrays;

public enum SearchTargetTypeEnum {
    FIELD("field"), LABEL("label");

    private final String value;

    SearchTargetTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static SearchTargetTypeEnum of(String value) {
        return Arrays.stream(values()).filter(v -> v.value.equals(value)).findFirst().orElse(null);
    }
}
