/*
 * Reads the product locale language and region from Android system properties by reflection on
 * android.os.SystemProperties. Both methods fall back to the default Locale when the lookup fails
 * or yields nothing.
 */
package app.launcher;

import java.lang.reflect.Method;
import java.util.Locale;

public class LocaleProperties
{
    public static String getProductLocaleLanguage()
    {
        String ret = "";
        try
        {
        	Object object = new Object();
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            
            Method method = SystemProperties.getMethod("get", String.class);
            // SystemProperties.get is static, so invoke ignores the receiver object. Any
            // reflection failure is swallowed, ret stays empty, and the fallback below runs.
            ret = (String)method.invoke(object, new String("ro.product.locale.language"));
        }
        catch (Exception e)
        {

        }

        // Covers both a null result and the empty value a failed lookup leaves.
        if (ret == null || ret.equals(""))
        {
            ret = Locale.getDefault().getLanguage();
        }
        return ret;
    }

    public static String getProductLocaleRegion()
    {
        String ret = "";
        try
        {
        	Object object = new Object();
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            
            Method method = SystemProperties.getMethod("get", String.class);
            ret = (String)method.invoke(object, new String("ro.product.locale.region"));
        }
        catch (Exception e)
        {

        }

        if (ret == null || ret.equals(""))
        {
            ret = Locale.getDefault().getCountry();
        }
        return ret;
    }
}
