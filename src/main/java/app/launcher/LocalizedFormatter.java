/*
 * Holds a reusable string buffer and, only when useFormatter is true, a MessageFormat bound to the
 * locale; otherwise formatter stays null.
 */
package app.launcher;

import java.text.MessageFormat;
import java.util.Locale;
import com.badlogic.gdx.utils.StringBuilder;

class LocalizedFormatter {

   private StringBuilder buffer;
   private MessageFormat formatter;

   public LocalizedFormatter(Locale locale, boolean useFormatter) {
      buffer = new StringBuilder();
      if(useFormatter) {
         formatter = new MessageFormat("", locale);
      }
   }


}
