/*
 * Backs a form for adding or editing an employee's outbound and return record. The employee comes
 * from the caller's parameters, and the form shows save/cancel or close depending on its status.
 * Each edit to one of the four date fields re-applies the bounds between each outbound date and
 * its return date. The addorupdate operation first asks the parent's savepermission operation to
 * pass, then saves this form. On success, it notifies and refreshes the parent and closes.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.DateEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

public class OutRepRecodeAddPlugin extends HRDynamicFormBasePlugin {
    private static final String OUT_DEC_DATE = "outdecdate";
    private static final String RETURN_DEC_DATE = "returndecdate";
    private static final String OUT_REAL_DATE = "outrealdate";
    private static final String RETURN_REAL_DATE = "returnrealdate";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The employee parameter must be a non-null Long, because it is unboxed here and again
        // before saving.
        long employeeId = (Long) formShowParameter.getCustomParam("employee");
        this.getView().getModel().setValue("employee", employeeId);
        setDateRange();
        // Add and edit modes show save and cancel. View mode shows only close.
        if (OperationStatus.EDIT.equals(this.getView().getFormShowParameter().getStatus())
                || OperationStatus.ADDNEW.equals(this.getView().getFormShowParameter().getStatus())) {
            this.getView().setVisible(false, "close");
            this.getView().setVisible(true, "cancel");
            getView().setVisible(true, "save");
        }
        if (OperationStatus.VIEW.equals(this.getView().getFormShowParameter().getStatus())) {
            this.getView().setVisible(true, "close");
            this.getView().setVisible(false, "cancel");
            getView().setVisible(false, "save");
        }
        // This resets the changed flag after employee and the bounds are filled in, so opening the
        // form alone does not count as an unsaved edit.
        this.getModel().setDataChanged(false);
    }


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        List<String> dateList = Arrays.asList(new String[]{OUT_DEC_DATE, RETURN_DEC_DATE, OUT_REAL_DATE, RETURN_REAL_DATE});
        // The bounds are recalculated after a change to any of the four dates, so each pair's
        // limits follow the latest values.
        if (dateList.contains(e.getProperty().getName())) {
            this.setDateRange();
        }

    }

    /**
     * When the partner date is empty, the bound is reset to a value near the long range limit
     * (-Long.MAX_VALUE or Long.MAX_VALUE). This clears any earlier bound instead of leaving a
     * stale one in place.
     */
    private void setDateRange() {
        Date outDecDate = (Date) this.getModel().getValue(OUT_DEC_DATE);
        Date returnDecDate = (Date) this.getModel().getValue(RETURN_DEC_DATE);
        Date outRealDate = (Date) this.getModel().getValue(OUT_REAL_DATE);
        Date returnRealDate = (Date) this.getModel().getValue(RETURN_REAL_DATE);
        // The decision pair is bounded from both sides, so the return date cannot fall before the
        // outbound date, and the outbound date cannot fall after the return date.
        DateEdit dateEdit = (DateEdit) this.getControl(RETURN_DEC_DATE);
        if (outDecDate != null) {
            dateEdit.setMinDate(outDecDate);
        } else {
            dateEdit.setMinDate(new Date(-Long.MAX_VALUE));
        }

        DateEdit outerDecDateEdit = (DateEdit) this.getControl(OUT_DEC_DATE);
        if (returnDecDate != null) {
            outerDecDateEdit.setMaxDate(returnDecDate);
        } else {
            outerDecDateEdit.setMaxDate(new Date(Long.MAX_VALUE));
        }

        // The actual pair follows the same rule on its own, with no link to the decision pair.
        DateEdit returnRealDateEdit = (DateEdit) this.getControl(RETURN_REAL_DATE);
        if (outRealDate != null) {
            returnRealDateEdit.setMinDate(outRealDate);
        } else {
            returnRealDateEdit.setMinDate(new Date(-Long.MAX_VALUE));
        }

        DateEdit outRealDateEdit = (DateEdit) this.getControl(OUT_REAL_DATE);
        if (returnRealDate != null) {
            outRealDateEdit.setMaxDate(returnRealDate);
        } else {
            outRealDateEdit.setMaxDate(new Date(Long.MAX_VALUE));
        }

    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if("addorupdate".equals(operateKey)){
            // The parent's savepermission operation must pass before anything is saved. When it
            // fails, every one of its messages is shown.
            OperationResult operationResult = this.getView().getParentView().invokeOperation("savepermission");
            if(operationResult.isSuccess()){
                FormShowParameter formShowParameter = this.getView().getFormShowParameter();
                // The employee is set again just before the save, so the saved record always
                // carries the value passed by the caller.
                long employeeId = (Long) formShowParameter.getCustomParam("employee");
                getView().getModel().setValue("employee", employeeId);
                OperationResult operationResultSave = this.getView().invokeOperation("save");
                if(operationResultSave.isSuccess()){
                    this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("保存成功。", "OutRepRecodeAddPlugin_0", "tdc-tdcs-formplugin", new Object[0]));
                    this.getView().getParentView().invokeOperation("refresh");
                    // This sends the parent's queued actions, the success notice and refresh, to
                    // the client before this form closes.
                    this.getView().sendFormAction(getView().getParentView());
                    this.getView().close();
                }else{
                    List<IOperateInfo> operateInfos = operationResultSave.getAllErrorOrValidateInfo();
                    // A failed save shows a message only when there is exactly one. Results with
                    // more messages show nothing here.
                    if(!CollectionUtils.isEmpty(operateInfos) && operateInfos.size() == 1){
                        this.getView().showErrorNotification(operateInfos.get(0).getMessage());
                    }
                }

            }else{

                List<IOperateInfo> allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
                allErrorOrValidateInfo.forEach(iOperateInfo -> {
                    this.getView().showErrorNotification(iOperateInfo.getMessage());
                });

            }
        }
    }

}
