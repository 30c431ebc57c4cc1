// Stand-in for the form platform: a text in the current language.
package kd.bos.dataentity.entity;

public class LocaleString {
    private final String value;

    public LocaleString() {
        this(null);
    }

    public LocaleString(String value) {
        this.value = value;
    }

    public String getLocaleValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
