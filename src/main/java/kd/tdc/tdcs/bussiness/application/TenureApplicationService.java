package kd.tdc.tdcs.bussiness.application;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Appointment relations of position records.
 */
public class TenureApplicationService {
    /**
     * The appointment relations (tdcs_appointrelation) of those position records.
     */
    public DynamicObject[] queryRelationalByEmpPosRelId(List<Long> empPosRelIds) {
        return new HRBaseServiceHelper("tdcs_appointrelation").query("ispull,appointid,empposrel.id",
                new QFilter[]{new QFilter("empposrel.id", "in", empPosRelIds)});
    }
}
