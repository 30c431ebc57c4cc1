/*
 * Holds the search scene handed to the search controls: its ids and version, the default category
 * and search key logic, the fields matched against the search content, the filters and the
 * schemes. It has only accessors, and each list is kept exactly as the setter receives it, with no
 * copy and no null check.
 */
package kd.tdc.tdcs.common.bo.talentsearch;

import java.util.List;
import java.util.Map;

import kd.hr.hbp.common.model.smartsearch.scene.SearchFilterBo;

/**
 * The search scene as the search controls get it.
 */
public class SearchSceneVo {
    private String sceneId;
    private String searchObjId;
    private String defCategory;
    private String defSearchKeyLogic;
    private String sceneVersion;
    /**
     * Each entry pairs a range number with a search mode.
     */
    private List<SearchRangeFiledVo> searchRangFieldList;
    private List<SearchFilterBo> searchFilterList;
    /**
     * Each scheme is an untyped map, so its keys are fixed only by the code that fills it.
     */
    private List<Map<String, Object>> schemeList;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSearchObjId() {
        return searchObjId;
    }

    public void setSearchObjId(String searchObjId) {
        this.searchObjId = searchObjId;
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

    public List<SearchRangeFiledVo> getSearchRangFieldList() {
        return searchRangFieldList;
    }

    public void setSearchRangFieldList(List<SearchRangeFiledVo> searchRangFieldList) {
        this.searchRangFieldList = searchRangFieldList;
    }

    public List<SearchFilterBo> getSearchFilterList() {
        return searchFilterList;
    }

    public void setSearchFilterList(List<SearchFilterBo> searchFilterList) {
        this.searchFilterList = searchFilterList;
    }

    public List<Map<String, Object>> getSchemeList() {
        return schemeList;
    }

    public void setSchemeList(List<Map<String, Object>> schemeList) {
        this.schemeList = schemeList;
    }
}
