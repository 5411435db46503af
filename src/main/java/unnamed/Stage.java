/*
 * Holds two groups of layers and paints them through a scroll offset, group 0 first and then group
 * 1, so group 1 draws over group 0. reset sets the scroll back to 0 and the visible bounds to the
 * canvas size. TileLayer.paint reads those bounds, so reset must run before any tile layer paints.
 * Layers are looked up and removed by name.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import app.ui.core.Core;
import app.ui.core.Rect;

public final class Stage {
    private int scrollX;
    private int scrollY;
    private Vector[] layers = new Vector[2];
    private Rect bounds;
    private boolean dirty;

    public Stage() {
        layers[0] = new Vector();
        layers[1] = new Vector();
    }

    /**
     * Any object is accepted, but paint casts every element to MapLayer.
     */
    public final void addLayer(int groupIdx, Object layer) {
        layers[groupIdx].addElement(layer);
        dirty = false;
    }

    public final MapLayer findLayer(int groupIdx, String name) {
        // Searches group 1 and returns the first layer whose name matches; a layer with a null
        // name never matches.
        Vector layerGroup = layers[1]; 
        int size = layerGroup.size();
        for (int i = 0; i < size; i++) {
            MapLayer l = (MapLayer)layerGroup.elementAt(i);
            if (!name.equals(l.getName())) continue;
            return l;
        }
        return null;
    }

    public final MapLayer removeLayer(int groupIdx, String name) {
        Vector layerGroup = layers[1];
        int size = layerGroup.size();
        for (int i = 0; i < size; i++) {
            MapLayer l = (MapLayer)layerGroup.elementAt(i);
            if (!name.equals(l.getName())) continue;
            // Removes only the first match and returns it.
            layerGroup.removeElementAt(i);
            return l;
        }
        return null;
    }

    public final void reset(int centerX, int centerY) {
        scrollX = 0;
        scrollY = 0;
        
        Displayable d = Core.getCanvas();
        this.bounds = new Rect(0, 0, d.getWidth(), d.getHeight());
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    public final void paint(Graphics g) {
        // Shifts drawing by the scroll amount; the matching translate after the catch undoes it
        // even when a layer throws.
        g.translate(-scrollX, -scrollY);
        
        try {
            Vector group = layers[0];
            int sz = group.size();
            for (int i = 0; i < sz; i++) {
                MapLayer l = (MapLayer)group.elementAt(i);
                l.paint(g);
            }
            
            group = layers[1];
            sz = group.size();
            for (int i = 0; i < sz; i++) {
                MapLayer l = (MapLayer)group.elementAt(i);
                l.paint(g);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
        g.translate(scrollX, scrollY);
    }
}
