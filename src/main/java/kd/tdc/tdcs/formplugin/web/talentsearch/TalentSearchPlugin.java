/*
 * Drives a talent-search form that switches between a home panel and a search-result panel, and
 * records which one is showing in the page-cache key "searchPageType" ("1" for home, "2" for
 * results). Client custom controls raise named custom events. Names listed in permEventKeyMap are
 * sent through the "search" form operation, and afterDoOperation handles them only when that
 * operation succeeds; other names are handled directly in customEvent. Replies go back to the
 * client through CustomControl.setData or IClientViewProxy.setEntryProperty. The page cache
 * carries state between calls: default search settings, the matching key, the show type, the
 * pending F7 field alias, pending scheme-deletion arguments and a one-shot forward flag. Child
 * dialogs report back through closedCallBack by action id, and scheme deletion runs in two steps
 * through a confirm dialog and confirmCallBack.
 */
package kd.tdc.tdcs.formplugin.web.talentsearch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.id.ID;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.openservicehelper.search.SearchServiceHelper;
import kd.hr.hbp.common.api.EnumResponseCode;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.enums.smartsearch.FilterFieldTypeEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchCategoryEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchKeyLogicEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchModeEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchTargetTypeEnum;
import kd.hr.hbp.common.model.smartsearch.scene.SearchFilterBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchRangFieldBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompParam;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompResp;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchResp;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tdcs.bussiness.application.CommCfgParamApplicationService;
import kd.tdc.tdcs.bussiness.application.TalentSearchApplicationService;
import kd.tdc.tdcs.bussiness.application.TalentSearchCalculatorApplication;
import kd.tdc.tdcs.bussiness.application.external.BosLogService;
import kd.tdc.tdcs.bussiness.application.external.ExtSearchService;
import kd.tdc.tdcs.bussiness.queryhelper.SearchFilterSchemeQueryHelper;
import kd.tdc.tdcs.bussiness.search.SearchBuryPointService;
import kd.tdc.tdcs.common.bo.talentsearch.SearchPage;
import kd.tdc.tdcs.common.bo.talentsearch.SearchRangeFiledVo;
import kd.tdc.tdcs.common.bo.talentsearch.SearchResultVO;
import kd.tdc.tdcs.common.bo.talentsearch.SearchSceneVo;

import org.apache.commons.lang3.StringUtils;

public class TalentSearchPlugin extends HRDynamicFormBasePlugin {

    /**
     * Key of the container that receives the dimension labels built in initMyAttentionPanel; the
     * FlexPanelAp built for it is given the same key, so updateControlMetadata targets that
     * container.
     */
    private static final String FLEXPANELLABEL                   = "flexpanellabel";
    /**
     * Key of the container for the high-frequency label chips; the spelling must match the form
     * metadata exactly, since the control is looked up by this string.
     */
    private static final String FLEXPANELHIGHFREGUENT            = "flexpanelhighfreguent";
    /**
     * Label that shows the attention count; it is also registered for clicks, and a click opens
     * the my-attention result view.
     */
    private static final String ATTENTIONNUMBER                  = "attentionnumber";
    /**
     * Panel that beforeBindData always hides first; only initMyAttentionPanel makes it visible
     * again, and only when the statistics total is above zero.
     */
    private static final String FLEXPANELMYATTENTION             = "flexpanelmyattention";
    /**
     * Vector control that behaves exactly like the attention-count label when clicked.
     */
    private static final String ARROW                            = "arrow";
    /**
     * Clickable label that opens the suggestion form; the same form also opens from the client
     * event "event_suggest".
     */
    private static final String LABELSUGGEST                     = "labelsuggest";//需求管理
    // 首页
    private TalentSearchApplicationService       service           = new TalentSearchApplicationService();
    // 我的关注
    private TalentSearchCalculatorApplication    calculatorService = new TalentSearchCalculatorApplication();
    /**
     * Supplies the configuration switches read here: whether the home page and the attention block
     * are enabled, the size caps for association and history lists, and the talent-detail view
     * options.
     */
    private CommCfgParamApplicationService commCfgParamService = new CommCfgParamApplicationService();
    private static final Log logger            = LogFactory.getLog(TalentSearchPlugin.class);


    /**
     * Event names that customEvent routes through the "search" operation. Only the keys matter:
     * every value is true, and getOrDefault returns false for any other name. A name added here
     * needs a matching branch in afterDoOperation, or the event does nothing after the operation
     * succeeds.
     */
    private static final Map<String, Boolean>      permEventKeyMap                  = Maps.newHashMap();
    static {
        // Matching is exact and case-sensitive, so the client must send, for example,
        // "event_showSearchSetting" with that capital S for the event to be routed.
        permEventKeyMap.put("event_searchscene", true);
        permEventKeyMap.put("event_attention", true);
        permEventKeyMap.put("event_cancelattention", true);
        permEventKeyMap.put("event_showtalentdetail", true);
        permEventKeyMap.put("event_searchfilterf7", true);
        permEventKeyMap.put("event_search", true);
        permEventKeyMap.put("event_showSearchSetting", true);
        permEventKeyMap.put("event_forwardtalentsearchhome", true);
        permEventKeyMap.put("event_forwardtalentsearch", true);
        permEventKeyMap.put("event_refresh_home", true);
        permEventKeyMap.put("event_showhisrecords", true);
        permEventKeyMap.put("event_clearhisrecords", true);
        permEventKeyMap.put("event_deletehisrecord", true);
        permEventKeyMap.put("event_search_association", true);
        permEventKeyMap.put("saveScheme", true);
        permEventKeyMap.put("deleteScheme", true);
    }

    /**
     * Adds click listeners for the toolbar buttons and the suggest label, and separately for four
     * controls fetched with typed getControl calls; each of these keys must exist on the form, or
     * the cast or the addClickListener call fails at registration time.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 绑定按钮事件
        this.addClickListeners(new String[]{"btnattention", "btnattentionreason", "btncancelattention",
                "btnforwardhome", "btnaddpool", "btntalentrecommend", "btntalentdetail", LABELSUGGEST});
        final Label attention = this.getControl(ATTENTIONNUMBER);
        attention.addClickListener(this);
        Vector viewBtn = this.getControl(ARROW);
        viewBtn.addClickListener(this);
        Label settingLabel = getControl("setting_label");
        settingLabel.addClickListener(this);
        Label advancedSearchLabel = getControl("advanced_search_label");
        advancedSearchLabel.addClickListener(this);
    }

    /**
     * Chooses which panel to show before data binding. When the home page is enabled, the cached
     * page type decides between the home panel and the result panel. When it is disabled, the
     * result panel is always forced.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        logger.info("beforeBindData -> begin");
        if (commCfgParamService.hasHome()) {
            // A missing page type means this is the first binding, so the scene query runs with
            // eventKey "init" and the type is cached as "1". Every later binding finds a value in
            // the cache and uses "change".
            String searchPageType = getPageCache().get("searchPageType");
            String eventKey = "change";
            if (Objects.isNull(searchPageType)) {
                eventKey = "init";
                getPageCache().put("searchPageType", "1");
            }
            // The scene is queried before the page-type branch, because the home branch needs it
            // both for the home data and for the attention statistics.
            HrApiResponse<SearchSceneBo> response = ExtSearchService.querySearchScene("tdcs_talentsearch", service.getAppNumber());
            getView().setVisible(false, FLEXPANELMYATTENTION);
            // A null type falls through here as well, because the local variable still holds the
            // value read before "1" was cached.
            if (Objects.isNull(searchPageType) || "1".equals(searchPageType)) {
                // A failed scene query stops binding with a business exception that carries the
                // service's error message, so the home panel is never shown with partial data.
                if (!EnumResponseCode.SUCCESS.getCode().equals(response.getCode())) {
                    throw new KDBizException(response.getErrorMessage());
                }

                Map<String, Object> data = service.querySearchSceneHome(response, eventKey);
                // Defaults saved from the search-setting dialog (see closedCallBack) override the
                // scene's own default category and key logic. The key logic is copied only when a
                // category is cached.
                String defCategory = getPageCache().get("defCategory");
                if (HRStringUtils.isNotEmpty(defCategory)) {
                    SearchSceneVo searchSceneVo = (SearchSceneVo) data.get("data");
                    searchSceneVo.setDefSearchKeyLogic(getPageCache().get("defSearchKeyLogic"));
                    searchSceneVo.setDefCategory(defCategory);
                }

                // The matching key is set by the client event "event_changematching"; it falls
                // back to "1" when nothing has been cached yet.
                String primaryKey = getPageCache().get("primaryKey");
                if (HRStringUtils.isEmpty(primaryKey)) {
                    primaryKey = "1";
                }
                data.put("primaryKey", primaryKey);
                // The type in the cache is "1" on this path, so the data goes to the home search
                // control.
                String searchControlKey = getSearchControlKey();
                CustomControl controlSearchResult = getView().getControl(searchControlKey);
                controlSearchResult.setData(data);
                getView().setVisible(true, FLEXPANELHOME);
                getView().setVisible(false, FLEXPANELSEARCH);
                // 我的关注
                if (commCfgParamService.hasAttention()) {
                    try {
                        logger.info("beforeBindData -> statistic");
                        Map<String, Object> statisticData = calculatorService.getTalentSearchStatistics(response);
                        logger.info("statis data:{}", statisticData);
                        initMyAttentionPanel(statisticData);
                    } catch (Exception exception) {
                        logger.error(exception);
                    }
                }
            } else if ("2".equals(searchPageType)) {
                getView().setVisible(false, FLEXPANELHOME);
                getView().setVisible(true, FLEXPANELSEARCH);
                showTalentSearchFlexPanel(this.getView(), null);
            }
        } else {
            // Without a home page the result page is the only view. Removing "showtype" keeps a
            // value left over from the attention entry out of later result renders.
            getPageCache().put("searchPageType", "2");
            getView().setVisible(false, new String[]{FLEXPANELHOME, FLEXPANELMYATTENTION});
            getView().setVisible(true, FLEXPANELSEARCH);
            this.getPageCache().remove("showtype");
            showTalentSearchFlexPanel(this.getView(), null);
        }
    }

    /**
     * Handles clicks on the controls registered above, by control key; the buttons passed to
     * addClickListeners have no branch here, so only the base class sees them.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        final Control control = (Control) evt.getSource();
        final String key = control.getKey();
        // The attention count and the arrow both open the my-attention result view.
        if (ATTENTIONNUMBER.equals(key) || ARROW.equals(key)) {
            this.showMyAttentionForm(this.getView());
        } else if (LABELSUGGEST.equals(key)) {
            showMySuggest(this.getView());
        } else if ("setting_label".equals(key)) {
            CustomControl controlSearchHome = this.getView().getControl("tdcstalentsearchhome");
            // Asks the home control to open search settings. Each payload carries the current
            // millisecond time, so two otherwise identical payloads still differ.
            Map<String, Object> data = Maps.newHashMap();
            data.put("eventName", "event_showSearchSetting");
            data.put("eventStatus", "init");
            data.put("times", System.currentTimeMillis());
            controlSearchHome.setData(data);
        } else if ("advanced_search_label".equals(key)) {
            // Sets a one-shot flag that showTalentSearchFlexPanel reads and removes. While it is
            // set, that method runs a count search for my-attention talents before it pushes the
            // result-page data.
            String searchControlKey = getSearchControlKey();
            CustomControl controlSearchControl = getView().getControl(searchControlKey);
            Map<String, Object> data = Maps.newHashMap();
            data.put("eventName", "event_forwardtalentsearch");
            data.put("eventStatus", "init");
            data.put("times", System.currentTimeMillis());
            getPageCache().put("isOnlyForwardResult", "true");
            controlSearchControl.setData(data);
        }
    }

    /**
     * Entry point for events raised by the client search controls. eventArgs is a JSON string that
     * each branch parses for the fields it needs.
     */
    public void customEvent(CustomEventArgs e) {
        String eventName = e.getEventName();
        String eventArgs = e.getEventArgs();
        logger.info("customEvent ->{}", eventName);
        //控件搜索事件
        if (permEventKeyMap.getOrDefault(eventName, false)) {
            OperateOption operation = OperateOption.create();
            operation.setVariableValue("eventName", eventName);
            operation.setVariableValue("eventArgs", eventArgs);
            this.getView().invokeOperation("search", operation);
        } else if ("event_addtalentpool".equals(eventName)) {//添加人才库
            // Expects a JSON object whose "employeeids" list holds the ids as strings; convertLong
            // parses them, so one non-numeric id makes the whole call throw.
            Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
            List<String> employeeList = (List<String>) eventParam.get("employeeids");
            service.showTalentPoolForm(this.getView(), convertLong(employeeList));
        } else if ("event_addtalentrecommend".equals(eventName)) {
            // 新增人才推荐
            Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
            List<String> employeeList = (List<String>) eventParam.get("employeeids");
            service.showTalpTalentrecommend(this.getView(), convertLong(employeeList));
        } else if ("event_get_rowid".equals(eventName)) {
            // 缓存选中行的员工id
            Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
            List<String> employeeList = (List<String>) eventParam.get("employeeids");
            // Stores the selected employee ids in the page cache as a JSON array string under
            // "row_id_cache".
            this.getPageCache().put("row_id_cache", JSON.toJSONString(employeeList));
            logger.info("customEvent {}, getRowIds->{}", eventName, JSON.toJSONString(employeeList));
        } else if ("event_suggest".equals(eventName)) {
            showMySuggest(this.getView());
        } else if ("event_changematching".equals(eventName)) {
            // Stores the client's matching choice as the primaryKey later sent with scene data; a
            // missing value falls back to "1", and the value must be a string or the cast fails.
            Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
            this.getPageCache().put("primaryKey", (String) eventParam.getOrDefault("value", "1"));
        }
    }

    /**
     * Panel key for the home view; beforeBindData and showTalentSearchFlexPanel toggle it opposite
     * FLEXPANELSEARCH.
     */
    private static final String FLEXPANELHOME = "flexpanelhome";

    /**
     * Panel key for the search-result view.
     */
    private static final String FLEXPANELSEARCH = "flexpanelsearch";

    /**
     * Runs the handler for an event that customEvent sent through the "search" operation. The
     * handler is chosen by the eventName variable, and nothing runs when the operation failed.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        OperationResult operationResult = args.getOperationResult();
        if (operationResult.isSuccess()) {
            FormOperate formOperate = (FormOperate) args.getSource();
            OperateOption operateOption = formOperate.getOption();
            // These variables are the ones customEvent set with setVariableValue; an operation
            // invoked some other way leaves them null, and then no branch matches.
            Map<String, String> parameter = operateOption.getVariables();
            String eventName = parameter.get("eventName");
            String eventArgs = parameter.get("eventArgs");
            // An empty searchEntityNumber falls back to the talent-search entity, and the
            // refreshed scene is pushed straight into the result control's "data" property.
            if ("event_searchscene".equals(eventName)) {//搜索场景下拉
                Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
                String searchEntityNumber = (String) eventParam.get("searchEntityNumber");
                if (StringUtils.isEmpty(searchEntityNumber)) {
                    searchEntityNumber="tdcs_talentsearch";
                }
                IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
                proxy.setEntryProperty("tdcstalentsearchresult", "data", service.querySearchScene(searchEntityNumber,service.getAppNumber()));
            } else if ("event_attention".equals(eventName)) {
                // 添加心仪人才
                this.getView().showLoading(new LocaleString());
                // The plugin itself is passed, not only the view, so the service can call back
                // into the form; the loading mask is shown only around this call.
                service.tableAttentionByEmpIds(this,eventArgs, eventName);
                this.getView().hideLoading();
            } else if ("event_cancelattention".equals(eventName)) {//取消关注
                this.getView().showLoading(new LocaleString());
                service.tableCancelAttention(this.getView(),eventArgs , eventName);
                this.getView().hideLoading();
            } else if ("event_showtalentdetail".equals(eventName)) {//显示人才详情
                Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
                String empId = (String) eventParam.get("employeeid");
                // "employeeid" arrives as a string and is parsed with Long.valueOf, so a missing
                // or non-numeric id throws before the detail view opens.
                showTalentDetailView(this.getView(), Long.valueOf(empId));
            } else if ("event_searchfilterf7".equals(eventName)) {//表单重定位f7下拉
                Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
                // Opens the F7 lookup for a secondary filter; the selection comes back in
                // closedCallBack under action id "event_searchfilterf7".
                showSearchF7(eventParam);
            } else if ("event_search".equals(eventName)) {//表格加载
                // The same JSON is parsed twice: once as a plain map of raw parameters and once,
                // with fastjson, as a typed SearchPage. service.search fills the page,
                // dealShowTable post-processes it, and the page is pushed to the result control.
                this.getView().showLoading(new LocaleString());
                IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
                Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
                // 用 fastjson 将事件参数转换为 SearchPage
                SearchPage<SearchResultVO> page = JSON.parseObject(eventArgs, new TypeReference<SearchPage<SearchResultVO>>() {
                });
                service.search(page, eventParam, this.getView());
                service.dealShowTable(page);
                proxy.setEntryProperty("tdcstalentsearchresult", "data", page);
                this.getView().hideLoading();
            } else if ("event_showSearchSetting".equals(eventName)) {//展示搜索设置页面
                Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
                // Opens the settings dialog; the values it returns are cached in closedCallBack
                // and then win over the event's own defaults.
                showSearchSetting(eventParam);
            } else if ("event_forwardtalentsearchhome".equals(eventName)) {
                // 切换至首页：不做处理
            } else if ("event_forwardtalentsearch".equals(eventName)) {
                // 切换至搜索结果页
                getPageCache().put("searchPageType", "2");
                this.getPageCache().remove("showtype");
                Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
                showTalentSearchFlexPanel(this.getView(), eventParam);
            } else if ("event_refresh_home".equals(eventName)) {
                // 刷新
                this.getView().showLoading(new LocaleString());
                // Refresh only re-renders the current view through updateView, with the loading
                // mask around it.
                refresh(this.getView());
                this.getView().hideLoading();
            } else if ("event_search_association".equals(eventName)) {
                //查询智能助手预览表格
                Map<String, Object> eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
                // A null parse result, for example from empty arguments, is ignored.
                if (!Objects.isNull(eventParam)) {
                    showSearchAssociation(eventParam);
                }
            } else if ("event_deletehisrecord".equals(eventName)) {
                //删除历史搜索记录
                Map<String, Object> eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
                if (!Objects.isNull(eventParam)) {
                    // Only the first element of the "data" list is deleted, and it must be a map
                    // holding "hisRecordText". The history list is then re-sent, so the client
                    // shows what is left.
                    String hisRecordText = (String) ((Map<String, Object>) ((List<?>) eventParam.get("data")).get(0)).get("hisRecordText");
                    // sceneId goes through String.valueOf before parsing, so either a JSON number
                    // or a numeric string is accepted; a missing key becomes "null" and fails to
                    // parse.
                    long sceneId = Long.parseLong(String.valueOf(eventParam.get("sceneId")));
                    String searchEntityNumber = String.valueOf(eventParam.get("searchEntityNumber"));
                    ExtSearchService.deleteHisRecord(sceneId, searchEntityNumber, hisRecordText);
                    showHisRecords(sceneId, searchEntityNumber);
                }
            } else if ("event_clearhisrecords".equals(eventName)) {
                //清空历史搜索记录
                Map<String, Object> eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
                if (!Objects.isNull(eventParam)) {
                    long sceneId = Long.parseLong(String.valueOf(eventParam.get("sceneId")));
                    String searchEntityNumber = String.valueOf(eventParam.get("searchEntityNumber"));
                    // After clearing, showHisRecords is still called, so the client gets an empty
                    // list instead of keeping stale entries.
                    ExtSearchService.clearHisRecords(sceneId, searchEntityNumber);
                    showHisRecords(sceneId, searchEntityNumber);
                }
            } else if ("event_showhisrecords".equals(eventName)) {
                //展示历史搜索记录
                Map<String, Object> eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
                if (!Objects.isNull(eventParam)) {
                    long sceneId = Long.parseLong(String.valueOf(eventParam.get("sceneId")));
                    String searchEntityNumber = String.valueOf(eventParam.get("searchEntityNumber"));
                    showHisRecords(sceneId, searchEntityNumber);
                }
            } else if ("saveScheme".equals(eventName)) {
                // 保存过滤方案
                saveScheme(eventArgs, eventName);
            } else if ("deleteScheme".equals(eventName)) {
                // 删除前置判断
                // 从事件参数中获取方案id
                this.getPageCache().put("deleteSchemeData", eventArgs);
                Map<String, Object> eventParam = SerializationUtils.fromJsonString(eventArgs,
                        Map.class);
                // "schemeNameId" must be a numeric string; a JSON number or a missing key fails
                // the cast or the parse.
                long schemeNameId = Long.parseLong((String) eventParam.get("schemeNameId"));
                // 判断方案是否存在，不存在提示方案已被删除，请刷新页面
                boolean exists = SearchFilterSchemeQueryHelper.isExists(schemeNameId);
                if (!exists) {
                    this.getView().showTipNotification(ResManager.loadKDString("\u8be5\u8fc7\u6ee4\u65b9\u6848\u5df2\u5220\u9664\uff0c\u8bf7\u5237\u65b0\u9875\u9762\u3002",
                            "TalentSearchPlugin_9", "tdc-tdcs-formplugin"));
                    return;
                }
                // 弹窗提示：“操作成功后，该过滤方案将被删除且不可撤回，确认继续？”
                // 下一步删除方案
                this.getView().showConfirm(ResManager.loadKDString("\u64cd\u4f5c\u6210\u529f\u540e\uff0c\u8be5\u8fc7\u6ee4\u65b9\u6848\u5c06\u88ab\u5220\u9664\u4e14\u4e0d\u53ef\u64a4\u56de\uff0c\u786e\u8ba4\u7ee7\u7eed\uff1f",
                        "TalentSearchPlugin_6", "tdc-tdcs-formplugin"), MessageBoxOptions.OKCancel,
                        new ConfirmCallBackListener("deleteScheme", this));
            }
        }
    }

    /**
     * 保存检索方案
     *
     * @param eventArgs 保存方案的事件参数
     * @param eventName 事件名称
     */
    private void saveScheme(String eventArgs, String eventName) {
        // saveTip starts as the success text and is replaced by a specific tip at each failed
        // check. saved turns true only after service.saveScheme returns, so the finally block
        // writes the operation log only for a real save; early returns and exceptions skip it.
        String saveTip = ResManager.loadKDString("\u4fdd\u5b58\u6210\u529f\u3002",
            "TalentSearchPlugin_10", "tdc-tdcs-formplugin");
        boolean saved = false;
        try {
            Map<String, Object> eventParam = SerializationUtils.fromJsonString(eventArgs,
                    Map.class);
            // A null schemeNameId means a new scheme; otherwise it must be a numeric string for
            // the existing scheme being overwritten.
            Object schemeNameId = eventParam.get("schemeNameId");
            List<Map<String, Object>> schemeSelectedFilter = (List<Map<String, Object>>) eventParam
                    .get("schemeSelectedFilter");

            // Items whose first selected entry has id "0" are dropped before any check. Each item
            // must carry a non-empty "selected" list, or the get(0) throws.
            schemeSelectedFilter.removeIf(item -> "0".equals(((Map<String, Object>) ((List<?>) item.get("selected")).get(0)).get("id")));
            // Also dropped: range items of type "3" on number or datetime fields whose first
            // selection has id "-1" and lacks either bound. For example, selected [{id:"-1",
            // small:"10", large:""}] is removed, and {small:"10", large:"20"} is kept.
            schemeSelectedFilter.removeIf(item -> "3".equals(item.get("type")) && ("number".equals(item.get("filedType")) || "datetime".equals(item.get("filedType")))
                    && "-1".equals(((Map<String, Object>) ((List<?>) item.get("selected")).get(0)).get("id"))
                    && (HRStringUtils.isEmpty((String) ((Map<String, Object>) ((List<?>) item.get("selected")).get(0)).getOrDefault("small", ""))
                    || HRStringUtils.isEmpty((String) ((Map<String, Object>) ((List<?>) item.get("selected")).get(0)).getOrDefault("large", ""))));
            // 前置判断：保存过滤方案时、无过滤条件时进行提示，有过滤条件时可保存成功。
            // 若过滤条件为空，提示：请至少添加一个过滤项条件。
            if (HRCollUtil.isEmpty(schemeSelectedFilter)) {
                // Reached when every item was removed by the two filters above, or none was sent,
                // so an empty scheme is never saved.
                saveTip = ResManager.loadKDString("\u8bf7\u81f3\u5c11\u6dfb\u52a0\u4e00\u4e2a\u8fc7\u6ee4\u9879\u6761\u4ef6\u3002",
                        "TalentSearchPlugin_3", "tdc-tdcs-formplugin");
                this.getView().showTipNotification(saveTip);
                return;
            }

            // 前置判断：方案名称必填
            String schemeName = (String) eventParam.getOrDefault("schemeName", "");
            // A missing or blank name stops the save with its own tip before the length check
            // runs.
            if (HRStringUtils.isEmpty(schemeName)) {
                saveTip = ResManager.loadKDString("\u8bf7\u586b\u5199\u65b9\u6848\u540d\u79f0\u3002",
                        "TalentSearchPlugin_4", "tdc-tdcs-formplugin");
                this.getView().showTipNotification(saveTip);
                return;
            }

            // 前置判断：方案名称最大长度100
            if (schemeName.length() > 100) {
                // Only names longer than 100 characters reach this point: 100 characters pass and
                // 101 fail. String.length counts UTF-16 units.
                saveTip =  ResManager.loadKDString("\u8fc7\u6ee4\u65b9\u6848\u540d\u79f0\u4e0d\u80fd\u8d85\u8fc7100\u5b57\u7b26\u3002",
                        "TalentSearchPlugin_11", "tdc-tdcs-formplugin");
                this.getView().showTipNotification(saveTip);
                return;
            }

            // 前置判断：文本框填写的过滤内容超255字段不能保存
            List<Map<String, Object>> schemeFilters = schemeSelectedFilter.stream()
                    .filter(item -> "string".equals(item.get("filedType")) && String
                            .valueOf(((Map<String, Object>) ((List<?>) item.get("selected")).get(0))
                                    .getOrDefault("value", ""))
                            .length() > 255)
                    .collect(Collectors.toList());
            // Every string filter whose first selected value is longer than 255 characters is
            // gathered. Their display names are wrapped in double quotes and joined into a single
            // tip, so the user sees all offending fields at once rather than one per attempt.
            if (HRCollUtil.isNotEmpty(schemeFilters)) {
                String[] displayNames = schemeFilters.stream().map(item -> "\"" + item.get("displayName") + "\"")
                        .toArray(String[]::new);
                String str = HRStringUtils.arrayToString(displayNames, "\u3001");
                saveTip = ResManager.loadKDString("{0}\u4e0d\u80fd\u8d85\u8fc7255\u5b57\u7b26\u3002",
                        "TalentSearchPlugin_12", "tdc-tdcs-formplugin", str);
                this.getView().showTipNotification(saveTip);
                return;
            }

            // sceneId must be a numeric string; a missing key makes the cast or parseLong throw,
            // and the finally block then writes no log.
            long sceneId = Long.parseLong((String) eventParam.get("sceneId"));
            Long schemeId = Objects.isNull(schemeNameId) ? null : Long.valueOf((String) schemeNameId);

            // 前置判断：是否已与同场景的方案名称重复
            boolean isExists = SearchFilterSchemeQueryHelper.isExists(schemeId, sceneId,
                    RequestContext.get().getCurrUserId(), schemeName);
            Map<String, Object> data = new HashMap<>();
            if (isExists) {
                saveTip = ResManager.loadKDString("\u8be5\u8fc7\u6ee4\u65b9\u6848\u540d\u79f0\u5df2\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u3002",
                        "TalentSearchPlugin_5", "tdc-tdcs-formplugin");
                this.getView().showTipNotification(saveTip);
                return;
            }

            // Maps each filter's field number to its display name. When two items share a number,
            // the first display name is kept, so toMap does not throw.
            Map<String, String> fieldNameMapping = schemeSelectedFilter.stream().collect(
                    Collectors.toMap(item -> (String) item.get("number"), item -> (String) item.get("displayName"), (v1, v2) -> v1));

            // 前置判断：过滤条件在二次搜索列表存在
            HrApiResponse<SearchSceneBo> searchScene = ExtSearchService.querySearchScene(sceneId);
            // Reloads the scene's current secondary-filter list, so a scheme cannot be saved
            // against filters removed from the scene since the page loaded.
            List<SearchFilterBo> searchFilterList = searchScene.getData().getSearchFilterList();

            List<String> currFields = searchFilterList.stream().map(SearchFilterBo::getFieldAlias).collect(Collectors.toList());
            // Collects the display names of scheme fields whose number no longer appears among the
            // current filter aliases.
            List<String> deletedItemList = fieldNameMapping.keySet().stream()
                    .filter(fieldNumber -> !currFields.contains(fieldNumber))
                    .map(fieldNameMapping::get)
                    .collect(Collectors.toList());
            if (HRCollUtil.isNotEmpty(deletedItemList)) {
                StringBuilder strBuilder = new StringBuilder();
                // Wraps each name in the given brackets and adds the separator only while i is
                // below size minus one. For [A, B, C] the separator comes after A and after B
                // only, and a single name gets none.
                for (int i = 0; i < deletedItemList.size(); i++) {
                    strBuilder.append("\u201c\u3010").append(deletedItemList.get(i)).append("\u3011\u201d");
                    if (deletedItemList.size() > 1 && i < deletedItemList.size() - 1) {
                        strBuilder.append("\u3001");
                    }
                }
                saveTip = ResManager.loadKDString("{0}\u5728\u201c\u641c\u7d22\u573a\u666f-\u4e8c\u6b21\u8fc7\u6ee4\u6761\u4ef6\u201d\u4e2d\u5df2\u88ab\u5220\u9664\uff0c\u8bf7\u5237\u65b0\u4eba\u624d\u641c\u7d22\u9875\u9762\u5df2\u83b7\u53d6\u6700\u65b0\u641c\u7d22\u573a\u666f\u914d\u7f6e\u3002",
                        "TalentSearchPlugin_7", "tdc-tdcs-formplugin", strBuilder.toString());
                this.getView().showTipNotification(saveTip);
                return;
            }

            // 保存过滤方案
            long saveSchemeId = service.saveScheme(schemeId, sceneId, schemeName,
                    SerializationUtils.toJsonString(schemeSelectedFilter));
            // Set only after the service returns the saved id, so a throwing save is not logged as
            // a success.
            saved = true;
            // 提示：“保存成功。”
            this.getView().showSuccessNotification(saveTip);
            // Tells the result control to refresh its scheme dropdown. "verification" is true and
            // "schemeNameId" carries the saved id as a string.
            CustomControl resultCustomControl = getControl("tdcstalentsearchresult");
            data.put("eventName", "updateScheme");
            data.put("verification", true);
            data.put("schemeNameId", String.valueOf(saveSchemeId));
            List<Map<String, Object>> myFilterSchemes = SearchFilterSchemeQueryHelper
                    .getMyFilterSchemes(sceneId, RequestContext.get().getCurrUserId());
            data.put("schemeList", myFilterSchemes);
            // updateType "1" is sent when the save produced a new id (no id came in, or the
            // service returned a different one), and "3" when the same scheme was overwritten;
            // confirmCallBack uses "2" for deletion.
            if (Objects.isNull(schemeId) || schemeId != saveSchemeId) {
                data.put("updateType", "1");
            } else {
                data.put("updateType", "3");
            }

            // Picks the saved scheme from the refreshed list by comparing ids as strings; null is
            // sent when the list does not contain it.
            Map<String, Object> updateScheme = myFilterSchemes.stream()
                    .filter(item -> String.valueOf(saveSchemeId).equals(item.get("schemeNameId"))).findFirst()
                    .orElse(null);
            data.put("updateScheme", updateScheme);
            resultCustomControl.setData(data);
        } finally {
            if (saved) {
                BosLogService.recordLocalStringOpLogWithNoOp(this.getView(), eventName, new MultiLangEnumBridge("\u4fdd\u5b58",
                        "TalentSearchPlugin_14", "tdc-tdcs-formplugin"), new MultiLangEnumBridge("\u4fdd\u5b58\u6210\u529f\u3002",
                        "TalentSearchPlugin_10", "tdc-tdcs-formplugin"));
            }
        }
    }

    /**
     * @param eventParam 智能助手预览表格传入参数
     */
    private void showSearchAssociation(Map<String, Object> eventParam) {
        // Builds the parameters for the assistant preview. searchObjId goes through
        // String.valueOf, so a missing key becomes "null" and parseLong throws.
        long searchObjId = Long.parseLong(String.valueOf(eventParam.get("searchObjId")));
        String searchTargetType = String.valueOf(eventParam.get("searchTargetType"));
        String associationText = String.valueOf(eventParam.get("associationText"));
        List<Map<String, Object>> searchRangFieldList = (List<Map<String, Object>>) eventParam.get("searchRangFieldList");
        List<SearchRangFieldBo> searchRangFieldBoList = Lists.newLinkedList();
        // Each range entry needs "rangeNumber" and a "searchMode" string that SearchModeEnum.of
        // accepts; a missing or empty list gives an empty range list.
        if (HRCollUtil.isNotEmpty(searchRangFieldList)) {
            for (Map<String, Object> objectMap : searchRangFieldList) {
                SearchRangFieldBo searchRangFieldBo = new SearchRangFieldBo((String) objectMap.get("rangeNumber"),
                        SearchModeEnum.of((String) objectMap.get("searchMode")));
                searchRangFieldBoList.add(searchRangFieldBo);
            }
        }
        LabelValCompParam labelValCompParam = new LabelValCompParam();
        labelValCompParam.setSearchRangFieldList(searchRangFieldBoList);
        labelValCompParam.setSearchObjId(searchObjId);
        labelValCompParam.setInputText(associationText);
        labelValCompParam.setSearchTargetType(SearchTargetTypeEnum.of(searchTargetType));
        String searchControlKey = getSearchControlKey();
        CustomControl talentSearchHome = getView().getControl(searchControlKey);
        Map<String, Object> sendData = Maps.newHashMap();
        // The reply envelope always reports code 200 and success true; when the annotation call
        // fails, only the data list is left empty.
        sendData.put("code", 200);
        sendData.put("success", true);
        sendData.put("eventName", "event_search_association");
        sendData.put("eventStatus", "init");
        sendData.put("times", System.currentTimeMillis());
        HrApiResponse<List<LabelValCompResp>> searchAnnotation = ExtSearchService.searchAnnotation(labelValCompParam);
        List<Map<String, Object>> dataList = Lists.newArrayList();
        if (searchAnnotation.isSuccess()) {
            // An optional configured cap trims the list. For example, a cap of "5" with 8 results
            // keeps the first 5, and an empty setting keeps all. The setting must be numeric when
            // present.
            String associationDefaultSize = commCfgParamService.getAssociationDefaultSize();
            List<LabelValCompResp> searchAnnotationData = searchAnnotation.getData();
            if (HRStringUtils.isNotEmpty(associationDefaultSize) && searchAnnotationData.size() > Integer.parseInt(associationDefaultSize)) {
                searchAnnotationData = searchAnnotationData.subList(0, Integer.parseInt(associationDefaultSize));
            }
            searchAnnotationData.forEach(labelValCompResp -> {
                Map<String, Object> dataMap = Maps.newHashMap();
                dataMap.put("associationText", labelValCompResp.getDisplayName());
                // The label value key is sent as a string; the text, filter property and field
                // alias are sent as the service returns them.
                dataMap.put("associationId", String.valueOf(labelValCompResp.getLabelValKey()));
                dataMap.put("labelFilterProp", labelValCompResp.getLabelFilterProp());
                dataMap.put("fieldAlias", labelValCompResp.getFieldAlias());
                dataList.add(dataMap);
            });
        }
        sendData.put("data", dataList);
        talentSearchHome.setData(sendData);
    }

    /**
     * @param sceneId             场景id
     * @param searchEntityNumber 调用搜索的实体编码
     */

    private void showHisRecords(long sceneId, String searchEntityNumber) {
        // Sends the scene's search history to whichever search control is current, capped by the
        // configured history size in the same way as the association list; each record string
        // serves as both the display text and the id.
        String searchControlKey = getSearchControlKey();
        CustomControl talentSearchHome = getView().getControl(searchControlKey);
        Map<String, Object> sendData = Maps.newHashMap();
        sendData.put("code", 200);
        sendData.put("success", true);
        sendData.put("eventName", "event_showhisrecords");
        sendData.put("eventStatus", "init");
        sendData.put("times", System.currentTimeMillis());
        HrApiResponse<List<String>> hisRecords = ExtSearchService.getHisRecords(sceneId, searchEntityNumber);
        List<Map<String, Object>> dataList = Lists.newArrayList();
        if (hisRecords.isSuccess()) {
            List<String> hisRecordList = hisRecords.getData();
            String hisRecordDefaultSize = commCfgParamService.getHisRecordDefaultSize();
            if (HRStringUtils.isNotEmpty(hisRecordDefaultSize) && hisRecordList.size() > Integer.parseInt(hisRecordDefaultSize)) {
                hisRecordList = hisRecordList.subList(0, Integer.parseInt(hisRecordDefaultSize));
            }
            hisRecordList.forEach(value -> {
                Map<String, Object> dataMap = Maps.newHashMap();
                dataMap.put("hisRecordText", value);
                dataMap.put("hisRecordId", value);
                dataList.add(dataMap);
            });
        }
        sendData.put("data", dataList);
        talentSearchHome.setData(sendData);
    }

    /**
     * 根据搜索界面展示搜索首页或者搜索结果页
     *
     * @return 搜索控件标识
     */
    private String getSearchControlKey() {
        // Maps the cached page type to the client control key. "2" selects the result control, and
        // "1", a missing type or any other value selects the home control.
        String pageKey = getPageCache().get("searchPageType");
        String searchControlKey;
        if ("1".equals(pageKey)) {
            searchControlKey = "tdcsTalentSearchHome";
        } else if ("2".equals(pageKey)){
            searchControlKey = "tdcsTalentSearchResult";
        } else {
            searchControlKey = "tdcsTalentSearchHome";
        }
        return searchControlKey;
    }

    /**
     * Handles values returned by child forms, dispatching on the action id given to each
     * CloseCallBack.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        Object returnData = closedCallBackEvent.getReturnData();
        String actionId = closedCallBackEvent.getActionId();
        // A dialog closed without a return value only tells the result control which F7 field was
        // being edited, using the alias cached by showMoreForm, so the client can end that edit
        // with no selection.
        if (returnData == null) {
            if (actionId.equals("event_searchfilterf7")) {
                CustomControl controlSearchResult = getView().getControl("tdcstalentsearchresult");
                Map<String, Object> data = new HashMap<>();
                data.put("fieldAlias", this.getPageCache().get("filterFieldAlias"));
                data.put("eventKey", "searchfilterf7");
                controlSearchResult.setData(data);
            }
            return;
        }

        // Caches the chosen default category and key logic for beforeBindData, showSearchSetting
        // and showTalentSearchFlexPanel, then forwards the result to the current search control
        // and shows a tip.
        if (actionId.equals("tdcs_searchsetting")) {
            Map<String, Object> result = (Map<String, Object>) returnData;
            this.getPageCache().put("defCategory", (String) result.get("defCategory"));
            this.getPageCache().put("defSearchKeyLogic", (String) result.get("defSearchKeyLogic"));
            String searchControlKey = getSearchControlKey();
            CustomControl controlSearchResult = getView().getControl(searchControlKey);
            Map<String, Object> data = new HashMap<>();
            data.put("data", result);
            data.put("eventName", "search_setting");
            controlSearchResult.setData(data);
            this.getView().showSuccessNotification(ResManager.loadKDString("\u8bbe\u7f6e\u6210\u529f\u3002",
                    "TalentSearchPlugin_1", "tdc-tdcs-formplugin"));
        } else if (actionId.equals("event_searchfilterf7")) {
                // Converts the F7 selection into string ids for the result control, under the
                // field alias cached before the lookup opened.
                CustomControl controlSearchResult = getView().getControl("tdcstalentsearchresult");
                ListSelectedRowCollection list = (ListSelectedRowCollection) returnData;
                List<String> idList = list.stream().map((row) -> row.getPrimaryKeyValue().toString()).collect(Collectors.toList());
                Map<String, Object> data = new HashMap<>();
                data.put("data", idList);
                data.put("fieldAlias", this.getPageCache().get("filterFieldAlias"));
                data.put("eventKey", "searchfilterf7");
                // The entry key of the first row decides how all names are resolved: label-value
                // rows are looked up through the search service, and other rows use their own
                // names. Duplicate ids keep the first name.
                String entryEntityKey = list.get(0).getEntryEntityKey();
                Map<String, String> nameMap;
                if (HRStringUtils.isNotEmpty(entryEntityKey) && "entryentitylabelvalue".equals(entryEntityKey)) {
                    nameMap = ExtSearchService.getLabelValue(list.getPrimaryKeyValues());
                } else {
                    nameMap = list.stream().collect(Collectors.toMap(row -> row.getPrimaryKeyValue().toString(), ListSelectedRow::getName, (v1, v2) -> v1));
                }
                data.put("filterName", nameMap);
                controlSearchResult.setData(data);
        } else if (actionId.equals("event_attention")) {
            // The returned employees and the original attention arguments are handed back to the
            // service under the same action id.
            Map<String, Object> result = (Map<String, Object>) returnData;
            List<Long> employeeList = (List<Long>)result.get("employeeList");
            service.setSearchFowareData(getView(), actionId, (String) result.get("attentionEventArgs"), employeeList);
        }
    }
    /**
     * Opens the lookup list for a secondary filter. Label fields use a label-value lookup built
     * from searchObjId; all other fields open the real entity's list with the permission filter
     * attached.
     */
    private void showSearchF7(Map eventParam) {

        String searchEntityNumber = (String) eventParam.get("searchEntityNumber");
        String sceneId = (String) eventParam.get("sceneId");
        String searchObjId =(String) eventParam.get("searchObjId");
        if (StringUtils.isEmpty(searchEntityNumber)) {
            searchEntityNumber="tdcs_talentsearch";
        }
        String fieldAlias = (String) eventParam.get("fieldAlias");

        String realEntityNumber = (String) eventParam.get("realEntityNumber");
        List<String> idList = (List<String>) eventParam.get("idList");
        String filedType = (String) eventParam.get("filedType");
        // The label path returns early, so none of the permission filters or custom parameters
        // below are set for it.
        if (HRStringUtils.isNotEmpty(filedType) && filedType.equals(FilterFieldTypeEnum.LABEL.getValue())) {
            ListShowParameter showParameter = SearchServiceHelper.getLabelValueF7ShowForm(fieldAlias, Long.valueOf(searchObjId));
            showMoreForm(fieldAlias, showParameter, idList);
            return;
        }
        ListShowParameter showParameter = ShowFormHelper.createShowListForm(
                realEntityNumber, true, 0, true);

        // The permission filter is applied only when the response carries data; otherwise the list
        // opens without a preset filter.
        HrApiResponse<QFilter> filter=service.getPermQFilters(Long.valueOf(sceneId),fieldAlias,searchEntityNumber,service.getAppNumber());
        ListFilterParameter listFilterParameter =  showParameter.getListFilterParameter();
        if(filter.getData()!=null)
        {
            listFilterParameter.setFilter(filter.getData());
            logger.info("realEntityNumber:{},getPermQFilters:{}",realEntityNumber,filter.getData());
        }
        // These custom parameters are written to this form's own show parameter and then cached.
        // The parent-F7 property is chosen by substring match on the field alias; position fields
        // map to the position's admin org, and any other field removes a previous value so it does
        // not carry over.
        getView().getFormShowParameter().setCustomParam("customHREntityNumber","tdcs_talentsearch");
        if(fieldAlias.contains("hrpi_empposorgrel.adminorg"))
        {
            getView().getFormShowParameter().setCustomParam("custom_parent_f7_prop","hrpi_empposorgrel.adminorg");
        }else if(fieldAlias.contains("hrpi_empposorgrel.company"))
        {
            getView().getFormShowParameter().setCustomParam("custom_parent_f7_prop","hrpi_empposorgrel.company");
        }else if(fieldAlias.contains("hrpi_empposorgrel.position"))
        {
            getView().getFormShowParameter().setCustomParam("custom_parent_f7_prop","hrpi_empposorgrel.position.adminorg");
        }else
        {
            getView().getFormShowParameter().getCustomParams().remove("custom_parent_f7_prop");
        }
        getView().getFormShowParameter().setCustomParam("customHRPermItemId", "47150e89000000ac");
        // Caching the form show parameter keeps the custom parameters set above for later server
        // calls on this page.
        getView().cacheFormShowParameter();
        showMoreForm(fieldAlias, showParameter, idList);
    }

    /**
     * Preselects the previously chosen ids, links the close callback to "event_searchfilterf7" and
     * caches the field alias, which closedCallBack reads to label the returned selection.
     */
    private void showMoreForm(String fieldAlias, ListShowParameter showParameter, List<String> idList) {
        if (!CollectionUtils.isEmpty(idList)) {
            showParameter.setSelectedRows(idList.toArray());
        }

        showParameter.setCloseCallBack(new CloseCallBack(this, "event_searchfilterf7"));
        this.getPageCache().put("filterFieldAlias", fieldAlias);
        this.getView().showForm(showParameter);
    }

    /**
     * Opens the search home form in a new main tab in view mode and then closes the current form.
     */
    @Deprecated
    private void showTalentSearchForm(IFormView view) {
        // 显示添加页面
        FormShowParameter showParameter = new FormShowParameter();
        // 页面标识 查询
        showParameter.setFormId("tdcs_talentsearchhome");
        // 页面打开的状态：新增、查看、修改
        showParameter.setStatus(OperationStatus.VIEW);
        // 将页面标识为主页面，那么将页面作为一个 tab 页签打开
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(showParameter);
        this.getView().close();
    }

    private void refresh(IFormView view) {
        view.updateView();
    }

    /**
     * Opens the talent detail tab for one employee after recording a view-detail tracking event.
     * Configured options "1" (talent file) and "2" (portrait) are each removed when the permission
     * check or portrait lookup fails, and the tab opens only if at least one option is left.
     */
    private void showTalentDetailView(IFormView view, Long employeeId) {
        // 埋点 人才详情
        SearchBuryPointService.viewDetail(employeeId, view);
        // 打开员工信息表单
        Boolean hasTalentFilePermission = Boolean.FALSE;
        HRMServiceResult result = null;
        logger.info("showTalentDetailView empId ={} start",employeeId);
        List<String> configParam = commCfgParamService.getTalentDetailViewConfigParam();
        // When the config list is null or empty, the method does nothing after tracking: no tab
        // and no message.
        if (configParam != null && configParam.size() > 0) {
            logger.info("showTalentDetailView empId ={} configParm={}",employeeId, JSON.toJSONString(configParam));
            // 有效 允许查看人才档案
            if (configParam.contains("1")) {
                // 判断是否可以打开人才档案
                hasTalentFilePermission = service.hasOpenTalentFilePerm(employeeId);
                logger.info("showTalentDetailView empId ={} hasOpenTalentFilePerm={}",employeeId,hasTalentFilePermission);
                if (!hasTalentFilePermission) {
                    configParam.remove("1");
                }
            }
            // 有效 从人才档案查看人才画像
            if (configParam.contains("2")) {
                result = service.getTalentPortraitForm(employeeId);
                logger.info("showTalentDetailView empId ={} result msg={}",employeeId,result.getMessage());
                if (!result.isSuccess()) {
                    configParam.remove("2");
                }
            }
            // Blocks with the portrait service's message only when file permission is missing and
            // the portrait check ran and failed. Example: config ["1"] without permission leaves
            // result null, so no message is shown, and the list, now empty, opens nothing.
            Boolean flag = !hasTalentFilePermission && result != null && !result.isSuccess();
            if (flag) {
                // 两个都没有权限打开
                if (result != null) {
                    getView().showErrorNotification(result.getMessage());
                }
                return;
            }
            if (configParam != null && configParam.size() > 0) {
                String name = service.getEmployeeNameById(employeeId);
                FormShowParameter showParameter = new FormShowParameter();
                Map<String, Object> param = new HashMap<>();
                param.put("talentDetailView_employeeId", employeeId);
                // The remaining options go to the detail form as a JSON array string, for example
                // ["1","2"] or ["2"].
                param.put("talentDetailView_views", JSON.toJSONString(configParam));
                showParameter.setCustomParams(param);
                if (StringUtils.isNotEmpty(name)) {
                    String caption = FormMetadataCache.getFormConfig("tdcs_talentdetailview").getCaption().getLocaleValue() + "-" + name;
                    showParameter.setCaption(caption);
                }
                showParameter.setFormId("tdcs_talentdetailview");
                // The page id is the current page id, a pipe, and the employee id, so every
                // request for the same employee from this page uses the same page id.
                String pageId = getView().getPageId() + "|" + employeeId;
                showParameter.setPageId(pageId);
                showParameter.setStatus(OperationStatus.VIEW);
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                view.showForm(showParameter);
            }
        }

    }

    /**
     * Parses each id with Long.valueOf; a null element or non-numeric id makes the whole
     * conversion throw.
     */
    private List<Long> convertLong(List<String> employeeList) {
        return employeeList.stream().map(item -> Long.valueOf(item)).collect(Collectors.toList());
    }

    /**
     * 切换至我的关注结果页
     *
     * @param view 当前视图
     */
    private void showMyAttentionForm(IFormView view) {
        // Setting "showtype" makes getShowType return "myattention" and the type "2". The
        // homeToMyAttention marker forces primaryKey "1" and an empty search input in
        // showTalentSearchFlexPanel.
        this.getPageCache().put("showtype", "0");
        Map eventParam = new HashMap<>(16);
        eventParam.put("homeToMyAttention", "true");
        showTalentSearchFlexPanel(this.getView(), eventParam);
    }

    /**
     * Loads the talent-search scene and pushes it to the result control with the search state from
     * eventParam. A null eventParam sends a blank search over all talents, and a non-"200" code
     * hands the raw response to the control without switching panels.
     */
    private void showTalentSearchFlexPanel(IFormView view, Map eventParam) {
        CustomControl controlSearchResult = getView().getControl("tdcstalentsearchresult");
        Map<String, Object> data = service.querySearchScene("tdcs_talentsearch", service.getAppNumber());
        if (!data.get("code").equals("200")) {
            controlSearchResult.setData(data);
            return;
        }
        // Switching happens only after a successful scene load, so a failed load leaves the page
        // type and panels unchanged.
        getPageCache().put("searchPageType", "2");
        getView().setVisible(false, FLEXPANELHOME);
        getView().setVisible(true, FLEXPANELSEARCH);
        // The scene is cached as JSON here and cached again further down, after a scene version
        // from the event may have been applied.
        getView().getPageCache().put("searchSceneBo", SerializationUtils.toJsonString(data.get("data")));
        SearchSceneVo dataData = (SearchSceneVo) data.get("data");
        String defCategory = getPageCache().get("defCategory");
        if (HRStringUtils.isNotEmpty(defCategory)) {
            dataData.setDefCategory(defCategory);
            dataData.setDefSearchKeyLogic(getPageCache().get("defSearchKeyLogic"));
        }
        List<Map<String, Object>> myFilterSchemes = SearchFilterSchemeQueryHelper
                .getMyFilterSchemes(Long.parseLong(dataData.getSceneId()), RequestContext.get().getCurrUserId());
        dataData.setSchemeList(myFilterSchemes);

        String primaryKey = view.getPageCache().get("primaryKey");
        if (HRStringUtils.isEmpty(primaryKey)) {
            primaryKey = "1";
        }
        data.put("primaryKey", primaryKey);
        // Null event parameters give the default state: empty input and ranges, the "all" tab and
        // type "2".
        if (Objects.isNull(eventParam)) {
            data.put("inputName", "");
            data.put("searchTargetType", "");
            data.put("searchRangFieldList", new ArrayList<>());
            data.put("showTap", "all");
            data.put("type", "2");
            // 页面数据
            IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
            proxy.setEntryProperty("tdcstalentsearchresult", "data", data);

            return;
        }
        String homeToMyAttention = (String) eventParam.get("homeToMyAttention");

        // Coming from the attention entry, the event's "value" is ignored and the input stays
        // empty; otherwise "value" becomes the input text.
        if (HRStringUtils.isNotEmpty(homeToMyAttention)) {
            // 关注框切换至二斜页面
            data.put("primaryKey", "1");
            data.put("inputName", "");
        } else {
            String valueName = (String) eventParam.get("value");
            data.put("inputName", valueName);
        }
        String sceneVersion = (String) eventParam.get("sceneVersion");
        if (HRStringUtils.isNotEmpty(sceneVersion)) {
            dataData.setSceneVersion(sceneVersion);
        }
        // The cached show type and the event's "type" together pick the tab in getShowType.
        String showtype = this.getPageCache().get("showtype");
        String type = (String) eventParam.get("type");
        getView().getPageCache().put("searchSceneBo", SerializationUtils.toJsonString(dataData));
        String searchTargetType = (String) eventParam.get("searchTargetType");
        List<SearchRangeFiledVo> searchRangFieldList = (List<SearchRangeFiledVo>) eventParam.get("searchRangFieldList");
        // This check compares against the success code from EnumResponseCode, while the earlier
        // guard compared with the literal "200"; when it fails, the error message is thrown as a
        // business exception.
        if (EnumResponseCode.SUCCESS.getCode().equals(data.get("code"))) {
            String hisRecordText = (String) eventParam.get("hisRecordText");
            // History and association details are copied only when their text is non-empty, so the
            // client gets them only for searches started from a history entry or an association.
            if (HRStringUtils.isNotEmpty(hisRecordText)) {
                data.put("hisRecordId", eventParam.get("hisRecordId"));
                data.put("hisRecordText", hisRecordText);
            }
            String associationText = (String) eventParam.get("associationText");
            if (HRStringUtils.isNotEmpty(associationText)) {
                data.put("associationId", eventParam.get("associationId"));
                data.put("associationText", associationText);
                data.put("fieldAlias", eventParam.get("fieldAlias"));
                data.put("labelFilterProp", eventParam.get("labelFilterProp"));
            }
            data.put("searchTargetType", searchTargetType);
            data.put("searchRangFieldList", searchRangFieldList);
            data.put("showTap", this.getShowType(showtype, type));
            // type is "1" when no show type is cached and "2" when one is, for example "0" from
            // showMyAttentionForm.
            data.put("type", HRStringUtils.isEmpty(showtype) ? "1" : "2");
            // 页面数据
            IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
            String isOnlyForwardResult = getPageCache().get("isOnlyForwardResult");

            // One-shot flag set by the advanced-search label click; it is removed here, so only
            // the first result render after that click runs the count search.
            if (HRStringUtils.isNotEmpty(isOnlyForwardResult)) {
                // 从搜索首页高级搜索label转发至结果页
                data.put("isOnlyForwardResult", true);
                getPageCache().remove("isOnlyForwardResult");
                SearchPage<SmartSearchResp> searchPage = new SearchPage<>();
                Long sceneId = Long.parseLong(dataData.getSceneId());
                Long searchObjId = Long.parseLong(dataData.getSearchObjId());
                // Phrase search is used only when the cached or scene default category equals the
                // phrase value; any other value, including null, selects word segmentation. Key
                // logic is always OR and the search content is empty.
                SearchCategoryEnum category = SearchCategoryEnum.PHRASE_SEARCH.getValue().equals(dataData.getDefCategory())?
                        SearchCategoryEnum.PHRASE_SEARCH : SearchCategoryEnum.WORD_SEG_SEARCH;
                SearchParam searchParam = new SearchParam(sceneId
                        , searchObjId
                        , category
                        , SearchKeyLogicEnum.OR);
                searchParam.setPermCtlDymNum("tdcs_talentsearch");
                searchParam.setPermCtlAppNum(service.getAppNumber());
                searchParam.setSearchContent("");
                searchPage.setSearchParam(searchParam);
                // The user filters come from the service. When none are returned, no search runs
                // and the attention count stays 0.
                QFilter[] qFilters = service.setUserQfilter(searchPage.getqFilters());
                long attentionNumber = 0;
                if (HRArrayUtils.isNotEmpty(qFilters)) {
                    searchPage.setqFilters(qFilters);
                    HrApiResponse<SmartSearchResp> myAttentionResponse = ExtSearchService.search(searchPage.getSearchParam(), searchPage.getSearchField(), searchPage.getqFilters(),
                            "<span class='highLight' style='color: red'>", "</span>", searchPage.getStart().intValue(),
                            searchPage.getPagerows().intValue());
                    // Only the total hit count is kept; the paging values are the SearchPage
                    // defaults, and the highlight markup does not affect the count.
                    attentionNumber = myAttentionResponse.getData().getTotalHits();
                }
                data.put("attentionnumber", attentionNumber);
            } else {
                data.put("isOnlyForwardResult", false);
            }
            proxy.setEntryProperty("tdcstalentsearchresult", "data", data);
        } else {
            throw new KDBizException((String) data.get("errorMessage"));
        }

    }

    /**
     * 打开场景搜索设置页面
     *
     * @param eventParam 搜索设置传入参数
     */
    private void showSearchSetting(Map eventParam) {
        // Values cached from a previous settings dialog take precedence over the event's defaults;
        // both are replaced together, so the category and key logic stay paired.
        String defCategory = (String) eventParam.get("defCategory");
        String defSearchKeyLogic = (String) eventParam.get("defSearchKeyLogic");
        if (HRStringUtils.isNotEmpty(getPageCache().get("defCategory"))) {
            defCategory = getPageCache().get("defCategory");
            defSearchKeyLogic = getPageCache().get("defSearchKeyLogic");
        }
        FormShowParameter showParameter = new FormShowParameter();
        //页面标识
        showParameter.setFormId("tdcs_searchsetting");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("defCategory", defCategory);
        showParameter.setCustomParam("defSearchKeyLogic", defSearchKeyLogic);
        showParameter.setCloseCallBack(new CloseCallBack(this, "tdcs_searchsetting"));
        this.getView().showForm(showParameter);
    }

    /**
     * Returns "myattention" when a show type is cached or when type is "2", otherwise "all". When
     * showtype is empty, type must be non-null, because it is dereferenced then.
     */
    private String getShowType(String showtype, String type) {
        if (HRStringUtils.isNotEmpty(showtype) || type.equals("2")) {
            // 我的关注
            return "myattention";
        }
        // 全部人才
        return "all";
    }

    /**
     * Fills the attention block from the statistics map. "dim" strings and "label" maps become
     * runtime labels appended to the existing containers, whose metadata is then updated; "total"
     * sets the count text and the panel's visibility.
     */
    private void initMyAttentionPanel(Map<String, Object> statisticData) {

        List<String> dimList = (List<String>) statisticData.get("dim");
        FlexPanelAp flexPanelAp = createDimLabelFlexPanelAp(dimList);
        if (flexPanelAp != null) {
            Container container = getView().getControl(FLEXPANELLABEL);
            // The runtime items are added to the container before its metadata is replaced, so the
            // server-side control and the client both gain the new labels.
            container.getItems().addAll(((Container) flexPanelAp.buildRuntimeControl()).getItems());
            this.getView().updateControlMetadata(FLEXPANELLABEL, flexPanelAp.createControl());
        }

        List<Map<String, Object>> labelList = (List<Map<String, Object>>) statisticData.get("label");
        FlexPanelAp highFrequentFlexPanelAp = createLabelFlexPanelAp(labelList);
        if (highFrequentFlexPanelAp != null) {
            Container highFrequentContainer = getView().getControl(FLEXPANELHIGHFREGUENT);
            highFrequentContainer.getItems().addAll(((Container) highFrequentFlexPanelAp.buildRuntimeControl()).getItems());
            this.getView().updateControlMetadata(FLEXPANELHIGHFREGUENT, highFrequentFlexPanelAp.createControl());
        }

        Label num = getControl(ATTENTIONNUMBER);
        // "total" must be a Long, or the cast fails. A null total is still formatted into the
        // text, but the panel stays hidden; the panel shows only for a total above zero.
        Long total = (Long) statisticData.get("total");
        num.setText(ResManager.loadKDString("%s\u4eba", "TalentSearchHome_2",
                "tdc-tdcs-formplugin", total));

        Boolean visibleFlag = total != null && total > 0;
        logger.info("visibleFlag->{}", visibleFlag);
        this.getView().setVisible(visibleFlag, FLEXPANELMYATTENTION);
    }

    /**
     * Returns null for a null or empty list, and the caller then skips the container; each label
     * gets a freshly generated id as its key.
     */
    public FlexPanelAp createDimLabelFlexPanelAp(List<String> dimList) {
        if (dimList != null && dimList.size() > 0) {
            FlexPanelAp labelPanelAp = new FlexPanelAp();
            labelPanelAp.setKey(FLEXPANELLABEL);
            for (String name : dimList) {
                LabelAp label = createDimLabel(ID.genStringId(), name);
                labelPanelAp.getItems().add(label);
            }
            return labelPanelAp;
        }
        return null;
    }

    /**
     * Builds a non-clickable grey label that wraps its text; the name is shown inside double
     * quotes, so "Java" displays as "\"Java\"".
     */
    public LabelAp createDimLabel(String key, String name) {
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(key);
        LocaleString localeString = new LocaleString("\"" + name + "\"");
        labelAp.setName(localeString);
        labelAp.setForeColor("#666666");
        labelAp.setFontSize(12);

        Style style = new Style();
        Margin margin = new Margin();
        margin.setTop("8px");
        margin.setLeft("0px");
        margin.setRight("20px");
        style.setMargin(margin);
        labelAp.setStyle(style);
        labelAp.setAutoTextWrap(true);
        labelAp.setClickable(false);
        return labelAp;
    }

    /**
     * Returns null for a null or empty list. Otherwise the panel starts with a title label
     * followed by one chip per row, using each row's "description" as its text.
     */
    public FlexPanelAp createLabelFlexPanelAp(List<Map<String, Object>> list) {
        if (list != null && list.size() > 0) {
            FlexPanelAp labelPanelAp = new FlexPanelAp();
            labelPanelAp.setKey(ID.genStringId());
            String title = ResManager.loadKDString("\u9ad8\u9891\u6807\u7b7e",
                    "TalentSearchHome_1", "tdc-tdcs-formplugin");
            title = title + "\uff1a";
            LabelAp highFrequentLabel = createLabelTitle(ID.genStringId(), title);
            labelPanelAp.getItems().add(highFrequentLabel);
            for (Map<String, Object> row : list) {
                String name = (String) row.get("description");
                LabelAp label = createLabel(ID.genStringId(), name);
                labelPanelAp.getItems().add(label);
            }
            return labelPanelAp;
        }
        return null;
    }

    /**
     * Builds the non-clickable grey title that precedes the high-frequency chips.
     */
    public LabelAp createLabelTitle(String key, String name) {
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(key);
        LocaleString localeString = new LocaleString(name);
        labelAp.setName(localeString);
        labelAp.setForeColor("#999999");
        labelAp.setFontSize(14);

        Style style = new Style();
        Margin margin = new Margin();
        margin.setTop("8px");
        margin.setRight("8px");
        style.setMargin(margin);
        labelAp.setStyle(style);
        labelAp.setClickable(false);
        return labelAp;
    }

    /**
     * Builds one non-clickable chip with a tinted background and padding; only key and text vary
     * between chips.
     */
    public LabelAp createLabel(String key, String name) {
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(key);
        LocaleString localeString = new LocaleString(name);
        labelAp.setName(localeString);
        labelAp.setForeColor("#666666");
        labelAp.setBackColor("rgba(102,102,102,0.08)");
        labelAp.setFontSize(12);

        Style style = new Style();
        Margin margin = new Margin();
        margin.setTop("8px");
        margin.setRight("8px");
        style.setMargin(margin);

        Padding padding = new Padding();
        padding.setLeft("8px");
        padding.setRight("8px");
        padding.setTop("2px");
        padding.setBottom("2px");
        style.setPadding(padding);

        labelAp.setStyle(style);
        labelAp.setClickable(false);
        return labelAp;
    }

    /**
     * Opens the suggestion bill in add-new mode as a modal dialog.
     */
    private void showMySuggest(IFormView view) {
        // 显示添加页面
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId("tdcs_mysuggest");
        showParameter.setStatus(OperationStatus.ADDNEW);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(showParameter);
    }

    /**
     * Finishes the two-step scheme deletion. The cached arguments are removed whatever button was
     * pressed, so a cancelled dialog leaves nothing behind, and deletion runs only on the Yes
     * result.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        String callBackId = evt.getCallBackId();
        if ("deleteScheme".equals(callBackId)) {
            String deleteSchemeData = this.getPageCache().get("deleteSchemeData");
            this.getPageCache().remove("deleteSchemeData");
            if (evt.getResult().getValue() == MessageBoxResult.Yes.getValue()) {
                // 方案删除逻辑
                Map<String, Object> eventParam = SerializationUtils.fromJsonString(deleteSchemeData,
                        Map.class);
                // Both ids come from the JSON cached in afterDoOperation and must be numeric
                // strings.
                long schemeNameId = Long.parseLong((String) eventParam.get("schemeNameId"));
                service.deleteFilterScheme(schemeNameId);
                // 提示：删除成功。
                String deleteSuccessTip = ResManager
                        .loadKDString("\u5220\u9664\u6210\u529f\u3002",
                                "TalentSearchPlugin_8",
                                "tdc-tdcs-formplugin");
                this.getView().showSuccessNotification(deleteSuccessTip);
                BosLogService.recordLocalStringOpLogWithNoOp(this.getView(), callBackId,
                        new MultiLangEnumBridge("\u5220\u9664", "TalentSearchPlugin_13", "tdc-tdcs-formplugin"),
                        new MultiLangEnumBridge("\u5220\u9664\u6210\u529f\u3002", "TalentSearchPlugin_8", "tdc-tdcs-formplugin"));
                // The scheme list is reloaded after deletion, so the client gets the list without
                // the deleted scheme.
                long sceneId = Long.parseLong((String) eventParam.get("sceneId"));
                List<Map<String, Object>> myFilterSchemes = SearchFilterSchemeQueryHelper
                        .getMyFilterSchemes(sceneId, RequestContext.get().getCurrUserId());

                // 删除成功后，刷新过滤器方案下拉项。主要包含：过滤方案标签增加、过滤方案标签删除、过滤换一批。
                Map<String, Object> data = new HashMap<>();
                data.put("eventName", "updateScheme");
                data.put("verification", true);
                data.put("schemeNameId", String.valueOf(schemeNameId));
                // updateType "2" marks a deletion; saveScheme sends "1" for a new scheme and "3"
                // for an overwrite.
                data.put("updateType", "2");
                data.put("schemeList", myFilterSchemes);

                CustomControl resultCustomControl = getControl("tdcstalentsearchresult");
                resultCustomControl.setData(data);
            }
        }
    }
}
