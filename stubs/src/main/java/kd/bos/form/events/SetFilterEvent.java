// Stand-in for the form platform: the event that sets a list's filter and order.
package kd.bos.form.events;

import java.util.EventObject;

public class SetFilterEvent extends EventObject {
    private String orderBy;

    public SetFilterEvent(Object source) {
        super(source);
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
