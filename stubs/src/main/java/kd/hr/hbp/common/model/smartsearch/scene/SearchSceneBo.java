// Stand-in for the HR base platform: a smart search scene: what it searches, how, and its filter fields.
package kd.hr.hbp.common.model.smartsearch.scene;

import java.util.List;

public class SearchSceneBo {
    private Long id;
    private Long searchObjId;
    private String searchObjNumber;
    private String defCategory;
    private String defSearchKeyLogic;
    private String sceneVersion;
    private List<SearchRangFieldBo> searchRangFieldList;
    private List<SearchFilterBo> searchFilterList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSearchObjId() {
        return searchObjId;
    }

    public void setSearchObjId(Long searchObjId) {
        this.searchObjId = searchObjId;
    }

    public String getSearchObjNumber() {
        return searchObjNumber;
    }

    public void setSearchObjNumber(String searchObjNumber) {
        this.searchObjNumber = searchObjNumber;
    }

    public String getDefCategory() {
        return defCategory;
    }

    public void setDefCategory(String defCategory) {
        this.defCategory = defCategory;
    }

    public String getDefSearchKeyLogic() {
        return defSearchKeyLogic;
    }

    public void setDefSearchKeyLogic(String defSearchKeyLogic) {
        this.defSearchKeyLogic = defSearchKeyLogic;
    }

    public String getSceneVersion() {
        return sceneVersion;
    }

    public void setSceneVersion(String sceneVersion) {
        this.sceneVersion = sceneVersion;
    }

    public List<SearchRangFieldBo> getSearchRangFieldList() {
        return searchRangFieldList;
    }

    public void setSearchRangFieldList(List<SearchRangFieldBo> searchRangFieldList) {
        this.searchRangFieldList = searchRangFieldList;
    }

    public List<SearchFilterBo> getSearchFilterList() {
        return searchFilterList;
    }

    public void setSearchFilterList(List<SearchFilterBo> searchFilterList) {
        this.searchFilterList = searchFilterList;
    }
}
