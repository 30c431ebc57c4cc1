// Stand-in for the form platform: a label; its text is what a person reads.
package kd.bos.form.control;

public class Label extends Control {
    public String text;

    public void setText(String text) {
        this.text = text;
    }
}
