/*
 * Finds asset files by trying each search directory combined with each fallback subdirectory,
 * caching the first hit per lookup path, and is used as a lazily created singleton. Paths starting
 * with '/' or 'assets/' skip the search and go straight to getFileHandle. getFileHandle swaps the
 * 'assets/' root for the configured prefix and picks an internal or absolute handle. Set the
 * fallback prefix before calling setFallbackDirs, because that call appends the prefix when no
 * entry equals it. Both directory-list setters clear the cache.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 资源自动查找
 * 
 */
public final class AssetPathResolver implements Disposable {

	/**
	 * 资源根地址
	 */
	private final String assetsRoot = "assets/";
	
	/**
	 * 资源前缀
	 */
	private String prefix = "";
	
	/**
	 * 后备资源前缀
	 */
	private String fallbackPrefix = "";
	
	/**
	 * 保存到后备目录的索引地址
	 */
	private final ArrayList<String> searchDirs = new ArrayList<String>(4);
	private final ArrayList<String> fallbackDirs = new ArrayList<String>(4);
	/**
	 * Maps a lookup path to the full candidate path that existed, so repeat lookups skip the
	 * file-system probes.
	 */
	private final HashMap<String, String> resolvedCache = new HashMap<String, String>();
	
	/**
	 * 键值对格式的资源映射表
	 */
	private PropertyList overrideMap;
	
	private static AssetPathResolver instance;
	
	private AssetPathResolver()
	{
		
	}
	
	public static AssetPathResolver getInstance()
	{
		if (instance == null)
			instance = new AssetPathResolver();
		return instance;
	}
	
	public static void destroyInstance()
	{
		if (instance != null)
		{
			instance.dispose();
			instance = null;
		}
	}
	
	/**
	 * 
	 * 设置资源根目录
	 * 
	 * @param path
	 *            新的前缀，非空字符串
	 */
	public void setPrefix(String path) 
	{
		// A trailing '/' is appended so that replacing 'assets/' keeps a separator; for example,
		// 'data' becomes 'data/'. An empty prefix stays empty, which makes asset paths relative to
		// the internal root.
		prefix = path;

		int len = prefix.length();
		if (len > 0 && prefix.charAt(len - 1) != '/')
			prefix += '/';
	}

	/**
	 * 设置备份资源根目录
	 * 
	 * @param path
	 */
	public void setFallbackPrefix(String path) 
	{
		fallbackPrefix = path;
		int len = fallbackPrefix.length();
		
		if (len > 0 && fallbackPrefix.charAt(len - 1) != '/')
			fallbackPrefix += '/';
	}
	
	public void setSearchDirs(ArrayList<String> paths)
	{
		boolean foundRoot = false;
		
		// Earlier hits may no longer be the first match under the new directories, so the cache is
		// emptied.
		resolvedCache.clear();
		searchDirs.clear();
		
		for (String path : paths)
		{
			String check = path;
			
			if (!isAbsolute(path))
				check = assetsRoot + path;
			
			int len = check.length();
			if (len > 0 && check.charAt(len - 1) != '/')
				check += '/';
			
			if (!foundRoot && check.equals(assetsRoot))
				foundRoot = true;
			
			searchDirs.add(check);
		}
		
		// The bare 'assets/' root is searched last when it is not listed, so files outside every
		// named directory still resolve.
		if (!foundRoot)
			searchDirs.add(assetsRoot);
	}
	
	public void setFallbackDirs(ArrayList<String> paths)
	{
		boolean foundFallback = false;
		
		resolvedCache.clear();
		fallbackDirs.clear();

		for (String path : paths)
		{
			if (!foundFallback && path.equals(fallbackPrefix))
				foundFallback = true;

			String check = path;
			int len = check.length();

			if (len > 0 && check.charAt(len - 1) != '/')
				check += '/';

			fallbackDirs.add(check);
		}
		
		if (!foundFallback)
			fallbackDirs.add(fallbackPrefix);
	}
	
	public FileHandle resolve(String path)
	{
		return resolveFile(path, false, true);
	}
	
	/**
	 * 
	 * 通过给定的相对路径寻找一个存在的文件
	 * 
	 * @param path
	 * 以 assets/制定为当前根目录
	 * 
	 * @param refresh
	 * 是否重读文件
	 * 
	 * @param withPrefix
	 * 为 false 时先通过资源映射表替换路径
	 * 
	 * @return
	 * 可能的文件指针，如果返回 null 说明资源查找失败
	 */
	public FileHandle resolveFile(String path, boolean refresh, boolean withPrefix)
	{
		if (path == null)
			throw new UiException("Invalid path");
		
		FileHandle result = null;
		path = path.replace('\\', '/');
		
		if (isAbsolute(path))
			result = getFileHandle(path);
		else
		{
			String lookup = path;
			String pathfound = null;
			
			if (resolvedCache.containsKey(lookup))
			{
				if (!refresh)
					return getFileHandle(resolvedCache.get(lookup));
				else
					resolvedCache.remove(lookup);
			}
			
			if (withPrefix == false && overrideMap != null)
			{
				String mapped = (String) overrideMap.getValue(lookup);
				if (mapped != null && mapped.length() > 0)
					lookup = mapped;
			}
			
			// The first existing candidate wins, with search directories as the outer loop and
			// fallback subdirectories as the inner loop. With searchDirs ['assets/hd/', 'assets/']
			// and fallbackDirs ['zh/', ''], 'a.png' tries assets/hd/zh/a.png, assets/hd/a.png,
			// assets/zh/a.png, then assets/a.png. If none exists, the result stays null.
			l1:
			for (String dir : searchDirs)
			{
				for (String prefix : fallbackDirs)
				{
					pathfound = dir + prefix + lookup;
					
					if (getFileHandle(pathfound).exists())
					{
						resolvedCache.put(lookup, pathfound);
						result = getFileHandle(pathfound);
						break l1;
					}
				}
			}
		}
		return result;
	}
	
	private FileHandle getFileHandle(String path)
	{
		if (path.charAt(0) != '/')
		{
			path = path.replace(assetsRoot, prefix);
			return AppContext.files.internal(path);
		}
		else
		{
			return AppContext.files.absolute(path);
		}
	}
	
	@Override
	public void dispose()
	{
		prefix = null;
		fallbackPrefix = null;
		searchDirs.clear();
		fallbackDirs.clear();
		resolvedCache.clear();
		overrideMap = null;
	}
	
	private boolean isAbsolute(String path)
	{
		return path.charAt(0) == '/' || path.startsWith(assetsRoot);
	}
}
