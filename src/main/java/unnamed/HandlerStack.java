package unnamed;

public final class HandlerStack {
	// Stack-based event dispatcher - handlers are dispatched from newest to oldest
	// (LIFO order via LinkedChain.getLast/prevOf). This means the most recently
	// pushed handler handles events first, and returning false stops propagation.
	// The dispatch pattern is "dispatch depth + deferred removal": if dispatch()
	// is iterating handlers, removeHandler() marks the entry as removed but doesn't
	// unlink it from the chain. The actual removal happens when dispatch() finishes
	// and the depth returns to 0. This keeps the chain intact while it is iterated.
	// Lifecycle callbacks: onAdded and onRemoved fire immediately, onDiscarded
	// fires after removal in removeAndDiscard().

	private final LinkedChain handlers;

	private int dispatchDepth;

	private int pendingRemovals;

	private final Object lock;

	public HandlerStack()
	{
		handlers = new LinkedChain();
		dispatchDepth = 0;
		pendingRemovals = 0;
		lock = new Object();
	}

	/**
	 * Entries already marked removed are skipped, so a handler removed during dispatch can be
	 * added again at once.
	 */
	private HandlerEntry findEntry(FrameHandler handler)
	{
		synchronized (lock) {
			HandlerEntry entry = (HandlerEntry)handlers.getFirst();
			for (; entry != null; entry = HandlerEntry.nextOf(entry))
				if (HandlerEntry.getHandler(entry) == handler && !HandlerEntry.isRemoved(entry))
					return entry;

		}
		return null;
	}

	/**
	 * Returns the newest handler still active, which is the first to receive events.
	 */
	public final FrameHandler getFirstHandler()
	{
		synchronized (lock) {
			if (!handlers.isEmpty()) {
				HandlerEntry entry = (HandlerEntry)handlers.getLast();
				for (; entry != null; entry = HandlerEntry.prevOf(entry))
					if (!HandlerEntry.isRemoved(entry))
						return HandlerEntry.getHandler(entry);
				return null;
			}
			return null;
		}
	}

	public final boolean addHandler(FrameHandler handler)
	{
		synchronized (lock) {
			if (findEntry(handler) != null)
				return false;
			HandlerEntry entry = new HandlerEntry(this, handler);
			handlers.append(entry);
			handler.onAdded();
			return true;
		}
	}

	public final boolean removeHandler(FrameHandler handler)
	{
		synchronized (lock) {
			HandlerEntry entry = findEntry(handler);
			if (entry == null)
				return false;
			removeEntry(entry);
			return true;
		}
	}

	/**
	 * onDiscarded() fires even when the handler was not in the stack.
	 */
	public final boolean removeAndDiscard(FrameHandler handler)
	{
		boolean removed = removeHandler(handler);
		handler.onDiscarded();
		return removed;
	}

	public final void clear()
	{
		synchronized (lock) {
			for (HandlerEntry entry = (HandlerEntry)handlers.getLast(); entry != null;)
			{
				HandlerEntry prev = HandlerEntry.prevOf(entry);
				removeEntry(entry);
				entry = prev;
			}

		}
	}

	/**
	 * During dispatch the entry is only flagged, so the iteration's prev links stay valid;
	 * onRemoved() still fires at once.
	 */
	private void removeEntry(HandlerEntry entry)
	{
		if (dispatchDepth == 0)
			handlers.remove(entry);
		else
		{
			HandlerEntry.markRemoved(entry, true);
			pendingRemovals++;
		}
		HandlerEntry.getHandler(entry).onRemoved();
	}

	public final boolean dispatch(Object event, Object[] args)
	{
		synchronized (lock) {
			// The depth counter allows nested dispatch from inside a handler; cleanup happens only
			// when the outermost call ends.
			dispatchDepth++;
			boolean stopped = false;
			for (HandlerEntry entry = (HandlerEntry)handlers.getLast(); entry != null; entry = HandlerEntry.prevOf(entry))
				if (!HandlerEntry.isRemoved(entry) && !HandlerEntry.getHandler(entry).handleEvent(event, args))
				{
					stopped = true;
					break;
				}

			dispatchDepth--;
			if (dispatchDepth == 0 && pendingRemovals != 0) {
				HandlerEntry entry = (HandlerEntry)handlers.getFirst();
				while (entry != null) {
					if (HandlerEntry.isRemoved(entry)) {
						HandlerEntry next = HandlerEntry.nextOf(entry);
						handlers.remove(entry);
						entry = next;
					} else {
						entry = HandlerEntry.nextOf(entry);
					}
				}
				pendingRemovals = 0;
			}
			// True when a handler stopped propagation.
			return stopped;
		}
	}

	public final String toString()
	{
		StringBuffer sb = new StringBuffer("framesHandler :");
		HandlerEntry entry = (HandlerEntry)handlers.getLast();
		for (; entry != null; entry = HandlerEntry.prevOf(entry)) {
			String className = HandlerEntry.getHandler(entry).getClass().getName();
			// Prints only the simple class name after the last '.', newest handler first.
			sb.append("\n > ").append(className.substring(className.lastIndexOf('.') + 1));
		}

		return sb.toString();
	}
}
