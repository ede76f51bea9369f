/*
 * Holds one home card's icon, title, description, action text and tag. Each setter stores one
 * value and returns the same object so calls chain; each getter, named after its field, returns it
 * unchanged.
 */
package np.com.sagardevkota.maptools.models;

/**
 * One home screen card; the setters chain so a card is built in one statement.
 */
public class CardItem {
    private int icon;
    private String title;
    private String description;
    private String actionText;
    private String tag;

    /**
     * Values are stored as given, with no check; a card built without a setter keeps 0 or null for
     * that field.
     */
    public CardItem setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public CardItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public CardItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public CardItem setActionText(String actionText) {
        this.actionText = actionText;
        return this;
    }

    public CardItem setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public int icon() {
        return icon;
    }

    public String title() {
        return title;
    }

    public String description() {
        return description;
    }

    public String actionText() {
        return actionText;
    }

    public String tag() {
        return tag;
    }
}
