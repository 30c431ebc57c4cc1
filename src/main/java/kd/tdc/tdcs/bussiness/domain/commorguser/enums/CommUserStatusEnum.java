package kd.tdc.tdcs.bussiness.domain.commorguser.enums;

/**
 * The status of a comm org member (tdcs_commorguser.userstatus).
 */
public enum CommUserStatusEnum {
    EXIT("0");

    private final String number;

    CommUserStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
