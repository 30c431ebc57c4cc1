// Stand-in for the form platform: the rows of an entry or of a multi base data field.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
