// Stand-in for the form platform: the event before a list builds its columns.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.list.ListColumn;

public class BeforeCreateListColumnsArgs extends EventObject {
    private final List<ListColumn> listColumns;

    public BeforeCreateListColumnsArgs(Object source, List<ListColumn> listColumns) {
        super(source);
        this.listColumns = listColumns;
    }

    public List<ListColumn> getListColumns() {
        return listColumns;
    }
}
