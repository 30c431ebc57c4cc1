/*
 * Backs a dialog that lets the user pick one of an employee's position-relation records. Before
 * binding, it loads the employee's records and drops those already tied to an appointment. It
 * sorts the rest, newest first, and fills one entry row per record. On a successful confirm, it
 * returns the current row's empposrel to the parent and closes.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.TenureApplicationService;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

/**
 * description: EmPosRelFormPlugin 选择其他任职经历单据插件类
 */
public class EmPosRelFormPlugin  extends AbstractFormPlugin{

    private static final String BTN_CONFIRM="confirm";

    private final TenureApplicationService tenureApplicationService = ServiceFactory
            .getService(TenureApplicationService.class);

    @Override
    public void beforeBindData(EventObject e) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // If no employeeId is passed, it defaults to 0.
        Long employeeId = Long.parseLong(String.valueOf(customParams.getOrDefault("employeeId", 0L)));
        DynamicObject[] empPosOrgRelArr = ExternalService.getEmpPosOrgRelByEmployee(employeeId);
        List<Long> empPosRelIdList = Arrays.stream(empPosOrgRelArr).map(p -> p.getLong("id")).collect(Collectors.toList());
        //过滤掉任免关系文件绑定的任职记录
        DynamicObject[] relationalDys = tenureApplicationService.queryRelationalByEmpPosRelId(empPosRelIdList);
        // A relation is excluded when its relational record has ispull set or has a non-zero
        // appointid.
        List<Long> existAppointIdEmpPosRelIds = Arrays.stream(relationalDys).filter(p -> (p.getBoolean("ispull") || (p.get("appointid") != null && p.getLong("appointid") != 0L))).map(p -> p.getLong("empposrel.id")).collect(Collectors.toList());
        List<DynamicObject> empPosOrgRelList = Arrays.stream(empPosOrgRelArr).filter(p -> !existAppointIdEmpPosRelIds.contains(p.getLong("id"))).collect(Collectors.toList());
        //先根据开始时间，后根据结束时间排序,时间倒序，空值在后
        empPosOrgRelList = empPosOrgRelList.stream().sorted(Comparator.comparing((DynamicObject p) -> p.getDate("startdate"), Comparator.nullsFirst(Date::compareTo)).thenComparing(q -> q.getDate("enddate"), Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
        if (empPosOrgRelList.size() > 0) {
            // Rows are created in one batch. The returned indexes keep the sorted order when
            // empposrel is filled.
            int[] indexArr = this.getModel().batchCreateNewEntryRow("entryentity", empPosOrgRelList.size());
            for (int i = 0; i < indexArr.length; i++) {
                this.getModel().setValue("empposrel", empPosOrgRelList.get(i).get("id"), indexArr[i]);
            }
        }
        this.getView().updateView("entryentity");
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        if (BTN_CONFIRM.equals(operateKey) && args.getOperationResult().isSuccess()) {
            // The selected record is taken from the entry's current row, not from a checkbox
            // selection.
            int currentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
            DynamicObject entryentity = this.getModel().getEntryRowEntity("entryentity", currentRowIndex);
            Map<String,Object> map=new HashMap<>(16);
            map.put("empposrel",entryentity.get("empposrel"));
            this.getView().returnDataToParent(map);
            this.getView().close();
        }
    }
}
