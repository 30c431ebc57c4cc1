/*
 * Tests the custom events that the talent search form handles from its result table. These cover
 * following through the attention dialog and unfollowing directly, and opening the pool,
 * recommendation and suggestion forms. They also cover caching row ids, opening the talent detail
 * with only the views the user may see, the search settings round trip, and the filter F7. Every
 * test starts from the base class's sample data, in which user 1 already follows employees 1 and
 * 3.
 */
package kd.tdc.tdcs.formplugin.web.talentsearch;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;

class TalentSearchActionsTest extends TalentSearchTestBase {
    @Test
    void followsAndUnfollowsFromTheResultTable() {
        FormView view = openSearch();
        // Following is not done at once: the form opens the attention dialog as its first child
        // with the ids from the event.
        view.customEvent("event_attention", "{\"employeeids\": [\"5\", \"6\"]}");
        FormView dialog = view.children.get(0);
        dialog.invokeOperation("batchattention");
        dialog.close();
        // 5 and 6 join the 1 and 3 from the sample data; followed() sorts them, so the order in
        // which they were inserted does not matter.
        assertEquals(Arrays.asList(1L, 3L, 5L, 6L), followed());
        // After the dialog closes, the result control is told which ids changed and that they are
        // now followed.
        assertEquals(Arrays.asList("event_attention", Arrays.asList("5", "6"), true), told(view));

        // Unfollowing needs no dialog: the row goes at once, and the control is told attention
        // false for just that id.
        view.customEvent("event_cancelattention", "{\"employeeids\": [\"5\"]}");
        assertEquals(Arrays.asList(1L, 3L, 6L), followed());
        assertEquals(Arrays.asList("event_cancelattention", Collections.singletonList("5"), false), told(view));
    }

    @Test
    void opensPoolRecommendationAndSuggestionFormsAndKeepsRowIds() {
        FormView view = openSearch();
        view.customEvent("event_addtalentpool", "{\"employeeids\": [\"5\"]}");
        view.customEvent("event_addtalentrecommend", "{\"employeeids\": [\"5\"]}");
        view.customEvent("event_get_rowid", "{\"employeeids\": [\"5\"]}");
        view.customEvent("event_suggest", "{}");
        view.click("labelsuggest");
        // The suggestion form opens both from the event and from the label, and neither route
        // passes employee ids.
        assertEquals(Arrays.asList("talp_poolentry [5]", "talp_recommend [5]", "tdcs_mysuggest null", "tdcs_mysuggest null"),
                view.shownForms.stream().map(p -> p.getFormId() + " " + p.getCustomParam("employeeIds")).collect(Collectors.toList()));
        // Index 3 is the suggestion opened from the label, and it opens in add-new status.
        assertEquals(OperationStatus.ADDNEW, view.shownForms.get(3).getStatus());
        // The row id event shows no form; it keeps the ids as a JSON array in the page cache.
        assertEquals("[\"5\"]", view.pageCache.get("row_id_cache"));
    }

    @Test
    void opensTheTalentDetailWithTheViewsAvailable() {
        // Employee 5 gets a talent file, and the grant below gives user 1 view permission on it;
        // that permission is what adds the file's view code.
        Store.load("{\"tdcs_talentfile\": [{\"employee\": 5}]}");
        PermissionServiceHelper.grant(1L, "tdcs", "tdcs_talentfile", "view");
        FormView view = openSearch();
        view.customEvent("event_showtalentdetail", "{\"employeeid\": \"5\"}");
        FormShowParameter detail = view.children.get(0).getFormShowParameter();
        // The caption carries the employee's name, both view codes are passed, the page id joins
        // the search page id and the employee id with "|", and the detail opens as a new main tab.
        assertEquals(Arrays.asList("Talent detail-Eve Poe", "[\"1\",\"2\"]", view.getPageId() + "|5", ShowType.MainNewTabPage),
                Arrays.asList(detail.getCaption(), detail.getCustomParam("talentDetailView_views"), detail.getPageId(),
                        detail.getOpenStyle().getShowType()));
        // Opening a detail also writes a search bury-point row for the employee.
        assertEquals(5L, Store.rows("tdcs_searchburypoint").get(0).getLong("employee"));

        PermissionServiceHelper.clearGrants();
        view.customEvent("event_showtalentdetail", "{\"employeeid\": \"5\"}");
        // Without the grant, only code "2" is passed to the second detail.
        assertEquals("[\"2\"]", view.children.get(1).getFormShowParameter().getCustomParam("talentDetailView_views"));

        // Id 99 has no employee, so no third child opens and an error notification is posted
        // instead.
        view.customEvent("event_showtalentdetail", "{\"employeeid\": \"99\"}");
        assertEquals(2, view.children.size());
        assertTrue(view.notifications.get(0).startsWith("error: "));
    }

    @Test
    void searchSettingsFromTheLabelAndTheDialog() {
        FormView view = openSearch();
        // The label does not open the dialog itself; it asks the home control to raise
        // event_showSearchSetting, which the next line plays back.
        view.click("setting_label");
        assertEquals("event_showSearchSetting", lastData(view, "tdcstalentsearchhome").get("eventName"));
        view.customEvent("event_showSearchSetting", "{\"defCategory\": \"wordseg\", \"defSearchKeyLogic\": \"or\"}");
        FormView settings = view.children.get(0);
        settings.setValue("defsearchkeylogic", "and");
        settings.click("btnok");
        // After OK, both settings go to the home control under search_setting, and the key logic
        // is also cached on the page.
        Map<String, Object> data = lastData(view, "tdcstalentsearchhome");
        assertEquals("search_setting", data.get("eventName"));
        assertEquals(ImmutableMap.of("defCategory", "wordseg", "defSearchKeyLogic", "and"), data.get("data"));
        assertEquals("and", view.pageCache.get("defSearchKeyLogic"));
        assertTrue(view.notifications.get(0).startsWith("success: "));
    }

    @Test
    void filterF7SendsTheChosenIdsAndNames() {
        Store.load("{\"bos_adminorg\": [{\"id\": 41, \"name\": \"R&D\"}, {\"id\": 42, \"name\": \"Platform\"}, {\"id\": 43, \"name\": \"Design\"}]}");
        // Data permission limits user 1 to orgs 41 and 42, so 43 never reaches the F7 list.
        PermissionServiceHelper.grantData(1L, "tdcs", "tdcs_talentsearch", "bos_adminorg", new QFilter("id", "in", Arrays.asList(41L, 42L)));
        FormView view = openSearch();
        String baseField = "{\"sceneId\": \"10\", \"searchObjId\": \"20\", \"fieldAlias\": \"hrpi_empposorgrel.adminorg\","
                + " \"realEntityNumber\": \"bos_adminorg\", \"filedType\": \"basedata\", \"idList\": [\"41\"]}";
        FormView list = f7(view, baseField, 41L, 42L);
        assertEquals(Arrays.asList(41L, 42L), list.rows.stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
        // The ids from idList arrive preselected in the list.
        assertArrayEquals(new Object[]{"41"}, ((ListShowParameter) list.getFormShowParameter()).getSelectedRows());
        // The field alias is kept on the search form's own show parameter, so the returned rows
        // can be matched to their filter.
        assertEquals("hrpi_empposorgrel.adminorg", view.getFormShowParameter().getCustomParam("custom_parent_f7_prop"));
        // The reply carries the chosen ids as strings and a map from each id to its name.
        assertEquals(ImmutableMap.of("data", Arrays.asList("41", "42"), "fieldAlias", "hrpi_empposorgrel.adminorg", "eventKey",
                "searchfilterf7", "filterName", ImmutableMap.of("41", "R&D", "42", "Platform")), lastData(view, "tdcstalentsearchresult"));

        // Closing the F7 without a choice sends only the alias and the event key, with no data or
        // names.
        f7(view, baseField);
        assertEquals(ImmutableMap.of("fieldAlias", "hrpi_empposorgrel.adminorg", "eventKey", "searchfilterf7"),
                lastData(view, "tdcstalentsearchresult"));

        // A label filter has no real entity number; its names come from the label values in the
        // sample data, here ids 61 and 62.
        f7(view, "{\"searchObjId\": \"20\", \"fieldAlias\": \"hrpi_label.skill\", \"filedType\": \"label\"}", 61L, 62L);
        assertEquals(ImmutableMap.of("61", "Java", "62", "JavaScript"), lastData(view, "tdcstalentsearchresult").get("filterName"));
    }

    /** Opens the filter F7 and returns the rows a person chose, if any, as the F7 list does. */
    private static FormView f7(FormView view, String eventArgs, Object... chosen) {
        view.customEvent("event_searchfilterf7", eventArgs);
        // The newest child is the list this event just opened; data is returned before closing,
        // and a close without a choice returns nothing.
        FormView list = view.children.get(view.children.size() - 1);
        if (chosen.length > 0) {
            list.select(chosen);
            list.returnDataToParent(list.getSelectedRows());
        }
        list.close();
        return list;
    }

    private static List<Long> followed() {
        // Only user 1's rows are counted, sorted by employee id.
        return Store.find("tdcs_myattention", new QFilter("user", "=", 1L)).stream().map(a -> a.getLong("employee"))
                .sorted().collect(Collectors.toList());
    }

    private static List<Object> told(FormView view) {
        // Picks the three fields of the newest message to the result control that the follow
        // checks compare.
        Map<String, Object> data = lastData(view, "tdcstalentsearchresult");
        return Arrays.asList(data.get("eventName"), data.get("employeeids"), data.get("attention"));
    }
}
