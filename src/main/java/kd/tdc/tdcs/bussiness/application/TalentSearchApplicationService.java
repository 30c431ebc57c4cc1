package kd.tdc.tdcs.bussiness.application;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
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

    public void attention(List<Long> employeeIds, DynamicObject dialogData) {
        throw new UnsupportedOperationException();
    }

    public void attentionByEmpIds(AbstractFormPlugin plugin, List<Long> employeeIds, String callBackKey) {
        throw new UnsupportedOperationException();
    }

    public void tableAttentionByEmpIds(AbstractFormPlugin plugin, String eventArgs, String eventName) {
        throw new UnsupportedOperationException();
    }

    public void setSearchFowareData(IFormView view, String actionId, String attentionEventArgs, List<Long> employeeIds) {
        throw new UnsupportedOperationException();
    }

    public void cancelAttention(IFormView view, List<Long> employeeIds) {
        throw new UnsupportedOperationException();
    }

    public void tableCancelAttention(IFormView view, String eventArgs, String eventName) {
        throw new UnsupportedOperationException();
    }

    public DynamicObject getAttention(Long employeeId) {
        throw new UnsupportedOperationException();
    }

    public HRMServiceResult getTalentPortraitForm(Long employeeId) {
        throw new UnsupportedOperationException();
    }

    public HRMServiceResult getTalentForm(Long talentFileId) {
        throw new UnsupportedOperationException();
    }

    public Long getTalentFileIdByEmployeeId(Long employeeId) {
        throw new UnsupportedOperationException();
    }

    public void showTalentPoolForm(IFormView view, List<Long> employeeIds) {
        throw new UnsupportedOperationException();
    }

    public void showTalpTalentrecommend(IFormView view, List<Long> employeeIds) {
        throw new UnsupportedOperationException();
    }

    public boolean hasNewEntryPoolPerm() {
        throw new UnsupportedOperationException();
    }

    public boolean hasNewRecommendPerm() {
        throw new UnsupportedOperationException();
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
