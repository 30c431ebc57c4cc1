// Stand-in for the form platform: the description of a label.
package kd.bos.metadata.form.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Style;

public class LabelAp extends ControlAp {
    public void setName(LocaleString name) {
        props.put("name", name.getLocaleValue());
    }

    public void setForeColor(String color) {
        props.put("foreColor", color);
    }

    public void setBackColor(String color) {
        props.put("backColor", color);
    }

    public void setFontSize(int fontSize) {
        props.put("fontSize", fontSize);
    }

    public void setStyle(Style style) {
        props.put("style", style);
    }

    public void setAutoTextWrap(boolean autoTextWrap) {
        props.put("autoTextWrap", autoTextWrap);
    }

    public void setClickable(boolean clickable) {
        props.put("clickable", clickable);
    }

    @Override
    public Control buildRuntimeControl() {
        Label label = new Label();
        label.setKey(getKey());
        label.setText((String) props.get("name"));
        return label;
    }
}
