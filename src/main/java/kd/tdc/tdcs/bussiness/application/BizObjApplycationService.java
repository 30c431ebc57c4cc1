package kd.tdc.tdcs.bussiness.application;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * Which app owns a business object.
 */
public class BizObjApplycationService {
    /**
     * The app number that the platform's form metadata (bos_formmeta) gives the business object,
     * else the given default.
     */
    public static String queryBizAppNumberByBizObj(String bizObj, String defaultApp) {
        DynamicObject meta = new HRBaseServiceHelper("bos_formmeta").queryOne("appnumber", new QFilter("number", "=", bizObj));
        String app = meta == null ? null : meta.getString("appnumber");
        return HRStringUtils.isEmpty(app) ? defaultApp : app;
    }
}
