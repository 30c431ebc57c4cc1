/*
 * Backs the talent search pages: it turns the platform's smart-search scenes and hits into the
 * maps and view objects the form controls take, keeps the employees each user follows in
 * tdcs_myattention, saves filter schemes and opens the forms of the talent file, portrait, pool
 * and recommend apps. The followed set, read fresh for the current user by
 * getMyAttentionEmployeeIds on each call, drives the my-attention tab's filter, the attention flag
 * of each result row and the skipping of employees already followed. Following goes through the
 * modal tdcs_attentiondialog, whose close reaches the calling plugin under the given key;
 * attention stores the records, and sendAttention pushes the new state to the result control
 * tdcstalentsearchresult.
 */
package kd.tdc.tdcs.bussiness.application;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.CustomControl;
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
import kd.hr.hbp.common.enums.smartsearch.SearchCategoryEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchKeyLogicEnum;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchResp;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.tdc.tdcs.bussiness.application.external.ExtSearchService;
import kd.tdc.tdcs.bussiness.queryhelper.SearchFilterSchemeQueryHelper;
import kd.tdc.tdcs.common.bo.talentsearch.SearchPage;
import kd.tdc.tdcs.common.bo.talentsearch.SearchRangeFiledVo;
import kd.tdc.tdcs.common.bo.talentsearch.SearchResultVO;
import kd.tdc.tdcs.common.bo.talentsearch.SearchSceneVo;

/**
 * The talent search: scenes, search, following employees, filter schemes and the forms it opens.
 */
public class TalentSearchApplicationService {
    /**
     * The app number the search passes as its permission-control app; the talent-file view
     * permission is also checked in this app.
     */
    private static final String APP_NUMBER = "tdcs";
    /**
     * The entity set on every SearchParam as the one whose data permission the search checks.
     */
    private static final String SEARCH_ENTITY = "tdcs_talentsearch";
    private static final String MY_ATTENTION_TAP = "myattention";
    /**
     * Highlight markup handed to the search together with POST_TAG, to wrap the matched text in
     * the hits.
     */
    private static final String PRE_TAG = "<span class='highLight' style='color: red'>";
    private static final String POST_TAG = "</span>";
    /**
     * Attention records, one per user and followed employee, with the fields user, employee and
     * reason.
     */
    private static final HRBaseServiceHelper ATTENTION_HELPER = new HRBaseServiceHelper("tdcs_myattention");
    private static final String TALENT_FILE = "tdcs_talentfile";
    private static final HRBaseServiceHelper TALENT_FILE_HELPER = new HRBaseServiceHelper(TALENT_FILE);
    private static final String TALP_APP = "talp";
    private static final String POOL_ENTRY_FORM = "talp_poolentry";
    private static final String RECOMMEND_FORM = "talp_recommend";
    private static final String PERM_NEW = "new";
    private static final String PERM_VIEW = "view";
    private static final HRBaseServiceHelper EMPLOYEE_HELPER = new HRBaseServiceHelper("hrpi_employee");

    public String getAppNumber() {
        return APP_NUMBER;
    }

    public Map<String, Object> querySearchScene(String entityNumber, String appNumber) {
        // A scene for an entity of an app, with no eventKey in the map.
        return toSceneData(ExtSearchService.querySearchScene(entityNumber, appNumber), null);
    }

    /**
     * The home passes an answer it already fetched; the eventKey is echoed in the map.
     */
    public Map<String, Object> querySearchSceneHome(HrApiResponse<SearchSceneBo> response, String eventKey) {
        return toSceneData(response, eventKey);
    }

    public void search(SearchPage<SearchResultVO> page, Map<String, Object> eventParam, IFormView view) {
        // Any defCategory other than the phrase-search value, a missing one included, gives
        // word-segment search; in the same way the key logic is OR unless defSearchKeyLogic equals
        // AND's value.
        SearchCategoryEnum category = SearchCategoryEnum.PHRASE_SEARCH.getValue().equals(eventParam.get("defCategory"))
                ? SearchCategoryEnum.PHRASE_SEARCH : SearchCategoryEnum.WORD_SEG_SEARCH;
        SearchKeyLogicEnum keyLogic = SearchKeyLogicEnum.AND.getValue().equals(eventParam.get("defSearchKeyLogic"))
                ? SearchKeyLogicEnum.AND : SearchKeyLogicEnum.OR;
        SearchParam searchParam = new SearchParam(Long.valueOf(page.getSceneId()), Long.valueOf(page.getSearchObjId()),
                category, keyLogic);
        // Permission control by tdcs_talentsearch in app tdcs.
        searchParam.setPermCtlDymNum(SEARCH_ENTITY);
        searchParam.setPermCtlAppNum(APP_NUMBER);
        searchParam.setSearchContent(page.getSearchContent());
        page.setSearchParam(searchParam);
        // The page is reset before any early return, so a tab with no followed employees or a
        // failed search leaves an empty page with total 0, not the previous results.
        page.setTotal(0L);
        page.setDataList(new ArrayList<>());
        // The my-attention tab shows only the employees I follow: none when I follow nobody.
        if (MY_ATTENTION_TAP.equals(eventParam.get("showTap"))) {
            List<Long> attentionIds = getMyAttentionEmployeeIds();
            if (attentionIds.isEmpty()) {
                return;
            }
            // The attention filter is written back into the page's filters, which the search call
            // below reads.
            page.setqFilters(withAttentionFilter(page.getqFilters(), attentionIds));
        }
        // start and pagerows select the page of hits; searchField lists the fields searched.
        HrApiResponse<SmartSearchResp> response = ExtSearchService.search(searchParam, page.getSearchField(),
                page.getqFilters(), PRE_TAG, POST_TAG, page.getStart(), page.getPagerows());
        // On failure the error message is shown and the page stays empty.
        if (!response.isSuccess()) {
            view.showErrorNotification(response.getErrorMessage());
            return;
        }
        page.setTotal(response.getData().getTotalHits());
        // Each hit becomes a row keyed by its "id" as a string, with the whole hit map as its
        // data.
        for (Map<String, Object> hit : response.getData().getDataList()) {
            SearchResultVO row = new SearchResultVO();
            row.setEmployeeId(String.valueOf(hit.get("id")));
            row.setData(hit);
            page.getDataList().add(row);
        }
    }

    public void dealShowTable(SearchPage<SearchResultVO> page) {
        // The followed set is read once and checked for each row, whose string employeeId is
        // turned into a Long to match: with followed [5, 9], rows "5" and "7" get true and false.
        List<Long> attentionIds = getMyAttentionEmployeeIds();
        page.getDataList().forEach(row -> row.setAttention(attentionIds.contains(Long.valueOf(row.getEmployeeId()))));
    }

    public QFilter[] setUserQfilter(QFilter[] filters) {
        // When nobody is followed the filters come back unchanged, whereas search returns no rows
        // on the my-attention tab in that case.
        List<Long> attentionIds = getMyAttentionEmployeeIds();
        return attentionIds.isEmpty() ? filters : withAttentionFilter(filters, attentionIds);
    }

    /** The filters and one that keeps only those employees. */
    private static QFilter[] withAttentionFilter(QFilter[] filters, List<Long> attentionIds) {
        // The filters are copied into a new list, so the caller's array is not changed, and null
        // counts as no filters; [f1] with ids [3, 4] gives [f1, id in (3, 4)].
        List<QFilter> userFilters = filters == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(filters));
        userFilters.add(new QFilter("id", "in", attentionIds));
        return userFilters.toArray(new QFilter[0]);
    }

    public void attention(List<Long> employeeIds, DynamicObject dialogData) {
        // Employees the current user already follows are skipped, so a repeated follow adds no
        // second stored record; each new record gets the same reason from the dialog data.
        List<Long> attentionIds = getMyAttentionEmployeeIds();
        List<DynamicObject> records = new ArrayList<>();
        for (Long employeeId : employeeIds) {
            if (!attentionIds.contains(employeeId)) {
                DynamicObject record = ATTENTION_HELPER.generateEmptyDynamicObject();
                record.set("user", RequestContext.get().getCurrUserId());
                record.set("employee", employeeId);
                record.set("reason", dialogData.getString("reason"));
                records.add(record);
            }
        }
        // All new records are saved in one call.
        ATTENTION_HELPER.save(records.toArray(new DynamicObject[0]));
    }

    public void attentionByEmpIds(AbstractFormPlugin plugin, List<Long> employeeIds, String callBackKey) {
        // No event args, so the dialog gets no attentionEventArgs.
        showAttentionDialog(plugin, employeeIds, null, callBackKey);
    }

    /** Opens the follow dialog for those employees; its close reaches the plugin under callBackKey. */
    private void showAttentionDialog(AbstractFormPlugin plugin, List<Long> employeeIds, String attentionEventArgs,
            String callBackKey) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tdcs_attentiondialog");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        // The ids reach the dialog as strings under customEmployeeIds.
        parameter.setCustomParam("customEmployeeIds", employeeIds.stream().map(String::valueOf).collect(Collectors.toList()));
        // Only tableAttentionByEmpIds passes event args, the raw event JSON.
        if (attentionEventArgs != null) {
            parameter.setCustomParam("attentionEventArgs", attentionEventArgs);
        }
        // The dialog's close reaches the plugin's close callback under this key.
        parameter.setCloseCallBack(new CloseCallBack(plugin, callBackKey));
        plugin.getView().showForm(parameter);
    }

    /** Opens the follow dialog for the event's employeeids; its close reaches the plugin under eventName. */
    public void tableAttentionByEmpIds(AbstractFormPlugin plugin, String eventArgs, String eventName) {
        showAttentionDialog(plugin, getEventEmployeeIds(eventArgs), eventArgs, eventName);
    }

    /** Tells the result control that those employees are now followed. */
    public void setSearchFowareData(IFormView view, String actionId, String attentionEventArgs, List<Long> employeeIds) {
        // attention true marks them as followed in the control.
        sendAttention(view, actionId, attentionEventArgs, employeeIds, true);
    }

    public void cancelAttention(IFormView view, List<Long> employeeIds) {
        // Only the current user's records for those employees are deleted; other users' follows
        // stay.
        ATTENTION_HELPER.deleteByFilter(new QFilter[]{currentUserFilter(), new QFilter("employee", "in", employeeIds)});
    }

    /** The current user stops following the event's employeeids, and the result control is told. */
    public void tableCancelAttention(IFormView view, String eventArgs, String eventName) {
        List<Long> employeeIds = getEventEmployeeIds(eventArgs);
        cancelAttention(view, employeeIds);
        // The records are deleted first, then the control gets attention false with the same event
        // name and args.
        sendAttention(view, eventName, eventArgs, employeeIds, false);
    }

    public DynamicObject getAttention(Long employeeId) {
        // The current user's record for that employee, the two filters joined with and.
        return ATTENTION_HELPER.queryOne("id,user,employee,reason", currentUserFilter().and(new QFilter("employee", "=", employeeId)));
    }

    private static QFilter currentUserFilter() {
        return new QFilter("user", "=", RequestContext.get().getCurrUserId());
    }

    @SuppressWarnings("unchecked")
    public HRMServiceResult getTalentPortraitForm(Long employeeId) {
        // Calls buildPortraitForm of IPortraitService in the portrait app of the tdc cloud and
        // reads the answer as a map.
        Map<String, Object> result = (Map<String, Object>) HRMServiceHelper.invokeBizService("tdc", "portrait",
                "IPortraitService", "buildPortraitForm", employeeId);
        // success is true only when the map holds Boolean TRUE, so a missing or other value gives
        // false; message and data pass through.
        return new HRMServiceResult(Boolean.TRUE.equals(result.get("success")), (String) result.get("message"), result.get("data"));
    }

    public HRMServiceResult getTalentForm(Long talentFileId) {
        // Existence is checked first, so a missing file gives a failure result with a message
        // instead of a show parameter.
        if (!TALENT_FILE_HELPER.isExists(new QFilter("id", "=", talentFileId))) {
            return new HRMServiceResult(false, "The talent file " + talentFileId + " does not exist.", null);
        }
        // The data is a show parameter for the talent file form at that record, for the caller to
        // show.
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(TALENT_FILE);
        parameter.setPkId(talentFileId);
        return new HRMServiceResult(true, null, parameter);
    }

    public Long getTalentFileIdByEmployeeId(Long employeeId) {
        DynamicObject file = TALENT_FILE_HELPER.queryOne("id", new QFilter("employee", "=", employeeId));
        // 0 stands for no file; hasOpenTalentFilePerm tests for a value above 0.
        return file == null ? 0L : file.getLong("id");
    }

    public void showTalentPoolForm(IFormView view, List<Long> employeeIds) {
        // The talent pool app builds the show parameter for the new_entry case of its pool entry.
        FormShowParameter parameter = (FormShowParameter) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService",
                "buildEntryExitPoolFsp", "new_entry");
        // The ids go as a list of Long under employeeIds, unlike the follow dialog's strings under
        // customEmployeeIds.
        showForEmployees(view, parameter, employeeIds);
    }

    public void showTalpTalentrecommend(IFormView view, List<Long> employeeIds) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(RECOMMEND_FORM);
        // Modal, like the follow dialog.
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        showForEmployees(view, parameter, employeeIds);
    }

    private static void showForEmployees(IFormView view, FormShowParameter parameter, List<Long> employeeIds) {
        parameter.setCustomParam("employeeIds", employeeIds);
        view.showForm(parameter);
    }

    public boolean hasNewEntryPoolPerm() {
        // The right to create on the pool-entry form of the talp app.
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), TALP_APP, POOL_ENTRY_FORM, PERM_NEW);
    }

    public boolean hasNewRecommendPerm() {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), TALP_APP, RECOMMEND_FORM, PERM_NEW);
    }

    /** Whether the employee has a talent file and the current user may view talent files. */
    public Boolean hasOpenTalentFilePerm(Long employeeId) {
        // With &&, the permission check is skipped when the employee has no file.
        return getTalentFileIdByEmployeeId(employeeId) > 0 && PermissionServiceHelper.checkPermission(
                RequestContext.get().getCurrUserId(), APP_NUMBER, TALENT_FILE, PERM_VIEW);
    }

    public String getEmployeeNameById(Long employeeId) {
        // By primary key, reading only the name.
        DynamicObject employee = EMPLOYEE_HELPER.queryOne("name", employeeId);
        return employee == null ? null : employee.getString("name");
    }

    /**
     * The current user's data permission filter on the entity of that filter field of the scene, where the entity
     * entityNumber of app appNumber shows it; no data when none applies.
     */
    public HrApiResponse<QFilter> getPermQFilters(Long sceneId, String fieldAlias, String entityNumber, String appNumber) {
        // The scene is looked up by id; a failed lookup is returned with its message.
        HrApiResponse<SearchSceneBo> scene = ExtSearchService.querySearchScene(sceneId);
        if (!scene.isSuccess()) {
            return HrApiResponse.fail(scene.getErrorMessage());
        }
        // The first filter field of the scene with that alias gives the entity whose data
        // permission is read for the current user; no matching field gives success with null data.
        return HrApiResponse.success(scene.getData().getSearchFilterList().stream()
                .filter(field -> field.getFieldAlias().equals(fieldAlias)).findFirst()
                .map(field -> PermissionServiceHelper.getDataPermission(RequestContext.get().getCurrUserId(), appNumber,
                        entityNumber, field.getEntityNumber())).orElse(null));
    }

    /** Updates the current user's scheme when it still exists, else stores a new one; returns its id. */
    public long saveScheme(Long schemeId, long sceneId, String name, String filterJson) {
        // No id, or an id no longer stored, both lead to a new empty record.
        DynamicObject[] stored = schemeId == null ? new DynamicObject[0]
                : SearchFilterSchemeQueryHelper.SCHEME_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", schemeId)});
        DynamicObject scheme = stored.length > 0 ? stored[0] : SearchFilterSchemeQueryHelper.SCHEME_HELPER.generateEmptyDynamicObject();
        scheme.set("scene", sceneId);
        // The owner is set to the current user on update as well.
        scheme.set("user", RequestContext.get().getCurrUserId());
        scheme.set("name", name);
        scheme.set("filter", filterJson);
        // The first value the save returns is taken as the record's id.
        return (Long) SearchFilterSchemeQueryHelper.SCHEME_HELPER.save(new DynamicObject[]{scheme})[0];
    }

    public void deleteFilterScheme(long schemeId) {
        // Deletes by id alone.
        SearchFilterSchemeQueryHelper.SCHEME_HELPER.deleteByFilter(new QFilter[]{new QFilter("id", "=", schemeId)});
    }

    private static List<Long> getEventEmployeeIds(String eventArgs) {
        // eventArgs is JSON with an array employeeids; each element goes through toString, so
        // numbers and numeric strings both work: {"employeeids":["12",34]} gives [12, 34].
        return JSON.parseObject(eventArgs).getJSONArray("employeeids").stream().map(id -> Long.valueOf(id.toString()))
                .collect(Collectors.toList());
    }

    /** Tells the result control whether those employees are followed now. */
    private static void sendAttention(IFormView view, String eventName, String eventArgs, List<Long> employeeIds,
            boolean attention) {
        // 8 is the map's initial capacity.
        Map<String, Object> data = new HashMap<>(8);
        data.put("eventName", eventName);
        data.put("eventArgs", eventArgs);
        // The ids go as strings, as the follow dialog gets them.
        data.put("employeeids", employeeIds.stream().map(String::valueOf).collect(Collectors.toList()));
        data.put("attention", attention);
        // The search result control; setData sends the map to it.
        CustomControl resultControl = view.getControl("tdcstalentsearchresult");
        resultControl.setData(data);
    }

    /** The ids of the employees the current user follows. */
    List<Long> getMyAttentionEmployeeIds() {
        // One query per call for the current user's records, mapped to their employee ids;
        // package-private so TalentSearchCalculatorApplication can read them.
        return Arrays.stream(ATTENTION_HELPER.query("employee", new QFilter[]{currentUserFilter()})).map(a -> a.getLong("employee"))
                .collect(Collectors.toList());
    }

    /** The answer of a scene query as the search controls take it: its code, and its scene or error message. */
    private Map<String, Object> toSceneData(HrApiResponse<SearchSceneBo> response, String eventKey) {
        Map<String, Object> data = new HashMap<>(8);
        // The code is always present, on success or failure.
        data.put("code", response.getCode());
        if (eventKey != null) {
            data.put("eventKey", eventKey);
        }
        // On failure the map holds errorMessage and no "data" key.
        if (!response.isSuccess()) {
            data.put("errorMessage", response.getErrorMessage());
            return data;
        }
        SearchSceneBo scene = response.getData();
        SearchSceneVo sceneVo = new SearchSceneVo();
        // The ids go as strings; search turns the page's scene and search object ids back through
        // Long.valueOf.
        sceneVo.setSceneId(String.valueOf(scene.getId()));
        sceneVo.setSearchObjId(String.valueOf(scene.getSearchObjId()));
        sceneVo.setDefCategory(scene.getDefCategory());
        sceneVo.setDefSearchKeyLogic(scene.getDefSearchKeyLogic());
        sceneVo.setSceneVersion(scene.getSceneVersion());
        sceneVo.setSearchFilterList(scene.getSearchFilterList());
        // Each range field is reduced to its range number and the value of its search mode.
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
