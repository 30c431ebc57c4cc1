// Stand-in for the HR base platform: a filter field of a smart search scene.
package kd.hr.hbp.common.model.smartsearch.scene;

public class SearchFilterBo {
    private String fieldAlias;
    private String name;
    private String fieldType;
    private String entityNumber;

    public String getFieldAlias() {
        return fieldAlias;
    }

    public void setFieldAlias(String fieldAlias) {
        this.fieldAlias = fieldAlias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }
}
