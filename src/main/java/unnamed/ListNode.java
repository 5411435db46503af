package unnamed;

public interface ListNode {
    // Intrusive node interface for LinkedChain. Provides get/set accessors
    // for both directions of the doubly linked chain. Callers cast the
    // returned ListNode back to their concrete node type.
    ListNode getNext();

    void setNext(ListNode next);

    ListNode getPrev();

    void setPrev(ListNode prev);
}
