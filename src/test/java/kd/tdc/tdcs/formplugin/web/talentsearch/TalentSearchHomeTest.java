/*
 * Tests how the talent search form opens and searches. With the home enabled, it sends the scene
 * and its defaults to the home control and fills the attention count, label panel and
 * high-frequency panel. With the home off, it shows the result page with only the current user's
 * schemes; with no scene, opening raises an error. Other tests cover paged and highlighted results
 * marked with follow state, the switches to the result page, and refreshing the home after the
 * settings change.
 */
package kd.tdc.tdcs.formplugin.web.talentsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.bos.form.container.Container;
import kd.bos.form.control.Label;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;
import kd.tdc.tdcs.common.bo.talentsearch.SearchPage;
import kd.tdc.tdcs.common.bo.talentsearch.SearchResultVO;
import kd.tdc.tdcs.common.bo.talentsearch.SearchSceneVo;

class TalentSearchHomeTest extends TalentSearchTestBase {
    @Test
    void homeShowsTheSceneAndMyAttentionStatistics() {
        FormView view = openSearch();
        Map<String, Object> home = lastData(view, "tdcstalentsearchhome");
        SearchSceneVo scene = (SearchSceneVo) home.get("data");
        // The defaults come from the sample scene; primaryKey "1" and eventKey "init" mark the
        // first load.
        assertEquals(Arrays.asList("10", "20", "wordseg", "or", "1", "init"), Arrays.asList(scene.getSceneId(),
                scene.getSearchObjId(), scene.getDefCategory(), scene.getDefSearchKeyLogic(), home.get("primaryKey"), home.get("eventKey")));
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(view.visible.get("flexpanelhome"),
                view.visible.get("flexpanelsearch"), view.visible.get("flexpanelmyattention")));
        // The count starts with 2, the number of employees user 1 follows.
        assertTrue(((Label) view.getControl("attentionnumber")).text.startsWith("2"));
        // The label panel shows each name wrapped in quotes.
        assertEquals(Arrays.asList("\"R&D\"", "\"Platform\""), texts(view, "flexpanellabel"));
        // subList(1, 4) skips the first item of the high-frequency panel and checks the next
        // three.
        assertEquals(Arrays.asList("Java", "Mentor", "Cloud"), texts(view, "flexpanelhighfreguent").subList(1, 4));

        RequestContext.get().setCurrUserId(2L);
        // When the form opens as user 2, the my attention panel is hidden.
        assertFalse(openSearch().visible.get("flexpanelmyattention"));
    }

    @Test
    void withoutTheHomeTheResultPageShowsWithMySchemesAndAFailingSceneRaises() {
        // With the home off, the scene goes straight to the result control through the client
        // proxy instead of the home control.
        Store.rows("tdcs_commcfgparam").get(0).set("hashome", false);
        Store.load("{\"tdcs_searchfilterscheme\": [{\"scene\": 10, \"user\": 1, \"name\": \"Mine\", \"filter\": \"[]\"},"
                + "{\"scene\": 10, \"user\": 2, \"name\": \"Other\", \"filter\": \"[]\"}]}");
        FormView view = openSearch();
        assertEquals(true, view.visible.get("flexpanelsearch"));
        SearchSceneVo scene = (SearchSceneVo) ((Map<?, ?>) lastResult(view)).get("data");
        // Only user 1's scheme is listed; "Other" belongs to user 2.
        assertEquals(Arrays.asList("Mine"), scene.getSchemeList().stream().map(s -> s.get("schemeName")).collect(Collectors.toList()));

        Store.rows("tdcs_commcfgparam").get(0).set("hashome", true);
        // With the scene table emptied, opening throws a business exception whose message starts
        // "No search scene".
        Store.rows("hbp_searchscene").clear();
        assertTrue(assertThrows(KDBizException.class, TalentSearchTestBase::openSearch).getMessage().startsWith("No search scene"));
    }

    @Test
    void searchPagesHighlightsAndMarksFollowedRows() {
        FormView view = openSearch();
        SearchPage<SearchResultVO> page = search(view, "Java", 0, 10);
        assertEquals(3L, page.getTotal());
        assertEquals(Arrays.asList("1", "2", "3"), page.getDataList().stream().map(SearchResultVO::getEmployeeId).collect(Collectors.toList()));
        // Rows 1 and 3 are marked followed, matching user 1's follows in the sample data.
        assertEquals(Arrays.asList(true, false, true), page.getDataList().stream().map(SearchResultVO::getAttention).collect(Collectors.toList()));
        // Each match is wrapped in a highlight span inside the returned field.
        assertEquals("Ann <span class='highLight' style='color: red'>Java</span>", page.getDataList().get(0).getData().get("name"));
        // start is an offset into the hits, not a page number: of the three hits 1, 2, 3, start 2
        // with 2 rows leaves only "3".
        assertEquals(Arrays.asList("3"), search(view, "Java", 2, 2).getDataList().stream().map(SearchResultVO::getEmployeeId).collect(Collectors.toList()));
        assertEquals(0L, search(view, "Nobody", 0, 10).getTotal());
    }

    @Test
    void switchesToTheResultPage() {
        FormView view = openSearch();
        view.customEvent("event_searchscene", "{}");
        // The scene event answers with code "200".
        assertEquals("200", ((Map<?, ?>) lastResult(view)).get("code"));

        view.customEvent("event_forwardtalentsearch", "{\"value\": \"Java\", \"type\": \"1\"}");
        Map<?, ?> result = (Map<?, ?>) lastResult(view);
        // A forward with a value fills the input, shows the whole result page on the "all" tab and
        // makes the search panel visible.
        assertEquals(Arrays.asList("Java", false, "all", true), Arrays.asList(result.get("inputName"),
                result.get("isOnlyForwardResult"), result.get("showTap"), view.visible.get("flexpanelsearch")));

        view.click("advanced_search_label");
        // After the advanced search label, a forward without a value marks the result as
        // forward-only and carries the attention count of 2.
        view.customEvent("event_forwardtalentsearch", "{\"type\": \"1\"}");
        result = (Map<?, ?>) lastResult(view);
        assertEquals(Arrays.asList(true, 2L), Arrays.asList(result.get("isOnlyForwardResult"), result.get("attentionnumber")));

        view.click("arrow");
        // The arrow switches the result page to the my attention tab.
        assertEquals("myattention", ((Map<?, ?>) lastResult(view)).get("showTap"));
    }

    @Test
    void refreshingTheHomeKeepsTheMatchingAndTheSettings() {
        FormView view = openSearch();
        view.customEvent("event_changematching", "{\"value\": \"2\"}");
        view.customEvent("event_showSearchSetting", "{\"defCategory\": \"wordseg\", \"defSearchKeyLogic\": \"or\"}");
        FormView settings = view.children.get(0);
        settings.setValue("defcategory", "phrase");
        settings.click("btnok");
        view.customEvent("event_refresh_home", "{}");
        Map<String, Object> home = lastData(view, "tdcsTalentSearchHome");
        // The refresh resends the home with the changed matching as primaryKey and the category
        // chosen in the dialog, so both survive it.
        assertEquals(Arrays.asList("change", "2", "phrase"), Arrays.asList(home.get("eventKey"), home.get("primaryKey"),
                ((SearchSceneVo) home.get("data")).getDefCategory()));
    }

    @SuppressWarnings("unchecked")
    private static SearchPage<SearchResultVO> search(FormView view, String content, int start, int rows) {
        // Asks for scene 10 and object 20; content is inserted without escaping, so it must not
        // contain a double quote.
        view.customEvent("event_search", "{\"sceneId\": \"10\", \"searchObjId\": \"20\", \"searchContent\": \"" + content
                + "\", \"start\": " + start + ", \"pagerows\": " + rows + "}");
        return (SearchPage<SearchResultVO>) lastResult(view);
    }

    private static List<String> texts(FormView view, String containerKey) {
        // Each item of the container must be a Label, or the cast fails.
        return ((Container) view.getControl(containerKey)).getItems().stream().map(c -> ((Label) c).text).collect(Collectors.toList());
    }
}
