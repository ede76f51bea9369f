/*
 * Holds a drawer row's label and icon; the two setters return the same object so a row is built in
 * one chained statement, and the getters share the field names.
 */
package np.com.sagardevkota.maptools.models;

/**
 * A clickable drawer row: its label, icon and badge count.
 */
public class DrawerItem {
    private String text;
    private int icon;
    private int count;

    public DrawerItem text(String text) {
        this.text = text;
        return this;
    }

    public DrawerItem icon(int icon) {
        this.icon = icon;
        return this;
    }

    public String text() {
        return text;
    }

    public int icon() {
        return icon;
    }

    public int count() {
        return count;
    }
}
