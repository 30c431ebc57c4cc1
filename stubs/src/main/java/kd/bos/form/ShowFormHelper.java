// Stand-in for the form platform: builds the parameter of a list form.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {
    /** A lookup (F7) list of that entity, opened modal. */
    public static ListShowParameter createShowListForm(String entity, boolean isLookUp, int f7Style, boolean multiSelect) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(entity);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}
