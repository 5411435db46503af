package unnamed;

/**
 * Grid layout: visible children fill cells left to right; a child tagged "break" starts a new row,
 * and multi-row children reserve cells below them.
 */
public final class GridLayout implements Layout{

	public static final GridLayout INSTANCE = new GridLayout();

	private GridLayout(){
	}

	/**
	 * Measures only: writes the padded content size into cell and moves no child.
	 */
	public final void layout(Component c, int prefWidth, LayoutCell cell){
		arrange(c, false, prefWidth, cell);
	}

	public final void layout(Component c){
		arrange(c, true, c.getWidth(), null);
	}

	/**
	 * Builds a LayoutCell list of visible children with grid positions, sizes columns and rows by
	 * span, then either reports size or places children.
	 */
	private static void arrange(final Component c, final boolean doLayout,
				final int prefWidth, final LayoutCell cell){
		final Alignment a = c.getAlignment();
		final Insets s = c.getInsets();
		final LayoutCell originalSize = c.getMinSize();
		final Spacing p = c.getSpacing();
		final int availW = prefWidth - s.left - s.right;
		final int availH = c.getHeight() - s.top - s.bottom;
		int colEnd = 0;
		int currY = 0;
		int colWidth = 0;
		int rowCount = 0;
		int xz;

		LayoutCell head = null;
		LayoutCell tail = null;
		int[] heights = null;
		LayoutCell up;

		Component child = c.getFirstChild();
		while(child != null){
			if(child.isVisible()){
				if("break".equals(child.getTag())){
					// Make a break
					if(colEnd != 0){
						colEnd = 0;
						currY++;
					}
				}
				else{
					up = child.measure(availW);

					if(head == null){
						tail = head = up;
					}
					else{
						tail = tail.next = up;
					}

					final Extent cz = child.getSpan();
					final int width = cz.width;
					final int height = cz.height;

					// Skips columns still held by a taller child from an earlier row; heights[i]
					// is the first row index free in column i.
					if(heights != null){
						while(true){
							// Verify if row is busy
							xz = 0;
							while(xz < width){
								if(colEnd+xz < heights.length && heights[colEnd+xz] > currY){
									// Restarts the search just past the busy column, so the
									// child's whole span must fit in free columns.
									colEnd += xz + 1;
									break;
								}
								xz++;
							}
							if(xz == width){
								break;
							}
						}
					}

					up.colStart = colEnd;
					up.rowStart = currY;

					if(colWidth < colEnd + width){
						colWidth = colEnd + width;
					}
					if(rowCount < currY + height){
						rowCount = currY + height;
					}

					// Only children spanning more than one row need reservations; heights grows to
					// the current grid width.
					if(height > 1){
						// Initialize / expand row info array
						if(heights == null){
							heights = new int[colWidth];
						}
						else{
							if(heights.length < colWidth){
								final int[] up2 = new int[colWidth];
								System.arraycopy(heights, 0, up2, 0, heights.length);
								heights = up2;
							}
						}

						// Fill cells
						xz = 0;
						while(xz < width){
							heights[colEnd+xz] = currY + height;
							xz++;
						}
					}

					colEnd += width;
				}
			}
			child = child.nextSibling;
		}

		final int[] prefWidths = new int[colWidth];
		final int[] prefHeights = new int[rowCount];

		// Collect preferred cell dimensions
		propagate(head, prefWidths, null, true, 0);
		propagate(head, prefHeights, null, false, 0);

		final int[] cellWidths = new int[colWidth];
		final int[] cellHeights = new int[rowCount];

		// Propagate cell dimensions
		propagate(head, cellWidths, prefWidths, true, availW - p.horizontal*(colWidth-1));
		propagate(head, cellHeights, prefHeights, false, availH - p.vertical*(rowCount-1));

		final int contentWidth = sumSpan(cellWidths, 0, colWidth, p.horizontal);
		final int contentHeight = sumSpan(cellHeights, 0, rowCount, p.vertical);

		// When measuring, the result is never smaller than the component's minimum size plus
		// insets.
		if(!doLayout){
			cell.width = s.left + Math.max(originalSize.width, contentWidth) + s.right;
			cell.height = s.top + Math.max(originalSize.height, contentHeight) + s.bottom;
		}
		else{
			int xAlign = 0;
			int yAlign = 0;

			if(a != null){
				xAlign = a.horizontalOffset(availW, contentWidth);
				yAlign = a.verticalOffset(availH, contentHeight);
			}

			int left = xAlign + s.left;
			int top = yAlign + s.top;
			int x;
			int y;
			int w;
			int h;

			// Layout contents
			Component t;
			Extent dim;

			up = head;

			while(up != null){
				t = up.element;

				dim = t.getSpan();

				// Get x
				x = (left+sumSpan(cellWidths, 0, up.colStart, p.horizontal))
						+ (up.colStart > 0 ? p.horizontal : 0);

				// Get y
				y = (top+sumSpan(cellHeights, 0, up.rowStart, p.vertical))
						+ (up.rowStart > 0 ? p.vertical : 0);

				// Get width
				w = sumSpan(cellWidths, up.colStart, dim.width, p.horizontal);

				// Get height
				h = sumSpan(cellHeights, up.rowStart, dim.height, p.vertical);

				t.setBounds(x, y, w, h);

				up = up.next;
			}
		}
	}

	/**
	 * Processes children in rising span order (1, then the next larger span found, until none
	 * remain), so single-cell sizes are set before wider ones; each size only raises the entry at
	 * the child's start index.
	 */
	private static final void propagate(final LayoutCell head,
				final int[] cellSizes, final int[] originalSize,
				final boolean width, final int availDim){
		int span = 1;
		int min = 0;
		int xi;
		int size;
		int index;
		LayoutCell up;
		Extent dim;
		while(span != 0){
			up = head;
			while(up != null){
				dim = up.element.getSpan();
				xi = width ? dim.width : dim.height;
				if(xi == span){
					if(originalSize != null){
						size = width ? up.width : up.height;
					}
					else{
						PreferredSize ps = up.element.getPreferredSize();
						size = width ? ps.width : ps.height;
					}
					index = width ? up.colStart : up.rowStart;
					// Non-zero preferred sizes are scaled against the available space
					if(originalSize != null && originalSize[index] != 0){
						size = FixedPoint.INSTANCE.toInt(FixedPoint.INSTANCE.multiply(originalSize[index],
										FixedPoint.INSTANCE.toFixed(availDim)));
					}
					if(cellSizes[index] < size){
						cellSizes[index] = size;
					}
				}
				else if(xi > span){
					if(min == 0 || min > xi){
						min = xi;
					}
				}
				up = up.next;
			}
			span = min;
			min = 0;
		}
	}

	/**
	 * Sums count entries from start plus gaps between them; e.g. {10,20,30}, start 0, count 3, gap
	 * 4 gives 68. Count 0 or 1 adds no gap.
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
