// Stand-in for the form platform: the operation log, kept as bos_oplog records in the stand-in store.
package kd.bos.servicehelper.log;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Store;

public class LogServiceHelper {
    public static void addLog(String formId, String operateKey, String operateName, String operateResult) {
        DynamicObject log = new DynamicObject("bos_oplog");
        log.set("user", RequestContext.get().getCurrUserId());
        log.set("formid", formId);
        log.set("opkey", operateKey);
        log.set("opname", operateName);
        log.set("opresult", operateResult);
        log.set("time", new Date());
        Store.save("bos_oplog", log);
    }
}
