/*
 * Holds a distance as a text and value string pair; each getter returns "" instead of null.
 */
package pl.wm.nsgoogledirectionsapi.objects;

public class NSDirectionDistance {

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
