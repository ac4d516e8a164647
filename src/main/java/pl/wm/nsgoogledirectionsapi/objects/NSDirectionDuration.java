/*
 * Holds a duration as a text and value string pair; both are read back as "" when null.
 */
package pl.wm.nsgoogledirectionsapi.objects;

public class NSDirectionDuration {

    String text;
    String value;

    public String getText() {
        if (text == null)
            return "";
        return text;
    }

    public String getValue() {
        if (value == null)
            return "";
        return value;
    }
}
