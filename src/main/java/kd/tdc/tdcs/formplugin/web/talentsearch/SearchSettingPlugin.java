/*
 * Dialog for choosing the default search category and keyword logic, showing the choice by
 * bordering the selected panel. afterCreateNewData seeds both fields from the caller's custom
 * params. afterBindData and propertyChanged repaint the borders of four flex panels, so the
 * selected option in each pair gets a theme-colored border and the other gets a grey one. Clicking
 * btnok returns both current values to the parent and closes the dialog.
 */
package kd.tdc.tdcs.formplugin.web.talentsearch;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.hr.hbp.common.enums.smartsearch.SearchCategoryEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchKeyLogicEnum;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

public class SearchSettingPlugin  extends HRDynamicFormBasePlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // btnok is the only control whose clicks are handled here.
        this.addClickListeners("btnok");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        // A missing param yields null and sets the field to null, which the border logic treats as
        // the non-matching option.
        String defCategory = (String)showParameter.getCustomParams().get("defCategory");
        String defSearchKeyLogic = (String)showParameter.getCustomParams().get("defSearchKeyLogic");

        this.getModel().setValue("defCategory", defCategory);
        this.getModel().setValue("defSearchKeyLogic", defSearchKeyLogic);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Painting after binding makes the initial selection visible before the user changes
        // anything.
        this.setSelectedBorderColor();
    }

    private void setSelectedBorderColor(){
        String defCategory = (String)getModel().getValue("defCategory");
        String defSearchKeyLogic = (String)getModel().getValue("defSearchKeyLogic");

        // Builds two style trees of the form {"s": {"b": {t, r, b, l}}}, where customStyles1 gives
        // every side a 1px theme-color border and customStyles2 gives every side a 1px #d9d9d9
        // border.
        Map<String, Object> customStyles1 = Maps.newHashMap();
        Map<String, Object> customStyles2 = Maps.newHashMap();
        Map<String, Object> style1 = new HashMap<>(16);
        Map<String, Object> style2 = new HashMap<>(16);
        Map<String, Object> border1 = new HashMap<>(16);
        Map<String, Object> border2 = new HashMap<>(16);
        border1.put("b", "1px_solid_themeColor");
        border1.put("l", "1px_solid_themeColor");
        border1.put("r", "1px_solid_themeColor");
        border1.put("t", "1px_solid_themeColor");
        border2.put("l", "1px_solid_#d9d9d9");
        border2.put("r", "1px_solid_#d9d9d9");
        border2.put("b", "1px_solid_#d9d9d9");
        border2.put("t", "1px_solid_#d9d9d9");
        style1.put("b", border1);
        style2.put("b", border2);
        customStyles1.put("s", style1);
        customStyles2.put("s", style2);

        // Phrase search highlights accurateflex; any other value, including null, highlights
        // vagueflex instead.
        if(SearchCategoryEnum.PHRASE_SEARCH.getValue().equals(defCategory)){
            this.getView().updateControlMetadata("accurateflex", customStyles1);
            this.getView().updateControlMetadata("vagueflex", customStyles2);
        }else{
            this.getView().updateControlMetadata("accurateflex", customStyles2);
            this.getView().updateControlMetadata("vagueflex", customStyles1);
        }

        // AND highlights andflex; every other value highlights orflex.
        if(SearchKeyLogicEnum.AND.getValue().equals(defSearchKeyLogic)){
            this.getView().updateControlMetadata("andflex",customStyles1);
            this.getView().updateControlMetadata("orflex",customStyles2);
        }else{
            this.getView().updateControlMetadata("andflex",customStyles2);
            this.getView().updateControlMetadata("orflex",customStyles1);
        }
    }

    @Override
    public void click(EventObject evt) {

        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();

        if("btnok".equals(key)) {
            // Values are read from the model rather than the custom params, so the user's latest
            // picks are returned.
            String defCategory = (String)getModel().getValue("defCategory");
            String defSearchKeyLogic = (String)getModel().getValue("defSearchKeyLogic");

            Map<String, Object> map = new HashMap<>();

            map.put("defCategory",defCategory);
            map.put("defSearchKeyLogic",defSearchKeyLogic);

            // Data is returned before closing so the parent's close callback receives it.
            this.getView().returnDataToParent(map);
            this.getView().close();
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();

        // Only these two properties trigger a repaint; other field changes leave the borders as
        // they are.
        if("defcategory".equals(name)
            || "defsearchkeylogic".equals(name)
        ){
            this.setSelectedBorderColor();
        }
    }
}
