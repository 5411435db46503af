package unnamed;

/**
 * Inner bar of a Gauge, sized through the gauge's bar layout.
 */
final class GaugeBar extends Component
{
	private Gauge gauge;

	GaugeBar(Gauge gauge, String name)
	{
		super(name);
		this.gauge = gauge;
	}

	public final LayoutData getLayoutData()
	{
		return Gauge.getBarLayout(this.gauge);
	}
}
