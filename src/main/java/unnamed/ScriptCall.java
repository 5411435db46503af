/*
 * Holds a call name fixed at construction and an argument array that can be replaced. setArgs
 * stores the given array reference as is.
 */
package unnamed;

/**
 * A class used to encapsulate a function call
 */
public final class ScriptCall{

	/**
	 * Zero-length and shared by every instance that has not had setArgs called.
	 */
	private static final Object[] EMPTY_ARGS = new Object[]{};

	private final String name;
	private Object[] args;

	public ScriptCall(final String name){
		this.name = name;
		args = EMPTY_ARGS;
	}

	public final String getName(){
		return name;
	}

	public final Object[] getArgs(){
		return args;
	}

	public final void setArgs(final Object[] args){
		this.args = args;
	}
}
