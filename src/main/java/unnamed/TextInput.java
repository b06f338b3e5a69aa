package unnamed;

/**
 * One line of typed text (the player's name). While focused it takes printable character codes
 * from a PC keyboard as they are, multi-tap letters from KEY_NUM2..KEY_NUM9, and deletes with
 * the clear key (-8).
 */
public class TextInput extends StyledWidget {
    /** Longest text accepted. */
    static final int MAX_LENGTH = 16;
    /** Time within which a second press of the same digit key cycles its letters. */
    static final long MULTITAP_DELAY = 1000;
    private static final String[] LETTERS = {
        "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"
    };

    private int lastKey = 0;
    private long lastTime = 0;
    private int tapCount = 0;

    public TextInput(String name) {
        super(name);
        this.alignment = ALIGN_LEFT;
        this.text = "";
    }

    public final String getText() {
        return this.text == null ? "" : this.text;
    }

    public boolean onKey(int code) {
        long now = System.currentTimeMillis();
        String current = getText();
        if (code == -8) {
            this.lastKey = 0;
            if (current.length() == 0) {
                return false;
            }
            this.text = current.substring(0, current.length() - 1);
            return true;
        }
        if (code >= '2' && code <= '9') {
            String letters = LETTERS[code - '2'];
            if (code == this.lastKey && now - this.lastTime < MULTITAP_DELAY && current.length() > 0) {
                this.tapCount = (this.tapCount + 1) % letters.length();
                this.text = current.substring(0, current.length() - 1) + letters.charAt(this.tapCount);
            } else if (current.length() < MAX_LENGTH) {
                this.tapCount = 0;
                this.text = current + letters.charAt(0);
            }
            this.lastKey = code;
            this.lastTime = now;
            return true;
        }
        if (code >= 32 && code <= 126 || code >= 160 && code <= 255) {
            this.lastKey = 0;
            if (current.length() < MAX_LENGTH) {
                this.text = current + (char) code;
            }
            return true;
        }
        return false;
    }

    protected String getDisplayText() {
        return this.selected ? getText() + "_" : getText();
    }

    /**
     * Sized for a full-length name.
     */
    void fitSize() {
        int pad = (this.margin + this.borderWidth + 1) * 2;
        if (this.width <= 0) {
            this.width = FontRenderer.getInstance().stringWidth("WWWWWWWWWWWW") + pad;
        }
        if (this.height <= 0) {
            this.height = FontRenderer.getInstance().stringHeight("W") + pad;
        }
    }
}
