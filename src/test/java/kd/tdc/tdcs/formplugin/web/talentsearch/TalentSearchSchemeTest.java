/*
 * Tests filter schemes, search history and label completion. A save keeps only the filters that
 * hold a real value and reports updateType 1 for a new scheme and 3 for an update. A refused save
 * posts a tip and writes nothing. A delete happens only after a Yes to its confirm. Listed history
 * is capped by the config's hisrecordsize, and completion returns matching label values capped by
 * associationsize.
 */
package kd.tdc.tdcs.formplugin.web.talentsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

import kd.bos.form.MessageBoxResult;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;

class TalentSearchSchemeTest extends TalentSearchTestBase {
    /**
     * A basedata filter choosing org 41, used wherever a save needs at least one filter that is
     * kept.
     */
    private static final String DEPARTMENT = filter("hrpi_empposorgrel.adminorg", "Department", "basedata", "1", "{\"id\": \"41\"}");

    @Test
    void savesAndUpdatesASchemeWithItsRealFilters() {
        FormView view = openSearch();
        String zero = filter("hrpi_empposorgrel.adminorg", "Zero", "basedata", "1", "{\"id\": \"0\"}");
        // A filter on id 0 and an age range with only a lower bound are both dropped, so the
        // stored filter holds the department alone.
        String halfRange = filter("age", "Age", "number", "3", "{\"id\": \"-1\", \"small\": \"20\", \"large\": \"\"}");
        save(view, null, "Mine", DEPARTMENT, zero, halfRange);
        Map<String, Object> data = lastData(view, "tdcstalentsearchresult");
        // The new scheme's id comes back in schemeNameId and is used below to update it.
        String id = (String) data.get("schemeNameId");
        assertEquals(Arrays.asList("updateScheme", "1", "Mine"), Arrays.asList(data.get("eventName"), data.get("updateType"),
                ((Map<?, ?>) data.get("updateScheme")).get("schemeName")));
        assertEquals(JSON.parseArray("[" + DEPARTMENT + "]"), JSON.parseArray(Store.rows("tdcs_searchfilterscheme").get(0).getString("filter")));
        assertTrue(view.notifications.get(0).startsWith("success: "));

        // Saving with that id updates in place: updateType "3", the same id, still one scheme row,
        // and a second op log row.
        save(view, id, "Mine", DEPARTMENT);
        assertEquals(Arrays.asList("3", id, 1, 2), Arrays.asList(lastData(view, "tdcstalentsearchresult").get("updateType"),
                lastData(view, "tdcstalentsearchresult").get("schemeNameId"), Store.rows("tdcs_searchfilterscheme").size(),
                Store.rows("bos_oplog").size()));
    }

    @Test
    void refusesSchemesItCannotSaveWithTheirTips() {
        // An existing "Taken" scheme for user 1 in scene 10, so that a second one by that name is
        // refused.
        Store.load("{\"tdcs_searchfilterscheme\": [{\"scene\": 10, \"user\": 1, \"name\": \"Taken\", \"filter\": \"[]\"}]}");
        FormView view = openSearch();
        // The six refusals, in order: no filter left to keep, an empty name, a 101-character name,
        // a 256-character keyword, a duplicate name, and a field of an unknown entity.
        save(view, null, "Empty", filter("age", "Age", "number", "3", "{\"id\": \"-1\", \"small\": \"\", \"large\": \"9\"}"));
        save(view, null, "", DEPARTMENT);
        save(view, null, StringUtils.repeat('n', 101), DEPARTMENT);
        save(view, null, "Long", filter("hrpi_employee.name", "Keyword", "string", "2", "{\"id\": \"1\", \"value\": \"" + StringUtils.repeat('v', 256) + "\"}"));
        save(view, null, "Taken", DEPARTMENT);
        save(view, null, "Gone", filter("hrpi_gone.field", "Gone", "basedata", "1", "{\"id\": \"5\"}"));
        // Each of the six cases gives its own distinct tip.
        assertEquals(6, new HashSet<>(view.notifications).size());
        assertTrue(view.notifications.stream().allMatch(n -> n.startsWith("tip: ")));
        // The keyword tip quotes the filter's display name, and the unknown field tip names
        // "Gone".
        assertTrue(view.notifications.get(3).contains("\"Keyword\"") && view.notifications.get(5).contains("Gone"));
        // Only the seeded scheme remains, and no op log row was written.
        assertEquals(Arrays.asList(1, 0), Arrays.asList(Store.rows("tdcs_searchfilterscheme").size(), Store.rows("bos_oplog").size()));
    }

    @Test
    void deletesASchemeOnlyOnceConfirmed() {
        FormView view = openSearch();
        save(view, null, "Mine", DEPARTMENT);
        String delete = "{\"schemeNameId\": \"" + lastData(view, "tdcstalentsearchresult").get("schemeNameId") + "\", \"sceneId\": \"10\"}";
        view.customEvent("deleteScheme", delete);
        // Answering No leaves the scheme in place.
        view.answer(MessageBoxResult.No);
        assertEquals(1, Store.rows("tdcs_searchfilterscheme").size());

        view.customEvent("deleteScheme", delete);
        view.answer(MessageBoxResult.Yes);
        Map<String, Object> data = lastData(view, "tdcstalentsearchresult");
        // Two confirms were asked; Yes removed the scheme, sent updateType "2" with an empty list,
        // and added an op log row after the save's.
        assertEquals(Arrays.asList(2, 0, "2", 0, 2), Arrays.asList(view.confirms.size(), Store.rows("tdcs_searchfilterscheme").size(),
                data.get("updateType"), ((List<?>) data.get("schemeList")).size(), Store.rows("bos_oplog").size()));
        assertTrue(view.notifications.get(1).startsWith("success: "));

        // An id that no longer exists gets a tip at once, without another confirm.
        view.customEvent("deleteScheme", delete);
        assertEquals(2, view.confirms.size());
        assertTrue(view.notifications.get(2).startsWith("tip: "));
    }

    @Test
    void listsDeletesAndClearsTheSearchHistoryAndCompletesLabelValues() {
        // History lists at most 2 entries and completion returns at most 2 suggestions.
        Store.rows("tdcs_commcfgparam").get(0).set("hisrecordsize", "2");
        Store.rows("tdcs_commcfgparam").get(0).set("associationsize", "2");
        FormView view = openSearch();
        for (String content : new String[]{"Ann", "Bob", "Cid"}) {
            view.customEvent("event_search", "{\"sceneId\": \"10\", \"searchObjId\": \"20\", \"searchContent\": \"" + content + "\"}");
        }
        String scene = "\"sceneId\": 10, \"searchEntityNumber\": \"tdcs_talentsearch\"";
        view.customEvent("event_showhisrecords", "{" + scene + "}");
        // Newest first and cut to 2: after Ann, Bob and Cid only Cid and Bob show.
        assertEquals(Arrays.asList("Cid", "Bob"), homeData(view, "hisRecordText"));
        view.customEvent("event_deletehisrecord", "{" + scene + ", \"data\": [{\"hisRecordText\": \"Cid\"}]}");
        // Deleting Cid brings Ann back into the two listed, so the cap limits the listing rather
        // than what is kept.
        assertEquals(Arrays.asList("Bob", "Ann"), homeData(view, "hisRecordText"));
        view.customEvent("event_clearhisrecords", "{" + scene + "}");
        assertEquals(Arrays.asList(), homeData(view, "hisRecordText"));

        view.customEvent("event_search_association", "{\"searchObjId\": 20, \"searchTargetType\": \"label\", \"associationText\": \"Ja\","
                + " \"searchRangFieldList\": [{\"rangeNumber\": \"hrpi_label.skill\", \"searchMode\": \"fuzzy\"}]}");
        assertEquals(Arrays.asList("Java|61|skill|hrpi_label.skill", "JavaScript|62|skill|hrpi_label.skill"),
                homeData(view, "associationText", "associationId", "labelFilterProp", "fieldAlias"));
    }

    private static String filter(String number, String displayName, String filedType, String type, String selected) {
        // selected is raw JSON, one or more objects, placed inside the array unchanged.
        return "{\"number\": \"" + number + "\", \"displayName\": \"" + displayName + "\", \"filedType\": \"" + filedType
                + "\", \"type\": \"" + type + "\", \"selected\": [" + selected + "]}";
    }

    private static void save(FormView view, String schemeId, String name, String... filters) {
        // A null id is written as a JSON null, which makes the save a new scheme; the name is
        // inserted without escaping.
        view.customEvent("saveScheme", "{\"schemeNameId\": " + (schemeId == null ? "null" : "\"" + schemeId + "\"")
                + ", \"sceneId\": \"10\", \"schemeName\": \"" + name + "\", \"schemeSelectedFilter\": [" + String.join(",", filters) + "]}");
    }

    /** The rows the home control got last, each the given fields joined by "|". */
    private static List<String> homeData(FormView view, String... fields) {
        // A field missing from a row prints as "null".
        return ((List<?>) lastData(view, "tdcstalentsearchhome").get("data")).stream().map(row -> Arrays.stream(fields)
                .map(f -> String.valueOf(((Map<?, ?>) row).get(f))).collect(Collectors.joining("|"))).collect(Collectors.toList());
    }
}
