/*
 * Lets the user mark a batch of employees for attention in one dialog, then hands the result back
 * to the opening form. beforeBindData copies the caller's employee id list from the custom params
 * into the page cache as JSON. When the "batchattention" operation finishes, afterDoOperation
 * reads that list back, turns each id into a Long and passes the ids with the form's data entity
 * to the service. It then returns the ids, and any caller-supplied "attentionEventArgs", to the
 * parent. beforeClosed clears the changed flag before the dialog closes.
 */
package kd.tdc.tdcs.formplugin.web.talentsearch;

import com.alibaba.fastjson.JSON;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tdcs.bussiness.application.TalentSearchApplicationService;

public class MyAttentionPlugin extends HRDynamicFormBasePlugin {

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        FormShowParameter showParameter = this.getView().getFormShowParameter();

        Map<String, Object> customParams = showParameter.getCustomParams();

        List<String> employeeList = (List<String>) customParams.get("customEmployeeIds");

        // The list is kept as a JSON string in the page cache so afterDoOperation can read it on a
        // later request; beforeBindData must therefore run before the operation.
        this.getPageCache().put("pageCacheEmployeeIds", SerializationUtils.toJsonString(employeeList));
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs eventArgs) {
        String operationName = eventArgs.getOperateKey();

        if("batchattention".equals(operationName)){

            String employeeIds = this.getPageCache().get("pageCacheEmployeeIds");

            // Parsing a missing cache entry is not guarded.
            List<String> employeeList = JSON.parseArray(employeeIds, String.class);

            List<Long> employeeids = this.convertLong(employeeList);

            TalentSearchApplicationService talentSearchApplicationService = new TalentSearchApplicationService();

            talentSearchApplicationService.attention(employeeids,this.getView().getModel().getDataEntity());

            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();

            // The caller's event args are passed back untouched so the parent can tell which
            // action opened this dialog.
            Object eventArgsParam = customParams.get("attentionEventArgs");

            Map<String, Object> map = new HashMap<>();

            map.put("employeeList",employeeids);

            // The key is added only when the caller supplied it, so its absence in the returned
            // map means none was given.
            if(Objects.nonNull(eventArgsParam)){

                map.put("attentionEventArgs",eventArgsParam);
            }

            this.getView().returnDataToParent(map);
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);

        DynamicObject dynamicObject = this.getView().getModel().getDataEntity();

        // Marks the entity as unchanged so the edits made here are not seen as pending business
        // changes on close.
        dynamicObject.getDataEntityState().setBizChanged(false);
    }

    private List<Long> convertLong(List<String> employeeList){
        // Converts each id with Long.valueOf, so "1001" becomes 1001L, and any non-numeric entry
        // throws NumberFormatException.
        return employeeList.stream().map(item->Long.valueOf(item)).collect(Collectors.toList());
    }
}
