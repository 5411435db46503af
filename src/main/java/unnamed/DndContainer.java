/*
 * Container that hands its first child to the desktop drag on pointer type 22 and adopts the
 * desktop's dragged item on type 23.
 */
package unnamed;

public final class DndContainer extends Component
{
	public DndContainer()
	{
		super("dndcontainer");
	}

	public final boolean onPointer(byte type, int x, int y)
	{
		if(type == 22)
		{
			this.getDesktop().startDrag(this.getFirstChild(), x, y);
			this.removeAllChildren();
			return true;
		}
		else if(type == 23)
		{
			Component dropped;
			if((dropped = this.getDesktop().endDrag(false)) != null)
			{
				this.addChild(dropped);
			}

			return true;
		}
		else
		{
			return false;
		}
	}
}
