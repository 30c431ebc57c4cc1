package kd.tdc.tdcs.bussiness.domain.certgroup.service;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Certification groups of comms and their members (tdcs_certgroupmember: certgroup with its comm, boid).
 */
public class CertGroupDomainService {
    /**
     * The members with those boids leave the certification groups of each comm.
     */
    public void quit(Map<Long, List<Long>> commMemberBoIds) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tdcs_certgroupmember");
        commMemberBoIds.forEach((commId, boIds) -> helper.deleteByFilter(new QFilter[]{
                new QFilter("certgroup.comm", "=", commId), new QFilter("boid", "in", boIds)}));
    }
}
