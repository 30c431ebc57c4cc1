// Stand-in for the form platform: a column of a list form.
package kd.bos.list;

public class ListColumn {
    private final String listFieldKey;
    private boolean hyperlink;

    public ListColumn(String listFieldKey) {
        this.listFieldKey = listFieldKey;
    }

    public String getListFieldKey() {
        return listFieldKey;
    }

    public boolean isHyperlink() {
        return hyperlink;
    }

    /** A hyperlink column's click reaches the list plugins' billListHyperLinkClick. */
    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }
}
