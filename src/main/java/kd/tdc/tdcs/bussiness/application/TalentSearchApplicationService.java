package kd.tdc.tdcs.bussiness.application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.enums.smartsearch.SearchCategoryEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchKeyLogicEnum;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchResp;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.tdc.tdcs.bussiness.application.external.ExtSearchService;
import kd.tdc.tdcs.common.bo.talentsearch.SearchPage;
import kd.tdc.tdcs.common.bo.talentsearch.SearchRangeFiledVo;
import kd.tdc.tdcs.common.bo.talentsearch.SearchResultVO;
import kd.tdc.tdcs.common.bo.talentsearch.SearchSceneVo;

/**
 * The talent search: scenes, search, following employees, filter schemes and the forms it opens.
 */
public class TalentSearchApplicationService {
    private static final String APP_NUMBER = "tdcs";
    private static final String SEARCH_ENTITY = "tdcs_talentsearch";
    private static final String MY_ATTENTION_TAP = "myattention";
    private static final String PRE_TAG = "<span class='highLight' style='color: red'>";
    private static final String POST_TAG = "</span>";
    private static final HRBaseServiceHelper MY_ATTENTION_HELPER = new HRBaseServiceHelper("tdcs_myattention");

    public String getAppNumber() {
        return APP_NUMBER;
    }

    public Map<String, Object> querySearchScene(String entityNumber, String appNumber) {
        return toSceneData(ExtSearchService.querySearchScene(entityNumber, appNumber), null);
    }

    public Map<String, Object> querySearchSceneHome(HrApiResponse<SearchSceneBo> response, String eventKey) {
        return toSceneData(response, eventKey);
    }

    public void search(SearchPage<SearchResultVO> page, Map<String, Object> eventParam, IFormView view) {
        SearchCategoryEnum category = SearchCategoryEnum.PHRASE_SEARCH.getValue().equals(eventParam.get("defCategory"))
                ? SearchCategoryEnum.PHRASE_SEARCH : SearchCategoryEnum.WORD_SEG_SEARCH;
        SearchKeyLogicEnum keyLogic = SearchKeyLogicEnum.AND.getValue().equals(eventParam.get("defSearchKeyLogic"))
                ? SearchKeyLogicEnum.AND : SearchKeyLogicEnum.OR;
        SearchParam searchParam = new SearchParam(Long.valueOf(page.getSceneId()), Long.valueOf(page.getSearchObjId()),
                category, keyLogic);
        searchParam.setPermCtlDymNum(SEARCH_ENTITY);
        searchParam.setPermCtlAppNum(APP_NUMBER);
        searchParam.setSearchContent(page.getSearchContent());
        page.setSearchParam(searchParam);
        page.setTotal(0L);
        page.setDataList(new ArrayList<>());
        // The my-attention tab shows only the employees I follow: none when I follow nobody.
        if (MY_ATTENTION_TAP.equals(eventParam.get("showTap"))) {
            page.setqFilters(setUserQfilter(page.getqFilters()));
            if (!HRArrayUtils.isNotEmpty(page.getqFilters())) {
                return;
            }
        }
        HrApiResponse<SmartSearchResp> response = ExtSearchService.search(searchParam, page.getSearchField(),
                page.getqFilters(), PRE_TAG, POST_TAG, page.getStart(), page.getPagerows());
        if (!response.isSuccess()) {
            view.showErrorNotification(response.getErrorMessage());
            return;
        }
        page.setTotal(response.getData().getTotalHits());
        for (Map<String, Object> hit : response.getData().getDataList()) {
            SearchResultVO row = new SearchResultVO();
            row.setEmployeeId(String.valueOf(hit.get("id")));
            row.setData(hit);
            page.getDataList().add(row);
        }
    }

    public void dealShowTable(SearchPage<SearchResultVO> page) {
        List<Long> attentionIds = getMyAttentionEmployeeIds();
        page.getDataList().forEach(row -> row.setAttention(attentionIds.contains(Long.valueOf(row.getEmployeeId()))));
    }

    public QFilter[] setUserQfilter(QFilter[] filters) {
        List<Long> attentionIds = getMyAttentionEmployeeIds();
        if (attentionIds.isEmpty()) {
            return filters;
        }
        List<QFilter> userFilters = filters == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(filters));
        userFilters.add(new QFilter("id", "in", attentionIds));
        return userFilters.toArray(new QFilter[0]);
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

    /** The ids of the employees the current user follows. */
    List<Long> getMyAttentionEmployeeIds() {
        QFilter[] filters = {new QFilter("user", "=", RequestContext.get().getCurrUserId())};
        return Arrays.stream(MY_ATTENTION_HELPER.query("employee", filters)).map(a -> a.getLong("employee"))
                .collect(Collectors.toList());
    }

    /** The answer of a scene query as the search controls take it: its code, and its scene or error message. */
    private Map<String, Object> toSceneData(HrApiResponse<SearchSceneBo> response, String eventKey) {
        Map<String, Object> data = new HashMap<>(8);
        data.put("code", response.getCode());
        if (eventKey != null) {
            data.put("eventKey", eventKey);
        }
        if (!response.isSuccess()) {
            data.put("errorMessage", response.getErrorMessage());
            return data;
        }
        SearchSceneBo scene = response.getData();
        SearchSceneVo sceneVo = new SearchSceneVo();
        sceneVo.setSceneId(String.valueOf(scene.getId()));
        sceneVo.setSearchObjId(String.valueOf(scene.getSearchObjId()));
        sceneVo.setDefCategory(scene.getDefCategory());
        sceneVo.setDefSearchKeyLogic(scene.getDefSearchKeyLogic());
        sceneVo.setSceneVersion(scene.getSceneVersion());
        sceneVo.setSearchFilterList(scene.getSearchFilterList());
        sceneVo.setSearchRangFieldList(scene.getSearchRangFieldList().stream().map(field -> {
            SearchRangeFiledVo fieldVo = new SearchRangeFiledVo();
            fieldVo.setRangeNumber(field.getRangeNumber());
            fieldVo.setSearchMode(field.getSearchMode().getValue());
            return fieldVo;
        }).collect(Collectors.toList()));
        data.put("data", sceneVo);
        return data;
    }
}
