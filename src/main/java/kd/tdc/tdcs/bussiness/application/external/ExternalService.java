/*
 * Reads position records of the other HR apps by employee.
 */
package kd.tdc.tdcs.bussiness.application.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Data of the other HR apps.
 */
public class ExternalService {
    /**
     * The employee's position records (hrpi_empposorgrel).
     */
    public static DynamicObject[] getEmpPosOrgRelByEmployee(Long employeeId) {
        // Every position record of the employee is loaded, with no date filter, reading only these
        // seven fields.
        return new HRBaseServiceHelper("hrpi_empposorgrel").query("id,employee,startdate,enddate,adminorg,company,position",
                new QFilter[]{new QFilter("employee", "=", employeeId)});
    }
}
