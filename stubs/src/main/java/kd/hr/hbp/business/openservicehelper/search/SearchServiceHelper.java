// Stand-in for the HR base platform's smart search.
package kd.hr.hbp.business.openservicehelper.search;

import kd.bos.list.ListShowParameter;

public class SearchServiceHelper {
    public static ListShowParameter getLabelValueF7ShowForm(String fieldAlias, Long searchObjId) {
        throw new UnsupportedOperationException();
    }
}
