package app.launcher;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class RecyclingPool implements Disposable
{
	protected final SizeCalculator sizeCalculator;

	protected final Renderer renderer;
	protected final DrawingCache drawingCache;
	protected final EntryPool entryPool;
	protected final Array<PoolEntry> pendingEntries;

	/**
	 * True only when no renderer was passed and this pool built its own.
	 */
	private final boolean ownsRenderer;

	public RecyclingPool(Renderer renderer, DrawingCache drawingCache, SizeCalculator sizeCalculator)
	{
		entryPool = new EntryPool();
		pendingEntries = new Array<PoolEntry>();
		// Null arguments are replaced by default implementations.
		this.sizeCalculator = sizeCalculator != null ? sizeCalculator : new DefaultSizeCalculator();
		ownsRenderer = renderer == null;
		this.renderer = renderer != null ? renderer : new Renderer(new RenderSurface(1, 1));
		this.drawingCache = drawingCache != null ? drawingCache : new DefaultDrawingCache();
	}
	
	public RecyclingPool()
	{
		this(null, null, null);
	}

	@Override
	public void dispose()
	{
		// Only the drawing cache is released here.
		drawingCache.release();
	}
	
	/**
	 * obtain() goes through acquireEntry, so every entry handed out is cleared and recorded in
	 * entries.
	 */
	public static class EntryPool extends Pool
	{
		protected Array<PoolEntry> entries;

		@Override
		protected Object newObject() {
			return createEntry();
		}

		@Override
		public Object obtain() {
			return acquireEntry();
		}

		protected EntryPool()
		{
			entries = new Array<PoolEntry>();
		}

		protected PoolEntry createEntry()
		{
			return new PoolEntry();
		}

		// hands out a cleared entry and records it in the entry list
		public PoolEntry acquireEntry()
		{
			PoolEntry entry = (PoolEntry)super.obtain();
			entry.owner = null;
			entry.target = null;
			entry.value = null;
			entry.tag = null;
			entries.add(entry);
			return entry;
		}
	}
}
