// Stand-in for the form platform: a control's padding.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;

public class Padding extends LinkedHashMap<String, String> {
    public void setTop(String value) {
        put("top", value);
    }

    public void setLeft(String value) {
        put("left", value);
    }

    public void setRight(String value) {
        put("right", value);
    }

    public void setBottom(String value) {
        put("bottom", value);
    }
}
