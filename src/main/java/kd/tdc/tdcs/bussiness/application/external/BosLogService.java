package kd.tdc.tdcs.bussiness.application.external;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.log.LogServiceHelper;

/**
 * The platform's operation log.
 */
public class BosLogService {
    /** Logs an operation of the form that runs no platform operation, with its name and result texts. */
    public static void recordLocalStringOpLogWithNoOp(IFormView view, String operateKey, MultiLangEnumBridge operateName,
            MultiLangEnumBridge operateResult) {
        LogServiceHelper.addLog(view.getFormShowParameter().getFormId(), operateKey, operateName.loadKDString(),
                operateResult.loadKDString());
    }
}
