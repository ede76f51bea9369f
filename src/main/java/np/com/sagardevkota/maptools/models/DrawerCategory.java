package np.com.sagardevkota.maptools.models;

/**
 * A header row of the drawer list.
 */
public class DrawerCategory {
    private String text;

    public DrawerCategory text(String text) {
        this.text = text;
        return this;
    }

    public String text() {
        return text;
    }
}
