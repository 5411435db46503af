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
    ListNode rt;

		if (current==null) rt = list.getFirst();
        else rt = current.getNext();

    if (filter!=null)
    {
			while (rt!=null)
			{
				if (filter.score(rt)!=0) break;
				else rt = rt.getNext();
			}
    }

    if (rt==null) exhausted = true;

    return rt;
  }

  public final ListNode next()
  {
    ListNode tmp;
    if ((tmp = (lookahead!=null)?lookahead:advance()) == null) throw new NoSuchElementException();
    current = tmp;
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
