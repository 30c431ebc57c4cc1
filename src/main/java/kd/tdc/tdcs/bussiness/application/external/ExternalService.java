package kd.tdc.tdcs.bussiness.application.external;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Data of the other HR apps.
 */
public class ExternalService {
    public static DynamicObject[] getEmpPosOrgRelByEmployee(Long employeeId) {
        throw new UnsupportedOperationException();
    }
}
