/*
 * Shows one banner at a time, either an image or a line of text, inside a framed widget, and opens
 * the banner's URL through a ScriptAction. Each paint runs only in manager mode 0 or 2. If no
 * banner is held it asks BannerManager for one. If the banner has expired it drops it. Otherwise
 * it draws the banner centred and records the drawn box in the content fields. setSelected tells
 * the listener when the selection flips, and the red selection frame reuses the box from the
 * latest paint that set it.
 */
package unnamed;

import com.rennolix.efw.manager.Banner;
import com.rennolix.efw.manager.BannerManager;
import com.rennolix.efw.manager.ScriptAction;
import com.rennolix.efw.manager.AppProperties;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImagePanel extends Widget implements Interactive {
    private boolean selected = false;
    private Banner currentContent;
    /**
     * Box of the drawn banner in panel coordinates, rewritten by paint and read for the selection
     * frame. All four are zeroed while no banner is held.
     */
    private int contentLeft;
    private int contentTop;
    private int contentRight;
    private int contentBottom;

    /**
     * Defaults to a 150 by 150 area at the origin.
     */
    public ImagePanel(String name) {
        super(name);
        this.width = 150;
        this.height = 150;
        this.x = 0;
        this.y = 0;
    }

    /**
     * A null from nextBanner is ignored, so the panel stays empty and the next paint asks again.
     */
    private void setBanner(Banner content) {
        if (content != null) {
            this.currentContent = content;
        }
    }

    /**
     * Does nothing unless the call is confirmed, the panel is enabled and a banner is held.
     */
    public final void openUrl(boolean confirmed) {
        if (confirmed) {
            if (this.enabled && this.currentContent != null) {
                new ScriptAction(this, "OPENURL", this.currentContent.getUrl()).execute();
                return;
            }

        }
    }

    public final void onIndexChanged(int index) {
    }

    public final boolean isFocusable() {
        return false;
    }

    public final void setSelected(boolean selected) {
        // Outside modes 0 and 2 selection is forced off without telling the listener. Within them
        // the listener gets event 2 on becoming selected and 3 on losing it, but only when the
        // state actually changes.
        if (BannerManager.getInstance().getMode() != 2 && BannerManager.getInstance().getMode() != 0) {
            this.selected = false;
        } else {
            if (this.listener != null && this.selected != selected) {
                if (selected) {
                    this.listener.onEvent(2, null);
                } else {
                    this.listener.onEvent(3, null);
                }
            }

            this.selected = selected;
        }
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void paint(Graphics graphics) {
        if (this.visible && (BannerManager.getInstance().getMode() == 2 || BannerManager.getInstance().getMode() == 0)) {
            // Drawing below uses panel-local coordinates; the translation is undone at the end so
            // the caller's origin is unchanged.
            graphics.translate(this.x, this.y);
            this.saveGraphicsState(graphics);
            if (this.clipEnabled) {
                graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
            } else {
                graphics.setClip(0, 0, this.width, this.height);
            }

            if (this.backgroundColor != -1) {
                graphics.setColor(this.backgroundColor);
                graphics.fillRect(0, 0, this.width, this.height);
            }

            if (this.background != null) {
                this.background.draw(graphics);
            }

            // This frame only fetches a banner, so the panel draws a blank frame before the new
            // banner appears on the next paint.
            if (this.currentContent == null) {
                this.contentLeft = 0;
                this.contentTop = 0;
                this.contentRight = 0;
                this.contentBottom = 0;
                this.setBanner(BannerManager.getInstance().nextBanner());
            } else if (!BannerManager.getInstance().isActive(this.currentContent)) {
                this.currentContent = null;
                if (!BannerManager.getInstance().isSuspended()) {
                    this.setBanner(BannerManager.getInstance().nextBanner());
                }
            } else if (this.currentContent.getType() == 1) {
                Image image = (Image) this.currentContent.getContent();
                // With width 150 and a 100-pixel image, left is 25 and right is 125. An image
                // wider than the panel starts at 0 and its box is cut to the panel width.
                if (image.getWidth() > this.width) {
                    this.contentLeft = 0;
                    this.contentRight = this.width;
                } else {
                    this.contentLeft = (this.width - image.getWidth()) / 2;
                    this.contentRight = (this.width + image.getWidth()) / 2;
                }

                if (image.getHeight() > this.height) {
                    this.contentTop = 0;
                    this.contentBottom = this.height;
                } else {
                    this.contentTop = (this.height - image.getHeight()) / 2;
                    this.contentBottom = (this.height + image.getHeight()) / 2;
                }

                // Anchor 0 counts as TOP|LEFT in MIDP, so contentLeft and contentTop are the
                // image's top-left corner.
                graphics.drawImage(image, this.contentLeft, this.contentTop, 0);
            } else if (this.currentContent.getType() == 0) {
                // Font 2 is set just for the text and restored at the end of this branch.
                FontRenderer.getInstance().saveFont();
                FontRenderer.getInstance().setFont(2);
                graphics.setColor(this.textColor);
                String text = (String) this.currentContent.getContent();
                int textWidth = FontRenderer.getInstance().stringWidth(text);
                int textHeight = FontRenderer.getInstance().stringHeight(text);
                // Text that fits is drawn once, centred on both axes.
                if (textWidth <= this.width) {
                    this.contentLeft = (this.width - textWidth) / 2;
                    this.contentTop = (this.height - textHeight) / 2;
                    this.contentRight = (this.width + textWidth) / 2;
                    this.contentBottom = (this.height + textHeight) / 2;
                    FontRenderer.getInstance().drawString(graphics, text, this.contentLeft, this.contentTop);
                } else {
                    String[] words = AppProperties.split(text, " ");
                    int lines;
                    // Line count is the ceiling of total width over panel width: 320 over 150
                    // gives 3, and 300 gives 2. It only sets the vertical centring; the loop below
                    // wraps by whole words.
                    if (textWidth % this.width == 0) {
                        lines = textWidth / this.width;
                    } else {
                        lines = textWidth / this.width + 1;
                    }

                    int lineX = 0;
                    this.contentLeft = 0;
                    this.contentRight = this.width;
                    // Centres the block: height 150 with 3 lines of 12 pixels starts at (150 - 36)
                    // / 2 = 57.
                    int lineY = (this.height - lines * textHeight) / 2;
                    this.contentTop = lineY;
                    this.contentBottom = (this.height + lines * textHeight) / 2;

                    // word wrap: start a new line when the next word would pass the right edge
                    for (int index = 0; index < words.length; ++index) {
                        FontRenderer.getInstance().drawString(graphics, words[index], lineX, lineY);
                        lineX += FontRenderer.getInstance().stringWidth(words[index] + " ");
                        // index + 2 <= words.length holds only when a next word exists. Each new
                        // line moves down by the height of a single space.
                        if (index + 2 <= words.length && lineX + FontRenderer.getInstance().stringWidth(words[index + 1] + " ") > this.width) {
                            lineY += FontRenderer.getInstance().stringHeight(" ");
                            lineX = 0;
                        }
                    }
                }

                FontRenderer.getInstance().restoreFont();
            }

            if (this.content != null) {
                this.content.draw(graphics);
            }

            graphics.setColor(this.borderColor);

            // Draws borderWidth rings, each one pixel further inside the last.
            for (int border = 0; border < this.borderWidth; ++border) {
                graphics.drawRect(border, border, this.width - border * 2 - 1, this.height - border * 2 - 1);
            }

            // The frame uses the box from this paint or, for the expired-banner branch, from an
            // earlier one.
            if (this.selected) {
                graphics.setColor(255, 0, 0);
                graphics.drawRect(this.contentLeft, this.contentTop, this.contentRight - this.contentLeft, this.contentBottom - this.contentTop);
            }

            this.restoreGraphicsState(graphics);
            graphics.translate(-this.x, -this.y);
        }
    }
}
