// Stand-in for the HR base platform: the answer of another app's service.
package kd.hr.hbp.common.mservice;

public class HRMServiceResult {
    private final boolean success;
    private final String message;
    private final Object returnData;

    public HRMServiceResult(boolean success, String message, Object returnData) {
        this.success = success;
        this.message = message;
        this.returnData = returnData;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getReturnData() {
        return returnData;
    }
}
