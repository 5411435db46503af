/*
 * Checks on the phone's UI thread that table, flow and scroll layouts place and measure children,
 * that fixed-point values format with their sign, and that a scrollbar thumb sizes and drags along
 * its track. Each test fixes the root's bounds and runs updateLayout before it reads any position.
 */
package unnamed;

import static unnamed.Phone.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.core.Core;

/** Issue 20: layouts, scrolling and text areas place, measure and scroll their children. */
public class LayoutTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void negativeFractionsKeepTheirSign() {
        // -ONE / 2 is minus one half in fixed point, and the text keeps both the minus sign and
        // four decimals.
        assertEquals("-0.5000", FixedPoint.INSTANCE.format(-FixedPoint.INSTANCE.ONE / 2));
    }

    @Test
    public void tableLayoutPlacesAChildBesideATwoRowChild() throws Exception {
        onUi(new Runnable() {
            public void run() {
                Component grid = Core.buildPopup("<box style='layout:tablelayout'><box id='b' style='padding:10'/></box>", null);
                Component tall = new Component("box") {
                    public Extent getSpan() {
                        return new Extent(1, 2);
                    }
                };
                tall.setStyle("padding:10");
                // Inserted first and 20 wide from its padding, the two-row child fills the first
                // column, so b starts at x 20 or more while staying on row 0.
                grid.insertBefore(tall, grid.getFirstChild(), false);
                grid.setBounds(0, 0, 100, 100);
                grid.updateLayout();
                Component b = grid.findChild("b");
                assertTrue(b.getX() >= 20);
                assertEquals(0, b.getY());
            }
        });
    }

    @Test
    public void flowLayoutKeepsTheInsetsAndLeavesTheBreaksSizeOut() throws Exception {
        onUi(new Runnable() {
            public void run() {
                Component box = new Component("box") {
                    public Alignment getAlignment() {
                        return null;
                    }
                };
                box.setStyle("layout:flowlayout; padding:3; gap:0");
                Component children = Core.buildPopup("<box><box style='padding:10'/><break style='padding:15'/>"
                        + "<box style='padding:10'/></box>", null);
                while (children.getFirstChild() != null) box.addChild(children.getFirstChild());
                // addChild moves each parsed child out of the wrapper, so the loop ends with box
                // holding box, break and box in that order.
                box.setBounds(0, 0, 100, 100);
                box.updateLayout();
                assertEquals(3, box.getFirstChild().getX());
                assertEquals(3, box.getFirstChild().getY());
                // The break splits the two 20-high boxes onto two lines, and padding 3 above and
                // below brings the total to 46; the break's own 30 is left out.
                assertEquals(3 + 20 + 20 + 3, box.getPreferredSize(100).height);
            }
        });
    }

    @Test
    public void scrollbarThumbFollowsItsOrientationAndDragsAlongItsOwnTrack() throws Exception {
        onUi(new Runnable() {
            public void run() {
                int one = FixedPoint.INSTANCE.ONE;
                Scrollbar bar = new Scrollbar();
                bar.setSelection(one / 2);
                bar.setHorizontal(true);
                bar.setBounds(0, 0, 100, 10);
                bar.updateLayout();
                int track = bar.getOuterWidth();
                assertEquals(track / 2, bar.findChild("scrollbarbar").getWidth());
                bar.onPointer((byte) 20, 0, 5);
                // Half of the track is thumb, which leaves the other half as travel; a 100 track
                // has 50 of travel, so dragging 25 sets the value to half of ONE.
                bar.onPointer((byte) 22, track / 4, 5);
                assertEquals(one / 2, bar.getValue());
                // A selection covering the whole track leaves nothing to drag.
                bar.setSelection(one);
                bar.setValue(0);
                bar.onPointer((byte) 20, 0, 5);
                bar.onPointer((byte) 22, track / 4, 5);
                assertEquals(0, bar.getValue());
            }
        });
    }

    @Test
    public void scrollPaneScrollsToAContentChildAndFindsItThere() throws Exception {
        onUi(new Runnable() {
            public void run() {
                ScrollPane pane = (ScrollPane) Core.buildPopup("<scrollpane><box id='a' style='padding:20'/><box style='padding:20'/>"
                        + "<box style='padding:20'/><box id='d' style='padding:20'/></scrollpane>", null);
                pane.setBounds(0, 0, 100, 100);
                pane.updateLayout();
                // Each box is 40 tall, at y 0, 40, 80 and 120, so a 100-tall view shows a but not
                // d.
                Component d = pane.findNested("d");
                assertTrue(pane.isInView(pane.findNested("a")));
                assertFalse(pane.isInView(d));
                pane.scrollIntoView(d, false);
                pane.updateLayout();
                // Bringing d's bottom, 160, to the view's bottom, 100, scrolls by 60, which leaves
                // d at screen y 60.
                assertEquals(60, ScrollPane.getScrollY(pane));
                assertEquals(60, d.getScreenY());
                Component content = pane.findChild("scrollpanecontainer");
                // Pane y 70 lies within d's shown span of 60 to 100; subtracting the container's y
                // turns it into container coordinates for the hit test.
                assertSame(d, content.getChildAt(10, 70 - content.getY()));
            }
        });
    }
}
