/*
 * An ActionWidget that hosts a game scene. loadLevel reads a binary resource into a Stage, tile
 * layers first and then sprites, and installs it. paint draws that stage and then calls the
 * onPaint Task with the Graphics. tick passes the time to onTick. Bounds are always forced to the
 * whole canvas, pointer events go through a PointerForwarder set as pointerTask, and attaching
 * makes this canvas the screen's navigator.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import app.ui.core.Core;
import app.ui.core.PackedImages;
import app.ui.core.Rect;
import app.ui.core.Task;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends ActionWidget{

	/**
	 * Each one-slot array is reused on every call and its slot is overwritten, so a Task sees
	 * fresh contents each time.
	 */
	private Object[] paintArgs = new Object[1];
	private Object[] tickArgs = new Object[1];

	/**
	 * Fixed at 50, because no shown method changes it.
	 */
	private int frameInterval = 50;
	private Stage level;

	private final Task defaultHandler;

	public Task onPaint;

	public Task onTick;

	public GameCanvas() {
		super("canvas");
		this.defaultHandler = new PointerForwarder(this);
		pointerTask = defaultHandler;
	}

	/**
	 * Exceptions from onTick are printed, and the method returns true in every case.
	 */
	public final boolean tick(long timeMs) {
		try {
			if (onTick != null) {
				tickArgs[0] = new Long(timeMs);
				onTick.run(tickArgs);
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return true;
	}

	public final int getFrameInterval() {
		return frameInterval;
	}

	/**
	 * The resource is read relative to this class. A read error is printed, but the stage built up
	 * to that point is still reset and installed as the level.
	 */
	public final void loadLevel(String url) {
		Stage s = new Stage();
		DataInputStream in = null;

		try {
			in = new DataInputStream(this.getClass().getResourceAsStream(url));
			readTiles(s, in);
			readSprites(s, in);
		}
		catch (Exception ioe) {
			ioe.printStackTrace();
		}
		finally {
			try {
				in.close();
			}
			catch (Exception e) {
			}
		}
		s.reset(0,0);
		level = s;

		// Like setBounds, this places the canvas at the origin with the full canvas size.
		boundsX = 0;
		boundsY = 0;
		boundsWidth = Core.getCanvas().getWidth();
		boundsHeight = Core.getCanvas().getHeight();
	}

	/**
	 * The arguments are ignored and the bounds always cover the whole canvas from 0,0.
	 */
	public final void setBounds(int x, int y, int w, int h){
		boundsX = 0;
		boundsY = 0;
		boundsWidth = Core.getCanvas().getWidth();
		boundsHeight = Core.getCanvas().getHeight();
	}

	/**
	 * Sprite format: an int count, then for each sprite a UTF name, x and y ints, a UTF image name
	 * and its frames. Sprites are added to stage layer 1. A missing image throws and stops all
	 * remaining reads.
	 */
	private final static void readSprites(Stage s, DataInputStream in) throws IOException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			MapSprite sprite = new MapSprite();
			System.out.println("XXXX");
			sprite.setName(in.readUTF());
			sprite.setX(in.readInt());
			sprite.setY(in.readInt());
			String imageName = in.readUTF();
			Image img = PackedImages.loadImage(imageName);
			if(img == null) {
				throw new IOException("Cannot find image: " + imageName);
			}
			sprite.init(s, img, readFrames(in));
			s.addLayer(1, sprite);
		}
	}

	/**
	 * Frame format: an int count, then for each frame a source rect of four shorts, anchor ints ax
	 * and ay, an int-counted list of x/y int offsets, an int-counted list of four-short hit boxes,
	 * and one trailing int. A count of 0 or less yields null, as do empty offset or hit box lists.
	 */
	private final static Frame[] readFrames(DataInputStream in) throws IOException {
		int count = in.readInt();
		if (count > 0) {
			Frame[] values = new Frame[count];
			for (int i = 0; i < count; i++) {
				Rect source = new Rect(in.readShort(), in.readShort(), in.readShort(), in.readShort());
				int ax = in.readInt();
				int ay = in.readInt();
				Offset[] offs = null;
				int offCount = in.readInt();
				if (offCount > 0) {
					offs = new Offset[offCount];
					for (int j = 0; j < offCount; j++) {
						offs[j] = new Offset();
						offs[j].x = in.readInt();
						offs[j].y = in.readInt();
					}
				}
				Rect[] hitBoxes = null;
				int hCount = in.readInt();
				if (hCount > 0) {
					int i2 = 0;
					hitBoxes = new Rect[hCount];
					while (i2 < hCount) {
						hitBoxes[i2] = new Rect(in.readShort(), in.readShort(), in.readShort(), in.readShort());
						i2++;
					}
				}
				int trailing = in.readInt();
				Frame frame = new Frame();
				frame.set(source, ax, ay, offs, hitBoxes, trailing);
				values[i] = frame;
			}
			return values;
		}
		return null;
	}

	/**
	 * Tile layer format: an int count, then for each layer a UTF name, x, y, rows, cols, a UTF
	 * image name, four rect ints, two more ints, and then rows*cols cells. Each layer is added to
	 * stage layer 0.
	 */
	private final static void readTiles(Stage s, DataInputStream in) throws IOException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			TileLayer layer = new TileLayer();
			layer.setName(in.readUTF());
			layer.setX(in.readInt());
			layer.setY(in.readInt());
			int rows = in.readInt();
			int cols = in.readInt();
			String imageName = in.readUTF();
			Image img = PackedImages.loadImage(imageName);
			if(img == null) {
				throw new IOException("Cannot find image: "+imageName);
			}
			layer.init(s, rows, cols, img, new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt()),
					in.readInt(), in.readInt());
			// Cells are stored row by row
			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					short code = in.readShort();
					byte flags = in.readByte();
					// Each cell is a short code followed by a flag byte, and -1 is passed as the
					// last argument for every cell.
					layer.setCell(row, col, code, flags, -1);
				}
			}
			s.addLayer(0, layer);
		}
	}

	/**
	 * The clip is saved before the stage paints and restored afterwards, so onPaint draws with the
	 * caller's clip. Any Throwable is printed.
	 */
	public final void paint(Graphics g){
		try{
			final int clipX = g.getClipX();
			final int clipY = g.getClipY();
			final int clipWidth = g.getClipWidth();
			final int clipHeight = g.getClipHeight();

			if(level != null){
				level.paint(g);
			}

			g.setClip(clipX, clipY, clipWidth, clipHeight);

			if(onPaint == null){
				return;
			}
			paintArgs[0] = g;
			onPaint.run(paintArgs);
		}
		catch(Throwable e){
			e.printStackTrace();
		}
	}

	public final void attach(final Screen screen){

		super.attach(screen);
		screen.setNavigator(this);
	}

	public final Stage getLevel(){
		return level;
	}

	/**
	 * The argument is ignored, and the current level is always cleared.
	 */
	public final void clearLevel(final Stage level){
		this.level = null;
	}
}
