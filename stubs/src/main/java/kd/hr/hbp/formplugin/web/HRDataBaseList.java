// Stand-in for the HR base platform: the base of its list form plugins; the stand-in list view calls its hooks.
package kd.hr.hbp.formplugin.web;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.stub.FormView;

public class HRDataBaseList extends AbstractFormPlugin {
    public void setFilter(SetFilterEvent event) {
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }

    public ListSelectedRowCollection getSelectedRows() {
        return ((FormView) getView()).getSelectedRows();
    }

    public Object getFocusRowPkId() {
        return ((FormView) getView()).focusRowPkId;
    }
}
