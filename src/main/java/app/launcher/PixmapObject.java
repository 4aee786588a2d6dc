/*
 * Base for UI objects that take a Pixmap; each instance registers itself for auto-release when
 * constructed.
 */
package app.launcher;

import com.evvavo.uiengine.base.UIObject;
import com.badlogic.gdx.graphics.Pixmap;

public abstract class PixmapObject extends UIObject
{  
    public PixmapObject() 
    {
        this.addToAutoRelease();
    }      
    
    public abstract void setPixmap(Pixmap pixmap);
}
