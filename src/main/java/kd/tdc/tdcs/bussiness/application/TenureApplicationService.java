package kd.tdc.tdcs.bussiness.application;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Appointment relations of position records.
 */
public class TenureApplicationService {
    public DynamicObject[] queryRelationalByEmpPosRelId(List<Long> empPosRelIds) {
        throw new UnsupportedOperationException();
    }
}
