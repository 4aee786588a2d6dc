package app.launcher;

import java.text.MessageFormat;
import java.util.Locale;

class LocalizedFormatter {

   private TextBuilder buffer;
   private MessageFormat formatter;

   public LocalizedFormatter(Locale locale, boolean useFormatter) {
      buffer = new TextBuilder();
      // formatter stays null unless useFormatter is true.
      if(useFormatter) {
         formatter = new MessageFormat("", locale);
      }
   }


}
