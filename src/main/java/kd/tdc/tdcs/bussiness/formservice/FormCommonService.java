package kd.tdc.tdcs.bussiness.formservice;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.ListColumn;

/**
 * Form behaviour shared by the plugins of this app.
 */
public class FormCommonService {
    /**
     * Changes to these fields alone do not count as edits when the form closes.
     */
    public void setPropertyNotDataChanged(IDataModel model, String... properties) {
        DataEntityState state = model.getDataEntity().getDataEntityState();
        for (String property : properties) {
            state.setBizChanged(property, false);
        }
    }

    /**
     * Makes that column the list's hyperlink column.
     */
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args, String hyperLinkField) {
        for (ListColumn column : args.getListColumns()) {
            column.setHyperlink(hyperLinkField.equalsIgnoreCase(column.getListFieldKey()));
        }
    }
}
