// Stand-in for the HR base platform: how smart search matches the search content: as one phrase or word by word.
package kd.hr.hbp.common.enums.smartsearch;

public enum SearchCategoryEnum {
    PHRASE_SEARCH("phrase"), WORD_SEG_SEARCH("wordseg");

    private final String value;

    SearchCategoryEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
