/*
 * Edit form plugin for a talent pool record. It adds an org picker filter that hides orgs already
 * used in the entry rows. It clears the group on a new record. It shows the person-count limit
 * field, and makes it required, only while islimitpersonnum is "1". Before closing, it hands two
 * org-related properties to the shared form service.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.pool;

import java.util.EventObject;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.formservice.FormCommonService;
import kd.tdc.tdcs.common.constants.talentpool.pool.TalentPoolConstants;

public class TalentPoolEdit extends HRDataBaseEdit implements BeforeF7SelectListener, TalentPoolConstants {
    /**
     * One shared service instance for all form instances; only used on close to update property
     * change state.
     */
    private static final FormCommonService FORM_COMMON_SERVICE = ServiceFactory.getService(FormCommonService.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit applyAdminOrg = this.getControl("applyadminorg");
        // Registering this plugin here is what makes beforeF7Select run for the applyadminorg
        // picker.
        applyAdminOrg.addBeforeF7SelectListener(this);
        this.addItemClickListeners("advcontoolbarap");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        DynamicObject value = (DynamicObject) this.getModel().getValue("group");
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // 新增时，如果group有值，则清空
        if (OperationStatus.ADDNEW.equals(status) && !Objects.isNull(value)) {
            this.getModel().setValue("group", null);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String propertyName = args.getProperty().getName();
        // 是否限制入池人数
        if (HRStringUtils.equals(propertyName, "islimitpersonnum")) {
            // Only the first change row is read, and its new value is cast to String; "1" means
            // the limit is on.
            String newValue = (String) args.getChangeSet()[0].getNewValue();
            // Any other value, including null, hides and clears the limit field.
            this.showPersonLimit(HRStringUtils.equals(newValue, "1"));
        }
    }

    /**
     * 字段显示控制
     * Field display control
     *
     * @param evt Event args
     */
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // Applies the same rule on bind, so a loaded record shows the field to match its stored
        // flag, since propertyChanged only reacts to later edits.
        this.showFieldControl();
    }

    private void showFieldControl() {
        String limitPerson = (String) this.getModel().getValue("islimitpersonnum");
        this.showPersonLimit(HRStringUtils.equals(limitPerson, "1"));
    }

    /**
     * Hiding also drops the required flag, so a hidden field cannot block saving. It also clears
     * personnumlimit, so an old limit is not kept once limiting is off.
     */
    private void showPersonLimit(Boolean isDisplay) {
        DecimalEdit personNum = this.getControl("personnumlimit");
        if (isDisplay) {
            this.getView().setVisible(Boolean.TRUE, "personnumlimit");
            personNum.setMustInput(true);
        } else {
            this.getView().setVisible(Boolean.FALSE, "personnumlimit");
            personNum.setMustInput(false);
            this.getModel().setValue("personnumlimit", null);
        }
    }

    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if ("applyadminorg".equals(name)) {
            // Passing true fetches the full data entity, entry rows included, so the current
            // unsaved rows are seen.
            DynamicObjectCollection collection = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
            // With no entry rows, no filter is added and every org the picker offers stays
            // selectable.
            if (HRCollUtil.isNotEmpty(collection)) {
                // Rows without an org are skipped; for example, rows with orgs 10, 20 and one
                // empty give the filter id not in (10, 20).
                List<Long> ids = collection.stream().filter(item -> !Objects.isNull(item.getDynamicObject("applyadminorg"))).map(item -> item.getDynamicObject("applyadminorg").getLong("id")).collect(Collectors.toList());
                beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "not in", ids));
            }
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Runs after the base close handling; the two field keys are passed by name, so renaming
        // either field needs a matching change here.
        FORM_COMMON_SERVICE.setPropertyNotDataChanged(this.getModel(), "clickadminorg", "allapplyadminorg");
    }
}
