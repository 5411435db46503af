/*
 * Maps an item to an int; LinkedChain and NodeIterator treat a score of zero as excluded.
 */
package unnamed;

public interface Scorer
{
	public int score(Object item);
}
