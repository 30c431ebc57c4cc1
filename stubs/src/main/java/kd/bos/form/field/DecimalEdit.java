// Stand-in for the form platform: a number field.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class DecimalEdit extends Control {
    public boolean mustInput;

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
