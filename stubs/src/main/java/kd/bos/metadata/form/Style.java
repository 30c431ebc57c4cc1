// Stand-in for the form platform: a control's style.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;

public class Style extends LinkedHashMap<String, Object> {
    public void setMargin(Margin margin) {
        put("margin", margin);
    }

    public void setPadding(Padding padding) {
        put("padding", padding);
    }
}
