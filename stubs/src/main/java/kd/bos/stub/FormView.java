// Stand-in for the form platform: the form engine and a running form. It reads forms/<formId>.json,
// creates the plugins and fires their lifecycle, and records what a person would see.
package kd.bos.stub;

import com.alibaba.fastjson.JSONObject;
import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.id.ID;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * Runs a form's whole life inside plain method calls in this JVM. Opening fires the plugins'
 * lifecycle at once, showForm opens child forms before it returns, and close calls the parent's
 * closed callback directly, where the platform spreads these steps over requests from the client.
 * Public fields record notifications, confirms, shown forms and other output for tests to read.
 */
public class FormView implements IFormView, IClientViewProxy {
    private static final Map<String, Supplier<Control>> CONTROL_TYPES = new HashMap<>();

    static {
        CONTROL_TYPES.put("Label", Label::new);
        CONTROL_TYPES.put("Vector", Vector::new);
        CONTROL_TYPES.put("CustomControl", CustomControl::new);
        CONTROL_TYPES.put("Container", Container::new);
        CONTROL_TYPES.put("date", DateEdit::new);
        CONTROL_TYPES.put("decimal", DecimalEdit::new);
        CONTROL_TYPES.put("basedata", BasedataEdit::new);
        CONTROL_TYPES.put("mulbasedata", BasedataEdit::new);
    }

    // What a person would see. Keys of controls are case-insensitive; notifications read "tip: ..",
    // "success: .." or "error: ..".
    public final Map<String, Boolean> visible = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final List<String> notifications = new ArrayList<>();
    public final List<String> confirms = new ArrayList<>();
    public final Map<String, Map<String, Object>> controlMetadata = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, List<Object>> entryProperties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<FormView> children = new ArrayList<>();
    public final List<String> operations = new ArrayList<>();
    public final List<String> updatedViews = new ArrayList<>();
    public final List<IFormView> formActionsSent = new ArrayList<>();
    public final Map<String, String> pageCache = new HashMap<>();
    public final Map<String, Control> controls = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public Object returnData;
    public boolean closed;
    public boolean askedUnsavedChanges;
    public boolean loading;
    public boolean formShowParameterCached;
    public OperationStatus status;
    // A list form's rows, in the order its plugins set, its columns and the rows a person chose.
    public List<DynamicObject> rows = new ArrayList<>();
    public final List<ListColumn> columns = new ArrayList<>();
    public final List<Object> selection = new ArrayList<>();
    public Object focusRowPkId;

    private final FormShowParameter parameter;
    private final FormView parent;
    private final JSONObject meta;
    private final String entity;
    private final String pageId = ID.genStringId();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, String> fieldTypes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> entryOf = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, List<String>> failing = new HashMap<>();
    private final Model model = new Model();
    private String orderBy;
    private ConfirmCallBackListener pendingConfirm;

    private FormView(FormShowParameter parameter, FormView parent, JSONObject meta) {
        this.parameter = parameter;
        this.parent = parent;
        this.meta = meta;
        this.status = parameter.getStatus();
        this.entity = meta.getString("entity") != null ? meta.getString("entity") : parameter.getFormId();
        JSONObject fields = meta.getJSONObject("fields");
        if (fields != null) {
            fields.forEach((k, v) -> fieldTypes.put(k, (String) v));
        }
        JSONObject entries = meta.getJSONObject("entries");
        if (entries != null) {
            entries.forEach((entry, entryFields) -> ((JSONObject) entryFields).forEach((k, v) -> {
                fieldTypes.put(k, (String) v);
                entryOf.put(k, entry);
            }));
        }
        fieldTypes.forEach((k, v) -> control(k, v.split(" ")[0]));
        JSONObject types = meta.getJSONObject("controls");
        if (types != null) {
            types.forEach((k, v) -> control(k, (String) v));
        }
        JSONObject operations = meta.getJSONObject("operations");
        if (operations != null) {
            operations.forEach((k, v) -> failing.put(k, ((List<?>) v).stream().map(String::valueOf).collect(Collectors.toList())));
        }
        if (meta.getJSONArray("columns") != null) {
            meta.getJSONArray("columns").forEach(c -> columns.add(new ListColumn((String) c)));
        }
    }

    /** The metadata of a form, or null when it has none. */
    public static JSONObject metadata(String formId) {
        URL url = FormView.class.getResource("/forms/" + formId + ".json");
        try {
            return url == null ? null : JSONObject.parseObject(Resources.toString(url, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a form as the platform would, with no parent form. */
    public static FormView open(FormShowParameter parameter) {
        return open(parameter, null);
    }

    private static FormView open(FormShowParameter parameter, FormView parent) {
        JSONObject meta = metadata(parameter.getFormId());
        if (meta == null && parent != null && !(parameter instanceof ListShowParameter)) {
            return null;
        }
        FormView view = new FormView(parameter, parent, meta == null ? new JSONObject() : meta);
        view.start();
        return view;
    }

    private void start() {
        List<Object> types = meta.getJSONArray("plugins") == null ? Collections.emptyList() : meta.getJSONArray("plugins");
        for (Object type : types) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName((String) type).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        fire(p -> p.preOpenForm(new PreOpenFormEventArgs(this)));
        fire(p -> p.registerListener(new EventObject(this)));
        if (isList()) {
            SetFilterEvent filterEvent = new SetFilterEvent(this);
            fireList(p -> p.setFilter(filterEvent));
            orderBy = filterEvent.getOrderBy();
            BeforeCreateListColumnsArgs columnsArgs = new BeforeCreateListColumnsArgs(this, columns);
            fireList(p -> p.beforeCreateListColumns(columnsArgs));
            loadRows();
        }
        List<DynamicObject> stored = parameter.getPkId() == null ? Collections.emptyList()
                : Store.find(entity, new QFilter("id", "=", parameter.getPkId()));
        model.data = stored.isEmpty() ? new DynamicObject(entity) : stored.get(0);
        if (stored.isEmpty()) {
            fire(p -> p.afterCreateNewData(new EventObject(this)));
        }
        model.setDataChanged(false);
        bind();
    }

    private boolean isList() {
        return parameter instanceof ListShowParameter || meta.getBooleanValue("list");
    }

    private void bind() {
        fire(p -> p.beforeBindData(new EventObject(this)));
        fire(p -> p.afterBindData(new EventObject(this)));
    }

    private void fire(Consumer<AbstractFormPlugin> hook) {
        new ArrayList<>(plugins).forEach(hook);
    }

    private void fireList(Consumer<HRDataBaseList> hook) {
        plugins.stream().filter(p -> p instanceof HRDataBaseList).map(p -> (HRDataBaseList) p).forEach(hook);
    }

    private Control control(String key, String type) {
        Control control = CONTROL_TYPES.getOrDefault(type, Control::new).get();
        control.setKey(key);
        controls.put(key, control);
        return control;
    }

    private void loadRows() {
        List<QFilter> filters = new ArrayList<>();
        if (parameter instanceof ListShowParameter) {
            filters.add(((ListShowParameter) parameter).getListFilterParameter().getFilter());
            filters.addAll(((ListShowParameter) parameter).getListFilterParameter().getQFilters());
        }
        // Every matching record is read at once and sorted in memory, with no paging as a platform
        // list has; only the filters carried by the list show parameter are applied.
        rows = Store.find(entity, filters.toArray(new QFilter[0]));
        Comparator<DynamicObject> order = (a, b) -> 0;
        for (String part : orderBy == null ? new String[0] : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> one = Comparator.comparing(r -> sortValue(r, words[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            order = order.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? one.reversed() : one);
        }
        rows.sort(order);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable sortValue(DynamicObject row, String field) {
        Object value = row.get(field);
        return (Comparable) (value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
    }

    // ---- what a person does ----

    public void click(String key) {
        getControl(key).click();
    }

    /** A person changes a field, as the model's setValue. */
    public void setValue(String key, Object value) {
        model.setValue(key, value);
    }

    public void customEvent(String eventName, String eventArgs) {
        fire(p -> p.customEvent(new CustomEventArgs(this, eventName, eventArgs)));
    }

    /** Opens a base data field's F7 list, after its listeners added their filters; returns that list. */
    public FormView f7(String fieldKey) {
        BasedataEdit edit = getControl(fieldKey);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, fieldKey::toLowerCase);
        edit.f7Listeners.forEach(l -> l.beforeF7Select(event));
        ListShowParameter list = ShowFormHelper.createShowListForm(fieldTypes.get(fieldKey).split(" ")[1], true, 0, true);
        list.getListFilterParameter().getQFilters().addAll(event.getCustomQFilters());
        showForm(list);
        return children.get(children.size() - 1);
    }

    /** Answers the confirm box on show. */
    public void answer(MessageBoxResult result) {
        ConfirmCallBackListener listener = pendingConfirm;
        pendingConfirm = null;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(this, listener.getCallBackId(), result));
    }

    /** Marks an operation of this form as failing with these messages. */
    public void failOperation(String operateKey, String... messages) {
        failing.put(operateKey, Arrays.asList(messages));
    }

    /** Chooses list rows by primary key. */
    public void select(Object... primaryKeys) {
        selection.clear();
        selection.addAll(Arrays.asList(primaryKeys));
        focusRowPkId = primaryKeys.length == 0 ? null : primaryKeys[0];
    }

    public ListSelectedRowCollection getSelectedRows() {
        ListSelectedRowCollection selected = new ListSelectedRowCollection();
        for (Object pk : selection) {
            String name = rows.stream().filter(r -> String.valueOf(pk).equals(String.valueOf(r.getPkValue())))
                    .map(r -> r.getString("name")).filter(Objects::nonNull).findFirst().orElse(null);
            selected.add(new ListSelectedRow(pk, name, (String) parameter.getCustomParam("entry")));
        }
        return selected;
    }

    /** Clicks a list cell: a hyperlink column opens that record unless a plugin cancels. */
    public void clickHyperLink(String fieldKey, Object primaryKey) {
        if (columns.stream().noneMatch(c -> c.isHyperlink() && c.getListFieldKey().equalsIgnoreCase(fieldKey))) {
            return;
        }
        focusRowPkId = primaryKey;
        HyperLinkClickArgs args = new HyperLinkClickArgs(this);
        fireList(p -> p.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            BillShowParameter bill = new BillShowParameter();
            bill.setFormId(entity);
            bill.setPkId(primaryKey);
            bill.setStatus(OperationStatus.EDIT);
            showForm(bill);
        }
    }

    // ---- IFormView ----

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        return (T) (control != null ? control : control(key, "Control"));
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public void cacheFormShowParameter() {
        formShowParameterCached = true;
    }

    /**
     * Each call wraps the pageCache field of this object, so cached values last only as long as
     * this FormView, not in a page cache the platform keeps per page id across requests.
     */
    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            @Override
            public void remove(String key) {
                pageCache.remove(key);
            }
        };
    }

    @Override
    public <T> T getService(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    /** beforeDoOperation (cancel fails it), the platform's part ("save" stores the data), afterDoOperation. */
    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        FormOperate operate = new FormOperate(operateKey, option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(p -> p.beforeDoOperation(before));
        operations.add(operateKey);
        if (before.isCancel()) {
            return new OperationResult(false, Collections.emptyList());
        }
        List<String> failures = failing.get(operateKey);
        if (failures == null && "save".equals(operateKey)) {
            Store.save(entity, model.data);
            model.setDataChanged(false);
        } else if (failures == null && "refresh".equals(operateKey) && isList()) {
            loadRows();
        }
        OperationResult result = new OperationResult(failures == null, failures == null ? Collections.emptyList() : failures);
        fire(p -> p.afterDoOperation(new AfterDoOperationEventArgs(operate, result)));
        return result;
    }

    /** Records the form; one with metadata, or a list, opens as this form's child. */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        FormView child = open(parameter, this);
        if (child != null) {
            children.add(child);
        }
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(message);
        pendingConfirm = listener;
    }

    @Override
    public void showLoading(LocaleString text) {
        loading = true;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    /** Binds the data again. */
    @Override
    public void updateView() {
        bind();
    }

    @Override
    public void updateView(String key) {
        updatedViews.add(key);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    @Override
    public String getPageId() {
        return parameter.getPageId() != null ? parameter.getPageId() : pageId;
    }

    /** beforeClosed, the question about unsaved changes, then the parent's closed callback. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        fire(p -> p.beforeClosed(new BeforeClosedEvent(this)));
        askedUnsavedChanges = model.data.getDataEntityState().isBizChanged();
        closed = true;
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public void sendFormAction(IFormView view) {
        formActionsSent.add(view);
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    @Override
    public void setEntryProperty(String key, String property, Object value) {
        entryProperties.computeIfAbsent(key + "." + property, k -> new ArrayList<>()).add(value);
    }

    /** The form's data; base data fields take an id and hold the record, multi base data a list of them. */
    private class Model implements IDataModel {
        private DynamicObject data;
        private final Map<String, Integer> currentRows = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        @Override
        public Object getValue(String key) {
            return data.get(key);
        }

        @Override
        public void setValue(String key, Object value) {
            setValue(key, value, 0);
        }

        @Override
        public void setValue(String key, Object value, int rowIndex) {
            String entry = entryOf.get(key);
            DynamicObject target = entry == null ? data : data.getDynamicObjectCollection(entry).get(rowIndex);
            Object old = target.get(key);
            Object newValue = convert(fieldTypes.getOrDefault(key, ""), value);
            target.set(key, newValue);
            if (!Objects.equals(old, newValue)) {
                data.getDataEntityState().setBizChanged(key, true);
                PropertyChangedArgs args = new PropertyChangedArgs(key::toLowerCase,
                        new ChangeData[]{new ChangeData(newValue)});
                fire(p -> p.propertyChanged(args));
            }
        }

        private Object convert(String type, Object value) {
            String[] words = type.split(" ");
            if (value == null || value instanceof DynamicObject || words.length < 2) {
                return value;
            }
            if ("basedata".equals(words[0])) {
                return baseData(words[1], value);
            }
            DynamicObjectCollection rows = new DynamicObjectCollection();
            Collection<?> ids = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            ids.forEach(id -> rows.add(baseData(words[1], id)));
            return rows;
        }

        private DynamicObject baseData(String baseEntity, Object id) {
            List<DynamicObject> found = Store.find(baseEntity, new QFilter("id", "=", id));
            if (!found.isEmpty()) {
                return found.get(0);
            }
            DynamicObject record = new DynamicObject(baseEntity);
            record.set("id", id instanceof String && ((String) id).matches("\\d+") ? Long.valueOf((String) id) : id);
            return record;
        }

        @Override
        public DynamicObject getDataEntity() {
            return data;
        }

        /**
         * includeEntry is ignored here; entry rows are always part of the one record.
         */
        @Override
        public DynamicObject getDataEntity(boolean includeEntry) {
            return data;
        }

        /**
         * New rows start empty and no row-added events reach the plugins, unlike the platform's
         * model, which tells its listeners of added rows.
         */
        @Override
        public int[] batchCreateNewEntryRow(String entryKey, int count) {
            DynamicObjectCollection rows = data.getDynamicObjectCollection(entryKey);
            int[] indexes = new int[count];
            for (int i = 0; i < count; i++) {
                indexes[i] = rows.size();
                rows.add(new DynamicObject(entryKey));
            }
            return indexes;
        }

        @Override
        public int getEntryCurrentRowIndex(String entryKey) {
            return currentRows.getOrDefault(entryKey, 0);
        }

        @Override
        public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
            currentRows.put(entryKey, rowIndex);
        }

        @Override
        public DynamicObject getEntryRowEntity(String entryKey, int rowIndex) {
            return data.getDynamicObjectCollection(entryKey).get(rowIndex);
        }

        @Override
        public void setDataChanged(boolean changed) {
            data.getDataEntityState().setBizChanged(changed);
        }
    }
}
