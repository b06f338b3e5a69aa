/*
 * Builds and paints the end-of-level summary screen. showResult takes the player's final state,
 * stops the player's timer, charges a life on failure, writes livesLeft and xpEarned into the
 * settings store, and fills the headline, XP, detail and hint strings. drawResult then paints
 * those strings centred on a black screen, stacked down from topY, and picks a layout by testing
 * which strings are empty. The shown flag records whether the panel is up, and callers read and
 * clear it through isShown and setShown.
 */
package mainPackage;

import com.rennolix.efw.manager.EMidlet;

import javax.microedition.lcdui.Graphics;

import unnamed.FontRenderer;
import unnamed.LevelManager;
import unnamed.PlayerState;
import unnamed.ScreenMetrics;
import unnamed.SettingEntry;

public final class LevelResultPanel {
    /**
     * Set by showResult and cleared only through setShown; drawResult does not check it.
     */
    private boolean shown;
    private String headline;    // title
    private String xpText;
    private String detailText;
    private String hintText;
    /**
     * extraText and footerText both start empty, and drawResult chooses between its layouts by
     * testing them for emptiness.
     */
    private String extraText;
    private String footerText;
    /**
     * Y of the headline, 110 pixels from the top; each later line is placed below it by adding a
     * fixed gap of 10 per line plus the measured heights of the lines above.
     */
    private int topY;            // top of the text

    public LevelResultPanel() {
        extraText = "";
        footerText = "";
        shown = false;
        topY = 110;
    }

    public final boolean isShown() {
        return shown;
    }

    public final void setShown(boolean isShown) {
        shown = isShown;
    }

    /**
     * Builds the summary text from the player's final state and stores the
     * remaining lives and earned XP in the settings. The actual draw happens
     * in {@link #drawResult(Graphics)}.
     */
    public final void showResult(PlayerState player) {
        shown = true;

        /**
         * Stop the player's timer
         */
        player.getTimer().cancel();

        /**
         * Level not completed by the player
         */
        if (!player.isLevelComplete()) {
            // A failed level costs one life before the count is saved and shown; a player with 3
            // lives leaves with 2 and sees "2 tries left!".
            player.setLives(player.getLives() - 1);

            // When livesLeft already exists, the old entry is removed before the new one is put;
            // either way, the stored value is the lives count as decimal text.
            if (EMidlet.getInstance().getSettings().get("livesLeft") == null) {
                EMidlet.getInstance().getSettings().put(new SettingEntry("livesLeft", "" + player.getLives()));
            } else {
                EMidlet.getInstance().getSettings().remove("livesLeft");
                EMidlet.getInstance().getSettings().put(new SettingEntry("livesLeft", "" + player.getLives()));
            }

            // Counts other than one get the plural text, e.g. "0 tries left!".
            if (player.getLives() != 1) {
                headline = player.getLives() + " tries left!";
            } else {
                headline = "1 try left!";
            }
            hintText = "Press fire to retry!";
        } else {
            // Shown level numbers are one-based, so current level index 0 prints "Level 1
            // complete!".
            headline = "Level " +
                    (LevelManager.getInstance().getCurrentLevel() + 1) + " complete!";
            hintText = "Press fire to continue..";
        }

        // XP is shown and saved whether or not the level was completed.
        xpText = player.getXp() + " XP earned";

        if (EMidlet.getInstance().getSettings().get("xpEarned") == null) {
            EMidlet.getInstance().getSettings().put(new SettingEntry("xpEarned", "" + player.getXp()));
        } else {
            EMidlet.getInstance().getSettings().remove("xpEarned");
            EMidlet.getInstance().getSettings().put(new SettingEntry("xpEarned", "" + player.getXp()));
        }

        // With getXp 40 and getExperience 100, the detail reads "60 XP left to next level"; at 100
        // XP or more, it reads "Level Up!".
        if (player.getXp() < player.getExperience()) {
            detailText = (player.getExperience() - player.getXp()) +
                    " XP left to next level";
        } else {
            detailText = "Level Up!";
        }

        // Rank 6 overrides both lines computed above; emptying xpText sends drawResult into its
        // layout without an XP line.
        if (player.getRank() == 6) {
            xpText = "";
            detailText = "Top level reached!";
        }
    }

    /** Paints the summary over a solid black background. */
    public final void drawResult(Graphics g) {
        g.setColor(0, 0, 0);
        // Fills the whole clip area so nothing from the previous frame shows through behind the
        // text.
        g.fillRect(0, 0,
                ScreenMetrics.getInstance().getClipWidth(),
                ScreenMetrics.getInstance().getClipHeight());
        // The device font draws in the current colour, so the text is set white on the fill.
        g.setColor(0xFFFFFF);
        // Each line's x is half the clip width minus half the string width, which centres it; a
        // clip width of 240 and a text width of 100 give x = 70.
        FontRenderer.getInstance().setAlignment(0);
        FontRenderer.getInstance().drawString(g, headline,
                ScreenMetrics.getInstance().getClipWidth() / 2 -
                        FontRenderer.getInstance().stringWidth(headline) / 2, topY);

        // Layout with an XP line: headline, XP line, detail, then hint, each pushed down by
        // another 10 pixels plus the heights of the lines above it.
        if (xpText != "") {
            FontRenderer.getInstance().drawString(g, xpText,
                    ScreenMetrics.getInstance().getClipWidth() / 2 -
                            FontRenderer.getInstance().stringWidth(xpText) / 2,
                    topY + 10 + FontRenderer.getInstance().stringHeight(headline));

            // With extra text present, the stack grows to detail, extra, hint and footer, each 10
            // pixels further down than the line before.
            if (extraText != "") {
                FontRenderer.getInstance().drawString(g, detailText,
                        ScreenMetrics.getInstance().getClipWidth() / 2 -
                                FontRenderer.getInstance().stringWidth(detailText) / 2,
                        topY + 20 + FontRenderer.getInstance().stringHeight(xpText) +
                                FontRenderer.getInstance().stringHeight(headline));

                FontRenderer.getInstance().drawString(g, extraText,
                        ScreenMetrics.getInstance().getClipWidth() / 2 -
                                FontRenderer.getInstance().stringWidth(extraText) / 2,
                        topY + 30 + FontRenderer.getInstance().stringHeight(xpText) +
                                FontRenderer.getInstance().stringHeight(headline));

                FontRenderer.getInstance().drawString(g, hintText,
                        ScreenMetrics.getInstance().getClipWidth() / 2 -
                                FontRenderer.getInstance().stringWidth(hintText) / 2,
                        topY + 40 + FontRenderer.getInstance().stringHeight(detailText) +
                                FontRenderer.getInstance().stringHeight(headline) +
                                FontRenderer.getInstance().stringHeight(xpText));

                FontRenderer.getInstance().drawString(g, footerText,
                        ScreenMetrics.getInstance().getClipWidth() / 2 -
                                FontRenderer.getInstance().stringWidth(footerText) / 2,
                        topY + 50 + FontRenderer.getInstance().stringHeight(detailText) +
                                FontRenderer.getInstance().stringHeight(headline) +
                                FontRenderer.getInstance().stringHeight(xpText));

            } else {
                FontRenderer.getInstance().drawString(g, detailText,
                        ScreenMetrics.getInstance().getClipWidth() / 2 -
                                FontRenderer.getInstance().stringWidth(detailText) / 2,
                        topY + 20 + FontRenderer.getInstance().stringHeight(xpText) +
                                FontRenderer.getInstance().stringHeight(headline));

                FontRenderer.getInstance().drawString(g, hintText,
                        ScreenMetrics.getInstance().getClipWidth() / 2 -
                                FontRenderer.getInstance().stringWidth(hintText) / 2,
                        topY + 30 + FontRenderer.getInstance().stringHeight(detailText) +
                                FontRenderer.getInstance().stringHeight(headline) +
                                FontRenderer.getInstance().stringHeight(xpText));
            }

        } else {
            // Without an XP line, the detail moves up to 10 pixels below the headline; the empty
            // xpText is still measured and its height is added.
            FontRenderer.getInstance().drawString(g, detailText,
                    ScreenMetrics.getInstance().getClipWidth() / 2 -
                            FontRenderer.getInstance().stringWidth(detailText) / 2,
                    topY + 10 + FontRenderer.getInstance().stringHeight(xpText) +
                            FontRenderer.getInstance().stringHeight(headline));

            // footerText decides whether a second line is drawn 10 pixels below the hint.
            if (footerText == "") {
                FontRenderer.getInstance().drawString(g, hintText,
                        ScreenMetrics.getInstance().getClipWidth() / 2 -
                                FontRenderer.getInstance().stringWidth(hintText) / 2,
                        topY + 20 + FontRenderer.getInstance().stringHeight(detailText) +
                                FontRenderer.getInstance().stringHeight(headline) +
                                FontRenderer.getInstance().stringHeight(xpText));

            } else {
                // The hint keeps the same position it has when there is no footer; the added line
                // goes 10 pixels lower.
                FontRenderer.getInstance().drawString(g, hintText,
                        ScreenMetrics.getInstance().getClipWidth() / 2 -
                                FontRenderer.getInstance().stringWidth(hintText) / 2,
                        topY + 20 + FontRenderer.getInstance().stringHeight(detailText) +
                                FontRenderer.getInstance().stringHeight(headline) +
                                FontRenderer.getInstance().stringHeight(xpText));

                FontRenderer.getInstance().drawString(g, hintText,
                        ScreenMetrics.getInstance().getClipWidth() / 2 -
                                FontRenderer.getInstance().stringWidth(footerText) / 2,
                        topY + 30 + FontRenderer.getInstance().stringHeight(detailText) +
                                FontRenderer.getInstance().stringHeight(headline) +
                                FontRenderer.getInstance().stringHeight(xpText));
            }
        }
    }
}
