/*
 * Carries one page of a talent search between the result control and the query. A page holds the
 * scene, the search object, the content and fields requested, and the window given by start and
 * pagerows. It also holds the SearchParam and QFilter array used to query, and the matching rows
 * with their total. It has only getters and setters, so nothing here checks or derives a value.
 */
package kd.tdc.tdcs.common.bo.talentsearch;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;

/**
 * One page of a talent search: what the result control asks for (parsed from its event's JSON) and the
 * rows and total that answer it.
 */
public class SearchPage<T> {
    private String sceneId;
    private String searchObjId;
    private String searchContent;
    /**
     * The defaults 0 and 10 hold until a setter replaces them; a setter given null leaves the
     * field null, not back at its default.
     */
    private Integer start = 0;
    private Integer pagerows = 10;
    /**
     * total stays null until it is set, unlike start and pagerows; as a Long it can exceed the
     * Integer range of those two fields.
     */
    private Long total;
    private List<String> searchField;
    private List<T> dataList;
    private SearchParam searchParam;
    private QFilter[] qFilters;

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

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getPagerows() {
        return pagerows;
    }

    public void setPagerows(Integer pagerows) {
        this.pagerows = pagerows;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public List<String> getSearchField() {
        return searchField;
    }

    public void setSearchField(List<String> searchField) {
        this.searchField = searchField;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public SearchParam getSearchParam() {
        return searchParam;
    }

    public void setSearchParam(SearchParam searchParam) {
        this.searchParam = searchParam;
    }

    public QFilter[] getqFilters() {
        return qFilters;
    }

    public void setqFilters(QFilter[] qFilters) {
        this.qFilters = qFilters;
    }
}
