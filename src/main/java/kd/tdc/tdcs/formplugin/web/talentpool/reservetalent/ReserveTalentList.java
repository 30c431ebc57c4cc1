/*
 * List plugin for reserve talents. It sets the default sort order and rechecks in-pool status
 * before opening a record link. It also checks selection before starting an exit. After a
 * successful operation it opens the entry or exit form built by the talp business service, filled
 * with pool and talent ids, and refreshes the list once that form closes. It reads the page cache
 * keys "applytype" and "talentpool" but does not write them.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.reservetalent;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IPageCache;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.formservice.FormCommonService;
import kd.tdc.tdcs.bussiness.queryhelper.TalentPoolQueryHelper;
import kd.tdc.tdcs.common.constants.talentpool.reservetalent.ReserveTalentConstant;
import kd.tdc.tdcs.enums.talentpool.ApplyTypeEnum;
import kd.tdc.tdcs.enums.talentpool.InPoolStatusEnum;

/**
 * @Description: 储备人才表单列表插件
 **/
public class ReserveTalentList extends HRDataBaseList implements ReserveTalentConstant {

    /**
     * Shared service used only to build list columns.
     */
    private static final FormCommonService FORM_COMMON_SERVICE = ServiceFactory.getService(FormCommonService.class);
    /** 全部节点id */
    private static final String ALL_NODE_STRING = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";

    @Override
    public void setFilter(SetFilterEvent event) {
        super.setFilter(event);
        // 默认排序：targetcompetency升序、入池日期倒序、group编码升序
        event.setOrderBy("targetcompetency asc,intopooldate desc,group.number asc");
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // Column setup goes wholly to the shared service, keyed on person.number; the base class
        // version is not called.
        FORM_COMMON_SERVICE.beforeCreateListColumns(args, "person.number");
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // An empty applytype counts as the in-pool page, as does the IN_POOL_PAGE status.
        String applyType = getPageCache().get("applytype");
        boolean isInPoolPage = HRStringUtils.isEmpty(applyType) || ApplyTypeEnum.IN_POOL_PAGE.getStatus().equals(applyType);
        if (isInPoolPage) {
            // Re-reads the focused row from the database, because the list data may be stale after
            // another user moves the person out of the pool.
            DynamicObject dynamicObject = TalentPoolQueryHelper.queryOneReserveTalentById("id,inpoolstatus", this.getFocusRowPkId());
            // If no record is found, the link opens as usual.
            if (!HRObjectUtils.isEmpty(dynamicObject)) {
                String inPoolStatus = dynamicObject.getString("inpoolstatus");
                if (HRStringUtils.equals(inPoolStatus, InPoolStatusEnum.OUT_POOL.getStatus())) {
                    this.getView().showTipNotification(ResManager.loadKDString("员工在池状态发生变更，请手动刷新页面。", "ReserveTalentList_0", "tdc-tdcs-formplugin", new Object[0]));
                    args.setCancel(true);
                }
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        ListSelectedRowCollection selectedRows = this.getSelectedRows();
        // 发起出池
        if ("new_exit".equals(operateKey) && selectedRows.size() > 0) {
            // Checks a fixed permission for the current user on tdcs_reservetalent; without it,
            // none of the checks below run and this method does not cancel the operation.
            boolean hasExitPoolPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "3=0WAUGB+EOW", "tdcs_reservetalent", "37LT8JOUT1XW");
            if (hasExitPoolPerm) {
                // Loads pool, org and status for every selected row in one query.
                DynamicObject[] reserveTalentInfo = TalentPoolQueryHelper.queryReserveTalentByPkValue("id,talentpool,org,inpoolstatus", Lists.newArrayList(selectedRows.getPrimaryKeyValues()));
                String inPoolStatus = reserveTalentInfo[0].getString("inpoolstatus");
                // 员工只能在在池时，才能发起出池
                if (InPoolStatusEnum.OUT_POOL.getStatus().equals(inPoolStatus)) {
                    this.getView().showErrorNotification(ResManager.loadKDString("所选人员在池状态已发生变更或为已出池状态，不能发起出池。", "ReserveTalentList_3", "tdc-tdcs-formplugin", new Object[0]));
                    args.setCancel(true);
                    // Refreshes so the list shows the status that blocked the exit.
                    this.getView().invokeOperation("refresh");
                } else if (selectedRows.size() > 1) {
                    // Collects the distinct org values; orgs A, A give one entry and pass, while
                    // A, B give two and cancel the exit.
                    Set<Object> orgs = Arrays.stream(reserveTalentInfo).map(item -> item.get("org")).collect(Collectors.toSet());
                    if (!CollectionUtils.isEmpty(orgs) && orgs.size() > 1) {
                        this.getView().showErrorNotification(ResManager.loadKDString("无法发起出池。当前所选择人员的所在储备池不是同一个人才管理组织。", "ReserveTalentList_1", "tdc-tdcs-formplugin", new Object[0]));
                        args.setCancel(true);
                    }
                }
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // Acts only on a successful operation result; a null result or a failure opens nothing.
        if (!Objects.isNull(args.getOperationResult()) && args.getOperationResult().isSuccess()) {
            Object[] primaryKeyValues = this.getSelectedRows().getPrimaryKeyValues();
            // This array is filled from the database only for new_exit; batch_exit queries its rows below.
            DynamicObject[] reserveTalentInfo = new DynamicObject[primaryKeyValues.length];
            // 发起出池，查询所选储备人才的group、人才库
            if ("new_exit".equals(operateKey) && primaryKeyValues.length > 0) {
                // For new_exit, fetches the pool and id that are passed on to the exit form below.
                reserveTalentInfo = TalentPoolQueryHelper.queryReserveTalentByPkValue("id,group,talentpool", Lists.newArrayList(primaryKeyValues));
                // 发起出池：只能单选
                if (primaryKeyValues.length > 1) {
                    this.getView().showErrorNotification(ResManager.loadKDString("目前只支持单选操作，请重新选择。", "ReserveTalentList_2", "tdc-tdcs-formplugin", new Object[0]));
                    return;
                }
            }
            // The talp service builds the form parameter from the operation key; if it returns
            // null, no form is shown.
            BillShowParameter bsp = (BillShowParameter) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService", "buildEntryExitPoolFsp", new Object[]{operateKey});
            if (!Objects.isNull(bsp)) {
                IPageCache pageCache = this.getPageCache();
                // The cached value is the selected tree node id as text; Long.parseLong throws if
                // it is not numeric.
                String nodeIds = pageCache.get("talentpool");
                // 非全部节点id，需要设置人才库默认值
                if (HRStringUtils.isNotEmpty(nodeIds) && !ALL_NODE_STRING.equals(nodeIds)) {
                    bsp.setCustomParam("talentpool", Long.parseLong(nodeIds));
                }
                // 发起出池，需要回写人才库、储备人才
                if ("new_exit".equals(operateKey) && primaryKeyValues.length == 1) {
                    // For a single new_exit, this replaces the node default with the talent's own
                    // pool; for example, node 100 selected and talent in pool 200 gives talentpool
                    // 200.
                    bsp.setCustomParam("talentpool", reserveTalentInfo[0].getLong("talentpool"));
                    bsp.setCustomParam("reservetalent", reserveTalentInfo[0].getLong("id"));
                } else if ("batch_exit".equals(operateKey)) {
                    // For batch_exit, reserveTalentInfo is still the empty array sized to the
                    // selection, so its length is only a capacity hint.
                    List<Map<String, Object>> talentList = Lists.newArrayListWithExpectedSize(reserveTalentInfo.length);
                    // Builds one map per selected row, holding its pool and reserve talent id, and
                    // passes the list under "person".
                    Arrays.stream(TalentPoolQueryHelper.queryReserveTalentByPkValue("id,talentpool", Lists.newArrayList(primaryKeyValues)))
                            .forEach(reserveTalent -> {
                                Map<String, Object> talentMap = Maps.newHashMap();
                                talentMap.put("talentpool", reserveTalent.getLong("talentpool"));
                                talentMap.put("reservetalent", reserveTalent.getLong("id"));
                                talentList.add(talentMap);
                            });
                    bsp.setCustomParam("person", talentList);
                }
                bsp.setCustomParam("formId", "tdcs_reservetalent");
                // Uses the operation key as the action id, so closedCallBack knows which form
                // closed.
                bsp.setCloseCallBack(new CloseCallBack(this, operateKey));
                this.getView().showForm(bsp);
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent callBackEvent) {
        super.closedCallBack(callBackEvent);
        String actionId = callBackEvent.getActionId();
        switch (actionId) {
            // 入池、出池页面关闭后刷新列表
            case "new_entry":
            case "batch_entry":
            case "new_exit":
            case "batch_exit":
                // The list is refreshed only after the entry and exit forms close; any other
                // action id is ignored.
                this.getView().invokeOperation("refresh");
                break;
            default:
                break;
        }
    }
}
