package app.launcher;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * The home scene's asset manager: libGDX's, finding files through AppContext.files and loading
 * ResourcePack atlases as well as the default types.
 */
public class ResourceLoader extends AssetManager {

    public ResourceLoader() {
        super(new FileHandleResolver() {
            @Override
            public FileHandle resolve(String fileName) {
                return AppContext.files.internal(fileName);
            }
        });
        setLoader(ResourcePack.class, new PackLoader(getFileHandleResolver()));
    }

    /**
     * Reads a pack file with its page images beside it.
     */
    static class PackLoader extends SynchronousAssetLoader<ResourcePack, AssetLoaderParameters<ResourcePack>> {

        PackLoader(FileHandleResolver resolver) {
            super(resolver);
        }

        @Override
        public ResourcePack load(AssetManager manager, String fileName, FileHandle file,
                AssetLoaderParameters<ResourcePack> parameter) {
            return new ResourcePack(file);
        }

        @Override
        public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
                AssetLoaderParameters<ResourcePack> parameter) {
            return null;
        }
    }
}
