/*
 * Checks the dialog that records members of tdcs_commorguser leaving on a chosen date. Before each
 * test, the store holds three members of comm 10 and three memberships of cert group 50. Their
 * dates are built relative to today, so the results do not depend on the run date. exit opens the
 * dialog from a parent list, sets disableddate to today plus an offset and confirms. The tests
 * then read members and memberships back from the store.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.DateEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;
import kd.tdc.tdcs.PlatformTest;

class CommUserDisabledPluginTest extends PlatformTest {
    private static final String USER = "tdcs_commorguser";
    private static final String GROUP = "{\"id\": 50, \"comm\": {\"id\": 10}}";

    @BeforeEach
    void members() {
        // A (boid 101) is active, with one role ending in 5 days and one open role. B is already
        // inactive. C is active, with its only role starting tomorrow. The memberships cover 101,
        // 103, and a boid 104 that has no member.
        Store.load("{\"" + USER + "\": ["
                + "{\"id\": 1, \"name\": \"A\", \"userstatus\": \"1\", \"boid\": 101, \"comm\": {\"id\": 10}, \"roleentry\": ["
                + "{\"roleeffectdate\": \"" + iso(-10) + "\", \"roleexpiredate\": \"" + iso(5) + "\"}, "
                + "{\"roleeffectdate\": \"" + iso(-30) + "\"}]}, "
                + "{\"id\": 2, \"name\": \"B\", \"userstatus\": \"0\", \"boid\": 102, \"comm\": {\"id\": 10}, "
                + "\"roleentry\": [{\"roleeffectdate\": \"" + iso(-30) + "\"}]}, "
                + "{\"id\": 3, \"name\": \"C\", \"userstatus\": \"1\", \"boid\": 103, \"comm\": {\"id\": 10}, "
                + "\"roleentry\": [{\"roleeffectdate\": \"" + iso(1) + "\"}]}], "
                + "\"tdcs_certgroupmember\": [{\"certgroup\": " + GROUP + ", \"boid\": 101}, "
                + "{\"certgroup\": " + GROUP + ", \"boid\": 103}, {\"certgroup\": " + GROUP + ", \"boid\": 104}]}");
        // The modifier checks expect user 7, which overrides the user 1 set by the base class.
        RequestContext.get().setCurrUserId(7L);
    }

    @Test
    void exitTodayStoresAcceptedMembersExitedAndTheyLeaveTheirCertGroups() {
        // Snapshots B and C as strings, to show later that exiting today changes neither of them.
        String others = member(2L).toString() + member(3L);
        // Today only A is accepted; C, whose only role starts tomorrow, is accepted only in the
        // next test.
        FormView dialog = exit(0, 1L, 2L, 3L);
        DynamicObject a = member(1L);
        assertEquals("0", a.getString("userstatus"));
        assertEquals(day(0), a.getDate("quitdate"));
        // Both role expiries become the exit day: the role ending in 5 days is cut short and the
        // open role is closed.
        assertEquals(Arrays.asList(day(0), day(0)), expiries(a));
        // bsed must equal day -30, the earlier of A's two role effect dates.
        assertEquals(day(-30), a.getDate("bsed"));
        // The exited row is marked with datastatus -1 and modifier 7, and its brled is set to its
        // modifytime.
        assertEquals("-1", a.getString("datastatus"));
        assertEquals(7L, a.getLong("modifier"));
        assertNotNull(a.getDate("brled"));
        assertEquals(a.getDate("modifytime"), a.getDate("brled"));
        assertEquals(others, member(2L).toString() + member(3L));
        // A's membership (101) is removed. 103 stays because C was not accepted, and 104 stays
        // because no member stands behind it.
        assertEquals(Arrays.asList(103L, 104L), certMembers());
        Map<?, ?> result = (Map<?, ?>) dialog.returnData;
        // result is false even though A was saved, and msg begins with the refused member B's
        // name.
        assertEquals(Boolean.FALSE, result.get("result"));
        assertTrue(((String) result.get("msg")).startsWith("B"));
    }

    @Test
    void exitTomorrowKeepsTheStatusButDatesRolesAndQuitdate() {
        // Tomorrow both A and C take the date, but userstatus stays 1, so only quitdate and the
        // role expiries change.
        exit(1, 1L, 2L, 3L);
        for (long id : new long[]{1L, 3L}) {
            DynamicObject member = member(id);
            assertEquals("1", member.getString("userstatus"));
            assertEquals(day(1), member.getDate("quitdate"));
            assertTrue(expiries(member).stream().allMatch(day(1)::equals));
        }
        // Both 101 and 103 leave group 50, and only 104 stays.
        assertEquals(Arrays.asList(104L), certMembers());
    }

    @Test
    void nothingStoredWhenNoneAcceptedOrTheParentRefuses() {
        // Snapshots the whole member table, to prove that the refused paths below write nothing.
        String before = Store.rows(USER).toString();
        // Only B, already inactive, is selected: btnok still succeeds, but result is false.
        FormView dialog = exit(0, 2L);
        assertEquals(Boolean.FALSE, ((Map<?, ?>) dialog.returnData).get("result"));

        FormView parent = FormView.open(param(USER));
        // The parent's rightofdisabled operation fails with two messages. Only the first, m1,
        // reaches the dialog as an error, and no return data is set.
        parent.failOperation("rightofdisabled", "m1", "m2");
        dialog = openFromParent(parent, param("tdcs_commuserdisabled", "selectIds", Arrays.asList(1L)));
        dialog.setValue("disableddate", day(0));
        assertTrue(!dialog.invokeOperation("btnok").isSuccess());
        assertEquals(Arrays.asList("error: m1"), dialog.notifications);
        assertNull(dialog.returnData);
        assertEquals(before, Store.rows(USER).toString());
    }

    @Test
    void datePickerTakesBothBoundsButNoneWhenMinDateIsUnparsable() {
        // When both minDate and maxDate parse as yyyy-MM-dd dates, they become the picker's
        // bounds.
        DateEdit edit = picker(iso(-3));
        assertEquals(day(-3), edit.minDate);
        assertEquals(day(3), edit.maxDate);
        // An unparsable minDate leaves both bounds unset, not only the minimum.
        edit = picker("x");
        assertNull(edit.minDate);
        assertNull(edit.maxDate);
    }

    private static DateEdit picker(String minDate) {
        FormView dialog = openFromParent(FormView.open(param(USER)), param("tdcs_commuserdisabled",
                "minDate", minDate, "maxDate", iso(3)));
        return dialog.getControl("disableddate");
    }

    /**
     * Opens the dialog from a tdcs_commorguser parent with the given ids, sets the exit date, and
     * asserts that btnok succeeded.
     */
    private static FormView exit(int offset, Long... ids) {
        FormView dialog = openFromParent(FormView.open(param(USER)),
                param("tdcs_commuserdisabled", "selectIds", Arrays.asList(ids)));
        dialog.setValue("disableddate", day(offset));
        assertTrue(dialog.invokeOperation("btnok").isSuccess());
        return dialog;
    }

    /**
     * Returns today plus offset days as a yyyy-MM-dd string for the store JSON.
     */
    private static String iso(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /**
     * Returns the same day at local midnight as a Date, the form the stored dates are compared in.
     */
    private static Date day(int offset) {
        return Date.from(LocalDate.parse(iso(offset)).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static DynamicObject member(long id) {
        return Store.find(USER, new QFilter("id", "=", id)).get(0);
    }

    private static List<Date> expiries(DynamicObject member) {
        return member.getDynamicObjectCollection("roleentry").stream().map(r -> r.getDate("roleexpiredate"))
                .collect(Collectors.toList());
    }

    private static List<Long> certMembers() {
        return Store.rows("tdcs_certgroupmember").stream().map(r -> r.getLong("boid")).collect(Collectors.toList());
    }
}
