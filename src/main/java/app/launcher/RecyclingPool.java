/*
 * Holds the rendering helpers a pooled render pass needs (a renderable sorter, a render context
 * and a shader provider), creating a default for each one passed as null. It also holds an
 * EntryPool of PoolEntry objects and a pendingEntries list. EntryPool routes every obtain through
 * acquireEntry, which resets an entry's owner, target, value and tag before recording and
 * returning it.
 */
package app.launcher;

import com.badlogic.gdx.graphics.g3d.utils.DefaultRenderableSorter;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.DefaultTextureBinder;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.g3d.utils.RenderableSorter;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class RecyclingPool implements Disposable
{
	protected final RenderableSorter sizeCalculator;

	protected final RenderContext renderer;
	protected final ShaderProvider drawingCache;
	protected final EntryPool entryPool;
	protected final Array<PoolEntry> pendingEntries;

	private final boolean ownsRenderer;

	public RecyclingPool(RenderContext renderer, ShaderProvider drawingCache, RenderableSorter sizeCalculator)
	{
		entryPool = new EntryPool();
		pendingEntries = new Array<PoolEntry>();
		this.sizeCalculator = sizeCalculator != null ? sizeCalculator : new DefaultRenderableSorter();
		// True exactly when the render context below is created here rather than passed in.
		ownsRenderer = renderer == null;
		this.renderer = renderer != null ? renderer : new RenderContext(new DefaultTextureBinder(DefaultTextureBinder.LRU, 1));
		this.drawingCache = drawingCache != null ? drawingCache : new DefaultShaderProvider();
	}
	
	public RecyclingPool()
	{
		this(null, null, null);
	}

	@Override
	public void dispose()
	{
		// Only the shader provider is disposed here.
		drawingCache.dispose();
	}
	
	public static class EntryPool extends Pool
	{
		protected Array<PoolEntry> entries;

		@Override
		protected Object newObject() {
			return createEntry();
		}

		@Override
		public Object obtain() {
			// Overridden so callers using the plain Pool API also get cleared, recorded entries.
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
			// super.obtain either reuses a freed entry or makes one through newObject and
			// createEntry, so a reused entry still carries its old fields until they are cleared
			// below.
			PoolEntry entry = (PoolEntry)super.obtain();
			entry.owner = null;
			entry.target = null;
			entry.value = null;
			entry.tag = null;
			// Every handed-out entry is appended, so the list grows by one per call.
			entries.add(entry);
			return entry;
		}
	}
}
