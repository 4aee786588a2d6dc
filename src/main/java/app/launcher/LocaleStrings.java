/*
 * Lazily created store of string tables keyed by locale name, held in a PropertyList of
 * PropertyLists. The constructor fixes the current locale from the default locale. loadStrings
 * then loads the en-rUS table and the current locale's table from internal files named basePath +
 * suffix + locale + .xml, but only tables not yet present. Tables come either from XML whose
 * string elements carry a name attribute, through loadTable, or from PropertyList.parseFile,
 * through mergeTable. setBasePath and setSuffix affect only later loadStrings calls.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.Locale;

public final class LocaleStrings implements Disposable {
  /* Globals */
  private static LocaleStrings instance;

  /* Attributes */
  private PropertyList strings;
  private String locale;
  private String basePath;
  private String suffix;
  private int loadMode;

  /* Constructors */
  private LocaleStrings() {
    this.basePath = "";
    this.suffix = "";
    this.loadMode = 0;
    this.detectLocale();
    this.strings = new PropertyList();
  }

  /* Statics */
  public static LocaleStrings getInstance() {
    if (instance == null) {
      instance = new LocaleStrings();
    }

    return instance;
  }

  public static void releaseInstance() {
    if (instance != null) {
      instance.dispose();
      instance = null;
    }
  }

  /* Properties */
  public String getLocale() {
    return this.locale;
  }

  public void setBasePath(String value) {
    this.basePath = value;
  }

  public void setSuffix(String value) {
    this.suffix = value;
  }

  /* Public methods */
  @Override
  public void dispose() {
    // releaseInstance then drops the singleton, so the next getInstance builds a fresh store.
    if (this.strings != null) {
      this.strings.clear();
      this.strings = null;
    }
    this.basePath = null;
    this.suffix = null;
  }

  public String detectLocale() {
    String langStr = Locale.getDefault().getLanguage();
    String countryStr = Locale.getDefault().getCountry();

    if (countryStr != null && countryStr.length() > 0) {
      // Language and country are joined with -r, so English in the United States becomes en-rUS;
      // with no country, the language alone is used.
      this.locale = langStr + "-r" + countryStr;
    } else {
      this.locale = langStr;
    }
    return this.locale;
  }

  public void loadStrings(boolean purgeAll) {
    // When the current locale is itself en-rUS, the second block finds the table already present
    // and loads nothing more.
    if (this.strings.getValue("en-rUS") == null) {
      String fileName = this.basePath + this.suffix + "en-rUS" + ".xml";
      // loadMode 0 reads through XmlReader; any other value reads through
      // PropertyList.parseFile.
      if (this.loadMode == 0) {
        FileHandle file = AppContext.files.internal(fileName);
        // A missing file is skipped quietly and leaves no entry, so the next call tries again.
        if (file.exists()) {
          this.loadTable("en-rUS", file, false);
        }
      } else {
        FileHandle file = AppContext.files.internal(fileName);
        if (file.exists()) {
          this.mergeTable("en-rUS", file, false);
        }
      }
    }

    if (this.strings.getValue(this.locale) == null) {
      String fileName = this.basePath + this.suffix + this.locale + ".xml";
      if (this.loadMode == 0) {
        if (AppContext.files.internal(fileName).exists()) {
          this.loadTable(this.locale, AppContext.files.internal(fileName), false);
        }
      } else {
        FileHandle file = AppContext.files.internal(fileName);
        if (file.exists()) {
          this.mergeTable(this.locale, file, false);
        }
      }
    }

    //-- remove unused locales, keep en or current
    if (purgeAll && this.strings.count() > 2) {
      for (Object key : this.strings.keys()) {
        if (!key.equals("en-rUS") && !key.equals(this.locale)) {
          this.strings.remove((String)key);
        }
      }
    }
  }

  public void mergeTable(String locale,
                         FileHandle file,
                         boolean useDefault 
                         ) {
    PropertyList table = PropertyList.parseFile(file);
    PropertyList table1 = (PropertyList)this.strings.getValue(locale);
    if (table1 == null) {
      this.strings.put(locale, table);
    } else {
      // Without useDefault, the parsed table replaces the existing one; with it, parsed keys
      // overwrite matching entries and other existing keys stay.
      if (!useDefault) {
        // The old table is emptied as well as replaced, so any holder of it sees no keys.
        table1.clear();
        this.strings.put(locale, table);
      } else {
        //-- merge
        for (Object key : table.keys()) {
          table1.put((String)key, (String)table.getValue((String)key));
        }
      }
    }
  }

  public void loadTable(String locale, FileHandle file, boolean useDefault) {
    // useDefault true adds to an existing table and false empties it first; either way, the same
    // table object stays in strings.
    PropertyList table = (PropertyList)this.strings.getValue(locale);
    if (table == null) {
      table = new PropertyList();
      this.strings.put(locale, table);
    } else {
      if (!useDefault) {
        table.clear();
      }
    }

    XmlReader reader = new XmlReader();
    XmlReader.Element root = reader.parse(file);
    int count = root.getChildCount();
    for (int i = 0; i < count; i++) {
      XmlReader.Element node = root.getChild(i);
      // Only string elements with a non-empty name attribute are read, and the element text
      // becomes the value.
      if (node.getName().equals("string")) {
        String key = node.getAttribute("name", null);
        if (key != null && key.length() > 0) {
          table.put(key, node.getText());
        }
      }
    }
  }
}
