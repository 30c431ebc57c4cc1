// Stand-in for the talent portrait app's service: builds the parameter of an employee's portrait form.
package kd.bos.stub.apps;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class PortraitService {
    /** {success, message, data: the portrait form's parameter}; fails when the employee is not stored. */
    public Map<String, Object> buildPortraitForm(Long employeeId) {
        Map<String, Object> result = new HashMap<>();
        boolean exists = !Store.find("hrpi_employee", new QFilter("id", "=", employeeId)).isEmpty();
        result.put("success", exists);
        if (exists) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId("portrait_view");
            parameter.setCustomParam("employee", employeeId);
            result.put("data", parameter);
        } else {
            result.put("message", "No employee " + employeeId + ".");
        }
        return result;
    }
}
