/*
 * Tests the talent detail view, which reads an employee id and a JSON list of view codes from its
 * parameters. It opens the portrait in a container, the talent file, or both with switch buttons.
 * The common config decides which tool labels appear. The second test follows and unfollows the
 * employee through the attention dialog and checks that the labels and the star icon flip each
 * time.
 */
package kd.tdc.tdcs.formplugin.web.talentsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.Vector;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;
import kd.tdc.tdcs.PlatformTest;

class TalentDetailViewPluginTest extends PlatformTest {
    @BeforeEach
    void data() {
        // The config enables attention and the talent pool but not recommendation, which the
        // hidden labelrecommend below relies on.
        Store.load("{\"hrpi_employee\": [{\"id\": 3, \"name\": \"Ann\"}], \"tdcs_talentfile\": [{\"id\": 30, \"employee\": 3}],"
                + " \"tdcs_commcfgparam\": [{\"hasattention\": true, \"hastalentpool\": true, \"hastalentrecommend\": false}]}");
    }

    @Test
    void showsTheConfiguredViewsAndOpensTheTools() {
        // With both view codes the portrait opens first, inside the flextalentportrait container
        // rather than as a separate page.
        FormView view = open(3L, "1", "2");
        assertShown(view, "portrait_view", null);
        OpenStyle style = view.shownForms.get(0).getOpenStyle();
        assertEquals(ShowType.InContainer + " flextalentportrait", style.getShowType() + " " + style.getTargetKey());
        // labelrecommend is hidden because the config turns recommendation off.
        assertVisible(view, "true true false true false", "btntalentportrait", "btntalentfile", "flexpanelgroup2",
                "labeltalentpool", "labelrecommend");
        view.click("btntalentfile");
        // The talent file opens by its own id 30, which is found through employee 3, not by the
        // employee id.
        assertShown(view, "tdcs_talentfile", 30L);
        assertVisible(view, "false true", "flexpanelgroup1", "flexpanelgroup2");
        view.click("btntalentportrait2");
        assertShown(view, "portrait_view", null);
        view.click("labeltalentpool");
        assertShown(view, "talp_poolentry", null);
        view.click("labelrecommend");
        assertShown(view, "talp_recommend", null);
        // Index 4 is the fifth form shown, the recommendation, and it receives the employee id as
        // a one-item list.
        assertEquals(Collections.singletonList(3L), view.shownForms.get(4).getCustomParam("employeeIds"));

        // With one view code the file opens straight away, and neither switch button nor the first
        // panel group is shown.
        view = open(3L, "1");
        assertShown(view, "tdcs_talentfile", 30L);
        assertVisible(view, "true false false", "btntalentfile2", "btntalentportrait2", "flexpanelgroup1");
        view = open(3L);
        // With no codes nothing opens and both groups stay hidden.
        assertVisible(view, "false false", "flexpanelgroup1", "flexpanelgroup2");
        assertTrue(view.shownForms.isEmpty());
        // Employee 5 is not in the seeded data, so nothing opens even with both codes.
        assertTrue(open(5L, "1", "2").shownForms.isEmpty());
    }

    @Test
    void followsThroughTheDialogAndCancels() {
        FormView view = open(3L, "2");
        assertFollowed(view, false);
        // The attention operation only opens the dialog as a child; the follow happens when the
        // dialog runs its own operation.
        view.invokeOperation("attention");
        FormView dialog = view.children.get(0);
        assertEquals("tdcs_attentiondialog", dialog.getFormShowParameter().getFormId());
        dialog.invokeOperation("batchattention");
        dialog.close();
        assertFollowed(view, true);
        // Exactly one row exists, the current user's row for employee 3.
        assertEquals(1, Store.rows("tdcs_myattention").size());
        view.invokeOperation("cancelattention");
        assertFollowed(view, false);
        assertTrue(Store.rows("tdcs_myattention").isEmpty());

        // Turning attention off in the config hides both labels and the star icon the next time
        // the view opens.
        Store.rows("tdcs_commcfgparam").get(0).set("hasattention", false);
        assertVisible(open(3L, "2"), "false false false", "labelattention", "labelcancelattention", "vectorattention");
    }

    /**
     * The view codes are passed as a JSON array of strings.
     */
    private static FormView open(long employeeId, String... views) {
        return FormView.open(param("tdcs_talentdetailview", "talentDetailView_employeeId", employeeId,
                "talentDetailView_views", JSON.toJSONString(views)));
    }

    private static void assertShown(FormView view, String formId, Object pk) {
        // The last form shown is checked; form id and primary key are joined so one assertion
        // covers both, and a null key prints "null".
        FormShowParameter shown = view.shownForms.get(view.shownForms.size() - 1);
        assertEquals(formId + " " + pk, shown.getFormId() + " " + shown.getPkId());
    }

    private static void assertVisible(FormView view, String expected, String... keys) {
        // Visibilities are joined with spaces in key order; a key that was never set prints
        // "null".
        assertEquals(expected, String.join(" ", Arrays.stream(keys).map(k -> String.valueOf(view.visible.get(k)))
                .toArray(String[]::new)));
    }

    private static void assertFollowed(FormView view, boolean followed) {
        assertVisible(view, !followed + " " + followed, "labelattention", "labelcancelattention");
        // The star icon class ends in 4 when followed and in 3 when not.
        assertEquals("kdfont kdfont-xingxing" + (followed ? 4 : 3), view.<Vector>getControl("vectorattention").fontClass);
    }
}
