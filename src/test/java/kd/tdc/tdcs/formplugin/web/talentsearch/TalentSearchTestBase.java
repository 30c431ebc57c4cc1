package kd.tdc.tdcs.formplugin.web.talentsearch;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.ext.form.control.CustomControl;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;
import kd.tdc.tdcs.PlatformTest;

/**
 * The talent search form on the start's sample data: scene 10 over six employees, user 1 following 1 and 3.
 */
abstract class TalentSearchTestBase extends PlatformTest {
    @BeforeEach
    void loadSample() throws IOException {
        Store.loadFile("stubs/sample-data.json");
    }

    static FormView openSearch() {
        return FormView.open(param("tdcs_talentsearch"));
    }

    /** The newest data a custom control got. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> lastData(FormView view, String controlKey) {
        List<Object> data = ((CustomControl) view.getControl(controlKey)).data;
        return (Map<String, Object>) data.get(data.size() - 1);
    }

    /** The newest data the result control got through the client proxy. */
    static Object lastResult(FormView view) {
        List<Object> values = view.entryProperties.get("tdcstalentsearchresult.data");
        return values.get(values.size() - 1);
    }
}
