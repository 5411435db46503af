package unnamed;

public final class FadeEffect{

	private int duration;
	private int alpha;
	private int step;
	private int alphaBase;
	private long lastTime;

	public FadeEffect(int durationMs){
		this.lastTime = -1;
		this.alpha = 0;
		this.duration = durationMs;

		// Divides by zero when durationMs is less than the frame time.
		this.step = 255 / (duration / Animations.instance.getIntervalMillis());
		this.alphaBase = step << 24;
	}
}
