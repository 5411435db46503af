package unnamed;

final class GameScreenInput extends FocusManager {
	private GameScreen screen;

	GameScreenInput(GameScreen screen, Component content, boolean topBar) {
		super(content, false);
		this.screen = screen;
	}

	/**
	 * Keys with x 64 for types 10 and 11 are consumed; the rest go to soft keys.
	 */
	public final boolean handleKey(byte type, int x, int y) {
		if(!super.handleKey(type, x, y)) {
			switch(type) {
				case 10:
					if(x == 64)
						return true;
					break;
				case 11:
					if(x == 64)
						return true;
					break;
				default:
					break;
			}
			return this.handleSoftKey(type, x);
		} else
			return true;
	}

	protected final boolean handleSoftKey(byte type, int x) {
		switch(type) {
			case 10:
			case 12:
				// Only x 32 calls onFireKey; other keys fall through to false.
				if(x == 32) {
					this.screen.onFireKey();
					return true;
				}
			default:
				return false;
		}
	}
}
