// Stand-in for the form platform: where a form opens.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal, InContainer
}
