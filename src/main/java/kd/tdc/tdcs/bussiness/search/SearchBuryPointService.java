package kd.tdc.tdcs.bussiness.search;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Records what people do on the talent search (tdcs_searchburypoint).
 */
public class SearchBuryPointService {
    private static final HRBaseServiceHelper BURY_POINT_HELPER = new HRBaseServiceHelper("tdcs_searchburypoint");

    /** Records that the current user viewed that employee's detail from the view's form. */
    public static void viewDetail(Long employeeId, IFormView view) {
        DynamicObject point = BURY_POINT_HELPER.generateEmptyDynamicObject();
        point.set("user", RequestContext.get().getCurrUserId());
        point.set("employee", employeeId);
        point.set("formid", view.getFormShowParameter().getFormId());
        point.set("type", "viewdetail");
        point.set("time", new Date());
        BURY_POINT_HELPER.save(new DynamicObject[]{point});
    }
}
