package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PropertyList writes plist XML through libGDX's XmlWriter and reads it back through XmlReader.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PropertyListPlistTest {

    @Test
    public void savedDictionaryReadsBackWithItsTypes() throws Exception {
        PropertyList inner = new PropertyList();
        inner.put("name", "Home & Dock");
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(3);
        list.add(1.5f);
        list.add(Boolean.TRUE);
        inner.put("items", list);
        PropertyList root = new PropertyList();
        root.put("page", inner);
        root.put("empty", "");

        File file = File.createTempFile("plist", ".xml");
        file.deleteOnExit();
        root.save(new FileHandle(file));
        PropertyList read = PropertyList.parseFile(new FileHandle(file));

        PropertyList page = (PropertyList) read.getValue("page");
        assertEquals("Home & Dock", page.getValue("name"));
        ArrayList<?> items = (ArrayList<?>) page.getValue("items");
        assertEquals(3, items.get(0));
        assertEquals(1.5f, items.get(1));
        assertEquals(Boolean.TRUE, items.get(2));
        assertEquals("", read.getValue("empty"));
    }

    @Test
    public void plistRootIsUnwrappedAndOddTrailingKeyDropped() {
        char[] text = ("<plist version=\"1.0\"><dict><key>a</key><integer>7</integer>"
                + "<key>b</key><false/><key>dangling</key></dict></plist>").toCharArray();
        PropertyList read = PropertyList.parseChars(text, 0, text.length);
        assertEquals(7, read.getValue("a"));
        assertEquals(Boolean.FALSE, read.getValue("b"));
        assertEquals(2, read.count());
    }

    @Test
    public void shippedEnglishTableLoadsForAnUnknownLocale() {
        java.util.Locale saved = java.util.Locale.getDefault();
        try {
            java.util.Locale.setDefault(new java.util.Locale("xx", "YY"));
            AppContext.files = new AssetFileResolver(RuntimeEnvironment.getApplication().getAssets(), "");
            LocaleStrings.releaseInstance();
            LocaleStrings loc = LocaleStrings.getInstance();
            loc.setBasePath("data/str/");
            loc.setSuffix("strings-");
            assertTrue(AppContext.files.internal("data/str/strings-en-rUS.xml").exists());
            // The English file is parsed; the missing xx-rYY file is skipped.
            loc.loadStrings(true);
            assertEquals("xx-rYY", loc.getLocale());
        } finally {
            java.util.Locale.setDefault(saved);
            LocaleStrings.releaseInstance();
        }
    }

    @Test
    public void localeKeyJoinsCountryWithR() {
        java.util.Locale saved = java.util.Locale.getDefault();
        try {
            java.util.Locale.setDefault(new java.util.Locale("fr", "CA"));
            LocaleStrings.releaseInstance();
            assertEquals("fr-rCA", LocaleStrings.getInstance().getLocale());
            java.util.Locale.setDefault(new java.util.Locale("fr"));
            assertTrue(LocaleStrings.getInstance().detectLocale().equals("fr"));
        } finally {
            java.util.Locale.setDefault(saved);
            LocaleStrings.releaseInstance();
        }
    }
}
