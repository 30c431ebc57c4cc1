// Stand-in for the form platform: the click on a list's hyperlink column; cancelling keeps the record closed.
package kd.bos.form.events;

import java.util.EventObject;

public class HyperLinkClickArgs extends EventObject {
    private boolean cancel;

    public HyperLinkClickArgs(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
