// Stand-in for the device's EGL (javax.microedition.khronos.egl.EGL10 as the platform's native
// com.google.android.gles_jni.EGLImpl serves it), which a host without a GPU lacks. It holds one
// frame buffer configuration, RGBA 8888 with 16 bits of depth and 8 of stencil that renders with
// OpenGL ES 2, and answers the calls libGDX's Android backend makes while it builds its view
// (AndroidGraphics.checkGL20). Tests put it there with a Robolectric shadow of AndroidGraphics
// (src/test/java, ShadowAndroidGraphics: Robolectric loads javax.microedition.khronos.egl outside
// its sandbox, so EGL itself cannot be shadowed). It never draws.
package se.nornevan.software.trafficbuilder.standin.gl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class DeviceEgl {

    /**
     * EGL10.EGL_DEFAULT_DISPLAY, which is null. Only EGL10's int constants are read here: its other
     * fields are objects whose loading starts the platform's native EGL.
     */
    public static final Object DEFAULT_DISPLAY = null;

    /** EGL_RENDERABLE_TYPE bit for OpenGL ES 2. */
    public static final int EGL_OPENGL_ES2_BIT = 4;

    /** The one configuration: attribute, value pairs. */
    private static final int[] CONFIG = {
            EGL10.EGL_RED_SIZE, 8,
            EGL10.EGL_GREEN_SIZE, 8,
            EGL10.EGL_BLUE_SIZE, 8,
            EGL10.EGL_ALPHA_SIZE, 8,
            EGL10.EGL_DEPTH_SIZE, 16,
            EGL10.EGL_STENCIL_SIZE, 8,
            EGL10.EGL_SAMPLES, 0,
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
    };

    private static final EGLDisplay DISPLAY = new EGLDisplay() {
    };

    private static final EGLConfig DEVICE_CONFIG = new EGLConfig() {
    };

    private boolean initialized;

    /** The device's one display, or null (no display) for any other id. */
    public EGLDisplay eglGetDisplay(Object displayId) {
        return displayId == DEFAULT_DISPLAY ? DISPLAY : null;
    }

    /** EGL 1.4. */
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (display != DISPLAY) return false;
        if (majorMinor != null && majorMinor.length >= 2) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        initialized = true;
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        if (display != DISPLAY) return false;
        initialized = false;
        return true;
    }

    /**
     * The device's configuration is chosen when it meets every attribute of the list (which ends with
     * EGL_NONE): sizes at least the ones asked, the renderable type holding every bit asked.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        if (display != DISPLAY || !initialized) return false;
        boolean matches = true;
        for (int i = 0; attribList != null && i + 1 < attribList.length && attribList[i] != EGL10.EGL_NONE; i += 2) {
            int wanted = attribList[i + 1];
            int value = valueOf(attribList[i]);
            if (attribList[i] == EGL10.EGL_RENDERABLE_TYPE ? (value & wanted) != wanted : value < wanted) {
                matches = false;
            }
        }
        int count = matches ? 1 : 0;
        if (configs != null && configSize > 0 && matches) configs[0] = DEVICE_CONFIG;
        if (numConfig != null && numConfig.length > 0) numConfig[0] = count;
        return true;
    }

    private static int valueOf(int attribute) {
        for (int i = 0; i < CONFIG.length; i += 2) {
            if (CONFIG[i] == attribute) return CONFIG[i + 1];
        }
        return 0;
    }
}
