package kd.tdc.tdcs;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;

/**
 * Resets the stand-in platform before each test and opens forms as the platform would.
 */
public abstract class PlatformTest {
    @BeforeEach
    void resetPlatform() {
        Store.clear();
        PermissionServiceHelper.clearGrants();
        RequestContext.get().setCurrUserId(1L);
    }

    /** A parameter of that form with custom params given as key, value, key, value... */
    protected static FormShowParameter param(String formId, Object... customParams) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        for (int i = 0; i < customParams.length; i += 2) {
            parameter.setCustomParam((String) customParams[i], customParams[i + 1]);
        }
        return parameter;
    }

    /** Opens a form as the child of a parent form without metadata, the way a parent form shows it. */
    protected static FormView openFromParent(FormView parent, FormShowParameter parameter) {
        parent.showForm(parameter);
        return parent.children.get(parent.children.size() - 1);
    }

    /** A parent plugin that keeps the closed callbacks it hears. */
    public static class ParentPlugin extends AbstractFormPlugin {
        public ClosedCallBackEvent closed;

        @Override
        public void closedCallBack(ClosedCallBackEvent event) {
            closed = event;
        }
    }
}
