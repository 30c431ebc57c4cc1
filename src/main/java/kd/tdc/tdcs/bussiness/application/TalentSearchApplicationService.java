package kd.tdc.tdcs.bussiness.application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.tdc.tdcs.common.bo.talentsearch.SearchPage;
import kd.tdc.tdcs.common.bo.talentsearch.SearchResultVO;

/**
 * The talent search: scenes, search, following employees, filter schemes and the forms it opens.
 */
public class TalentSearchApplicationService {
    public String getAppNumber() {
        throw new UnsupportedOperationException();
    }

    public Map<String, Object> querySearchScene(String entityNumber, String appNumber) {
        throw new UnsupportedOperationException();
    }

    public Map<String, Object> querySearchSceneHome(HrApiResponse<SearchSceneBo> response, String eventKey) {
        throw new UnsupportedOperationException();
    }

    public void search(SearchPage<SearchResultVO> page, Map<String, Object> eventParam, IFormView view) {
        throw new UnsupportedOperationException();
    }

    public void dealShowTable(SearchPage<SearchResultVO> page) {
        throw new UnsupportedOperationException();
    }

    public QFilter[] setUserQfilter(QFilter[] filters) {
        throw new UnsupportedOperationException();
    }

    private static final HRBaseServiceHelper ATTENTION_HELPER = new HRBaseServiceHelper("tdcs_myattention");
    private static final String TALENT_FILE = "tdcs_talentfile";
    private static final HRBaseServiceHelper TALENT_FILE_HELPER = new HRBaseServiceHelper(TALENT_FILE);
    private static final String TALP_APP = "talp";
    private static final String POOL_ENTRY_FORM = "talp_poolentry";
    private static final String RECOMMEND_FORM = "talp_recommend";
    private static final String PERM_NEW = "new";

    public void attention(List<Long> employeeIds, DynamicObject dialogData) {
        List<DynamicObject> records = new ArrayList<>();
        for (Long employeeId : employeeIds) {
            if (getAttention(employeeId) == null) {
                DynamicObject record = ATTENTION_HELPER.generateEmptyDynamicObject();
                record.set("user", RequestContext.get().getCurrUserId());
                record.set("employee", employeeId);
                record.set("reason", dialogData.getString("reason"));
                records.add(record);
            }
        }
        ATTENTION_HELPER.save(records.toArray(new DynamicObject[0]));
    }

    public void attentionByEmpIds(AbstractFormPlugin plugin, List<Long> employeeIds, String callBackKey) {
        showAttentionDialog(plugin, employeeIds, null, callBackKey);
    }

    /** Opens the follow dialog for those employees; its close reaches the plugin under callBackKey. */
    private void showAttentionDialog(AbstractFormPlugin plugin, List<Long> employeeIds, String attentionEventArgs,
            String callBackKey) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tdcs_attentiondialog");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("customEmployeeIds", employeeIds.stream().map(String::valueOf).collect(Collectors.toList()));
        if (attentionEventArgs != null) {
            parameter.setCustomParam("attentionEventArgs", attentionEventArgs);
        }
        parameter.setCloseCallBack(new CloseCallBack(plugin, callBackKey));
        plugin.getView().showForm(parameter);
    }

    public void tableAttentionByEmpIds(AbstractFormPlugin plugin, String eventArgs, String eventName) {
        throw new UnsupportedOperationException();
    }

    public void setSearchFowareData(IFormView view, String actionId, String attentionEventArgs, List<Long> employeeIds) {
        throw new UnsupportedOperationException();
    }

    public void cancelAttention(IFormView view, List<Long> employeeIds) {
        ATTENTION_HELPER.deleteByFilter(new QFilter[]{currentUserFilter(), new QFilter("employee", "in", employeeIds)});
    }

    public void tableCancelAttention(IFormView view, String eventArgs, String eventName) {
        throw new UnsupportedOperationException();
    }

    public DynamicObject getAttention(Long employeeId) {
        return ATTENTION_HELPER.queryOne("id,user,employee,reason", currentUserFilter().and(new QFilter("employee", "=", employeeId)));
    }

    private static QFilter currentUserFilter() {
        return new QFilter("user", "=", RequestContext.get().getCurrUserId());
    }

    @SuppressWarnings("unchecked")
    public HRMServiceResult getTalentPortraitForm(Long employeeId) {
        Map<String, Object> result = (Map<String, Object>) HRMServiceHelper.invokeBizService("tdc", "portrait",
                "IPortraitService", "buildPortraitForm", employeeId);
        return new HRMServiceResult(Boolean.TRUE.equals(result.get("success")), (String) result.get("message"), result.get("data"));
    }

    public HRMServiceResult getTalentForm(Long talentFileId) {
        if (!TALENT_FILE_HELPER.isExists(new QFilter("id", "=", talentFileId))) {
            return new HRMServiceResult(false, "The talent file " + talentFileId + " does not exist.", null);
        }
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(TALENT_FILE);
        parameter.setPkId(talentFileId);
        return new HRMServiceResult(true, null, parameter);
    }

    public Long getTalentFileIdByEmployeeId(Long employeeId) {
        DynamicObject file = TALENT_FILE_HELPER.queryOne("id", new QFilter("employee", "=", employeeId));
        return file == null ? 0L : file.getLong("id");
    }

    public void showTalentPoolForm(IFormView view, List<Long> employeeIds) {
        FormShowParameter parameter = (FormShowParameter) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService",
                "buildEntryExitPoolFsp", "new_entry");
        showForEmployees(view, parameter, employeeIds);
    }

    public void showTalpTalentrecommend(IFormView view, List<Long> employeeIds) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(RECOMMEND_FORM);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        showForEmployees(view, parameter, employeeIds);
    }

    private static void showForEmployees(IFormView view, FormShowParameter parameter, List<Long> employeeIds) {
        parameter.setCustomParam("employeeIds", employeeIds);
        view.showForm(parameter);
    }

    public boolean hasNewEntryPoolPerm() {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), TALP_APP, POOL_ENTRY_FORM, PERM_NEW);
    }

    public boolean hasNewRecommendPerm() {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), TALP_APP, RECOMMEND_FORM, PERM_NEW);
    }

    public Boolean hasOpenTalentFilePerm(Long employeeId) {
        throw new UnsupportedOperationException();
    }

    public String getEmployeeNameById(Long employeeId) {
        throw new UnsupportedOperationException();
    }

    public HrApiResponse<QFilter> getPermQFilters(Long sceneId, String fieldAlias, String entityNumber, String appNumber) {
        throw new UnsupportedOperationException();
    }

    public long saveScheme(Long schemeId, long sceneId, String name, String filterJson) {
        throw new UnsupportedOperationException();
    }

    public void deleteFilterScheme(long schemeId) {
        throw new UnsupportedOperationException();
    }
}
