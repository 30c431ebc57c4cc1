/*
 * Tests the search settings dialog. Each of its four option panels (accurate, vague, and, or) gets
 * the theme border when chosen and the grey one otherwise. The borders follow a changed category.
 * Clicking OK closes the dialog and returns both settings to the callback the parent registered.
 */
package kd.tdc.tdcs.formplugin.web.talentsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.stub.FormView;
import kd.hr.hbp.common.enums.smartsearch.SearchCategoryEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchKeyLogicEnum;
import kd.tdc.tdcs.PlatformTest;

class SearchSettingPluginTest extends PlatformTest {
    /**
     * Border values as they appear in a control's style metadata: the theme colour marks the
     * chosen option and grey marks the other one in the same pair.
     */
    private static final String THEME = "1px_solid_themeColor";
    private static final String GREY = "1px_solid_#d9d9d9";

    @Test
    void highlightsTheDefaultsFollowsTheChoiceAndReturnsItToTheParent() {
        FormView parent = FormView.open(param("tdcs_parent"));
        ParentPlugin parentPlugin = new ParentPlugin();
        FormShowParameter parameter = param("tdcs_searchsetting", "defCategory", SearchCategoryEnum.PHRASE_SEARCH.getValue(),
                "defSearchKeyLogic", SearchKeyLogicEnum.AND.getValue());
        parameter.setCloseCallBack(new CloseCallBack(parentPlugin, "tdcs_searchsetting"));
        FormView dialog = openFromParent(parent, parameter);
        // Phrase search and AND as defaults light up the accurate and and panels.
        assertBorders(dialog, THEME, GREY, THEME, GREY);

        dialog.setValue("defcategory", SearchCategoryEnum.WORD_SEG_SEARCH.getValue());
        // Switching the category to word segmentation moves the highlight from accurate to vague,
        // while the key logic pair keeps its highlight.
        assertBorders(dialog, GREY, THEME, THEME, GREY);

        dialog.click("btnok");
        assertTrue(dialog.closed);
        assertEquals("tdcs_searchsetting", parentPlugin.closed.getActionId());
        Map<String, Object> expected = new HashMap<>();
        expected.put("defCategory", SearchCategoryEnum.WORD_SEG_SEARCH.getValue());
        expected.put("defSearchKeyLogic", SearchKeyLogicEnum.AND.getValue());
        // The returned map holds the changed category together with the unchanged key logic.
        assertEquals(expected, parentPlugin.closed.getReturnData());
    }

    @Test
    void withoutDefaultsHighlightsVagueAndOr() {
        // With no defaults passed in, the dialog falls back to vague and or.
        assertBorders(FormView.open(param("tdcs_searchsetting")), GREY, THEME, GREY, THEME);
    }

    private static void assertBorders(FormView dialog, String accurate, String vague, String and, String or) {
        assertEquals(accurate, border(dialog, "accurateflex"));
        assertEquals(vague, border(dialog, "vagueflex"));
        assertEquals(and, border(dialog, "andflex"));
        assertEquals(or, border(dialog, "orflex"));
    }

    @SuppressWarnings("unchecked")
    private static String border(FormView dialog, String key) {
        // The style sits under "s" in the control metadata, and its border map sits under "b"
        // within that.
        Map<String, Object> style = (Map<String, Object>) dialog.controlMetadata.get(key).get("s");
        Map<String, String> border = (Map<String, String>) style.get("b");
        // Every side must equal the top side, so returning the top value alone stands for the
        // whole border.
        assertTrue(border.values().stream().allMatch(border.get("t")::equals));
        return border.get("t");
    }
}
