package kd.tdc.tdcs.bussiness.domain.commorguser.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;

/**
 * Comm org members (tdcs_commorguser).
 */
public class CommOrgUserDomainService {
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        throw new UnsupportedOperationException();
    }

    public void saveComUserHisVersion(List<HisVersionParamBo> hisVersions, String entityNumber) {
        throw new UnsupportedOperationException();
    }
}
