/*
 * Backs the exit dialog that a parent list opens for selected members. When the form is created,
 * it bounds the exit-date picker from the parent's minDate and maxDate parameters. Before the OK
 * button runs, it asks the parent to pass its "rightofdisabled" operation. After a successful OK,
 * it updates each selected record's roles and status, saves all of them as history versions in one
 * call, and withdraws the updated members from their tenure groups, grouped by their "comm" id.
 * Last, it sends a result map back to the parent.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import com.google.common.collect.Lists;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.DateEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.certgroup.service.CertGroupDomainService;
import kd.tdc.tdcs.bussiness.domain.commorguser.enums.CommUserStatusEnum;
import kd.tdc.tdcs.bussiness.domain.commorguser.service.CommOrgUserDomainService;

/**
 * @类名: CommUserDisabledPlugin
 * @说明: 离岗行政页面
 */

public class CommUserDisabledPlugin extends HRDataBaseEdit {

    private final static Log logger = LogFactory.getLog(CommUserDisabledPlugin.class);

    private final static String BTN_OK = "btnok";

    private final CommOrgUserDomainService commOrgUserDomainService = ServiceFactory
            .getService(CommOrgUserDomainService.class);

    private final CertGroupDomainService certGroupDomainService = ServiceFactory
            .getService(CertGroupDomainService.class);

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        // minDate is always parsed, while maxDate is parsed only when present. A ParseException is
        // only logged, so any bound not yet parsed is never set.
        String minDateStr = (String) formShowParameter.getCustomParam("minDate");
        String maxDateStr = (String) formShowParameter.getCustomParam("maxDate");
        Date minDate = null;
        Date maxDate = null;
        try {
            minDate = HRDateTimeUtils.parseDate(minDateStr);
            if (maxDateStr != null){
                maxDate = HRDateTimeUtils.parseDate(maxDateStr);
            }
        } catch (ParseException e) {
            logger.error(e);
        }
        DateEdit dateEdit = (DateEdit) this.getControl("disableddate");
        if (minDate != null){
            dateEdit.setMinDate(minDate);
        }
        if (maxDate != null){
            dateEdit.setMaxDate(maxDate);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The OK button is checked here before the form saves anything, so a failed parent check
        // cancels the whole operation.
        FormOperate source = (FormOperate)args.getSource();
        String operateKey = source.getOperateKey();
        if (HRStringUtils.equals(operateKey,BTN_OK)){
            // The parent view runs the check. Only the first message of the first validation error
            // is shown, even when there are several.
            OperationResult disabled = getView().getParentView().invokeOperation("rightofdisabled");
            boolean success = disabled.isSuccess();
            if (!success){
                args.setCancel(true);
                getView().showErrorNotification(disabled.getValidateResult()
                        .getValidateErrors().get(0).getAllErrorInfo().get(0).getMessage());
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        if (HRStringUtils.equals(afterDoOperationEventArgs.getOperateKey(), BTN_OK)){
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            if (operationResult.isSuccess()){
                // selectIds are the record ids passed in by the parent. Records that cannot be
                // found are simply missing from the loaded array.
                List<Object> selectIds = (List<Object>)this.getView().getFormShowParameter().getCustomParam("selectIds");
                DynamicObject[] commOrgUsers = commOrgUserDomainService.loadDynamicObjectArray
                        (new QFilter[]{new QFilter("id", "in", selectIds)});
                // If no record is found, only an error is shown, and no result is returned to the
                // parent.
                if (commOrgUsers.length == 0) {
                    this.getView().showErrorNotification(ResManager.loadKDString("未找到数据，执行失败。",
                            "CommUserDisabledPlugin_4", "tdc-tdcs-formplugin", new Object[0]));
                    return;
                }
                List<DynamicObject> successList = new ArrayList<>(commOrgUsers.length);
                List<HisVersionParamBo> commUserHisList = new ArrayList<>(commOrgUsers.length);
                List<String> failMsgList = new ArrayList<>(commOrgUsers.length);
                for (DynamicObject commOrgUser : commOrgUsers) {
                    //校验状态，成员已退出时跳过处理
                    String userStatus = commOrgUser.getString("userstatus");
                    String userName = commOrgUser.getString("name");
                    if (HRStringUtils.equals(userStatus, "0") || HRStringUtils.equals(userStatus, "00")) {
                        failMsgList.add(ResManager.loadKDString("{0}：成员已退出，不可重复操作。",
                                "CommUserDisabledPlugin_0", "tdc-tdcs-formplugin", new Object[]{userName}));
                        continue;
                    }
                    // Roles are sorted by effective date in ascending order, so get(0) yields the
                    // earliest one. The code assumes roleentry has at least one row with a
                    // non-null effective date.
                    List<DynamicObject> sortedRoleObjs = commOrgUser.getDynamicObjectCollection("roleentry")
                            .stream()
                            .sorted(Comparator.comparing(r -> r.getDate("roleeffectdate")))
                            .collect(Collectors.toList());
                    //最小生效日期
                    Date minRoleEffectDate = sortedRoleObjs.get(0).getDate("roleeffectdate");
                    // bsed is set to the earliest role effective date.
                    commOrgUser.set("bsed", minRoleEffectDate);
                    //退出日期校验（退出 >= 最小生效日期）
                    Date disabledDate = HRDateTimeUtils.truncateDate((Date) getModel().getValue("disableddate"));
                    Date nowTime = new Date();
                    // For example, if the earliest role starts on day 10, an exit on day 12 is
                    // processed, but an exit on day 8 goes to the else branch as a failure.
                    if (minRoleEffectDate.compareTo(disabledDate) <= 0) {
                        //退出日期不晚于当前日期时，成员状态置为退出
                        Date nowDate = HRDateTimeUtils.truncateDate(nowTime);
                        // A future exit date still updates roles and quitdate. The status becomes
                        // EXIT only when the date is today or earlier.
                        if (disabledDate.compareTo(nowDate) <= 0) {
                            commOrgUser.set("userstatus", CommUserStatusEnum.EXIT.getNumber());
                        }
                        //设置任职失效日期(role失效日期 > now的，置为退出日期)
                        DynamicObjectCollection roleCollection = commOrgUser.getDynamicObjectCollection("roleentry");
                        for (DynamicObject roleObj : roleCollection) {
                            Date roleExpireDate = roleObj.getDate("roleexpiredate");
                            // A role that already expired on or before today keeps its expiry. A
                            // role with no expiry or a later expiry gets the exit date.
                            if(roleExpireDate != null && roleExpireDate.compareTo(nowDate) <= 0){
                                continue;
                            }
                            roleObj.set("roleexpiredate",disabledDate);
                        }
                        // The record is marked TEMP with a new brled, so the history save below
                        // treats it as a new version.
                        commOrgUser.set("brled", nowTime);
                        commOrgUser.set("modifytime", nowTime);
                        commOrgUser.set("modifier", RequestContext.get().getCurrUserId());
                        commOrgUser.set("datastatus", EnumHisDataVersionStatus.TEMP.getStatus());
                        commOrgUser.set("quitdate", disabledDate);
                        successList.add(commOrgUser);
                        HisVersionParamBo bo = new HisVersionParamBo();
                        bo.setEntityNumber("tdcs_commorguser");
                        bo.setHisDyns(new DynamicObject[]{commOrgUser});
                        commUserHisList.add(bo);
                    } else {
                        //退出日期不早于角色最早生效日期的才做处理，否则跳过退出操作，退出页面展示
                        failMsgList.add(ResManager.loadKDString("{0}：退出日期早于角色最早生效日期。",
                                "CommUserDisabledPlugin_1", "tdc-tdcs-formplugin", new Object[]{userName}));
                    }
                }
                // Every processed record is saved together in a single call, and only when at
                // least one exists.
                if (successList.size() > 0) {
                    commOrgUserDomainService.saveComUserHisVersion(commUserHisList, "tdcs_commorguser");
                }
                //校验成员是否在任期人员中，存在则尝试退出
                if (!CollectionUtils.isEmpty(successList)) {
                    // This maps each "comm" id to the boid values of its processed members, so
                    // quit is called once for the whole batch.
                    Map<Long, List<Long>> certmemberMap = new HashMap<>(4);
                    for (DynamicObject commOrgUser : successList) {
                        certmemberMap.computeIfAbsent(commOrgUser.getDynamicObject("comm").getLong("id"),
                                k -> Lists.newArrayList()).add(commOrgUser.getLong("boid"));
                    }
                    certGroupDomainService.quit(certmemberMap);
                }
                // Failure messages are reported even when other members were processed. Only the
                // first message reaches the parent.
                showSimpleDisabledMsg(failMsgList);
            }
        }
    }

    /**
     * Builds the map the parent reads. "result" is false, with the first failure message, whenever
     * any member was skipped. Otherwise it is true, with a success text.
     */
    private void showSimpleDisabledMsg(List<String> failMsgList) {
        //作为离岗组件，返回失败原因
        Map<String,Object> result = new HashMap<>(2);
        if (!CollectionUtils.isEmpty(failMsgList)) {
            result.put("result",Boolean.FALSE);
            result.put("msg",failMsgList.get(0));
        } else {
            result.put("result",Boolean.TRUE);
            result.put("msg",ResManager.loadKDString("操作成功",
                    "CommUserDisabledPlugin_2", "tdc-tdcs-formplugin", new Object[0]));
        }
        this.getView().returnDataToParent(result);
    }
}
