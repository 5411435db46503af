/*
 * Binds one attribute of its owner component either to an expression or to one named value from
 * the owner's scope. It links into a doubly linked list through the ListNode methods. apply() does
 * nothing while the owner has no scope. With an expression, it expands @{...} placeholders and
 * evaluates the result through Core; otherwise it copies the single named argument's value. A
 * rejected attribute write throws IllegalArgumentException carrying the attribute name.
 */
package unnamed;

import app.ui.core.Core;

public final class BindingNode implements ListNode
{
	private final String attributeName;
	private final String[] argNames;
	private final String expression;
	private BindingNode previous;
	protected BindingNode next;
	private Component owner;

	BindingNode(
			Component owner,
			String attributeName,
			String[] argNames,
			String expression)
	{
		this.owner = owner;
		this.attributeName = attributeName;
		this.argNames = argNames;
		this.expression = expression;
	}

	public final ListNode getNext()
	{
		return next;
	}

	public final ListNode getPrev()
	{
		return previous;
	}

	public final void setNext(ListNode newNext)
	{
		// The cast means only a BindingNode or null can be linked; any other ListNode throws
		// ClassCastException, and setPrev behaves the same way.
		this.next = (BindingNode)newNext;
	}

	public final void setPrev(ListNode newPrev)
	{
		this.previous = (BindingNode)newPrev;
	}

	protected final void apply()
	{
		if (owner.scopeOf()==null) return;
		// The expression takes precedence. argNames is used only when no expression is set, and
		// only when it holds exactly one name; any other length leaves the attribute untouched.
		if (expression!=null)
		{
			if (!owner.setObjectAttribute(
						attributeName,
						Core.evaluate(expand(expression))))
			{
				throw new IllegalArgumentException(attributeName);
			}
		}
		else if (argNames!=null && argNames.length==1)
		{
			if (!owner.setObjectAttribute(
					attributeName,
					owner.scopeOf().lookup(argNames[0])))
			{
				throw new IllegalArgumentException(attributeName);
			}
		}
	}

	// replaces each @{name} or @{name|default} with the bound value
	private String expand(String str)
	{
		int idx = str.indexOf("@{");
		if (idx==-1) return str;
		int end = str.indexOf("}", idx);
		// An "@{" with no closing brace leaves the rest of the string unchanged.
		if (end==-1) return str;
		StringBuffer value = new StringBuffer(str.substring(0, idx));
		String binding = str.substring(idx+2, end);
		String evaluated = null;
		idx = binding.indexOf("|");
		if (idx!=-1)
		{
			if (owner.scopeOf()!=null)
			{
				evaluated = owner.scopeOf().lookupString(binding.substring(0, idx));
			}
			// For "a@{x|0}b", an unbound x gives "a0b" and x bound to "5" gives "a5b". A
			// placeholder with no bar and no bound value is dropped.
			if (evaluated==null) evaluated = binding.substring(idx+1);
		}
		else
		{
			if (owner.scopeOf()!=null)
			{
				evaluated = owner.scopeOf().lookupString(binding);
			}
		}
		if (evaluated!=null) value.append(evaluated);
		// Recursing on the text after the closing brace replaces each placeholder from left to
		// right.
		return value.append(expand(str.substring(end+1))).toString();
	}

	final String getAttributeName()
	{
		return attributeName;
	}
}
