// Stand-in for the form platform: a form plugin, as callbacks see it.
package kd.bos.form.plugin;

import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;

public interface IFormPlugin {
    void closedCallBack(ClosedCallBackEvent event);

    void confirmCallBack(MessageBoxClosedEvent event);
}
