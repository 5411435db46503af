/*
 * Plain component with type name "form" and no behavior of its own.
 */
package unnamed;

public final class Form extends Component {
	public Form(){
		super("form");
	}
}
