package kd.tdc.tdcs.bussiness.application;

/**
 * Which app owns a business object.
 */
public class BizObjApplycationService {
    public static String queryBizAppNumberByBizObj(String bizObj, String defaultApp) {
        throw new UnsupportedOperationException();
    }
}
