/*
 * Puts a space into each blank line so that splitting on newlines sees no empty lines between
 * them.
 */
package app.launcher;

public final class TextLines 
{
	public static String joinLines(String text) 
	{
    	if (text == null || text.compareTo("") == 0) {
    		return " ";
    	}
    	
    	StringBuilder result = new StringBuilder(text);
    	
    	// A blank line is a newline at index 0 or right after another newline; start then equals
    	// that index, so "a\n\nb" becomes "a\n \nb".
    	for (int start = 0, index = result.indexOf("\n"); index != -1; index = result.indexOf("\n", start)) 
    	{
    		if (index == 0 || result.charAt(index-1) == '\n') {
    			result.insert(start, " ");
    			start = index+2;
    		} 
    		else {
    			start = index+1;
    		}
    		
    		if (start <= result.length() && index != result.length()) {
    			continue;
    		}	
    	    break;
        }
    	
    	return result.toString();
    }
}
