/*
 * Drives the reserve talent list through row order, the person number hyperlink, and the new exit,
 * batch exit and new entry operations. Before each test, four talents in two pools are loaded.
 * exit selects rows and invokes an operation. closesAndRefreshes takes the last form shown, checks
 * its form id and close callback action, then fires the callback to see the list refresh.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.reservetalent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListColumn;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;
import kd.tdc.tdcs.PlatformTest;

class ReserveTalentListTest extends PlatformTest {
    private FormView list;

    @BeforeEach
    void openList() {
        // talent id, pool, org, in pool, target competency, entry date, group number
        String[][] talents = {{"1", "1", "100", "1", "2", "01", "G2"}, {"2", "1", "100", "1", "1", "01", "G2"},
            {"3", "2", "200", "1", "1", "02", "G2"}, {"4", "2", "100", "0", "1", "01", "G1"}};
        // Each talents row fills the format in order. %1$s reuses the id as person id and number P
        // plus id. The plain %s placeholders take id, pool, org, in-pool status, target
        // competency, entry month and group number.
        Store.load("{\"tdcs_reservetalent\": [" + Arrays.stream(talents).map(t -> String.format("{\"id\": %s, \"person\": {\"id\": %1$s,"
                + " \"number\": \"P%1$s\"}, \"talentpool\": {\"id\": %s}, \"org\": {\"id\": %s}, \"inpoolstatus\": \"%s\", \"targetcompetency\": %s,"
                + " \"intopooldate\": \"2024-%s-01\", \"group\": {\"id\": 1, \"number\": \"%s\"}}", (Object[]) t)).collect(Collectors.joining(",")) + "]}");
        list = FormView.open(param("tdcs_reservetalent"));
    }

    @Test
    void listsInOrderAndOpensOnlyInPoolTalents() {
        // Rows are compared by primary key in list order, so any change in sorting fails here.
        assertEquals("[3, 4, 2, 1]", list.rows.stream().map(DynamicObject::getPkValue).collect(Collectors.toList()).toString());
        assertEquals("[person.number]", list.columns.stream().filter(ListColumn::isHyperlink).map(ListColumn::getListFieldKey)
                .collect(Collectors.toList()).toString());
        // Talent 4 is out of the pool, so clicking it gives a tip and opens nothing; in-pool
        // talent 1 opens its own record.
        list.clickHyperLink("person.number", 4L);
        assertEquals("[]", list.shownForms + "");
        assertTrue(list.notifications.get(0).startsWith("tip: "));
        list.clickHyperLink("person.number", 1L);
        assertEquals(1L, list.shownForms.get(0).getPkId());
    }

    @Test
    void newExitChecksStatusAndOrgThenOpensTheExitFormForOneTalent() {
        // With this grant for user 1 in place, the refusals below occur; once grants are cleared,
        // talent 4 gets an exit form.
        PermissionServiceHelper.grant(1L, "3=0WAUGB+EOW", "tdcs_reservetalent", "37LT8JOUT1XW");
        // Talent 4 is out of the pool, so the list shows an error and refreshes.
        assertFalse(exit("new_exit", 4L));
        assertTrue(list.notifications.get(0).startsWith("error: ") && list.operations.contains("refresh"));
        // Two selections of two talents each end in a notification and no form: three
        // notifications in all and nothing shown.
        assertFalse(exit("new_exit", 1L, 3L));
        assertTrue(exit("new_exit", 1L, 2L));
        assertEquals(3, list.notifications.size());
        assertEquals("[]", list.shownForms + "");

        // A single in-pool talent opens talp_poolexit with its pool and its own id as params.
        assertTrue(exit("new_exit", 2L));
        FormShowParameter form = closesAndRefreshes("talp_poolexit", "new_exit");
        assertEquals(1L, form.getCustomParam("talentpool"));
        assertEquals(2L, form.getCustomParam("reservetalent"));
        PermissionServiceHelper.clearGrants();
        assertTrue(exit("new_exit", 4L));
        assertEquals(2, list.shownForms.size());
    }

    @Test
    void batchExitPassesAllTalentsAndNewEntryTakesTheTreeNodePool() {
        // batch_exit passes every selected talent with its pool, in selection order, as a list
        // under person.
        assertTrue(exit("batch_exit", 1L, 3L));
        assertEquals("[{reservetalent=1, talentpool=1}, {reservetalent=3, talentpool=2}]",
                closesAndRefreshes("talp_poolexit", "batch_exit").getCustomParam("person") + "");
        // new_entry reads the pool from the talentpool page cache key: "5" becomes the long param
        // 5, while a non-numeric node id gives no param.
        list.pageCache.put("talentpool", "5");
        exit("new_entry");
        assertEquals(5L, closesAndRefreshes("talp_poolentry", "new_entry").getCustomParam("talentpool"));
        list.pageCache.put("talentpool", "8609760E-EF83-4775-A9FF-CCDEC7C0B689");
        exit("new_entry");
        assertNull(closesAndRefreshes("talp_poolentry", "new_entry").getCustomParam("talentpool"));
    }

    /**
     * Selects the given primary keys, runs the operation and reports whether it succeeded; with no
     * keys, nothing is selected.
     */
    private boolean exit(String operateKey, Object... selected) {
        list.select(selected);
        return list.invokeOperation(operateKey).isSuccess();
    }

    /** The form last shown, after the platform closed it: the list refreshes. */
    private FormShowParameter closesAndRefreshes(String formId, String actionId) {
        // The last form shown must carry a close callback with the expected action id, and firing
        // it on the list must cause exactly one refresh.
        FormShowParameter form = list.shownForms.get(list.shownForms.size() - 1);
        CloseCallBack callBack = form.getCloseCallBack();
        assertEquals(formId + actionId, form.getFormId() + callBack.getActionId());
        // Cleared so that the refresh counted below comes from the callback alone.
        list.operations.clear();
        callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(list, actionId, null));
        assertEquals("[refresh]", list.operations + "");
        return form;
    }
}
