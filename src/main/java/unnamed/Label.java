package unnamed;

/**
 * A text display that takes no focus (scores, server answers). Its value is either plain text or
 * a string-table key, shown translated.
 */
public class Label extends StyledWidget {
    private String value;

    public Label(String name) {
        super(name);
    }

    /**
     * Shows text; when isKey it is a string-table key, remembered so a language change
     * re-translates it.
     */
    public final void setText(String text, boolean isKey) {
        this.value = text;
        if (isKey) {
            setTextKey(text, true);
        } else {
            this.textKey = null;
            setText(text);
        }
    }

    /**
     * The text or key last given to setText(String, boolean).
     */
    public final String getValue() {
        return this.value;
    }

    public boolean isFocusable() {
        return false;
    }
}
