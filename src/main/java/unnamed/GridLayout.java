/*
 * Singleton grid layout with two modes: a measure pass that writes the padded content size into a
 * LayoutCell, and a layout pass that sets child bounds. arrange places each visible child in the
 * next free column of the current row, and a child tagged "break" starts a new row. It honours
 * column and row spans, reserving columns under children that span several rows. propagate then
 * sizes columns and rows, and sumSpan turns those sizes into offsets and extents with spacing
 * between cells.
 */
package unnamed;

public final class GridLayout implements Layout{

	public static final GridLayout INSTANCE = new GridLayout();

	private GridLayout(){
	}

	/**
	 * Measures only: writes the padded content size into out and moves no child.
	 */
	public final void layout(Component parent, int prefWidth, LayoutCell out){
		arrange(parent, false, prefWidth, out);
	}

	public final void layout(Component parent){
		// The real pass uses the parent's current width as the width to fill.
		arrange(parent, true, parent.getWidth(), null);
	}

	private static void arrange(final Component parent, final boolean doLayout,
				final int prefWidth, final LayoutCell out){
		final Alignment align = parent.getAlignment();
		final Insets insets = parent.getInsets();
		final LayoutCell minSize = parent.getMinSize();
		final Spacing spacing = parent.getSpacing();
		final int availW = prefWidth - insets.left - insets.right;
		final int availH = parent.getHeight() - insets.top - insets.bottom;
		int col = 0;
		int row = 0;
		int colCount = 0;
		int rowCount = 0;
		int i;

		LayoutCell head = null;
		LayoutCell tail = null;
		int[] freeRow = null;
		LayoutCell cell;

		Component child = parent.getFirstChild();
		while(child != null){
			if(child.isVisible()){
				if("break".equals(child.getTag())){
					// Make a break
					if(col != 0){
						col = 0;
						row++;
					}
				}
				else{
					// Each child is measured against the full inner width, and its cell is
					// appended to a linked list in child order.
					cell = child.measure(availW);

					if(head == null){
						tail = head = cell;
					}
					else{
						tail = tail.next = cell;
					}

					final Extent span = child.getSpan();
					final int colSpan = span.width;
					final int rowSpan = span.height;

					// Skips columns still held by a taller child from an earlier row; freeRow[i]
					// is the first row index free in column i.
					if(freeRow != null){
						// Example: with freeRow [2,0], at row 1 and col 0 with span 1,
						// freeRow[0]=2 is greater than 1, so col moves to 1. The recheck then
						// finds freeRow[1]=0 free. Columns past the array's length count as free.
						while(true){
							// Verify if row is busy
							i = 0;
							while(i < colSpan){
								if(col+i < freeRow.length && freeRow[col+i] > row){
									col += i + 1;
									break;
								}
								i++;
							}
							if(i == colSpan){
								break;
							}
						}
					}

					cell.colStart = col;
					cell.rowStart = row;

					if(colCount < col + colSpan){
						colCount = col + colSpan;
					}
					if(rowCount < row + rowSpan){
						rowCount = row + rowSpan;
					}

					// Only children spanning more than one row need reservations; freeRow grows to
					// the current grid width.
					if(rowSpan > 1){
						// Initialize / expand row info array
						if(freeRow == null){
							// colCount already includes this child's columns, so every index
							// written below is in range.
							freeRow = new int[colCount];
						}
						else{
							if(freeRow.length < colCount){
								final int[] grown = new int[colCount];
								System.arraycopy(freeRow, 0, grown, 0, freeRow.length);
								freeRow = grown;
							}
						}

						// Fill cells
						i = 0;
						while(i < colSpan){
							freeRow[col+i] = row + rowSpan;
							i++;
						}
					}

					col += colSpan;
				}
			}
			child = child.nextSibling;
		}

		final int[] prefWidths = new int[colCount];
		final int[] prefHeights = new int[rowCount];

		// Collect preferred cell dimensions
		propagate(head, prefWidths, null, true, 0);
		propagate(head, prefHeights, null, false, 0);

		final int[] cellWidths = new int[colCount];
		final int[] cellHeights = new int[rowCount];

		// Propagate cell dimensions
		propagate(head, cellWidths, prefWidths, true, availW - spacing.horizontal*(colCount-1));
		propagate(head, cellHeights, prefHeights, false, availH - spacing.vertical*(rowCount-1));

		final int contentWidth = sumSpan(cellWidths, 0, colCount, spacing.horizontal);
		final int contentHeight = sumSpan(cellHeights, 0, rowCount, spacing.vertical);

		if(!doLayout){
			// Measure mode lays out nothing and reports the larger of the min size and the
			// content, plus insets.
			out.width = insets.left + Math.max(minSize.width, contentWidth) + insets.right;
			out.height = insets.top + Math.max(minSize.height, contentHeight) + insets.bottom;
		}
		else{
			int xAlign = 0;
			int yAlign = 0;

			if(align != null){
				// Offsets use the inner space, so alignment places the content block as a whole
				// within the insets.
				xAlign = align.horizontalOffset(availW, contentWidth);
				yAlign = align.verticalOffset(availH, contentHeight);
			}

			int left = xAlign + insets.left;
			int top = yAlign + insets.top;
			int x;
			int y;
			int w;
			int h;

			// Layout contents
			Component element;
			Extent dim;

			cell = head;

			while(cell != null){
				element = cell.element;

				dim = element.getSpan();

				// Get x
				x = (left+sumSpan(cellWidths, 0, cell.colStart, spacing.horizontal))
						+ (cell.colStart > 0 ? spacing.horizontal : 0);

				// Get y
				y = (top+sumSpan(cellHeights, 0, cell.rowStart, spacing.vertical))
						+ (cell.rowStart > 0 ? spacing.vertical : 0);

				// Get width
				w = sumSpan(cellWidths, cell.colStart, dim.width, spacing.horizontal);

				// Get height
				h = sumSpan(cellHeights, cell.rowStart, dim.height, spacing.vertical);

				element.setBounds(x, y, w, h);

				cell = cell.next;
			}
		}
	}

	/**
	 * Cells are processed by span in rising order: span 1 first, then each next-larger span found,
	 * until none remain. For example spans 1, 3 and 2 give passes 1, 2, 3. A cell's size is
	 * applied only at its start index and is not spread across the later columns it spans. Each
	 * index keeps the largest size seen.
	 */
	private static final void propagate(final LayoutCell head,
				final int[] cellSizes, final int[] prefSizes,
				final boolean columns, final int availDim){
		int span = 1;
		int min = 0;
		int cellSpan;
		int size;
		int index;
		LayoutCell cell;
		Extent dim;
		while(span != 0){
			cell = head;
			while(cell != null){
				dim = cell.element.getSpan();
				cellSpan = columns ? dim.width : dim.height;
				if(cellSpan == span){
					if(prefSizes != null){
						size = columns ? cell.width : cell.height;
					}
					else{
						PreferredSize ps = cell.element.getPreferredSize();
						size = columns ? ps.width : ps.height;
					}
					index = columns ? cell.colStart : cell.rowStart;
					// Non-zero preferred sizes are scaled against the available space
					if(prefSizes != null && prefSizes[index] != 0){
						size = FixedPoint.INSTANCE.toInt(FixedPoint.INSTANCE.multiply(prefSizes[index],
										FixedPoint.INSTANCE.toFixed(availDim)));
					}
					if(cellSizes[index] < size){
						cellSizes[index] = size;
					}
				}
				else if(cellSpan > span){
					if(min == 0 || min > cellSpan){
						min = cellSpan;
					}
				}
				cell = cell.next;
			}
			span = min;
			min = 0;
		}
	}

	/**
	 * Adds count entries from start plus one gap between each pair. A count of 0 or 1 adds no gap.
	 */
	private static final int sumSpan(final int[] array, final int start,
				final int count, final int space){

		int i = 0;
		int ret = 0;
		while(i < count){
			ret += array[start+i];
			i++;
		}
		if(count > 1){
			ret += (count - 1)*space;
		}
		return ret;
	}
}
