/*
 * Mutable pair of start and end ints with no ordering check.
 */
package unnamed;

public final class IntRange{

	public int start;
	public int end;

	public IntRange(){
	}

	public IntRange(final int start, final int end){
		this.start = start;
		this.end = end;
	}
}
