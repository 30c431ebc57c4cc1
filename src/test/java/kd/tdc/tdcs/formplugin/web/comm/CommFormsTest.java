/*
 * Drives three common dialogs through the test form view and store: a picker of employee-position
 * relations, an editor of job schemes, and a form that records out and return dates. Each test
 * loads rows into the store and opens the form with custom params. It then sets values or invokes
 * operations and checks stored rows, visibility, return data and notifications. openFromParent is
 * used where the form under test relies on its parent's operations.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.field.DateEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;
import kd.tdc.tdcs.PlatformTest;

class CommFormsTest extends PlatformTest {

    @Test
    void pickerListsUnboundRecordsNewestFirstAndReturnsTheChosenOne() {
        // Relation 1 is already pulled and relation 2 carries appoint id 8, so both are left out.
        // Relation 3 has a null appoint id and relation 4 has no appointrelation row, so both
        // stay.
        Store.load("{\"hrpi_empposorgrel\": [{\"id\": 1, \"employee\": {\"id\": 5}, \"startdate\": \"2020-01-01\"},"
                + "{\"id\": 2, \"employee\": {\"id\": 5}, \"startdate\": \"2021-01-01\"},"
                + "{\"id\": 3, \"employee\": {\"id\": 5}, \"startdate\": \"2019-01-01\"},"
                + "{\"id\": 4, \"employee\": {\"id\": 5}, \"startdate\": \"2022-01-01\"}],"
                + "\"tdcs_appointrelation\": [{\"empposrel\": {\"id\": 1}, \"ispull\": true, \"appointid\": 0},"
                + "{\"empposrel\": {\"id\": 2}, \"ispull\": false, \"appointid\": 8},"
                + "{\"empposrel\": {\"id\": 3}, \"ispull\": false, \"appointid\": null}]}");
        FormView picker = FormView.open(param("tdcs_empposrelselect", "employeeId", 5L));
        // Newest start date comes first: relation 4 (2022) before relation 3 (2019).
        assertEquals(asList(4L, 3L), ids(picker.getModel().getDataEntity().getDynamicObjectCollection("entryentity"), "empposrel"));
        // Row index 1 is relation 3, so confirm must return that relation under empposrel and
        // close the picker.
        picker.getModel().setEntryCurrentRowIndex("entryentity", 1);
        picker.invokeOperation("confirm");
        assertEquals(3L, ((DynamicObject) ((Map<?, ?>) picker.returnData).get("empposrel")).getPkValue());
        assertTrue(picker.closed);

        // Without an employeeId param the picker lists nothing.
        FormView empty = FormView.open(param("tdcs_empposrelselect"));
        assertTrue(empty.getModel().getDataEntity().getDynamicObjectCollection("entryentity").isEmpty());
    }

    @Test
    void schemeEditorIsReadOnlyWithoutPermissionAndReturnsTheChosenSchemes() {
        // The metadata row ties tdcs_commframe to app tdcsapp, the same pair the grant below
        // names.
        Store.load("{\"bos_formmeta\": [{\"number\": \"tdcs_commframe\", \"appnumber\": \"tdcsapp\"}]}");
        // The ids arrive as a mixed list of the string "1" and the integer 2, and both must read
        // back as longs 1 and 2.
        FormView view = FormView.open(param("tdcs_framejobscmedit", "name", "North", "jobscmIds", asList("1", 2)));
        assertTrue(((Label) view.getControl("labelap")).text.contains("North"));
        assertEquals(asList(1L, 2L), ids(view.getModel().getDataEntity().getDynamicObjectCollection("framejobscm"), "id"));
        // With no grant for user 1, the editor opens read-only.
        assertEquals(OperationStatus.VIEW, view.status);

        // After this grant, the same editor opens for adding.
        PermissionServiceHelper.grant(1L, "tdcsapp", "tdcs_commframe", "4715a0df000000ac");
        FormView editor = FormView.open(param("tdcs_framejobscmedit", "name", "North", "id", 9L));
        assertEquals(OperationStatus.ADDNEW, editor.status);
        // btnok with no scheme chosen fails, shows a tip and leaves the dialog open.
        assertFalse(editor.invokeOperation("btnok").isSuccess());
        assertTrue(editor.notifications.get(0).startsWith("tip: ") && !editor.closed);
        editor.setValue("framejobscm", new Long[]{1L, 2L});
        editor.invokeOperation("btnok");
        // The returned map carries the chosen schemes under jobscmIds and echoes the id param back
        // as frameId.
        Map<?, ?> back = (Map<?, ?>) editor.returnData;
        assertEquals(asList(1L, 2L), ids((Collection<DynamicObject>) back.get("jobscmIds"), "id"));
        assertEquals(9L, back.get("frameId"));
        assertTrue(editor.closed);
    }

    @Test
    void outReturnRecordBoundsDatesAndSavesOnlyWithTheParentsPermission() {
        FormView denied = FormView.open(param("tdcs_parent"));
        // The parent's savepermission operation is made to fail with two messages. The record form
        // must show both as errors, store nothing and stay open.
        denied.failOperation("savepermission", "no right", "locked");
        FormView refused = openFromParent(denied, param("tdcs_outreprecord", "employee", 7L));
        refused.invokeOperation("addorupdate");
        assertEquals(asList("error: no right", "error: locked"), refused.notifications);
        assertTrue(Store.rows("tdcs_outreprecord").isEmpty() && !refused.closed);

        FormView parent = FormView.open(param("tdcs_parent"));
        FormView form = openFromParent(parent, param("tdcs_outreprecord", "employee", 7L));
        // A new record shows save and cancel and hides close, and opening it must not mark the
        // data as changed by the user.
        assertEquals(buttons(false), form.visible);
        assertFalse(form.getModel().getDataEntity().getDataEntityState().isBizChanged());
        // Clearing a date must reset the other picker's bound to a value earlier (for a min) or
        // later (for a max) than this day, not just remove it.
        Date day = new Date(86400000L);
        // The same rule applies to declared and to real dates: an out date becomes the earliest
        // allowed return date, and a return date becomes the latest allowed out date.
        for (String[] pair : new String[][]{{"outdecdate", "returndecdate"}, {"outrealdate", "returnrealdate"}}) {
            DateEdit out = form.getControl(pair[0]);
            DateEdit back = form.getControl(pair[1]);
            form.setValue(pair[0], day);
            assertEquals(day, back.minDate);
            form.setValue(pair[0], null);
            assertTrue(back.minDate.before(day));
            form.setValue(pair[1], day);
            assertEquals(day, out.maxDate);
            form.setValue(pair[1], null);
            assertTrue(out.maxDate.after(day));
        }
        // Saving stores one record for employee 7 and shows success on the parent. The parent then
        // runs savepermission before refresh, the form's actions go to the parent, and the form
        // closes.
        form.invokeOperation("addorupdate");
        assertEquals(1, Store.find("tdcs_outreprecord", new QFilter("employee", "=", 7L)).size());
        assertTrue(parent.notifications.get(0).startsWith("success: "));
        assertEquals(asList("savepermission", "refresh"), parent.operations);
        assertEquals(asList(parent), form.formActionsSent);
        assertTrue(form.closed);

        FormShowParameter viewing = param("tdcs_outreprecord", "employee", 7L);
        viewing.setStatus(OperationStatus.VIEW);
        // Opened in VIEW status, the form shows only close.
        assertEquals(buttons(true), FormView.open(viewing).visible);
    }

    /**
     * Reads one long field from each row and keeps the collection's order, so the assertions check
     * order as well.
     */
    private static List<Long> ids(Collection<DynamicObject> rows, String field) {
        return rows.stream().map(r -> r.getLong(field)).collect(Collectors.toList());
    }

    /**
     * Close is expected shown exactly when save and cancel are hidden.
     */
    private static Map<String, Boolean> buttons(boolean close) {
        Map<String, Boolean> shown = new HashMap<>();
        shown.put("close", close);
        shown.put("save", !close);
        shown.put("cancel", !close);
        return shown;
    }
}
