// Stand-in for the form platform: a row chosen in a list.
package kd.bos.entity.datamodel;

/**
 * Holds only a key, name and entry key, while the platform's row carries more, such as its number
 * and row key.
 */
public class ListSelectedRow {
    private final Object primaryKeyValue;
    private final String name;
    private final String entryEntityKey;

    public ListSelectedRow(Object primaryKeyValue, String name, String entryEntityKey) {
        this.primaryKeyValue = primaryKeyValue;
        this.name = name;
        this.entryEntityKey = entryEntityKey;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public String getName() {
        return name;
    }

    public String getEntryEntityKey() {
        return entryEntityKey;
    }
}
