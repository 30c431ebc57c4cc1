// Stand-in for the HR base platform: the status of a history version.
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumHisDataVersionStatus {
    TEMP("-1");

    private final String status;

    EnumHisDataVersionStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
