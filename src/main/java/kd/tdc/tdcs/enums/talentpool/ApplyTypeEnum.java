package kd.tdc.tdcs.enums.talentpool;

/**
 * The page a reserve talent list shows, as kept in its page cache under "applytype".
 */
public enum ApplyTypeEnum {
    IN_POOL_PAGE("1");

    private final String status;

    ApplyTypeEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
