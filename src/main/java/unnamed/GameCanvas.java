package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import app.ui.core.Core;
import app.ui.core.PackedImages;
import app.ui.core.Rect;
import app.ui.core.Task;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends ActionWidget{

	private Object[] paintArgs = new Object[1];
	private Object[] tickArgs = new Object[1];

	/**
	 * Milliseconds between ticks.
	 */
	private int frameInterval = 50;
	private Stage level;

	private final Task defaultHandler;

	public Task onPaint;

	public Task onTick;

	public GameCanvas() {
		super("canvas");
		this.defaultHandler = new DefaultEventHandler(this);
		keyFallbackTask = defaultHandler;
	}

	/**
	 * Errors from onTick are printed and the tick still reports true.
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
	 * The stream holds tile layers and then sprites; a read error leaves a partly filled stage
	 * that still replaces the current level.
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

		boundsX = 0;
		boundsY = 0;
		// The canvas always covers the whole display.
		boundsWidth = ((Displayable) Core.getCanvas()).getWidth();
		boundsHeight = ((Displayable) Core.getCanvas()).getHeight();
	}

	/**
	 * The requested bounds are ignored in favour of full-display bounds.
	 */
	public final void setBounds(int x, int y, int w, int h){
		boundsX = 0;
		boundsY = 0;
		boundsWidth = ((Displayable) Core.getCanvas()).getWidth();
		boundsHeight = ((Displayable) Core.getCanvas()).getHeight();
	}

	private final static void readSprites(Stage s, DataInputStream in) throws IOException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			MapSprite nx = new MapSprite();
			System.out.println("XXXX");
			nx.setName(in.readUTF());
			nx.setX(in.readInt());
			nx.setY(in.readInt());
			String iURL = in.readUTF();
			Image img = PackedImages.loadImage(iURL);
			if(img == null) {
				throw new IOException("Cannot find image: " + iURL);
			}
			nx.init(s, img, readFrames(in));
			s.addLayer(1, nx);
		}
	}

	/**
	 * Each frame is a source rect, an anchor, offsets, hit boxes and one trailing int; a zero
	 * count gives null, not an empty array.
	 */
	private final static Frame[] readFrames(DataInputStream in) throws IOException {
		int count = in.readInt();
		if (count > 0) {
			Frame[] values = new Frame[count];
			for (int i = 0; i < count; i++) {
				// Four shorts per rect, read in constructor argument order.
				Rect fr = new Rect(in.readShort(), in.readShort(), in.readShort(), in.readShort());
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
				DataInputStream in2 = in;
				int hCount = in.readInt();
				if (hCount > 0) {
					int i2 = 0;
					hitBoxes = new Rect[hCount];
					while (i2 < hCount) {
						hitBoxes[i2] = new Rect(in2.readShort(), in2.readShort(), in2.readShort(), in2.readShort());
						i2++;
					}
				}
				int ct = in.readInt();
				Frame frame = new Frame();
				frame.set(fr, ax, ay, offs, hitBoxes, ct);
				values[i] = frame;
			}
			return values;
		}
		return null;
	}

	private final static void readTiles(Stage s, DataInputStream in) throws IOException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			TileLayer tl = new TileLayer();
			tl.setName(in.readUTF());
			tl.setX(in.readInt());
			tl.setY(in.readInt());
			int w = in.readInt();
			int h = in.readInt();
			String iURL = in.readUTF();
			Image img = PackedImages.loadImage(iURL);
			if(img == null) {
				throw new IOException("Cannot find image: "+iURL);
			}
			// The rect and two ints are read in argument order, which fixes the file layout.
			tl.init(s, w, h, img, new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt()),
					in.readInt(), in.readInt());
			// Cells are stored column by column
			for (int x = 0; x < w; x++) {
				for (int y = 0; y < h; y++) {
					short code = in.readShort();
					byte flip = in.readByte();
					// Cells get -1 as their last value.
					tl.setCell(x, y, code, flip, -1);
				}
			}
			s.addLayer(0, tl);
		}
	}

	public final void paint(Graphics g){
		try{
			final int clipX = g.getClipX();
			final int clipY = g.getClipY();
			final int clipWidth = g.getClipWidth();
			final int clipHeight = g.getClipHeight();

			if(level != null){
				level.paint(g);
			}

			// Restores the clip the stage may have changed, before onPaint draws.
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

	/**
	 * The canvas becomes the screen's navigator so key input reaches it.
	 */
	public final void attach(final Screen screen){

		super.attach(screen);
		screen.setNavigator(this);
	}

	public final Stage getLevel(){
		return level;
	}

	/**
	 * The argument is ignored; the current level is always cleared.
	 */
	public final void clearLevel(final Stage level){
		this.level = null;
	}
}
