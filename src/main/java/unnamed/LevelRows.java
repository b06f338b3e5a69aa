package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Holds and manages the info for the level defined in the level data
 */

public final class LevelRows {
    private int currentRow;
    private Vector visibleRows;
    private int totalRows;

    /**
     * Starts at 1 so the first piece gets offset -clipHeight * (totalRows - 1) and the last gets
     * 0.
     */
    private int rowsDrawn;  // rows generated so far
    private int lastRow;
    private int tileDivisor;
    private TileLayer tileLayer;
    private int scrollOffset;
    private String levelTileImage;
    private String levelTileMap;
    private String levelRoadImage;    // road background tile for this level
    TileLayer roadLayer;
    /**
     * Extra distance in pixels the player must pass a row boundary before rows are added or
     * removed.
     */
    private int spawnMargin;            // margin used when switching rows

    public LevelRows() {
        visibleRows = new Vector();
        tileLayer = null;
        roadLayer = null;

        rowsDrawn = 1;
        lastRow = -1;
        currentRow = 0;
        scrollOffset = 0;
        totalRows = 0;
        tileDivisor = 0;
        spawnMargin = 15;
    }

    /**
     * Clears the state of the current level
     */
    public final void reset() {
        // Counters return to their constructor values. tileLayer and roadLayer are left as they
        // are.
        levelTileImage = "";
        levelTileMap = "";

        rowsDrawn = 1;
        lastRow = -1;
        currentRow = 0;
        scrollOffset = 0;
        totalRows = 0;
        tileDivisor = 0;

        visibleRows.removeAllElements();
    }

    public final TileLayer getTileLayer() {
        return tileLayer;
    }

    public final Vector getVisibleRows() {
        return visibleRows;
    }

    public final int getCurrentRow() {
        return currentRow;
    }

    public final int getTotalRows() {
        return totalRows;
    }

    /**
     * Builds all rows of the level as TileLayer layers, applies level tile
     * graphics, and returns a Vector of rows reverse-ordered for the screen.
     * Reverse order is needed to make z-ordering work out (bottom rows on top).
     */
    public final Vector buildRows(ObstacleSpawner spawner) {
        // Reads this level's settings from parser.xml, builds the tile and road layers, and
        // returns one layer per screen of map.
        CarLoader parser = ParserProvider.getInstance();
        int limitIndex = 0;

        /**
         * Level rows variables
         */
        String levels = "<levels>";
        String levels2 = "</levels>";
        String level = "<level>";
        String level2 = "</level>";
        String id = "<id>";
        String id2 = "</id>";
        String levelTileImg = "<level_tile_image>";
        String levelTileImg2 = "</level_tile_image>";
        String levelTilemap = "<level_tile_map>";
        String levelTilemap2 = "</level_tile_map>";
        String levelRoadImg = "<level_road_image>";
        String levelRoadImg2 = "</level_road_image>";

        /**
         * Game meters variables
         */
        String zombie_mass_increase = "<zombie_mass_increase>";
        String zombie_mass_increase2 = "</zombie_mass_increase>";
        String zombie_speed_increase = "<zombie_speed_increase>";
        String zombie_speed_increase2 = "</zombie_speed_increase>";
        String zombie_health_increase = "<zombie_health_increase>";
        String zombie_health_increase2 = "</zombie_health_increase>";
        String zombie_XP_increase = "<zombie_XP_increase>";
        String zombie_XP_increase2 = "</zombie_XP_increase>";

        String slowdown_speed = "<slowdown_speed>";
        String slowdown_speed2 = "</slowdown_speed>";
        String min_rand_zombie = "<min_rand_zombie>";
        String min_rand_zombie2 = "</min_rand_zombie>";
        String max_rand_zombie = "<max_rand_zombie>";
        String max_rand_zombie2 = "</max_rand_zombie>";
        String zombie_per_screen = "<zombie_per_screen>";
        String zombie_per_screen2 = "</zombie_per_screen>";
        String obstacle_mass_increase = "<obstacle_mass_increase>";
        String obstacle_mass_increase2 = "</obstacle_mass_increase>";
        String obstacle_speed_increase = "<obstacle_speed_increase>";
        String obstacle_speed_increase2 = "</obstacle_speed_increase>";
        String obstacle_health_increase = "<obstacle_health_increase>";
        String obstacle_health_increase2 = "</obstacle_health_increase>";
        String obstacle_XP_increase = "<obstacle_XP_increase>";
        String obstacle_XP_increase2 = "</obstacle_XP_increase>";

        /**
         * Enemies variables
         */
        String enemies = "<enemies>";
        String enemies2 = "</enemies>";
        String zombie = "<zombie>";
        String zombie2 = "</zombie>";
        String percent = "<percent>";
        String percent2 = "</percent>";

        /**
         * We first parse everything for the level we are currently on
         */
        String levels_xml = parser.xml.substring(parser.xml.indexOf(levels), parser.xml.indexOf(levels2));

        // Each pass looks at the first <level>…</level> block left. A block that doesn't match is
        // cut off the front so the next pass sees the next one.
        while (levels_xml.indexOf(level2) != -1) {
            String level_block = levels_xml.substring(levels_xml.indexOf(level), levels_xml.indexOf(level2) + level2.length());

            // The <id> is compared with the current level index. The first match takes the
            // settings and ends the loop with break.
            if (CarLoader.extractInt(level_block, id, id2) == LevelManager.getInstance().getCurrentLevel()) {
                levelTileImage = CarLoader.extractText(level_block, levelTileImg, levelTileImg2);

                levelRoadImage = CarLoader.extractText(level_block, levelRoadImg, levelRoadImg2);

                levelTileMap = CarLoader.extractText(level_block, levelTilemap, levelTilemap2);

                /**
                 * Increase enemy speed, health and reward xp by a fixed amount
                 * each level generated
                 */
                spawner.setEnemyMassBonus(CarLoader.extractInt(level_block,
                        zombie_mass_increase, zombie_mass_increase2));

                spawner.setEnemySpeedBonus(CarLoader.extractInt(level_block,
                        zombie_speed_increase, zombie_speed_increase2));

                spawner.setEnemyHealthBonus(CarLoader.extractInt(level_block,
                        zombie_health_increase, zombie_health_increase2));

                spawner.setEnemyExperienceBonus(CarLoader.extractInt(level_block,
                        zombie_XP_increase, zombie_XP_increase2));

                /**
                 * Calculate how many enemies we should have on current level
                 */
                int spawnRange = CarLoader.extractInt(level_block, max_rand_zombie, max_rand_zombie2) -
                        CarLoader.extractInt( level_block, min_rand_zombie, min_rand_zombie2);

                // Spawn count is picked from [min, max). For example, min 10 and max 16 give 10 to
                // 15. Random.nextInt needs a positive bound, so max must exceed min.
                spawner.setMaxSpawns(parser.random.nextInt(spawnRange) + CarLoader.extractInt(level_block, min_rand_zombie, min_rand_zombie2));

                spawner.setMaxActiveZombies(CarLoader.extractInt(level_block, zombie_per_screen, zombie_per_screen2));

                /**
                 * Increase obstacle speed, health and reward xp by a fixed amount
                 * each level generated
                 */
                spawner.setObstacleMassBonus(CarLoader.extractInt(level_block,
                        obstacle_mass_increase, obstacle_mass_increase2));

                spawner.setObstacleSpeedBonus(CarLoader.extractInt(level_block,
                        obstacle_speed_increase, obstacle_speed_increase2));

                spawner.setObstacleHealthBonus(CarLoader.extractInt(level_block,
                        obstacle_health_increase, obstacle_health_increase2));

                spawner.setObstacleExperienceBonus(CarLoader.extractInt(level_block,
                        obstacle_XP_increase, obstacle_XP_increase2));

                spawner.setBrakeRate(CarLoader.extractInt(level_block,
                        slowdown_speed, slowdown_speed2));

                /**
                 * We calculate how many enemies we should have of a certain type
                 */
                while (level_block.indexOf(enemies2) != -1) {

                    String enemies_block = level_block.substring(level_block.indexOf(enemies), level_block.indexOf(enemies2) + enemies2.length());


                    while (enemies_block.indexOf(zombie2) != -1) {
                        String zombie_block = enemies_block.substring(enemies_block.indexOf(zombie),
                                enemies_block.indexOf(zombie2) + zombie2.length());


                        // Per-type limit is a truncated percent of maxSpawns: 13 spawns at 30
                        // percent gives 3. limitIndex keeps counting in file order across every
                        // <enemies> block.
                        spawner.getSpawnLimits()[limitIndex] = spawner.getMaxSpawns()
                                * CarLoader.extractInt(zombie_block, percent, percent2) / 100;


                        enemies_block = enemies_block.substring(enemies_block.indexOf(zombie2)
                                + zombie2.length(), enemies_block.length());

                        limitIndex++;

                    }

                    level_block = level_block.substring(level_block.indexOf(enemies2)
                            + enemies2.length(), level_block.length());

                }

                break;

            } else {

                levels_xml = levels_xml.substring(levels_xml.indexOf(level2)
                        + level2.length(), levels_xml.length());
            }
        }

        /**
         * We first get a proper level tile division amount based on level tile image
         * <p/>
         * Why a tile division amount?... Well if our tile is all of one kind within one image we can
         * easily subdivide to create more cells horizontaly if we set the tile size to animate
         * each cell.
         */
        if (levelTileImage.equals("/res/images/background/tile_city.png")) tileDivisor = 26;
        else if (levelTileImage.equals("/res/images/background/tile_forest.png")) tileDivisor = 27;
        else if (levelTileImage.equals("/res/images/background/tile_desert.png")) tileDivisor = 33;
        else if (levelTileImage.equals("/res/images/background/tile_snow.png")) tileDivisor = 28;

        // Tile width is image width / tileDivisor. tileDivisor is set only for the four listed
        // images; any other image leaves it 0 and the division throws.
        try {
            tileLayer = ResourceHolder.getInstance().createTileLayer(levelTileMap, levelTileImage,
                    ImageCache.getInstance().get(levelTileImage).getWidth() / tileDivisor,
                    ImageCache.getInstance().get(levelTileImage).getHeight()
            );

            // One column, one row per screen of map. With clipHeight 320 and tile size 32 that is
            // 10 tile rows per screen, so 40 tile rows give 4 road rows.
            roadLayer = new TileLayer(1, tileLayer.getRows() /
                    (ScreenMetrics.getInstance().getClipHeight() / tileLayer.getCellHeight()),
                    levelRoadImage,
                    ImageCache.getInstance().get(levelRoadImage).getWidth(),
                    ImageCache.getInstance().get(levelRoadImage).getHeight());


        } catch (IOException e) {
            e.printStackTrace();
        }

        /**
         * Now we get the total rows on this level so we can make a reverse order check so later we can
         * draw and animate them.
         * Reverse order is needed to make Z order on screen work properly. We need the bottom-most
         * tiles to be on top of all tiles so it doesn't mess up with our obstacle order.
         */
        totalRows = tileLayer.getRows() / (ScreenMetrics.getInstance().getClipHeight() / tileLayer.getCellHeight());

        /**
         * We now register the level sprite layers to be able to access them globaly
         */
        LayerRegistry.getInstance().register(tileLayer);
        LayerRegistry.getInstance().register(roadLayer);

        /**
         * Fill the road layer with tile 1 on every row
         */
        for (int row = 0; row < totalRows; row++){
            // Integer division of row by column count. With the road layer's single column this
            // equals row, so every road row gets tile 1.
            int roadRow = (row - row % roadLayer.getColumns())
                    / roadLayer.getColumns();

            roadLayer.setCell(0, roadRow, 1);
        }

        /**
         * We now set the road layer offset top position
         */
        roadLayer.setPosition(0, -ScreenMetrics.getInstance().getClipHeight() * (totalRows - 1));

        /**
         * We split the main tile layer into one layer per screen row and increase the rowsDrawn
         * variable by 1 for each of them
         */
        Vector rows = new Vector();
        for (int row = 0; row < totalRows; row++) {

            // Each piece is as wide as the tile layer and holds one screen of tile rows.
            TileLayer piece = new TileLayer(tileLayer.getColumns(),
                    tileLayer.getRows() / totalRows,
                    levelTileImage,
                    ImageCache.getInstance().get(levelTileImage).getWidth() / tileDivisor,
                    ImageCache.getInstance().get(levelTileImage).getHeight());

            // Cells are walked row-major: column = cell % columns, row = cell / columns.
            for (int cell = 0; cell < piece.getColumns() * piece.getRows(); cell++) {

                int column = cell % piece.getColumns();

                /**
                 * Calculate the row offset to move our camera when drawing
                 */
                int pieceRow = (cell - column) / piece.getColumns();

                /**
                 * Set the tile to the value on the main tile layer
                 */
                piece.setCell(column, pieceRow, tileLayer.getCell(column, row * piece.getRows() + pieceRow));
            }

            /**
             * Move the tilemap row to make it stay within our camera when it appears
             */
            piece.setPosition(-(int) (ImageCache.getInstance().get
                    (levelTileImage).getWidth() / tileDivisor * 0.75), -(ScreenMetrics.getInstance().getClipHeight() * (totalRows -
                    rowsDrawn)));

            // Example with 4 rows: pieces get offsets -3, -2, -1 and 0 times clipHeight in build
            // order.
            rowsDrawn++;


            /**
             * Rows are added "upwards"
             */
            rows.insertElementAt(piece, 0);
        }

        // Index 0 holds the last piece built, the one with offset 0.
        return rows;
    }

    /**
     * Keeps track of the current map row the player is on and adds and removes tile rows per row transition
     **/
    public final void updateRows(ObstacleSpawner spawner, PlayerState player, Vector rows) {
        // Y falls as the player scrolls. With clipHeight 320, y = 320 gives row 0 and y = -400
        // gives (-720) / (-320) = 2.
        currentRow = ((player.getY() - ScreenMetrics.getInstance().getClipHeight()) / (-ScreenMetrics.getInstance().getClipHeight()));

        if ((lastRow != currentRow)) {

            // A new row is handled only once the player is spawnMargin past the boundary. lastRow
            // stays unchanged until then, so the check repeats next frame.
            if (!(player.getY() + player.getOffset() + spawnMargin <= (-(currentRow - 1) * ScreenMetrics.getInstance().getClipHeight())))
                return;

            // At most two rows are added per transition, inserted below the top two layers. The
            // loop stops at the last row.
            for (int i = 0; i < 2; i++) {

                if ((currentRow + i) == rows.size()) break; // stop at the last row

                spawner.layer.insert(((TileLayer) rows.elementAt(currentRow + i)), (spawner.layer.getSize() -
                        2));

                visibleRows.addElement(rows.elementAt(currentRow + i));

                // The row two back is dropped only once the player is past lastRow's boundary.
                // visibleRows drops its oldest entry to match.
                if (currentRow + i - 2 >= 0) {
                    if (player.getY() + player.getOffset() + spawnMargin <= -lastRow * ScreenMetrics.getInstance().getClipHeight()) {

                        spawner.layer.remove(((TileLayer) rows.elementAt(currentRow + i - 2)));

                        visibleRows.removeElementAt(0);
                    }
                }
            }

            // Recorded only after the transition has been handled.
            lastRow = currentRow;

        }
    }

    /**
     * Handles scrolling, adjusting player position within the screen viewport so it appears not to move
     **/
    public final void scroll(ObstacleSpawner spawner, PlayerState player) {

        // Y falls and distance grows by the same scroll speed each call.
        player.setPosition(player.getX(), player.getY() - player.getScrollSpeed());
        player.setDistance(player.getDistance() + player.getScrollSpeed());


        /**
         * While there are still rows, we can continue scrolling down
         */
        if (currentRow < (tileLayer.getRows() / (ScreenMetrics.getInstance().getClipHeight() / tileLayer.getCellHeight())) - 1) {
            // The viewport moves only while the player is not on the last screen row. The limit is
            // the same screen count as totalRows.
            scrollOffset = (scrollOffset - player.getScrollSpeed());

            spawner.layer.setViewWindow(0, scrollOffset, ScreenMetrics.getInstance().getClipWidth(), ScreenMetrics.getInstance().getClipHeight());
        }
    }
}
