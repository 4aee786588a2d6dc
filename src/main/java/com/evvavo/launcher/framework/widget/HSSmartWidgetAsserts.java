package com.evvavo.launcher.framework.widget;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.InputStream;

import app.launcher.AppContext;
import app.launcher.AppContextHolder;
import app.launcher.BitmapTextureData;
import app.launcher.LauncherUtils;
import app.launcher.ManagedTexture;
import app.launcher.PlistParser;
import app.launcher.PropertyList;
import app.launcher.ResourcePack;
import com.badlogic.gdx.graphics.Texture;

public final class HSSmartWidgetAsserts
{
  private final String packageName;
  private final Resources resources;
  
  public HSSmartWidgetAsserts(PackageManager paramPackageManager, String paramString)
  {
    packageName = paramString;
    Resources localResources = null;
    try
    {
      localResources = paramPackageManager.getResourcesForApplication(paramString);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException) {}
    resources = localResources;
  }
  
  private Drawable getDrawable(String paramString)
  {
    if (resources != null)
    {
      int i = resources.getIdentifier(paramString, "drawable", packageName);
      if (i != 0) {
        return resources.getDrawable(i);
      }
    }
    return null;
  }
  
  public String getFilesDir()
  {
    return AppContextHolder.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + packageName;
  }
  
  public InputStream getRaw(String paramString)
  {
    if (resources != null)
    {
      int i = resources.getIdentifier(paramString, "raw", packageName);
      if (i != 0) {
        return resources.openRawResource(i);
      }
    }
    return null;
  }
  
  public PropertyList getDictionary(String paramString)
  {
    if (resources != null)
    {
      int i = resources.getIdentifier(paramString, "xml", packageName);
      if (i != 0)
      {
        XmlResourceParser localXmlResourceParser = resources.getXml(i);
        if (localXmlResourceParser != null) {
          try {
            return PlistParser.parsePlist(localXmlResourceParser);
          } finally {
            localXmlResourceParser.close();
          }
        }
      }
    }
    return null;
  }
  
  public String getString(String paramString)
  {
    if (resources != null)
    {
      int i = resources.getIdentifier(paramString, "string", packageName);
      if (i != 0) {
        return resources.getString(i);
      }
    }
    return null;
  }
  
  public ManagedTexture getTexture(String paramString)
  {
    Drawable localDrawable = getDrawable(paramString);
    if (localDrawable != null)
    {
      Bitmap localBitmap = LauncherUtils.drawableToBitmap(localDrawable, AppContextHolder.getInstance().getContext());
      boolean bool = AppContext.managedTextures;
      BitmapTextureData localTextureData = new BitmapTextureData(localBitmap, bool);
      ManagedTexture localManagedTexture = new ManagedTexture(localTextureData)
      {
        @Override
        public void dispose()
        {
          // Managed texture data keeps its bitmap, so release it together with the texture
          if (getTextureData().isManaged()) {
            ((BitmapTextureData)getTextureData()).dispose();
          }
          super.dispose();
        }
      };
      localManagedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      if (!bool) {
        localBitmap.recycle();
      }
      return localManagedTexture;
    }
    return null;
  }
  
  public ResourcePack getTextureAtlas(String paramString)
  {
    ManagedTexture localManagedTexture = getTexture(paramString);
    if (localManagedTexture != null)
    {
      InputStream localInputStream = getRaw(paramString);
      if (localInputStream != null) {
        return new ResourcePack(new ResourcePack.Source(localInputStream, localManagedTexture));
      }
      localManagedTexture.dispose();
    }
    return null;
  }
}
