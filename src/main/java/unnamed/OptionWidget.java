package unnamed;

/**
 * A choice among options, shown as "caption: option". The scene steps the index on fire
 * (wrapping) and with left/right. getOptions returns the options as given (keys when they were
 * keys); the shown texts are their translations.
 */
public class OptionWidget extends StyledWidget {
    private String[] options = new String[0];
    private String[] shown = new String[0];
    private int index = 0;
    private String value;

    public OptionWidget(String name) {
        super(name);
    }

    /**
     * Sets the options; with isKey each is a string-table key (kept as is when the table lacks it).
     */
    public final void setOptions(String[] options, boolean isKey) {
        if (options == null) {
            options = new String[0];
        }
        this.options = options;
        this.shown = new String[options.length];
        for (int i = 0; i < options.length; ++i) {
            this.shown[i] = isKey ? StringUtil.lookupOr(options[i], options[i]) : options[i];
        }
        if (this.index >= options.length) {
            this.index = 0;
        }
    }

    public final String[] getOptions() {
        return this.options;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Selects an option by index; an index out of range is ignored.
     */
    public final void select(int index) {
        if (index >= 0 && index < this.options.length) {
            this.index = index;
        }
    }

    /**
     * Steps the index by delta, wrapping around.
     */
    final void step(int delta) {
        int count = this.options.length;
        if (count > 0) {
            this.index = ((this.index + delta) % count + count) % count;
        }
    }

    /**
     * The caption (text or key) last given to setValue.
     */
    public final String getValue() {
        return this.value;
    }

    /**
     * Sets the caption shown before the option; with isKey it is a string-table key.
     */
    public final void setValue(String value, boolean isKey) {
        this.value = value;
        if (value == null) {
            setText(null);
        } else {
            setText(isKey ? StringUtil.lookupOr(value, value) : value);
        }
    }

    protected String getDisplayText() {
        String option = this.shown.length > 0 ? this.shown[this.index] : "";
        if (this.text == null || this.text.length() == 0) {
            return option;
        }
        return this.text + ": " + option;
    }
}
