/*
 * Walks a LinkedChain forward, skipping nodes the Scorer rates zero when a filter is given.
 * hasNext finds the next match and stores it in lookahead, and next consumes it. The exhausted
 * flag stops further walking until reset starts again from the chain's head.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class NodeIterator
{
  private LinkedChain list;
  private ListNode current;
  private ListNode lookahead;
  private Scorer filter;
  private boolean exhausted;

  NodeIterator(LinkedChain list, Scorer filter)
  {
    this.list = list;
    this.filter = filter;
    reset();
  }

	private ListNode advance()
  {
    if (exhausted) return null;
    ListNode node;

		// Each step continues from the last returned node's current next link, so changes made to
		// the chain between calls are seen.
		if (current==null) node = list.getFirst();
        else node = current.getNext();

    if (filter!=null)
    {
			while (node!=null)
			{
				if (filter.score(node)!=0) break;
				else node = node.getNext();
			}
    }

    if (node==null) exhausted = true;

    return node;
  }

  public final ListNode next()
  {
    ListNode node;
    // Uses the node already found by hasNext if there is one, otherwise advances now; with no
    // match left it throws NoSuchElementException.
    if ((node = (lookahead!=null)?lookahead:advance()) == null) throw new NoSuchElementException();
    current = node;
    lookahead = null;
    return current;
  }

  public final boolean hasNext()
  {
    if (!exhausted && lookahead == null)
    {
      lookahead = advance();
      if (lookahead == null) exhausted = true;
    }
    return (!exhausted && lookahead != null);
  }

  public final void reset()
  {
    current = lookahead = null;
    exhausted = false;
  }
}
