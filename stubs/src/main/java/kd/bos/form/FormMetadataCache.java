// Stand-in for the form platform: form configurations, read from the form metadata.
package kd.bos.form;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.stub.FormView;

public class FormMetadataCache {
    public static FormConfig getFormConfig(String formId) {
        return new FormConfig(new LocaleString(FormView.metadata(formId).getString("caption")));
    }
}
