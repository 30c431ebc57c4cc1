// Stand-in for the form platform: the data a form edits.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Declares only a few methods of the platform's IDataModel, which has many more, such as deleting
 * entry rows.
 */
public interface IDataModel {
    Object getValue(String key);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int rowIndex);

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    int[] batchCreateNewEntryRow(String entryKey, int count);

    int getEntryCurrentRowIndex(String entryKey);

    void setEntryCurrentRowIndex(String entryKey, int rowIndex);

    DynamicObject getEntryRowEntity(String entryKey, int rowIndex);

    void setDataChanged(boolean changed);
}
