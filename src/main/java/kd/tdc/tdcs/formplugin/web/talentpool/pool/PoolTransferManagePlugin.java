/*
 * Syncs talent pool permissions after the base data control changes permissions, by calling
 * TalentPoolQueryHelper.poolPermChange before handing off to the interface's default result.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.pool;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.IBaseDataCtrlPlugin;
import kd.tdc.tdcs.bussiness.queryhelper.TalentPoolQueryHelper;

/**
 * 人才库基础资料管控插件，权限变更后同步人才库权限
 **/
public class PoolTransferManagePlugin implements IBaseDataCtrlPlugin {
    public QFilter getExtendOrgQFilter() {
        return null;
    }

    public Boolean chectDuplicate(String s, Long aLong, List<Long> list) {
        return null;
    }

    @Override
    public Map<Long, String> afterPermChangeCheck(List<Long> list) {
        // Runs the pool permission sync first, with the same changed ids, and then returns
        // whatever the interface's default afterPermChangeCheck builds.
        TalentPoolQueryHelper.poolPermChange(list);
        return IBaseDataCtrlPlugin.super.afterPermChangeCheck(list);
    }

}
