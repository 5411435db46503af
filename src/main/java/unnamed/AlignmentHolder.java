/*
 * Holds one Alignment reference given at construction.
 */
package unnamed;

public final class AlignmentHolder {

	private Alignment alignment;

	public AlignmentHolder(Alignment alignment){
		this.alignment = alignment;
	}
}
