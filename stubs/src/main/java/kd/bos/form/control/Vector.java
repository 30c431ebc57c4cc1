// Stand-in for the form platform: an icon.
package kd.bos.form.control;

public class Vector extends Control {
    public String fontClass;

    public void setFontClass(String fontClass) {
        this.fontClass = fontClass;
    }
}
