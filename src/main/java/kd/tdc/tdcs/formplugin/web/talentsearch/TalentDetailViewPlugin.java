/*
 * Shows one employee's talent detail page, embedding either a talent portrait or a talent file
 * form in a single container, with a toolbar for talent pool, job recommendation and attention.
 * beforeBindData stores the employee id passed by the caller in the "empid" field. click and
 * afterDoOperation read the id back from that field, so they depend on it being set. afterBindData
 * reads a JSON list of configured views to decide which button group and which embedded form
 * appear first. Toolbar visibility comes from configuration switches, and the attention labels and
 * star icon are recomputed after each attention change, including one returned by the "attention"
 * dialog.
 */
package kd.tdc.tdcs.formplugin.web.talentsearch;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Vector;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tdcs.bussiness.application.CommCfgParamApplicationService;
import kd.tdc.tdcs.bussiness.application.TalentSearchApplicationService;

public class TalentDetailViewPlugin extends HRDynamicFormBasePlugin {

    private static final Log logger = LogFactory.getLog(TalentDetailViewPlugin.class);

    /**
     * Both services are created per plugin instance and used for lookups, permission checks and
     * opening child forms.
     */
    private TalentSearchApplicationService service = new TalentSearchApplicationService();
    private CommCfgParamApplicationService commCfgParamService = new CommCfgParamApplicationService();

    /**
     * 人才画像按钮组
     */
    private final static String FLEX_GROUP_1 = "flexpanelgroup1";
    /**
     * Group 1 is visible while the portrait is displayed and group 2 while the talent file is
     * displayed, as switched in click.
     */
    private final static String BTN_GRP1_SELECT_TALENTPORTRAIT = "btntalentportrait";//人才画像按钮
    private final static String BTN_GRP1_TALENTFILE = "btntalentfile";//人才档案按钮

    /**
     * 人才档案按钮组
     */
    private final static String FLEX_GROUP_2 = "flexpanelgroup2";
    private final static String BTN_GRP2_TALENTPORTRAIT = "btntalentportrait2";//人才画像按钮
    private final static String BTN_GRP2_SELECT_TALENTFILE = "btntalentfile2";//人才档案按钮

    /**
     * Parent panel of both groups; it is re-rendered after a switch so the new group visibility
     * takes effect.
     */
    private final static String FLEX_GROUP = "flexpanelgroup";//按钮组

    //页面工具
    private final static String LABEL_TALENTPOOL = "labeltalentpool";//人才池
    private final static String LABEL_RECOMMEND = "labelrecommend";//职位推荐
    private final static String LABEL_ATTENTION = "labelattention";//关注
    private final static String LABEL_CANCELATTENTION = "labelcancelattention";//取消关注

    /**
     * 人才画像
     */
    private final static String FLEX_TALENTPORTRAIT = "flextalentportrait";
    /**
     * Content panel re-rendered alongside FLEX_GROUP when the user switches between portrait and
     * file.
     */
    private final static String FLEX_CONTENT = "flexcontent";

    /**
     * Toolbar panel re-rendered after each attention refresh.
     */
    private final static String FLEX_PANELTOOLS = "flexpaneltools";
    /**
     * Star icon whose font class reflects the attention state; it is hidden along with the labels
     * when attention is switched off.
     */
    private final static String ICON_XING = "vectorattention";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(BTN_GRP1_SELECT_TALENTPORTRAIT, BTN_GRP1_TALENTFILE, BTN_GRP2_TALENTPORTRAIT, BTN_GRP2_SELECT_TALENTFILE, LABEL_TALENTPOOL, LABEL_RECOMMEND, LABEL_ATTENTION,LABEL_CANCELATTENTION);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Map<String, Object> parameter = showParameter.getCustomParams();
        // The caller must put a Long under this key; any other type throws ClassCastException on
        // the cast.
        Long employeeId = (Long) parameter.get("talentDetailView_employeeId");
        logger.info("employeeId = {}", employeeId);
        // Later handlers get the id back as this field's primary key instead of rereading the
        // custom params.
        this.getView().getModel().setValue("empid", employeeId);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Map<String, Object> parameter = showParameter.getCustomParams();
        // The param is a JSON array string such as ["1","2"].
        List<String> configParam = JSON.parseArray((String) parameter.get("talentDetailView_views"), String.class);
        logger.info("configParam = {}", JSON.toJSONString(configParam));

        Long employeeId = (Long) parameter.get("talentDetailView_employeeId");

        boolean containPortrait = configParam.contains("2");// 1:人才档案 2：人才画像
        // For ["1","2"], portrait is shown and group 1 offers both buttons; for ["1"], the file is
        // shown with only group 2's file button; for [], both groups are hidden and no form is
        // embedded.
        boolean containTalentFile = configParam.contains("1");

        //针对配置中, 不同的视图展示进行视图初始化
        if (containPortrait) {//人才画像
            // With both views configured, the portrait is the first view and group 1 keeps the
            // file button for switching.
            if (containTalentFile) {//人才档案
                this.getView().setVisible(Boolean.TRUE, BTN_GRP1_SELECT_TALENTPORTRAIT, BTN_GRP1_TALENTFILE);
                this.getView().setVisible(Boolean.FALSE, FLEX_GROUP_2);
            } else {
                this.getView().setVisible(Boolean.TRUE, BTN_GRP1_SELECT_TALENTPORTRAIT);
                this.getView().setVisible(Boolean.FALSE, BTN_GRP1_TALENTFILE, FLEX_GROUP_2);
            }
            showTalentPortrait(employeeId);
        } else if (containTalentFile) {
            // Only the file is configured, so group 2 shows just its file button and group 1 is
            // hidden.
            showTalentFile(employeeId);
            this.getView().setVisible(Boolean.TRUE, BTN_GRP2_SELECT_TALENTFILE);
            this.getView().setVisible(Boolean.FALSE, BTN_GRP2_TALENTPORTRAIT, FLEX_GROUP_1);
        } else {
            this.getView().setVisible(Boolean.FALSE, FLEX_GROUP_1, FLEX_GROUP_2);
        }

        //人才池/推荐工具栏初始化
        this.initViewVisible();
        //关注工具栏初始化
        this.refreshAttention(employeeId);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs eventArgs) {
        super.afterDoOperation(eventArgs);
        OperationResult operationResult = eventArgs.getOperationResult();
        String key = eventArgs.getOperateKey();

        // Failed operations leave the toolbar untouched.
        if (operationResult.isSuccess()) {
            // The employee id comes from the "empid" field set in beforeBindData.
            DynamicObject empObj = this.getView().getModel().getDataEntity().getDynamicObject("empid");
            Long employeeId = (Long) empObj.getPkValue();
            List<Long> empIds = new ArrayList<>();
            empIds.add(employeeId);

            if ("attention".equals(key)) {
                // Records the attention for this single employee; the refresh that follows then
                // shows the cancel label.
                service.attentionByEmpIds(this, empIds, key);

                this.refreshAttention(empIds.get(0));
                // refreshAttention only changes visibility and the icon class; updateView
                // re-renders the toolbar panel so those changes show.
                this.getView().updateView(FLEX_PANELTOOLS);
            } else if ("cancelattention".equals(key)) {
                // After cancelling, the refresh finds no attention record and restores the
                // attention label.
                service.cancelAttention(this.getView(), empIds);

                this.refreshAttention(empIds.get(0));
                this.getView().updateView(FLEX_PANELTOOLS);
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);

        Object returnData = closedCallBackEvent.getReturnData();

        // A dialog closed without returning data leaves the toolbar as it is.
        if (returnData == null) {
            return;
        }

        String actionId = closedCallBackEvent.getActionId();
        if (actionId.equals("attention")) {
            Map<String, Object> result = (Map<String, Object>) returnData;

            // Reads the ids under "employeeList", the key MyAttentionPlugin's batch attention puts
            // them under.
            List<Long> empIds = (List<Long>) result.get("employeeList");

            if (CollectionUtils.isEmpty(empIds)) {
                return;
            }

            // Only the first id is used, since this page shows a single employee.
            this.refreshAttention(empIds.get(0));
            this.getView().updateView(FLEX_PANELTOOLS);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);

        Control control = (Control) evt.getSource();
        String key = control.getKey();

        // Every click resolves the employee first, so "empid" must already hold a value.
        DynamicObject empObj = this.getView().getModel().getDataEntity().getDynamicObject("empid");
        Long employeeId = (Long) empObj.getPkValue();
        List<Long> empIds = new ArrayList<>();
        empIds.add(employeeId);

        // Either group's portrait button switches to the portrait view.
        if (BTN_GRP1_SELECT_TALENTPORTRAIT.equals(key) || BTN_GRP2_TALENTPORTRAIT.equals(key)) {
            this.getView().setVisible(Boolean.TRUE, FLEX_GROUP_1);//人才画像按钮组
            this.getView().setVisible(Boolean.FALSE, FLEX_GROUP_2);//人才档案按钮组
            showTalentPortrait(empIds.get(0));
            // Both panels are re-rendered so the group switch and the newly embedded form both
            // appear.
            this.getView().updateView(FLEX_GROUP);
            this.getView().updateView(FLEX_CONTENT);
        } else if (BTN_GRP1_TALENTFILE.equals(key) || BTN_GRP2_SELECT_TALENTFILE.equals(key)) {
            this.getView().setVisible(Boolean.FALSE, FLEX_GROUP_1);
            this.getView().setVisible(Boolean.TRUE, FLEX_GROUP_2);
            showTalentFile(empIds.get(0));
            this.getView().updateView(FLEX_GROUP);
            this.getView().updateView(FLEX_CONTENT);
        } else if (LABEL_TALENTPOOL.equals(key)) {
            // Talent pool and recommendation open their own forms through the service with this
            // one employee.
            service.showTalentPoolForm(this.getView(), empIds);
        } else if (LABEL_RECOMMEND.equals(key)) {
            service.showTalpTalentrecommend(this.getView(), empIds);
        }
    }

    /**
     * 人才画像
     */
    private void showTalentPortrait(Long employeeId) {
        HRMServiceResult hrmServiceResult = service.getTalentPortraitForm(employeeId);
        if (hrmServiceResult.isSuccess()) {
            logger.info("showTalentPortrait-1>Success");
            FormShowParameter formShowParameter = (FormShowParameter) hrmServiceResult.getReturnData();
            // A successful result with no show parameter embeds nothing.
            if (formShowParameter != null) {
                formShowParameter.setStatus(OperationStatus.VIEW);
                formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
                // Portrait and file share this container, so whichever view was opened last is the
                // one embedded there.
                formShowParameter.getOpenStyle().setTargetKey(FLEX_TALENTPORTRAIT);
                this.getView().showForm(formShowParameter);
            }
        } else {
            // Failures are only logged; the container keeps its previous content.
            logger.info("showTalentPortrait-2>{}", hrmServiceResult.getMessage());
        }
    }

    /**
     * 人才档案
     */
    private void showTalentFile(Long employeeId) {
        Long talentFileId = service.getTalentFileIdByEmployeeId(employeeId);
        // Only a positive id counts as an existing talent file; 0 or a negative id shows nothing.
        if (talentFileId > 0) {
            HRMServiceResult hrmServiceResult = service.getTalentForm(talentFileId);
            // Unlike the portrait, a failed result here is not logged.
            if (hrmServiceResult.isSuccess()) {
                BaseShowParameter formShowParameter = (BaseShowParameter) hrmServiceResult.getReturnData();
                if (formShowParameter != null) {
                    formShowParameter.setStatus(OperationStatus.VIEW);
                    formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
                    formShowParameter.getOpenStyle().setTargetKey(FLEX_TALENTPORTRAIT);
                    this.getView().showForm(formShowParameter);
                }
            }
        }
    }

    private void refreshAttention(Long employeeId) {
        // With attention switched off in configuration, both labels and the icon are hidden and
        // the record lookup is skipped.
        if (!commCfgParamService.hasAttention()) {
            getView().setVisible(Boolean.FALSE, LABEL_ATTENTION, LABEL_CANCELATTENTION, ICON_XING);
            return;
        }

        DynamicObject attention = service.getAttention(employeeId);
        // A non-null record means the employee is already followed, so only the cancel label is
        // offered.
        if (attention != null) {
            getView().setVisible(Boolean.FALSE, LABEL_ATTENTION);
            getView().setVisible(Boolean.TRUE, LABEL_CANCELATTENTION);

            Vector vector = this.getView().getControl(ICON_XING);
            // The two font classes set in this method distinguish the followed and not-followed
            // states of the icon.
            vector.setFontClass("kdfont kdfont-xingxing4");
        } else {
            getView().setVisible(Boolean.TRUE, LABEL_ATTENTION);
            getView().setVisible(Boolean.FALSE, LABEL_CANCELATTENTION);

            Vector vector = this.getView().getControl(ICON_XING);
            vector.setFontClass("kdfont kdfont-xingxing3");
        }
    }

    private void initVisible(IFormView view) {
        // 人才池入库；职位推荐；
        view.setVisible(service.hasNewEntryPoolPerm(), LABEL_TALENTPOOL);
        view.setVisible(service.hasNewRecommendPerm(), LABEL_RECOMMEND);
    }

    /**
     * 根据配置参数判断是否显示人才池、职位推荐页面工具
     */
    private void initViewVisible() {
        // Visibility comes from configuration switches, independent of the attention state.
        getView().setVisible(commCfgParamService.hasTalentpool(), LABEL_TALENTPOOL);
        getView().setVisible(commCfgParamService.hasTalentrecommend(), LABEL_RECOMMEND);
    }
}
