// Stand-in for the form platform: which fields of a data entity count as changed by the person.
package kd.bos.dataentity.entity;

import java.util.Set;
import java.util.TreeSet;

public class DataEntityState {
    private final Set<String> changed = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    /** false: nothing counts as changed any more. */
    public void setBizChanged(boolean bizChanged) {
        if (!bizChanged) {
            changed.clear();
        }
    }

    public void setBizChanged(String property, boolean bizChanged) {
        if (bizChanged) {
            changed.add(property);
        } else {
            changed.remove(property);
        }
    }

    public boolean isBizChanged() {
        return !changed.isEmpty();
    }
}
