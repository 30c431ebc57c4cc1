// Stand-in for the talent pool app's service: builds the parameters of its entry and exit forms.
package kd.bos.stub.apps;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.ShowType;

public class TalpService {
    /** The entry form for new_entry/batch_entry, the exit form for new_exit/batch_exit, else null. */
    public BillShowParameter buildEntryExitPoolFsp(String operateKey) {
        String formId = operateKey.endsWith("_entry") ? "talp_poolentry" : operateKey.endsWith("_exit") ? "talp_poolexit" : null;
        if (formId == null || !(operateKey.startsWith("new_") || operateKey.startsWith("batch_"))) {
            return null;
        }
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setStatus(OperationStatus.ADDNEW);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("operateKey", operateKey);
        return parameter;
    }
}
