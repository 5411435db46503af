package unnamed;

/**
 * Holds one FrameHandler in HandlerStack's chain. The stack argument to the constructor is not
 * stored.
 */
final class HandlerEntry implements ListNode {
	// Intrusive chain node with removal flag for deferred deletion in HandlerStack.
	// The 'removed' flag lets the stack mark entries during dispatch iteration
	// and unlink them once dispatching has finished.

	private FrameHandler handler;

	private boolean removed;

	private HandlerEntry prev;

	private HandlerEntry next;

	public HandlerEntry(HandlerStack stack, FrameHandler handler)
	{
		removed = false;
		this.handler = handler;
	}

	public final ListNode getNext() { return next; }
	
	public final ListNode getPrev() { return prev; }
	
	public final void setNext(ListNode node) { next = (HandlerEntry)node; }
	
	public final void setPrev(ListNode node) { prev = (HandlerEntry)node; }

	static FrameHandler getHandler(HandlerEntry entry) { return entry.handler; }
	
	static boolean isRemoved(HandlerEntry entry) { return entry.removed; }
	
	static HandlerEntry nextOf(HandlerEntry entry) { return entry.next; }
	
	static HandlerEntry prevOf(HandlerEntry entry) { return entry.prev; }
	
	/**
	 * Always sets the flag to true; the removed argument is ignored, so an entry is never
	 * unmarked.
	 */
	static void markRemoved(HandlerEntry entry, boolean removed) { entry.removed = true; }
}
