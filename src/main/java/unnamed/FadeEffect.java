package unnamed;

public final class FadeEffect{

	private int frames;
	private int alpha;
	private int step;
	private int alphaBase;
	private long lastTime;

	public FadeEffect(int displayFrames){
		this.lastTime = -1;
		this.alpha = 0;
		this.frames = displayFrames;

		// Divides by zero when displayFrames is less than the frame time.
		this.step = 255 / (frames / Animations.instance.getIntervalMillis());
		this.alphaBase = step << 24;
	}
}
