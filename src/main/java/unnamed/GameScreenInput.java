package unnamed;

final class GameScreenInput extends FocusManager {
	private GameScreen screen;

	GameScreenInput(GameScreen screen, Component content, boolean topBar) {
		super(content, false);
		this.screen = screen;
	}

	/**
	 * Key 64 with types 10 and 11 is consumed; the rest go to soft keys.
	 */
	public final boolean handleKey(byte type, int key, int repeat) {
		if(!super.handleKey(type, key, repeat)) {
			switch(type) {
				case 10:
					if(key == 64)
						return true;
					break;
				case 11:
					if(key == 64)
						return true;
					break;
				default:
					break;
			}
			return this.handleSoftKey(type, key);
		} else
			return true;
	}

	protected final boolean handleSoftKey(byte type, int key) {
		switch(type) {
			case 10:
			case 12:
				// Only key 32 calls onFireKey; other keys fall through to false.
				if(key == 32) {
					this.screen.onFireKey();
					return true;
				}
			default:
				return false;
		}
	}
}
