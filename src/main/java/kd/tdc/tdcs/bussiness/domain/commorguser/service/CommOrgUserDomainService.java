/*
 * Loads comm org members and stores history versions of an entity, each through a helper made on
 * each call for its entity number.
 */
package kd.tdc.tdcs.bussiness.domain.commorguser.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Comm org members (tdcs_commorguser).
 */
public class CommOrgUserDomainService {
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return new HRBaseServiceHelper("tdcs_commorguser").loadDynamicObjectArray(filters);
    }

    /**
     * Stores the records of each history version parameter as that entity's current version.
     */
    public void saveComUserHisVersion(List<HisVersionParamBo> hisVersions, String entityNumber) {
        // One helper serves all versions, since they share one entity number.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityNumber);
        for (HisVersionParamBo hisVersion : hisVersions) {
            // One save per version, with that version's records.
            helper.save(hisVersion.getHisDyns());
        }
    }
}
