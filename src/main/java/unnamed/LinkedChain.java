/*
 * Doubly linked list of ListNode objects with a head, a tail and a size, where the nodes hold
 * their own links. append and remove keep first, last and the neighbours' links consistent.
 * sortByScore and NodeIterator walk from first through getNext and let a Scorer decide which nodes
 * count.
 */
package unnamed;

import java.util.Vector;

public final class LinkedChain
{
	private ListNode first;
	private ListNode last;
	private int size;

  public final ListNode getFirst()
  {
    return first;
  }

	public final ListNode getLast()
	{
		return last;
	}

  public final boolean isEmpty()
  {
    if (first==null) return true;
    else return false;
  }

	/**
	 * Builds a Vector ordered by descending score and drops nodes scored zero. Each node goes
	 * before the first kept score it is greater than or equal to, so with equal scores the later
	 * node comes first. For example, A=2, B=5, C=2 gives B, C, A. Each insertion is a linear scan.
	 */
	public final Vector sortByScore(Scorer scorer)
	{
		Vector scores = new Vector();
    Vector sorted = new Vector();
    ListNode child = first;
        while (child!=null)
        {
      int score = scorer.score(child);
      if (score!=0)
      {
        Integer boxed = new Integer(score);
        boolean inserted = false;
        int cnt = scores.size();
        for (int i=0; i<cnt; i++)
        {
          if (score>=((Integer)scores.elementAt(i)).intValue())
          {
            scores.insertElementAt(boxed, i);
            sorted.insertElementAt(child, i);
            inserted = true;
            break;
          }
        }
        if (!inserted)
        {
          scores.addElement(boxed);
          sorted.addElement(child);
        }
      }
      child = child.getNext();
        }
    return sorted;
	}

  public final void append(ListNode n)
  {
		// A null node is ignored.
		if (n==null) return;
    if (first==null)
    {
			last = n;
      first = n;
      n.setPrev(null);
			size = 1;
    }
        else
        {
			n.setPrev(last);
			last.setNext(n);
			last = n;
			size++;
        }
        // The appended node always becomes the tail, so its next link is cleared.
        n.setNext(null);
  }

  /**
   * Searches by identity; a node not in the chain leaves the chain and its size unchanged.
   */
  public final void remove(ListNode n)
  {
		ListNode child = first;
        while (child!=null)
        {
      if (child==n)
      {
				if (child==first) first = child.getNext();
				if (child==last) last = child.getPrev();
				if (child.getPrev()!=null) child.getPrev().setNext(child.getNext());
				if (child.getNext()!=null)
				{
					child.getNext().setPrev(child.getPrev());
					child.setNext(null);
				}
				child.setPrev(null);
				size--;
        return;
      }
      child = child.getNext();
        }
  }

  public final void clear()
  {
		ListNode child = first;
    while (child!=null)
    {
			child.setPrev(null);
			child = child.getNext();
    }
		first = null;
		last = null;
		size = 0;
  }

  public final NodeIterator iterator(Scorer filter)
  {
    return new NodeIterator(this, filter);
  }
}
