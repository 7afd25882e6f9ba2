package se.nornevan.software.trafficbuilder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

/**
 * libGDX's headless backend for tests: a GL stand-in whose shaders compile and whose frame buffers
 * are complete, and, where a test asks, local files kept in a folder of its own instead of the
 * working directory.
 */
public final class HeadlessGdx {

    private HeadlessGdx() {
    }

    public static HeadlessApplication start() {
        HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {});
        Gdx.gl = Gdx.gl20 = gl();
        return app;
    }

    /** The GL stand-in: shaders compile, frame buffers are complete, everything else does nothing. */
    public static GL20 gl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
                new Class<?>[] {GL20.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                            && args[2] instanceof IntBuffer) {
                        ((IntBuffer) args[2]).put(0, 1);
                    }
                    if (name.equals("glCheckFramebufferStatus")) {
                        return GL20.GL_FRAMEBUFFER_COMPLETE;
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 1;
                    if (type == float.class) return 0f;
                    if (type == String.class) return "";
                    return null;
                });
    }

    /**
     * From now on Gdx.files.local(path) is the file at path in the folder; everything else is as
     * before. Returns the files to put back.
     */
    public static Files keepLocalFilesIn(File folder) {
        final Files files = Gdx.files;
        final String root = folder.getAbsolutePath() + File.separator;
        Gdx.files = new Files() {
            @Override
            public FileHandle getFileHandle(String path, FileType type) {
                return type == FileType.Local ? local(path) : files.getFileHandle(path, type);
            }

            @Override
            public FileHandle classpath(String path) {
                return files.classpath(path);
            }

            @Override
            public FileHandle internal(String path) {
                return files.internal(path);
            }

            @Override
            public FileHandle external(String path) {
                return files.external(path);
            }

            @Override
            public FileHandle absolute(String path) {
                return files.absolute(path);
            }

            @Override
            public FileHandle local(String path) {
                return files.absolute(root + path);
            }

            @Override
            public String getExternalStoragePath() {
                return files.getExternalStoragePath();
            }

            @Override
            public boolean isExternalStorageAvailable() {
                return files.isExternalStorageAvailable();
            }

            @Override
            public String getLocalStoragePath() {
                return root;
            }

            @Override
            public boolean isLocalStorageAvailable() {
                return true;
            }
        };
        return files;
    }
}
