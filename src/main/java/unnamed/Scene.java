package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.rennolix.efw.manager.ManagerListener;

/**
 * A screen of widgets drawn in the order added, with one focused item. Layout mode 0 stacks the
 * layout items (text items and progress bars, but not a TextLabel made not selectable) vertically
 * centred in the scene box (setSize), each centred horizontally; every other widget, and every
 * widget in mode 1 (the default), stays where setPosition put it. A
 * Camera added to the scene is its scroll bar: its viewport gives the vertical band the stacked
 * items use (y, height) and the bar's x offset from the box centre, its zoom the bar's width in
 * pixels; its angle is the item count (the actual count is used). When the items
 * overflow, a window of them is shown and the bar drawn.
 * Keys: up/down move the focus over focusable items (enabled, visible, focusable), fire confirms,
 * left/right step an OptionWidget or call onLeft/onRight, -7/-8 call onBack. The focused widget
 * sees every raw key first (onKey).
 */
public class Scene {
    /** Gap between stacked items, in pixels. */
    static final int GAP = 4;
    /** Width of the scroll bar when the camera's zoom gives none, in pixels. */
    static final int BAR_WIDTH = 4;

    private final String name;
    private final Vector widgets = new Vector();
    private Camera scrollBar;
    private Widget focused;
    private Widget pressed;
    private int layoutMode = 1;
    private boolean centred = true;
    protected int width;
    protected int height;
    private int boxX;
    private int boxY;
    /** Index in the layout items of the first one shown. */
    private int scroll = 0;
    /** Layout items shown in the current window. */
    private final Vector shown = new Vector();
    /** Number of layout items last laid out. */
    private int itemCount = 0;

    public Scene(String name) {
        this.name = name;
        this.width = screenWidth();
        this.height = screenHeight();
    }

    public final String getName() {
        return this.name;
    }

    static int screenWidth() {
        int w = ScreenMetrics.getInstance().getClipWidth();
        return w > 0 ? w : 240;
    }

    static int screenHeight() {
        int h = ScreenMetrics.getInstance().getClipHeight();
        return h > 0 ? h : 320;
    }

    /**
     * The scene box: width x height, centred on the screen or at its top left.
     */
    public final void setSize(boolean centred, int width, int height) {
        this.centred = centred;
        this.width = width;
        this.height = height;
    }

    public final void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }

    public final void add(Widget widget) {
        if (widget == null) {
            return;
        }
        this.widgets.addElement(widget);
        if (this.focused == null && widget.isFocusable()) {
            this.focused = widget;
            markSelected(widget, true);
        }
    }

    /**
     * Adds the scene's scroll bar (the last one added counts).
     */
    public final void add(Camera camera) {
        this.scrollBar = camera;
    }

    public final void clear() {
        this.widgets.removeAllElements();
        this.shown.removeAllElements();
        this.scrollBar = null;
        this.focused = null;
        this.pressed = null;
        this.scroll = 0;
        this.itemCount = 0;
    }

    public final int getWidgetCount() {
        return this.widgets.size();
    }

    /**
     * The widget at index in adding order, or null.
     */
    public final Widget getWidget(int index) {
        if (index < 0 || index >= this.widgets.size()) {
            return null;
        }
        return (Widget) this.widgets.elementAt(index);
    }

    /**
     * The first widget named name, or null.
     */
    public final Widget findWidget(String name) {
        for (int i = 0; i < this.widgets.size(); ++i) {
            Widget widget = (Widget) this.widgets.elementAt(i);
            if (widget.getName() != null && widget.getName().equals(name)) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Moves the focus to the widget at index (SETSELECTED).
     */
    public final void setFocus(int index) {
        setFocus(getWidget(index));
    }

    public final Widget getFocused() {
        return this.focused;
    }

    /**
     * Keeps the focus if its widget can still take it, else gives it to the first focusable one.
     */
    public final void refocus() {
        if (this.focused != null && this.widgets.contains(this.focused) && this.focused.isFocusable()) {
            markSelected(this.focused, true);
            return;
        }
        Widget next = null;
        for (int i = 0; i < this.widgets.size() && next == null; ++i) {
            Widget widget = (Widget) this.widgets.elementAt(i);
            if (widget.isFocusable()) {
                next = widget;
            }
        }
        setFocus(next);
    }

    /**
     * Moves the focus, telling the old item's listener event 3 (on_deselected) and the new one's
     * event 2 (on_selected), and scrolls the new one into view.
     */
    final void setFocus(Widget widget) {
        Widget old = this.focused;
        if (old == widget) {
            return;
        }
        this.focused = widget;
        if (old != null) {
            markSelected(old, false);
            if (old.listener != null) {
                old.listener.onEvent(3, null);
            }
        }
        if (widget != null) {
            markSelected(widget, true);
            if (widget.listener != null) {
                widget.listener.onEvent(2, null);
            }
            showItem(widget);
        }
    }

    private static void markSelected(Widget widget, boolean selected) {
        if (widget instanceof StyledWidget) {
            ((StyledWidget) widget).setSelected(selected);
        } else if (widget instanceof Interactive) {
            ((Interactive) widget).setSelected(selected);
        }
    }

    /**
     * Stacked in layout mode 0: text items (StyledWidget and its kinds) and progress bars, but not
     * a TextLabel made not selectable; pictures (plain Widget, ImagePanel) keep their position.
     */
    private boolean isLayoutItem(Widget widget) {
        if (widget instanceof TextLabel) {
            return ((TextLabel) widget).isSelectable();
        }
        return widget instanceof StyledWidget || widget instanceof ProgressBar;
    }

    private Vector layoutItems() {
        Vector items = new Vector();
        if (this.layoutMode == 0) {
            for (int i = 0; i < this.widgets.size(); ++i) {
                Widget widget = (Widget) this.widgets.elementAt(i);
                if (isLayoutItem(widget)) {
                    widget.fitSize();
                    items.addElement(widget);
                }
            }
        }
        return items;
    }

    private int areaTop() {
        return this.scrollBar != null ? this.scrollBar.getViewY() : this.boxY;
    }

    private int areaHeight() {
        return this.scrollBar != null ? this.scrollBar.getViewHeight() : this.height;
    }

    /**
     * Number of items from first on that fit into the item band.
     */
    private int fitCount(Vector items, int first) {
        int limit = areaHeight();
        int used = 0;
        int count = 0;
        for (int i = first; i < items.size(); ++i) {
            int h = ((Widget) items.elementAt(i)).getHeight() + (count > 0 ? GAP : 0);
            if (count > 0 && used + h > limit) {
                break;
            }
            used += h;
            ++count;
        }
        return count;
    }

    private int maxScroll(Vector items) {
        int first = items.size() - 1;
        while (first > 0 && fitCount(items, first - 1) >= items.size() - (first - 1)) {
            --first;
        }
        return first < 0 ? 0 : first;
    }

    /**
     * Places the box and, in layout mode 0, the shown window of items.
     */
    final void layout() {
        if (this.centred) {
            this.boxX = (screenWidth() - this.width) / 2;
            this.boxY = (screenHeight() - this.height) / 2;
        } else {
            this.boxX = 0;
            this.boxY = 0;
        }
        this.shown.removeAllElements();
        Vector items = layoutItems();
        this.itemCount = items.size();
        if (items.isEmpty()) {
            this.scroll = 0;
            return;
        }
        int max = maxScroll(items);
        if (this.scroll > max) {
            this.scroll = max;
        }
        if (this.scroll < 0) {
            this.scroll = 0;
        }
        int count = fitCount(items, this.scroll);
        int total = 0;
        for (int i = this.scroll; i < this.scroll + count; ++i) {
            total += ((Widget) items.elementAt(i)).getHeight() + (i > this.scroll ? GAP : 0);
        }
        int itemY = areaTop() + (areaHeight() - total) / 2;
        for (int i = this.scroll; i < this.scroll + count; ++i) {
            Widget widget = (Widget) items.elementAt(i);
            widget.setPosition(this.boxX + (this.width - widget.getWidth()) / 2, itemY);
            itemY += widget.getHeight() + GAP;
            this.shown.addElement(widget);
        }
    }

    /**
     * True when the widget is drawn: visible, and in the shown window if it is a layout item.
     */
    private boolean isShown(Widget widget) {
        if (!widget.visible) {
            return false;
        }
        return this.layoutMode != 0 || !isLayoutItem(widget) || this.shown.contains(widget);
    }

    /**
     * Scrolls the window so that the widget is shown.
     */
    private void showItem(Widget widget) {
        Vector items = layoutItems();
        int index = items.indexOf(widget);
        if (index < 0) {
            return;
        }
        if (index < this.scroll) {
            this.scroll = index;
        }
        while (this.scroll < index && index >= this.scroll + fitCount(items, this.scroll)) {
            ++this.scroll;
        }
        layout();
    }

    public final void scrollUp() {
        scrollBy(-1);
    }

    public final void scrollDown() {
        scrollBy(1);
    }

    /**
     * Moves the window one item; a focused item scrolled out hands the focus to the nearest
     * focusable shown item.
     */
    private void scrollBy(int delta) {
        layout();
        this.scroll += delta;
        layout();
        if (this.focused == null || this.shown.isEmpty() || this.shown.contains(this.focused)
                || !isLayoutItem(this.focused)) {
            return;
        }
        Widget next = null;
        if (delta > 0) {
            for (int i = 0; i < this.shown.size() && next == null; ++i) {
                Widget widget = (Widget) this.shown.elementAt(i);
                if (widget.isFocusable()) {
                    next = widget;
                }
            }
        } else {
            for (int i = this.shown.size() - 1; i >= 0 && next == null; --i) {
                Widget widget = (Widget) this.shown.elementAt(i);
                if (widget.isFocusable()) {
                    next = widget;
                }
            }
        }
        if (next != null) {
            setFocus(next);
        }
    }

    /**
     * Moves the focus to the next focusable widget in adding order (direction 1 or -1); stays at
     * the ends.
     */
    private void moveFocus(int direction) {
        int index = this.focused == null ? (direction > 0 ? -1 : this.widgets.size()) : this.widgets.indexOf(this.focused);
        for (int i = index + direction; i >= 0 && i < this.widgets.size(); i += direction) {
            Widget widget = (Widget) this.widgets.elementAt(i);
            if (widget.isFocusable()) {
                setFocus(widget);
                return;
            }
        }
    }

    /**
     * Fire on the focused item: an OptionWidget steps to its next option first; a disabled item
     * is not confirmed.
     */
    private void confirm(Widget widget) {
        if (widget == null || !widget.enabled) {
            return;
        }
        if (widget instanceof OptionWidget) {
            ((OptionWidget) widget).step(1);
        }
        if (widget.listener != null) {
            widget.listener.onConfirm();
        }
    }

    /**
     * The MIDP game action of a raw key code (0 for a code that is not a key).
     */
    static int gameAction(int code) {
        try {
            return SceneManager.getInstance().getGameAction(code);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public void onKeyPressed(int rawKeyCode) {
        Widget widget = this.focused;
        if (widget != null && widget.onKey(rawKeyCode)) {
            return;
        }
        ManagerListener listener = widget == null ? null : widget.listener;
        if (rawKeyCode == -7 || rawKeyCode == -8) {
            if (listener != null) {
                listener.onBack();
            }
            return;
        }
        int action = gameAction(rawKeyCode);
        if (action == Canvas.UP) {
            if (listener != null) {
                listener.onUp();
            }
            moveFocus(-1);
        } else if (action == Canvas.DOWN) {
            if (listener != null) {
                listener.onDown();
            }
            moveFocus(1);
        } else if (action == Canvas.FIRE) {
            confirm(widget);
        } else if (action == Canvas.LEFT || action == Canvas.RIGHT) {
            if (widget instanceof OptionWidget && widget.enabled) {
                ((OptionWidget) widget).step(action == Canvas.LEFT ? -1 : 1);
                if (listener != null) {
                    listener.onConfirm();
                }
            } else if (listener != null) {
                if (action == Canvas.LEFT) {
                    listener.onLeft();
                } else {
                    listener.onRight();
                }
            }
        }
    }

    /**
     * The focusable shown widget under the point, topmost first, or null.
     */
    private Widget widgetAt(int px, int py) {
        layout();
        for (int i = this.widgets.size() - 1; i >= 0; --i) {
            Widget widget = (Widget) this.widgets.elementAt(i);
            if (isShown(widget) && widget.isFocusable() && widget.contains(px, py)) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Focuses the item under the point.
     */
    public void onPointerPressed(int x, int y) {
        this.pressed = widgetAt(x, y);
        if (this.pressed != null) {
            setFocus(this.pressed);
        }
    }

    /**
     * Confirms the item under the point if the press was on it too.
     */
    public void onPointerReleased(int x, int y) {
        Widget widget = widgetAt(x, y);
        Widget wasPressed = this.pressed;
        this.pressed = null;
        if (widget != null && widget == wasPressed) {
            confirm(widget);
        }
    }

    /**
     * Draws the widgets in adding order, then the scroll bar when the items overflow.
     */
    public void draw(Graphics g) {
        layout();
        for (int i = 0; i < this.widgets.size(); ++i) {
            Widget widget = (Widget) this.widgets.elementAt(i);
            if (isShown(widget)) {
                widget.paint(g);
            }
        }
        if (this.scrollBar != null && this.shown.size() < this.itemCount) {
            drawScrollBar(g);
        }
    }

    private void drawScrollBar(Graphics g) {
        int barX = this.boxX + this.width / 2 + this.scrollBar.getViewX();
        int barY = this.scrollBar.getViewY();
        int barH = this.scrollBar.getViewHeight();
        int barW = this.scrollBar.zoom > 0 ? this.scrollBar.zoom : BAR_WIDTH;
        int visibleCount = this.shown.size();
        int thumbH = barH * visibleCount / this.itemCount;
        if (thumbH < 6) {
            thumbH = 6;
        }
        int range = this.itemCount - visibleCount;
        int thumbY = barY + (barH - thumbH) * this.scroll / (range > 0 ? range : 1);
        int color = g.getColor();
        g.setColor(0xC0C0C0);
        g.fillRect(barX, barY, barW, barH);
        g.setColor(0x404040);
        g.fillRect(barX, thumbY, barW, thumbH);
        g.setColor(color);
    }

    /**
     * Tells every widget's listener the event type (5 on_shown, 6 on_close).
     */
    final void notifyWidgets(int type) {
        for (int i = 0; i < this.widgets.size(); ++i) {
            Widget widget = (Widget) this.widgets.elementAt(i);
            if (widget.listener != null) {
                widget.listener.onEvent(type, null);
            }
        }
    }
}
