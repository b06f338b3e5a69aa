/*
 * Turns a text resource into a tile layer: readLines collects its trimmed, non-empty lines,
 * cellCount fixes the column count from the first line, and createTileLayer parses every row's
 * comma-separated numbers into a TileLayer of columns by line count.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads level tile maps. A map is a text resource with one line per tile row and the row's cell
 * numbers separated by commas (0 = empty cell); every row has the same number of cells.
 */
final class ResourceStore {

    final TileLayer createTileLayer(String mapPath, String imagePath, int tileWidth, int tileHeight)
            throws IOException {
        Vector lines = readLines(mapPath);
        if (lines.size() == 0) {
            throw new IOException("Empty tile map: " + mapPath);
        }
        // The first row sets the width: "1,0,2" has two commas, so three columns.
        int columns = cellCount((String) lines.elementAt(0));
        TileLayer layer = new TileLayer(columns, lines.size(), imagePath, tileWidth, tileHeight);
        for (int row = 0; row < lines.size(); row++) {
            String line = (String) lines.elementAt(row);
            int start = 0;
            for (int column = 0; column < columns; column++) {
                int end = line.indexOf(',', start);
                // The last cell has no comma after it, so it runs to the end of the line.
                if (end == -1) {
                    end = line.length();
                }
                layer.setCell(column, row, Integer.parseInt(line.substring(start, end).trim()));
                // Skips past the comma to the next cell.
                start = end + 1;
            }
        }
        return layer;
    }

    /** The non-empty lines of a text resource. */
    private static Vector readLines(String path) throws IOException {
        InputStream in = ResourceStore.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("Tile map not found: " + path);
        }
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        try {
            int c;
            while ((c = in.read()) != -1) {
                // A "\r\n" pair ends the line twice; addLine drops the empty second one.
                if (c == '\n' || c == '\r') {
                    addLine(lines, line);
                } else {
                    line.append((char) c);
                }
            }
            // Keeps a final line that has no newline after it.
            addLine(lines, line);
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
        return lines;
    }

    private static int cellCount(String line) {
        int count = 1;
        for (int i = line.indexOf(','); i != -1; i = line.indexOf(',', i + 1)) {
            count++;
        }
        return count;
    }

    private static void addLine(Vector lines, StringBuffer line) {
        String text = line.toString().trim();
        if (text.length() > 0) {
            lines.addElement(text);
        }
        // Empties the shared buffer for the next line.
        line.setLength(0);
    }
}
