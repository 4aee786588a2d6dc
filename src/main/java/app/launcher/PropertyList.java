/*
 * Holds a plist dictionary in memory and converts it to and from the XML plist format through
 * libGDX's XmlReader and XmlWriter. Parsing unwraps an outer plist element and hands the root to
 * readNode. readNode recursively turns dict, array, string, real, integer and boolean elements
 * into PropertyList, ArrayList, String, Float, Integer and Boolean. save writes the reverse
 * through writeNode under a plist root. Entries sit in an insertion-ordered map whose key kind is
 * fixed by valueType, which the first put sets to STR.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

/**
 * 属性列表
 *
 */

/*
 * 
 * Property List (.plist file in XML format), supports the data types:
 * 
 * Dictionary
 * Array
 * String
 * Real
 * Integer
 * Boolean
 * 
 * The real number in plist is implemented with Float.
 * 
 * Dictionary keys are read and put as String; writing also accepts Integer keys.
 * 
 * The plist reading function only parses plist file in XML format
 * 
 */
public final class PropertyList {

	/**
	 * UNKNOWN means nothing has been put yet, so lookups return the default instead of checking
	 * the key type.
	 */
	enum ValueType
	{
		UNKNOWN,		// 没有类型
		STR,
		INT,
	}
	
	/**
	 * Insertion order is kept, so keys, values and save list entries in the order they were put.
	 */
	private final OrderedMap<Object, Object> entries;
	private ValueType valueType;
	
	public PropertyList()
	{
		valueType = ValueType.UNKNOWN;
		entries = new OrderedMap<Object, Object>(16);
	}
	
	@Override
	public Object clone()
	{
		// Delegates to copy, so nested dictionaries and lists stay shared with the source.
		return copy();
	}
	
	/**
	 * 读取 plist 文件内容存放到一个 PropertyList 对象中
	 */
	public static PropertyList parseFile(FileHandle file)
	{
		XmlReader reader = new XmlReader();
		XmlReader.Element plist = reader.parse(file);
		if (plist == null)
		{
			return null;
		}
		// Only the first child of a plist element is read, and any other root is read as it
		// stands. A root that is not a dict makes the cast throw ClassCastException.
		XmlReader.Element root = plist.getName().equals("plist") ? plist.getChild(0) : plist;
		return (PropertyList)readNode(root);
	}
	
	public static PropertyList parseStream(InputStream stream) throws UnsupportedEncodingException
	{
		XmlReader reader = new XmlReader();
		XmlReader.Element plist = reader.parse(stream);
		XmlReader.Element root = plist.getName().equals("plist") ? plist.getChild(0) : plist;
		return (PropertyList)readNode(root);
	}
	
	public static PropertyList parseChars(char[] text, int offset, int len)
	{
		XmlReader reader = new XmlReader();
		XmlReader.Element plist = reader.parse(text, offset, len);
		XmlReader.Element root = plist.getName().equals("plist") ? plist.getChild(0) : plist;
		return (PropertyList)readNode(root);
	}
	
	/**
	 * 
	 * @return
	 * 返回当前字典中对象的个数
	 */
	public int count()
	{
		return entries.size;
	}
	
	public ArrayList<Object> values()
	{
		int size = count();
		// An empty dictionary gives null rather than an empty list.
		if (size <= 0)
		{
			return null;
		}
		ArrayList<Object> list = new ArrayList<Object>(size);
		
		Iterator<Object> it = entries.values().iterator();
		while (it.hasNext())
		{
			list.add(it.next());
		}
		return list;
	}

	/**
	 * The keys in insertion order; an empty dictionary gives null, as values() does.
	 */
	public ArrayList<Object> keys()
	{
		if (count() <= 0)
		{
			return null;
		}
		ArrayList<Object> list = new ArrayList<Object>(count());
		for (Object key : entries.keys())
		{
			list.add(key);
		}
		return list;
	}
	/**
	 * 获取给定键的数据
	 * @param key
	 * 空的键值将不被处理
	 * @return 
	 * 返回给定键的对象指针
	 */
	public Object getValue(String key)
	{
		if (key == null || key.length() <= 0)
		{
			throw new UiException("Invalid Argument!");
		}
		if (valueType == ValueType.UNKNOWN)
		{
			return null;
		}
		if (valueType != ValueType.STR)
		{
			throw new UiException("This dictionary does not use string as key.");
		}
		return entries.get(key);
	}
	
	/**
	 * 获取给定键的数据，如不存在，将返回 obj
	 * @param key
	 * 必须是字符串类型
	 * @param obj
	 * 默认对象
	 */
	public Object getOrDefault(String key, Object obj)
	{
		if (key == null || key.length() <= 0)
		{
			throw new UiException("Invalid Argument!");
		}
		if (valueType == ValueType.UNKNOWN)
		{
			return obj;
		}
		if (valueType != ValueType.STR)
		{
			throw new UiException("This dictionary does not use string as key.");
		}
		
		Object val = entries.get(key);
		if (val != null)
		{
			return val;
		}
		return obj;
	}
	
	/**
	 * 给字典对象指定键赋值，如果已经存在则替换
	 * @param key
	 * 必须是字符串且非空
	 * @param obj
	 */
	public void put(String key, Object obj)
	{
		// Null values are refused, so a null from getValue or getOrDefault always means the key is
		// absent.
		if (key == null || key.length() <= 0 || obj == null)
		{
			throw new UiException("Invalid Argument!");
		}
		
		if (valueType == ValueType.UNKNOWN)
		{
			// The first put fixes the dictionary to string keys.
			valueType = ValueType.STR;
		}
		if (valueType != ValueType.STR)
		{
			throw new UiException("This dictionary does not use string as key.");
		}
		
		entries.put(key, obj);
	}
	
	public String toString()
	{
		return entries.toString();
	}
	
	public PropertyList copy()
	{
		PropertyList list = new PropertyList();
		list.valueType = this.valueType;
		// putAll copies the references, so the copy is shallow.
		list.entries.putAll(this.entries);
		return list;
	}
	
	/**
	 * 删除给定键的项，如果当前对象为空或无该 key 对应项，则按照不变处理
	 * @param key
	 * 必须是字符串且非空
	 */
	public void remove(String key)
	{
		if (key == null || key.length() <= 0)
		{
			throw new UiException("Invalid Argument!");
		}
		if (valueType == ValueType.UNKNOWN)
		{
			return;
		}
		if (valueType != ValueType.STR)
		{
			throw new UiException("This dictionary does not use string as key.");
		}
		
		entries.remove(key);
	}
	
	/**
	 * 删除当前字典中所有对象项
	 */
	public void clear()
	{
		// valueType stays as it was, so a cleared dictionary keeps its string-key rule.
		entries.clear();
	}
	
	/**
	 * 将当前 PropertyList 对象对应字典列表以XML格式保存到一个文件中，根元素为 plist
	 * @param file
	 * 目标文件
	 * @throws IOException
	 * 当IO操作遇到问题
	 */
	public void save( FileHandle file ) throws IOException
	{
		StringWriter writer = new StringWriter(); 
		
		XmlWriter xml = new XmlWriter(writer);
		
		// The dictionary becomes the single child of a plist root carrying version 1.0. close then
		// ends any still-open elements before the text is written to the file as UTF-8.
		xml.element("plist").attribute("version", "1.0");
		writeNode(xml, null, this);
		xml.close();
		
		file.writeString(writer.toString(), false, "UTF-8");
		writer.close();
		
	}
	
	private static void writeNode(XmlWriter writer, Object key, Object value) throws IOException
	{
		// A key element is emitted only for dictionary entries; array items and the root pass a
		// null key.
		if (key != null)
		{
			writer.element("key");
			
			if (key instanceof String)
			{
				writer.text((String)key);
			}
			else if (key instanceof Integer)
			{
				writer.text(((Integer)key).toString());
			}
			else
			{
				throw new UiException("This dictionary does not use right key");
			}
			
			writer.pop();
		}
		
		// Values map by runtime class: PropertyList to dict, ArrayList to array, Float to real,
		// Integer to integer, and Boolean to an empty true or false element. Any other class, such
		// as Double, throws UiException.
		if (value instanceof PropertyList)
		{
			writer.element("dict");
			
			Iterator<ObjectMap.Entry<Object, Object>> it = ((PropertyList)value).entries.entries().iterator();
			while (it.hasNext())
			{
				ObjectMap.Entry<Object, Object> entity = it.next();
				writeNode(writer, entity.key, entity.value);
			}
			
			writer.pop();
		}
		else if (value instanceof ArrayList)
		{
			writer.element("array");
			
			Iterator<Object> it = ((ArrayList<Object>)value).iterator();
			while (it.hasNext())
			{
				Object obj = it.next();
				writeNode(writer, null, obj);
			}
			
			writer.pop();
		}
		else if (value instanceof String)
		{
			writer.element("string");
			writer.text((String)value);
			writer.pop();
		}
		else if (value instanceof Float)
		{
			writer.element("real");
			writer.text(((Float)value).toString());
			writer.pop();
		}
		else if (value instanceof Integer)
		{
			writer.element("integer");
			writer.text(((Integer)value).toString());
			writer.pop();
		}
		else if (value instanceof Boolean)
		{
			if (value.equals(Boolean.TRUE))
			{
				writer.element("true").pop();
			}
			else
			{
				writer.element("false").pop();
			}
		}
		else
		{
			throw new UiException("This dictionary does not use right value");
		}
	}
	
	@SuppressWarnings("unchecked")
	private static Object readNode(XmlReader.Element node)
	{
		String type = node.getName();
		if (type.equals("dict"))
		{
			PropertyList ret = new PropertyList();
			// Children are read as key and value pairs by position. With 5 children, only 2 pairs
			// are read and the last child is dropped.
			int children = node.getChildCount() / 2;
			for (int i = 0;i < children;++i)
			{
				XmlReader.Element keyNode = node.getChild(i * 2);
				XmlReader.Element valueNode = node.getChild(i * 2 + 1);
				
				ret.put(keyNode.getText(), readNode(valueNode));
			}
			return ret;
		}
		else if (type.equals("array"))
		{
			ArrayList<Object> list = new ArrayList<Object>();
			int children = node.getChildCount();
			for (int i = 0;i < children;++i)
			{
				XmlReader.Element child = node.getChild(i);
				list.add(readNode(child));
			}
			return list;
		}
		else if (type.equals("real"))
		{
			return Float.parseFloat(node.getText());
		}
		else if (type.equals("integer"))
		{
			return Integer.parseInt(node.getText());
		}
		else if (type.equals("string"))
		{
			String ret = node.getText();
			// A string element with no text becomes an empty string, which put accepts where it
			// would reject null.
			return ret != null ? ret : "";
		}
		else if (type.equals("boolean"))
		{
			// Only text equal to 'true', ignoring case, gives true.
			return Boolean.parseBoolean(node.getText());
		}
		else if (type.equals("true"))
		{
			return true;
		}
		else if (type.equals("false"))
		{
			return false;
		}
		else
		{
			AppContext.app.error("Dictionary", "Unknown type: " + type);
			// Unknown element types are logged and kept as their raw text.
			return node.getText();
		}
	}
}
