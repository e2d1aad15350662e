/*
 * Grid layout: rows of cells, each holding a GuiContainer with positions relative to this layout.
 * layout first initialises every child for its natural size. It then splits height among rows and
 * each row's width among its cells, by non-negative proportions, while negative proportions
 * reserve the content's own size. paint offsets and clips each child into screen space, and
 * process translates each child's rectangle around its call. setRow must run for a row before
 * setCell or setCellFlags use it.
 */
package com.dorbeno.j2me.lib.gui.layout;

import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;

import javax.microedition.lcdui.Graphics;

public class CellLayout extends ScreenLayout
{
	/**
	 * Per-row weight. A negative value means a fixed height equal to the tallest cell, and rows of
	 * 0 take no share and are not painted.
	 */
	public int[] rowProportions;
	
	public int[][] cellProportions;
	
	/**
	 * Per-cell alignment bits: 1 centres horizontally, 2 centres vertically, and unset bits
	 * stretch the child to fill the cell.
	 */
	public int[][] cellLayout;
	public GuiContainer[][] cellContainers;
	public int cellRows;

    public CellLayout(int rows)
    {
		this.init(rows);
	}
	
	private void init(int rows)
	{
		cellRows = rows;
		cellContainers = new GuiContainer[rows][];
		cellProportions = new int[rows][];
		cellLayout = new int[rows][];
		rowProportions = new int[rows];
	}
	
	public void setRow(int row, int cells, int proportion)
	{
		rowProportions[row] = proportion;	
		// Each new cell starts with weight 1, so cells share the row width equally until setCell
		// changes them.
		cellProportions[row] = new int[cells];
		for(int i = 0; i < cells; i++)
			cellProportions[row][i] = 1;
		cellLayout[row] = new int[cells];
		cellContainers[row] = new GuiContainer[cells];
	}
	
	public void setRowFlags(int row, int proportion)
	{
		rowProportions[row] = proportion;	
	}

	public void setCell(int row, int cell, GuiContainer container, int proportion, int layout)
	{
		cellProportions[row][cell] = proportion;
		cellLayout[row][cell] = layout;
		cellContainers[row][cell] = container;
		// Lets a GuiControl placed here reach this layout's controlHandler from execute.
		if(container != null) container.parentLayout = this;
	}
	
	public void setCellFlags(int row, int cell, int proportion, int layout)
	{
		cellProportions[row][cell] = proportion;
		cellLayout[row][cell] = layout;
	}
	
	public void open()
	{
		super.open();
		layout();
	}
	
	
	public void close()
	{
		//check if sub screenLayouts need closing 
		int row, cell;
		// Nested ScreenLayouts in any cell are closed before this layout closes itself.
		for(row = 0; row < cellRows; row++)
			if(cellContainers[row] != null)
				for(cell = 0; cell < cellContainers[row].length; cell++)
				{
					GuiContainer container = cellContainers[row][cell];
					if(container instanceof ScreenLayout)
					{
						ScreenLayout layoutcontainer = (ScreenLayout)container;
						layoutcontainer.close();
					}
				}
		
		super.close();
	}
	
	public void layout()
	{
		super.layout();

        try
        {
            int row;
            int cell;

            int totalproportion = 0;

            for (row = 0; row < cellRows; row++) 
            {
            	if(rowProportions[row] >= 0)
                	totalproportion += rowProportions[row];
            }

            int[] row_y0 = new int[cellRows];
            int[] row_h = new int[cellRows];

            {
                
                int sum = 0;
                int fixed_space = 0;
                int variable_space = clipRect.h;

                for (row = 0; row < cellRows; row++) 
                {
                    int max_h = 0;
                	if(cellContainers[row] != null)
                    for(cell = 0; cell < cellContainers[row].length; cell++)
                    {
                    	GuiContainer container = cellContainers[row][cell];
                        try
                        {
                            if(container != null)
                            {
                                // Initialised first so that clipRect holds the natural size used
                                // for fixed rows and cells. Exceptions from one child are
                                // swallowed so the other cells are still measured.
                                cellContainers[row][cell].initialise();
                				if(max_h <= cellContainers[row][cell].clipRect.h)
                					max_h = cellContainers[row][cell].clipRect.h;
                            }
                        }
                        catch(Exception e) {}
                    }

                    if(rowProportions[row] < 0) fixed_space += max_h;                
                }

                variable_space -= fixed_space;

                // With no room or no weights, the height shrinks to the sum of the fixed rows. The
                // divisor is set to 1 so the divisions below stay defined.
                if (variable_space == 0 || totalproportion == 0)
                {
                    variable_space = 0;
                    clipRect.h = (short)fixed_space;
                    totalproportion = 1;
                }

                fixed_space = 0;

                for (row = 0; row < cellRows; row++) 
                {
                    // Positions come from running sums, so rounding does not add up. Example:
                    // h=100 with weights 1, -1 (tallest 20), 1 gives total 2 and variable 80. The
                    // rows then get y0/h of 0/40, 40/20 and 60/40.
                    row_y0[row] = sum * variable_space / totalproportion + fixed_space;
                    
                    if(rowProportions[row] >= 0)
                        sum += rowProportions[row];
                    else
                    {
                        int max_h = 0;
                		if(cellContainers[row] != null)
                        for(cell = 0; cell < cellContainers[row].length; cell++)
                    		if(cellContainers[row][cell] != null)
                    		{
                				if(max_h <= cellContainers[row][cell].clipRect.h)
                					max_h = cellContainers[row][cell].clipRect.h;
                    		}

                    		fixed_space += max_h;                        
                    }
                    row_h[row] = sum * variable_space / totalproportion + fixed_space - row_y0[row];

                }                
            }
            
            int max_width = 0;
            for (row = 0; row < cellRows; row++) 
            {
            	if(cellProportions[row] != null)
            	{
	                int sum = 0;
	                int fixed_space = 0;
	                // Widths use the same scheme per row, with each row's own weight total and
	                // with fixed cells taking their child's current width.
	                int variable_space = clipRect.w;
	                totalproportion = 0;
	                for(cell = 0; cell < cellProportions[row].length; cell++)
	                	if(cellProportions[row][cell] >= 0)
	                		totalproportion += cellProportions[row][cell];
	                	else
	                		fixed_space += cellContainers[row][cell].clipRect.w;
	                variable_space -= fixed_space;
	
	                // Rows with no spare width or no weights report their fixed width, and the
	                // widest such row is kept. Any row with weights uses the full width.
	                if (variable_space == 0 || totalproportion == 0)
	                {
	                    variable_space = 0;
	                    if(max_width <= fixed_space)
	                    	max_width = fixed_space;
	                    totalproportion = 1;
	                }
	                else
	                {
	                	max_width = clipRect.w;
	                }
	
	                fixed_space = 0;
	                try
	                {
		                for(cell = 0; cell < cellProportions[row].length; cell++)
		                {
		                	GuiContainer container = cellContainers[row][cell];
		                	if(container != null)
		                	{
		                		int x0 = sum * variable_space / totalproportion + fixed_space;
		                		int y0 = row_y0[row];
		                		
		                		if(cellProportions[row][cell] >= 0)
		                    		sum += cellProportions[row][cell];
		                		else
		                    		fixed_space += container.clipRect.w;
		                		
		                		int w = sum * variable_space / totalproportion + fixed_space - x0;
		                		int h = row_h[row];
		                		
		                		// bit 2: centre vertically
		                		if((cellLayout[row][cell] & 2) != 0)
		                		{
		                			// A smaller child is centred at its own height; a taller one
		                			// is pinned to the row top and cut to the row height.
		                			if(h - container.clipRect.h > 0)
		                				container.clipRect.y0 = (short)(((h - container.clipRect.h) / 2) + y0);
		                			else
		                			{
			                			container.clipRect.y0 = (short)(y0);
			                			container.clipRect.h = (short)(h);
		                			}
		                		}
		                		else
		                		{
		                			container.clipRect.y0 = (short)(y0);
		                			container.clipRect.h = (short)(h);
		                		}

		                		// bit 1: centre horizontally
		                		if((cellLayout[row][cell] & 1) != 0)
		                		{
		                			// Centred cells keep their own width and start at x0 when they
		                			// are as wide as the cell or wider; other cells are stretched
		                			// to the cell width.
		                			if(w - container.clipRect.w > 0)
		                				container.clipRect.x0 = (short)(((w - container.clipRect.w) / 2) + x0);
		                			else
		                				container.clipRect.x0 = (short)(x0);
		                		}
		                		else
		                		{
		                			container.clipRect.x0 = (short)(x0);
		                			container.clipRect.w = (short)(w);
		                		}
	
		                    	// Nested layouts are laid out again once their new rectangle is
		                    	// set.
		                    	if(container instanceof ScreenLayout)
		                    	{
		                    		ScreenLayout layoutcontainer = (ScreenLayout)container;
		                    		layoutcontainer.layout();
		                    	}
		                	}
		                	else
		                	{
		                		// An empty cell still takes its weight, leaving a gap where it
		                		// would be.
		                		sum += cellProportions[row][cell];
		                	}
		                }
	                }
	                catch(Exception e) {}
            	}
            }
            
            // The width changes only when some row set max_width.
            if(max_width != 0)
            	clipRect.w = (short)max_width;
        }
        catch(Exception e) {}
	}
	
	ClipRect oldRect;
    /**
     * Shared scratch rectangle, handed to each child only while that child paints.
     */
    ClipRect newRect = new ClipRect(0, 0, 0, 0);
	public void paint(Graphics g)
	{
		for(int row = 0; row < cellRows; row++)
		if(cellContainers[row] != null)
		if(rowProportions[row] != 0)
		{
			for(int cell = 0; cell < cellContainers[row].length; cell++)
			{
				GuiContainer container = cellContainers[row][cell];
				try
				{
					if(container != null)
					{
			        	oldRect = container.clipRect;
			        	
			        	// Same offset-and-clamp as GuiControl.paint. Children whose clamped area
			        	// is empty are skipped, and each child's own rectangle is restored either
			        	// way.
			        	newRect.x0 = (short)(clipRect.x0 + container.clipRect.x0);
			        	newRect.y0 = (short)(clipRect.y0 + container.clipRect.y0);

			        	newRect.w = (short)(((newRect.x0 + container.clipRect.w < clipRect.x0 + clipRect.w) ? (newRect.x0 + container.clipRect.w) : (clipRect.x0 + clipRect.w)) - newRect.x0);
			        	newRect.h = (short)(((newRect.y0 + container.clipRect.h < clipRect.y0 + clipRect.h) ? (newRect.y0 + container.clipRect.h) : (clipRect.y0 + clipRect.h)) - newRect.y0);
			        	
			        	if(newRect.w > 0 && newRect.h > 0)
			        	{
				        	container.clipRect = newRect;
				        	container.paint(g);
			        	}
			        	container.clipRect = oldRect;
					}								
				}
	            catch(Exception e) { e.printStackTrace(); }
			}
		}
		super.paint(g);
	}
	
	public void process()
	{
		for(int row = 0; row < cellRows; row++)
		if(cellContainers[row] != null)
		{
			for(int cell = 0; cell < cellContainers[row].length; cell++)
			{
				GuiContainer container = cellContainers[row][cell];
				if(container != null)
				{
		        	// Moved into screen coordinates so pointer hit tests in children compare
		        	// against screen positions, then moved back.
		        	container.clipRect.translate(clipRect);
					container.process();
		        	container.clipRect.untranslate(clipRect);
				}
			}
		}
		super.process();
	}
}
