package kd.tdc.tdcs.bussiness.domain.certgroup.service;

import java.util.List;
import java.util.Map;

/**
 * Certification groups of comms and their members.
 */
public class CertGroupDomainService {
    public void quit(Map<Long, List<Long>> commMemberBoIds) {
        throw new UnsupportedOperationException();
    }
}
