// Stand-in for the form platform: a plugin the platform calls when the managing org of base data changes.
package kd.bos.servicehelper.basedata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IBaseDataCtrlPlugin {
    /** The ids of the base data whose permission changed; the answer maps ids to errors, none by default. */
    default Map<Long, String> afterPermChangeCheck(List<Long> ids) {
        return new HashMap<>();
    }
}
