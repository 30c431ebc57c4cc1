/*
 * Tests the attention dialog's batch operation. It takes the employee ids passed in and adds a
 * tdcs_myattention row for the current user for each id that user does not yet follow. It then
 * hands the ids back through the close callback. The second test shows that one id that fails to
 * parse stops the operation before any row is written.
 */
package kd.tdc.tdcs.formplugin.web.talentsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;
import kd.tdc.tdcs.PlatformTest;

class MyAttentionPluginTest extends PlatformTest {
    @Test
    void followsTheNotYetFollowedAndReturnsThemToTheParent() {
        // Seeded so that user 1 already follows 3 with reason "old", while 4 is followed only by
        // user 2; the expected rows show that 3 keeps its old reason and that 4 gains a new row
        // for user 1.
        Store.load("{\"tdcs_myattention\": [{\"user\": 1, \"employee\": 3, \"reason\": \"old\"}, {\"user\": 2, \"employee\": 4}]}");
        ParentPlugin parentPlugin = new ParentPlugin();
        FormShowParameter parameter = param("tdcs_attentiondialog", "customEmployeeIds", Arrays.asList("3", "4"),
                "attentionEventArgs", "args");
        parameter.setCloseCallBack(new CloseCallBack(parentPlugin, "event_attention"));
        FormView dialog = openFromParent(FormView.open(param("tdcs_parent")), parameter);
        dialog.setValue("reason", "strong");
        dialog.invokeOperation("batchattention");
        dialog.close();

        // Compared as a set, so row order in the table does not matter; a reason that was never
        // set prints as "null".
        assertEquals(new HashSet<>(Arrays.asList("1 3 old", "2 4 null", "1 4 strong")), Store.rows("tdcs_myattention").stream()
                .map(r -> r.get("user") + " " + r.get("employee") + " " + r.get("reason")).collect(Collectors.toSet()));
        Map<String, Object> expected = new HashMap<>();
        // The ids come back as longs, in the order given, although they were passed in as strings.
        expected.put("employeeList", Arrays.asList(3L, 4L));
        expected.put("attentionEventArgs", "args");
        assertEquals("event_attention", parentPlugin.closed.getActionId());
        assertEquals(expected, parentPlugin.closed.getReturnData());
        // Closing after the operation must not prompt about unsaved changes.
        assertFalse(dialog.askedUnsavedChanges);
    }

    @Test
    void aNonNumericIdFollowsNobody() {
        FormView dialog = FormView.open(param("tdcs_attentiondialog", "customEmployeeIds", Arrays.asList("3", "x")));
        // Because the table is empty afterwards, even the valid "3" was not followed once "x"
        // failed to parse.
        assertThrows(NumberFormatException.class, () -> dialog.invokeOperation("batchattention"));
        assertTrue(Store.rows("tdcs_myattention").isEmpty());
    }
}
