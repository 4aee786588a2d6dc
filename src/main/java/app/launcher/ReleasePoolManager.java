package app.launcher;

import java.util.LinkedList;

/**
 * Singleton. getInstance makes a named initial pool current without adding it to pools, so dispose
 * releases only pushed pools.
 */
public final class ReleasePoolManager implements Disposable {
  /* Globals */
  private static ReleasePoolManager instance;

  /* Attribute */
  private final LinkedList<AutoreleasePool> pools;
  private AutoreleasePool current;

  /* Constructor */
  public ReleasePoolManager() {
    this.pools = new LinkedList<AutoreleasePool>();
  }

  /* Statics */
  public static ReleasePoolManager getInstance() {
    if (instance == null) {
      instance = new ReleasePoolManager();
      instance.current = new AutoreleasePool("uiengine autorelease pool");
    }

    return instance;
  }

  public static void releaseInstance() {
    if (instance != null) {
      instance.dispose();
      instance = null;
    }
  }

  /* Getters */
  public AutoreleasePool getCurrent() {
    return this.current;
  }

  /* Methods */
  @Override
  public void dispose() {
    this.current = null;
    while (!this.pools.isEmpty()) {
      AutoreleasePool pool = this.pools.poll();
      pool.release();
    }
  }

  public void push(AutoreleasePool pool) {
    this.pools.offer(pool);
    this.current = pool;
  }

  public void pop() {
    // Acts only when more than one pool is queued. pollLast takes the most recently pushed pool,
    // which is then no longer held in pools.
    if (this.current != null && this.pools.size() > 1) {
      this.pools.pollLast();
      this.current = this.pools.peekLast();
    }
  }
}
