// Stand-in for the HR base platform: what label value completion is asked for.
package kd.hr.hbp.common.model.smartsearch.search;

import java.util.List;

import kd.hr.hbp.common.enums.smartsearch.SearchTargetTypeEnum;
import kd.hr.hbp.common.model.smartsearch.scene.SearchRangFieldBo;

public class LabelValCompParam {
    private List<SearchRangFieldBo> searchRangFieldList;
    private long searchObjId;
    private String inputText;
    private SearchTargetTypeEnum searchTargetType;

    public void setSearchRangFieldList(List<SearchRangFieldBo> searchRangFieldList) {
        this.searchRangFieldList = searchRangFieldList;
    }

    public long getSearchObjId() {
        return searchObjId;
    }

    public void setSearchObjId(long searchObjId) {
        this.searchObjId = searchObjId;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public void setSearchTargetType(SearchTargetTypeEnum searchTargetType) {
        this.searchTargetType = searchTargetType;
    }
}
