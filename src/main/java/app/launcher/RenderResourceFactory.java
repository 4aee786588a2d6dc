package app.launcher;

/**
 * RESOURCE MANAGEMENT 
 */
public interface RenderResourceFactory { 
	/**
	 * Each loader receives the holder the resource is loaded for, plus its names or paths.
	 */
	public Texture loadTexture(IfPacketHolder aIfPacketHolder, String path);

	public ShaderSource loadShaderProgram(IfPacketHolder aIfPacketHolder, String shader1, String shader2);

	public Model loadModel(IfPacketHolder aIfPacketHolder, String model, String path);
	
	public Sound loadSound(IfPacketHolder aIfPacketHolder, String sound, String path);
}
