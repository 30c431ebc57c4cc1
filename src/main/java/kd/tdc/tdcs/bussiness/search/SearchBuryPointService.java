package kd.tdc.tdcs.bussiness.search;

import kd.bos.form.IFormView;

/**
 * Records what people do on the talent search.
 */
public class SearchBuryPointService {
    public static void viewDetail(Long employeeId, IFormView view) {
        throw new UnsupportedOperationException();
    }
}
