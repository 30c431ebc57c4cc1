package kd.tdc.tdcs.bussiness.application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * Switches and sizes of the talent search, from its config record (tdcs_commcfgparam). Without a
 * record every switch is off and no size is set.
 */
public class CommCfgParamApplicationService {
    private static final HRBaseServiceHelper CFG_HELPER = new HRBaseServiceHelper("tdcs_commcfgparam");

    public boolean hasHome() {
        return getParam().getBoolean("hashome");
    }

    public boolean hasAttention() {
        return getParam().getBoolean("hasattention");
    }

    public boolean hasTalentpool() {
        return getParam().getBoolean("hastalentpool");
    }

    public boolean hasTalentrecommend() {
        return getParam().getBoolean("hastalentrecommend");
    }

    /**
     * The views the talent detail shows, from "detailviews" such as "1,2": "1" the talent file, "2"
     * the portrait. The list is the caller's own to change.
     */
    public List<String> getTalentDetailViewConfigParam() {
        String views = getParam().getString("detailviews");
        return HRStringUtils.isEmpty(views) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(views.split(",")));
    }

    public String getHisRecordDefaultSize() {
        return getParam().getString("hisrecordsize");
    }

    public String getAssociationDefaultSize() {
        return getParam().getString("associationsize");
    }

    private DynamicObject getParam() {
        DynamicObject[] params = CFG_HELPER.loadDynamicObjectArray(null);
        return params.length > 0 ? params[0] : CFG_HELPER.generateEmptyDynamicObject();
    }
}
