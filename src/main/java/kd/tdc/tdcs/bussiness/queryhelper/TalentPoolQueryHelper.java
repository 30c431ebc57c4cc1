/*
 * Reads reserve talents by primary key and copies each pool's createorg onto the reserve talents
 * of that pool, through two helpers bound to the tdcs_talentpool and tdcs_reservetalent entities.
 * The fields argument of the two queries names the properties to fetch. poolPermChange loads whole
 * objects and runs one reserve-talent load and one save per pool found.
 */
package kd.tdc.tdcs.bussiness.queryhelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Queries of talent pools and their reserve talents.
 */
public class TalentPoolQueryHelper {
    private static final HRBaseServiceHelper POOL_HELPER = new HRBaseServiceHelper("tdcs_talentpool");
    private static final HRBaseServiceHelper RESERVE_TALENT_HELPER = new HRBaseServiceHelper("tdcs_reservetalent");

    public static DynamicObject queryOneReserveTalentById(String fields, Object pk) {
        return RESERVE_TALENT_HELPER.queryOne(fields, pk);
    }

    public static DynamicObject[] queryReserveTalentByPkValue(String fields, List<Object> pks) {
        return RESERVE_TALENT_HELPER.query(fields, new QFilter[]{new QFilter("id", "in", pks)});
    }

    /**
     * The managing org of these pools changed: their reserve talents take the pool's org.
     */
    public static void poolPermChange(List<Long> poolIds) {
        for (DynamicObject pool : POOL_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", poolIds)})) {
            DynamicObject[] talents = RESERVE_TALENT_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("talentpool", "=", pool.getPkValue())});
            for (DynamicObject talent : talents) {
                // The org comes from the pool's createorg field. In PoolTransferManagePluginTest,
                // talents of pool 1 move from org 9 to 100 while the talent of pool 2 is left
                // alone.
                talent.set("org", pool.getDynamicObject("createorg"));
            }
            RESERVE_TALENT_HELPER.save(talents);
        }
    }
}
