/*
 * Checks the talent pool edit form on four points. A new pool drops a group it arrives with. The
 * limit flag shows and requires the person limit. A saved pool keeps its already-entered admin
 * orgs out of the org selector. Closing asks about unsaved changes only after real edits.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EventObject;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.DecimalEdit;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;
import kd.tdc.tdcs.PlatformTest;

class TalentPoolEditTest extends PlatformTest {
    @Test
    void newPoolClearsGroupAndFollowsTheLimitFlag() {
        FormView view = FormView.open(param("tdcs_talentpool"));
        // new data that arrives with a group, as from a group node
        view.setValue("group", 7L);
        // afterCreateNewData is called directly on a plugin bound to the view, so the group set
        // just before is present when it runs.
        TalentPoolEdit edit = new TalentPoolEdit();
        edit.setView(view);
        edit.afterCreateNewData(new EventObject(view));
        assertNull(view.getModel().getValue("group"));

        DecimalEdit limit = view.getControl("personnumlimit");
        // Flag "1" shows personnumlimit and makes it required. Flag "0" hides it, drops the
        // requirement and clears the 5 entered.
        view.setValue("islimitpersonnum", "1");
        assertTrue(view.visible.get("personnumlimit") && limit.mustInput);
        view.setValue("personnumlimit", 5);
        view.setValue("islimitpersonnum", "0");
        assertFalse(view.visible.get("personnumlimit") || limit.mustInput);
        assertNull(view.getModel().getValue("personnumlimit"));
    }

    @Test
    void savedPoolShowsLimitExcludesEnteredOrgsAndAsksOnlyAboutRealEdits() {
        // Pool 1 has entries for orgs 11 and 12 plus one empty entry, so of orgs 11 to 13 only 13
        // is left to choose.
        Store.load("{\"bos_adminorg\": [{\"id\": 11}, {\"id\": 12}, {\"id\": 13}], \"tdcs_talentpool\": [{\"id\": 1, \"name\": \"P\","
                + " \"islimitpersonnum\": \"1\", \"personnumlimit\": 3, \"entryentity\": [{\"applyadminorg\": {\"id\": 11}},"
                + " {\"applyadminorg\": {\"id\": 12}}, {}]}]}");
        FormShowParameter saved = param("tdcs_talentpool");
        saved.setPkId(1L);
        FormView view = FormView.open(saved);
        assertTrue(view.visible.get("personnumlimit") && ((DecimalEdit) view.getControl("personnumlimit")).mustInput);
        assertEquals("[13]", view.f7("applyadminorg").rows.stream().map(DynamicObject::getPkValue).collect(Collectors.toList()).toString());

        // Setting clickadminorg and allapplyadminorg does not count as an edit, so closing asks
        // nothing; changing the name does count.
        view.setValue("clickadminorg", "11");
        view.setValue("allapplyadminorg", "11,12");
        view.close();
        assertFalse(view.askedUnsavedChanges);
        FormView renamed = FormView.open(saved);
        renamed.setValue("name", "Q");
        renamed.close();
        assertTrue(renamed.askedUnsavedChanges);
    }
}
