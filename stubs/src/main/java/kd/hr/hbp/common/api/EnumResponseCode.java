// Stand-in for the HR base platform: answer codes of its services.
package kd.hr.hbp.common.api;

public enum EnumResponseCode {
    SUCCESS("200"), FAIL("500");

    private final String code;

    EnumResponseCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
