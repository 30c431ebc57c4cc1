package kd.tdc.tdcs.bussiness.application.external;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.form.IFormView;

/**
 * The platform's operation log.
 */
public class BosLogService {
    public static void recordLocalStringOpLogWithNoOp(IFormView view, String operateKey, MultiLangEnumBridge operateName,
            MultiLangEnumBridge operateResult) {
        throw new UnsupportedOperationException();
    }
}
