package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Font manager capable of parsing map files and associating them to images.
 * Each character is mapped to a specific region (x, y, width, height) in the image.
 */
public final class FontMap {

    /**
     * Font name.
     */
    private String name;

    /**
     * Path of the associated image.
     */
    private String imagePath;

    /**
     * Path of the map resource.
     */
    private String resourcePath;

    /**
     * Table of glyphs: character -> [x, y, width, height].
     */
    private Hashtable glyphs;

    /**
     * Constructor.
     * @param name font name
     * @param imagePath image path
     * @param resourcePath map resource path
     */
    public FontMap(final String name, final String imagePath, final String resourcePath) {
        // initialize glyph storage
        this.glyphs = new Hashtable();
        this.name = name;
        this.imagePath = imagePath;
        this.resourcePath = resourcePath;
        // parse the provided map resource
        this.parse();
    }

    /**
     * Parses the map resource and fills the glyphs table.
     * Each line has the form name|x|y|width|height|.
     */
    private void parse() {
        final StringBuffer buffer = new StringBuffer();
        try {
            // opens selected resource
            final InputStream inputStream = this.getClass().getResourceAsStream(this.resourcePath);
            final byte[] input = new byte[50000];
            // Bytes are decoded with the platform's default encoding; each read adds only the bytes
            // it read.
            int read;
            for (; (read = inputStream.read(input)) != -1; buffer.append(new String(input, 0, read)));
            inputStream.close();
        } catch (final Exception e) {
            // report opening/reading errors
            e.printStackTrace();
        }

        // trim drops the whitespace at both ends, and the appended newline lets the last line be
        // handled like the others.
        String text = buffer.toString().trim() + "\n";
        // Every line must hold five fields each ended by '|'; a blank line makes indexOf return -1
        // and substring throw. Anything after the fifth '|', such as a '\r', is ignored.
        while (text.indexOf('\n') != -1) {
            final int end = text.indexOf('\n');
            String line = text.substring(0, end);
            text = text.substring(end + 1);
            // The name is everything before the first '|', so a literal '|' cannot name a glyph
            // directly. A name longer than one character goes through unescape, and a repeated
            // name replaces the earlier entry.
            final String charName = line.substring(0, line.indexOf('|'));
            line = line.substring(line.indexOf('|') + 1);
            // parseInt throws NumberFormatException on non-digits, including surrounding spaces.
            final int x = Integer.parseInt(line.substring(0, line.indexOf('|')));
            line = line.substring(line.indexOf('|') + 1);
            final int y = Integer.parseInt(line.substring(0, line.indexOf('|')));
            line = line.substring(line.indexOf('|') + 1);
            final int w = Integer.parseInt(line.substring(0, line.indexOf('|')));
            line = line.substring(line.indexOf('|') + 1);
            final int h = Integer.parseInt(line.substring(0, line.indexOf('|')));
            // names longer than one character are escape sequences
            this.glyphs.put(charName.length() > 1 ? unescape(charName) : charName, new int[] { x, y, w, h });
        }
    }

    /**
     * Returns the glyph table.
     */
    public final Hashtable getGlyphs() {
        return this.glyphs;
    }

    /**
     * Returns the image path.
     */
    public final String getImagePath() {
        return this.imagePath;
    }

    /**
     * Returns the font name.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Unicode decoder utility.
     */
    private static String unescape(final String s) {
        final int length = s.length();
        final StringBuffer buffer = new StringBuffer(length);
        for (int i = 0; i < length;) {
                // get current character from string
            char character = s.charAt(i++);
                // A backslash at the very end makes charAt throw StringIndexOutOfBoundsException.
                if (character == '\\') {
                // escape sequence: read the character after the backslash
                character = s.charAt(i++);
                    if (character == 'u') {
                        // read four hexadecimal digits and build code value
                    int value = 0;
                        // Exactly four hex digits in either case; 0, 0, e, 9 give 0xE9 = 233.
                        for (int j = 0; j < 4; j++) {
                        character = s.charAt(i++);
                            switch (character) {
                            case 48: 
                            case 49: 
                            case 50: 
                            case 51: 
                            case 52: 
                            case 53: 
                            case 54: 
                            case 55: 
                            case 56: 
                            case 57: 
                                // Cases 48-57 are '0'-'9', 97-102 are 'a'-'f' and 65-70 are
                                // 'A'-'F'.
                                value = (value << 4) + character - 48;
                                break;
                            case 97: 
                            case 98: 
                            case 99: 
                            case 100: 
                            case 101: 
                            case 102: 
                                value = (value << 4) + 10 + character - 97;
                                break;
                            case 65: 
                            case 66: 
                            case 67: 
                            case 68: 
                            case 69: 
                            case 70: 
                                value = (value << 4) + 10 + character - 65;
                                break;
                            // One bad digit turns the whole name into "?", discarding everything
                            // else in it.
                            default:
                            // return "?" if digit invalid
                            return "?";
                            }
                        }
                    // Only the six escape characters are consumed, and decoding goes on with the
                    // rest of the name.
                    buffer.append((char) value);
                    } else {
                    // handle valid escape sequences
                    if (character == 't') {
                            character = '\t';
                        } else if (character == 'r') {
                            character = '\r';
                        } else if (character == 'n') {
                            character = '\n';
                        } else if (character == 'f') {
                            character = '\f';
                        }
                    buffer.append(character);
                    }
                } else {
                buffer.append(character);
                }
            }
        return buffer.toString();
    }

}
