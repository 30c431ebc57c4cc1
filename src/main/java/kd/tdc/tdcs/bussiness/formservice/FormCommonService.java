package kd.tdc.tdcs.bussiness.formservice;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.events.BeforeCreateListColumnsArgs;

/**
 * Form behaviour shared by the plugins of this app.
 */
public class FormCommonService {
    public void setPropertyNotDataChanged(IDataModel model, String... properties) {
        throw new UnsupportedOperationException();
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args, String hyperLinkField) {
        throw new UnsupportedOperationException();
    }
}
