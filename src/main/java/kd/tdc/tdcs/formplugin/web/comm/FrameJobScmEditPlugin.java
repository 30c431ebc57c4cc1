/*
 * Backs a dialog that sets which position-scheme records a frame manages. Before binding, it shows
 * the frame name from the caller's parameters and preselects the scheme ids that were passed in.
 * It switches the form to view mode when the current user lacks the checked permission on
 * tdcs_commframe. The OK button is blocked while the selection is empty. After the operation, the
 * chosen collection and the frame id go back to the parent, and the dialog closes.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.tdc.tdcs.bussiness.application.BizObjApplycationService;

/**
* @description 编辑 编辑管理体系方案
*/
public class FrameJobScmEditPlugin extends AbstractFormPlugin {
	
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(new String[]{"btnok"});
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Label label = this.getControl("labelap");
        // The name parameter must be present, because toString is called on it directly.
        String name = customParams.get("name").toString();
        label.setText(ResManager.loadKDString("请设置由“{0}”管理的职位体系方案。",
							"FrameJobScmEditPlugin_0", "tdc-tdcs-formplugin", new Object[]
									{name}));
        Object jobscmIds = customParams.get("jobscmIds");
        if (jobscmIds != null) {
            // Each id is parsed through its string form, so both Long and String values from the
            // caller are accepted.
            Long[] jobScmIdArr = ((List<Object>)jobscmIds).stream().map(id -> Long.parseLong(id.toString())).collect(Collectors.toList()).toArray(new Long[0]);
            this.getModel().setValue("framejobscm", jobScmIdArr);
        }
        // The permission check needs the application number that owns tdcs_commframe. Without the
        // permission, the dialog becomes read-only.
        String appNum = BizObjApplycationService.queryBizAppNumberByBizObj("tdcs_commframe","tdcs");
        boolean hasPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appNum, "tdcs_commframe", "4715a0df000000ac");
        if(!hasPerm){
        	this.getView().setStatus(OperationStatus.VIEW);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate=(FormOperate) args.getSource();
        String opKey = formOperate.getOperateKey();
        if("btnok".equals(opKey)){
            DynamicObjectCollection framejobscm = this.getModel().getDataEntity().getDynamicObjectCollection("framejobscm");
            // Cancelling here stops the OK operation, so afterDoOperation never returns an empty
            // selection.
            if(CollectionUtils.isEmpty(framejobscm)){
                this.getView().showTipNotification(ResManager.loadKDString("请按要求填写“管理体系方案“",
						"FrameJobScmEditPlugin_1", "tdc-tdcs-formplugin", new Object[0]));
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        if("btnok".equals(operateKey)){
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            Object id = customParams.get("id");
            DynamicObjectCollection framejobscm = this.getModel().getDataEntity().getDynamicObjectCollection("framejobscm");
            Map<String,Object> returnDataMap = new HashMap<>(4);
            // The parent receives the whole selected collection under jobscmIds, together with the
            // id it originally passed in, as frameId.
            returnDataMap.put("jobscmIds", framejobscm);
            returnDataMap.put("frameId", id);
            this.getView().returnDataToParent(returnDataMap);
            this.getView().close();
        }
    }
}
