// Stand-in for the form platform: a control's padding, set side by side as its margin is.
package kd.bos.metadata.form;

public class Padding extends Margin {
}
