/*
 * Looks up resources by name and type inside another installed package and returns them as
 * drawables, raw streams, plist dictionaries parsed from XML, strings or GPU textures. The
 * package's resources are resolved once in the constructor; if that fails, every lookup returns
 * null. getTextureAtlas pairs getTexture with getRaw under the same name, so an atlas needs a
 * drawable and a raw resource that share one name.
 */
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
  
  public HSSmartWidgetAsserts(PackageManager packageManager, String appPackageName)
  {
    packageName = appPackageName;
    // Stays null when the package is not installed, so each getter below returns null rather than
    // throwing.
    Resources appResources = null;
    try
    {
      appResources = packageManager.getResourcesForApplication(appPackageName);
    }
    catch (PackageManager.NameNotFoundException e) {}
    resources = appResources;
  }
  
  private Drawable getDrawable(String name)
  {
    if (resources != null)
    {
      int id = resources.getIdentifier(name, "drawable", packageName);
      // getIdentifier returns 0 when no resource of this name and type exists in the package.
      if (id != 0) {
        return resources.getDrawable(id);
      }
    }
    return null;
  }
  
  public String getFilesDir()
  {
    // Builds a per-package path under the launcher's own files directory; the directory is not
    // created here.
    return AppContextHolder.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + packageName;
  }
  
  public InputStream getRaw(String name)
  {
    if (resources != null)
    {
      int id = resources.getIdentifier(name, "raw", packageName);
      if (id != 0) {
        return resources.openRawResource(id);
      }
    }
    return null;
  }
  
  public PropertyList getDictionary(String name)
  {
    if (resources != null)
    {
      int id = resources.getIdentifier(name, "xml", packageName);
      if (id != 0)
      {
        XmlResourceParser parser = resources.getXml(id);
        if (parser != null) {
          try {
            return PlistParser.parsePlist(parser);
          } finally {
            parser.close();
          }
        }
      }
    }
    return null;
  }
  
  public String getString(String name)
  {
    if (resources != null)
    {
      int id = resources.getIdentifier(name, "string", packageName);
      if (id != 0) {
        return resources.getString(id);
      }
    }
    return null;
  }
  
  public ManagedTexture getTexture(String name)
  {
    Drawable drawable = getDrawable(name);
    if (drawable != null)
    {
      Bitmap bitmap = LauncherUtils.drawableToBitmap(drawable, AppContextHolder.getInstance().getContext());
      // The managed flag decides whether the texture data keeps the bitmap, which in turn decides
      // who releases it: dispose below when managed, the recycle call further down when not.
      boolean managed = AppContext.managedTextures;
      BitmapTextureData textureData = new BitmapTextureData(bitmap, managed);
      ManagedTexture texture = new ManagedTexture(textureData)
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
      texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      // Unmanaged data does not keep the bitmap, so it is recycled as soon as the texture is
      // built.
      if (!managed) {
        bitmap.recycle();
      }
      return texture;
    }
    return null;
  }
  
  public ResourcePack getTextureAtlas(String name)
  {
    ManagedTexture texture = getTexture(name);
    if (texture != null)
    {
      InputStream atlasStream = getRaw(name);
      if (atlasStream != null) {
        return new ResourcePack(new ResourcePack.Source(atlasStream, texture));
      }
      // Without an atlas description the texture built above is disposed before returning null, so
      // it is not left allocated.
      texture.dispose();
    }
    return null;
  }
}
