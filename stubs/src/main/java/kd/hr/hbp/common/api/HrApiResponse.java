// Stand-in for the HR base platform: the answer of one of its services.
package kd.hr.hbp.common.api;

public class HrApiResponse<T> {
    private final String code;
    private final String errorMessage;
    private final T data;

    private HrApiResponse(String code, String errorMessage, T data) {
        this.code = code;
        this.errorMessage = errorMessage;
        this.data = data;
    }

    public static <T> HrApiResponse<T> success(T data) {
        return new HrApiResponse<>(EnumResponseCode.SUCCESS.getCode(), null, data);
    }

    public static <T> HrApiResponse<T> fail(String errorMessage) {
        return new HrApiResponse<>(EnumResponseCode.FAIL.getCode(), errorMessage, null);
    }

    public String getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return EnumResponseCode.SUCCESS.getCode().equals(code);
    }
}
