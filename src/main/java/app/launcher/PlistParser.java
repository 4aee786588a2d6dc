/*
 * Builds a PropertyList from plist XML by walking pull-parser events once. Each key element sets
 * the pending key. The next value element is stored under that key in the current dict, or
 * appended to the open array when it sits directly inside that array. Nested dicts are pushed on a
 * parent stack and restored at their end tags. Any error is printed, and whatever was built so far
 * is returned.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public final class PlistParser {
  /* Statics */
  public static PropertyList parsePlist(XmlPullParser parser) {
    PropertyList root = new PropertyList();

    boolean done = false;
    boolean isArray = false;
    int arrayDepth = 0;
    try {
      int type = parser.getEventType();
      String newKey = null;
      PropertyList container = null;
      ArrayList<Object> array = null;
      Stack<PropertyList>[] containerStack = new Stack[1];
      containerStack[0] = new Stack<PropertyList>();

      while (type != XmlPullParser.END_DOCUMENT && !done) 
      {
        switch (type)
        {
        case XmlPullParser.START_DOCUMENT:            
          break;
        case XmlPullParser.START_TAG:
          {
            String name = parser.getName();
            if (name.equals("dict")) {
              PropertyList dict = null;
              // No key seen yet means this is the top-level dict, which fills root directly.
              if (newKey == null) {
                dict = root;
                container = root;
              } else {
                // Inside an array, a new dict is appended to it; values inside that dict sit
                // deeper than arrayDepth + 1, so they go into the dict under their keys.
                if (isArray) {
                  dict = new PropertyList();
                  array.add(dict);
                  containerStack[0].push(container);
                  container = dict;
                } else {
                  dict = new PropertyList();
                  container.put(newKey, dict);
                  containerStack[0].push(container);
                  container = dict;
                }
              }
            } else if (name.equals("key")) {
              newKey = parser.nextText();
            } else if (name.equals("integer")) {
              // The depth check separates array items from values in a dict nested in the array:
              // with the array at depth 3, an item at depth 4 is appended.
              if (isArray && 
                parser.getDepth() == arrayDepth+1) {
                // Non-numeric text throws NumberFormatException, which ends the parse through the
                // catch below.
                array.add(Integer.valueOf(parser.nextText()));
              } else {
                container.put(newKey, Integer.valueOf(parser.nextText()));
              }
            } else if (name.equals("real")) {
              if (isArray && 
                parser.getDepth() == arrayDepth+1) {
                array.add(Float.valueOf(parser.nextText()));
              } else {
                container.put(newKey, Float.valueOf(parser.nextText()));
              }
            } else if (name.equals("string")) {
              if (isArray && 
                parser.getDepth() == arrayDepth+1) {
                array.add(parser.nextText());
              } else {
                container.put(newKey, parser.nextText());
              }
            } else if (name.equals("array")) {
              isArray = true;
              array = new ArrayList<Object>();
              container.put(newKey, array);
              // Records the array's own depth for the item checks above.
              arrayDepth = parser.getDepth();
            } else if (name.equalsIgnoreCase("true")) {
              if (isArray && 
                parser.getDepth() == arrayDepth+1) {
                array.add(true);
              } else {
                container.put(newKey, true);
              }
            } else if (name.equalsIgnoreCase("false")) {
              if (isArray && 
                parser.getDepth() == arrayDepth+1) {
                array.add(false);
              } else {
                container.put(newKey, false);
              }
            }
          }
          break;
        case XmlPullParser.END_TAG:
          {
            String name = parser.getName();
            if (name.equalsIgnoreCase("dict")) {
              // The root dict was never pushed, so its end tag finds the stack empty and keeps the
              // current container.
              if (!containerStack[0].empty()) {
                container = containerStack[0].pop();
              }              
            } else if (name.equalsIgnoreCase("array")) {
              isArray = false;
              array = null;
            } else if (name.equalsIgnoreCase("plist")) {
              // Stops at the closing plist tag even if events remain.
              done = true;
            }
          }
          break;
        }
        type = parser.next();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return root;
  }
}
