/*
 * Declares loaders for textures, shader programs, models and sounds; each takes an IfPacketHolder
 * plus one or two name or path strings and returns the loaded libGDX or Model object.
 */
package app.launcher;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * RESOURCE MANAGEMENT 
 */
public interface RenderResourceFactory { 
	public TextureRegion loadTexture(IfPacketHolder aIfPacketHolder, String path);

	public ShaderProgram loadShaderProgram(IfPacketHolder aIfPacketHolder, String shader1, String shader2);

	public Model loadModel(IfPacketHolder aIfPacketHolder, String model, String path);
	
	public Sound loadSound(IfPacketHolder aIfPacketHolder, String sound, String path);
}
