/*
 * Draws a row of IndicatorDot nodes, showing at most dotCount of them as a window around the
 * current page. The AbstractPanel overrides route into the dot list: setOffset rebuilds it and
 * selects a page, selectIndex inserts a dot, attachNode removes the dot at z, refresh removes all
 * dots, and removeIndex selects a page. Each change ends in layoutDots, which picks the window,
 * detaches dots outside it, places the rest left to right one dotWidth apart and updates the
 * selection. All dots share one image pair, loaded lazily from an atlas.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Iterator;

public class PageIndicator extends AbstractPanel {

	/**
	 * 
	 * 默认点数
	 *
	 */
	private int dotCount;
	
	/**
	 * 
	 * 点的尺寸
	 *
	 */
	private float dotWidth;
	private float dotHeight;
	
	/**
	 * 
	 * 当前选定页索引
	 *
	 */
	private int currentPage;
	
	private int[] visibleRange = new int[2];
	private ArrayList<IndicatorDot> dots = new ArrayList<IndicatorDot>();
	private DotImages images;
	private ResourcePack atlas;
	
	public PageIndicator( int dots, float dotWidth, float dotHeight)
	{
		super();
		
		this.dotCount = dots;
		this.dotWidth = dotWidth; 
		this.dotHeight = dotHeight;
		
		ignoreAnchorPointForPosition(false);
	}
	
	public PageIndicator( )
	{
		// Defaults to 21 visible dots of 16 by 16 units, scaled by screen density and never by
		// less than 1.
		this(21, 16 * Math.max(AppContext.graphics.getDensity(), 1.0f), 16 * Math.max(AppContext.graphics.getDensity(), 1.0f));
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		
		visibleRange = null;
		if (dots != null)
		{
			dots.clear();
			dots = null;
		}
		images = null;
		if (atlas != null)
		{
			atlas.dispose();
			atlas = null;
		}
	}

	@Override
	public void setOffset(int count, int selected) {
		dots.clear();
		visibleRange[0] = visibleRange[1] = 0;
		
		for (int i = 0;i < count;++i)
		{
			DotImages ims = loadImages(i);
			IndicatorDot dot = new IndicatorDot(dotWidth, dotHeight, ims.current, ims.normal);
			dots.add(i, dot);
		}
		currentPage = selected;
		layoutDots(currentPage);
	}

	@Override
	public void selectIndex(int index) {
		insertDot(index, loadImages(index));
	}
	
	@Override
	public void attachNode(Node node, int z) {
		removeDot(z);
	}
	

	@Override
	public void refresh() {
		removeAllDots();
	}

	@Override
	public void removeIndex(int index) {
		currentPage = index;
		layoutDots(currentPage);
	}

	public void insertDot(int index, DotImages ims)
	{
		// Out-of-range indexes are clamped, so a negative index inserts at the front and a
		// too-large one appends.
		index = Math.max(0, Math.min(index, dots.size()));
		IndicatorDot dot = new IndicatorDot(dotWidth, dotHeight, ims.current, ims.normal);
		dots.add(index, dot);
		layoutDots(currentPage);
	}
	
	public void updateDot(int index, DotImages ims)
	{
		IndicatorDot dot = dots.get(index);
		dot.setImages(ims.current, ims.normal);
	}
	
	public void removeDot(int index)
	{
		if (dots.size() > 0)
		{
			index = Math.max(0, Math.min(dots.size() - 1, index));
			dots.remove(index);
			layoutDots(currentPage);
		}
	}
	
	public void removeAllDots()
	{
		if (dots.size() > 0)
		{
			Iterator<IndicatorDot> it = dots.iterator();
			while(it.hasNext())
			{
				it.next().dispose();
			}
			dots.clear();
			
			removeAllChildren();
			setSize(0, 0);
		}
	}
	
	protected DotImages loadImages(int index)
	{
		if (images == null)
		{
			// The atlas is kept so that dispose can free it; every later call returns the same
			// DotImages.
			atlas = new ResourcePack(AppContext.files.classpath("com/evvavo/uiengine/resource/images/pageindicator.txt"));
			images = new DotImages();
			images.current = atlas.findRegion("ic_pageindicator_current");
			images.normal = atlas.findRegion("ic_pageindicator_default");
		}
		return images;
	}
	
	protected void layoutDots(int index)
	{
		int elements = dots.size() ;
		final int SCW = Math.min(elements, dotCount);
		int location = Math.max(0, index - SCW / 2);
		int end = Math.min(elements, location + dotCount);
		// The window is anchored to its end. With 30 dots, dotCount 21 and index 25, location
		// starts at 15 and end is 30, so location is pulled back to 9, showing dots 9 to 29.
		location = end - Math.min(dots.size(), SCW);
		boolean dirty = visibleRange[0] != location || visibleRange[1] != end;
		
		for (int i = this.getChildrenCount() - 1;i >= 0;--i)
		{
			IndicatorDot dot = (IndicatorDot) getChildAt(i);
			int idx = dots.indexOf(dot);
			if (idx < location || idx >= end)
			{
				removeChild(dot);
			}
		}
		
		float w = dotWidth;
		float h = dotHeight;
		setSize(SCW * w, h);
		float x = w * 0.5f;
		float y = h * 0.5f;
		
		for (int i = 0;i < elements;++i)
		{
			IndicatorDot dot = dots.get(i);
			if (location <= i && i < end)
			{
				if (indexOfChild(dot) < 0)
				{
					addChild(dot);
				}
				dot.setPosition(x, y);
				x += w;
				
				if (i == index)
				{
					// Animates only while the window stays in place; after the window moves, the
					// selection jumps straight to its end state.
					dot.select(dirty);
				}
				else
				{
					dot.deselect(dot.isSelected() ? dirty : true);
				}
			}
			else
			{
				dot.deselect(true);
			}
		}
		
		visibleRange[0] = location;
		visibleRange[1] = end;
	}
	
}
