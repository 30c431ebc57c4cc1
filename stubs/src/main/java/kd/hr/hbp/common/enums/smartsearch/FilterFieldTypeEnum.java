// Stand-in for the HR base platform: the kinds of a smart search filter field.
package kd.hr.hbp.common.enums.smartsearch;

import java.util.Arrays;

public enum FilterFieldTypeEnum {
    STRING("string"), NUMBER("number"), DATETIME("datetime"), BASEDATA("basedata"), LABEL("label");

    private final String value;

    FilterFieldTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static FilterFieldTypeEnum of(String value) {
        return Arrays.stream(values()).filter(v -> v.value.equals(value)).findFirst().orElse(null);
    }
}
