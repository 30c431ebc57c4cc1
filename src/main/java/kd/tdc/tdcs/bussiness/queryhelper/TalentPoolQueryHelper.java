package kd.tdc.tdcs.bussiness.queryhelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Queries of talent pools and their reserve talents.
 */
public class TalentPoolQueryHelper {
    public static DynamicObject queryOneReserveTalentById(String fields, Object pk) {
        throw new UnsupportedOperationException();
    }

    public static DynamicObject[] queryReserveTalentByPkValue(String fields, List<Object> pks) {
        throw new UnsupportedOperationException();
    }

    public static void poolPermChange(List<Long> poolIds) {
        throw new UnsupportedOperationException();
    }
}
