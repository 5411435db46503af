/*
 * Immutable set of alignment bit flags with shared predefined constants. Layouts such as
 * GridLayout call horizontalOffset and verticalOffset to turn spare space into a leading offset.
 * The isX tests read single bits, except isCenterX and isCenterY, which also derive centering from
 * combinations of bits. merge builds a new instance from the vertical bits of one alignment and
 * the horizontal bits of another.
 */
package unnamed;

public final class Alignment {

	/*
	 *-Indicates if it is start aligned (1)
	 *--Indicates if it is outer start aligned (2)
	 *---Indicates if it is outer end aligned (4)
	 *----Indicates if it is end aligned (8)
	 *-----Indicates if it is center aligned (16)
	 *------Indicates if it is fill aligned (32)
	 */

	public final static Alignment START_EXPAND = new Alignment((byte)(3));
	public final static Alignment START = new Alignment((byte)(1));
	public final static Alignment START_OUTER = new Alignment((byte)(5));
	public final static Alignment END = new Alignment((byte)(2));
	public final static Alignment CENTER = new Alignment((byte)(16));
	public final static Alignment END_OUTER = new Alignment((byte)(4));
	public final static Alignment FILL = new Alignment((byte)(10));
	public final static Alignment END_EXPAND = new Alignment((byte)(8));
	public final static Alignment CENTER_EXPAND = new Alignment((byte)(12));
	public final static Alignment FILL_X = new Alignment((byte)(32));
	public final static Alignment FILL_Y = new Alignment((byte)(33));
	public final static Alignment FILL_BOTH = new Alignment((byte)(34));
	public final static Alignment FILL_ALL = new Alignment((byte)(48));
	public final static Alignment FILL_CENTER = new Alignment((byte)(36));
	public final static Alignment FILL_END = new Alignment((byte)(40));

	private byte flags;

	private Alignment(byte flags) {
		this.flags = flags;
	}

	public final boolean isStart() {
		return (flags & 0x01) == 0x01;
	}

	public final boolean isEnd() {
		return (flags & 0x08) == 0x08;
	}

	public final boolean isOuterStart() {
		return (flags & 0x02) == 0x02;
	}

	public final boolean isOuterEnd() {
		return (flags & 0x04) == 0x04;
	}

	/**
	 * Centering is true for the 0x10 bit, or when a start or end bit is set without an outer bit.
	 * For example START (1) counts as centered on X, while START_OUTER (5) does not.
	 */
	public final boolean isCenterX() {
		return (
				(flags & 0x10) == 0x10) ||
				(
				(isStart() || isEnd()) &&
					!(isOuterStart() || isOuterEnd()));
	}

	public final boolean isCenterY() {
		return (
			(flags & 0x10) == 0x10) ||
			(
				(isOuterStart() || isOuterEnd()) &&
					!(isStart() || isEnd())
			);
	}

	public final boolean isFill() {
		return (flags & 0x20) == 0x20;
	}

	/**
	 * Centering is checked before outer end. Example: space 100 and width 40 give 30 when
	 * centered, 60 when outer end, and 0 otherwise.
	 */
	public final int horizontalOffset(int space, int boundWidth) {
		if (isCenterX()) {
			return (space - boundWidth) / 2;
		} else if (isOuterEnd()) {
			return space - boundWidth;
		} else {
			return 0;
		}
	}

	/**
	 * A centered result is checked before the end bit, and the end bit alone puts content at the
	 * bottom.
	 */
	public final int verticalOffset(int space, int boundHeight) {
		if (isCenterY()) {
			return (space - boundHeight) / 2;
		} else if (isEnd()) {
			return space - boundHeight;
		} else {
			return 0;
		}
	}

	/**
	 * Takes start, end and center-Y from a1 and outer start, outer end and center-X from a2, so
	 * the fill bit is always dropped. Returns null if either argument is null.
	 */
	public static Alignment merge(Alignment a1, Alignment a2) {
		if(a1 == null || a2 == null){
			return null;
		}
		return new Alignment((byte) ((a1.isStart() ? 0x01 : 0x00)|(a1.isCenterY() ? 0x10 : 0x00)
				|(a1.isEnd() ? 0x08 : 0x00)|(a2.isOuterStart() ? 0x02 : 0x00)
				|(a2.isCenterX() ? 0x10 : 0x00)|(a2.isOuterEnd() ? 0x04 : 0x00)));
	}
}
