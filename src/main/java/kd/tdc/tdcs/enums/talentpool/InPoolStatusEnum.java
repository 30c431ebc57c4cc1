package kd.tdc.tdcs.enums.talentpool;

/**
 * Whether a reserve talent is still in its pool (tdcs_reservetalent.inpoolstatus).
 */
public enum InPoolStatusEnum {
    OUT_POOL("0");

    private final String status;

    InPoolStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
