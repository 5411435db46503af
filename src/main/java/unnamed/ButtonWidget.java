/*
 * An ActionWidget tagged "button" by default whose default styles center its content. Other style
 * keys fall back to the parent.
 */
package unnamed;

public final class ButtonWidget extends ActionWidget {

	/**
	 * One BoxLayout instance is shared by every button.
	 */
	private final static Layout defaultLayout = new BoxLayout(true, Alignment.CENTER);

	public ButtonWidget(){

		super("button");
	}

	public ButtonWidget(final String name){

		super(name);
	}

	protected final Object getDefaultStyle(final String key){
		if("layout".equals(key)){
			return defaultLayout;
		}
		if("align".equals(key)){
			return Alignment.CENTER;
		}
		return super.getDefaultStyle(key);
	}
}
